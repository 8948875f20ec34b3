/*
 * Runs the live-room screen on top of the player base class. It plays the anchor's stream, joins
 * the room's XMPP chat through the bound DsXmppService, and shows chat and gifts as list rows and
 * as scrolling danmaku. Startup runs in a fixed order: onCreate binds the service and registers
 * receivers, initView builds both the portrait and landscape control layers, and initData enters
 * the house over HTTP. The entry callback then fills the screen, schedules a live-status check and
 * builds the chat config used for login. mUIHandler paces the screen: message 1000 polls house
 * info about once a minute, 1010 applies live and push status at most every two seconds, 2000
 * posts danmaku, and 4000/4001 drive popularity. Orientation changes swap which control layer is
 * shown and move the chat list and input between containers.
 */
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
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.ds.xmpp.extend.ds.Gift;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.User;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixsatro.gameshow.adapter.GiftNumDescAdapter;
import com.ixsatro.gameshow.demo.CenteredImageSpan;
import com.ixsatro.gameshow.demo.CircleDrawable;
import com.ixsatro.gameshow.http.rs.AnchorOnlineStatusResult;
import com.ixsatro.gameshow.http.rs.HouseInfoResult;
import com.ixsatro.gameshow.http.rs.RankingResultList;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.http.rs.UserResult;
import com.ixsatro.gameshow.http.rs.VideoResultList;
import com.ixsatro.gameshow.model.AnchorOnlineStatus;
import com.ixsatro.gameshow.model.ChatItem;
import com.ixsatro.gameshow.model.GiftNumberDesc;
import com.ixsatro.gameshow.model.HouseInfo;
import com.ixsatro.gameshow.model.LiveUser;
import com.ixsatro.gameshow.model.Product;
import com.ixsatro.gameshow.model.Ranking;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.GPreferencesUtils;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.tools.Util;
import com.ixsatro.gameshow.tools.wordFilter.FileRead;
import com.ixsatro.gameshow.widget.KeyboardListenRelativeLayout;
import com.ixsatro.gameshow.widget.MixTextBuilder;
import com.ixsatro.gameshow.widget.YSXDialogFragment;
import com.nineoldandroids.view.ViewHelper;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.umeng.analytics.MobclickAgent;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import net.erenxing.pullrefresh.OnRefreshListener;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/********************
 * 直播
 ********************/
/**
 * Live video player screen: chat, gifts, hot words, barrage and room management.
 */
public class LiveVideoActivity extends BasePlayerActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback, LiveHouseAuthorityDialog.AuthorityCallBack,
        LiveHorFunctionAdapter.FunctionItemCallBack, HorGiftAdapter.ChooseGiftCallBack, View.OnLayoutChangeListener, LiveChatAdapter.ChatItemNameClick, ServiceConnection, UIEventListener {

    /**
     * Handler code for the house-info poll. handleMessage, onPause, onResume and HouseInfoCallBack
     * use the value 1000 directly, so a different value has to be changed in all of those places
     * too.
     */
    private static final int GET_ANCHOR_USER_LIST = 1000;
    private static final String TYPE_ERROR = "error";
    private static final String TYPE_JOIN_ERROR = "join_error";
    /**
     * Type given to createTipMsg when the chat room is created, producing the arrival tip row.
     */
    private static final String TYPE_COMMING = "comming";
    /**
     * Handler code whose message carries is_live in arg1 and is_push in arg2. handleMessage
     * applies it through setVideoPlayThumb at most once every two seconds.
     */
    private static final int CHECK_LIVE_STATE = 1010;
    /**
     * Handler code that reports the popularity amount used so far to the server and, on success,
     * tells PopularityManager how much was sent.
     */
    private static final int SEND_POPULARITY = 4000;
    /**
     * Handler code that re-runs checkPopularity. checkPopularity posts it again two seconds later
     * while popularity is still available, which forms a repeating check that onPause removes.
     */
    private static final int CHECK_POPULARITY = 4001;
    /**
     * Handler code that HouseInfoCallBack removes before it queues new popularity animations.
     */
    private static final int LOCAL_POPULARITY = 4002;
    /**
     * Handler code queued by addHotAnim, one message for each popularity point to animate.
     */
    private static final int SERVER_POPULARITY = 4003;
    /**
     * Upper bound on the animation messages queued per house-info update. HouseInfoCallBack caps
     * the popularity gain at 50.
     */
    private static final int MAX_POPULARITY_ANIM = 50;
    /**
     * Product id of the gift that plays as the full animated image in mSimpleDraweeView, in
     * addition to its danmaku.
     */
    private static final int SEA_STAR_ID = 39;
    /**
     * Handler code sent when mAnimListener sees an animation end. NavigationListener removes
     * pending ones when the user leaves the room tab.
     */
    private static final int SPIT_FROTH = 4004;
    /**
     * Request codes matched in onActivityResult. Codes 99, 101 and 6 re-run initData on RESULT_OK,
     * and code 5 takes no action.
     */
    private static final int LIVE_TO_RECHARGE = 5;
    private static final int LIVE_TO_OCTOPUS_LOGIN = 6;
    private static final int LIVE_TO_REPORT = 101;
    private static final int LIVE_TO_LOGIN = 99;
    private static final int MINUTE = 1000 * 60;
    /**
     * Intent extra key under which active() stores the LiveInfo and from which onCreate reads it
     * back.
     */
    private static final String EXTRA_LIVE = "live";
    /**
     * Threshold of rows below the first visible one for showing the jump-to-bottom button. The
     * chat scroll listener also uses 20.
     */
    private static final int CHAT_SCROLL_NUM = 20;
    /**
     * Handler code whose Message.obj is a SendDanmakuInfo. handleMessage turns it into a danmaku
     * through sendDanmaku.
     */
    private static final int SEND_DANMAKU = 2000;

    /**
     * Handler code whose Message.obj is a ChatItem, passed to processChatMsg.
     */
    private static final int CHAT_RECEIVED = 3000;

    /**
     * Wall-clock time of the last house-info request. HouseInfoCallBack uses it to space requests
     * one minute apart, counted from the request rather than the response.
     */
    private long mCurrentTime;

    /**
     * Shared by the header menu built in showDialog and the gift-count list built in
     * showPopupWindow. Each replaces the other, so showDialog checks the content view before
     * reusing it, and onDestroy dismisses whichever one is current.
     */
    private PopupWindow mPopupWindow;

    private TextView reportTv, backHomeTv;

    private ImageButton mMax;

    private TextView mRelayTv;

    private ImageButton mShareBtn;//分享按钮

    // 房间
    private FrameLayout mLiveRoomLayout;

    private LinearLayout mLiveOperateBarLayout;

    private RefreshableListView mRlvAnchorHonour;

    private SimpleDraweeView mSimpleDraweeView;

    private YRecyclerView mYRvAnchorHonour;

    private YRecyclerView mYRvAnchorVideo;

    /**
     * Zero-based page index for the anchor's video list. Pull-down resets it to 0, pull-up adds
     * one, and a failed later page steps it back.
     */
    private int mAnchorVideoPageSize;

    private LiveAnchorVideoRecyclerAdapter mAnchorVideoAdapter;

    private LinearLayout mVideoHeaderLayout;

    private RatioFrameLayout mVideoFrameLayout;

    private ListView mLvChat;

    private FrameLayout mFlContent;

    /* 聊天 */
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

    // ///////////////////////弹幕///////////////
    private DanmakuSurfaceView mDanmakuView;

    private DanmakuContext mDanmakuContext;

    private BaseDanmakuParser mParser;

    /**
     * Fresco controller that plays the animated drawable for the special gift. Its listener hides
     * the view again after mShowGiftTime.
     */
    private DraweeController mDdraweeController;

    private ControllerListener controllerListener;

    /**
     * Last is_push value applied by setVideoPlayThumb. Network loss, pause and playback failure
     * set it to 0, so the next status message counts as a change and playback is retried instead
     * of skipped.
     */
    private int mCurrentPushStatus;

    /**
     * Combo-counter state for gifts that arrive as Gift objects: the time, count and id of the
     * previous gift, plus the current streak length.
     */
    private long oldExtendGiftTime = 0;

    private int oldExtendGiftNum = 0;

    private int oldExtendGiftId = 0;

    private int extendGiftDoubleHit = 0;

    /**
     * Screen height read in initView. keyHeight is a third of it and is the smallest bottom shift
     * that onLayoutChange reads as the keyboard opening or closing.
     */
    private int screenHeight = 0; //屏幕高度

    private int keyHeight = 0;

    /**
     * XMPP connection settings that copyLiveInfo builds from the house entry result. The field is
     * null until then, and sendChat, createChatRoom and onServiceConnected all check it before
     * use.
     */
    private Config mConfig;

    /**
     * Server domain reported by the player on connect. It is sent along with network feedback.
     */
    protected String mDomain;

    /**
     * Text of the last chat message handed to the service. sendChat refuses an identical message.
     */
    private String mLastContent;

    /**
     * Stream URL after addDnsIp. refreshData only fills it when it is empty, so once set, the URL
     * from the intent stays in use.
     */
    private String mLiveUrl;

    /**
     * Last is_live value applied by setVideoPlayThumb. It starts at 0.
     */
    private int mCurrentLiveStatus;

    // 直播信息
    private LiveInfo mLiveInfo;

    /**
     * Hot-word list from the server. It stays null until mHotWordsResultCallback succeeds, and
     * showHotWordPop passes whatever it holds to the adapter.
     */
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

    /**
     * isHorLockScreen mirrors the selected state of the landscape lock button. While it is set,
     * showControls keeps the landscape control layer hidden and onBackPressed refuses to leave.
     */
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

    /**
     * Most recent message from the XMPP receiver, read through the rest of onExtendMsgReceived.
     */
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

    //主播当前人气值
    public int mCurrentPopularity;

    private PopularityManager mPopularityManager;

    private LinearLayout mLvGiftAnim;

    private AutoScrollTextView mTvVideoTitle;

    private ImageView headerImg;//主播头像

    private TextView mFousCountTv;

    /**
     * Danmaku drawing sizes, held in dp (the text size in sp) until setSize rewrites them in
     * pixels on first use.
     */
    private int BITMAP_WIDTH = 18;

    private int BITMAP_HEIGHT = 18;

    private float DANMU_TEXT_SIZE = 10;

    private int DANMU_PADDING = 8;

    private int DANMU_PADDING_INNER = 7;

    private int DANMU_RADIUS = 11;

    /**
     * Guards setSize so the dp-to-pixel conversion runs only once. A second run would scale values
     * that are already in pixels.
     */
    private boolean mSizeConverted;

    private TextView mContentTv;

    private ImageView mAnchorHeadImg;

    private TextView mTvAnchorNick;

    private TextView mTvAnchorHouseId;

    private TextView mTvAnchorVideos;

    /**
     * Chat list adapter that receives the system rows written when entering the house fails. The
     * list view itself is bound to mChatAdapter.
     */
    private ChatListAdapter mAdapter;

    private DisplayImageOptions mImageOptions;

    /**
     * True between onPause and onResume. The house-info poll checks it both before sending a
     * request and before rescheduling.
     */
    private boolean mGetAnchorUserListStoped;

    /**
     * Set at the start of onDestroy. Handler messages, callbacks and the danmaku methods return
     * early once it is true.
     */
    private boolean mDestory;

	/**
	 * Whether the user holds an admin, sa or owner affiliation, as last set by refreshAdminUI. The
	 * keyboard listener uses it to restore the management button.
	 */
	private boolean mIsRoomAdmin = false;

    private LiveHouseAuthorityDialog mHouseAuthorityDialog;

    private GiftDialog mGiftDialog;

    private RankingAdapter mRankingAdapter;

    private Controller mController;

    private Handler mUIHandler;

    /**
     * False only after a pause that happened with no player, until the next onResume. While it is
     * false, setVideoPlayThumb does not start playback for a stream that is live and pushing.
     */
    private boolean isInited = true;

    /**
     * Time the last live-status message was applied. Messages that arrive less than two seconds
     * later are dropped.
     */
    private long processTime;

    private String mSelectedUserName;

    private String deviceId;

    private View lineView1, lineView2, lineView3;

    private TextView mTvEmpty;

    /**
     * Parallel arrays for the three navigation tabs: icon, background shape, label and view id
     * share an index, and index 0 is the live-room tab.
     */
    private final int[] drawables = {R.drawable.live_room_icon, R.drawable.anchor_desc_icon, R.drawable.honour_icon};

    private final int[] shapes = {R.drawable.ll_line_bg_orange_shape, R.drawable.ll_line_bg_blue_shape, R.drawable.ll_line_bg_green_shape};

    private final int[] buttonTexts = {R.string.live_room_str, R.string.anchor_desc, R.string.live_honour_str};

    // 导航的节点
    private final int[] ids = {R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3};

    private TextView mTvNetworkFeedback;

	/**主播状态栏*/
	private int mNavigationViewId;

    private int[] hot_anim_list = {R.anim.octopus1, R.anim.octopus2, R.anim.octopus3, R.anim.octopus4};

    /**
     * Rotation applied to the player, in degrees, stepped by toRotateLive.
     */
    private int mCurrentAngle = 0;

    private boolean isSendContent = false;

    /**
     * Adapter bound to mLvChat. Every XMPP message that passes the receiver's checks is appended
     * here.
     */
    private LiveChatAdapter mChatAdapter;

    private MessageReceiver mMsgReceiver;
    /**
     * When set, the chat ids carried by local broadcasts are compared with its chat id, and
     * broadcasts for other ids are only logged.
     */
    private XMPPConfigureInfo mXmppInfo;

    /**
     * Built once by initWordFilter from the word list that FileRead returns. It masks incoming
     * chat text and is also handed to the chat adapter.
     */
    private SensitiveWordFilter mSensitiveWordFilter;

    /**
     * Shows the combo animation rows inside mLvGiftAnim.
     */
    private GiftAnimAdapter mGiftAnimAdpater;

    //XD道具
    private GiftManager mGiftManager;

    //XMPP
    private DsXmppService mXmppService;

    private boolean mIsFirstConnect = false;

    private LiveVideoActivity.ConnectionChangeReceiver mConnectionReceiver;
    private LiveVideoActivity.AuthroityPopDismissListener mAuthroityDismissListener;

    /**
     * Name of the user's affiliation as last set by refreshAdminUI. isAdminRights compares it by
     * name.
     */
    private String mLoginUserAffiliation;

    /**
     * Logged-in user id used in house requests, or 0 when nobody is logged in.
     */
    private int mLoginUserId;

    /**
     * Set just before mXmppService.login is called, so createChatRoom and onServiceConnected,
     * whichever runs second, do not log in twice. It is cleared when the login event requires
     * leaving the current session.
     */
    private boolean isLoginXmpp;
    //登录的用户信息
    private CSProto.UserMiniInfo loginUser;

    /**
     * Turns chat auto-scroll back on when the authority popup closes. Both show methods turn it
     * off while the popup points at a chat row.
     */
    private class AuthroityPopDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    }

    /**
     * Listens for connectivity broadcasts. When no network is active, it resets the push status so
     * the next status message restarts playback, and it clears the free gifts held by GiftManager.
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 获得网络连接服务
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectMgr.getActiveNetworkInfo();
            if (info == null || !info.isAvailable()) {
                mCurrentPushStatus = 0;
                mGiftManager.clearAllFreeGifts(mContext);
            }
        }

    }

    /**
     * Puts the closed-arrow icon back on the hot-word button whenever the popup goes away, by any
     * path.
     */
    private class HotWordPopDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setBtnHotWordRightDraw(false, mBtnHotWord);
        }
    }

    /**
     * Handles the portrait header, the header menu items and the barrage button. The back button
     * and the back-home item both finish the activity. The network-feedback item sends the player
     * domain and house id and then closes the menu.
     */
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
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
            }
        }
    };

    /**
     * Handles every landscape control. A click on the control layer itself hides the keyboard and
     * toggles the controls. The gift and manager buttons slide in the side panel with one of its
     * two views showing.
     */
    private View.OnClickListener mHorPlayBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mFlHorControl) {
                AndroidUtils.hideKeyboard(mEtHorChat);
                showControls();
            } else if (v == mIbtnHorBack) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (v == mIbtnHorFocus) {
                mLlWithFous.performClick();
            } else if (v == mIbtnHorShare) {
                toShareLive();
            } else if (v == mIbtnHorMore) {
                showDialog(mIbtnHorMore);
            } else if (v == mIbtnLockScreen) {
                // The lock button's selected state is the lock flag. showControls then applies
                // that flag to decide which landscape controls are visible.
                boolean isLockScreen = mIbtnLockScreen.isSelected();
                mIbtnLockScreen.setSelected(!isLockScreen);
                isHorLockScreen = !isLockScreen;
                showControls();
            } else if (v == mIbtnHorGift) {
                // Balances are read from the logged-in user's profile each time the panel opens,
                // so they include any local deductions made by earlier gifts.
                if (isLogined()) {
                    CSProto.UserDetail userDetail = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
                    mTvHorMyYB.setText(mContext.getString(R.string.gift_my_yb, StringUtils.getShortString(mContext, userDetail.getProfile().getYoubi())));
                    mTvHorMyXD.setText(mContext.getString(R.string.gift_my_xd, StringUtils.getShortString(mContext, userDetail.getProfile().getWbd())));

                    mLlHorGiftView.setVisibility(View.VISIBLE);
                    mLlHorAuthorityView.setVisibility(View.GONE);
                    mLlHorControll.setVisibility(View.VISIBLE);

                    // The panel is enabled while it is open. A click on the panel itself lands in
                    // the branch further down, which closes it.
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
                // The count is reset after every give attempt, including attempts that horGiveGift
                // refused.
                horGiveGift();
                mEtHorGiftCount.setText("1");
                mEtHorGiftCount.setInputType(InputType.TYPE_NULL);
                mEtHorGiftCount.clearFocus();
                AndroidUtils.hideKeyboard(mEtHorGiftCount);
            }
        }
    };

    /**
     * Sends the chat on the IME send action. Returning false lets the default handling run as
     * well.
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendChatText();
            }
            return false;
        }
    };

    /**
     * Milliseconds the special gift animation stays on screen. It is set from the gift product's
     * gift_interval_time in seconds, so 4 becomes 4000.
     */
    private int mShowGiftTime = 3500;

    /**
     * Marks the portrait input and send button as selected while the field has text, which
     * switches their styling.
     */
    private TextWatcher mEtChatWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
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

    /**
     * Danmaku cache callbacks. releaseResource swaps spanned text for an empty string, so a
     * finished danmaku no longer holds its spans, including image spans.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {

            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }

        }
    };

    private ResultCallback<LiveInfoResult> mEnterHouseResultCallback = new EnterHouseResultCallback();

    /**
     * Stores the hot words on success. On failure it shows the server message and keeps the
     * previous list.
     */
    private ResultCallback<HotWordsListResult> mHotWordsResultCallback = new ResultCallback<HotWordsListResult>() {

        @Override
        public void onCallback(HotWordsListResult result) {
            if (result.isSuccess()) {
                mHotWords = (ArrayList<HotWords>) result.getResult_data();
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Combo-counter state for gifts encoded in the message's gift node string, kept separate from
     * the Gift-object counter.
     */
    private long oldGiftNodeTime = 0;

    private int oldGiftNodeNum = 0;

    private int oldGiftNodeId = 0;

    private int giftNodeDoubleHit = 0;

    /**
     * Payload of a 2000 handler message: sender name, text, optional image URL, combo count and
     * whether the item is a gift.
     */
    private static class SendDanmakuInfo {
        String imgUrl;
        String name;
        String text;
        int doublehit;
        boolean isGift;
    }

    /**
     * Receives local broadcasts for chat messages and permission changes, and ignores intents
     * without a value extra. When mXmppInfo is set, messages for another chat id are only logged.
     * The rest become a danmaku posted through the handler.
     */
    private BroadcastReceiver mChatMessageUpdated = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent.hasExtra("value")) {
                if ("com.ixsatro.gameshow.chat.message.update".equals(action)) {
                    ChatItem item = (ChatItem) intent.getSerializableExtra("value");
                    if (mXmppInfo != null && !mXmppInfo.getXmpp_live_chat_id().equals(item.chatId)) {
                        LogUtils.d("XMPP", "message : getted chatId doesn't equal Info.live_chat_id");
                    } else {
                        Message danmakuMsg = new Message();
                        SendDanmakuInfo danmakuInfo = new SendDanmakuInfo();
                        danmakuInfo.name = item.name;
                        danmakuInfo.imgUrl = null;
                        danmakuInfo.doublehit = 0;
                        // a gift addressed to an anchor is announced to everyone
                        boolean notify = !TextUtils.isEmpty(item.anchorName);
                        // Types 2, 4 and 8 are gifts. Every other type is shown as its plain
                        // content.
                        if (item.type != 2 && item.type != 4 && item.type != 8) {
                            danmakuInfo.isGift = false;
                            danmakuInfo.text = item.content;
                        } else {
                            // For a known product, the second lookup block below overwrites extend
                            // with the from-user wording whenever GiftManager holds a context, so
                            // the to-all wording survives only when it holds none. An unknown
                            // product leaves extend empty.
                            Product giftProduct = mGiftManager.getProduct(item.productId);
                            danmakuInfo.isGift = true;
                            if (giftProduct != null) {
                                if (notify) {
                                    item.extend = mContext.getString(R.string.gift_send_to_all, " ", item.anchorName,
                                            item.quantity, giftProduct.getName());
                                } else {
                                    item.extend = mContext.getString(R.string.gift_send_from_user, " ", item.quantity,
                                            giftProduct.getName());
                                }
                                item.imgUrl = giftProduct.getImage();
                            } else {
                                item.extend = "";
                            }
                            int giftId = item.productId;
                            Product product = mGiftManager.getProduct(giftId);
                            if (product != null) {
                                item.type = 8;
                                item.imgUrl = product.getImage();
                                item.productId = giftId;
                                if (item.productId == 39) {
                                    mShowGiftTime = giftProduct.getGift_interval_time() * 1000;
                                }
                                if (item.productId == 39 && mSimpleDraweeView.getVisibility() == View.GONE) {
                                    mSimpleDraweeView.setVisibility(View.VISIBLE);
                                    mSimpleDraweeView.setController(mDdraweeController);
                                }
                                if (mGiftManager.mContext != null) {
                                    item.extend = mGiftManager.mContext.getString(R.string.gift_send_from_user, " ",
                                            item.quantity, product.getName());
                                }
                                danmakuInfo.imgUrl = item.imgUrl;
                            }
                            // The combo animation runs when the sender has sent the same gift more
                            // than once in a row, or when the gift names an anchor.
                            if (item.currentDoubleHit > 1 || notify) {
                                mGiftAnimAdpater.doubleHit(item);
                            }
                            danmakuInfo.text = item.extend;
                            danmakuInfo.doublehit = item.currentDoubleHit;
                        }
                        // Empty text produces no danmaku at all, for example for a gift whose
                        // product is unknown.
                        if (!TextUtils.isEmpty(danmakuInfo.text)) {
                            danmakuMsg.obj = danmakuInfo;
                            danmakuMsg.what = 2000;
                            // Posting through mUIHandler runs sendDanmaku on the thread that
                            // created the handler in onCreate, after a 10 ms delay.
                            mUIHandler.sendMessageDelayed(danmakuMsg, 10L);
                        }
                    }
                } else if ("com.ixsatro.gameshow.chat.permission.update".equals(action)) {
                    String chatId = intent.getStringExtra("chatId");
                    if (mXmppInfo != null && mXmppInfo.getXmpp_live_chat_id().equals(chatId)) {
                        // Affiliation.valueOf throws IllegalArgumentException for a name that is
                        // not an enum constant, and NullPointerException when the value extra is
                        // null.
                        Affiliation affiliation = Affiliation.valueOf(intent.getStringExtra("value"));
                        refreshAdminUI(affiliation);
                    } else {
                        LogUtils.d("XMPP", "permission : getted chatId doesn't equal Info.live_chat_id");
                    }
                }
            }
        }
    };
    private View.OnClickListener mNavigationListener = new NavigationListener();
    private ResultCallback<HouseInfoResult> mHouseInfoCallBack = new HouseInfoCallBack();
    /**
     * Posts the 4004 code when an animation ends, unless the activity is being destroyed.
     */
    private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!mDestory) {
                mUIHandler.sendEmptyMessage(4004);
            }
        }
    };

    /**
     * Starts this screen with the LiveInfo serialized under the "live" extra. onCreate reads that
     * extra without a null check, so callers are expected to start the screen through this method.
     */
    public static void active(Context context, LiveInfo liveInfo) {
        Intent intent = new Intent(context, LiveVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("live", liveInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Subscribes to app events 1016 and 1084, which handleUIEvent processes. unRegisterEvent in
     * onDestroy removes both, so the engine keeps no reference to a finished activity.
     */
    private void registerEvent() {
        AppEngine.getInstance().getEventController().addUIEventListener(1016, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1084, this);
    }

    private void unRegisterEvent() {
        AppEngine.getInstance().getEventController().removeUIEventListener(1016, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1084, this);
    }
    @Override
    protected int getMainLayout() {
        return R.layout.activity_live_video;
    }

    /**
     * Order matters here. GiftManager must exist before initView, because the landscape gift grid
     * and the chat adapter read it. mLiveInfo must be read before initView, because the video
     * header and the authority popup dereference it. initData comes after initView, since it
     * writes to views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding with BIND_AUTO_CREATE creates the XMPP service if needed. onServiceConnected
        // arrives later and may be the call that logs in.
        Intent intent = new Intent(this, DsXmppService.class);
        bindService(intent, this, Context.BIND_AUTO_CREATE);
        initWordFilter(getApplicationContext());
        registerEvent();
        // When the animated image finishes loading, its animation starts and a delayed task stops
        // it and hides the view after mShowGiftTime. A non-animated image is left as it is.
        controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable final Animatable anim) {
                if (anim != null) {
                    // play the animation, then hide the view after mShowGiftTime
                    anim.start();
                    mUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            anim.stop();
                            mSimpleDraweeView.setVisibility(View.GONE);
                        }
                    }, mShowGiftTime);

                }
            }
        };
        // Built once and reused each time the special gift arrives. Setting it on the view again
        // triggers a new load and so a new animation.
        mDdraweeController = Fresco.newDraweeControllerBuilder().setUri(Uri.parse( "res://drawable/" + R.drawable.sea_star))
                .setControllerListener(controllerListener).build();
        mDestory = false;
        setIsLive(true);
        mUIHandler = new Handler(this);
        mGiftManager = new GiftManager(this);
        // mRequest comes from the base class and has to be set before loadData fetches the gift
        // list.
        mGiftManager.setRequest(mRequest);
        mGiftManager.loadData();
        mPopularityManager = new PopularityManager();
        mPopularityManager.load();
        mConnectionReceiver = new ConnectionChangeReceiver();
        // Connectivity changes are registered with the context, chat updates through
        // LocalBroadcastManager. onDestroy unregisters each one with the matching manager.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectionReceiver, intentFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixsatro.gameshow.chat.message.update");
        filter.addAction("com.ixsatro.gameshow.chat.permission.update");
        LocalBroadcastManager.getInstance(this).registerReceiver(mChatMessageUpdated, filter);

        mLiveInfo = ((LiveInfo)getIntent().getSerializableExtra("live"));
        anchorHouseId = mLiveInfo.getAnchor_house_id();
        mController = Controller.getInstance(getApplicationContext());
        // The stream URL goes through addDnsIp so that a stored DNS override applies before the
        // first play.
        mLiveUrl = addDnsIp(mLiveInfo.getVideo_url());
        mImageOptions = ImageUtils.getHeaderImgOptions(com.ixsatro.gameshow.tools.AndroidUtils.dip2px(mContext,25.0F));
        initView();
        // Requests the user's balance only when a user is logged in. The result goes to the
        // engine's common handler.
        if (AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null)
            HttpHelper.getUserYoubi(AppEngine.getInstance().getCommonHandler(),this
                    ,AppEngine.getInstance().getLoginInfoManager().getUserInfos().getYsxUid());

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null); // 把Activity的background Drawable设为空

        initMsgReceiver();

        // Assumes the stream is live and pushing so playback can start at once. Both status fields
        // start at 0, so this pair counts as a change and is not skipped.
        if (!TextUtils.isEmpty(mLiveUrl)) {
            setVideoPlayThumb(1,1);
        }


        initData();
        mGiftManager.clearAllFreeGifts(mContext);

    }

    /**
     * Builds the receiver for XMPP broadcasts. Each message's sender name is the extend user's
     * nick, falling back to the message uuid. The message then goes to one of three danmaku paths
     * and, unless it is dropped, to the chat list.
     */
    private void initMsgReceiver() {
        mMsgReceiver = new MessageReceiver() {

            @Override
            protected void onExtendMsgReceived(String chatId, DsExtendMsg extendMsg) {
                super.onExtendMsgReceived(chatId, extendMsg);
                mExtendMsg = extendMsg;
                String nick = "";
                Extend extend = mExtendMsg.getExtend();
                if (extend != null) {
                    User user = extend.getUser();
                    if (user != null)
                        nick = user.getNick();
                    else
                        nick = mExtendMsg.getUuid();
                } else {
                    nick = mExtendMsg.getUuid();
                }
                Affiliation affiliation = mExtendMsg.getAffiliation();
                CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
                // A message carrying the logged-in user's own nickname also carries that user's
                // affiliation, which updates the chat input and the management buttons.
                if(!TextUtils.isEmpty(nick) && user != null && nick.equals(user.getProfile().getNickName())){
                    refreshAdminUI(affiliation);
                }

                // A message without any name only produces a toast, and only when its type is
                // reconnecting and the screen is landscape. It is still added to the chat list
                // below.
                if (TextUtils.isEmpty(nick)) {
                    String type = mExtendMsg.getType();
                    if (!TextUtils.isEmpty(type) && type.equals("reconnecting") && isLandscapeScreen()) {
                        ToastUtil.showToast(getApplicationContext(), "系统提示：连接聊天室失败,无法发送聊天消息.",Toast.LENGTH_SHORT);
                    }
                } else {
                    if (extend != null) {
                        String type = mExtendMsg.getType();
                        boolean myself = mExtendMsg.isMyself();
                        // Arrival notices from outcast users other than the current user are
                        // dropped before they reach the chat list.
                        if (!TextUtils.isEmpty(type) && type.equals("comes")
                                && Affiliation.outcast == affiliation) {
                            if(!myself) {
                                LogUtils.i("test", "the user is outcast and nick is " + nick);
                                return;
                            }

                        }
                        // A Gift message goes to the combo path, any other message type shows its
                        // body, and a message with no msg node falls back to parsing the gift node
                        // string.
                        Msg msg = extend.getMsg();
                        if (msg != null) {
                            if (msg instanceof Gift) {
                                Gift gift = (Gift) msg;
                                sendDanmuWithExtendGift(nick, gift, mExtendMsg);
                            } else {
                                String extendString = mExtendMsg.getBody();
                                sendDanmuWithChatBody(nick, extendString);
                            }
                        } else {
                            sendDanmuWithGiftNode(nick, mExtendMsg);
                        }
                    } else {
                        sendDanmuWithGiftNode(nick, mExtendMsg);
                    }
                }
                // Every message that was not returned early is appended, and the list jumps to its
                // last row.
                mChatAdapter.addExtendMsg(mExtendMsg);

                mLvChat.setSelection(mLvChat.getCount() - 1);

            }
        };
        registerReceiver(mMsgReceiver,new IntentFilter("com.ds.xmpplib.MessgeReceiver"));
    }

    /**
     * Starts the special gift animation when needed, updates the combo counter, runs the combo
     * animation on repeated hits and posts a gift danmaku. A repeat is the same id and count
     * within 3000 ms of the previous gift. For example, id 5 ×10 at t=1000 and again at t=2500
     * gives a streak of 2, and a third at t=6000 (3500 ms later) starts over at 1.
     */
    private void sendDanmuWithExtendGift(String nick, Gift gift, DsExtendMsg dsExtendMsg) {
        int giftId = gift.getId();
        int giftNum = gift.getNum();
        long currentTime = dsExtendMsg.getTime();
        Product giftProduct = mGiftManager.getProduct(giftId);
        LogUtils.e("test","1  giftId = " + giftId + ", visible = "+ mSimpleDraweeView.getVisibility() );
        LogUtils.e("test","1  giftId == SEA_STAR_ID ? " + (giftId == 39));
        LogUtils.e("test","1  mSimpleDraweeView.getVisibility() == View.GONE ? " + (mSimpleDraweeView.getVisibility() == View.GONE));
        // 39 is the sea star gift, shown as a full animation
        if (giftId == 39 && mSimpleDraweeView.getVisibility() == View.GONE) {
            if (giftProduct != null) {
                mShowGiftTime = giftProduct.getGift_interval_time() * 1000;
            }
            LogUtils.e("test","1  mShowGiftTime = " + mShowGiftTime);
            mSimpleDraweeView.setVisibility(View.VISIBLE);
            LogUtils.e("test","1 visible = " + mSimpleDraweeView.getVisibility());
            mSimpleDraweeView.setController(mDdraweeController);
            mSimpleDraweeView.bringToFront();
        }

        // same gift and count within 3 seconds counts as a combo
        if (currentTime - oldExtendGiftTime < 3000L && oldExtendGiftNum == giftNum && oldExtendGiftId == giftId) {
            extendGiftDoubleHit++;
        } else {
            extendGiftDoubleHit = 1;
        }
        // The previous-gift fields are updated on every gift, so the 3000 ms window is measured
        // from the last gift, not from the start of the streak.
        oldExtendGiftTime = currentTime;
        oldExtendGiftNum = giftNum;
        oldExtendGiftId = giftId;
        dsExtendMsg.setDoubleHit(extendGiftDoubleHit);
        ChatItem item = new ChatItem();
        item.productId = giftId;
        item.imgUrl = giftProduct != null ? giftProduct.getImage() : null;
        item.timestamp = currentTime;
        item.name = nick;
        item.quantity = gift.getNum();
        item.currentDoubleHit = extendGiftDoubleHit;
        item.mine = 0;
        item.type = 8;
        item.extend = getString(R.string.gift_send_to_anchor,item.quantity);
        String extendString = null;
        if (giftProduct != null) {
            extendString = mContext.getString(R.string.gift_send_from_user, " ", item.quantity, giftProduct.getName());
        }

        // The streak number and the combo word are appended only from the second hit on.
        if (extendGiftDoubleHit > 1) {
            mGiftAnimAdpater.doubleHit(item);
            extendString = extendString + extendGiftDoubleHit + "连击";
        }

        // Posted as a gift danmaku, so sendDanmaku puts the nickname in front of the text.
        sendDanmaku(nick, extendString, true);
    }

    private void sendDanmuWithGiftNode(String nick, DsExtendMsg dsExtendMsg) {
        long currentTime = dsExtendMsg.getTime();

        String body = dsExtendMsg.getBody();
        String extendString = null;
        String giftNode = dsExtendMsg.getGift();
        if (!TextUtils.isEmpty(giftNode)) {
            // gift node format: #@gift_<id>_<num>_@#
            if (giftNode.startsWith("#@gift_") && giftNode.endsWith("_@#")) {
                int giftId;
                String[] strs = giftNode.split("_");
                if (strs != null && strs.length == 5) {
                    giftId = StringUtils.toInt(strs[2]);

                    int giftNum = StringUtils.toInt(strs[3]);
                    Product giftProduct = mGiftManager.getProduct(giftId);
                    LogUtils.e("test","2  giftId = " + giftId + ", visible = "+ mSimpleDraweeView.getVisibility() );
                    LogUtils.e("test","2  giftId == SEA_STAR_ID ? " + (giftId == 39));
                    LogUtils.e("test","2  mSimpleDraweeView.getVisibility() == View.GONE ? " +(mSimpleDraweeView.getVisibility() == View.GONE));
                    if (giftId == 39 && mSimpleDraweeView.getVisibility() == View.GONE) {
                        if (giftProduct != null) {
                            mShowGiftTime = giftProduct.getGift_interval_time() * 1000;
                        }
                        mSimpleDraweeView.setVisibility(View.VISIBLE);
                        mSimpleDraweeView.setController(mDdraweeController);
                    }
                    // Applies the same 3000 ms repeat rule as the Gift-object path, using its own
                    // counter fields.
                    if (currentTime - oldGiftNodeTime < 3000L && oldGiftNodeNum == giftNum && oldGiftNodeId == giftId) {
                        giftNodeDoubleHit++;
                    } else {
                        giftNodeDoubleHit = 1;
                    }
                    oldGiftNodeTime = currentTime;
                    oldGiftNodeNum = giftNum;
                    oldGiftNodeId = giftId;
                    dsExtendMsg.setDoubleHit(giftNodeDoubleHit);
                    ChatItem item = new ChatItem();
                    item.productId = giftId;
                    item.imgUrl = giftProduct != null ? giftProduct.getImage() : null;
                    item.timestamp = currentTime;
                    item.name = nick;
                    item.quantity = giftNum;
                    item.currentDoubleHit = giftNodeDoubleHit;
                    item.mine = 0;
                    item.type = 8;
                    item.extend = getString(R.string.gift_send_to_anchor,item.quantity);
                    if (giftProduct != null) {
                        extendString = mContext.getString(R.string.gift_send_from_user, " ", giftNum, giftProduct.getName());
                    }

                    if (giftNodeDoubleHit > 1) {
                        mGiftAnimAdpater.doubleHit(item);
                        extendString = extendString + giftNodeDoubleHit + "连击";
                    }

                    sendDanmaku(nick, extendString, true);
                } else {
                    LogUtils.e("XMPP", "show gift chat data error, because giftNode is " + giftNode);
                }
            } else {
                LogUtils.e("XMPP", "show gift chat data error, because giftNode is " + giftNode);
            }
        } else {
            sendDanmuWithChatBody(nick, body);
        }

    }

    /**
     * Masks sensitive words, then shows plain chat as a non-gift danmaku. Empty bodies are
     * skipped.
     */
    private void sendDanmuWithChatBody(String nickName, String chatBody) {
        if (!TextUtils.isEmpty(chatBody)) {
            String free_msg = replaceSensitiveWord(chatBody);
            sendDanmaku(nickName, free_msg, false);
        }
    }

    /**
     * Re-checks the gift buttons. While PopularityManager reports popularity available, it
     * schedules itself again through code 4001 two seconds later. Once none is available the cycle
     * stops, until onResume calls it again.
     */
    private void checkPopularity() {
        checkSendGiftAndOctopusEnabled();

        if (mPopularityManager.hasAvailablePopulairty()) {
            mUIHandler.sendEmptyMessageDelayed(4001, 2000);
        } else {
            LogUtils.d("PopularityManager", "hasAvailablePopulairty = false");
        }
    }

    /**
     * Enters the anchor house and fetches hot words, then resets the titles and focus. It runs
     * from onCreate, after the login event and after some activity results, so each run repeats
     * the house entry with the current user id and device id.
     */
    private void initData() {

        loginUser = AppEngine.getInstance().getLoginInfoManager().getUserMiniInfo();
        mLoginUserId = loginUser == null ? 0 : loginUser.getYsxUid();
        deviceId = com.ixsatro.gameshow.tools.AndroidUtils.getDeviceId(mContext);
        mRequest.entry_anchor_house(anchorHouseId, mLoginUserId, deviceId, mEnterHouseResultCallback);
        mRequest.getHotWords(mHotWordsResultCallback);

        mTvVideoTitle.setText(mLiveInfo.getName());
        mTvHorTitle.setText(mLiveInfo.getName());

        mLvChat.setVisibility(View.VISIBLE);

        mBarrageBtn.setVisibility(View.VISIBLE);

        mEtChat.setFocusable(true);//可编辑
        mEtChat.setFocusableInTouchMode(true);//可获取焦点
        mEtChat.clearFocus();
        // Moving focus to the hot-word button keeps the chat field from taking focus and raising
        // the keyboard when the screen opens.
        mBtnHotWord.requestFocus();
    }

    /**
     * 设置主播，观众可操作项
     */
    private void checkSendGiftAndOctopusEnabled() {
        // When the logged-in user is this room's anchor, both gift buttons are disabled. The
        // viewer branch changes nothing, and nothing here enables the buttons again.
        if (mLiveInfo != null) {
            int anchor_id = mLiveInfo.getAnchor_id();
            CSProto.UserMiniInfo loginUser = AppEngine.getInstance().getLoginInfoManager().getUserMiniInfo();
            int loginAnchorId = loginUser == null ? 0 : loginUser.getYsxUid();
            if (anchor_id > 0 && anchor_id == loginAnchorId) {//主播
                mIgbVerGift.setEnabled(false);
                mIbtnHorGift.setEnabled(false);
            } else {//观众
                if (mPopularityManager.canUsePopulairty()) {
                }
            }
        }
    }

    /**
     * Looks up the shared views and builds the sub-layouts. initAnchorInteractView runs first
     * because it creates the chat list, chat input and divider that screensSwitch and the keyboard
     * listener move around. The final screensSwitch applies the current orientation to them.
     */
    private void initView() {
        ll_navigation = (LinearLayout) findViewById(R.id.ll_navigation);
        navigationLayout = new NavigationLayout(mContext, drawables, shapes, buttonTexts,
                ids, R.id.navigation_bar_1);
        LinearLayout navigationBar = navigationLayout.getNavigationBar();
        ll_navigation.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        navigationLayout.setOnClickListener(mNavigationListener);

        mLlWithFous = findViewById(R.id.ll_with_fous);
        mLlWithFous.setOnClickListener(this);
        mFousCountTv = (TextView) findViewById(R.id.tv_fous_count);
        mWithFousButton = (WithFousButton) findViewById(R.id.with_fous_bt);


        // A bottom shift larger than a third of this height is what onLayoutChange treats as the
        // keyboard.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;

        mFlContent = (FrameLayout) findViewById(R.id.fl_content);

        initAnchorInteractView();
        initRecycleView();
        initAnchorHonourView();
        initVerPlayerLayerView();
        initHorPlayerLayerView();

        super.showControls();
        screensSwitch(isLandscapeScreen());
    }

    private void showPopularIncreaseAnim() {
    }

    /**
     * Builds the anchor video list in code inside mFlContent, with an inflated header that holds
     * the anchor's profile. It starts hidden until the video tab is chosen. Pull-down reloads page
     * 0 and hides the empty label, and pull-up loads the next page.
     */
    private void initRecycleView() {
        mYRvAnchorVideo = new YRecyclerView(getApplicationContext());
        mYRvAnchorVideo.setLayoutManager(new LinearLayoutManager(mContext));
        mFlContent.addView(mYRvAnchorVideo, new FrameLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_anchor_video_layout, null);
        mYRvAnchorVideo.addHeaderView(view);

        mAnchorVideoAdapter = new LiveAnchorVideoRecyclerAdapter(mContext);
        mYRvAnchorVideo.setAdapter(mAnchorVideoAdapter);
        mYRvAnchorVideo.setVisibility(View.GONE);
        mYRvAnchorVideo.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                if (mTvEmpty != null && mTvEmpty.getVisibility() != View.GONE) {
                    mTvEmpty.setVisibility(View.GONE);
                }
                mAnchorVideoPageSize = 0;
                loadAnchorVideo();

            }

            @Override
            public void onPullUpToRefresh() {
                mAnchorVideoPageSize++;
                loadAnchorVideo();
            }
        });
        mNickNameTv = (TextView) view.findViewById(R.id.nickNameTv);
        mNickNameTv.setTextColor(getResources().getColor(R.color.color_fbbc0e));

        mCatNameTv = (TextView) view.findViewById(R.id.tv_cat_name);
        mContentTv = (TextView) view.findViewById(R.id.tv_content);
        headerImg = (ImageView) view.findViewById(R.id.headImg);
        mSexImg = (ImageView) view.findViewById(R.id.sex_img);
        mTvAnchorHouseId = (TextView) view.findViewById(R.id.tv_anchor_id);


        mRlUSerItem = (RelativeLayout) view.findViewById(R.id.user_item);
        mRlUSerItem.setOnClickListener(this);

        mTvAnchorVideos = (TextView) view.findViewById(R.id.tv_anchor_videos);
        // The video count comes from the LiveInfo string, shortened by StringUtils for display.
        // refreshData sets it again from the server result.
        mTvAnchorVideos.setText(getString(R.string.num_of_videos, StringUtils.getShortString(mContext,
                StringUtils.toLong(mLiveInfo.getV_count()).longValue())));
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);

        mTvEmpty.setVisibility(View.GONE);
    }

    /**
     * Looks up the portrait header and player controls and wires them to mPlayBtnClickListener. A
     * tap on the video area toggles the controls and, in landscape, hides the keyboard.
     */
    private void initVerPlayerLayerView() {
        mVideoHeaderLeftImg = (ImageView) findViewById(R.id.video_header_left_img);
        mVideoHeaderRightImg = (ImageView) findViewById(R.id.video_header_right_img);
        mTvVideoTitle = (AutoScrollTextView) findViewById(R.id.video_header_mid_title_tv);
        mMax = (ImageButton) findViewById(R.id.live_video_max);
        mVideoHeaderLayout = (LinearLayout) findViewById(R.id.video_header_layout);
        mLiveOperateBarLayout = (LinearLayout) findViewById(R.id.ll_operate_bar);

        mIbtnPlayerRotaten = (ImageButton) findViewById(R.id.player_rotation);
        mIbtnPlayerRotaten.setOnClickListener(this);
        mFlVerControl = (FrameLayout) findViewById(R.id.fl_ver_control);
        mRlHorTopControl = (RelativeLayout) findViewById(R.id.rl_hor_top_control);


        mVideoFrameLayout = (RatioFrameLayout) findViewById(R.id.video_frame_layout);
        mVideoHeaderLeftImg.setOnClickListener(mPlayBtnClickListener);
        mVideoHeaderRightImg.setOnClickListener(mPlayBtnClickListener);
        mMax.setOnClickListener(mPlayBtnClickListener);
        mBarrageBtn = (ImageButton) findViewById(R.id.barrage_checkbox);
        mShareBtn = (ImageButton) findViewById(R.id.ib_share);
        mShareBtn.setOnClickListener(this);

        // Barrage starts on. onConnected reads this state to decide whether the new danmaku view
        // is shown.
        mBarrageBtn.setSelected(true);
        mBarrageBtn.setOnClickListener(mPlayBtnClickListener);
        mVideoFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls();
                if (isLandscapeScreen()) {
                    com.ixsatro.gameshow.tools.AndroidUtils.hideKeyboard(LiveVideoActivity.this);
                }
            }
        });
    }

    /**
     * Looks up the landscape control layer and its side panel, which holds the gift grid and the
     * authority list, and wires them to mHorPlayBtnClickListener. The layer starts hidden and the
     * side panel starts gone.
     */
    private void initHorPlayerLayerView() {
        mFlHorControl = (FrameLayout) findViewById(R.id.fl_hor_control);
        mFlHorControl.setVisibility(View.GONE);

        mIbtnHorBack = (ImageButton) findViewById(R.id.ibtn_hor_back);
        mTvHorTitle = (TextView) findViewById(R.id.tv_hor_video_title);
        mIbtnHorFocus = (ImageButton) findViewById(R.id.ibtn_hor_focus);
        mIbtnHorShare = (ImageButton) findViewById(R.id.ibtn_hor_share);
        mIbtnHorMore = (ImageButton) findViewById(R.id.ibtn_hor_more);
        mIbtnLockScreen = (ImageButton) findViewById(R.id.ibtn_hor_lock_screen);
        mIbtnHorGift = (ImageButton) findViewById(R.id.ibtn_hor_gift);
        mIbtnHorManager = (ImageButton) findViewById(R.id.ibtn_hor_manager);
        mIbtnHorRotate = (ImageButton) findViewById(R.id.ibtn_hor_rotate);
        mBtnHorHotWord = (Button) findViewById(R.id.btn_hor_hot_word);

        mEtHorChat = (EditText) findViewById(R.id.et_hor_chat);
        mIbtnHorChatSend = (ImageButton) findViewById(R.id.ibtn_hor_chat_send);
        mIbtnHorBarrage = (ImageButton) findViewById(R.id.ibtn_hor_danmu);
        mIbtnHorBarrage.setSelected(true);


        /**
         * authority
         */
        mLlHorControll = (LinearLayout) findViewById(R.id.ll_hor_controll);
        mLlHorControll.setVisibility(View.GONE);

        mLlHorAuthorityView = (LinearLayout) findViewById(R.id.ll_hor_authority_view);
        mLvHorAuthority = (ListView) findViewById(R.id.lv_hor_manager);
        mHorAuthorityAdapter = new LiveHorFunctionAdapter(mContext, this);
        mLvHorAuthority.setAdapter(mHorAuthorityAdapter);
        mHorWaitingBar = (ProgressBar) findViewById(R.id.hor_progressBar);
        mNoAuthroityData = (TextView) findViewById(R.id.tv_hor_no_data);
        /**
         * gift
         */
        mLlHorGiftView = (LinearLayout) findViewById(R.id.ll_hor_gift_view);
        mTvHorMyXD = (TextView) findViewById(R.id.tv_hor_my_xd);
        mTvHorMyXD.setVisibility(View.GONE);
        mTvHorMyYB = (TextView) findViewById(R.id.tv_hor_my_yb);
        mBtnHorYBRecharge = (Button) findViewById(R.id.btn_hor_yb_recharge);
        mGvHorGift = (LineGridView) findViewById(R.id.gv_hor_gift);
        mHorGiftAdapter = new HorGiftAdapter(mContext, mGiftManager, this);
        // The gift grid is filled from whatever GiftManager has loaded so far, and the loading
        // indicators are hidden straight away.
        List<Product> giftXDList = mGiftManager.getGiftList();
        findViewById(R.id.hor_progress_gift).setVisibility(View.GONE);
        findViewById(R.id.tv_gift_loading).setVisibility(View.GONE);
        mHorGiftAdapter.changeData(giftXDList);
        mGvHorGift.setAdapter(mHorGiftAdapter);

        mEtHorChat.setOnEditorActionListener(mEditorActionListener);

        mEtHorGiftCount = (EditText) findViewById(R.id.edt_hor_gift_count);
        // With TYPE_NULL the count field opens no keyboard. showPopupWindow treats input type 0 as
        // the sign that the preset list should open.
        mEtHorGiftCount.setInputType(EditorInfo.TYPE_NULL);
        mBtnHorGive = (Button) findViewById(R.id.btn_hor_give);

        mFlHorControl.setOnClickListener(mHorPlayBtnClickListener);
        mIbtnHorBack.setOnClickListener(mHorPlayBtnClickListener);
        mIbtnHorFocus.setOnClickListener(mHorPlayBtnClickListener);
        mIbtnHorShare.setOnClickListener(mHorPlayBtnClickListener);
        mIbtnHorMore.setOnClickListener(mHorPlayBtnClickListener);
        mIbtnHorRotate.setOnClickListener(mHorPlayBtnClickListener);
        mIbtnLockScreen.setOnClickListener(mHorPlayBtnClickListener);
        mIbtnHorGift.setOnClickListener(mHorPlayBtnClickListener);
        mIbtnHorManager.setOnClickListener(mHorPlayBtnClickListener);
        mBtnHorHotWord.setOnClickListener(mHorPlayBtnClickListener);
        mEtHorGiftCount.setOnClickListener(mHorPlayBtnClickListener);

        mIbtnHorBarrage.setOnClickListener(mHorPlayBtnClickListener);
        mBtnHorYBRecharge.setOnClickListener(mHorPlayBtnClickListener);
        mLlHorControll.setOnClickListener(mHorPlayBtnClickListener);
        mBtnHorGive.setOnClickListener(mHorPlayBtnClickListener);
        mBtnHorGive.addOnLayoutChangeListener(this);
        mIbtnHorChatSend.setOnClickListener(this);

        //判断按空
        mEtHorGiftCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field becomes "0", and a leading zero is dropped with the caret placed
                // after the remaining text; "05" becomes "5". The setText calls fire this watcher
                // again, so "007" takes two passes to become "7", and the recursion stops once the
                // text has length 1 or no leading zero.
                int length = s.toString().length();
                // 如果开始没有输入,默认弄一个0
                if (length == 0) {
                    mEtHorGiftCount.setText("0");
                    mEtHorGiftCount.setSelection(1);
                } else if (length > 1 && s.toString().startsWith("0")) {
                    mEtHorGiftCount.setText(s.subSequence(1, length));
                    mEtHorGiftCount.setSelection(length - 1);
                }
            }
        });
    }

	/**
	 * Builds the live-room tab: the anchor header, the chat list and input, the gift animation
	 * layers, the collapsible room-info strip, and the keyboard listener that relocates the chat
	 * in portrait. The sensitive-word filter is made ready before the adapter receives it.
	 */
	private void initAnchorInteractView(){
		mLiveRoomLayout = (FrameLayout) findViewById(R.id.live_room_layout);
		mAnchorHeadImg = (ImageView) findViewById(R.id.iv_anchor_head);
		mAnchorHeadImg.setOnClickListener(this);
		mTvAnchorNick = (TextView) findViewById(R.id.tv_anchor_nickname);
		mIvAnchorSex = (ImageView) findViewById(R.id.iv_sex);
		mRoomInfoTv = (TextView)findViewById(R.id.tv_room_info);
		mRoomRankTv = (TextView) findViewById(R.id.tv_room_rank);
		mLvChat = (ListView) findViewById(R.id.lv_chat);
		mChatAdapter = new LiveChatAdapter(this, null, this);
		mChatAdapter.setGiftManager(mGiftManager);
		if (mSensitiveWordFilter == null) {
			initWordFilter(mContext);
		}
		mChatAdapter.setSensitiveWordFilter(mSensitiveWordFilter);
		mLvChat.setAdapter(mChatAdapter);
		mIvScrollBottom = (ImageView) findViewById(R.id.iv_scroll_bottom);
		mIvScrollBottom.setOnClickListener(this);
		mEtChat = (EditText) findViewById(R.id.et_chat);

		mIBtnChatSend = (ImageButton) findViewById(R.id.btn_chat_send);
		mIBtnChatSend.setOnClickListener(this);
		mIgbVerManagement  = (ImageButton) findViewById(R.id.igb_management);
		mIgbVerManagement.setOnClickListener(this);

		mBtnHotWord = (Button) findViewById(R.id.btn_hot_word);
		mBtnHotWord.setOnClickListener(this);

		mSimpleDraweeView = (SimpleDraweeView)findViewById(R.id.img_gift);
		mSimpleDraweeView.setVisibility(View.GONE);
		// A separate chat adapter whose menu hook hides the keyboard when the clicked name is
		// empty.
		mAdapter = new ChatListAdapter(LiveVideoActivity.this, false){
			@Override
			public void showMunePop(String name, View v, int position) {
				super.showMunePop(name, v, position);
				LogUtils.d("test" , "click position == " + position);
				LogUtils.d("test", "visition position == " + mLvChat.getLastVisiblePosition());
				if(TextUtils.isEmpty(name))
					AndroidUtils.hideKeyboard(LiveVideoActivity.this);
			}
		};

        mEtChat.addTextChangedListener(mEtChatWatcher);
		initHotWordPop();
		initAuthorityPop();
		// Auto-scroll stays on only while the list rests at its last row. Any scroll, or resting
		// anywhere else, switches to normal transcript mode so new rows do not pull the reader
		// down.
		mLvChat.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean isLastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					if(isLastItem){
						mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					}else {
						mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
					}
				}else {
					mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				isLastItem = firstVisibleItem + visibleItemCount == totalItemCount ? true : false;
				// The jump-to-bottom button shows when more than 20 rows sit past the first
				// visible one and the end is not in view. First 0, 10 visible and 40 total gives
				// 40 > 20, so the button shows.
				if(totalItemCount > firstVisibleItem + 20 && !isLastItem){
					mIvScrollBottom.setVisibility(View.VISIBLE);
				}else {
					mIvScrollBottom.setVisibility(View.GONE);
				}
			}
		});
		mIgbVerGift = (ImageButton) findViewById(R.id.igb_gift);
		mIgbVerGift.setOnClickListener(this);

		mDivideView = findViewById(R.id.divider);

		mLlChatInput = (LinearLayout)findViewById(R.id.ll_chat_input);
		mFlChatViewWithInput = (RelativeLayout) findViewById(R.id.fl_chat_view_with_input);
		mFlChatViewWithInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AndroidUtils.hideKeyboard(LiveVideoActivity.this);
			}
		});

		mEtChat.setOnEditorActionListener(mEditorActionListener);

		mGiftContentView = (RelativeLayout) findViewById(R.id.rl_gift_content);
		mGiftManager.setGifImageContent(mGiftContentView);

		mLvGiftAnim = (LinearLayout) findViewById(R.id.ll_gift_anim_layer);
		mGiftAnimAdpater = new GiftAnimAdapter(mContext, mLvGiftAnim);

		mTvGiftTotal = (TextView) findViewById(R.id.tv_total_gift);

		mRlRoomInfo = (RelativeLayout) findViewById(R.id.rl_room_info);
		mTvRoomInfoHandle = (ImageButton) findViewById(R.id.ibtn_room_info_handle);
		// Slides the room-info strip and its handle up by the strip's measured height, leaving the
		// handle in the collapsed position. It runs 5 s after setup and 5 s after each drag that
		// leaves the strip open.
		final Runnable roomInfoDisapear = new Runnable() {
			public void run() {
				int measuredHeight = mRlRoomInfo.getMeasuredHeight();
				ViewHelper.setTranslationY(mTvRoomInfoHandle, -measuredHeight);
				ViewHelper.setTranslationY(mRlRoomInfo, -measuredHeight);
				mTvRoomInfoHandle.setImageResource(R.drawable.room_info_handle_down);
			}
		};
		mRlRoomInfo.postDelayed(roomInfoDisapear, 5000);
		// Drag handle for the room-info strip. During a move, both views are translated by the
		// finger's travel, clamped between fully hidden and fully shown. On release the strip
		// snaps shut when less than half of it shows (height 100 at position 40 closes it);
		// otherwise it snaps open and schedules the auto-hide.
		mTvRoomInfoHandle.setOnTouchListener(new View.OnTouchListener() {
			private float lastY, nextY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int roomInfoHeight = mRlRoomInfo.getMeasuredHeight();
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						lastY = event.getRawY();
						// Touching the handle cancels a pending auto-hide, so the strip does not
						// snap shut during a drag.
						mRlRoomInfo.removeCallbacks(roomInfoDisapear);
						return true;
					case MotionEvent.ACTION_MOVE:

						float dy =  lastY - event.getRawY();
						nextY = v.getY() - dy;
						if (nextY < 0)
							nextY = 0;
						else if (nextY > roomInfoHeight)
							nextY = roomInfoHeight;

						ViewHelper.setTranslationY(v, -roomInfoHeight + nextY);
						ViewHelper.setTranslationY(mRlRoomInfo, -roomInfoHeight + nextY);
						lastY = event.getRawY();
						break;
					case MotionEvent.ACTION_UP:
						if (nextY < roomInfoHeight / 2) {
							ViewHelper.setTranslationY(v, -roomInfoHeight);
							ViewHelper.setTranslationY(mRlRoomInfo, -roomInfoHeight);
							mTvRoomInfoHandle.setImageResource(R.drawable.room_info_handle_down);
						} else {
							ViewHelper.setTranslationY(v, 0);
							ViewHelper.setTranslationY(mRlRoomInfo, 0);
							mRlRoomInfo.postDelayed(roomInfoDisapear, 5000);
							mTvRoomInfoHandle.setImageResource(R.drawable.room_info_handle_up);
						}
						break;
				}
				return false;
			}
		});

		mRlAnthroityLayer = (RelativeLayout) findViewById(R.id.rl_anthroity_guide_layer);
		mRlAnthroityLayer.setOnClickListener(this);
		mRlAnthroityLayer.setVisibility(View.GONE);

		// Rearranges the chat when the keyboard opens or closes. In portrait, the chat list and
		// input move out of the live-room tab into mFlChatViewWithInput while the user types, and
		// move back afterwards. Each view is removed from its current parent first, because a view
		// can have only one parent.
		final KeyboardListenRelativeLayout layout = (KeyboardListenRelativeLayout) findViewById(R.id.ll_root_content);
		layout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
			private int currentPortKeyBoradState;
			@Override
			public void onKeyboardStateChanged(int state) {
				LogUtils.d("onKeyboardStateChanged = " + state + ", currentFocusView = " + getCurrentFocus());
				// Repeated reports of the same state are ignored, so the views are not moved
				// twice.
				if (currentPortKeyBoradState != state) {
					currentPortKeyBoradState = state;
					FrameLayout.LayoutParams inputFp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 45));
					inputFp.gravity = Gravity.BOTTOM;
					refreshAdminUI(mIsRoomAdmin);
					// -3: keyboard shown
					if (state == -3) {
						mIgbVerGift.setVisibility(View.GONE);
						mIgbVerManagement.setVisibility(View.GONE);
						// While the keyboard is up, touching the chat list hides it. The listener
						// is cleared when the keyboard closes.
						mLvChat.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View view, MotionEvent motionEvent) {
								AndroidUtils.hideKeyboard(LiveVideoActivity.this);
								return false;
							}
						});

						if (!isLandscapeScreen()) {
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
							RelativeLayout.LayoutParams lvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
							RelativeLayout.LayoutParams inputLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 45));
							inputLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							mFlChatViewWithInput.setLayoutParams(lp);

							ViewGroup vg = (ViewGroup) mLvChat.getParent();
							if (vg != null) {
								vg.removeView(mLvChat);
							}

							ViewGroup rl = (ViewGroup) mLlChatInput.getParent();
							if (rl != null) {
								rl.removeView(mLlChatInput);
							}

							// The bottom margin leaves room for the 45 dp input bar placed at the
							// bottom of the same container.
							lvLp.setMargins(0, 0, 0, AndroidUtils.dip2px(mContext, 46));

							mFlChatViewWithInput.setVisibility(View.VISIBLE);
							mFlChatViewWithInput.addView(mLvChat, lvLp);
							mFlChatViewWithInput.addView(mLlChatInput, inputLp);
							mEtChat.requestFocus();

							mRlRoomInfo.setVisibility(View.INVISIBLE);

							// Scrolls to the newest row once the moved list has had time to lay
							// out.
							mLvChat.postDelayed(new Runnable() {
								@Override
								public void run() {
									mLvChat.setSelection(mLvChat.getCount() - 1);
								}
							}, 100);
						}

					// -2: keyboard hidden
					} else if (state == -2) {
						mIgbVerGift.setVisibility(View.VISIBLE);
						refreshAdminUI(mIsRoomAdmin);
						mLvChat.setOnTouchListener(null);

						if (!isLandscapeScreen()) {
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
							mFlChatViewWithInput.setLayoutParams(lp);

							ViewGroup vg = (ViewGroup) mLvChat.getParent();
							if (vg != null) {
								vg.removeView(mLvChat);
							}

							ViewGroup rl = (ViewGroup) mLlChatInput.getParent();
							if (rl != null) {
								rl.removeView(mLlChatInput);
							}

							// Both views are inserted at index 0, so the list ends up first and
							// the input second, beneath the room's other children.
							mLiveRoomLayout.addView(mLlChatInput, 0, inputFp);

							FrameLayout.LayoutParams lvFp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
							lvFp.setMargins(0, 0, 0, AndroidUtils.dip2px(mContext, 46));
							mLiveRoomLayout.addView(mLvChat, 0, lvFp);

							mFlChatViewWithInput.setVisibility(View.GONE);
							mRlRoomInfo.setVisibility(View.VISIBLE);

							// After layout settles, the room tab is reselected when the divider is
							// showing; otherwise a tap on the video toggles the controls.
							mUIHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (mDivideView.getVisibility() != View.GONE)
										navigationLayout.setDefaultCheck(R.id.navigation_bar_1);
									else
										mVideoFrameLayout.performClick();
								}
							}, 100);
						}

					}
				}
			}
		});
	}

    /**
     * Sets up the gift ranking list, where only pull-down triggers a reload. The ranking adapter
     * is attached on the first non-empty result.
     */
    private void initAnchorHonourView(){
        mRlvAnchorHonour = (RefreshableListView) findViewById(R.id.rlv_anchor_honour);
        mRlvAnchorHonour.getRefreshableView().setDividerHeight(0);
        mRlvAnchorHonour.setup();
        mRlvAnchorHonour.setNoData("主播还没有收到礼物哦，赶快送一个吧");
        mRlvAnchorHonour.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullUpToRefresh() {

			}

			@Override
			public void onPullDownToRefresh() {
				initRankingData();
			}
		});
        mRankingAdapter = new RankingAdapter(mContext);
    }

	/**
	 * Replaces the danmaku surface inside the video frame with a fresh one and starts it once
	 * prepared. It is called on the UI thread from onConnected, so the runOnUiThread in
	 * removeDanmaku runs at once and the old surface is removed before the new one is added.
	 */
	private void initDanmaku() {
		removeDanmaku();
		mDanmakuView = new DanmakuSurfaceView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mDanmakuView.setLayoutParams(params);
		mVideoFrameLayout.addView(mDanmakuView);
		// Media-overlay Z order places the danmaku surface above the video surface.
		mDanmakuView.setZOrderMediaOverlay(true);
		setSize(mContext);
		mDanmakuContext = DanmakuContext.create();
		mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
				.setDuplicateMergingEnabled(false).setMaximumVisibleSizeInScreen(20);
		if (mDanmakuView != null) {
			// A null stream yields a parser with no preloaded danmaku. All content arrives later
			// through addDanmaku.
			mParser = createParser(null);
			mDanmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
				@Override
				public void updateTimer(DanmakuTimer timer) {

				}

				@Override
				public void danmakuShown(BaseDanmaku danmaku) {
				}

				@Override
				public void drawingFinished() {

				}

				@Override
				public void prepared() {
					mDanmakuView.start();
				}
			});
			mDanmakuView.prepare(mParser, mDanmakuContext);
			mDanmakuView.showFPS(false);
			mDanmakuView.enableDanmakuDrawingCache(true);
			mDanmakuView.show();
		}
	}

	/**
	 * Turns the dp and sp size fields into pixels for this context's display. The fields are
	 * overwritten in place, once.
	 */
	private void setSize(Context context) {
		if (mSizeConverted) {
			return;
		}
		mSizeConverted = true;
		BITMAP_WIDTH = AndroidUtils.dp2pxConvertInt(context, BITMAP_HEIGHT);
		BITMAP_HEIGHT = AndroidUtils.dp2pxConvertInt(context, BITMAP_HEIGHT);
		DANMU_PADDING = AndroidUtils.dp2pxConvertInt(context, DANMU_PADDING);
		DANMU_PADDING_INNER = AndroidUtils.dp2pxConvertInt(context, DANMU_PADDING_INNER);
		DANMU_RADIUS = AndroidUtils.dp2pxConvertInt(context, DANMU_RADIUS);
		DANMU_TEXT_SIZE = AndroidUtils.sp2px(context, DANMU_TEXT_SIZE);
	}

	@Override
	public void onItemRestpose(String name, int position) {
		// Removes the row at position from the authority list and passes the name to
		// onDialogUnMute. Once no rows remain, the list gives way to the empty-state text.
		mHorAuthorityAdapter.removeItemData(position);
		onDialogUnMute(name);

		if (mHorAuthorityAdapter.getCount() == 0) {
			mLvHorAuthority.setVisibility(View.GONE);
			mNoAuthroityData.setVisibility(View.VISIBLE);
			mNoAuthroityData.setText(R.string.no_banned_or_black_user);
		}
	}

	@Override
	public void chooseGift(boolean isFree) {
		// Every gift choice resets the count to 1. A free gift locks the count field, so only one
		// can be given.
		mEtHorGiftCount.setText("1");
		if (isFree) {
			mEtHorGiftCount.setEnabled(false);
		} else {
			mEtHorGiftCount.setEnabled(true);
		}
	}

    /**
     * 登录成功与充值完成回调
     */
    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1016:// 登录成功，退出匿名账号后重新初始化
                // Leaving the room and clearing isLoginXmpp lets the next createChatRoom log in
                // again as the newly logged-in user.
                if (mXmppService != null && mConfig != null) {
                    LogUtils.d("XMPP", "登录成功后需要退出匿名账号");
                    mXmppService.leaveRoomAndDisconnect(mConfig.getRoomId());
                    isLoginXmpp = false;
                }
                // initData runs 300 ms later to re-enter the house with the new user id.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }, 300);
                break;
            case 1084:// 充值成功，刷新礼物界面
                // An analytics event is recorded before the open gift dialog refreshes its
                // balances.
                MobclickAgent.onEvent(getBaseContext(), "244", "CZCG");
                if (mGiftDialog != null) {
                    mGiftDialog.refreshYbXd();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds a danmaku context with at most 8 scrolling lines, overlap prevention for scrolling
     * and top danmaku, and SpannedCacheStuffer with mCacheStufferAdapter for image spans.
     */
    private void initDanmuConfig() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 8); // 滚动弹幕最大显示8行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        mDanmakuContext = DanmakuContext.create();
        mDanmakuContext.setDanmakuStyle(0)
                .setDuplicateMergingEnabled(false)
                        // 调整滚动速度
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), mCacheStufferAdapter)
                .setMaximumLines(maxLinesPair).setMaximumVisibleSizeInScreen(20)
                .preventOverlapping(overlappingEnablePair)
        ;

    }

    /**
     * Detaches and drops the danmaku view on the UI thread. It does nothing when no view exists.
     */
    private void removeDanmaku() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDanmakuView != null) {
                    ViewGroup vg = (ViewGroup) mDanmakuView.getParent();
                    if (null != vg) {
                        vg.removeView(mDanmakuView);
                    }
                    mDanmakuView = null;
                }
            }
        });

    }

    /**
     * 创建解析器对象，解析输入流
     *
     * @param stream
     * @return
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        // Without a stream, the parser returns an empty set. With a stream, a load failure is only
        // printed, and a parser is still built from whatever the loader holds.
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }

    /**
     * 将弹幕内容显示在界面上
     *
     * @param picynu 发送者昵称
     * @param oa_msg 弹幕内容
     * @param isGift true 送礼物了 false 普通留言
     */
    private void sendDanmaku(String picynu, String oa_msg, boolean isGift) {
        // Nothing is shown after destroy, before a danmaku context exists, or when the view is
        // gone.
        if (mDestory || mDanmakuContext == null)
            return;
        BaseDanmaku danmu = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmu == null || mDanmakuView == null) {
            return;
        }

        // Gift text gets the sender nickname in front of it; chat text is shown alone.
        if (isGift) {
            danmu.text = picynu + oa_msg;
        } else {
            danmu.text = oa_msg;
        }
        danmu.padding = 5;
        danmu.priority = 1; // 可能会被各种过滤器过滤并隐藏显示，所以提高等级
        mDanmakuContext.setScrollSpeedFactor(2.2f);
        // Scheduled 800 ms after the view's current time, so the item enters shortly after it is
        // added.
        danmu.time = mDanmakuView.getCurrentTime() + 800;
        LogUtils.i("test", "textsize1 = " + (getResources().getDisplayMetrics().density - 0.6f) * 25);
        // Text size scales with screen density: density 3.0 gives (3.0 − 0.6) × 25 = 60 px.
        danmu.textSize = (getResources().getDisplayMetrics().density - 0.6f) * 25;
        danmu.textShadowColor = Color.BLACK;
        CSProto.UserMiniInfo user = AppEngine.getInstance().getLoginInfoManager().getUserMiniInfo();
        // The colour depends on the viewer. Anonymous users see every item in white. For a
        // logged-in user, an item with an empty name is dropped, and an item from the user's own
        // nickname gets a different colour from everyone else's white.
        if (user == null || user.getYsxUid() <= 0) {
            danmu.textColor = Color.WHITE;
        } else {
            if (TextUtils.isEmpty(picynu)) {
                return;
            }
            if (picynu.equals(user.getNickname())) {
                danmu.textColor = 0xff5515;
            } else {
                danmu.textColor = Color.WHITE;
            }
        }
        danmu.textShadowColor = 0; // 重要：如果有图文混排，最好不要设置描边(设textShadowColor=0)，否则会进行两次复杂的绘制导致运行效率降低
        mDanmakuView.addDanmaku(danmu);

    }

    /**
     * Builds a danmaku whose text has the gift image inline. getWBitmap fetches the image
     * synchronously, so the calling thread blocks until it loads. Without an image URL nothing is
     * shown.
     */
    private void sendDanmuWithGift(SendDanmakuInfo info) {
        if (mDestory || mDanmakuContext == null || mDanmakuView == null) {
            return;
        }
        if (TextUtils.isEmpty(info.imgUrl)) {
            return;
        }

        BaseDanmaku danmu = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        Bitmap bitmap = getWBitmap(info.imgUrl);
        CircleDrawable drawable = new CircleDrawable(mContext, bitmap, false);
        LogUtils.i("test", "BITMAP_WIDTH = " + BITMAP_WIDTH + ", BITMAP_HEIGHT = " + BITMAP_HEIGHT);
        int size = (int) (25 * (mParser.getDisplayer().getDensity() - 0.6f));
        drawable.setBounds(0, 0, BITMAP_WIDTH, BITMAP_HEIGHT);
        SpannableStringBuilder spannable = createSpannable(drawable, info.name, info.text, info.doublehit);
        danmu.text = spannable;
        danmu.padding = 1;
        danmu.priority = 1; // 可能会被各种过滤器过滤并隐藏显示，所以提高等级
        danmu.isLive = false;
        danmu.time = mDanmakuView.getCurrentTime() + 1200;
        // Density 3.0 gives (3.0 − 1.2) × 25 = 45 px, smaller than a plain danmaku.
        danmu.textSize = (mParser.getDisplayer().getDensity() - 1.2f) * 25;
        danmu.textColor = Color.rgb(255, 82, 21);
        danmu.textShadowColor = 0; // 重要：如果有图文混排，最好不要设置描边(设textShadowColor=0)，否则会进行两次复杂的绘制导致运行效率降低
        mDanmakuView.addDanmaku(danmu);

    }

    /**
     * Decodes a drawable resource and scales it to BITMAP_WIDTH × BITMAP_HEIGHT; a 36 × 36 source
     * with a 54 px target uses a scale of 1.5. Returns null when decoding fails.
     */
    private Bitmap getDefaultBitmap(int drawableId) {
        Bitmap mDefauleBitmap = null;
        Bitmap defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
        if (defaultBitmap != null) {
            int width = defaultBitmap.getWidth();
            int height = defaultBitmap.getHeight();
            LogUtils.d("test", "width = " + width);
            LogUtils.d("test", "height = " + height);
            Matrix matrix = new Matrix();
            matrix.postScale((float) BITMAP_WIDTH / width, (float) BITMAP_HEIGHT / height);
            mDefauleBitmap = Bitmap.createBitmap(defaultBitmap, 0, 0, width, height, matrix, true);
            LogUtils.d("test", "mDefauleBitmap getWidth = " + mDefauleBitmap.getWidth());
            LogUtils.d("test", "mDefauleBitmap getHeight = " + mDefauleBitmap.getHeight());
        }
        return mDefauleBitmap;
    }

    /**
     * Loads the image synchronously through the image loader and returns an unscaled copy, or null
     * when loading fails.
     */
    private Bitmap getWBitmap(String imgUrl) {
        Bitmap mDefauleBitmap = null;
        Bitmap defaultBitmap = ImageUtils.getImageLoader().loadImageSync(imgUrl);
        if (defaultBitmap != null) {
            int width = defaultBitmap.getWidth();
            int height = defaultBitmap.getHeight();
            LogUtils.d("test", "width = " + width);
            LogUtils.d("test", "height = " + height);
            Matrix matrix = new Matrix();
            matrix.postScale(1, 1);
            mDefauleBitmap = Bitmap.createBitmap(defaultBitmap, 0, 0, width, height,
                    matrix, true);
            LogUtils.d("test", "mDefauleBitmap getWidth = " + mDefauleBitmap.getWidth());
            LogUtils.d("test", "mDefauleBitmap getHeight = " + mDefauleBitmap.getHeight());
        }
        return mDefauleBitmap;
    }

    /**
     * 将礼物图片显示在弹幕上
     *
     * @param drawable
     * @return
     */
    private SpannableStringBuilder createSpannable(Drawable drawable, String name, String text, int doublehit) {
        // Lays out the name, the text, a space, the placeholder word "bitmap" and, for a streak, a
        // space and the combo count. The image span covers exactly the placeholder: name "Al" and
        // text "送了" put it at offsets 5 to 11, over "bitmap".
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String nameTemp = name;
        spannableStringBuilder.append(nameTemp);
        ForegroundColorSpan nameSpan = new ForegroundColorSpan(Color.argb(0xff, 0xff, 0x52, 0x15));
        spannableStringBuilder.setSpan(nameSpan, 0, nameTemp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        String textTemp = text;
        spannableStringBuilder.append(textTemp);
        ForegroundColorSpan textSpan = new ForegroundColorSpan(Color.WHITE);
        spannableStringBuilder.setSpan(textSpan, nameTemp.length() + 1, nameTemp.length() + textTemp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(" ");
        String text2 = "bitmap";
        spannableStringBuilder.append(text2);
        CenteredImageSpan span = new CenteredImageSpan(drawable);
        spannableStringBuilder.setSpan(span, nameTemp.length() + textTemp.length() + 1, nameTemp.length() + textTemp.length() + text2.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (doublehit > 1) {
            spannableStringBuilder.append(" ");
            spannableStringBuilder.append(doublehit + "连击");
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0xff, 0x52, 0x15)), nameTemp.length() + textTemp.length() + text2.length() + 2,
                    nameTemp.length() + textTemp.length() + text2.length() + (doublehit + "").length() + 4,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableStringBuilder;
    }

    /**
     * 刷新直播间界面
     */
    private void refreshData(final LiveInfo detail) {
        // Stores the server's LiveInfo and fills the header, profile, counts, gift totals and
        // follow state from it. It runs on each successful house entry.
        mLiveInfo = detail;
        // Fills the URL only when none is set, so the URL from the intent stays in use.
        if (TextUtils.isEmpty(mLiveUrl)) {
            mLiveUrl = addDnsIp(mLiveInfo.getVideo_url());
        }

        mNickNameTv.setText(detail.getNick());

        //主播厅ID
        String mAnchorHouseIdStr = getString(R.string.anchor_house_id);
        String anchorHouseId = detail.getAnchor_house_id() + "";
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        spanString.append(mAnchorHouseIdStr).append(anchorHouseId);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_1a1a1a));
        // Colours only the id that follows the label.
        spanString.setSpan(span, mAnchorHouseIdStr.length(), spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvAnchorHouseId.setText(spanString);

        //粉丝数
        mFousCountTv.setText(StringUtils.getShortString(mContext,
                StringUtils.toDouble(detail.getF_count())));

        //游戏名称
        String catNameStr = detail.getCat_name();
        mCatNameTv.setText("正在直播:" + (TextUtils.isEmpty(catNameStr) ? "" : catNameStr));
        mContentTv.setText(detail.getManifesto());
        LiveUser user_info = mLiveInfo.getUser_info();
        if (user_info != null) {
            int anchor_uid = mLiveInfo.getAnchor_id();
            CSProto.UserMiniInfo userInfo = AppEngine.getInstance().getLoginInfoManager().getUserMiniInfo();
            // The user's balance from the room result is written to the login manager, so balances
            // shown later start from it.
            AppEngine.getInstance().getLoginInfoManager().setUserYouBi((int) StringUtils.toDouble(user_info.getYb()));
            int login_uid = userInfo == null ? 0 : userInfo.getYsxUid();
            AppEngine.getInstance().getLoginInfoManager().setUserYouBi((int) StringUtils.toDouble(user_info.getYb()));
            if (anchor_uid > 0 && anchor_uid == login_uid) {
                mIgbVerGift.setEnabled(false);
                mIbtnHorGift.setEnabled(false);
            }
        }
        mTvAnchorVideos.setText(getString(R.string.num_of_videos, StringUtils.getShortString(mContext,
                StringUtils.toLong(mLiveInfo.getV_count()))));

        mTvAnchorNick.setText(detail.getNick());
        mIvAnchorSex.setImageLevel(detail.getSex());
        mIvAnchorSex.setVisibility(View.GONE);
        mRoomInfoTv.setText(getResources().getString(R.string.popularity_or_room_value, StringUtils.getShortString(mContext, detail.getPopularity())));

        mRoomRankTv.setText(getResources().getString(R.string.rank_or_room_value, detail.getRank()));

        /**
         * 主播收到的礼物
         */
        ArrayList<com.ixsatro.gameshow.model.Gift> gifts = detail.getGift_give_list();
        setAnchorGiftTotal(gifts);

        ImageUtils.getImageLoader().displayImage(detail.getHead_image_url(),
                mAnchorHeadImg, mImageOptions);

        ImageUtils.getImageLoader().displayImage(
                detail.getHead_image_url(), headerImg, mImageOptions);
        // Tapping the profile avatar dispatches event 1088 with the anchor id.
        // avoidDuplicateSubmit is also applied to the view.
        headerImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = AppEngine.getInstance().getEventDispatcher()
                        .obtainMessage(1088);
                msg.arg1 = detail.getAnchor_id();
                AppEngine.getInstance().getEventDispatcher()
                        .dispatchMessage(msg);
            }
        });
        Utils.avoidDuplicateSubmit(headerImg);
        mSexImg.setImageLevel(detail.getSex());
        mSexImg.setVisibility(View.GONE);
        int mFouseStatue = detail.getFocus_user_state();
        mWithFousButton.changeState(mFouseStatue);

        // Follow states 1 and 4 both count as following, here and in focus().
        if (mFouseStatue == 1 || mFouseStatue == 4) {
            mIbtnHorFocus.setSelected(true);
        } else {
            mIbtnHorFocus.setSelected(false);
        }
        LogUtils.i("LiveInfo","mLiveUrl = "+mLiveUrl);

    }

    /**
     * 管理员/被禁言/普通用户权限判断，刷新聊天输入和房管入口
     */
    private void refreshAdminUI(Affiliation affiliation) {
        // Admin, sa and owner affiliations enable chat and show the management buttons, and show
        // the guide layer until a preference flag records that it was shown. Temp and outcast
        // disable the input, hot words and send button and show a muted hint. Any other
        // affiliation gets the normal hint without management.
        MixTextBuilder mMixTextBuilder = new MixTextBuilder();
        if (affiliation == Affiliation.admin || affiliation == Affiliation.sa
                || affiliation == Affiliation.owner) {//管理员身份
            boolean mIsShowFloatLayer = GPreferencesUtils.isFirstShowFloatLayer(mContext);
            if (!mIsShowFloatLayer) {
                mRlAnthroityLayer.setVisibility(View.VISIBLE);
                GPreferencesUtils.setFirstShowFloatLayer(mContext, true);
            }
            mMixTextBuilder.addImg(getResources().getDrawable(R.drawable.chat_input_tips));
            mMixTextBuilder.addText(" 想跟主播聊点啥...");
            mBtnHotWord.setEnabled(true);
            mEtChat.setEnabled(true);
            mIBtnChatSend.setEnabled(true);
            mEtChat.setHintTextColor(getResources().getColor(R.color.color_666666));
            mEtChat.setHint(mMixTextBuilder.build());
            mIgbVerManagement.setVisibility(View.VISIBLE);
            mIbtnHorManager.setVisibility(View.VISIBLE);
            mIsRoomAdmin = true;

        } else if (affiliation == Affiliation.temp ||
                (affiliation == Affiliation.outcast)) {//被禁言状态
            mIsRoomAdmin = false;
            mMixTextBuilder.addImg(getResources().getDrawable(R.drawable.chat_mute_tips));
            mMixTextBuilder.addText(" 您已被禁言~");
            mBtnHotWord.setEnabled(false);
            mEtChat.setEnabled(false);
            mEtChat.setHintTextColor(getResources().getColor(R.color.color_cccccc));
            mEtChat.setHint(mMixTextBuilder.build());
            mIBtnChatSend.setEnabled(false);
            mIgbVerManagement.setVisibility(View.GONE);
            mIbtnHorManager.setVisibility(View.GONE);
        } else {//普通用户，包括vip
            mIsRoomAdmin = false;
            mMixTextBuilder.addImg(getResources().getDrawable(R.drawable.chat_input_tips));
            mMixTextBuilder.addText(" 想跟主播聊点啥...");
            mBtnHotWord.setEnabled(true);
            mEtChat.setEnabled(true);
            mIBtnChatSend.setEnabled(true);
            mEtChat.setHintTextColor(getResources().getColor(R.color.color_666666));
            mEtChat.setHint(mMixTextBuilder.build());
            mIgbVerManagement.setVisibility(View.GONE);
            mIbtnHorManager.setVisibility(View.GONE);
        }
        // Kept as a name so isAdminRights can compare it without the enum.
        mLoginUserAffiliation = affiliation.toString();
    }

    /**
     * Shows or hides only the management buttons; the chat input keeps whatever state the
     * affiliation version set.
     */
    private void refreshAdminUI(boolean isAdminOrTemp) {
        mIsRoomAdmin = isAdminOrTemp;
        if (isAdminOrTemp) {
            mIgbVerManagement.setVisibility(View.VISIBLE);
            mIbtnHorManager.setVisibility(View.VISIBLE);
        } else {
            mIgbVerManagement.setVisibility(View.GONE);
            mIbtnHorManager.setVisibility(View.GONE);
        }

    }

    /**
     * Writes the anchor's received gifts as count followed by name, separated by spaces, with each
     * count passed through getShortString. Entries without a name are skipped, and a null list
     * clears the text.
     */
    private void setAnchorGiftTotal(ArrayList<com.ixsatro.gameshow.model.Gift> gifts) {
        if (gifts != null) {
            mTvGiftTotal.setText("");
            for (int i = 0; i < gifts.size(); i++) {
                com.ixsatro.gameshow.model.Gift gift = gifts.get(i);
                if (gift.getName() != null) {
                    if (i != 0) {
                        mTvGiftTotal.append(" ");
                    }
                    mTvGiftTotal.append(StringUtils.getShortString(mContext, Double.valueOf(gift.getQuantity())));
                    mTvGiftTotal.append(gift.getName());
                }
            }
        } else {
            mTvGiftTotal.setText("");
        }
    }

    @Override
    public void showMunePop(DsExtendMsg extendMsg, View v,int position) {

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Registered on the landscape give button. In landscape only, a bottom shift larger than a
        // third of the screen height is taken as the keyboard opening or closing and reported in a
        // toast.
        if (isLandscapeScreen()) {
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
                Toast.makeText(getApplicationContext(), "监听到软键盘弹起...", Toast.LENGTH_SHORT).show();
            } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
                Toast.makeText(getApplicationContext(), "监听到软件盘关闭...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConnecting() {
        super.onConnecting();
        // Hides danmaku while the player reconnects.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDanmakuView != null) {
                    mDanmakuView.hide();
                }
            }
        });
    }

    @Override
    public void onConnected() {
        super.onConnected();
        // The domain is read once connected, so network feedback can report it. It is empty when
        // there is no player.
        mDomain = mStreamingPlayer != null ? mStreamingPlayer.getmDomain() : "";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each connection gets a new danmaku view, which is shown only when the barrage
                // button is on.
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
        // With no player yet, isInited drops to false, so a status message during the pause does
        // not try to start playback.
        if (mStreamingPlayer == null) {
            isInited = false;
        }
        super.onPause();
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
        // Clearing the push status and stopping both polls means onResume starts the status cycle
        // fresh. The first status after resuming is then applied rather than skipped as unchanged.
        mCurrentPushStatus = 0;
        mPopularityManager.pauseTimer();
        mUIHandler.removeMessages(4001);
        mUIHandler.removeMessages(1000);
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
        // A stale status message is dropped and the house-info poll restarts immediately. The
        // popularity cycle restarts through checkPopularity.
        mUIHandler.removeMessages(1010);
        mUIHandler.sendEmptyMessage(1000);
        mPopularityManager.resumeTimer();
        checkPopularity();
    }

    private void focus(final WithFousButton v) {

        // Follows or unfollows the anchor; without a login it dispatches event 1082 instead.
        // Unfollowing asks for confirmation first. On success the stored state, button, landscape
        // icon and follower count change together, with the count moving by one in the matching
        // direction.
        final CSProto.UserDetail mLoginUser = checkUserLogin();
        if (mLoginUser == null) {
            Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1082);
            AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);

        } else {
            final ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    if (result.isSuccess()) {
                        int nextState = v.getNextState();
                        mLiveInfo.setFocus_user_state(nextState);
                        if (nextState == 1 || nextState == 4) {
                            // The follower count is kept as a string: it is parsed, moved by one
                            // and stored back.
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
                        ToastUtil.showToast(mContext.getApplicationContext(), R.string.follow_fail, Toast.LENGTH_LONG);
                    }
                }
            };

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

    private void showPopupWindow(View v) {
        // Opens the preset gift-count list under the count field, but only while the field's input
        // type is 0. With no presets, the field just takes focus.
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
                        // A preset with a positive id writes its number and keeps the keyboard
                        // closed.
                        if (desc.getId() > 0) {
                            mEtHorGiftCount.setText(String.valueOf(desc.getNumber()));
                            if (mEtHorGiftCount.getInputType() != 0) {
                                mEtHorGiftCount.setInputType(0);
                                com.ixsatro.gameshow.tools.AndroidUtils.hideKeyboard(LiveVideoActivity.this);
                            }

                        } else {
                            // A non-positive id is the custom entry. The field switches to numeric
                            // input, and 300 ms later it takes focus and the keyboard, with the
                            // caret after the first character.
                            mEtHorGiftCount.setInputType(InputType.TYPE_CLASS_NUMBER);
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

    private void horGiveGift() {
        // Checks the login, a selected gift, a count above zero and the balance before giving.
        // Currency type 1 draws on wbd and type 2 on youbi, and the cost is the price times the
        // count: a price of "10" and a count of 5 needs 50. Other currency types give nothing.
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

        int giftNumber = StringUtils.toInt(giftNumberS);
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

    private void giveGift(Product gift, int num) {
        // Gives as the logged-in user; horGiveGift has already checked that a user exists.
        CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        int uid = user.getYsxUid();
        giveGiftToAnchor(uid, gift, num);
    }

    public void refreshYbXd() {
        // Refreshes the landscape balance labels: youbi from the login manager's stored value, wbd
        // from the profile.
        CSProto.UserDetail mCurrentUser = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        if (mCurrentUser == null) {
            LogUtils.e("CurrentUser is null.");
            return;
        }
        mTvHorMyYB.setText(mContext.getString(R.string.gift_my_yb, StringUtils.getShortString(mContext, AppEngine.getInstance().getLoginInfoManager().getUserYouBi())));
        mTvHorMyXD.setText(mContext.getString(R.string.gift_my_xd, StringUtils.getShortString(mContext, mCurrentUser.getProfile().getWbd())));
    }

    private void showHorControll() {
        // Slides the panel in from one panel width to the right over 300 ms. hideHorControll runs
        // the same motion in reverse.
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
        // Any orientation other than landscape counts as portrait.
        Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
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
        // True only for admin, owner or sa, compared by name with mLoginUserAffiliation. False
        // before any affiliation has arrived.
        if (!TextUtils.isEmpty(mLoginUserAffiliation) && (mLoginUserAffiliation.equals(Affiliation.admin.toString()) || mLoginUserAffiliation.equals(Affiliation.owner.toString()) || mLoginUserAffiliation.equals(Affiliation.sa.toString()))) {
            return true;
        }
        return false;
    }

    private void showDialog(View v) {
        // The header popup is built once, and again when the gift-count popup has taken the field.
        if (mPopupWindow == null || mPopupWindow.getContentView().findViewById(R.id.tv_report) == null) {
            // The menu is a quarter of the screen width wide. The relay item is always hidden, and
            // network feedback shows only for stream URLs that start with the prefix checked
            // below.
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_player_header, null);
            int width = getWindowManager().getDefaultDisplay().getWidth();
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

        // Landscape and portrait use different offsets from the top-right corner.
        if (isLandscapeScreen()) {

            mPopupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, com.ixsatro.gameshow.tools.AndroidUtils.dip2px(mContext, 5.0F), com.ixsatro.gameshow.tools.AndroidUtils.dip2px(mContext, 46.0F));
        } else {
            mPopupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, com.ixsatro.gameshow.tools.AndroidUtils.dip2px(mContext, 45.0F), com.ixsatro.gameshow.tools.AndroidUtils.dip2px(mContext, 35.0F));
        }
        mPopupWindow.update();
        CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        // The report item is hidden when the logged-in user owns the room, compared by uid with
        // the LiveInfo uid. Anonymous users always see it.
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
        // Builds the XMPP config, points the message receiver at the room id and adds the arrival
        // tip row. Login happens here only when the service is already bound and no login has
        // started; otherwise onServiceConnected logs in once it has the service.
        if (info != null) {
            copyLiveInfo(info);
            if (mConfig == null) {
                LogUtils.e("XMPP", "mConfig is null");
                return;
            }
            mMsgReceiver.setChatId(mConfig.getRoomId());
            mChatAdapter.addExtendMsg(createTipMsg("comming"));
            if (mXmppService == null) {
                LogUtils.e("XMPP", "mXmppService is null");
                return;
            }
            if (!isLoginXmpp) {
                LogUtils.v("XMPP", "login create room");
                isLoginXmpp = true;
                mXmppService.login(mConfig);
            }
        }
    }

    private void copyLiveInfo(LiveInfo info) {
        // Fills a fresh Config from the XMPP fields of the house result. The user block with
        // level, uid, nickname and avatar is attached only for a logged-in user, so anonymous
        // viewers connect with the room credentials alone.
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

    private DsExtendMsg createTipMsg(String type) {
        // Builds a local message with an empty extend and the given type, used for system rows in
        // the chat list.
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
        // When the player is stopped, this replays the LiveInfo URL through addDnsIp rather than
        // reusing mLiveUrl, so a changed DNS preference is picked up. Otherwise the base class
        // toggles playback.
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
        // On failure the danmaku view is removed and the push status is cleared, so the next
        // live-status message retries playback.
        super.onConnectionFailed();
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
        // End of stream removes the danmaku view but keeps the push status.
        super.onStoppedByEOF();
        removeDanmaku();
    }

    @Override
    public void onPlayTimeChanged(float currentTime) {
        super.onPlayTimeChanged(currentTime);
    }

	@Override
    public void onClick(View view) {
        // Handles portrait and shared buttons. Hot words, management and gifts require a login and
        // dispatch event 1082 when there is none.
        if (view == mIBtnChatSend || view == mIbtnHorChatSend) {
            sendChatText();
        } else if (view == mShareBtn) {//分享直播
            toShareLive();
        } else if (view == mBtnHotWord) {//弹出常用语
            if (!isLogined()) {
                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1082);
                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
            } else {
                showHotWordPop(view);
                setBtnHotWordRightDraw(true,mBtnHotWord);

            }
        } else if (view == mIgbVerManagement) {
            if (!isLogined()) {
                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1082);
                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
            } else {
                getObtainList();
            }
        } else if (view == mIgbVerGift) {//送礼物
            MobclickAgent.onEvent(getBaseContext(), "243", "DJLW");
            if (!isLogined()) {
                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1082);
                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
            } else {
                // A new gift dialog is created only when none is showing. Its send hook gives the
                // gift through giveGiftToAnchor, using the id the dialog supplies.
                if (mGiftDialog == null || !mGiftDialog.isShowing()) {
                    mGiftDialog = new GiftDialog(mContext,
                            mGiftManager) {
                        @Override
                        protected void onSendGift(int uid, Product gift,int num) {
                            super.onSendGift(uid, gift, num);
                            giveGiftToAnchor(uid, gift, num);
                        }

                        @Override
                        protected void onRecharge(int chargeId) {
                            super.onRecharge(chargeId);
                        }

                    };
                    if(isLandscapeScreen()){
                        mGiftDialog.update();
                    }
                    mGiftDialog.show();

                    mGiftDialog.refreshYbXd();

                }

            }
        } else if (view == mRlUSerItem) {
            // the user item has no click action
        } else if (view == mAnchorHeadImg) {// 查看主播资料
            if (mLiveInfo == null) {
                return;
            }
            Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1088);
            message.arg1 = mLiveInfo.getAnchor_id();
            AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
        } else if (view == mLlWithFous) {
            focus(mWithFousButton);
        } else if (view == mIbtnPlayerRotaten) {
            toRotateLive();
        }else if (view == mBtnGag) {
            // gagging has no action here
        } else if (view == mBtnBlock) {
            onPopBlock(mSelectedUserName);
        } else if (view == mRlAnthroityLayer) {
            mRlAnthroityLayer.setVisibility(View.GONE);
        }else if(view == mIvScrollBottom){
            mLvChat.setSelection(mLvChat.getCount() - 1);
            mIvScrollBottom.setVisibility(View.GONE);
        }
    }

	private void toShareLive() {
		if(loginUser!=null&&mLiveInfo.getAnchor_id()!=loginUser.getYsxUid()){
		}

		Util.mobclickAgent(mContext, "click_living_share");
	}

    private void giveGiftToAnchor(int anchorId,  Product gift,int num) {
		// Deducts the price times the count from the local balance, wbd for currency 1 and youbi
		// for currency 2, before sending the request. Other currency types return without a
		// request. Both callback outcomes end by refreshing the balance labels and the dialog.
		final CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        int currencyType = gift.getCurrency_type();
		// the balance is deducted before the request is sent
		if (currencyType == 1) {
			int wbd = user.getProfile().getWbd();
			int new_wbd = wbd - StringUtils.toInt(gift.getNeed_xd()) * num;
			AppEngine.getInstance().getLoginInfoManager().setWanbaEgge(new_wbd);
		} else if (currencyType == 2) {
			int youbi = user.getProfile().getYoubi();
			AppEngine.getInstance().getLoginInfoManager().setUserYouBi(youbi - StringUtils.toInt(gift.getNeed_yb()) * num);
		} else {
			return;
		}
		ResultCallback<UserResult> callback = new ResultCallback<UserResult>() {
			@Override
			public void onCallback(UserResult result) {
				if (result.isSuccess()) {
					com.ixsatro.gameshow.model.User anchor_user = result.getResult_data();

					int youbi = user.getProfile().getYoubi();
					AppEngine.getInstance().getLoginInfoManager().setUserYouBi(youbi - StringUtils.toInt(gift.getNeed_yb()) * num);
					LogUtils.i("test", "yb == " + anchor_user.getYb());

                    //发送礼物
                    Gift giftXmpp = new Gift();
                    // On success the gift is also announced to the room over XMPP, with the
                    // anchor's nickname as receiver, so other viewers render it through the Gift
                    // path of the message receiver.
                    giftXmpp.setId(gift.getId().intValue());
                    giftXmpp.setDesc(gift.getName());
                    giftXmpp.setNum(num);
                    giftXmpp.setType(gift.getCurrency_type());
                    giftXmpp.setUrl(gift.getImage());
                    giftXmpp.setReceiver(mLiveInfo.getNick());
                    mXmppService.sendText(mConfig.getRoomId(), "礼物", giftXmpp);

					MobclickAgent.onEvent(LiveVideoActivity.this.getBaseContext(), "243", "LWCG");
					ToastUtil.showToast(getApplicationContext(), "礼物赠送成功", 1);

				} else {
					int code = result.getResult_code();

					// Result code 1137 skips the failure handling and toast below.
					if (code != 1137) {

						int currencyType = gift.getCurrency_type();
						if(currencyType ==1){
							int wbd = user.getProfile().getWbd();
							int new_wbd = wbd - StringUtils.toInt(gift.getNeed_xd()) * num;
							AppEngine.getInstance().getLoginInfoManager().setWanbaEgge(new_wbd);
						}else if(currencyType==2){
							int youbi = user.getProfile().getYoubi();
							int new_youbi = youbi - StringUtils.toInt(gift.getNeed_yb()) * num;
							AppEngine.getInstance().getLoginInfoManager().setUserYouBi(new_youbi);
						}


						ToastUtil.showToast(getApplicationContext(), "礼物赠送失败", 1);
					}

				}
				refreshYbXd();
				if(mGiftDialog!=null){
					mGiftDialog.refreshYbXd();
				}


			}

		};
		mRequest.giveGifts(anchorId, anchorHouseId, gift.getId(), num, callback);
	}

	private void toRotateLive() {
		// Steps the rotation by 90 degrees per press through 90, 180, 270 and 360, then goes to 0
		// on the next press. Without a player it does nothing.
		if(mStreamingPlayer==null){
			return;
		}
		if(mCurrentAngle<360){
			mCurrentAngle+=90;
		}else{
			mCurrentAngle=0;
		}

		mStreamingPlayer.rotate(mCurrentAngle);
	}

    private void toBarrageControl() {
        // Toggles barrage by flipping one button's state and copying it to both, which keeps the
        // portrait and landscape buttons in step. The view is shown only when barrage is on and
        // the player is playing.
        boolean isSelected;
        if (isLandscapeScreen()) {
            isSelected = !mBarrageBtn.isSelected();
        } else {
            isSelected = !mIbtnHorBarrage.isSelected();
        }
        mBarrageBtn.setSelected(isSelected);
        mIbtnHorBarrage.setSelected(isSelected);

        if(mDanmakuView!=null){
            if (mBarrageBtn.isSelected() && ( mStreamingPlayer != null) && (mStreamingPlayer.isPlaying())) {
                mDanmakuView.show();
            } else {
                mDanmakuView.hide();
            }
        }
    }

	public void stopPlayer(){
		if ( (mStreamingPlayer != null) && (!isPlayerStoped())) {
			mStreamingPlayer.stop();
		}
	}

	private void getObtainList() {
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
	    // Leaving for another activity from a room with a positive uid stops the house-info poll
	    // and clears the push status, so the status is applied again on return.
	    if (mLiveInfo != null && StringUtils.toInt(mLiveInfo.getUid()) > 0) {
	        mCurrentPushStatus = 0;
	        mUIHandler.removeMessages(1000);
	    }
		super.startActivityForResult(intent, requestCode, options);
	}

	private boolean sendChat(String content) {
		return sendChat(content, null);
	}

	private boolean sendChat(String content, com.ixsatro.gameshow.model.Gift gift) {
		return sendChat(content, gift,false);
	}

	private boolean sendChat(String content, com.ixsatro.gameshow.model.Gift gift,boolean isBarrage) {
		// Checks the text in this order: empty, over 160 by calcTextSize, containing #@ (the
		// marker that opens gift-node strings), equal to the last message, and service or config
		// not ready. Each failure shows a toast and returns false. On success the text goes to the
		// room, both inputs are cleared, and the method returns true.
		boolean isSuccess = false;
		if (!TextUtils.isEmpty(content)) {

			if (StringUtils.calcTextSize(content) > 160) {
				ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_too_much,
						0);
			} else if(content.contains("#@")){
				ToastUtil.showToast(getApplicationContext(), R.string.chat_words_unavailable, 0);
			}else if(content.equals(mLastContent)){
				ToastUtil.showToast(getApplicationContext(), R.string.please_do_not_send_repeat_chat, 0);
			}else if(mXmppService==null){
				ToastUtil.showToast(getApplicationContext(), "正在进入直播间，请稍后...", 0);
			}else if(mConfig==null){
				ToastUtil.showToast(getApplicationContext(), "正在进入直播间，请稍后...", 0);
			}else {

				// Stored before sending, so an immediate resend of the same text is refused.
				mLastContent = content;

				mXmppService.sendText(mConfig.getRoomId(), content, null);

				mEtHorChat.setText("");
				mEtChat.setText("");

				isSuccess = true;
			}

		} else {
			ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_is_zero,
					0);
		}
		return isSuccess;
	}

	private void sendChatText() {
		// Requires a login and dispatches 1082 without one. It reads the input for the current
		// orientation, trimmed, and refuses while isLoginXmpp is false. Otherwise it sends, clears
		// both inputs and hides the keyboard, whether or not sendChat accepted the text.
		if (!isLogined()) {
            Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1082);
            AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
		} else {
			String text = "";
			if (isLandscapeScreen()) {
				text = mEtHorChat.getText().toString().trim();
			} else {
				text = mEtChat.getText().toString().trim();
			}
			if (!isLoginXmpp) {
				ToastUtil.showToast(getApplicationContext(), R.string.notin_chatroom, 0);
			} else {
				sendChat(text);
                mEtChat.setText("");
                mEtHorChat.setText("");
                if(isLandscapeScreen()){
                    AndroidUtils.hideKeyboard(mEtHorChat);
                }else {
                    AndroidUtils.hideKeyboard(mEtChat);
                }
			}

		}
	}

	private void initRankingData() {
        loadGiftRanking();
	}

	private void loadGiftRanking() {

		// Loads the gift ranking. The callback first stops the refresh indicator, then shows the
		// no-gift text on an empty result or attaches the adapter when there is data.
		mRequest.getGiftRanking(anchorHouseId, new ResultCallback<RankingResultList>() {
			@Override
			public void onCallback(RankingResultList result) {
				loadFinished();
				if (result.isSuccess()) {
					ArrayList<Ranking> rankings = (ArrayList<Ranking>) result
							.getResult_data();
                    if (result.isEmpty()) {
						mRlvAnchorHonour.setNoData("主播还没有收到礼物哦，赶快送一个吧！");
                    } else {
						mRlvAnchorHonour.setAdapter(mRankingAdapter);
						mRankingAdapter.changeData(rankings,1);
                    }
				} else {
					ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext),
							1);
				}

			}
		});
	}

	private void loadAnchorVideo() {
		// Loads one page of the anchor's cloud videos, using mAnchorVideoPageSize as the page
		// index. Page 0 replaces the list and shows the empty label when there is no data; later
		// pages append. A failed later page steps the index back, so page 2 failing leaves 1 and
		// the next pull-up asks for 2 again.
		if(mLiveInfo==null){
			mYRvAnchorVideo.loadFinished();
			return;
		}
		mRequest.getCloudVideo(StringUtils.toInt(mLiveInfo.getUid()), 1, mAnchorVideoPageSize, new ResultCallback<VideoResultList>() {
			@Override
			public void onCallback(VideoResultList result) {
				if(mAnchorVideoPageSize==0){
                    mYRvAnchorVideo.refreshComplete();
				}else {
                    mYRvAnchorVideo.loadFinished();
				}
				if (result.isSuccess()) {
					ArrayList<Video> videos = result.getList();

					if(mAnchorVideoPageSize==0){
						if(videos==null||videos.size()==0){
							mTvEmpty.setVisibility(View.VISIBLE);
						}
						mAnchorVideoAdapter.changeData(videos);
					}else {
						mAnchorVideoAdapter.addData(videos);
					}
                    mYRvAnchorVideo.refreshTotalItemCount();

				} else {
					if(mAnchorVideoPageSize==0){
						if(result.isNetworkErr()){

						}
					}else {
						mAnchorVideoPageSize--;
					}
				}
			}
		});
	}

	private void loadFinished() {
		mRlvAnchorHonour.loadFinished();
	}

	private void initHotWordPop() {
		// Builds the hot-word popup once. It takes focus, ignores outside touches, and its dismiss
		// listener resets the button arrow.
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.hot_word_layout, null);
		mLvHotWords = (ListView) view.findViewById(R.id.lv_hot_word);
		mHotWordAdapter = new HotWordAdapter(mContext);
		mLvHotWords.setAdapter(mHotWordAdapter);
		mLvHotWords.setOnItemClickListener(LiveVideoActivity.this);
		mHotWordPop = new PopupWindow(view);
		mDismissListener = new HotWordPopDismissListener();
		mHotWordPop.setOnDismissListener(mDismissListener);
		mHotWordPop.setBackgroundDrawable(new ColorDrawable(0));
		mHotWordPop.setFocusable(true);
		mHotWordPop.setOutsideTouchable(false);

	}

	private void initAuthorityPop() {
		// Builds the user authority popup. Its block button shows only when this room's anchor id
		// matches the anchor id held by Controller. It reads mLiveInfo, so it must run after
		// onCreate has read the intent.
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.authroity_layout, null);
		mLlPopBg = (LinearLayout)
				view.findViewById(R.id.ll_pop_bg);
		mBtnGag = (Button) view
				.findViewById(R.id.btn_gag);
		mBtnGag.setOnClickListener(this);
		mBtnBlock = (Button) view
				.findViewById(R.id.btn_block);
		mBtnBlock.setOnClickListener(this);

		int anchorId = mLiveInfo.getAnchor_id();
		int loginAnchorId = Controller.getInstance(getApplicationContext())
				.getAnchorId();

		if (anchorId > 0 && anchorId == loginAnchorId) {
			mBtnBlock.setText(R.string.set_housing);
			mBtnBlock.setVisibility(View.VISIBLE);
		} else {
			mBtnBlock.setText(R.string.block);

			mBtnBlock.setVisibility(View.GONE);
		}


		mAuthroityPop = new PopupWindow(mContext);
		mAuthroityPop.setContentView(view);
		mAuthroityPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mAuthroityPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mAuthroityDismissListener = new AuthroityPopDismissListener();
		mAuthroityPop.setOnDismissListener(mAuthroityDismissListener);
		mAuthroityPop.setBackgroundDrawable(new ColorDrawable(0));
		mAuthroityPop.setFocusable(true);
		mAuthroityPop.setOutsideTouchable(false);


	}

	private void showHotWordPop(View view) {
		// Sizes the popup from the display. In landscape it is half the display width by half its
		// height (1920 × 1080 gives 960 × 540) over a half-transparent black list. In portrait it
		// is half the width by 30% of the height. The adapter receives mHotWords each time the
		// popup is shown.
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		int width, heigth;
		if(isLandscapeScreen()){
			mHotWordAdapter.isFullScreen(true);
			mLvHotWords.setBackgroundColor(Color.BLACK);
			mLvHotWords.getBackground().setAlpha(125);
			int screenWidth = defaultDisplay.getHeight();
			int screenHeigth = defaultDisplay.getWidth();
			width = (int) (screenHeigth * 0.5);
			heigth = (int) (screenWidth * 0.5);
		}else{
			mHotWordAdapter.isFullScreen(false);
			mLvHotWords.setBackgroundResource(R.drawable.hot_word_ver_bg);
			int screenHeigth = defaultDisplay.getHeight();
			int screenWidth = defaultDisplay.getWidth();
			width = (int) (screenWidth * 0.5);
			heigth = (int) (screenHeigth * 0.3);
		}
		mHotWordPop.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT,com.ixsatro.gameshow.tools.AndroidUtils.dip2px(this,5.0F),com.ixsatro.gameshow.tools.AndroidUtils.dip2px(this,45.0F));
		mHotWordPop.update(width, heigth);
		mHotWordAdapter.chageData(mHotWords);
	}

    private void showAuthorityPop(View view, final String username) {

        // Disables chat auto-scroll while the popup is open, and raises the popup by 15 dp for
        // each extra text line in the clicked row. Three lines lift it 30 dp, and one line does
        // not lift it.
        mLvChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mLlPopBg.setBackgroundResource(R.drawable.bg_authroity);

        TextView tv = (TextView) view;
        int lineCount = tv.getLineCount();
        // shift the popup up so it sits on the first line of the clicked text
        if (lineCount > 1) {
            lineCount--;
        } else {
            lineCount = 0;
        }
        mAuthroityPop.showAsDropDown(view, 0,-com.ixsatro.gameshow.tools.AndroidUtils.dip2px(mContext, lineCount * 15));
    }

	private void showAuthorityPopUp(View view, String name) {

		// Same as showAuthorityPop, but with the upward background and 84 dp more lift, so the
		// popup sits above the row.
		LiveVideoActivity.this.mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

		mLlPopBg.setBackgroundResource(R.drawable.bg_authroity_up);
		int lineCount = ((TextView) view).getLineCount();
		if (lineCount > 1)
			lineCount -= 1;
		else
			lineCount = 0;

		mAuthroityPop.showAsDropDown(view, 0, -com.ixsatro.gameshow.tools.AndroidUtils.dip2px(mContext, 84 + lineCount * 15));
	}

	@Override
	protected void showControls() {
		// Tap toggle: hides the controls when either control layer is visible, and otherwise lets
		// the base class show them.
		if (mFlVerControl.getVisibility() == View.VISIBLE)
			showControls(false);
		else if (mFlHorControl.getVisibility() == View.VISIBLE)
			showControls(false);
		else
			super.showControls();
	}

	@Override
	protected void showControls(boolean show) {
		super.showControls(show);
		final int state = show ? View.VISIBLE : View.GONE;
		if (isLandscapeScreen()) {
			// In landscape, when the visible frame's bottom is below two thirds of the screen
			// height, the keyboard is taken to be open and nothing changes. A 1080 px tall screen
			// uses 720 px as the threshold.
			Rect outRect = new Rect();
			mEtChat.getWindowVisibleDisplayFrame(outRect);
			int h = this.getWindowManager().getDefaultDisplay().getHeight();
			if (outRect.bottom < (h / 3 * 2))
				return;
			if (mHotWordPop.isShowing())
				mHotWordPop.dismiss();

			if (null != mPopupWindow && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mLlChatInput.setVisibility(state);

		} else if (!show && null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		// The portrait layer never shows in landscape.
		if(isLandscapeScreen()){
			mFlVerControl.setVisibility(View.GONE);
		} else {
			mFlVerControl.setVisibility(state);
		}
		mFlVerControl.bringToFront();

		if (isLandscapeScreen()) {
			// While locked, the landscape layer stays hidden and each call alternates the lock
			// button between shown and hidden, so a tap can still reach it to unlock. While
			// unlocked, both follow show.
			if (isHorLockScreen) {
				if (mFlHorControl.getVisibility() == View.VISIBLE && mIbtnLockScreen.getVisibility() == View.VISIBLE) {
					mFlHorControl.setVisibility(View.GONE);
					mIbtnLockScreen.setVisibility(View.VISIBLE);
				} else if (mFlHorControl.getVisibility() == View.GONE && mIbtnLockScreen.getVisibility() == View.GONE) {
					mFlHorControl.setVisibility(View.GONE);
					mIbtnLockScreen.setVisibility(View.VISIBLE);
				} else {
					mFlHorControl.setVisibility(View.GONE);
					mIbtnLockScreen.setVisibility(View.GONE);
				}
			} else {
				mIbtnLockScreen.setVisibility(state);
				mFlHorControl.setVisibility(state);
			}
		} else {
			mFlHorControl.setVisibility(View.GONE);
			mIbtnLockScreen.setVisibility(View.GONE);
		}

		// Bringing these views to the front keeps the controls above the video and the danmaku.
		mFlHorControl.bringToFront();
		mIbtnLockScreen.bringToFront();
		mLlHorControll.bringToFront();
	}

	@Override
	protected void onMax() {
		// Flips the requested orientation. Leaving landscape hides the keyboard first.
		if (!isLandscapeScreen())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else {
			com.ixsatro.gameshow.tools.AndroidUtils.hideKeyboard(this);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void screensSwitch(boolean type) {
		// Applies the orientation to the chat area. The portrait branch resets the operate-bar
		// margin, the input's styling and its send action. It shows the chat input only on the
		// room tab, or when no tab has been tapped yet. Landscape only re-applies the layout and
		// closes the hot-word popup.
		FrameLayout.LayoutParams lp2 = (android.widget.FrameLayout.LayoutParams) mLiveOperateBarLayout.getLayoutParams();
		if (!type) {
			// 竖屏
			lp2.bottomMargin = 0;
			mEtChat.setOnFocusChangeListener(null);
			mLlChatInput.setBackgroundColor(Color.WHITE);
			mBtnHotWord.setTextColor(getResources().getColor(R.color.color_666666));
			mEtChat.setImeOptions(EditorInfo.IME_ACTION_SEND);

			if(mNavigationViewId == 0|| mNavigationViewId == ids[0]) {
				mDivideView.setVisibility(View.VISIBLE);
				mLlChatInput.setVisibility(View.VISIBLE);
			} else {
				mLlChatInput.setVisibility(View.GONE);
			}
			mFlContent.setVisibility(View.VISIBLE);

		}
		mLiveOperateBarLayout.setLayoutParams(lp2);
		if (mHotWordPop != null && mHotWordPop.isShowing())
			mHotWordPop.dismiss();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Switches layouts on rotation. Portrait uses the resize input mode, the portrait layer
		// and a wrap-content video height. Landscape uses the pan mode, fullscreen, the landscape
		// layer and the display height for the video frame.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoFrameLayout.getLayoutParams();
		Window window = getWindow();
		WindowManager.LayoutParams attrs = window.getAttributes();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			attrs.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			mFlHorControl.setVisibility(View.GONE);
			mIbtnLockScreen.setVisibility(View.GONE);
			mFlVerControl.setVisibility(View.VISIBLE);
			lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			mMax.setImageResource(R.drawable.old_full_screen);
			window.setAttributes(attrs);
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mVideoFrameLayout.setLayoutParams(lp);
			screensSwitch(false);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			attrs.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
			mFlHorControl.setVisibility(View.VISIBLE);
			mIbtnLockScreen.setVisibility(View.VISIBLE);
			mFlVerControl.setVisibility(View.GONE);
			mMax.setImageResource(R.drawable.live_zoom_icon);

			WindowManager wm = getWindowManager();
			lp.height = wm.getDefaultDisplay().getHeight();
			window.setAttributes(attrs);
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mVideoFrameLayout.setLayoutParams(lp);
			screensSwitch(true);
		}
		super.onConfigurationChanged(newConfig);
	}

	private void setBtnHotWordRightDraw(boolean isShowPop, Button button) {
		// Sets the arrow on the hot-word button. For any other button, the right drawable is
		// cleared.
		Drawable right = null;
		if (button == mBtnHotWord) {
			if (isShowPop) {
				right = getResources().getDrawable(R.drawable.hot_word_hide);
			} else {
				right = getResources().getDrawable(R.drawable.hot_word_show);
			}
		}

		button.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
	}

	@Override
	public void onBackPressed() {
		// In landscape, back never leaves the screen directly. When locked it shows a toast; an
		// open side panel closes; otherwise it acts as the landscape back button and returns to
		// portrait.
		if (isLandscapeScreen()) {
			if (isHorLockScreen)
				ToastUtil.showToast(this.getApplicationContext(), "请先解除屏幕锁定", Toast.LENGTH_SHORT);
			else {
				if (mLlHorControll.getVisibility()!=View.GONE) {
					if (mLlHorGiftView.getVisibility() == View.GONE && mLlHorAuthorityView.getVisibility() != View.GONE) {

					}
					mLlHorControll.setVisibility(View.GONE);
				} else {
					mIbtnHorBack.performClick();
				}
			}
		} else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// mDestory is set early, so handler messages and network callbacks that arrive during
		// teardown return early. Each registration made in onCreate is undone here: the event
		// listeners, both receivers and the service binding. Pending handler work is cleared as
		// well.
		unRegisterEvent();
		mDestory = true;
		unregisterReceiver(mConnectionReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mChatMessageUpdated);
		if (mDanmakuView != null) {
			mDanmakuView.release();
			mDanmakuView = null;
		}
		mUIHandler.removeCallbacksAndMessages(null);
		if (mMsgReceiver != null)
			unregisterReceiver(mMsgReceiver);
		unbindService(this);
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Sends the chosen hot word as chat. A refused send shows an extra toast in landscape.
		if (mHotWordPop != null && mHotWordPop.isShowing())
			mHotWordPop.dismiss();
		HotWords hotWords = mHotWordAdapter.getItem(position);
		String content = hotWords.getName();
		if (!TextUtils.isEmpty(content)) {
			isSendContent = false;
			boolean sendChat = sendChat(content);
			if(!sendChat && isLandscapeScreen())
				ToastUtil.showToast(this.getApplicationContext(), "系统提示：连接聊天室失败,无法发送聊天消息.", Toast.LENGTH_SHORT);
		}
	}

	@SuppressWarnings("deprecation")
	public void setVideoPlayThumb(int is_live,int is_push) {
		// Applies a live-status pair. It is skipped when the activity is destroyed or finishing,
		// when there is no URL, or when the pair equals the last applied one. So 1,1 twice runs
		// once, but after onPause clears the push status, the same 1,1 runs again.
		LogUtils.d("EnterHouse", "is_live = " + is_live + ", is_push = " + is_push + ", isFinishing = " + isFinishing());
		if (mDestory || TextUtils.isEmpty(mLiveUrl) || isFinishing() || (mCurrentLiveStatus==is_live && mCurrentPushStatus==is_push)) {
			return;
		}
		mCurrentLiveStatus = is_live;
		mCurrentPushStatus = is_push;
		checkSendGiftAndOctopusEnabled();
		// Not live or not pushing shows a tip, disables the landscape layer and destroys a playing
		// stream.
		if (is_live == 0 || is_push == 0) {
			showControls(false);
			if (mDanmakuView != null)
				mDanmakuView.hide();
			if (is_live == 0)
				setPlayerTips("主播出门了。。。", true);
			else if (is_live == 1 && is_push == 0)
				setPlayerTips("主播网络不给力，掉线了。。。", true);

			showControls();
			removeHandlerMsg();
			isMsgTvClick(false);
			mFlHorControl.setEnabled(false);
			if (mStreamingPlayer.isPlaying())
				mStreamingPlayer.onDestroy();
		} else if (is_live == 1 && is_push == 1 && isInited) {
			isMsgTvClick(true);
			mFlHorControl.setEnabled(true);
				// On a mobile network, playback starts only with the 3gcanplayvideo preference or
				// m3GPlayerContinue. Otherwise a tip explains how to allow it.
				if (AndroidUtils.isMobileNetwork(LiveVideoActivity.this)) {
					boolean isPlayVideoBy3G = GPreferencesUtils.getBoolean(LiveVideoActivity.this,
							"3gcanplayvideo");
					if (isPlayVideoBy3G || m3GPlayerContinue) {
						if (isPlayerStoped() && mStreamingPlayer != null) {
							mStreamingPlayer.play(mLiveUrl, true, mPlayerLogPath);
						}
					} else {
						setPlayerTips("当前为2G/3G/4G网络,可以到设置页里开启允许哦!", true);
					}
				} else {
						if (isPlayerStoped() && mStreamingPlayer != null) {
							mStreamingPlayer.play(mLiveUrl, true, mPlayerLogPath);
						}
				}
		}
	}
	
	private void getAnchorOnlineStatus() {
		// Asks for the anchor's online status and, on success, posts it as a 1010 message 200 ms
		// later, where handleMessage applies its throttle.
		if (mLiveInfo != null) {
			mRequest.anchorOnlineStatus(mLiveInfo.getAnchor_house_id(), new ResultCallback<AnchorOnlineStatusResult>() {
				@Override
				public void onCallback(AnchorOnlineStatusResult result) {
					if (result.isSuccess()) {
						AnchorOnlineStatus status = result.getResult_data();
						Message msg = new Message();
						msg.what = 1010;
						msg.arg1 = StringUtils.toInt(status.getIs_live());
						msg.arg2 = StringUtils.toInt(status.getIs_push());
						mUIHandler.sendMessageDelayed(msg,200);
					}
				}
			});
		}
	}
	private boolean isLogined(){
		// Returns whether a user with a positive uid is logged in, and shows a login-required
		// toast when not.
		boolean isLogin = false;
		CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
		if (user!=null && user.getYsxUid()>0) {
			isLogin = true;
		} else {
			ToastUtil.showToast(getApplicationContext(), R.string.function_can_be_used_after_landing, Toast.LENGTH_SHORT);
		}
		return isLogin;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 99) {
			if (Activity.RESULT_OK == resultCode) {
				initData();
			}
		} else if (requestCode == 101) {
			if (Activity.RESULT_OK == resultCode) {
				initData();
			}
		} else if (requestCode == 5) {

		} else if (requestCode == 6) {
			if (Activity.RESULT_OK == resultCode) {
				initData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void allowPlay() {
		// Once the base class allows playback, play is started or toggled through onPlayPause.
		super.allowPlay();
		onPlayPause();
	}

	public ViewGroup.LayoutParams getParams_2() {
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(80, 80);

		return params2;
	}

	private void addHotAnim(int what, int needCount) {
		// Queues needCount messages 200 ms apart; a count of 3 sends them at 200, 400 and 600 ms.
		// Nothing is queued while the chat list is hidden.
		if (mLvChat.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < needCount; i++) {
				mUIHandler.sendEmptyMessageDelayed(what, 200 * (i + 1));
			}
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Dispatches the handler codes, and ignores everything after destroy. Returning false lets
		// the Handler's own handleMessage run afterwards.
		if (mDestory) {
			return true;
		}
		switch (msg.what) {
		case 1000:
			if (mLiveInfo != null && !mGetAnchorUserListStoped) {
				mCurrentTime = System.currentTimeMillis();
				mRequest.getAnchorHouseInfo(mLiveInfo.getAnchor_house_id(), mLoginUserId, mHouseInfoCallBack);
			}
			break;
		case 1010:
			int is_live = msg.arg1;
			int is_push = msg.arg2;
			// Queued status messages are dropped, and this one applies only if more than 2000 ms
			// have passed since the last one applied. After an apply at 0 ms, a message at 1500 ms
			// is lost and one at 2100 ms applies.
			mUIHandler.removeMessages(1010);
			if (System.currentTimeMillis() - processTime > 2000L) {
				setVideoPlayThumb(is_live,is_push);
				processTime = System.currentTimeMillis();
			}
			break;
		case 2000:
			SendDanmakuInfo info = (SendDanmakuInfo) msg.obj;
			sendDanmaku(info.name, info.text, info.isGift);
			break;
		case 3000:
			ChatItem item = (ChatItem) msg.obj;
			processChatMsg(item.name, item.content, item.extend, item.timestamp);
			break;
		case 4000:
			checkSendGiftAndOctopusEnabled();
			final int currentPopularity = mPopularityManager.getCurrentUsed();
			// Reports the popularity used so far. Only a success while the activity is alive is
			// passed on to the manager.
			mRequest.addPopularity(currentPopularity, mLoginUserId, mLiveInfo.getAnchor_id(), new ResultCallback<SimpleResult>() {

				@Override
				public void onCallback(SimpleResult result) {
					if (!mDestory && result.isSuccess())
						mPopularityManager.sendToSeverSuccess(currentPopularity);
				}
			});
			break;
		case 4001:
			mUIHandler.removeMessages(4001);
			checkPopularity();
			break;
		}
		return false;
	}
	private String addDnsIp(String liveurl) {
		if (TextUtils.isEmpty(liveurl))
			return "";
		else {
			String dns = PreferencesUtils.getString(this.getApplicationContext(), "get_dns");
			if (!TextUtils.isEmpty(dns)) {
				if (liveurl.contains("rtmp://") && liveurl.contains("ysxdown.dnion.com"))
					liveurl = liveurl.replace("rtmp://", "rtmp://" + dns + "/");
			}
			return liveurl;
		}
	}

	private void initWordFilter(Context context) {
		// Creates the filter once; later calls keep the first one.
		if (mSensitiveWordFilter == null) {
			mSensitiveWordFilter = new SensitiveWordFilter();
			mSensitiveWordFilter.regSensitiveWords(FileRead.read(context));
		}
	}

	public String replaceSensitiveWord(String content) {
		// Null input gives an empty string.
		return content == null ? "" : mSensitiveWordFilter.replaceSensitiveWord(content);
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		// Keeps the service and logs in if the house entry has already built the config. Otherwise
		// createChatRoom logs in later.
		LogUtils.i("XMPP", "DsXmppService onServiceConnected.");
		mXmppService = ((DsXmppService.XmppBinder)iBinder).get();
		if(!isLoginXmpp && mConfig!=null) {
			isLoginXmpp = true;
			LogUtils.v("XMPP","login get ser");
			mXmppService.login(mConfig);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {

	}

    private class EnterHouseResultCallback implements ResultCallback<LiveInfoResult> {
        @Override
        public void onCallback(LiveInfoResult result) {
            // On success it fills the screen, schedules a status check 200 ms later, starts the
            // house-info poll and joins the chat room. Failures add a system row to mAdapter, with
            // a separate message for network errors.
            if (result.isSuccess()) {
                LiveInfo liveInfo = result.getLiveInfo();
                //填充数据
                refreshData(liveInfo);
                Message msg = new Message();
                msg.what = 1010;
                msg.arg1 = liveInfo.getIs_live();
                msg.arg2 = liveInfo.getIs_push();
                mUIHandler.sendMessageDelayed(msg, 200);
                mUIHandler.sendEmptyMessage(1000);
                createChatRoom(liveInfo);
            } else if (result.isNetworkErr()) {
                ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                ChatItem item = new ChatItem();
                item.name = "";
                item.content = "系统提示：进入聊天室失败,当前网络不可用！";
                item.type = 1;
                mAdapter.addChatHistory(item);
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                ChatItem item = new ChatItem();
                item.name = "";
                item.content = "系统提示：进入聊天室失败！";
                item.type = 1;
                mAdapter.addChatHistory(item);
            }
        }
    }

    private class HouseInfoCallBack implements ResultCallback<HouseInfoResult> {
        @Override
        public void onCallback(HouseInfoResult result) {
            // Updates popularity, gift totals and live status from each poll, then reschedules
            // itself. The next poll comes one minute after the request: a response 5 s after the
            // request waits 55 s more, and one arriving after more than a minute polls at once. It
            // reschedules after failures as well, unless the screen is paused.
            if (mDestory) {
                return;
            }
            if (result.isSuccess()) {
                HouseInfo result_data = result.getResult_data();
                int popularity = result_data.getPopularity();
                // Popularity animations run only in portrait and only for a rise, capped at 50, so
                // 100 to 180 queues 50.
                if (!isLandscapeScreen() && popularity > mCurrentPopularity) {
                    int needPopularity = popularity - mCurrentPopularity;
                    if (needPopularity > 50) {
                        needPopularity = 50;
                    }
                    mCurrentPopularity = popularity;
                    mUIHandler.removeMessages(4002);
                    addHotAnim(4003, needPopularity);
                }
                mRoomInfoTv.setText(getResources().getString(R.string.popularity_or_room_value,
                        StringUtils.getShortString(mContext, result_data.getPopularity())));
                ArrayList<com.ixsatro.gameshow.model.Gift> gifts = result_data.getGift_give_list();
                setAnchorGiftTotal(gifts);
                Message msg = new Message();
                msg.what = 1010;
                msg.arg1 = result_data.getIs_live();
                msg.arg2 = result_data.getIs_push();
                mUIHandler.sendMessageDelayed(msg, 200);

            } else if (result.isNetworkErr()) {
            }
            mUIHandler.removeMessages(1000);
            if (!mGetAnchorUserListStoped) {
                long currentTimeMillis = System.currentTimeMillis();
                long time = currentTimeMillis - mCurrentTime;
                if (time > 60000L) {
                    mUIHandler.sendEmptyMessage(1000);
                } else {
                    mUIHandler.sendEmptyMessageDelayed(1000,
                            60000L - time);
                }
            }
        }
    }

    /**
     * Danmaku cache stuffer that draws a transparent rounded rectangle behind each item, inset by
     * DANMU_PADDING_INNER, and draws no stroke.
     */
    private class BackgroundCacheStuffer extends SpannedCacheStuffer {

        final Paint paint = new Paint();

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            super.measure(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            paint.setAntiAlias(true);
            paint.setColor(Color.TRANSPARENT);
            canvas.drawRoundRect(new RectF(left + DANMU_PADDING_INNER, top,
                    left + danmaku.paintWidth - DANMU_PADDING_INNER + 6,
                    top + danmaku.paintHeight), 1, 1, paint);

        }

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {

        }
    }

    /**
     * Switches between the three tabs: live room, anchor videos and gift ranking. Leaving the room
     * tab hides the chat input and drops pending 4004 messages. The videos tab shows the empty
     * label and opens the list header when the anchor has videos but none are loaded yet.
     */
    class NavigationListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int viewId = v.getId();
            // Remembered so that screensSwitch knows whether the chat input belongs on screen
            // after a rotation.
            mNavigationViewId = viewId;
            if (viewId == ids[0]) {
                mLiveRoomLayout.setVisibility(View.VISIBLE);
                mRlvAnchorHonour.setVisibility(View.GONE);
                mYRvAnchorVideo.setVisibility(View.GONE);
                mDivideView.setVisibility(View.VISIBLE);
                mLlChatInput.setVisibility(View.VISIBLE);
            } else if (viewId == ids[1]) {
                mUIHandler.removeMessages(4004);
                mLiveRoomLayout.setVisibility(View.GONE);
                mRlvAnchorHonour.setVisibility(View.GONE);
                mYRvAnchorVideo.setVisibility(View.VISIBLE);
                mDivideView.setVisibility(View.GONE);
                mLlChatInput.setVisibility(View.GONE);
                if (mLiveInfo != null && StringUtils.toLong(mLiveInfo.getV_count()) > 0 && mAnchorVideoAdapter.getItemCount() == 0) {
                    mTvEmpty.setVisibility(View.VISIBLE);
                    mYRvAnchorVideo.openHeader();
                } else {
                    mTvEmpty.setVisibility(View.GONE);
                }
            } else if (viewId == ids[2]) {
                mUIHandler.removeMessages(4004);
                mRlvAnchorHonour.setVisibility(View.VISIBLE);
                mLiveRoomLayout.setVisibility(View.GONE);
                mYRvAnchorVideo.setVisibility(View.GONE);
                mDivideView.setVisibility(View.GONE);
                mLlChatInput.setVisibility(View.GONE);
                mRlvAnchorHonour.openHeader();
            }

        }
    }

}
