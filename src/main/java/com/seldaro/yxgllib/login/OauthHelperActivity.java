/*
 * Stand-in for Weibo sign-in (a sign-in service, not rebuilt): there is no Weibo SDK, so the
 * screen ends at once and tells the login screen that no login came of it (see README).
 */
package com.seldaro.yxgllib.login;

import android.app.Activity;
import android.os.Bundle;

public class OauthHelperActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginManager.getInstance().sendLoginFailNotify(LoginManager.RET_NETWORK_ERROR);
		finish();
	}
}
