package com.seldaro.yxgl.engine;

import CSProtocol.CSProto;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.seldaro.yxgl.data.CacheDataManager;
import com.seldaro.yxgl.data.DynamicReadDataManager;
import com.seldaro.yxgl.data.FamilyDataManager;
import com.seldaro.yxgl.data.LoginInfoManager;
import com.seldaro.yxgl.data.MessageCenterManager;
import com.seldaro.yxgl.data.MyADDataManager;
import com.seldaro.yxgl.data.MyActionDataManager;
import com.seldaro.yxgl.data.MyCollectDataManager;
import com.seldaro.yxgl.data.SplashImageManager;
import com.seldaro.yxgl.event.EventController;
import com.seldaro.yxgl.event.EventDispatcher;

/**
 * The app's engine: set up once by the main activity (init), it hands out the build's config,
 * the settings, the database, the UI events, the handler that receives the app-wide server
 * replies, and the data managers.
 */
public class AppEngine {
	/** True once the server's config (1815) has been received. */
	public static boolean bGetConfigSuc = false;
	/** The server's limits from the config reply (1815): parts of the app it keeps hidden. */
	public static boolean bIsAdLimit = false;
	public static boolean bIsShopLimit = false;
	public static boolean bIsGonglueLimit = false;
	public static boolean bIsVideoLimit = false;
	public static boolean bIsCommunityLimit = false;
	/** The older shell's limit: its shop, video and special-area entries hidden. */
	public static boolean sIsResLimit = false;
	/** The QQ or Weibo account the user signed in with; null when none. */
	public static CSProto.ThirdUserInfo thirdUserInfo;

	private static AppEngine sInstance;

	private Context mContext;
	private Activity mCurrActivity;
	private AppConfigBase mAppConfig;
	private Handler mCommonHandler;
	private Settings mSettings;
	private DBHelper mDBHelper;
	private EventController mEventController;
	private EventDispatcher mEventDispatcher;
	private FamilyDataManager mFamilyDataManager;
	private LoginInfoManager mLoginInfoManager;
	private MyADDataManager mMyADDataManager;
	private CacheDataManager mCacheDataManager;
	private SplashImageManager mSplashImageManager;
	private MessageCenterManager mMessageCenterManager;
	private DynamicReadDataManager mDynamicReadDataManager;
	private MyCollectDataManager mMyCollectDataManager;
	private MyActionDataManager mMyActionDataManager;

	public static synchronized AppEngine getInstance() {
		if (sInstance == null)
			sInstance = new AppEngine();
		return sInstance;
	}

	/**
	 * Sets the engine up for the activity that starts the app; everything it hands out is made
	 * here, afresh on each call.
	 */
	public void init(Context context, AppConfigBase appConfig, Handler commonHandler) {
		mContext = context.getApplicationContext();
		if (context instanceof Activity)
			mCurrActivity = (Activity) context;
		mAppConfig = appConfig;
		mCommonHandler = commonHandler;
		mSettings = new Settings(mContext);
		if (mDBHelper != null)
			mDBHelper.close();
		mDBHelper = new DBHelper(mContext);
		mEventController = new EventController();
		mEventDispatcher = new EventDispatcher(mEventController);
		mFamilyDataManager = new FamilyDataManager();
		mLoginInfoManager = new LoginInfoManager();
		mMyADDataManager = new MyADDataManager(mContext);
		mCacheDataManager = new CacheDataManager();
		mSplashImageManager = new SplashImageManager();
		mMessageCenterManager = new MessageCenterManager();
		mDynamicReadDataManager = new DynamicReadDataManager();
		mMyCollectDataManager = new MyCollectDataManager();
		mMyActionDataManager = new MyActionDataManager();
	}

	public Context getContext() {
		return mContext;
	}

	/** The activity that started the app. */
	public Activity getCurrActivity() {
		return mCurrActivity;
	}

	public AppConfigBase getAppConfig() {
		return mAppConfig;
	}

	/** Receives the replies that are the app's rather than one screen's. */
	public Handler getMainHandler() {
		return mCommonHandler;
	}

	public Handler getCommonHandler() {
		return mCommonHandler;
	}

	public Settings getSettings() {
		return mSettings;
	}

	public DBHelper getDBHelper() {
		return mDBHelper;
	}

	public EventController getEventController() {
		return mEventController;
	}

	public EventDispatcher getEventDispatcher() {
		return mEventDispatcher;
	}

	public FamilyDataManager getFamilyDataManager() {
		return mFamilyDataManager;
	}

	public LoginInfoManager getLoginInfoManager() {
		return mLoginInfoManager;
	}

	public MyADDataManager getMyADDataManager() {
		return mMyADDataManager;
	}

	public CacheDataManager getCacheDataManager() {
		return mCacheDataManager;
	}

	public SplashImageManager getSplashImageManager() {
		return mSplashImageManager;
	}

	public MessageCenterManager getMessageCenterManager() {
		return mMessageCenterManager;
	}

	public DynamicReadDataManager getDynamicReadDataManager() {
		return mDynamicReadDataManager;
	}

	public MyCollectDataManager getMyCollectDataManager() {
		return mMyCollectDataManager;
	}

	public MyActionDataManager getMyActionDataManager() {
		return mMyActionDataManager;
	}
}
