/*
 * Stand-in for the QQ sign-in SDK (Tencent tauth, not served): the members the app calls. QQ
 * sign-in is a sign-in service and is not rebuilt; login answers that the user cancelled, so no
 * account is made through it (see README).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {
	private final String mAppId;
	private String mAccessToken;
	private String mOpenId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** Asks the user to sign in with QQ: here the user always cancels. */
	public void login(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}
}
