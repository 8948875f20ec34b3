/*
 * Shows a full-screen login chooser dialog. The close button only dismisses it. The login and
 * register entries each log an analytics event, open their own dialog on the same activity, then
 * dismiss this one.
 */
package com.seldaro.yxgllib.ui.widget;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class LoginDialog extends Dialog {

	private BaseActivity mActivity = null;

	/**
	 * The activity is kept so the follow-up login and register dialogs can be built on it.
	 */
	public LoginDialog(int theme, BaseActivity context) {
		super(context, theme);
		mActivity = context;
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_login);
		// Runs after setContentView and stretches the window to match parent in both width and
		// height.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		initBtns();
	}

	private void initBtns() {
	    ImageView close = (ImageView) findViewById(R.id.ivClose);
	    close.setOnClickListener(new View.OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	            LoginDialog.this.dismiss();
	        }
	    });
		
		TextView qq = (TextView) findViewById(R.id.qq);
		
		
		TextView wanba = (TextView) findViewById(R.id.wanba);
		wanba.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "132");
				WanbaLoginDialog wld = new WanbaLoginDialog(mActivity);
				wld.show();
				// The next dialog is shown first, and this one is dismissed after it.
				dismiss();
			}
		});

		ImageView ivRegister = (ImageView) findViewById(R.id.ivRegister);
		ivRegister.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "134");
				WanbaRegisterDialog wrd = new WanbaRegisterDialog(mActivity);
				wrd.show();
				dismiss();
			}
		});
	}
}
