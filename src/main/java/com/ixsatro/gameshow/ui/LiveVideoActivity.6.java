package com.ixsatro.gameshow.ui;

import CSProtocol.CSProto;

import android.app.Dialog;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ds.xmpp.Config;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ds.xmpp.extend.ds.DsXmppService;
import com.ds.xmpp.extend.ds.MessageReceiver;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.User;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.GiftNumDescAdapter;
import com.ixsatro.gameshow.adapter.HorGiftAdapter;
import com.ixsatro.gameshow.adapter.LiveChatAdapter;
import com.ixsatro.gameshow.adapter.LiveHorFunctionAdapter;
import com.ixsatro.gameshow.gift.GiftManager;
import com.ixsatro.gameshow.gift.PopularityManager;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.model.GiftNumberDesc;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.model.Product;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.widget.LiveHouseAuthorityDialog;
import com.ixsatro.gameshow.widget.WithFousButton;
import com.ixsatro.gameshow.widget.YSXDialogFragment;
import java.util.List;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/********************
 * 直播
 ********************/
public class LiveVideoActivity extends BasePlayerActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback, LiveHouseAuthorityDialog.AuthorityCallBack
        , LiveHorFunctionAdapter.FunctionItemCallBack, HorGiftAdapter.ChooseGiftCallBack, View.OnLayoutChangeListener, LiveChatAdapter.ChatItemNameClick, ServiceConnection, UIEventListener {
    private boolean isInited = true;
    private int mCurrentPushStatus;

    private LiveInfo mLiveInfo;

    private TextView mFousCountTv;


    private ImageButton mBarrageBtn;

    private ImageButton mIbtnHorFocus;

    private LinearLayout mLlHorControll;

    private Handler mUIHandler;

    private boolean mDestory;


    private GiftManager mGiftManager;

    private PopularityManager mPopularityManager;

    private TextView reportTv;

    private TextView mRelayTv;

    private TextView backHomeTv;

    private TextView mTvNetworkFeedback;

    private LiveChatAdapter mChatAdapter;


    private boolean isLoginXmpp;

    private boolean mGetAnchorUserListStoped;

    private View lineView1, lineView2, lineView3;

    private PopupWindow mPopupWindow;

    private MessageReceiver mMsgReceiver;

    private DsXmppService mXmppService;

    private Config mConfig;

    private HorGiftAdapter mHorGiftAdapter;

    private String mLoginUserAffiliation;


    // ///////////////////////弹幕///////////////
    private DanmakuSurfaceView mDanmakuView;

    @Override
    public void onConnecting() {
        super.onConnecting();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDanmakuView != null) {
                    mDanmakuView.hide();
                }
            }
        });
    }

    protected String mDomain;

    @Override
    public void onConnected() {
        super.onConnected();
        // When there is no player, mDomain falls back to an empty string, so it is never null
        // after a connect.
        mDomain = mStreamingPlayer != null ? mStreamingPlayer.getmDomain() : "";
        // Danmaku view changes are posted to the UI thread. Unlike onConnecting, this block uses
        // mBarrageBtn and mDanmakuView without null checks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // initDanmaku runs on every connect, before show or hide. After each reconnect,
                // the barrage button's selected state decides whether barrage is visible.
                initDanmaku();
                if (mBarrageBtn.isSelected()) {
                    mDanmakuView.show();
                } else {
                    mDanmakuView.hide();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // isInited goes false only when pausing without a player. onResume sets it true before
        // super.onResume(), so it already holds true while the base class resumes.
        if (mStreamingPlayer == null) {
            isInited = false;
        }
        super.onPause();
        // Only a prepared view is paused. onResume resumes only when the view is both prepared and
        // paused.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
        // The push status is reset to 0 on pause, connection failure and error stop, but not on
        // EOF.
        mCurrentPushStatus = 0;
        mPopularityManager.pauseTimer();
        // These removals pair with onResume, which drops 1010 and queues a fresh 1000. That leaves
        // only one 1000 pending after a pause/resume cycle.
        mUIHandler.removeMessages(4001);
        mUIHandler.removeMessages(1000);
        // This flag is cleared again in onResume.
        mGetAnchorUserListStoped = true;
    }

    @Override
    protected void onResume() {
        isInited = true;
        super.onResume();
        mGetAnchorUserListStoped = false;
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
        mUIHandler.removeMessages(1010);
        mUIHandler.sendEmptyMessage(1000);
        mPopularityManager.resumeTimer();
        // checkPopularity runs after the timer resumes, so popularity is refreshed right away
        // rather than on the next tick.
        checkPopularity();
    }

    private TextView mTvHorMyXD;
    private TextView mTvHorMyYB;

    /**
     * A user who is not logged in gets event 1082 dispatched and no request is sent.
     */
    private void focus(final WithFousButton v) {

        final CSProto.UserDetail mLoginUser = checkUserLogin();
        if (mLoginUser == null) {
            Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1082);
            AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);

        } else {
            final ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    if (result.isSuccess()) {
                        // The next state is read from the button when the response arrives, not
                        // when the request was made.
                        int nextState = v.getNextState();
                        mLiveInfo.setFocus_user_state(nextState);
                        // States 1 and 4 count as followed. f_count is stored as a string and
                        // moves by exactly one per success, e.g. "12" becomes "13".
                        if (nextState == 1 || nextState == 4) {
                            mLiveInfo.setF_count(String.valueOf(StringUtils.toLong(mLiveInfo.getF_count()) + 1));
                            mIbtnHorFocus.setSelected(true);
                            ToastUtil.showToast(mContext.getApplicationContext(), R.string.follow_suc, Toast.LENGTH_LONG);

                        } else {
                            mLiveInfo.setF_count(String.valueOf(StringUtils.toLong(mLiveInfo.getF_count()) - 1));
                            mIbtnHorFocus.setSelected(false);
                            ToastUtil.showToast(mContext.getApplicationContext(), R.string.follow_cancle, Toast.LENGTH_LONG);
                        }
                        v.changeState(nextState);
                        mFousCountTv.setText(String.valueOf(mLiveInfo.getF_count()));

                    } else {
                        // On failure neither mLiveInfo nor the button changes.
                        ToastUtil.showToast(mContext.getApplicationContext(), R.string.follow_fail, Toast.LENGTH_LONG);
                    }
                }
            };

            // Unfollowing needs a confirmation dialog. Following is sent at once.
            int status = mLiveInfo.getFocus_user_state();
            if (status == 1 || status == 4) {
                YSXDialogFragment create = new YSXDialogFragment.Builder(mContext).setCancelable(true)
                        .setTitle("提示").setContent("确定要取消关注么？")
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                mRequest.cancelFocusUser(mLoginUser.getYsxUid(), StringUtils.toInt(mLiveInfo.getUid()), focusCallback);
                            }
                        }).create();
                final Dialog mConfirmDialog = create.createDialog(mContext, v, false);
                mConfirmDialog.show();
            } else {
                mRequest.withFocusUser(mLoginUser.getYsxUid(), StringUtils.toInt(mLiveInfo.getUid()), focusCallback);
            }
        }
    }

    private EditText mEtHorGiftCount;

    /**
     * With no preset counts, the field just takes focus for typing. The list popup opens only
     * while the field's input type is 0, the preset mode.
     */
    private void showPopupWindow(View v) {
        List<GiftNumberDesc> giftNumberList = mGiftManager.getGiftNumberList();
        if (null == giftNumberList || giftNumberList.size() == 0) {
            mEtHorGiftCount.requestFocus();
            LogUtils.i("test", "Gift Number Desc is empty.");
        } else {

            if (mEtHorGiftCount.getInputType() == 0) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                ListView listView = new ListView(mContext);
                listView.setDivider(null);
                listView.setSelector(R.color.color_333333);


                final GiftNumDescAdapter descAdapter = new GiftNumDescAdapter(giftNumberList, true);
                listView.setAdapter(descAdapter);
                int width = v.getWidth();

                // The popup is as wide as the anchor and sits at the anchor's screen x. Its offset
                // from the bottom is the anchor height plus 5dp, e.g. 40px + 10px = 50px at
                // density 2.
                mPopupWindow = new PopupWindow(listView, width, LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.hor_gift_count_bg));
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setFocusable(true);

                int x = location[0];
                int i = location[1];
                mPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, x,
                        v.getHeight() + com.ixsatro.gameshow.tools.AndroidUtils.dip2px(mContext, 5.0F));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final GiftNumberDesc desc = descAdapter.getItem(position);
                        mPopupWindow.dismiss();
                        // A positive id is a preset count. Any other entry switches the field to
                        // numeric typing.
                        if (desc.getId() > 0) {
                            mEtHorGiftCount.setText(String.valueOf(desc.getNumber()));
                            if (mEtHorGiftCount.getInputType() != 0) {
                                // Input type 0 marks preset mode and is what the check above
                                // tests.
                                mEtHorGiftCount.setInputType(0);
                                com.ixsatro.gameshow.tools.AndroidUtils.hideKeyboard(LiveVideoActivity.this);
                            }

                        } else {
                            mEtHorGiftCount.setInputType(InputType.TYPE_CLASS_NUMBER);
                            // The keyboard is requested 300 ms after the popup is dismissed. The
                            // cursor goes after the first character.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mEtHorGiftCount.requestFocus();
                                    com.ixsatro.gameshow.tools.AndroidUtils.showKeyboard(mContext, mEtHorGiftCount);
                                    if (mEtHorGiftCount.getText().length() > 0) {
                                        mEtHorGiftCount.setSelection(1);
                                    }
                                }
                            }, 300);
                        }
                    }
                });
            }


        }

    }

    /**
     * Sending needs a logged-in user with uid above 0, a selected product and non-empty count
     * text. Currency type 1 checks wbd against need_xd times the count, e.g. need_xd "10" and
     * count 1 needs wbd of at least 10. Type 2 checks youbi against need_yb the same way. Any
     * other type does nothing.
     */
    private void horGiveGift() {
        CSProto.UserDetail mCurrentUser = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        if (mCurrentUser == null || mCurrentUser.getYsxUid() <= 0) {
            LogUtils.e("CurrentUser is invaild.");
            return;
        }
        Product product = mHorGiftAdapter.getSelectedProduct();
        if (product == null) {
            ToastUtil.showToast(mContext.getApplicationContext(), R.string.gift_choose_tip,
                    Toast.LENGTH_LONG);
            return;
        }
        String giftNumberS = mEtHorGiftCount.getText().toString();
        if (TextUtils.isEmpty(giftNumberS)) {
            ToastUtil.showToast(mContext.getApplicationContext(), R.string.gift_num_invalid,
                    Toast.LENGTH_LONG);
            return;
        }

        int giftNumber = 1;
        if (giftNumber == 0) {
            ToastUtil.showToast(mContext.getApplicationContext(), R.string.gift_num_invalid,
                    Toast.LENGTH_LONG);
            return;
        }
        int giftTtype = product.getCurrency_type();
        if (giftTtype == 1) {
            if (mCurrentUser.getProfile().getWbd() < (StringUtils.toDouble(product.getNeed_xd()) * giftNumber)) {
                ToastUtil.showToast(mContext.getApplicationContext(), "您的秀豆不足！", Toast.LENGTH_LONG);
                return;
            }
            // Resetting the input type to 0 returns the field to preset mode, so the next tap
            // opens the list again.
            AndroidUtils.hideKeyboard(mEtHorGiftCount);
            mEtHorGiftCount.setInputType(0);
            giveGift(product, giftNumber);
        } else if (giftTtype == 2) {
            if (mCurrentUser.getProfile().getYoubi() < (StringUtils.toDouble(product.getNeed_yb()) * giftNumber)) {
                ToastUtil.showToast(mContext.getApplicationContext(), "您的游币不足哦，赶快充值吧！",
                        Toast.LENGTH_LONG);
                return;
            }
            AndroidUtils.hideKeyboard(mEtHorGiftCount);
            mEtHorGiftCount.setInputType(0);
            giveGift(product, giftNumber);
        }
    }

    /**
     * This assumes a logged-in user. Its only caller here checks that first.
     */
    private void giveGift(Product gift, int num) {
        CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        int uid = user.getYsxUid();
        giveGiftToAnchor(uid, gift, num);
    }

    public void refreshYbXd() {
        CSProto.UserDetail mCurrentUser = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        if (mCurrentUser == null) {
            LogUtils.e("CurrentUser is null.");
            return;
        }
        // YB comes from getUserYouBi while XD comes from the profile's wbd.
        mTvHorMyYB.setText(mContext.getString(R.string.gift_my_yb, StringUtils.getShortString(mContext, AppEngine.getInstance().getLoginInfoManager().getUserYouBi())));
        mTvHorMyXD.setText(mContext.getString(R.string.gift_my_xd, StringUtils.getShortString(mContext, mCurrentUser.getProfile().getWbd())));
    }

    private void showHorControll() {
        // The bar slides in from one own width to the right over 300 ms. hideHorControll plays the
        // reverse. Neither changes visibility.
        Animation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(300);
        mLlHorControll.startAnimation(mShowAction);
    }

    private void hideHorControll() {
        Animation mHideAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHideAction.setDuration(300);
        mLlHorControll.startAnimation(mHideAction);
    }

    /**
     * 判断屏幕方向
     */
    public boolean isLandscapeScreen() {
        Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        // Any orientation other than landscape, including undefined, returns false.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    /**
     * 判断权限
     */
    public boolean isAdminRights() {
        // admin, owner and sa count as admin. The match is exact and case-sensitive, and null or
        // empty gives false.
        if (!TextUtils.isEmpty(mLoginUserAffiliation) && (mLoginUserAffiliation.equals(Affiliation.admin.toString()) || mLoginUserAffiliation.equals(Affiliation.owner.toString()) || mLoginUserAffiliation.equals(Affiliation.sa.toString()))) {
            return true;
        }
        return false;
    }

    private void showDialog(View v) {
        // The header popup is built once and reused on later calls.
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_player_header, null);
            int width = getWindowManager().getDefaultDisplay().getWidth();
            // The popup is a quarter of the display width, e.g. 1080px gives 270px.
            int popupWidth = (int) (width * 0.25);
            mPopupWindow = new PopupWindow(view, popupWidth, LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());

            reportTv = (TextView) view.findViewById(R.id.tv_report);
            mRelayTv = (TextView) view.findViewById(R.id.tv_relay);
            lineView1 = view.findViewById(R.id.view_line1);
            lineView2 = view.findViewById(R.id.view_line2);

            mRelayTv.setVisibility(View.GONE);

            mTvNetworkFeedback = (TextView) view.findViewById(R.id.tv_feedback_network);
            lineView3 = view.findViewById(R.id.view_line3);
            // The network feedback item shows only for video URLs with this rtmp prefix. It is
            // decided once, when the popup is built.
            if (mLiveInfo != null && mLiveInfo.getVideo_url().startsWith("rtmp://live-rtmp.streaming.example")) {
                mTvNetworkFeedback.setVisibility(View.VISIBLE);
                lineView3.setVisibility(View.VISIBLE);
            } else {
                mTvNetworkFeedback.setVisibility(View.GONE);
                lineView3.setVisibility(View.GONE);
            }
            backHomeTv = (TextView) view.findViewById(R.id.tv_back_home);
            backHomeTv.setOnClickListener(mPlayBtnClickListener);
            reportTv.setOnClickListener(mPlayBtnClickListener);
            mRelayTv.setOnClickListener(mPlayBtnClickListener);
            mTvNetworkFeedback.setOnClickListener(mPlayBtnClickListener);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
        }

        // The popup is offset from the top-right: 5dp and 46dp in landscape, 45dp and 35dp in
        // portrait.
        if (isLandscapeScreen()) {

            mPopupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, com.ixsatro.gameshow.tools.AndroidUtils.dip2px(mContext, 5.0F), com.ixsatro.gameshow.tools.AndroidUtils.dip2px(mContext, 46.0F));
        } else {
            mPopupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, com.ixsatro.gameshow.tools.AndroidUtils.dip2px(mContext, 45.0F), com.ixsatro.gameshow.tools.AndroidUtils.dip2px(mContext, 35.0F));
        }
        mPopupWindow.update();
        // Report and its divider are hidden only when the viewer's uid equals the anchor's. This
        // is recomputed on every show.
        CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        if (user != null) {
            if (mLiveInfo != null && user.getYsxUid() == StringUtils.toInt(mLiveInfo.getUid())) {
                reportTv.setVisibility(View.GONE);
                lineView1.setVisibility(View.GONE);
            } else {
                reportTv.setVisibility(View.VISIBLE);
                lineView1.setVisibility(View.VISIBLE);
            }
        } else {
            reportTv.setVisibility(View.VISIBLE);
            lineView1.setVisibility(View.VISIBLE);
        }
        lineView2.setVisibility(View.GONE);
    }

    @Override
    public void onDialogUnMute(String unMuteUserNick) {

    }

    public void onPopBlock(String blockUserNick) {

    }

    @Override
    public void onLoginRefresh(boolean isSuccess) {
        super.onLoginRefresh(isSuccess);
    }

    private void createChatRoom(LiveInfo info) {
        if (info != null) {
            copyLiveInfo(info);
            if (mConfig == null) {
                LogUtils.e("XMPP", "mConfig is null");
                return;
            }
            // The chat id is set and the "comming" tip is added before the service check, so the
            // tip appears even without a service.
            mMsgReceiver.setChatId(mConfig.getRoomId());
            mChatAdapter.addExtendMsg(createTipMsg("comming"));
            if (mXmppService == null) {
                LogUtils.e("XMPP", "mXmppService is null");
                return;
            }
            // The flag is set before login, so repeated calls log in once. Nothing here clears it.
            if (!isLoginXmpp) {
                LogUtils.v("XMPP", "login create room");
                isLoginXmpp = true;
                mXmppService.login(mConfig);
            }
        }
    }

    /**
     * Each call replaces mConfig. A user is attached only when logged in, and username and nick
     * both take the nickname.
     */
    private void copyLiveInfo(LiveInfo info) {
        if (info != null) {
            mConfig = new Config();
            mConfig.setDomain(info.getXmpp_domain());
            mConfig.setHost(info.getXmpp_server());
            mConfig.setPort(info.getXmpp_port());
            mConfig.setRoomDomain(info.getXmpp_room_domain());
            mConfig.setRoomId(info.getXmpp_live_chat_id());
            mConfig.setUsername(info.getXmpp_username());
            mConfig.setNick(info.getXmpp_nick());
            mConfig.setPassword(info.getXmpp_password());
            User user = new User();
            CSProto.UserDetail currentUer = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
            if (currentUer != null) {
                user.setLevel(String.valueOf(currentUer.getProfile().getLevel()));
                user.setUid(String.valueOf(currentUer.getYsxUid()));
                user.setUsername(currentUer.getProfile().getNickName());
                user.setNick(currentUer.getProfile().getNickName());
                user.setHeadimg(currentUer.getProfile().getPortraitUrl());
                mConfig.setUser(user);
            }
        }
    }

    /**
     * The tip message carries an empty Extend and only its type.
     */
    private DsExtendMsg createTipMsg(String type) {
        DsExtendMsg dsExtendMsg = new DsExtendMsg();
        Extend extend = new Extend();
        dsExtendMsg.setExtend(extend);
        dsExtendMsg.setType(type);
        return dsExtendMsg;
    }

    private void processChatMsg(String name, String body, String extend, long timestamp) {
        if (TextUtils.isEmpty(body))
            return;
        if (mDestory)
            return;
    }

    @Override
    protected void onPlayPause() {
        // A stopped player is restarted from the DNS-rewritten live URL. Otherwise the base class
        // handles the toggle.
        if (isActDestroy()) {
            return;
        }
        boolean stoped = isPlayerStoped();
        if (stoped) {
            if (mLiveInfo != null && !TextUtils.isEmpty(mLiveInfo.getVideo_url()) && mStreamingPlayer != null) {
                String url = addDnsIp(mLiveInfo.getVideo_url());
                mStreamingPlayer.play(url, true, mPlayerLogPath);
                LogUtils.i("LiveInfo", "mLiveUrl = " + url);
            }
        } else {
            super.onPlayPause();
        }
    }

    @Override
    public void onConnectionFailed() {
        super.onConnectionFailed();
        // Barrage is removed on failure, error and EOF.
        removeDanmaku();
        mCurrentPushStatus = 0;
    }

    @Override
    public void onPlaying() {
        super.onPlaying();
    }

    @Override
    public void onStoppedByError() {
        super.onStoppedByError();
        removeDanmaku();
        mCurrentPushStatus = 0;
    }

    @Override
    public void onStoppedByEOF() {
        super.onStoppedByEOF();
        removeDanmaku();
    }

    @Override
    public void onPlayTimeChanged(float currentTime) {
        super.onPlayTimeChanged(currentTime);
    }

}
