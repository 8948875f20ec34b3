/*
 * Stand-in for Weibo sign-in (a sign-in service, not rebuilt): there is no Weibo SDK to ready,
 * and the Weibo icon's screen (IntentForwardUtils.gotoOauthHelperActivity) is not in the app
 * (see README).
 */
package com.seldaro.yxgllib.login;

public class SinaLoginHelper implements ILogin {
	@Override
	public void init() {
	}
}
