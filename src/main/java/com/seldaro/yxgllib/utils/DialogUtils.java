/*
 * Shows ready-made AlertDialogs through AlertDialog.Builder and returns each one already on
 * screen, so a caller can keep it to dismiss it later.
 */
package com.seldaro.yxgllib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's standard dialogs: a question with a confirm and a cancel button, and a list of
 * choices.
 */
public class DialogUtils {

	public static AlertDialog show2BtnDialog(Context context, String message, String positive, String negative,
			DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
		return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(positive, onPositive)
				.setNegativeButton(negative, onNegative).show();
	}

	/**
	 * Takes string resource ids instead of text. The negative button has no listener, so tapping
	 * it only closes the dialog.
	 */
	public static AlertDialog show2BtnDialog(Context context, int message, int positive, int negative,
			DialogInterface.OnClickListener onPositive) {
		return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(positive, onPositive)
				.setNegativeButton(negative, null).show();
	}

	public static AlertDialog showListDialog(Context context, String[] items, DialogInterface.OnClickListener listener) {
		// The listener's which argument is the index of the tapped entry in items. For example,
		// tapping the second entry gives 1.
		return new AlertDialog.Builder(context).setItems(items, listener).show();
	}
}
