/*
 * Builds an alert in code: a title, a message, and a row with a negative then a positive button,
 * both hidden until their setter gives them text. A tapped button runs its listener, or closes the
 * dialog when that listener is null.
 */
package com.seldaro.yxgllib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's alert: a title, a message and up to two buttons. A button without a listener just
 * closes the dialog.
 */
public class ITOAlertDialog extends Dialog {

	private final TextView mTitle;
	private final TextView mMessage;
	private final Button mPositive;
	private final Button mNegative;

	public ITOAlertDialog(Context context) {
		super(context);
		// Must precede setContentView; with no window title, setTitle below writes into mTitle
		// instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		mTitle = new TextView(context);
		mTitle.setTextSize(18);
		mMessage = new TextView(context);
		mMessage.setPadding(0, pad, 0, pad);
		LinearLayout buttons = new LinearLayout(context);
		mNegative = new Button(context);
		mPositive = new Button(context);
		mNegative.setVisibility(View.GONE);
		mPositive.setVisibility(View.GONE);
		// Zero width with weight 1: two shown buttons split the row equally, and a single shown
		// one fills it, since a gone view takes no share.
		LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(mNegative, half);
		buttons.addView(mPositive, new LinearLayout.LayoutParams(half));
		root.addView(mTitle);
		root.addView(mMessage);
		root.addView(buttons);
		setContentView(root);
	}

	@Override
	public void setTitle(int titleId) {
		mTitle.setText(titleId);
	}

	public void setMessage(int messageId) {
		mMessage.setText(messageId);
	}

	public void setPositiveButton(int textId, View.OnClickListener listener) {
		setButton(mPositive, textId, listener);
	}

	public void setNegativeButton(int textId, View.OnClickListener listener) {
		setButton(mNegative, textId, listener);
	}

	private void setButton(Button button, int textId, final View.OnClickListener listener) {
		button.setText(textId);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A given listener replaces the default close, so it must dismiss the dialog
				// itself if it should go.
				if (listener != null) {
					listener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
	}
}
