package com.seldaro.yxgllib.manager;

import android.content.Context;

import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.utils.PushHelper;

/**
 * Opens the screen a push asked for, once the home tab shows: the push a start carries is kept
 * by the push helper (PushHelper).
 */
public class PushManager {
	private static PushManager sInstance;

	public static synchronized PushManager getInstance() {
		if (sInstance == null)
			sInstance = new PushManager();
		return sInstance;
	}

	public void handlePushInfo(Context context) {
		if (context instanceof BaseActivity)
			PushHelper.pushAction((BaseActivity) context);
	}
}
