/*
 * Supplies this app's fixed settings to the AppConfigBase engine: game, block and group IDs, the
 * bundled database and its raw resource, and the main fragment and header view. Most methods
 * return constants. A few resolve resources or build objects through the base class's mContext
 * each time they are called, so callers get a new fragment or header view on every call.
 */
package com.seldaro.lscs.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;

import com.seldaro.lscs.R;
import com.seldaro.lscs.ui.widget.HeaderView;
import com.seldaro.yxgl.engine.AppConfigBase;
import com.seldaro.yxgllib.ui.fragment.DZBMainFragment;

public class LSCSAppConfig extends AppConfigBase {
	public LSCSAppConfig(Context context) {
		super(context);
	}

	@Override
	public int getGameID() {
		// mGameID comes from the base class. Any non-zero value there overrides the default 79,
		// and 0 falls back to it.
		return mGameID != 0 ? mGameID : 79;
	}

	@Override
	public int getYSXGameID() {
		return 4920;
	}

	@Override
	public String getDBName() {
		return "game_79.db";
	}
	
	@Override
	public int getRawDBId() {
		try{
			// Strips ".db" from the database name to get a raw resource field name ("game_79.db"
			// becomes "game_79") and reads that static int from R.raw by reflection. The R.raw
			// instance passed in is ignored because the field is static.
			return R.raw.class.getField(getDBName().replace(".db", "")).getInt(new R.raw());
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		// Any reflection failure, such as no raw field with that name, is logged and returns 0.
		return 0;
	}

	@Override
	public int getBlockId() {
		return 1019;
	}
	
	@Override
	public int getBluePrintBlockId() {
		return 1036;
	}
	
	@Override
	public int getJuniorGroupId() {
		return 0;
	}
	
	@Override
	public int getSeniorGroupId() {
		return 0;
	}

	@Override
	public Fragment getSpecialAreaFragment() {
		return null;
	}

	@Override
	public Bitmap getHomeBtnIcon(int i) {
		return null;
	}

	@Override
	public String getHomeBtnTitle(int i) {
		return null;
	}

	@Override
	public String getWeChatAppId() {
		return "WECHAT_APP_ID";
	}
	
	@Override
	public String getXiaoMiDownloadHint() {
		return "Duang?想看梦幻视频，想续侠骨柔情，想遇他或她\n更新一下，视频、交友社区...应有尽有，没有你要不到的，只有想不到的！";
	}
	
	@Override
	public String getXiaoMiDownloadUrl() {
		return "www.download.example/outer/dl?k=10000";
	}
	
	@Override
	public String getPackageNameForPlugin() {
		// The plugin package name is always the running app's own package.
		return mContext.getPackageName();
	}
	
	@Override
	public String getPushAppId() {
		return "PUSH_APP_ID";
	}
	
	@Override
	public String getPushAppKey() {
		return "PUSH_APP_KEY";
	}
	
	@Override
	public boolean isXiaoMiChannel() {
		return false;
	}
	
	@Override
	public boolean isSkipHome() {
		return false;
	}
	
	@Override
	public Fragment getMainFragment() {
		// A new fragment instance is created on every call, so callers must not expect to get the
		// same object back.
		return new DZBMainFragment();
	}
	
	@Override
	public boolean isDingZhiBanVersion() {
		return true;
	}

	@Override
	public String getGameName() {
		// The name is read from resources at call time, so it follows the current locale.
		return mContext.getString(R.string.app_name);
	}

	@Override
	public int getDefaultSpalshDrawable() {
		return R.drawable.lscs_splash;
	}

	@Override
	public View getDZBHeaderView() {
		return new HeaderView(mContext);
	}
}
