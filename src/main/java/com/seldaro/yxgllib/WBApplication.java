package com.seldaro.yxgllib;

import android.app.Application;

import com.orm.SugarContext;

/**
 * The app's Application (declared in the manifest): the app-wide context the screens read their
 * strings from (getSelf), the local tables (Sugar ORM, set up here), and the push alias of the
 * logged-in user.
 */
public class WBApplication extends Application {

	private static WBApplication sSelf;

	public static WBApplication getSelf() {
		return sSelf;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sSelf = this;
		SugarContext.init(this);
	}

	/**
	 * Registers the user id as the push alias. It hands nothing on until the push helper
	 * (PushHelper.setAlias) is in the build: see the README.
	 */
	public void asynAddAlias(int userId) {
	}

	/** Drops the user id as the push alias; see asynAddAlias. */
	public void asynRemoveAlias(int userId) {
	}
}
