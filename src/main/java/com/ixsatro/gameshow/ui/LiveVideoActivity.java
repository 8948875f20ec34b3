package com.ixsatro.gameshow.ui;

import CSProtocol.CSProto;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ds.xmpp.Config;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ds.xmpp.extend.ds.DsXmppService;
import com.ds.xmpp.extend.ds.MessageReceiver;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.Controller;
import com.ixsatro.gameshow.GameShowService;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.ChatListAdapter;
import com.ixsatro.gameshow.adapter.HorGiftAdapter;
import com.ixsatro.gameshow.adapter.HotWordAdapter;
import com.ixsatro.gameshow.adapter.LiveChatAdapter;
import com.ixsatro.gameshow.adapter.LiveHorFunctionAdapter;
import com.ixsatro.gameshow.adapter.RankingAdapter;
import com.ixsatro.gameshow.gift.GiftAnimAdapter;
import com.ixsatro.gameshow.gift.GiftDialog;
import com.ixsatro.gameshow.gift.GiftManager;
import com.ixsatro.gameshow.gift.PopularityManager;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.HotWordsListResult;
import com.ixsatro.gameshow.http.rs.LiveInfoResult;
import com.ixsatro.gameshow.model.HotWords;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.model.XMPPConfigureInfo;
import com.ixsatro.gameshow.recycler.adapter.LiveAnchorVideoRecyclerAdapter;
import com.ixsatro.gameshow.refresh.YRecyclerView;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.tools.wordFilter.SensitiveWordFilter;
import com.ixsatro.gameshow.view.AutoScrollTextView;
import com.ixsatro.gameshow.view.NavigationLayout;
import com.ixsatro.gameshow.widget.LineGridView;
import com.ixsatro.gameshow.widget.LiveHouseAuthorityDialog;
import com.ixsatro.gameshow.widget.RatioFrameLayout;
import com.ixsatro.gameshow.widget.WithFousButton;
import java.util.ArrayList;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;
import net.erenxing.pullrefresh.RefreshableListView;

/**
 * The activity is its own listener for clicks, item clicks, handler messages, layout changes, the
 * service connection and UI events, as well as several adapter and dialog callbacks.
 */
public class LiveVideoActivity extends BasePlayerActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback, LiveHouseAuthorityDialog.AuthorityCallBack,
        LiveHorFunctionAdapter.FunctionItemCallBack, HorGiftAdapter.ChooseGiftCallBack, View.OnLayoutChangeListener, LiveChatAdapter.ChatItemNameClick, ServiceConnection, UIEventListener {

    /**
     * The integer codes from here down (1000, 1010, 2000, 3000 and 4000 to 4004) all have
     * different values. Keep them distinct so they can still be told apart when compared.
     */
    private static final int GET_ANCHOR_USER_LIST = 1000;
    private static final String TYPE_ERROR = "error";
    private static final String TYPE_JOIN_ERROR = "join_error";
    private static final String TYPE_COMMING = "comming";
    private static final int CHECK_LIVE_STATE = 1010;
    private static final int SEND_POPULARITY = 4000;
    private static final int CHECK_POPULARITY = 4001;
    private static final int LOCAL_POPULARITY = 4002;
    private static final int SERVER_POPULARITY = 4003;
    private static final int MAX_POPULARITY_ANIM = 50;
    private static final int SEA_STAR_ID = 39;
    private static final int SPIT_FROTH = 4004;
    /**
     * These codes (5, 6, 99, 101) must also stay distinct from one another.
     */
    private static final int LIVE_TO_RECHARGE = 5;
    private static final int LIVE_TO_OCTOPUS_LOGIN = 6;
    private static final int LIVE_TO_REPORT = 101;
    private static final int LIVE_TO_LOGIN = 99;
    /**
     * 1000 ms × 60 = 60,000 ms.
     */
    private static final int MINUTE = 1000 * 60;
    private static final String EXTRA_LIVE = "live";
    private static final int CHAT_SCROLL_NUM = 20;
    private static final int SEND_DANMAKU = 2000;

    private static final int CHAT_RECEIVED = 3000;

    private long mCurrentTime;

    private PopupWindow mPopupWindow;

    private TextView reportTv, backHomeTv;

    private ImageButton mMax;

    private TextView mRelayTv;

    private ImageButton mShareBtn;

    private FrameLayout mLiveRoomLayout;

    private LinearLayout mLiveOperateBarLayout;

    private RefreshableListView mRlvAnchorHonour;

    private SimpleDraweeView mSimpleDraweeView;

    private YRecyclerView mYRvAnchorHonour;

    private YRecyclerView mYRvAnchorVideo;

    private int mAnchorVideoPageSize;

    private LiveAnchorVideoRecyclerAdapter mAnchorVideoAdapter;

    private LinearLayout mVideoHeaderLayout;

    private RatioFrameLayout mVideoFrameLayout;

    private ListView mLvChat;

    private FrameLayout mFlContent;

    private LinearLayout mLlChatInput;

    private EditText mEtChat;

    private EditText mEtHorChat;

    private ImageButton mIBtnChatSend, mIbtnHorChatSend;

    private TextView mCatNameTv;

    private TextView mNickNameTv;

    private TextView mRoomRankTv;

    private ImageButton mTvRoomInfoHandle;

    private ImageButton mIbtnPlayerRotaten;

    private ImageButton mBarrageBtn;

    private ImageView mIvAnchorSex, mIvScrollBottom, mSexImg;

    private PopupWindow mAuthroityPop;

    private RelativeLayout mRlAnthroityLayer, mGiftContentView, mRlRoomInfo, mRlUSerItem, mFlChatViewWithInput;

    private LinearLayout ll_navigation;

    private Button mBtnBlock, mBtnGag, mBtnHotWord;

    private View mLlWithFous;

    private View mDivideView;

    private WithFousButton mWithFousButton;

    private DanmakuSurfaceView mDanmakuView;

    private DanmakuContext mDanmakuContext;

    private BaseDanmakuParser mParser;

    private DraweeController mDdraweeController;

    private ControllerListener controllerListener;

    private int mCurrentPushStatus;

    /**
     * Details of the last extend gift: time, count, id and hit tally. Each is zero until a gift is
     * recorded.
     */
    private long oldExtendGiftTime = 0;

    private int oldExtendGiftNum = 0;

    private int oldExtendGiftId = 0;

    private int extendGiftDoubleHit = 0;

    private int screenHeight = 0;

    private int keyHeight = 0;

    private Config mConfig;

    protected String mDomain;

    private String mLastContent;

    private String mLiveUrl;

    private int mCurrentLiveStatus;

    private LiveInfo mLiveInfo;

    protected ArrayList<HotWords> mHotWords;

    private PopupWindow mHotWordPop;

    private ListView mLvHotWords;

    private HotWordAdapter mHotWordAdapter;

    private HotWordPopDismissListener mDismissListener;

    private ImageView mVideoHeaderLeftImg;

    private ImageView mVideoHeaderRightImg;

    private TextView mRoomInfoTv;

    private ImageButton mIbtnHorFocus, mIbtnHorRotate, mIbtnHorGift, mIbtnHorShare, mIbtnHorBack, mIbtnHorBarrage, mIbtnHorMore, mIbtnLockScreen;

    private Button mBtnHorHotWord;

    boolean isHorLockScreen, isLockScreenShow;

    private TextView mTvHorTitle, mTvGiftTotal, mTvHorMyYB, mTvHorMyXD;

    private ProgressBar mHorWaitingBar;

    private FrameLayout mFlVerControl, mFlHorControl;

    private LineGridView mGvHorGift;

    private HorGiftAdapter mHorGiftAdapter;

    private Button mBtnHorYBRecharge, mBtnHorGive;

    private EditText mEtHorGiftCount;

    private RelativeLayout mRlHorTopControl;

    private LinearLayout mLlHorControll;

    private LinearLayout mLlHorGiftView;

    private LinearLayout mLlHorAuthorityView;

    private DsExtendMsg mExtendMsg;

    private ImageButton mIgbVerGift;

    private ImageButton mIgbVerManagement;

    private ImageButton mIbtnHorManager;

    private LiveHorFunctionAdapter mHorAuthorityAdapter;

    private ListView mLvHorAuthority;

    private TextView mNoAuthroityData;

    private LiveChatAdapter mLiveChatAdapter;

    NavigationLayout navigationLayout;

    private LinearLayout mLlPopBg;

    private int anchorHouseId;

    public int mCurrentPopularity;

    private PopularityManager mPopularityManager;

    private LinearLayout mLvGiftAnim;

    private AutoScrollTextView mTvVideoTitle;

    private ImageView headerImg;

    private TextView mFousCountTv;

    private int BITMAP_WIDTH = 18;

    private int BITMAP_HEIGHT = 18;

    private float DANMU_TEXT_SIZE = 10;

    private int DANMU_PADDING = 8;

    private int DANMU_PADDING_INNER = 7;

    private int DANMU_RADIUS = 11;

    private TextView mContentTv;

    private ImageView mAnchorHeadImg;

    private TextView mTvAnchorNick;

    private TextView mTvAnchorHouseId;

    private TextView mTvAnchorVideos;

    private ChatListAdapter mAdapter;

    private DisplayImageOptions mImageOptions;

    private boolean mGetAnchorUserListStoped;

    private boolean mDestory;

    private boolean mIsRoomAdmin;

    private LiveHouseAuthorityDialog mHouseAuthorityDialog;

    private GiftDialog mGiftDialog;

    private RankingAdapter mRankingAdapter;

    private Controller mController;

    private Handler mUIHandler;

    /**
     * Starts as true.
     */
    private boolean isInited = true;

    private long processTime;

    private String mSelectedUserName;

    private String deviceId;

    private View lineView1, lineView2, lineView3;

    private TextView mTvEmpty;

    /**
     * The four arrays below are parallel: entry i of each describes navigation tab i, so they must
     * keep the same length (three) and the same order.
     */
    private final int[] drawables = {R.drawable.live_room_icon, R.drawable.anchor_desc_icon, R.drawable.honour_icon};

    private final int[] shapes = {R.drawable.ll_line_bg_orange_shape, R.drawable.ll_line_bg_blue_shape, R.drawable.ll_line_bg_green_shape};

    private final int[] buttonTexts = {R.string.live_room_str, R.string.anchor_desc, R.string.live_honour_str};

    private final int[] ids = {R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3};

    private TextView mTvNetworkFeedback;

    private int mNavigationViewId;

    /**
     * Four animation resources, kept in this order.
     */
    private int[] hot_anim_list = {R.anim.octopus1, R.anim.octopus2, R.anim.octopus3, R.anim.octopus4};

    private int mCurrentAngle = 0;

    private boolean isSendContent = false;

    private LiveChatAdapter mChatAdapter;

    private MessageReceiver mMsgReceiver;
    private XMPPConfigureInfo mXmppInfo;

    private SensitiveWordFilter mSensitiveWordFilter;

    private GiftAnimAdapter mGiftAnimAdpater;

    private GiftManager mGiftManager;

    private DsXmppService mXmppService;

    private boolean mIsFirstConnect = false;

    private LiveVideoActivity.ConnectionChangeReceiver mConnectionReceiver;
    private LiveVideoActivity.AuthroityPopDismissListener mAuthroityDismissListener;

    private String mLoginUserAffiliation;

    private int mLoginUserId;

    private boolean isLoginXmpp;
    private CSProto.UserMiniInfo loginUser;

    private class AuthroityPopDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Restores always-scroll on the chat list when the authority popup closes, so the list
            // follows new messages to the bottom again.
            mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    }

    private class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 获得网络连接服务
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, so null and "not
            // available" are treated the same way.
            NetworkInfo info = connectMgr.getActiveNetworkInfo();
            if (info == null || !info.isAvailable()) {
                // On losing the network, the push status is reset to 0 and free gifts are cleared.
                // A reconnect does nothing here, so those values stay reset until other code sets
                // them again.
                mCurrentPushStatus = 0;
                mGiftManager.clearAllFreeGifts(mContext);
            }
        }

    }

    private class HotWordPopDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Resets the hot word button's right-hand drawable once its popup is gone.
            setBtnHotWordRightDraw(false, mBtnHotWord);
        }
    }


    private View.OnClickListener mPlayBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mVideoHeaderLeftImg) {
                finish();
            } else if (v == mVideoHeaderRightImg) {
                showDialog(mVideoHeaderRightImg);
            } else if (v == backHomeTv) {
                finish();
            } else if (v == reportTv) {
                if (mLiveInfo != null) {
                }
            } else if (v == mMax) {
                onMax();
            } else if (v == mRelayTv) {
                // relay is not handled here
            } else if (v == mBarrageBtn) {
                toBarrageControl();
            } else if (v == mTvNetworkFeedback) {
                GameShowService.reportNetwork(mContext, mDomain, anchorHouseId);
                // The popup may never have been created, hence the null check before dismissing
                // it.
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
            }
        }
    };

    private View.OnClickListener mHorPlayBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The keyboard is hidden before the controls are shown, so the overlay is not covered
            // by the input method.
            if (v == mFlHorControl) {
                AndroidUtils.hideKeyboard(mEtHorChat);
                showControls();
            } else if (v == mIbtnHorBack) {
                // In landscape, back returns to portrait instead of leaving the activity.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (v == mIbtnHorFocus) {
                // Focusing from the landscape bar reuses the portrait follow control's click
                // handler, so both orientations go through one code path.
                mLlWithFous.performClick();
            } else if (v == mIbtnHorShare) {
                toShareLive();
            } else if (v == mIbtnHorMore) {
                showDialog(mIbtnHorMore);
            } else if (v == mIbtnLockScreen) {
                // The field mirrors the button's selected state after the toggle. showControls
                // runs afterwards so the new lock state takes effect at once.
                boolean isLockScreen = mIbtnLockScreen.isSelected();
                mIbtnLockScreen.setSelected(!isLockScreen);
                isHorLockScreen = !isLockScreen;
                showControls();
            } else if (v == mIbtnHorGift) {
                // The gift panel only opens for a logged-in user, because the balances are read
                // from the login info.
                if (isLogined()) {
                    CSProto.UserDetail userDetail = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
                    mTvHorMyYB.setText(mContext.getString(R.string.gift_my_yb, StringUtils.getShortString(mContext, userDetail.getProfile().getYoubi())));
                    mTvHorMyXD.setText(mContext.getString(R.string.gift_my_xd, StringUtils.getShortString(mContext, userDetail.getProfile().getWbd())));

                    // The gift view and the authority view share one container and are never both
                    // visible. Each branch shows one and hides the other.
                    mLlHorGiftView.setVisibility(View.VISIBLE);
                    mLlHorAuthorityView.setVisibility(View.GONE);
                    mLlHorControll.setVisibility(View.VISIBLE);

                    // The container is enabled only while it is open. Its own click, handled in
                    // the mLlHorControll branch, closes it and disables it again.
                    mLlHorControll.setEnabled(true);
                    mEtHorGiftCount.requestFocus();
                    showHorControll();
                    showControls();
                }
            } else if (v == mIbtnHorManager) {
                if (isLogined()) {
                    mLlHorGiftView.setVisibility(View.GONE);
                    mLlHorAuthorityView.setVisibility(View.VISIBLE);

                    mLlHorControll.setVisibility(View.VISIBLE);

                    // The list is requested again every time the management panel opens, so it
                    // reflects the current state.
                    getObtainList();
                    mLlHorControll.setEnabled(true);
                    showHorControll();
                    showControls();
                }
            } else if (v == mIbtnHorRotate) {
                toRotateLive();
            } else if (v == mEtHorGiftCount) {
                showPopupWindow(v);
            } else if (v == mBtnHorHotWord) {
                if (isLogined())
                    showHotWordPop(v);
            } else if (v == mIbtnHorBarrage) {
                toBarrageControl();
            } else if (v == mLlHorControll) {
                // Closing the landscape panel resets the count to "1" and sets TYPE_NULL so the
                // count field stops raising the keyboard. A tap on that field then opens the count
                // popup (see the mEtHorGiftCount branch).
                AndroidUtils.hideKeyboard(mEtHorGiftCount);
                mLlHorControll.setEnabled(false);
                mEtHorGiftCount.setText("1");
                mEtHorGiftCount.setInputType(InputType.TYPE_NULL);
                mEtHorGiftCount.clearFocus();
                hideHorControll();
                mLlHorControll.setVisibility(View.GONE);

            } else if (v == mBtnHorYBRecharge) {
                // recharge is not handled here
            } else if (v == mBtnHorGive) {
                // This is the same count reset as closing the panel, but the panel stays visible
                // so more gifts can be sent.
                horGiveGift();
                mEtHorGiftCount.setText("1");
                mEtHorGiftCount.setInputType(InputType.TYPE_NULL);
                mEtHorGiftCount.clearFocus();
                AndroidUtils.hideKeyboard(mEtHorGiftCount);
            }
        }
    };

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendChatText();
            }
            // Returning false leaves the action unconsumed, so the editor's default handling for
            // the send action still runs after the message is sent.
            return false;
        }
    };

    /**
     * Delay in milliseconds, so 3500 means three and a half seconds.
     */
    private int mShowGiftTime = 3500;

    private TextWatcher mEtChatWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The selected state of the input and the send button follows whether any text is
            // present. Clearing the text deselects both.
            if (s.length() > 0) {
                mEtChat.setSelected(true);
                mIBtnChatSend.setSelected(true);
            } else {
                mEtChat.setSelected(false);
                mIBtnChatSend.setSelected(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {

            // Only spanned text is swapped for an empty string, which drops the reference to the
            // Spanned object and whatever its spans hold. Plain string text is left as it is.
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }

        }
    };

    /**
     * One callback instance is created with the activity and reused for every enter-house request.
     */
    private ResultCallback<LiveInfoResult> mEnterHouseResultCallback = new EnterHouseResultCallback();

    private ResultCallback<HotWordsListResult> mHotWordsResultCallback = new ResultCallback<HotWordsListResult>() {

        @Override
        public void onCallback(HotWordsListResult result) {
            // On success, the whole hot word list is replaced by the server's list. On failure,
            // the previous list is kept and only the message is shown.
            if (result.isSuccess()) {
                // The cast requires the result data to be an ArrayList. Any other List type fails
                // here at runtime.
                mHotWords = (ArrayList<HotWords>) result.getResult_data();
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Same bookkeeping as the extend gift fields, kept separately for gift nodes. Each starts at
     * zero.
     */
    private long oldGiftNodeTime = 0;

    private int oldGiftNodeNum = 0;

    private int oldGiftNodeId = 0;

    private int giftNodeDoubleHit = 0;

}
