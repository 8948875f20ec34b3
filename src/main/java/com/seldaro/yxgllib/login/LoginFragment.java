package com.seldaro.yxgllib.login;

import android.os.Bundle;

import com.seldaro.yxgllib.ui.NewBaseActivity;

/**
 * The sign-in chooser (LoginManager.doLoginIn / doThridPartLogin): QQ and Weibo sign-in are not
 * to be had, so it goes on to the wanba account's login screen.
 */
public class LoginFragment extends NewBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginManager.getInstance().doLogin(this);
		finish();
	}
}
