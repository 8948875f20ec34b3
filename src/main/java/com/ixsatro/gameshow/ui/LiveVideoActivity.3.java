package com.ixsatro.gameshow.ui;

import CSProtocol.CSProto;
import android.content.ServiceConnection;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.HorGiftAdapter;
import com.ixsatro.gameshow.adapter.LiveChatAdapter;
import com.ixsatro.gameshow.adapter.LiveHorFunctionAdapter;
import com.ixsatro.gameshow.gift.GiftManager;
import com.ixsatro.gameshow.gift.PopularityManager;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.LiveInfoResult;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.model.Product;
import com.ixsatro.gameshow.recycler.adapter.LiveAnchorVideoRecyclerAdapter;
import com.ixsatro.gameshow.refresh.YRecyclerView;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.view.AutoScrollTextView;
import com.ixsatro.gameshow.view.NavigationLayout;
import com.ixsatro.gameshow.widget.LineGridView;
import com.ixsatro.gameshow.widget.LiveHouseAuthorityDialog;
import com.ixsatro.gameshow.widget.RatioFrameLayout;
import com.ixsatro.gameshow.widget.WithFousButton;
import java.util.List;

import net.erenxing.pullrefresh.OnRefreshListener;

public class LiveVideoActivity extends BasePlayerActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, Handler.Callback, LiveHouseAuthorityDialog.AuthorityCallBack,
        LiveHorFunctionAdapter.FunctionItemCallBack, HorGiftAdapter.ChooseGiftCallBack, View.OnLayoutChangeListener,
        LiveChatAdapter.ChatItemNameClick, ServiceConnection, UIEventListener {
    private int anchorHouseId;
    private LiveInfo mLiveInfo;
    private int mLoginUserId;
    private int screenHeight = 0; //屏幕高度
    private int keyHeight = 0; //软键盘高度


    private ImageView headerImg;//主播头像
    private ImageView mSexImg;//主播性别
    private ImageButton mShareBtn;//分享按钮

    private ImageButton mIbtnLockScreen;
    private ImageButton mIbtnHorBarrage;
    private ImageButton mIbtnHorRotate;

    private LiveHorFunctionAdapter mHorAuthorityAdapter;
    private HorGiftAdapter mHorGiftAdapter;
    private CSProto.UserMiniInfo loginUser;
    private String deviceId;

    //XD道具
    private GiftManager mGiftManager;

    private PopularityManager mPopularityManager;

    private ImageButton mBarrageBtn;
    private Button mBtnHotWord;
    private TextView mCatNameTv;
    private TextView mContentTv;
    private EditText mEtChat;
    private FrameLayout mFlContent;
    private FrameLayout mFlHorControl;
    private FrameLayout mFlVerControl;
    private TextView mFousCountTv;
    private ImageButton mIbtnHorBack;
    private ImageButton mIgbVerGift;
    private LinearLayout mLiveOperateBarLayout;
    private View mLlWithFous;
    private ListView mLvChat;
    private ListView mLvHorAuthority;
    private ImageButton mMax;
    private TextView mNickNameTv;
    private RelativeLayout mRlHorTopControl;
    private TextView mTvAnchorHouseId;
    private TextView mTvAnchorVideos;
    private TextView mTvEmpty;
    private TextView mTvHorMyYB;
    private Handler mUIHandler;
    private RatioFrameLayout mVideoFrameLayout;
    private LinearLayout mVideoHeaderLayout;
    private ImageView mVideoHeaderLeftImg;
    private ImageView mVideoHeaderRightImg;
    private YRecyclerView mYRvAnchorVideo;

    private ResultCallback<LiveInfoResult> mEnterHouseResultCallback = new EnterHouseResultCallback();

    private WithFousButton mWithFousButton;

    private TextView mTvHorTitle;
    private AutoScrollTextView mTvVideoTitle;
    private ImageButton mIbtnHorFocus;
    private ImageButton mIbtnHorShare;
    private ImageButton mIbtnHorMore;
    private ImageButton mIbtnPlayerRotaten;
    private LinearLayout ll_navigation;
    NavigationLayout navigationLayout;
    /**
     * These four arrays run in parallel: index i gives the icon, background, label and view id of
     * one navigation tab.
     */
    private final int[] drawables = {R.drawable.live_room_icon, R.drawable.anchor_desc_icon, R.drawable.honour_icon};
    private final int[] shapes = {R.drawable.ll_line_bg_orange_shape, R.drawable.ll_line_bg_blue_shape,
            R.drawable.ll_line_bg_green_shape};
    private final int[] buttonTexts = {R.string.live_room_str, R.string.anchor_desc,
            R.string.live_honour_str};
    private final int[] ids = {R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3};



    private EditText mEtHorGiftCount;


    private EditText mEtHorChat;
    private ImageButton mIbtnHorChatSend;


    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendChatText();
            }
            // Returning false leaves the IME action unconsumed, so default editor handling still
            // runs after the text is sent.
            return false;
        }
    };

    private View.OnClickListener mNavigationListener = new NavigationListener();


    private ProgressBar mHorWaitingBar;
    private TextView mNoAuthroityData;

    private LinearLayout mLlHorControll;

    private RelativeLayout mRlUSerItem;


    private LinearLayout mLlHorAuthorityView;
    private LinearLayout mLlHorGiftView;
    private ImageButton mIbtnHorGift;
    private ImageButton mIbtnHorManager;
    private LineGridView mGvHorGift;


    private Button mBtnHorGive;
    private Button mBtnHorHotWord;
    private Button mBtnHorYBRecharge;
    private TextView mTvHorMyXD;


    private void sendDanmuWithChatBody(String nickName, String chatBody) {
        // Empty text sends nothing. Otherwise, sensitive words are replaced before the danmaku is
        // sent.
        if (!TextUtils.isEmpty(chatBody)) {
            String free_msg = replaceSensitiveWord(chatBody);
            sendDanmaku(nickName, free_msg, false);
        }
    }

    private void checkPopularity() {
        checkSendGiftAndOctopusEnabled();

        // Message 4001 goes to mUIHandler two seconds later. When no popularity is available,
        // nothing is scheduled and only a log line is written.
        if (mPopularityManager.hasAvailablePopulairty()) {
            mUIHandler.sendEmptyMessageDelayed(4001, 2000);
        } else {
            LogUtils.d("PopularityManager", "hasAvailablePopulairty = false");
        }
    }

    private void initData() {

        loginUser = AppEngine.getInstance().getLoginInfoManager().getUserMiniInfo();
        // A logged-out user is sent to the server as user id 0.
        mLoginUserId = loginUser == null ? 0 : loginUser.getYsxUid();
        deviceId = com.ixsatro.gameshow.tools.AndroidUtils.getDeviceId(mContext);
        // Both requests are sent before the title is set. Their results come back through the
        // callbacks, not in this method.
        mRequest.entry_anchor_house(anchorHouseId, mLoginUserId, deviceId, mEnterHouseResultCallback);
        mRequest.getHotWords(mHotWordsResultCallback);

        // mLiveInfo must be non-null here, because its name is read without a check.
        mTvVideoTitle.setText(mLiveInfo.getName());
        mTvHorTitle.setText(mLiveInfo.getName());

        mLvChat.setVisibility(View.VISIBLE);

        mBarrageBtn.setVisibility(View.VISIBLE);

        mEtChat.setFocusable(true);//可编辑
        mEtChat.setFocusableInTouchMode(true);//可获取焦点
        // Focus is moved to the hot-word button so the chat field does not take focus when the
        // room opens.
        mEtChat.clearFocus();
        mBtnHotWord.requestFocus();
    }

    /**
     * 设置主播，观众可操作项
     */
    private void checkSendGiftAndOctopusEnabled() {
        if (mLiveInfo != null) {
            int anchor_id = mLiveInfo.getAnchor_id();
            CSProto.UserMiniInfo loginUser = AppEngine.getInstance().getLoginInfoManager().getUserMiniInfo();
            int loginAnchorId = loginUser == null ? 0 : loginUser.getYsxUid();
            // The anchor_id > 0 check matters because a logged-out user gets 0. Without it, a room
            // with anchor id 0 would count a logged-out viewer as its anchor.
            if (anchor_id > 0 && anchor_id == loginAnchorId) {//主播
                mIgbVerGift.setEnabled(false);
                mIbtnHorGift.setEnabled(false);
            } else {//观众
                if (mPopularityManager.canUsePopulairty()) {
                }
            }
        }
    }

    private void initView() {
        ll_navigation = (LinearLayout) findViewById(R.id.ll_navigation);
        // The first tab, navigation_bar_1, starts as the selected one.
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


        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // This is a third of the display height, for example 1920 / 3 = 640 px.
        keyHeight = screenHeight / 3;

        mFlContent = (FrameLayout) findViewById(R.id.fl_content);

        initAnchorInteractView();
        initRecycleView();
        initAnchorHonourView();
        initVerPlayerLayerView();
        initHorPlayerLayerView();

        super.showControls();
        // This runs last because it switches between the vertical and horizontal layers built by
        // the init calls above.
        screensSwitch(isLandscapeScreen());
    }

    private int mAnchorVideoPageSize;
    private LiveAnchorVideoRecyclerAdapter mAnchorVideoAdapter;

    private void showPopularIncreaseAnim() {
    }

    private void initRecycleView() {
        mYRvAnchorVideo = new YRecyclerView(getApplicationContext());
        mYRvAnchorVideo.setLayoutManager(new LinearLayoutManager(mContext));
        mFlContent.addView(mYRvAnchorVideo, new FrameLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The header is inflated with no parent, and the anchor's views are then looked up inside
        // it rather than in the activity.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_anchor_video_layout, null);
        mYRvAnchorVideo.addHeaderView(view);

        mAnchorVideoAdapter = new LiveAnchorVideoRecyclerAdapter(mContext);
        mYRvAnchorVideo.setAdapter(mAnchorVideoAdapter);
        // The video list starts hidden until something else makes it visible.
        mYRvAnchorVideo.setVisibility(View.GONE);
        mYRvAnchorVideo.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                if (mTvEmpty != null && mTvEmpty.getVisibility() != View.GONE) {
                    mTvEmpty.setVisibility(View.GONE);
                }
                // Pull-down restarts paging from page 0. Pull-up asks for the next page.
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
        // mLiveInfo must already be set, because the video count is read from it while the view is
        // built.
        mTvAnchorVideos.setText(getString(R.string.num_of_videos, StringUtils.getShortString(mContext,
                StringUtils.toLong(mLiveInfo.getV_count()).longValue())));
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);

        mTvEmpty.setVisibility(View.GONE);
    }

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

        // Barrage starts switched on, and the horizontal barrage button matches it.
        mBarrageBtn.setSelected(true);
        mBarrageBtn.setOnClickListener(mPlayBtnClickListener);
        mVideoFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the video shows the controls, and in landscape it also closes the soft
                // keyboard.
                showControls();
                if (isLandscapeScreen()) {
                    com.ixsatro.gameshow.tools.AndroidUtils.hideKeyboard(LiveVideoActivity.this);
                }
            }
        });
    }

    private void initHorPlayerLayerView() {
        mFlHorControl = (FrameLayout) findViewById(R.id.fl_hor_control);
        // The horizontal layer starts hidden. screensSwitch decides later which layer to show.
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
        // mGiftManager must exist before this method runs. The gift list is read from it straight
        // away, so the loading views are hidden at once.
        mHorGiftAdapter = new HorGiftAdapter(mContext, mGiftManager, this);
        List<Product> giftXDList = mGiftManager.getGiftList();
        findViewById(R.id.hor_progress_gift).setVisibility(View.GONE);
        findViewById(R.id.tv_gift_loading).setVisibility(View.GONE);
        mHorGiftAdapter.changeData(giftXDList);
        mGvHorGift.setAdapter(mHorGiftAdapter);

        mEtHorChat.setOnEditorActionListener(mEditorActionListener);

        mEtHorGiftCount = (EditText) findViewById(R.id.edt_hor_gift_count);
        // TYPE_NULL keeps the soft keyboard from opening, so the count changes only through code
        // and the click listener set below.
        mEtHorGiftCount.setInputType(EditorInfo.TYPE_NULL);
        mBtnHorGive = (Button) findViewById(R.id.btn_hor_give);

        // Every horizontal control goes through mHorPlayBtnClickListener, except the chat send
        // button, which is handled by this activity.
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
        // The activity also listens for layout changes on the give button.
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
                int length = s.toString().length();
                // 如果开始没有输入,默认弄一个0
                if (length == 0) {
                    mEtHorGiftCount.setText("0");
                    mEtHorGiftCount.setSelection(1);
                } else if (length > 1 && s.toString().startsWith("0")) {
                    // Calling setText here fires afterTextChanged again. That pass ends because
                    // "0" is one character and a stripped value is handled the same way. For
                    // example, "007" becomes "07" and then "7", with the cursor at the end each
                    // time.
                    mEtHorGiftCount.setText(s.subSequence(1, length));
                    mEtHorGiftCount.setSelection(length - 1);
                }
            }
        });
    }
}
