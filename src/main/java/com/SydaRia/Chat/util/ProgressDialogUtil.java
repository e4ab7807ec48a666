/*
 * Keeps one shared ProgressDialog in static fields. showProgress creates and shows a new dialog
 * and replaces the reference to any earlier one without dismissing it. transformShowMessage
 * changes the dialog's text while it is showing, and dismiss hides it. Because the state is
 * static, only the most recently shown dialog can be updated or dismissed.
 */
package com.SydaRia.Chat.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 等待框
 * 
 * 
 */
public class ProgressDialogUtil {
	private static ProgressDialog progress;
	private static String mMessage;
	public static void showProgress(Context context, String message,
			final VoidCallBack callBack) {
		progress = new ProgressDialog(context);
		progress.setMessage(message);
		mMessage = message;
		progress.setCanceledOnTouchOutside(false);
		if (callBack != null) {
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						// Exceptions thrown by the callback are caught and dropped.
						callBack.callBack();
					} catch (Exception e) {
					}
				}
			});
		}
		progress.show();
	}

	public static void showProgress(Context context, String message) {
		showProgress(context, message, null);
	}

	public static void transformShowMessage(String message) {
		// mMessage != message compares references, not text. mMessage is set only in showProgress,
		// so an equal string built elsewhere is still set again.
		if (progress != null && progress.isShowing() && mMessage != message) {
			progress.setMessage(message);
		}
	}

	public static void dismiss() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}
}
