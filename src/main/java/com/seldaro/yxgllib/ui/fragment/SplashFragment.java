/*
 * Runs the app's launch screen. It fires the startup network requests and auto-login on the UI
 * thread, then moves the rest of startup to a pool thread, which picks the splash image and posts
 * the display work back through mHandler. The image comes from a stored first-screen ad whose
 * picture is already on the sdcard, else from the server-configured splash string, else from a
 * bundled drawable. Every path ends in finishSplash, called by a timer, the skip button or an
 * image click. The mJumped flag lets only the first of these navigate, to the update tip on first
 * run or to the home fragment otherwise.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.RecommendsDataManager;
import com.seldaro.yxgl.data.SortTypeDataManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.AdInfoMananger;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.ContentPaserManager;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

public class SplashFragment extends BaseFragment {

    private ImageView mSplash;

    private TextView mBtnJump;
    /**
     * Set by the first finishSplash call; later timers and clicks then do nothing, so the fragment
     * is replaced only once.
     */
    private boolean mJumped = false;
    /**
     * Delay in milliseconds before leaving when no ad is shown or the ad image fails. loadSplash
     * raises it to 2000 when a server splash string exists, and the change stays for the
     * fragment's life.
     */
    private int MIN_TIME = 1000;
    /**
     * How long a loaded ad stays on screen, in milliseconds, before finishSplash runs.
     */
    private int AD_TIME = 3000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.splash, container, false);
        init(root);
        return root;
    }

    /**
     * Returning null applies no custom animation when this fragment enters or leaves.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }


    private final int[] mReQuest = {
            114,
            100,
            101,
            102,
            104,
            103,
            222,
            105,
            106,
    };

    @Override
    public void handleHttpResponse(Message msg) {

    }


    /**
     * Runs from onCreateView with the inflated root. mSplash and mBtnJump are looked up before the
     * pool thread starts, because the work it posts back touches both views.
     */
    public void init(View root) {
        mPageName = "SplashFragment";
        mBtnJump = (TextView) root.findViewById(R.id.click_jump);
        // The skip button is wired here but only made visible once an ad image finishes loading.
        mBtnJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSplash();
            }
        });
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        mSplash = (ImageView) root.findViewById(R.id.ivSplash);
        // Prepares the image loader ahead of the displayImage and loadImage calls made later in
        // loadSplash and preLoadSplashAd.
        ImageLoaderUtils.initImageLoader(getContext());
        // In the isDingZhiBanVersion variant the configured game id drives the tag, area,
        // extra-info and discovery requests. Otherwise only game extra info is requested, for the
        // first followed family id, and only when that list is non-null and non-empty.
        if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
            HttpHelper.getGameRecommendTags(AppEngine.getInstance().getCommonHandler(), AppEngine.getInstance().getAppConfig().getGameID());
            WLog.d("good", "gmeId:" + AppEngine.getInstance().getAppConfig().getGameID());
            HttpHelper.getSpecialAreaInfo(AppEngine.getInstance().getCommonHandler(), AppEngine.getInstance().getAppConfig().getGameID());
            HttpHelper.getGameExtraInfo(AppEngine.getInstance().getCommonHandler(), AppEngine.getInstance().getAppConfig().getGameID(), 0);
            HttpHelper.getDiscoveryPageInfo(AppEngine.getInstance().getCommonHandler());
        } else {
            if (AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs() != null && AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs().size() != 0) {
                HttpHelper.getGameExtraInfo(AppEngine.getInstance().getCommonHandler(), AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs().get(0), 0);
            }
        }
        // Config data is requested on both branches; replies go to the common handler, not to this
        // fragment, whose handleHttpResponse is empty.
        HttpHelper.getConfigData(AppEngine.getInstance().getCommonHandler());
        // A stored session id triggers auto-login, with the splash-login flag set on LoginManager
        // before autoLogin starts.
        if (AppEngine.getInstance().getSettings().getUserSessionId() != null) {
            LoginManager.getInstance().setIsSpalshLogin(true);
            LoginManager.getInstance().autoLogin();
        }
        // The rest of startup, including loadSplash, runs on a pool thread; the sort-type deletion
        // below runs on the UI thread and has no set order against it.
        AppThreadPoolService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
        SortTypeDataManager.getInstance().deleteAllSortType();
    }

    /**
     * Counts whole days left until the stored session deadline by integer division of milliseconds
     * by 86,400,000, and treats one day or less as true. Example: a deadline 36 hours away gives
     * 129,600,000 / 86,400,000 = 1, true; 49 hours gives 2, false; a deadline already past gives
     * zero or less, true.
     */
    private boolean getIsBeforeOneDayToUserSessionDeadLine() {
        long nowTime = new Date().getTime();
        long expiredTime = AppEngine.getInstance().getSettings().getUserSessionDeadLine();
        return (expiredTime - nowTime) / (1000 * 60 * 60 * 24) <= 1;
    }

    /*获取闪屏页广告或者服务器配置启动页*/
    private void loadSplash() {
        // Read on the pool thread. The string is pipe-separated, with the image URL in field 0 and
        // a link in field 4 when there are exactly five fields.
        final String currSplash = AppEngine.getInstance().getSettings().getNextFlashPic(getContext());
        // Stored ad info is loaded before asking for an available first-screen ad.
        AdInfoMananger.getInstance().loadAdInfo();
        /*先获取sdcard上的splash数据*/
        final CSProto.AdInfo adInfo = AdInfoMananger.getInstance().getAavailableAdInfo(CSProto.eAdPlace.First_Screen);
        // View work is posted to mHandler because this method runs off the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The ad is shown only if its main picture already exists on the sdcard; otherwise
                // the server splash or default image path runs.
                if (adInfo != null && CommonUtils.isPicExistOnSdcard(adInfo.getMainPicUrl())) {
                    mSplash.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap opens the ad's click URL and leaves at once; mJumped keeps any
                            // later timer from navigating again.
                            IntentForwardUtils.gotoAdLink(getContext(), adInfo.getClickUrl());
                            finishSplash();
                        }
                    });
                    // In the ad path the exit timer starts only from a listener callback: 3000 ms
                    // after a successful load, with the skip button shown, or MIN_TIME after
                    // failure or cancel. onLoadingStarted starts no timer.
                    ImageLoader.getInstance().displayImage(adInfo.getMainPicUrl(), mSplash, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            finishSplashDelay(MIN_TIME);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            mBtnJump.setVisibility(View.VISIBLE);
                            mSplash.setImageBitmap(bitmap);
                            finishSplashDelay(AD_TIME);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            finishSplashDelay(MIN_TIME);
                        }
                    });
                } else {
                    // Ads that are still in date are fetched now, while a non-ad splash is shown.
                    preLoadSplashAd();

                    if (!TextUtils.isEmpty(currSplash)) {
                        // A configured splash gets a 2000 ms display instead of 1000.
                        MIN_TIME = 2000;
                        final String[] splashInfo = currSplash.split("\\|");
                        // Exit timing does not wait for this load, because the timer below is
                        // posted at once.
                        ImageLoader.getInstance().displayImage(splashInfo[0], mSplash, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                        //如果由下载地址则设置图片的点击事件
                        if (splashInfo.length == 5 && !TextUtils.isEmpty(splashInfo[4])) {
                            mSplash.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent("android.intent.action.VIEW");
                                    intent.setData(Uri.parse(splashInfo[4]));
                                    startActivity(intent);
                                    finishSplash();
                                }
                            });
                        }
                    } else {
                        // With no configured splash, the bundled drawable is set as the
                        // background, except in the isDingZhiBanVersion variant.
                        if (mSplash != null && !AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
                            mSplash.setBackgroundResource(R.drawable.new_splash_icon);
                        }
                    }
                    // Reached by both non-ad cases, so they leave after MIN_TIME: 2000 ms with a
                    // configured splash, 1000 without.
                    finishSplashDelay(MIN_TIME);
                }
            }
        });
    }

    /**
     * Runs on the pool thread. loadSplash comes first, so the splash choice is made before the
     * analytics setup and the further requests.
     */
    private void init() {
        loadSplash();
        long time = System.currentTimeMillis();
        MobclickAgent.openActivityDurationTrack(false);
        //开启debug模式
        MobclickAgent.setDebugMode(true);
        MobclickAgent.updateOnlineConfig(getContext());
        ContentPaserManager.getInstance().init(getContext());
        HttpHelper.getQiniuConfigInfo(AppEngine.getInstance().getCommonHandler());
        HttpHelper.getSpecialAreaRankingKinds(AppEngine.getInstance().getCommonHandler());
        // The first-run flag sends ad version 0; later runs send the stored ad version.
        if (AppEngine.getInstance().getSettings().getIsFirstFlag()) {
            HttpHelper.getAdInfo(AppEngine.getInstance().getCommonHandler(), 0);
        } else {
            HttpHelper.getAdInfo(AppEngine.getInstance().getCommonHandler(), AppEngine.getInstance().getSettings().getADVersion());
        }
        HttpHelper.getShopGameList(AppEngine.getInstance().getCommonHandler(), 0);
        initData();
    }

    /**
     * Requests each first-screen ad picture whose end time has not passed. The listeners are
     * empty, so nothing is done with the result here.
     */
    private void preLoadSplashAd(){
        List<CSProto.AdInfo> list = AdInfoMananger.getInstance().getAdInfoList(CSProto.eAdPlace.First_Screen);
        if(CommonUtils.isListValid(list)){
            for(CSProto.AdInfo adInfo : list){
                // Current time is cut to whole seconds and compared with getEndTime as seconds; an
                // end time equal to now still counts as in date.
                int curTimeSec = (int)(System.currentTimeMillis() / 1000);
                if(adInfo.getEndTime() >= curTimeSec){//还在有效期间内
                    ImageLoader.getInstance().loadImage(adInfo.getMainPicUrl(), ImageLoaderUtils.sNormalOption, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
            }
        }
    }


    /**
     * Posts finishSplash on mHandler after delayTime milliseconds. Several such posts can be
     * pending at once, and mJumped makes all but the first do nothing.
     */
    private void finishSplashDelay(long delayTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishSplash();
            }
        }, delayTime);
    }

    private void initData() {
        AppEngine.getInstance().getMyADDataManager().getBannerListInMemoery();
        RecommendsDataManager.getRecommentListInMemery();
    }

    /**
     * Navigates away once: first run replaces this fragment with UpdateTipFragment, later runs
     * enter home. A missing sdcard only adds a long toast and does not stop navigation.
     */
    private void finishSplash() {
        if (!mJumped) {
            mJumped = true;
            if (!Utils.isSDCardEnable()) {
                Toast.makeText(getContext(), R.string.sdcard_no, Toast.LENGTH_LONG).show();
            }
            boolean isSysFirst = AppEngine.getInstance().getSettings().getIsFirstFlag();
            BaseActivity activity = getBaseActivity();
            if (activity != null) {
                if (isSysFirst) {
                    activity.replaceFragment(new UpdateTipFragment(), null);
                } else {
                    activity.enterHomeFragment();
                }
            }

            // Leaving the splash clears fullscreen mode and the window background; this step is
            // skipped when no activity is attached.
            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setBackgroundDrawable(null);
            }
        }
    }

}
