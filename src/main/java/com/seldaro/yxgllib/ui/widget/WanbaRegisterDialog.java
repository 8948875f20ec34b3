package com.seldaro.yxgllib.ui.widget;

import android.app.Dialog;

import com.seldaro.yxgllib.login.WabbaRegisterActivity;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

/** Registering a wanba account, chosen in LoginDialog: shown as the register screen. */
public class WanbaRegisterDialog extends Dialog {
	private final BaseActivity mActivity;

	public WanbaRegisterDialog(BaseActivity activity) {
		super(activity);
		mActivity = activity;
	}

	@Override
	public void show() {
		IntentForwardUtils.gotoWanbaRegisterActivity(mActivity, WabbaRegisterActivity.KEY_REGISTER);
	}
}
