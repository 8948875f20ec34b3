package com.seldaro.yxgllib.login;

/**
 * Sign-in with the wanba account (mobile or e-mail and password): WanbaLoginFragment sends it,
 * LoginManager's handler takes the reply, so there is nothing to ready.
 */
public class WanBaLoginHelper implements ILogin {
	@Override
	public void init() {
	}
}
