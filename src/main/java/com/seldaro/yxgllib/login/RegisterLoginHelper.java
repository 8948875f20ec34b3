package com.seldaro.yxgllib.login;

/**
 * Sign-in by registering a new account: the register screens send it, LoginManager's handler
 * takes the reply, so there is nothing to ready.
 */
public class RegisterLoginHelper implements ILogin {
	@Override
	public void init() {
	}
}
