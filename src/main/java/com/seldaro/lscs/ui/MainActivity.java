/*
 * Launch activity that sets up libraries and the app engine, then shows the splash fragment.
 * onCreate sets both layouts, initializes Fresco, the thread pool, the plugin and the push agent,
 * and then calls init. init registers LSCSAppConfig with AppEngine, and the later steps read
 * AppEngine's handler and settings, so that registration must come first. Last, a stored version
 * number decides whether old feeds are cleared.
 */
package com.seldaro.lscs.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.Display;

import com.facebook.drawee.backends.pipeline.Fresco;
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
import com.umeng.message.PushAgent;

public class MainActivity extends BaseActivity {
	private AppThreadPoolService mThreadPoolServiece;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lscs_main);
		// Fresco is initialized before init adds the splash fragment.
		Fresco.initialize(this);
		
		setBehindContentView(R.layout.sliding_menu);
		mThreadPoolServiece = AppThreadPoolService.getInstance();
		AppEnginePlugin.getInstance().init(this);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		// Enables push delivery and reports this launch to the push agent.
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();
		init();
	}

	private void initSkinEngine() {
		SkinEngine skinEngine = SkinEngine.getInstance();
		skinEngine.setXmlResId(R.xml.skin_config);
		skinEngine.startAysn();
	}

	private void init() {
		// Must run before the statistics and settings calls below, since they read the handler and
		// settings from AppEngine.
		AppEngine
				.getInstance()
				.init(this, new LSCSAppConfig(this),
						new CommonHandler(Looper.getMainLooper()));
		handlePushInfo();
		initSkinEngine();

		HttpHelper.sendPlatStatistics(AppEngine.getInstance().getCommonHandler(),
				StatisticsDataManager.getStatistics());

		Display dis = getWindowManager().getDefaultDisplay();
		// Stores the default display's width and height, in pixels, for app-wide use.
		Utils.setScreenSize(dis.getWidth(), dis.getHeight());
		getSlidingMenu().setSlidingEnabled(false);
		replaceFragment(new SplashFragment(), null);
		// Outside dev builds, the test server URL type is reset to 0 on every launch.
		if (!GlobalConfig.isDev()) {
			AppEngine.getInstance().getSettings().setTestServerUrlType(0);
		}
		versionUpgradDataMove();
	}
	
	private void versionUpgradDataMove() {
		int oldVersion = AppEngine.getInstance().getSettings().getAppVersion();
		// Any stored version below 2 is raised to 2, and feeds are cleared only when it was 0. For
		// example, a stored 0 clears feeds and saves 2, a stored 1 just saves 2, and 2 or higher
		// does nothing.
		if(oldVersion < 2 ) {
			if(oldVersion == 0) {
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
