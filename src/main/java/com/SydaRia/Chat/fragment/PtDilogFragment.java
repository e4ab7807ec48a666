/*
 * Dialog fragment with no behavior beyond DialogFragment's defaults.
 */
package com.SydaRia.Chat.fragment;

import android.support.v4.app.DialogFragment;

public class PtDilogFragment extends DialogFragment {
}
