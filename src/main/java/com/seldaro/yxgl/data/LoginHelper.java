/*
 * Provides a static login entry point that reads the login status from the engine's login info
 * manager.
 */
package com.seldaro.yxgl.data;

import android.os.Handler;

import com.seldaro.yxgl.engine.AppEngine;

public class LoginHelper {
	/**
	 * 自动登录
	 */
	public static void autoLogin(Handler handler) {
		LoginInfoManager lm = AppEngine.getInstance().getLoginInfoManager();
		if (lm.getLoginStatus() == 2)
			;
	}
}
