package com.seldaro.yxgllib.data;

import android.content.Context;

/**
 * The app's plugins: web pages (such as the discovery page) the server offers as archives, which
 * the app downloads and installs.
 */
public class AppEnginePlugin {
	private static AppEnginePlugin sInstance;
	private PluginInfoDataManager mPluginInfoDataManager;

	public static synchronized AppEnginePlugin getInstance() {
		if (sInstance == null)
			sInstance = new AppEnginePlugin();
		return sInstance;
	}

	public void init(Context context) {
		mPluginInfoDataManager = new PluginInfoDataManager(context.getApplicationContext());
	}

	public PluginInfoDataManager getPluginInfoDataManager() {
		return mPluginInfoDataManager;
	}
}
