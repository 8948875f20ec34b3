/*
 * Shows one user's profile header above a tabbed list of that user's home page, videos, community
 * topics and questions. Setup runs from onActivityDisplayFinished into init, which reads intent
 * extras, subscribes to engine UI events, builds the adapters and header, and starts a refresh;
 * the MessagePage then pulls data through doRefresh and doLoadMore. Requests sent with mHandler
 * reply into handleHttpResponse, which branches on msg.arg1, fills the header or an adapter, saves
 * paging state and ends the refresh. mType is the shared switch that picks the attached adapter,
 * the refresh mode and which loader runs.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;
import CSProtocol.CSProto.DeleteObjectSC;
import CSProtocol.CSProto.DoAuthOperationSC;
import CSProtocol.CSProto.FeedItem;
import CSProtocol.CSProto.GameMiniInfo;
import CSProtocol.CSProto.PageParam;
import CSProtocol.CSProto.PagingParam;
import CSProtocol.CSProto.QuestionItem;
import CSProtocol.CSProto.QuoraGetQuestionListSC;
import CSProtocol.CSProto.TagItem;
import CSProtocol.CSProto.TopicItem;
import CSProtocol.CSProto.UserDetail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgl.lib.GlobalConfig;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.data.IsNeedShowLiveManaget;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.model.Video;
import com.seldaro.yxgllib.model.YSXUser;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.AskFeedAdapter;
import com.seldaro.yxgllib.ui.adapter.CommunityTopicListAdapter;
import com.seldaro.yxgllib.ui.adapter.UserCenterMainPageAdapter;
import com.seldaro.yxgllib.ui.adapter.VideoAdapter;
import com.seldaro.yxgllib.ui.widget.HeadViewLarge;
import com.seldaro.yxgllib.ui.widget.HomePageIndicator;
import com.seldaro.yxgllib.ui.widget.HomePageIndicator.OnIndictorItemClick;
import com.seldaro.yxgllib.ui.widget.MoreActionView;
import com.seldaro.yxgllib.ui.widget.MoreActionView.MoreActionItem;
import com.seldaro.yxgllib.ui.widget.MoreActionView.OnActionClickLister;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage.MessagePageDataSource;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage.OnListViewItemClickListener;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.seldaro.yxgllib.ysxresult.UserResult;
import com.seldaro.yxgllib.ysxresult.VideoListResult;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.ui.VideoInforActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the MessagePage data source, so the list widget calls doRefresh and doLoadMore, and as a
 * UIEventListener for the engine events subscribed in reigsterEvent.
 */
public class UserCenterFragment extends NewBaseActivity implements OnClickListener, MessagePageDataSource, UIEventListener {

    /**
     * Intent extra holding the user flag; its default of 1 routes profile loading to the YSX user
     * request, while any other value combined with a positive user id uses getUserDetail instead.
     */
    public static final String KEY_USERFLAG = "TYPE_USERFLAG";

    public static final String USER_ID = "userId";

    public static final String KEY_YSXUSERID = "KEY_YSXUSERID";

    public final static String OPEN_TYPE = "openType";

    /**
     * The OPEN_TYPE values double as HomePageIndicator positions, because the indicator click
     * handler stores the tapped position straight into mType and setTypeAdapter switches on it.
     */
    public final static int OPEN_TYPE_HOME = 0;

    public final static int OPEN_TYPE_VIDEO = 1;

    public final static int OPEN_TYPE_ORIGINAL = 2;

    public static final int OPEN_TYPE_ASK_ANSWER = 3;

    /**
     * Intent extra key for the tab to open first; read into mType by initArugment.
     */
    public static String KEY_TYPE = "type";

    private static final int NEWEST = 2;

    private static final int TYPE_GAMELIST = 1;

    private HeadViewLarge hvUserHead;

    private TextView tvFansAttention;

    // 性别
    private ImageView ivGender;

    // 关注
    private TextView btnAttention;

    private TextView mBtnBlackHe;

    private TextView tvUserName, tvSignature;

    private ImageView ivLevel;

    private PopupWindow pwAddTip;

    /**
     * Set from the relation in the user detail reply, on a follow tap and by event 1072; syncView
     * uses it to pick the follow button background.
     */
    private boolean mIsFollowed = false;

    /**
     * Currently selected tab, one of the OPEN_TYPE values; chooses the adapter, the refresh mode
     * and the loader in sendGetInfoRequset and doLoadMore.
     */
    private int mType = OPEN_TYPE_HOME;

    /**
     * Numeric id of the profile owner; stays 0 when the intent carries no USER_ID, which makes the
     * flag check in init fall back to the YSX request.
     */
    private int mUserId = 0;

    /**
     * String id used for the video list, the YSX profile and the focus request; converted with
     * StringUtils.toInt when opening the friend list.
     */
    private String mYsxUserId = "";

    private int mUserFlag = 1;

    private UserDetail mUserInfo = null;

    /**
     * Logged-in user's id, read in init and compared with the detail reply's uid to set mIsSelf.
     */
    private int mSelfUserId = 0;

    private boolean mIsSelf;

    /**
     * Both followed-game lists are refilled only when a detail reply carries a non-empty list; an
     * empty list keeps whatever an earlier reply stored.
     */
    private List<Integer> mFollowedGames = new ArrayList<Integer>();

    private List<GameMiniInfo> mFollowedGameInfos = new ArrayList<GameMiniInfo>();

    private int allGameId = 10000;

    private LinearLayout mFailedView;

    /**
     * Limits the failed view to the first failed detail reply; later failures only end the
     * refresh.
     */
    private boolean mIsFristReFresh = true;

    private String[] title;

    private MessagePage mMessager;

    private VideoAdapter mVideoAdapter;

    // 社区适配器
    private CommunityTopicListAdapter mCommunityTopicListAdapter;

    // 首页适配器
    private UserCenterMainPageAdapter mMainpPageAdapter;

    private AskFeedAdapter mAskFeedAdapter;

    private HomePageIndicator mIndicator;

    // 布局初始化
    private LayoutInflater mInflater;

    private LinearLayout rlCommunity;

    private TextView tvPic;

    private TextView tvGl;

    private TextView tvAdopt;

    private ImageView mEmptyView;

    private ImageView imgBack;

    /**
     * Top and bottom cursors copied from the last non-empty question reply and sent back with
     * SLIDE_UP requests; null until such a reply arrives.
     */
    private PagingParam mAskTopPageParam;

    private PagingParam mAskBottomPageParam;
    private int mPageNum;

    /**
     * Same cursor pair for the community topic list, stored by handleCommunityTopicList and used
     * by loadOrginalContent for SLIDE_UP.
     */
    private PagingParam mOrginalTopPageParam, mOrginalBottomPageParam;

    private PageParam mBluePrintTopPageParam, mBluePrintBottomPageParam;

    /**
     * Zero-based video page; loadVideoList resets it to 0 and setData advances it only when more
     * videos remain, so loadMoreVideoList requests the next page.
     */
    private int mPageIndex;

    private LinearLayout linAllContainer;

    private int mPopupWindowTopMargin;


    /**
     * Only inflates the layout here; view lookup and loading wait for onActivityDisplayFinished,
     * which calls init.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_center_new);
        setConvertView(R.id.rel_user_center_container);
    }

    /**
     * Only the int extras have defaults; getStringExtra returns null when KEY_YSXUSERID is absent,
     * replacing the empty-string initial value.
     */
    private void initArugment() {
        if (getIntent() != null) {
            mType = getIntent().getIntExtra(KEY_TYPE,
                    OPEN_TYPE_HOME);
            mUserId = getIntent().getIntExtra(USER_ID, 0);
            mYsxUserId = getIntent().getStringExtra(KEY_YSXUSERID);
            mUserFlag = getIntent().getIntExtra(KEY_USERFLAG, 1);
        }
    }

    /**
     * Subscribes this screen to five engine event ids; each must be removed again in
     * unRegisterEvent, called from onDestroy, or the controller keeps a reference to the finished
     * screen.
     */
    private void reigsterEvent() {
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1015, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1039, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1055, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1056, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1072, this);
    }

    private void unRegisterEvent() {
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1015, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1039, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1055, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1056, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1072, this);
    }

    /**
     * The reply is parsed in the 100024 branch of handleHttpResponse as a UserResult JSON string.
     */
    private void loadYsxUserInfo() {
        HttpHelper.getYsxUserInfo(mHandler, getContext(), mYsxUserId);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEvent();
    }

    /**
     * Builds the list header once per init; the returned view is added to the MessagePage before
     * its data source is set.
     */
    private View initHeader() {
        mInflater = LayoutInflater.from(getContext());
        View header = mInflater.inflate(R.layout.fragment_user_center_header, null);
        linAllContainer = (LinearLayout) header.findViewById(R.id.lin_content);
        // Drawable alpha runs from 0 to 255, so 100 gives the header background roughly 39 percent
        // opacity.
        linAllContainer.getBackground().setAlpha(100);
        // Status bar height in pixels, read from resources.
        mPopupWindowTopMargin = getResources().getDimensionPixelOffset(R.dimen.statusbar_height);

        btnAttention = (TextView) header.findViewById(R.id.btnUserHomeAttention);
        mBtnBlackHe = (TextView) header.findViewById(R.id.btnBlackHe);
        hvUserHead = (HeadViewLarge) header.findViewById(R.id.hvUserHead);
        tvUserName = (TextView) header.findViewById(R.id.tvMainUserName);
        tvSignature = (TextView) header.findViewById(R.id.tvSignature);
        rlCommunity = (LinearLayout) header.findViewById(R.id.lin_gl);
        tvGl = (TextView) header.findViewById(R.id.tv_gl);
        tvAdopt = (TextView) header.findViewById(R.id.tv_adopt);
        tvPic = (TextView) header.findViewById(R.id.tv_pic);
        ivGender = (ImageView) header.findViewById(R.id.ivGender);
        ivLevel = (ImageView) header.findViewById(R.id.level);
        tvFansAttention = (TextView) header.findViewById(R.id.tvFansAttention);
        btnAttention.setOnClickListener(this);
        mBtnBlackHe.setOnClickListener(this);
        mEmptyView = (ImageView) header.findViewById(R.id.special_empty_view);
        rlCommunity.setOnClickListener(new OnClickListener() {

            // Tapping the topic statistic jumps to tab 2, OPEN_TYPE_ORIGINAL, with the same steps
            // as the indicator handler; setTypeAdapter then replaces PULL_FROM_END with BOTH for
            // that tab.
            @Override
            public void onClick(View v) {
                mType = 2;
                mIndicator.setFocus(mType);
                mMessager.setRefreshMode(Mode.PULL_FROM_END);
                mEmptyView.setVisibility(View.GONE);
                setTypeAdapter(mType);
                // The delayed dialog is cleared by handleHttpResponse, which removes it on entry
                // and again 200 ms after handling the reply.
                showProgressDialogDelayed(200);
                sendGetInfoRequset(mType);
            }
        });
        header.findViewById(R.id.lin_fans).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(UserCenterFragment.this.getContext(), "194", "fans");
                // Opens the friend list with both ids; the lin_pic handler below differs only in
                // passing 1 instead of 0 as the last argument.
                IntentForwardUtils.gotoMyFriendActivity(UserCenterFragment.this.getContext(), mUserId, StringUtils.toInt(mYsxUserId), 0);
            }
        });
        header.findViewById(R.id.lin_pic).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "194", "fans");
                IntentForwardUtils.gotoMyFriendActivity(getContext(), mUserId, StringUtils.toInt(mYsxUserId), 1);
            }
        });
        return header;
    }

    /**
     * All view setup happens here rather than in onCreate, so init must run before any tap or
     * reply touches the views.
     */
    @Override
    public void onActivityDisplayFinished() {
        init();
        applySkin();
        setSlashFunction(0, R.id.rel_user_center_container);
    }

    private void sendVideoUserAction(int tid, int gameid) {
        HttpHelper.sendVideoUserAction(mHandler, tid, CSProto.eVideoUserAction.valueOf(2),
                gameid);
    }

    /**
     * 初始化事件
     *
     * @return void
     */
    private void init() {
        // Events are registered before initAdapter runs, which is why the 1039 handler checks the
        // topic adapter for null.
        reigsterEvent();
        // Arguments are read before the indicator focus and adapter are chosen, so the starting
        // tab comes from the intent.
        initArugment();
        mPageName = "UserCenterFragment";
        mFailedView = (LinearLayout) findViewById(R.id.failedUi);
        imgBack = (ImageView) findViewById(R.id.ivUserCenterBack);
        imgBack.setOnClickListener(this);
        mSelfUserId = AppEngine.getInstance().getSettings().getUserId();
        initAdapter();
        mMessager = (MessagePage) findViewById(R.id.user_center_list);
        // Starts with refresh disabled; setTypeAdapter below sets the real mode for the starting
        // tab.
        mMessager.setRefreshMode(Mode.DISABLED);
        mMessager.addHeaderView(initHeader());
        mMessager.setDataSource(this);
        mMessager.setUseEmptyView(false);
        mIndicator = (HomePageIndicator) findViewById(R.id.indicator);
        title = getResources().getStringArray(R.array.user_center_categry);
        // Whether the indicator's second line shows depends on the singleton live flag at the
        // moment init runs.
        if (IsNeedShowLiveManaget.getInstance().getIsNeedShowLive()) {
            mIndicator.setlineTwoVisible(true);
        } else {
            mIndicator.setlineTwoVisible(false);
        }
        mIndicator.setTitle(title);
        mIndicator.setFocus(mType);
        setTypeAdapter(mType);
        mIndicator.setOnItemClicklinstener(new OnIndictorItemClick() {


            // The tapped position becomes mType directly, so indicator order must match the
            // OPEN_TYPE constants.
            @Override
            public void onItemClick(int postion) {
                mMessager.setRefreshMode(Mode.PULL_FROM_END);
                mIndicator.setFocus(postion);
                mType = postion;
                mEmptyView.setVisibility(View.GONE);
                setTypeAdapter(mType);
                showProgressDialogDelayed(200);
                sendGetInfoRequset(mType);
            }
        });

        // For a non-home starting tab the refresh loads only list content, so the profile header
        // is requested here using the same flag and id rule as the home case in
        // sendGetInfoRequset.
        if (mType != OPEN_TYPE_HOME) {
            if (mUserFlag != 1 && mUserId > 0) {
                loadWanBaUserInfo();
            } else {
                loadYsxUserInfo();
            }
        }
        // Starts the first load through the MessagePage.
        mMessager.performRefresh();
    }

    /**
     * Reply arrives as a UserGetDetailSC in the 2011 branch of handleHttpResponse.
     */
    private void loadWanBaUserInfo() {
        HttpHelper.getUserDetail(mHandler, mUserId);
    }



    /**
     * Shows the retry view; a tap always re-requests the user detail and also the YSX profile when
     * the user flag is 1.
     */
    private void setLoadFailedView() {
        showProgressDialog();
        mFailedView.setVisibility(View.VISIBLE);
        mFailedView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadWanBaUserInfo();
                if(mUserFlag == 1){
                    loadYsxUserInfo();
                }
            }
        });
    }

    /**
     * All four adapters are created once and live as long as the screen; setTypeAdapter only swaps
     * which one the list shows.
     */
    private void initAdapter() {
        mMainpPageAdapter = new UserCenterMainPageAdapter(getContext());
        mCommunityTopicListAdapter = new CommunityTopicListAdapter(getContext(), false);
        mVideoAdapter = new VideoAdapter(getContext());
        mAskFeedAdapter = new AskFeedAdapter(getContext());
        mCommunityTopicListAdapter.setOnMoreClickLintener(new CommunityTopicListAdapter.OnMoreClickListener() {

            @Override
            public void onMoreViewClick(View anthorView, final TopicItem feed) {

                List<MoreActionItem> list = new ArrayList<MoreActionItem>();
                // The like entry's text reflects the topic's current liked status.
                list.add(new MoreActionItem(R.drawable.useraction_zan, (feed.getStatusSet().getLiked()) ?
                        getString(R.string.showmore_already_zan) : getString(R.string.showmore_zan)));
                list.add(new MoreActionItem(R.drawable.useraction_reply, getString(R.string.showmore_reply)));

                if (feed.getUserInfo().getUserId() == AppEngine.getInstance().getSettings().getUserId()) {
                    list.add(new MoreActionItem(R.drawable.useraction_delete, getString(R.string.msg_center_del)));
                }

                MoreActionView moreActionView = new MoreActionView(getContext(), anthorView, list);

                moreActionView.setOnActionListener(new OnActionClickLister() {

                    @Override
                    public void onItemClick(int postion) {
                        if (postion == 0) {
                            // Liking is skipped for an already liked topic; otherwise it needs a
                            // connection and a login, and the adapter marks the like before the
                            // server answers, with the 1006 reply only showing a toast.
                            if (!feed.getStatusSet().getLiked()) {
                                if (com.seldaro.common.Utils.isNetworkConnected(getContext())) {
                                    if (LoginManager.getInstance().isLogin()) {
                                        HttpHelper.sendCommunityLike(mHandler, feed.getTid());
                                        mCommunityTopicListAdapter.updateLikeStatus(feed.getTid());
                                    } else {
                                        LoginManager.getInstance().doLogin(getContext());
                                    }
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (postion == 1) {
                            // Reply opens the topic detail page, asking for a login first if
                            // needed.
                            if (LoginManager.getInstance().isLogin()) {
                                IntentForwardUtils.gotoCommunityDetailActivity(
                                        getContext(), feed.getTid(), feed.getBrief(), false);
                            } else {
                                LoginManager.getInstance().doLogin(getContext());
                            }
                        } else if (postion == 2) {
                            // Deletion waits for confirmation; the request carries the topic id
                            // and its game id, and the 1808 reply is handled by handleDeleteTopic.
                            DialogUtils.show2BtnDialog(getContext(), getString(R.string.sure_for_delete),
                                    getString(R.string.sure_to_delete), getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showProgressDialog();
                                            HttpHelper.deleteContent(mHandler, CSProto.eDataLayer.DATA_LAYER_1,
                                                    feed.getTid(), feed.getGameInfo().getGameId(),
                                                    CSProto.eBodyType.BODY_TYPE_COMMUNITY);
                                            dialog.dismiss();
                                        }
                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                });
            }

            @Override
            public void onTabClick(TagItem tagItem, String gameName) {
                IntentForwardUtils.gotoBrowseTagActivity(getContext(), tagItem, gameName);
            }
        });
    }

    /**
     * Fills the header from a YSX user; a null user leaves the header untouched, and any sex value
     * other than 0 shows the man icon.
     */
    private void updateUseInfoByYsx(YSXUser ysxUser){
        if (ysxUser != null) {
            hvUserHead.setCanClick(false);
            hvUserHead.setHead(ysxUser.getHead_image_url());
            tvUserName.setText(ysxUser.getNick());
            if(TextUtils.isEmpty(ysxUser.getSignature())){
                tvSignature.setText(getString(R.string.no_sign));
            }else{
                tvSignature.setText(ysxUser.getSignature());
            }
            if(com.seldaro.common.YSXUtils.toInt(ysxUser.getSex()) == 0){
                ivGender.setImageResource(R.drawable.icon_sex_woman);
            }else{
                ivGender.setImageResource(R.drawable.icon_sex_man);
            }
        }
    }

    /**
     * Callers must set mIsSelf and mIsFollowed before calling this, as the 2011 branch does,
     * because the follow button state is taken from them.
     */
    private void syncView(UserDetail userInfos) {
        if (userInfos != null) {
            imgBack.setVisibility(View.VISIBLE);
            if (mIsSelf) {
                // INVISIBLE rather than GONE keeps the button's space in the header layout for
                // one's own profile.
                btnAttention.setVisibility(View.INVISIBLE);
            } else {
                btnAttention.setVisibility(View.VISIBLE);
                if (!mIsFollowed) {
                    btnAttention.setBackgroundResource(R.drawable.user_home_attention);
                } else {
                    btnAttention.setBackgroundResource(R.drawable.user_home_attentioned);
                }
            }


            // Name, statistics, signature, gender and level are filled only when
            // CommonUtils.isWanbaUser accepts the detail's user flag number.
            if (CommonUtils.isWanbaUser(userInfos.getUserFlag().getNumber())) {
                UserDetail info = userInfos;
                hvUserHead.setCanClick(false);
                hvUserHead.setHeadAndFlag(userInfos, getContext());

                String name = info.getProfile().getNickName();
                // Dev builds append the uid to the name; in other builds an empty name leaves the
                // previous text in place.
                if (GlobalConfig.isDev()) {
                    String txnameId = name + " userid: " + info.getUid();
                    tvUserName.setText(txnameId);
                } else if (!TextUtils.isEmpty(name)) {
                    tvUserName.setText(name);
                }
                // Statistics go to views by position, not by view name: fans, topic count, video
                // count and followed-user count.
                tvFansAttention.setText("" + String.valueOf(info.getStatistics().getFansNum()));
                tvGl.setText("" + info.getStatistics().getTopicNum());
                tvAdopt.setText("" + info.getStatistics().getVideoNum());
                tvPic.setText("" + info.getStatistics().getFollowUserNum());
                if (TextUtils.isEmpty(info.getProfile().getSignature())) {
                    tvSignature.setText(getString(R.string.no_sign));
                } else {
                    tvSignature.setText(info.getProfile().getSignature());
                }
                // Here sex number 1 shows the man icon and every other value the woman icon.
                if (info.getProfile().getSex().getNumber() == 1) {
                    // man
                    ivGender.setImageResource(R.drawable.icon_sex_man);
                } else {
                    ivGender.setImageResource(R.drawable.icon_sex_woman);
                }
                CommonUtils.setUsersLevelPic(UserCenterFragment.this.getContext(), info.getProfile().getLevel(), ivLevel);
            }
        }
    }

    private void syncChildView(UserDetail userInfos, List<GameMiniInfo> games) {
    }

    /**
     * Handles the back arrow, the follow button and the blacklist button, which are the views
     * given this listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivUserCenterBack) {
            finish();
        } else if (id == R.id.ivAdd) {
            // nothing to do
        } else if (id == R.id.btnUserHomeAttention) {
            MobclickAgent.onEvent(getContext(), "111", "UserHome");
            if (com.seldaro.common.Utils.isNetworkConnected(getContext())) {
                if (LoginManager.getInstance().isLogin()) {
                    // A follow needs a connection and a login; an existing follow only shows a
                    // toast, while a new one updates the button and flag at once, before any
                    // reply.
                    if (mIsFollowed) {
                        Toast.makeText(getContext(), R.string.article_follow_already, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        btnAttention.setBackgroundResource(R.drawable.user_home_attentioned);
                        mIsFollowed = true;
                        List<Integer> userIds = new ArrayList<Integer>();
                        userIds.add(mUserId);
                        // Both follow requests use the engine's common handler rather than
                        // mHandler.
                        HttpHelper.followUserOrGame(AppEngine.getInstance().getCommonHandler(),
                                CSProto.eBodyDimen.BODY_DIMEN_USER, userIds);
                        HttpHelper.withFocusUser(AppEngine.getInstance().getCommonHandler(),getContext(),mYsxUserId);
                        Toast.makeText(getContext(), R.string.followed, Toast.LENGTH_SHORT)
                                .show();
                    }
                    // Broadcast after a tap even when the user was already followed, always with
                    // true at this point.
                    sendFollowOrNotEvent(mUserId, mIsFollowed);
                } else {
                    LoginManager.getInstance().doLogin(getContext());
                }
            } else {
                Toast.makeText(getContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btnBlackHe) {
            blackSomeOne();
        }
    }

    /**
     * Broadcasts event 1050 with the followed user id in arg1 and the follow state boxed into obj.
     */
    private void sendFollowOrNotEvent(int wanbaUserId, boolean isFollowed) {
        Message message = AppEngine.getInstance().getEventDispatcher()
                .obtainMessage(1050);
        message.arg1 = wanbaUserId;
        message.obj = isFollowed;
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
    }

    private void showMoreDialog() {
    }


    /**
     * Asks for confirmation, then sends the blacklist request; the 315 reply shows success, denied
     * or failed toasts for return codes 1, 16 or anything else.
     */
    private void blackSomeOne() {

        DialogUtils.show2BtnDialog(getContext(), (R.string.black_dlg_title),
                (R.string.makesure),
                (R.string.publish_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // send protocol
                        HttpHelper.blackHe(
                                mHandler,
                                mUserId,
                                CSProto.eAuthBit.E_AUTHBIT_BLACKLIST);
                    }

                });
    }

    // 处理社区帖子列表
    private void handleCommunityTopicList(CSProto.CommunityGetTopicListSC sc) {
        // A return code of 1 is treated as success; a non-empty page is added, its cursors saved
        // and the refresh ended with more data, an empty page ends it with no more, and a failed
        // reply ends it with more still allowed.
        if (sc != null && sc.getRet().getNumber() ==
                1) {
            List<TopicItem> list = sc.getItemsList();
            if (list != null) {
                int size = list.size();
                if (size > 0) {
                    // Despite its name, this flag is true when the reply answered a SLIDE_DOWN
                    // request.
                    boolean slideup = sc.getSlide() == CSProto.eSlide.SLIDE_DOWN;
                    mCommunityTopicListAdapter.addDataList(list, slideup, null);
                    mOrginalTopPageParam = sc.getTop();
                    mOrginalBottomPageParam = sc.getBottom();
                    mMessager.completeRefresh(true, true);
                } else {
                    mMessager.completeRefresh(false, true);
                }
            }
        } else {
            mMessager.completeRefresh(true, false);
        }
        // The empty image reflects the adapter's total count after this reply, not just the page
        // received.
        mEmptyView.setVisibility(mCommunityTopicListAdapter.getCount() > 0 ?
                View.GONE : View.VISIBLE);
    }


    /**
     * Reply handled in the 2011 branch, like loadWanBaUserInfo.
     */
    private void loadUserInfo(boolean isGetNew) {
        HttpHelper.getUserDetail(mHandler, mUserId);
    }

    /**
     * SLIDE_DOWN sends no cursors and restarts from the top; any other slide sends the cursors
     * saved from the last non-empty question reply, which are null before one arrives.
     */
    private void loadAskArticle(CSProto.eSlide slide) {
        List<Integer> userIds = new ArrayList<Integer>();
        userIds.add(new Integer(mUserId));
        if (slide == CSProto.eSlide.SLIDE_DOWN) {
            // 如果是第一次加载，或者手动刷新，不分页了，采用slide去加载自动分页吧
            HttpHelper.getAskFeedList(mHandler, CSProto.eScreeningMode.SCREENING_MODE_USER, userIds, slide, null, null);
        } else {
            HttpHelper.getAskFeedList(mHandler, CSProto.eScreeningMode.SCREENING_MODE_USER,
                    userIds, slide, mAskTopPageParam, mAskBottomPageParam);
        }

    }

    private void loadBluePrintContent(boolean isGetNew) {
    }

    /**
     * Same cursor rule as loadAskArticle, using the topic cursors; the reply is handled in the
     * 1007 branch.
     */
    private void loadOrginalContent(CSProto.eSlide slide) {
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(new Integer(mUserId));
        if (slide == CSProto.eSlide.SLIDE_DOWN) {
            // 如果是第一次加载，或者手动刷新，不分页了，采用slide去加载自动分页吧
            HttpHelper.getUserCenterTopicTieList(mHandler, slide, CSProto.eScreeningMode.SCREENING_MODE_USER, ids, null, null);
        } else {
            HttpHelper.getUserCenterTopicTieList(mHandler, slide, CSProto.eScreeningMode.SCREENING_MODE_USER,
                    ids, mOrginalTopPageParam, mOrginalBottomPageParam);
        }
    }

    /**
     * Home reloads only the profile header, using the same user flag and id rule as init; the
     * other tabs load their first page. Any other type sends nothing.
     */
    private void sendGetInfoRequset(int type) {
        switch (type) {

            case OPEN_TYPE_HOME:
                if (mUserFlag != 1 && mUserId > 0) {
                    loadUserInfo(true);
                } else {
                    loadYsxUserInfo();
                }
                break;
            case OPEN_TYPE_VIDEO:
                loadVideoList();
                break;
            case OPEN_TYPE_ORIGINAL:
                loadOrginalContent(CSProto.eSlide.SLIDE_DOWN);
                break;
            case OPEN_TYPE_ASK_ANSWER:
                loadAskArticle(CSProto.eSlide.SLIDE_DOWN);
                break;
        }
    }

    /**
     * Always restarts at page 0; the reply goes to the 100004 branch and then to setData.
     */
    private void loadVideoList() {
        mPageIndex = 0;
        HttpHelper.getVideoByAuthor(mHandler, getContext(), String.valueOf(mYsxUserId), null, String.valueOf(mPageIndex));
    }

    /**
     * Uses the index setData has already advanced; with 25 videos in total, after the first page
     * the index is 1, so this asks for page 1.
     */
    private void loadMoreVideoList() {
        HttpHelper.getVideoByAuthor(mHandler, getContext(), String.valueOf(mYsxUserId), null, String.valueOf(mPageIndex));
    }

    /**
     * Attaches the tab's adapter, sets its refresh mode and logs the tab to analytics; home
     * disables refresh and drops the no-more footer, the other tabs allow pulling from both ends.
     */
    private void setTypeAdapter(int type) {
        switch (type) {
            case OPEN_TYPE_HOME:
                MobclickAgent.onEvent(getContext(), "194", "home");
                mMessager.setAdapter(mMainpPageAdapter);
                mMessager.setRefreshMode(Mode.DISABLED);
                mMessager.deleteNoMoreDateFoot();
                break;
            case OPEN_TYPE_VIDEO:
                MobclickAgent.onEvent(getContext(), "194", "picture");
                mMessager.setAdapter(mVideoAdapter);
                mMessager.setRefreshMode(Mode.BOTH);
                mVideoAdapter.setOnItemClick(new VideoAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Video video) {
                        VideoInforActivity.active(getContext(), StringUtils.toInt(video.getVid()));
                    }
                });
                break;
            case OPEN_TYPE_ORIGINAL:
                MobclickAgent.onEvent(getContext(), "194", "original");
                mMessager.setAdapter(mCommunityTopicListAdapter);
                mMessager.setRefreshMode(Mode.BOTH);
                mMessager.setOnListViewItemClickListener(new OnListViewItemClickListener() {
                    @Override
                    public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // List positions include header rows, so the header count is subtracted;
                        // with one header, position 1 maps to item 0, and taps on the header are
                        // ignored.
                        if (position >= mMessager.getHeaderViewsCount()) {
                            FeedItem feedItem = mCommunityTopicListAdapter.getItem(position - mMessager.getHeaderViewsCount());
                            IntentForwardUtils.gotoCommunityDetailActivity(getContext(), feedItem.getTopic().getTid(), feedItem.getTopic().getBrief(), false);
                        }
                    }
                });

                break;
            case OPEN_TYPE_ASK_ANSWER:
                MobclickAgent.onEvent(getContext(), "194", "ask");
                mMessager.setAdapter(mAskFeedAdapter);
                mMessager.setRefreshMode(Mode.BOTH);
                mMessager.setOnListViewItemClickListener(new OnListViewItemClickListener() {
                    @Override
                    public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(position >= mMessager.getHeaderViewsCount()){
                            QuestionItem questionItem = mAskFeedAdapter.getItem(position-mMessager.getHeaderViewsCount());
                            IntentForwardUtils.gotoAskDetail(getContext(),questionItem.getQid(),false);
                        }
                    }
                });
                break;
        }
    }

    private void gotoArticleDetail(int tid) {
        Bundle b = new Bundle();
        b.putInt("ArticleId", tid);
        ArticleDetailFragment f = new ArticleDetailFragment();
        f.setParentHandler(mHandler);
    }

    private void goToBluePrintDetail(int userId, String userName, int createTime, String picurl, String content, String headUrl, int tid, int goodNumber, int commentNumber) {
        Bundle b = new Bundle();
        b.putInt("key_userid", userId);
        b.putString("key_username", userName);
        b.putInt("key_createtime", createTime);
        b.putString("key_pic_url", picurl);
        b.putString("content", content);
        b.putString("key_url", headUrl);
        b.putInt("key_tid", tid);
        b.putInt("key_goodnumber", goodNumber);
        b.putInt("key_commentnumber", commentNumber);
    }

    /**
     * Only the lowest bit of the auth set matters here: a value of 3 gives 3 & 1 = 1 and shows the
     * blacklist button, while 2 gives 0 and hides it.
     */
    private void refreshUserAuth() {
        int authSet = AppEngine.getInstance().getLoginInfoManager().getUserAuthSet();
        boolean hasBlackAuth = ((authSet & 1) == 1);
        mBtnBlackHe.setVisibility(hasBlackAuth ? View.VISIBLE : View.GONE);
    }

    /**
     * Routes every mHandler reply; when checkNetworkMsg accepts the message, msg.arg1 names the
     * request and msg.obj holds its reply object or JSON string, otherwise msg.obj holds the
     * failed command id.
     */
    @Override
    public void handleHttpResponse(Message msg) {
        // Clears the dialog at once; the delayed removal at the end catches a dialog shown by
        // showProgressDialogDelayed that is not visible yet.
        removeProgressDialog();

        if (checkNetworkMsg(msg)) {

            if (msg.arg1 == 2011) {
                CSProto.UserGetDetailSC sc = (CSProto.UserGetDetailSC) msg.obj;
                if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    mUserInfo = sc.getDetail();
                    // When the detail belongs to the logged-in user, it is also stored in the
                    // login info manager.
                    if (mUserInfo != null &&
                            mUserInfo.getUid() ==
                                    AppEngine.getInstance().getSettings().getUserId()) {
                        AppEngine.getInstance().getLoginInfoManager()
                                .setUserDetailInfo(mUserInfo);
                    }
                    // The profile counts as followed for any relation except none and a one-way
                    // fan relation.
                    if (mUserInfo.getRelation() != CSProto.eUserRelation.USER_RELATION_NONE &&
                            mUserInfo.getRelation() != CSProto.eUserRelation.USER_RELATION_UNIDIR_FANS) {
                        mIsFollowed = true;
                    } else {
                        mIsFollowed = false;
                    }
                    if (mUserInfo.getFollowedGamesList() != null &&
                            mUserInfo.getFollowedGamesList().size() != 0) {
                        mFollowedGames.clear();
                        mFollowedGameInfos.clear();
                        mFollowedGameInfos.addAll(mUserInfo.getFollowedGamesList());
                        for (int i = 0; i < mUserInfo.getFollowedGamesList().size(); i++) {
                            mFollowedGames.add(mUserInfo.getFollowedGamesList().get(i)
                                    .getGameId());
                        }
                    }
                    List<GameMiniInfo> followedFmilyStructs = mUserInfo.getFollowedGamesList();
                    // mIsSelf compares against the id read in init, not against a fresh settings
                    // read.
                    if (sc.getDetail().getUid() == mSelfUserId) {
                        mIsSelf = true;
                    } else {
                        mIsSelf = false;
                    }

                    // Order matters: the follow and self flags are set first, syncView reads them,
                    // and setTypeAdapter then replaces the DISABLED mode with the current tab's
                    // own mode.
                    refreshUserAuth();
                    mFailedView.setVisibility(View.GONE);
                    mMessager.setRefreshMode(Mode.DISABLED);
                    syncView(mUserInfo);
                    syncChildView(mUserInfo, followedFmilyStructs);
                    setTypeAdapter(mType);
                    mMessager.completeRefresh(false, true);
                    mMessager.deleteNoMoreDateFoot();
                } else {
                    // A failed detail reply shows the retry view only the first time.
                    mMessager.completeRefresh(false, false);
                    if (mIsFristReFresh) {
                        setLoadFailedView();
                        mIsFristReFresh = false;
                    }
                }
            } else if (msg.arg1 == 1007) {
                CSProto.CommunityGetTopicListSC sc =
                        (CSProto.CommunityGetTopicListSC) msg.obj;
                handleCommunityTopicList(sc);
            } else if (msg.arg1 == 315) {

                DoAuthOperationSC sc = (DoAuthOperationSC) msg.obj;
                WLog.d("sam", "sc.getRet().getNumber() :" + sc.getRet().getNumber());
                if (sc != null && sc.getRet().getNumber() ==
                        1) {
                    Toast.makeText(getContext(), R.string.black_suc,
                            Toast.LENGTH_LONG).show();
                } else if (sc != null && sc.getRet().getNumber() ==
                        16) {
                    Toast.makeText(getContext(), R.string.black_auth_deniy,
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), R.string.black_auth_fail,
                            Toast.LENGTH_LONG).show();
                }

            } else if (msg.arg1 == 1808) {
                DeleteObjectSC sc = ((DeleteObjectSC) msg.obj);
                handleDeleteTopic(sc);
            } else if (msg.arg1 == 1006) {
                CSProto.CommunityLikeSC sc = (CSProto.CommunityLikeSC) msg.obj;
                if (sc != null && sc.getRet().getNumber() ==
                        1) {
                    Toast.makeText(getContext(),
                            WBApplication.getSelf().getString(R.string.article_support_suc),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(),
                            WBApplication.getSelf().getString(R.string.article_support_fail),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (msg.arg1 == 1206) {
                QuoraGetQuestionListSC sc = (QuoraGetQuestionListSC) msg.obj;
                handleAskList(sc);
            } else if (msg.arg1 == 100004){
                // The video list arrives as a JSON string and is parsed with Gson into
                // VideoListResult.
                String resultJson = (String) msg.obj;
                Gson gson = new Gson();
                VideoListResult authorVideoListResult = gson
                        .fromJson(resultJson, VideoListResult.class);
                // This early return skips the empty-view update, so it ends the refresh and
                // schedules the delayed dialog removal itself.
                if (authorVideoListResult == null || !authorVideoListResult.isSuccess()) {
                    WLog.d("get video by author failed");
                    mMessager.completeRefresh(true, false);
                    removeProgressDialog(200);
                    return;
                }
                // setData ends the refresh and advances the page; the empty image is updated from
                // the adapter afterwards.
                ArrayList<Video> videosByAuthor = authorVideoListResult.getList();
                int totalCount = authorVideoListResult.getTotalCount();
                setData(videosByAuthor, totalCount);

                mEmptyView.setVisibility(mVideoAdapter.getCount() > 0 ?
                        View.GONE : View.VISIBLE);
            } else if (msg.arg1 == 100024){
                // A null parse result passes null to updateUseInfoByYsx, which leaves the header
                // as it was, and the refresh still ends.
                String ysxUseInfoText = (String) msg.obj;
                Gson ysxUserInfoGson = new Gson();
                UserResult userResult = ysxUserInfoGson.fromJson(ysxUseInfoText, UserResult.class);
                updateUseInfoByYsx(userResult != null ? userResult.getUser() : null);
                mMessager.completeRefresh(false, true);
            }
        } else {
            // A null command returns early, skipping the refresh end and the delayed dialog
            // removal; the dialog was already removed on entry.
            if (msg.obj == null) return;
            // The cast unboxes msg.obj, so it must be an Integer; each listed command and the
            // default show the same network error toast.
            int cmd = (int) msg.obj;
            switch (cmd) {
                case 301:
                    Toast.makeText(getContext(),
                            WBApplication.getSelf().getString(R.string.network_erro),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 315:
                    Toast.makeText(getContext(),
                            WBApplication.getSelf().getString(R.string.network_erro),
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1808:
                    Toast.makeText(getContext(),
                            WBApplication.getSelf().getString(R.string.network_erro),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1006:
                    Toast.makeText(getContext(),
                            WBApplication.getSelf().getString(R.string.network_erro),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1206:
                    Toast.makeText(getContext(),
                            WBApplication.getSelf().getString(R.string.network_erro),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 100004:
                    Toast.makeText(getContext(),
                            WBApplication.getSelf().getString(R.string.network_erro),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(getContext(),
                            WBApplication.getSelf().getString(R.string.network_erro),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
            mMessager.completeRefresh(true, false);
        }
        removeProgressDialog(200);
    }

    /**
     * Page 0 hands the list to the adapter with true, later pages with false; an empty first page
     * ends the refresh with the failure flag.
     */
    private void setData(ArrayList<Video> videosByAuthor, int totalCount){
        boolean hasMore = false;
        if(mPageIndex == 0){
            if (videosByAuthor == null || videosByAuthor.size() == 0) {
                mMessager.completeRefresh(true, false);
            }else{
                mVideoAdapter.setData(videosByAuthor, true);
            }
        }else{
            mVideoAdapter.setData(videosByAuthor, false);
        }
        // hasMore is tested against the end of the page just loaded, before the index is advanced.
        // With totalCount 25, index 0 (10) and index 1 (20) pass and the index moves to 2. At
        // index 2 (30) the test fails, so the index stays and hasMore is false.
        if(totalCount > (mPageIndex + 1) * 10){
            hasMore = true;
        }
        mMessager.completeRefresh(hasMore, true);

        if (hasMore) {
            mPageIndex++;
        }
    }


    /**
     * Mirrors the topic list handler: a non-empty page always ends the refresh with more data
     * allowed and saves the cursors, while an empty page ends it with no more.
     */
    private void handleAskList(QuoraGetQuestionListSC sc) {
        if (sc != null && sc.getRet().getNumber() ==
                1) {
            if (sc.getItemsList() != null && sc.getItemsList().size() != 0) {
                // The second argument is true when the reply answered a SLIDE_DOWN request.
                mAskFeedAdapter.setData(sc.getItemsList(), sc.getSlide() == CSProto.eSlide.SLIDE_DOWN);
                mAskTopPageParam = sc.getTop();
                mAskBottomPageParam = sc.getBottom();
                mMessager.completeRefresh(sc.getItemsList().size() > 0, true);
            } else {
                mMessager.completeRefresh(false, true);
            }
        } else {
            mMessager.completeRefresh(true, false);
        }
        mEmptyView.setVisibility(mAskFeedAdapter.getCount() > 0 ?
                View.GONE : View.VISIBLE);
    }

    /**
     * On success removes the topic by the id returned in the reply and broadcasts 1039 so other
     * screens can drop it; any failure shows a system error toast.
     */
    private void handleDeleteTopic(DeleteObjectSC sc) {
        if (sc != null && sc.getRet().getNumber() ==
                1) {
            int tid = sc.getId();
            mCommunityTopicListAdapter.deleteTopicItem(tid);
            sendDeleteTopicTieEvent(tid);
        } else {
            Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.sys_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Broadcasts event 1039 with the deleted topic id in arg1.
     */
    private void sendDeleteTopicTieEvent(int tid) {
        Message message = AppEngine.getInstance().getEventDispatcher()
                .obtainMessage(1039);
        message.arg1 = tid;
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
    }


    /**
     * Null until the first successful user detail reply.
     */
    public UserDetail getUserInfo() {
        return mUserInfo;
    }

    /**
     * Returns the list field itself, so callers see later refills.
     */
    public List<GameMiniInfo> getFollowedGames() {
        return mFollowedGameInfos;
    }

    /**
     * The home tab has no load-more branch and sends nothing; true is returned in every case.
     */
    @Override
    public boolean doLoadMore() {
        switch (mType) {
            case OPEN_TYPE_VIDEO:
                loadMoreVideoList();
                break;

            case OPEN_TYPE_ORIGINAL:
                loadOrginalContent(CSProto.eSlide.SLIDE_UP);
                break;

            case OPEN_TYPE_ASK_ANSWER:
                loadAskArticle(CSProto.eSlide.SLIDE_UP);
                break;
        }
        return true;
    }

    /**
     * 刷新
     */

    @Override
    public boolean doRefresh() {
        // Hides the empty image while the current tab reloads from its start; the next reply
        // decides whether it shows again.
        mEmptyView.setVisibility(View.GONE);
        sendGetInfoRequset(mType);
        return true;
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            // Removes a deleted topic by the id in arg1; the null check covers events that arrive
            // while init has registered listeners but not yet built the adapters.
            case 1039:
                int id = msg.arg1;
                if (mCommunityTopicListAdapter != null) {
                    mCommunityTopicListAdapter.deleteTopicItem(id);
                }
                break;
            // These events refresh the list only when the matching tab is showing.
            case 1055:
                if(mType == OPEN_TYPE_ORIGINAL){
                    mMessager.setRefreshing();
                }
            case 1056:
                if(mType == OPEN_TYPE_ASK_ANSWER){
                    mMessager.setRefreshing();
                }
                break;
            // Marks the profile as followed when the event's arg1 matches this screen's user id.
            case 1072:
                int uid = msg.arg1;
                if(uid == mUserId){
                    mIsFollowed = true;
                    btnAttention.setBackgroundResource(R.drawable.user_home_attentioned);
                }
                break;
        }
    }
}
