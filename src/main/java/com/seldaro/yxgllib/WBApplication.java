package com.seldaro.yxgllib;

import android.app.Application;

import com.orm.SugarContext;
import com.seldaro.yxgllib.utils.PushHelper;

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

	/** Registers the user id as the push alias. */
	public void asynAddAlias(int userId) {
		PushHelper.setAlias(this, String.valueOf(userId));
	}

	/** Drops the user id as the push alias. */
	public void asynRemoveAlias(int userId) {
		PushHelper.unsetAlias(this, String.valueOf(userId));
	}
}
