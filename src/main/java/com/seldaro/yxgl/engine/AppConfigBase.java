package com.seldaro.yxgl.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * What one build of the app (one game's app, or the platform's) tells the shared library about
 * itself.
 */
public abstract class AppConfigBase {
	/** The platform's own id, used where no single game is meant. */
	public static final int PLATFORM_GAME_ID = 10000;

	protected Context mContext;

	public AppConfigBase(Context context) {
		mContext = context;
	}

	/**
	 * The id the platform requests go out with: a one-game build speaks for its game, the
	 * platform build for the platform.
	 */
	public int getPTBGameID() {
		return isDingZhiBanVersion() ? getGameID() : PLATFORM_GAME_ID;
	}

	public abstract int getGameID();

	/**
	 * Would make the game the current one; a one-game build's game is its own (getGameID), so
	 * this changes nothing.
	 */
	public void setGameID(int gameId) {
	}

	public abstract int getYSXGameID();

	public abstract String getDBName();

	public abstract int getRawDBId();

	public abstract int getBlockId();

	public abstract int getBluePrintBlockId();

	public abstract int getJuniorGroupId();

	public abstract int getSeniorGroupId();

	public abstract Fragment getSpecialAreaFragment();

	public abstract Bitmap getHomeBtnIcon(int i);

	public abstract String getHomeBtnTitle(int i);

	public abstract String getWeChatAppId();

	public abstract String getXiaoMiDownloadHint();

	public abstract String getXiaoMiDownloadUrl();

	public abstract String getPackageNameForPlugin();

	public abstract String getPushAppId();

	public abstract String getPushAppKey();

	public abstract boolean isXiaoMiChannel();

	public abstract boolean isSkipHome();

	public abstract Fragment getMainFragment();

	public abstract boolean isDingZhiBanVersion();

	public abstract String getGameName();

	public abstract int getDefaultSpalshDrawable();

	public abstract View getDZBHeaderView();
}
