/*
 * Shows a bottom-anchored, full-width dialog with three publish entries and a cancel icon for the
 * game whose id and name are passed to the constructor. The constructor stores those values and
 * builds the views in init, then adjusts the window, so the content exists before the window
 * attributes are applied. Every entry first checks login. A logged-in user is sent to the matching
 * screen and the dialog closes; otherwise login is started and the dialog stays open. The video
 * entry hands off to an external recorder app when one is found, and otherwise asks the user to
 * download it through a second confirmation dialog.
 */
package com.seldaro.yxgllib.ui.widget;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seldaro.common.Utils;
import com.seldaro.common.YSXUtils;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.IsNeedShowLiveManaget;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.umeng.analytics.MobclickAgent;

public class SpecialAreaAddPublishDialog extends Dialog {

    private RelativeLayout mPublishStrategy;
    private ImageView mCancle;
    private LinearLayout mContentLayout;
    private RelativeLayout mPublishAsk;
    private RelativeLayout mPublishVideo;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The game id and name are passed unchanged to whichever publish screen the user picks.
     */
    private int mGameId;
    private String mGameName;

    public SpecialAreaAddPublishDialog(Context context, int gameId, String gameName) {
        super(context, R.style.GiftDialogStyleBottom);
        mContext = context;
        mGameId = gameId;
        mGameName = gameName;
        mInflater = LayoutInflater.from(mContext);
        // Tapping outside the dialog's content dismisses it.
        setCanceledOnTouchOutside(true);
        init();

        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;
        // With BOTTOM gravity, y is an offset upward from the bottom edge, so the dialog floats 15
        // pixels above it.
        p.y = 15;
        // Multiplying by 1.0 and truncating keeps the full display width, so for example 1080
        // stays 1080.
        p.width = (int) (m.getDefaultDisplay().getWidth() * 1.0); // 宽度设置为屏幕宽度
        dialogWindow.setAttributes(p);
        dialogWindow.setWindowAnimations(R.style.BottomListDialogAnimation);
    }

    private void init() {
        // Everything below depends on this layout, because each findViewById looks up its row in
        // it.
        setContentView(R.layout.special_area_add_publish_layout);
        mPublishStrategy = (RelativeLayout) findViewById(R.id.publish_layout);
        mPublishAsk = (RelativeLayout) findViewById(R.id.ask_layout);
        mPublishVideo = (RelativeLayout) findViewById(R.id.video_layout);
        mCancle = (ImageView) findViewById(R.id.cancle);
        // AppEngine.bIsVideoLimit takes priority: when it is set, the video row is hidden whatever
        // IsNeedShowLiveManaget says. Only when it is false does that flag decide visibility.
        if (AppEngine.bIsVideoLimit){
            mPublishVideo.setVisibility(View.GONE);
        }else {
            if (IsNeedShowLiveManaget.getInstance().getIsNeedShowPublishVideo()){
                mPublishVideo.setVisibility(View.VISIBLE);
            }else {
                mPublishVideo.setVisibility(View.GONE);
            }
        }
        mPublishStrategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user gets the login flow while the dialog stays open, so they can
                // tap the entry again after logging in.
                if (LoginManager.getInstance().isLogin()) {
                    IntentForwardUtils.gotoPublishAcitivty(getContext(), mGameId, mGameName, true);
                    dismiss();
                } else
                    LoginManager.getInstance().doLogin(getContext());

            }
        });

        mPublishAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().isLogin()) {
                    IntentForwardUtils.gotoPublishAskActiviy(getContext(), mGameId, mGameName, true);
                    dismiss();
                } else
                    LoginManager.getInstance().doLogin(getContext());

            }
        });

        mPublishVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().isLogin()) {
                    // The analytics event is recorded before the app check, so it is counted
                    // whether or not the recorder is found.
                    MobclickAgent.onEvent(getContext(), "188", "LZSP");
                    String pkg = "com.ixsatro.rectools";
                    // An empty result from Utils.getPackageNameMatchered is treated as the
                    // recorder being absent and leads to the download prompt.
                    String loacalPkg = Utils.getPackageNameMatchered(getContext(), pkg);
                    if (!TextUtils.isEmpty(loacalPkg)) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        String key = YSXUtils.getYSXRecordKey();
                        // Without a record key nothing is launched and the dialog stays open. With
                        // a key, it is sent as the "key" extra of an explicit intent to the
                        // recorder's activity.
                        if (!TextUtils.isEmpty(key)) {
                            WLog.d("test", "key obtained");
                            bundle.putString("key", key);
                            ComponentName cn = new ComponentName("com.ixsatro.rectools", "com.ixsatro.gameshow.ui.RecActivity");
                            if (cn != null) {
                                intent.setComponent(cn);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                                // The dialog is dismissed only after startActivity returns, so if
                                // the launch throws, this line is never reached.
                                dismiss();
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

        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Asks for confirmation before leaving the app to download the recorder. The positive button
     * opens the download address with an ACTION_VIEW intent, so whichever app handles the link
     * does the download. Any exception from startActivity, such as no app being able to handle it,
     * is caught and printed, and the confirmation dialog is dismissed in either case. The negative
     * button only dismisses it.
     */
    private void gotoDownlaod() {
        DialogUtils.show2BtnDialog(getContext(), mContext.getString(R.string.download_video), mContext.getString(R.string.sue_download), mContext.getString(R.string.cancle_download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty("http://cdn.example/recorder.apk")) {
                    try {
                        Uri uri = Uri.parse("http://cdn.example/recorder.apk");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

}
