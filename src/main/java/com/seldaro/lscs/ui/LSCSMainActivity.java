/*
 * Sets up the app's main screen and its shared services when the activity is created. onCreate
 * sets the main and sliding-menu layouts, then init hands AppEngine this activity's config and a
 * main-looper handler. After that it starts push, skin loading and statistics reporting, records
 * the screen size and shows a splash fragment. The calls that read AppEngine's handler and
 * settings come after AppEngine.init. A one-time data migration keyed on the stored app version
 * runs last.
 */
package com.seldaro.lscs.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.Display;

import com.seldaro.common.Utils;
import com.seldaro.lscs.R;
import com.seldaro.lscs.data.LSCSAppConfig;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.FeedsDataManager;
import com.seldaro.yxgl.data.StatisticsDataManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.lib.GlobalConfig;
import com.seldaro.yxgl.lib.skin.SkinEngine;
import com.seldaro.yxgllib.data.AppEnginePlugin;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.ui.fragment.SplashFragment;
import com.seldaro.yxgllib.utils.PushHelper;

public class LSCSMainActivity extends BaseActivity {
	private AppThreadPoolService mThreadPoolServiece;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lscs_main);
		setBehindContentView(R.layout.sliding_menu);
		mThreadPoolServiece = AppThreadPoolService.getInstance();
		AppEnginePlugin.getInstance().init(this);
		init();
	}

	private void initSkinEngine() {
		SkinEngine engine = SkinEngine.getInstance();
		engine.setXmlResId(R.xml.skin_config);
		engine.startAysn();
	}
	
	private void init() {
		AppEngine.getInstance().init(this, new LSCSAppConfig(this),
				new CommonHandler(Looper.getMainLooper()));
		PushHelper.initPush(this);
		initSkinEngine();
		HttpHelper.sendPlatStatistics(AppEngine.getInstance()
				.getCommonHandler(), StatisticsDataManager.getStatistics());
		Display dis = getWindowManager().getDefaultDisplay();
		Utils.setScreenSize(dis.getWidth(), dis.getHeight());
		// The menu layout is attached in onCreate, but swiping is switched off here, so the menu
		// cannot be opened by gesture.
		getSlidingMenu().setSlidingEnabled(false);
		replaceFragment(new SplashFragment(), null);
		storePush(); 
		// Outside dev builds the test server URL type is reset to 0 on every start, so any earlier
		// choice does not carry over.
		if(! GlobalConfig.isDev()){
			AppEngine.getInstance().getSettings().setTestServerUrlType(0);
		}
		versionUpgradDataMove();
	}
	
    /**
     * Stored version 0 clears feeds and then stores 2; stored version 1 only stores 2; 2 or more
     * does nothing, so the clear happens at most once per install.
     */
    private void versionUpgradDataMove(){
    	int oldVersion = AppEngine.getInstance().getSettings().getAppVersion();
    	if(oldVersion < 2){
    		if(oldVersion == 0){
    			// no stored data version yet: drop the old feeds data
    			FeedsDataManager.clearFeeds();
    		}
    		AppEngine.getInstance().getSettings().setAppVersion(2);
    	}
    }
 

	@Override
	public int getContianerViewId() {
		return R.id.root;
	}

}
