package com.vellavik.bindgamesdk.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {

	/**
	 * A spinning progress dialog with the given message. It cannot be cancelled by the user; the
	 * caller dismisses it when the request answers.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		return dialog;
	}
}
