package com.seldaro.yxgllib.login;

/** A screen that asked LoginManager to log in (doLoginIn) and shows the result itself. */
public interface ILoginManagerCallBack {
	/** ret: the server's result code (eResultCode) of the login or registration. */
	void onLoginResult(boolean isSuccess, int ret);
}
