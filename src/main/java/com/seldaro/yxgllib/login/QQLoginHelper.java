/*
 * Stand-in for QQ sign-in (a sign-in service, not rebuilt): readies the QQ SDK's stand-in
 * (stubs/tauth), whose sign-in answers that the user cancelled (see README).
 */
package com.seldaro.yxgllib.login;

public class QQLoginHelper implements ILogin {
	@Override
	public void init() {
		TencentManager.getInstance();
	}
}
