/*
 * Shows three publish entries (a strategy post, a question and a video recording) that slide in
 * one after another, and plays a reverse slide before closing. Each entry first requires login
 * through LoginManager and otherwise starts the login flow. The entry animations are staggered
 * with mHandler.postDelayed, and their end listeners make each entry visible. The ask entry
 * finishes last and sets mIsEnterAnimtianFinished, which animationExit checks before playing the
 * exit animations. The video entry hands off to an installed external recorder with a record key,
 * or offers a download when the recorder is absent.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.seldaro.common.Utils;
import com.seldaro.common.YSXUtils;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.IsNeedShowLiveManaget;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.umeng.analytics.MobclickAgent;

public class AddPublishFragment extends NewBaseActivity {

    private RelativeLayout mPublishStrategy;
    private RelativeLayout mPublishAsk;
    private RelativeLayout mPublishBluePrint;
    private View mExit;

    private Animation mAnimGonglue;
    private Animation mAnimAsk;
    private Animation mAnimBluePrint;

    private Animation mCancleAnimGonglue;
    private Animation mCancleAnimAsk;
    private Animation mCancleAnimBluePrint;

    /**
     * Set true when the ask entry's slide-in ends. init sets it false before the animations start,
     * and animationExit does nothing while it is false.
     */
    private boolean mIsEnterAnimtianFinished = true;

    private View mMainView;
    private View mPublishGonglueLayout;
    private View mAskLayout;
    private View mBluePrintLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_publish);
        // Sets the opening transition; the exit click applies the same pair again.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_top_out);
        init();
    }

    private void init() {
        mPublishStrategy = (RelativeLayout) findViewById(R.id.publish_layout);
        mPublishAsk = (RelativeLayout) findViewById(R.id.ask_layout);
        mPublishBluePrint = (RelativeLayout) findViewById(R.id.blueprint_layout);

        mExit = findViewById(R.id.exit_layout);

        mPublishStrategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The strategy and ask entries follow the same rule: logged-in users go to the
                // target screen, and others are sent to login while this chooser stays open.
                if (LoginManager.getInstance().isLogin()) {
                    gotoPublish();
                } else {
                    LoginManager.getInstance().doLogin(getContext());
                }
            }
        });
        mPublishAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().isLogin()) {
                    gotoAsk();
                } else {
                    LoginManager.getInstance().doLogin(getContext());
                }
            }
        });
        // Launches the external recorder through an explicit component with a "key" extra, then
        // closes this page. If the package lookup returns empty, the download dialog is offered
        // instead; if the record key is empty, nothing happens.
        mPublishBluePrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().isLogin()) {
                    MobclickAgent.onEvent(getContext(), "188","LZSP");
                    String pkg = "com.ixsatro.rectools";
                    String loacalPkg = Utils.getPackageNameMatchered(getContext(), pkg);
                    if (!TextUtils.isEmpty(loacalPkg)) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        String key = YSXUtils.getYSXRecordKey();
                        if (!TextUtils.isEmpty(key)) {
                            bundle.putString("key", key);
                            ComponentName cn = new ComponentName("com.ixsatro.rectools", "com.ixsatro.gameshow.ui.RecActivity");
                            if (cn != null) {
                                intent.setComponent(cn);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // finish follows startActivity so that this chooser leaves the
                                // back stack once the recorder opens.
                                finish();
                            }
                        }
                    } else {
                        gotoDownlaod();
                    }
                } else {
                    LoginManager.getInstance().doLogin(getContext());
                }
            }
        });


        // Cleared before the animations start, so an exit tap during the slide-in skips the exit
        // animations and relies on the delayed finish.
        mIsEnterAnimtianFinished = false;
        // Each entry gets its own Animation instance from the same resource, because each instance
        // carries its own listener and each listener reveals a different entry.
        mAnimGonglue = AnimationUtils.loadAnimation(getContext(),
                R.anim.slide_out_publishstrategy);
        mAnimAsk = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_publishstrategy);
        mAnimBluePrint = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_publishstrategy);

        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is posted 300 ms later whether or not animationExit played anything, so
                // the page closes either way. When the exit animations do run, the end of the ask
                // animation also calls finish.
                animationExit();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_top_out);
            }
        });
        startAnimation();
    }

    private void gotoDownlaod() {
        // Confirming opens the download address with ACTION_VIEW. A parse or launch exception is
        // printed and swallowed, and the dialog is dismissed in both cases; Cancel only dismisses.
        DialogUtils.show2BtnDialog(getContext(), getString(R.string.download_video),
                getString(R.string.sue_download),
                getString(R.string.cancle_download),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strTemp = "http://downloads.example/GameShow_wanba.apk";
                        if (!TextUtils.isEmpty(strTemp)) {
                            Uri uri;
                            try {
                                uri = Uri.parse(strTemp);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Entry timeline: the video entry starts at once when it is shown, the strategy entry at 200
     * ms, and the ask entry 400 ms after that, at 600 ms. Each entry becomes VISIBLE only when its
     * own animation ends.
     */
    private void startAnimation() {

        mAnimBluePrint.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                mPublishBluePrint.setVisibility(View.VISIBLE);
            }
        });
        mAnimGonglue.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                mPublishStrategy.setVisibility(View.VISIBLE);
            }
        });
        mAnimAsk.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                mPublishAsk.setVisibility(View.VISIBLE);
                mIsEnterAnimtianFinished = true;
            }
        });
        // The video entry is hidden when the app-wide video limit is set or when
        // IsNeedShowLiveManaget does not ask for it; in those cases its animation never starts.
        if (AppEngine.bIsVideoLimit) {
            mPublishBluePrint.setVisibility(View.GONE);
        } else {
            if (IsNeedShowLiveManaget.getInstance().getIsNeedShowPublishVideo()) {
                mPublishBluePrint.startAnimation(mAnimBluePrint);
            } else {
                mPublishBluePrint.setVisibility(View.GONE);
            }

        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPublishStrategy.startAnimation(mAnimGonglue);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPublishAsk.startAnimation(mAnimAsk);
                    }
                }, 400);
            }
        }, 200);
    }

    private void gotoPublish() {
        MobclickAgent.onEvent(getContext(), "190","SQFT");
        // isDingZhiBanVersion in AppConfig decides whether the publish screen opens preset to the
        // configured game id and name, or opens with no preset game.
        if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
            IntentForwardUtils.gotoPublishAcitivty(getContext(), AppEngine.getInstance()
                            .getAppConfig().getGameID(),
                    AppEngine.getInstance().getAppConfig().getGameName(),
                    false);
        } else {
            IntentForwardUtils.gotoPublishAcitivty(getContext());
        }
        // Closes this chooser, so that back navigation from the publish screen skips it.
        finish();
    }

    public void gotoAsk() {
        MobclickAgent.onEvent(getContext(), "189","ask");
        IntentForwardUtils.gotoPublishAskActiviy(getContext());
        finish();
    }

    /**
     * Performs the same launch as the installed-recorder branch of the video entry, without the
     * login or install checks; with an empty record key it does nothing.
     */
    public void gotoRecord() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        String key = YSXUtils.getYSXRecordKey();
        if (!TextUtils.isEmpty(key)) {
            bundle.putString("key", key);
            ComponentName cn = new ComponentName("com.ixsatro.rectools", "com.ixsatro.gameshow.ui.RecActivity");
            if (cn != null) {
                intent.setComponent(cn);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void handleHttpResponse(Message msg) {

    }


    /**
     * Exit timeline: the video entry at 0 ms, the strategy entry at 100 ms and the ask entry at
     * 200 ms, each set INVISIBLE when its animation ends, and the end of the ask animation calls
     * finish. The animations are loaded fresh on every call, and nothing happens until the entry
     * animation has finished.
     */
    protected void animationExit() {
        if (mIsEnterAnimtianFinished) {
            mCancleAnimGonglue = AnimationUtils.loadAnimation(getContext(),
                    R.anim.slide_out_canclepublishstrategy);
            mCancleAnimAsk = AnimationUtils.loadAnimation(getContext(),
                    R.anim.slide_out_canclepublishstrategy);
            mCancleAnimBluePrint = AnimationUtils.loadAnimation(getContext(),
                    R.anim.slide_out_canclepublishstrategy);


            mCancleAnimBluePrint.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    mPublishBluePrint.setVisibility(View.INVISIBLE);
                }
            });
            mCancleAnimGonglue.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    mPublishStrategy.setVisibility(View.INVISIBLE);
                }
            });

            mCancleAnimAsk.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    mPublishAsk.setVisibility(View.INVISIBLE);
                    finish();
                }
            });

            mPublishBluePrint.startAnimation(mCancleAnimBluePrint);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPublishStrategy.startAnimation(mCancleAnimGonglue);
                }
            }, 100);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPublishAsk.startAnimation(mCancleAnimAsk);
                }
            }, 200);
        }
    }

}
