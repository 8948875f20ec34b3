package com.seldaro.yxgllib.ui.widget;

import android.app.Dialog;

import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.BaseActivity;

/** The wanba account's login, chosen in LoginDialog: shown as the login screen. */
public class WanbaLoginDialog extends Dialog {
	private final BaseActivity mActivity;

	public WanbaLoginDialog(BaseActivity activity) {
		super(activity);
		mActivity = activity;
	}

	@Override
	public void show() {
		LoginManager.getInstance().doLogin(mActivity);
	}
}
