package com.seldaro.yxgllib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.seldaro.yxgllib.R;

/**
 * A sheet at the bottom of the screen with three buttons: the top and bottom ones, whose texts
 * setButtonText gives and whose taps go to the callback, and cancel, which closes it.
 */
public class BottomDialog extends Dialog implements View.OnClickListener {

	public interface OnClickCallBack {
		void topButtonClick();

		void middleBottonClick(int index);

		void bottomButtonClick();
	}

	private OnClickCallBack mCallback;
	private TextView mTop;
	private TextView mBottom;

	public BottomDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
		setContentView(R.layout.dialog_bottom_buttons);
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		mTop = (TextView) findViewById(R.id.btn_dialog_top);
		mBottom = (TextView) findViewById(R.id.btn_dialog_bottom);
		mTop.setOnClickListener(this);
		mBottom.setOnClickListener(this);
		findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
	}

	public void setCallback(OnClickCallBack callback) {
		mCallback = callback;
	}

	public void setButtonText(String top, String bottom) {
		mTop.setText(top);
		mBottom.setText(bottom);
	}

	@Override
	public void onClick(View v) {
		if (v == mTop) {
			if (mCallback != null)
				mCallback.topButtonClick();
		} else if (v == mBottom) {
			if (mCallback != null)
				mCallback.bottomButtonClick();
		} else {
			dismiss();
		}
	}
}
