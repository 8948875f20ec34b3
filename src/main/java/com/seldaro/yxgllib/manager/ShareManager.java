package com.seldaro.yxgllib.manager;

import android.graphics.Bitmap;

import com.seldaro.common.Utils;

/**
 * Stand-in for the share services (WeChat, QQ), which this build cannot have: it lets the app's
 * code run and shares nothing, so no share result (events 1001, 1029) ever comes back. See README.
 */
public class ShareManager {
	/** Where a screenshot to be shared is kept. */
	public static final String shootCachePath = Utils.getSDSaveDir() + "share_shoot.png";
	private static ShareManager sInstance;

	public static synchronized ShareManager getInstance() {
		if (sInstance == null)
			sInstance = new ShareManager();
		return sInstance;
	}

	/** Would share the page to WeChat (its moments when timeLine is set); shares nothing here. */
	public void shareToWX(String url, String title, String content, boolean timeLine, Bitmap thumb) {
	}

	/** Would share the page to WeChat (its moments when timeLine is set); shares nothing here. */
	public void shareToWX(String url, String title, String content, boolean timeLine) {
	}

	/** Would share the picture at the path to WeChat; shares nothing here. */
	public void shareToWxWithPic(String path, boolean timeLine) {
	}

	/** Would share the page to QQ; shares nothing here. */
	public void shareToQQ(String title, String content, String url, int type) {
	}

	/** Would share the page to QZone; shares nothing here. */
	public void shareToQQZone(String title, String content, String url, int type) {
	}

	/** The target of the share under way: none here. */
	public int getCurrentShareType() {
		return 0;
	}
}
