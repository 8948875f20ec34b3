package com.seldaro.yxgllib.manager;

import android.content.Context;

/**
 * Acts, once the home tab shows, on what another app asked for when it opened this one. Nothing
 * in the app hands such a value in, so there is never one to act on.
 */
public class ThridPartOpenWanbaManager {
	private static ThridPartOpenWanbaManager sInstance;

	public static synchronized ThridPartOpenWanbaManager getInstance() {
		if (sInstance == null)
			sInstance = new ThridPartOpenWanbaManager();
		return sInstance;
	}

	public void handleThridPartValue(Context context) {
	}
}
