package com.seldaro.yxgllib.manager;

import android.content.Context;

/**
 * Opens the screen a push asked for, once the home tab shows. The push a start carries reaches
 * the app through the push helper (PushHelper), which is not in the build yet (see README), so
 * no push is kept and there is nothing to open.
 */
public class PushManager {
	private static PushManager sInstance;

	public static synchronized PushManager getInstance() {
		if (sInstance == null)
			sInstance = new PushManager();
		return sInstance;
	}

	public void handlePushInfo(Context context) {
	}
}
