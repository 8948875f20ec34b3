/*
 * Stand-in for QQ sign-in (a sign-in service, not rebuilt): asks the QQ SDK's stand-in
 * (stubs/tauth), which answers that the user cancelled; the screen then ends and tells the login
 * screen that no login came of it (see README).
 */
package com.seldaro.yxgllib.login;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQLoginActivity extends Activity implements IUiListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TencentManager.getInstance().getTencent().login(this, "all", this);
	}

	@Override
	public void onComplete(Object response) {
		finish();
	}

	@Override
	public void onError(UiError e) {
		onCancel();
	}

	@Override
	public void onCancel() {
		LoginManager.getInstance().sendLoginFailNotify(LoginManager.RET_NETWORK_ERROR);
		finish();
	}
}
