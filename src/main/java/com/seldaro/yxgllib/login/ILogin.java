package com.seldaro.yxgllib.login;

/**
 * One way of signing in that LoginManager registers (QQ, Weibo, the wanba account, a new
 * registration).
 */
public interface ILogin {
	/** Readies the sign-in service; called once, when LoginManager registers it. */
	void init();
}
