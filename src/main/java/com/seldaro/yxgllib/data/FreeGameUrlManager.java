/*
 * Holds the free-games page's address and version once they are set from the server's config;
 * until then they read null and 0, and they are read and written without locking.
 */
package com.seldaro.yxgllib.data;

/**
 * The free-games page's address and version, from the server's config (1815).
 */
public class FreeGameUrlManager {
	private static FreeGameUrlManager sInstance;
	private String mFreeGameUrl;
	private int mVersionNum;

	public static synchronized FreeGameUrlManager getInstance() {
		if (sInstance == null)
			sInstance = new FreeGameUrlManager();
		return sInstance;
	}

	public void setFreeGameUrl(String url) {
		mFreeGameUrl = url;
	}

	public void setVersionNum(int versionNum) {
		mVersionNum = versionNum;
	}

	public String getFreeGameUrl() {
		return mFreeGameUrl;
	}

	public int getVersionNum() {
		return mVersionNum;
	}
}
