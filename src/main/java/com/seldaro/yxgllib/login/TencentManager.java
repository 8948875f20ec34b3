package com.seldaro.yxgllib.login;

import com.seldaro.yxgl.engine.AppEngine;
import com.tencent.tauth.Tencent;

/** Holds the app's one instance of the QQ SDK. */
public class TencentManager {
	/** The app's id at QQ: a placeholder, as the build's other ids are. */
	private static final String QQ_APP_ID = "QQ_APP_ID";
	private static TencentManager sInstance;
	private final Tencent mTencent;

	private TencentManager() {
		mTencent = Tencent.createInstance(QQ_APP_ID, AppEngine.getInstance().getContext());
	}

	public static synchronized TencentManager getInstance() {
		if (sInstance == null)
			sInstance = new TencentManager();
		return sInstance;
	}

	public Tencent getTencent() {
		return mTencent;
	}
}
