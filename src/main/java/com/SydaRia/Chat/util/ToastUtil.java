/*
 * Wraps Toast.makeText so a caller can show a short message in one call.
 */
package com.SydaRia.Chat.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void show(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
}
