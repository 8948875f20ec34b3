/*
 * Stand-in for Weibo sign-in (a sign-in service, not rebuilt): there is no Weibo SDK to ready;
 * the Weibo icon opens OauthHelperActivity, which ends with no login (see README).
 */
package com.seldaro.yxgllib.login;

public class SinaLoginHelper implements ILogin {
	@Override
	public void init() {
	}
}
