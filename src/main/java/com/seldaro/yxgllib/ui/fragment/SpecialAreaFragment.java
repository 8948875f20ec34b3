/*
 * Shows the screen for one game area. It reads the game ids, the game name and the starting tab
 * from the launch intent. It builds a list header holding the banner, manager info, activity
 * rankings, plugin grid and tab indicator, and it swaps one of four adapters into a MessagePage as
 * the tab changes. List and area requests pass mHandler, and replies come back to
 * handleHttpResponse, which routes on msg.arg1 to handlers that fill the adapters, keep paging
 * cursors and end the refresh. Follow and unfollow change the local followed list on a pool
 * thread, sync to the server, then post UI updates back through mHandler.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgl.protocol.SendMessageHelper;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.data.AdInfoMananger;
import com.seldaro.yxgllib.data.HideRankingListManager;
import com.seldaro.yxgllib.data.IsNeedShowLiveManaget;
import com.seldaro.yxgllib.data.StewardAddJingOrSilenceNumManager;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.model.Video;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.AskFeedAdapter;
import com.seldaro.yxgllib.ui.adapter.CommunityTopicListAdapter;
import com.seldaro.yxgllib.ui.adapter.FeedListAdapter;
import com.seldaro.yxgllib.ui.adapter.VideoAdapter;
import com.seldaro.yxgllib.ui.widget.BannerWithIndicator;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.ui.widget.HomePageIndicator;
import com.seldaro.yxgllib.ui.widget.ITOAlertDialog;
import com.seldaro.yxgllib.ui.widget.MoreActionView;
import com.seldaro.yxgllib.ui.widget.PluginView;
import com.seldaro.yxgllib.ui.widget.SpecialAreaAddPublishDialog;
import com.seldaro.yxgllib.ui.widget.SpecialAreaHeadLayout;
import com.seldaro.yxgllib.ui.widget.ZqInfoView;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.seldaro.yxgllib.ysxresult.VideoListResult;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.ui.VideoInforActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Runs as an activity: it calls setContentView and finish, and most setup waits for
 * onActivityDisplayFinished, so the views and adapters assigned in init stay null until then. As
 * the MessagePage data source it answers doRefresh and doLoadMore. As a UIEventListener it
 * receives the app-wide events added in registerEvent.
 */
public class SpecialAreaFragment extends NewBaseActivity implements View.OnClickListener, MessagePage.MessagePageDataSource, UIEventListener {

    /**
     * Tab indexes. The same values go to mIndicator.setFocus, are stored in mType and are switched
     * on by setTypeAdapter, requstGetData and doLoadMore, so their order has to match the titles
     * from R.array.home_categry that the indicator shows.
     */
    public static final int OPEN_TYPE_HOME = 0;
    public static final int OPEN_TYPE_VIDEO = 1;
    public static final int OPEN_TYPE_COMMUNITY = 2;
    public static final int OPEN_TYPE_ASK = 3;
    /**
     * Action codes placed in the int arrays handed to showListDiaLog; each entry pairs with the
     * dialog row at the same index.
     */
    private static final int KEY_FOLLOW = 0;
    private static final int KEY_CANCLE_FOLLOW = 1;
    private static final int KEY_START_GAME = 2;
    private static final int KEY_CANCLE = 3;
    /**
     * Compared with the activeKind reported by SpecialAreaHeadLayout; only ACTIVE_USERS is tested,
     * and any other kind opens the expert ranking.
     */
    private static final int ACTIVE_USERS = 0;
    private static final int ACTIVE_EXPERT = 1;
    private static final int TYPE_GAMELIST = 1;
    private static final int NEWEST = 2;
    private long mPressedBackTime = -1;

    /**
     * Intent extra keys read by getArugment; a missing int extra leaves the id at 0 and a missing
     * open type falls back to OPEN_TYPE_HOME.
     */
    public static final String GAME_NAME = "game_name";
    public static final String OPEN_TYPE = "open_type";
    public static final String EXTRA_GAME_ID = "game_id";
    public static final String YSX_GAME_ID = "ysx_game_id";
    /**
     * Cap on followed games checked before a follow from the bottom dialog; the follow row
     * listener in handleSpecialAreaInfo tests the same bound with a literal 10.
     */
    public static final int MOST_FOLLOW_GAME_NUM = 10;
    /**
     * Current tab: starts from the intent's open type and changes on indicator clicks and on UI
     * events 1058 and 1059.
     */
    private int mType = OPEN_TYPE_HOME;

    /**
     * Zero-based video page; loadVideoList resets it to 0 and setData moves it forward only while
     * the reply's total says more remain.
     */
    private int mPageNum = 0;//获取视频数据的参数
    private int mGameId;//游戏id
    /**
     * Separate id sent as a string with the video request and handed to the plugin view; every
     * other request uses mGameId.
     */
    private int mYSXGameId;

    private String mGameName;

    private MessagePage mMessagePage;
    private BaseActivity mActivity;

    private TextView mTobeExpert;
    private LinearLayout mRlFollow;
    private TextView mFollow;
    private ZqInfoView mManagerInfo;
    private ImageView mMoreAction;
    private PluginView mPluginView;
    private View mLine, mLine1, mLine2, mLine3, mLine4, mLine5, mExpertLine;
    private ImageView mExpertJiantou;

    /**
     * Cursors from the last non-empty feed reply, sent back on SLIDE_UP loads; SLIDE_DOWN loads
     * send null instead.
     */
    private CSProto.PagingParam mJingTop;
    private CSProto.PagingParam mJingBottom;
    //问答
    private CSProto.PagingParam mTopAsk;
    /**
     * Replaced only by a successful, non-empty question reply, so an empty page keeps the previous
     * cursors for the next load-more.
     */
    private CSProto.PagingParam mBottomAsk;

    /**
     * Same scheme as the feed cursors, updated by handleCommunityTopicList when items arrive.
     */
    private CSProto.PagingParam mCommunityTop;
    private CSProto.PagingParam mCommunityBottom;

    private ImageView mPublish;

    private AskFeedAdapter mAskFeedAdapter;
    private LinearLayout llLogo;
    private TextView tvTitle;
    private TextView tvFollow;
    private TextView tvEnter;
    private LinearLayout llFollow;

    private BannerWithIndicator mBanner;
    private RelativeLayout rlTop;
    private ImageView mEmptyView;

    private LayoutInflater mInflater;

    /**
     * The user's role in this area, taken from StewardAddJingOrSilenceNumManager when area info
     * arrives, or GAME_POSITION_COMMON when no entry exists; host and steward are refused when
     * they try to unfollow.
     */
    private CSProto.eGamePosition mPosition;

    private FeedListAdapter mJingXuanAdapter;
    private VideoAdapter mVideoAdapter;
    private CommunityTopicListAdapter mCommunityAdapter;
    private HomePageIndicator mIndicator;
    /**
     * Set only by a successful area-info reply; follow actions, the publish dialog and the
     * failed-view retry all read it.
     */
    private CSProto.GameMiniInfo mGameInfo;
    private View mBannerParant;
    /**
     * User id of the first entry in the manager application list, kept so a host opening the
     * manage screen can store it as seen.
     */
    private int mManagerApplyUserId = 0;
    /**
     * Never reassigned in this class, so it stays 0 (OPEN_TYPE_HOME): the feed handler merges feed
     * ads on every refresh, and the community handler never does.
     */
    private int mFristType = 0;
    private SpecialAreaHeadLayout specialHeaderlayout;

    /**
     * Shows a one-time tip 200 ms after display while the settings flag is set. Only the positive
     * button clears the flag, so if the dialog is closed another way the tip shows again on the
     * next visit.
     */
    private void fristGuide() {
        if (AppEngine.getInstance().getSettings().isFristUsePublishAsk()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final ITOAlertDialog dialog = new ITOAlertDialog(getContext());
                    dialog.setTitle(R.string.frist_use_special_area_detail_title);
                    dialog.setMessage(R.string.frist_use_special_area_detail_content);
                    dialog.setPositiveButton(R.string.frist_use_ok_msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            AppEngine.getInstance().getSettings().setFristUsePublishAsk(false);
                        }
                    });
                    dialog.show();
                }
            }, 200);
        }
    }

    /**
     * Only inflates the layout, sets the convert view and applies the skin; data loading waits for
     * onActivityDisplayFinished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.specail_zq_detail_layout);
        setConvertView(R.id.specialArea_parent);
        applySkin();
    }

    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        init();
        fristGuide();
    }

    /**
     * Removes the eight listeners added in registerEvent, so the event controller stops calling
     * back into this finished screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEvent();
        // Destroy the pluginView
        if (mPluginView != null)
            mPluginView.clean();
    }

    /**
     * Copies the launch extras into fields; without an intent they keep their defaults, ids 0 and
     * the home tab.
     */
    private void getArugment() {
        if (getIntent() != null) {
            mGameId = getIntent().getIntExtra(EXTRA_GAME_ID, 0);
            mYSXGameId = getIntent().getIntExtra(YSX_GAME_ID, 0);
            mGameName = getIntent().getStringExtra(GAME_NAME);
            mType = getIntent().getIntExtra(OPEN_TYPE, OPEN_TYPE_HOME);
        }
    }

    /**
     * Inflates the header that MessagePage shows above the rows and wires its views. It must run
     * before setTypeAdapter, which toggles the expert views found here, and its indicator listener
     * uses mMessagePage, which init assigns right after this returns.
     */
    private View initHeader() {

        mInflater = LayoutInflater.from(getContext());
        View header = mInflater.inflate(R.layout.fragement_ptb_specialarea, null);
        mEmptyView = (ImageView) header.findViewById(R.id.special_empty_view);
        mBannerParant = header.findViewById(R.id.bannerPararent);
        mManagerInfo = (ZqInfoView) header.findViewById(R.id.manager_info_view);
        specialHeaderlayout = (SpecialAreaHeadLayout) header.findViewById(R.id.specialheaderlayout);
        // The ranking "more" link opens the ranking screen with kind 2 for active users and 3 for
        // anything else; a row tap opens that user's profile and ignores a null user.
        specialHeaderlayout.setOnMoreActionClick(new SpecialAreaHeadLayout.OnMoreActiveRankClickListener() {
            @Override
            public void onMoreActiveClick(int activeKind) {
                if (activeKind == ACTIVE_USERS)
                    IntentForwardUtils.gotoActiveRankingActivity(getContext(), mGameId, 2);
                else IntentForwardUtils.gotoActiveRankingActivity(getContext(), mGameId, 3);
            }

            @Override
            public void onItemClick(CSProto.StForumUser user) {

                if (user != null) {
                    IntentForwardUtils.gotoUserCenterActivity(getContext(),
                            user.getUserId(), String.valueOf(user.getYsxUid()), user.getUserFlag().getNumber(), 0);
                }
            }

        });
        mLine = header.findViewById(R.id.line);
        mLine1 = header.findViewById(R.id.line1);
        mLine2 = header.findViewById(R.id.line2);
        mLine3 = header.findViewById(R.id.line3);
        mLine4 = header.findViewById(R.id.line4);
        mLine5 = header.findViewById(R.id.line5);
        mPluginView = (PluginView) header.findViewById(R.id.puginview);

        // Tab titles for the indicator; position n in this array is the tab whose index constant
        // equals n.
        String[] homeTitle = getResources().getStringArray(R.array.home_categry);
        mIndicator = (HomePageIndicator) header.findViewById(R.id.pagerindicator);
        mTobeExpert = (TextView) header.findViewById(R.id.tobeExpert);
        mTobeExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentForwardUtils.gotoBecomeExpertActivity(getContext());
            }
        });
        mExpertLine = header.findViewById(R.id.expertLine);
        mExpertJiantou = (ImageView) header.findViewById(R.id.expertJiantou);

        // The indicator's second divider follows the live-show flag as read once here while the
        // header is built.
        if (IsNeedShowLiveManaget.getInstance().getIsNeedShowLive()) {
            mIndicator.setlineTwoVisible(true);
        } else {
            mIndicator.setlineTwoVisible(false);
        }
        mIndicator.setTitle(homeTitle);
        mIndicator.setFontSize(12, 12);
        // Highlights the starting tab from the intent before any click.
        mIndicator.setFocus(mType);
        mIndicator.setOnItemClicklinstener(new HomePageIndicator.OnIndictorItemClick() {
            @Override
            public void onItemClick(int postion) {

                // setTypeAdapter sets BOTH for each of the four tabs, so this end-only mode
                // remains only for a position outside 0..3.
                mMessagePage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_END);

                mIndicator.setFocus(postion);
                mType = postion;
                // The old tab's empty or failed image is hidden before the new tab loads; each
                // list handler sets it again from its own adapter count.
                mEmptyView.setVisibility(View.GONE);
                setTypeAdapter(mType);
                // The progress dialog shown here is removed by handleHttpResponse when the tab's
                // reply or failure arrives.
                showProgressDialog();
                requstGetData(mType);
            }
        });

        // Header follow button; its clicks reach onClick through the id check for R.id.tvFollow.
        llFollow = (LinearLayout) header.findViewById(R.id.llFollow);
        tvFollow = (TextView) header.findViewById(R.id.tvFollow);
        tvFollow.setOnClickListener(this);
        return header;
    }

    /**
     * Loads the first page of a tab. The three SLIDE_DOWN loads clear their adapter before
     * sending, and the video load resets the page to 0; an unknown type sends nothing.
     */
    private void requstGetData(int type) {
        switch (type) {
            case OPEN_TYPE_HOME:
                loadJIngxuanList(CSProto.eSlide.SLIDE_DOWN);
                break;
            case OPEN_TYPE_VIDEO:
                loadVideoList();
                break;
            case OPEN_TYPE_COMMUNITY:
                loadCommunityTopicList(CSProto.eSlide.SLIDE_DOWN);
                break;
            case OPEN_TYPE_ASK:
                loadAskList(CSProto.eSlide.SLIDE_DOWN);
                break;
            default:
                break;
        }
    }


    /**
     * Starts the video list at page 0; setData replaces the adapter rows only for a reply that
     * arrives while mPageNum is still 0.
     */
    private void loadVideoList() {
        mPageNum = 0;
        HttpHelper.getVideoByGame(mHandler, getContext(), String.valueOf(mYSXGameId), null, String.valueOf(mPageNum));
    }

    /**
     * Requests whatever page mPageNum holds; setData has already advanced it after the previous
     * reply when more results were reported.
     */
    private void loadMoreVideoList() {
        HttpHelper.getVideoByGame(mHandler, getContext(), String.valueOf(mYSXGameId), null, String.valueOf(mPageNum));
    }

    /**
     * The id list holds one game, so random.nextInt(1) always returns 0 and randomId is always
     * mGameId. A refresh clears the adapter at once and sends null cursors; a load-more sends the
     * cursors from the last reply.
     */
    private void loadJIngxuanList(CSProto.eSlide slide) {

        List<Integer> gameIds = new ArrayList<>();
        gameIds.add(mGameId);
        Random random = new Random();
        int randomId = gameIds.get(random.nextInt(gameIds.size()));

        if (slide == CSProto.eSlide.SLIDE_DOWN) {
            mJingXuanAdapter.clearList();
            HttpHelper.getJingXuanFeedList(mHandler, gameIds, slide, randomId, null, null);
        } else {
            HttpHelper.getJingXuanFeedList(mHandler, gameIds, slide, randomId, mJingTop, mJingBottom);
        }
    }

    /**
     * Asks for the newest questions of this game only; a refresh clears the adapter before
     * sending, and a load-more continues from mTopAsk and mBottomAsk.
     */
    private void loadAskList(CSProto.eSlide slide) {
        List<Integer> gameIds = new ArrayList<>();
        gameIds.add(mGameId);
        if (slide == CSProto.eSlide.SLIDE_DOWN) {
            mAskFeedAdapter.clear();
            HttpHelper.getAskFeedList(mHandler, CSProto.eScreeningMode.SCREENING_MODE_NEWEST, gameIds, slide, null, null);
        } else {
            HttpHelper.getAskFeedList(mHandler, CSProto.eScreeningMode.SCREENING_MODE_NEWEST, gameIds, slide, mTopAsk, mBottomAsk);
        }
    }

    /**
     * Asks for the newest community topics of this game; a refresh clears the adapter before
     * sending, and a load-more continues from the stored community cursors.
     */
    private void loadCommunityTopicList(CSProto.eSlide slide) {
        List<Integer> gameIds = new ArrayList<>();
        gameIds.add(mGameId);
        if (slide == CSProto.eSlide.SLIDE_DOWN) {
            mCommunityAdapter.clear();
            HttpHelper.getTopicTieList(mHandler, slide, CSProto.eScreeningMode.SCREENING_MODE_NEWEST, gameIds, null, null);
        } else {
            HttpHelper.getTopicTieList(mHandler, slide, CSProto.eScreeningMode.SCREENING_MODE_NEWEST, gameIds, mCommunityTop, mCommunityBottom);
        }
    }

    /**
     * Attaches the tab's adapter, logs an analytics event with the tab label, shows the
     * become-expert row only on the ask tab and installs a row-click listener. List positions
     * include header views, so each listener subtracts getHeaderViewsCount: with one header, list
     * position 3 is adapter item 2. mType is not set here; callers set it.
     */
    private void setTypeAdapter(int type) {
        switch (type) {
            case OPEN_TYPE_HOME:
                MobclickAgent.onEvent(getContext(), "224", "jingxuan");
                mTobeExpert.setVisibility(View.GONE);
                mExpertLine.setVisibility(View.GONE);
                mExpertJiantou.setVisibility(View.GONE);
                mMessagePage.setAdapter(mJingXuanAdapter);
                mMessagePage.setRefreshMode(PullToRefreshBase.Mode.BOTH);
                mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
                    @Override
                    public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mJingXuanAdapter != null) {
                            int pos = position - mMessagePage.getHeaderViewsCount();
                            CSProto.FeedItem item = mJingXuanAdapter.getItem(pos);
                            if (item != null) {
                                // Community posts open their custom URL when one is set; otherwise
                                // a game-dimension post opens the article screen and any other
                                // opens the community thread. Questions, videos and ads go to
                                // their own screens, and other body types do nothing.
                                if (item.getType() == CSProto.eBodyType.BODY_TYPE_COMMUNITY) {
                                    if (!TextUtils.isEmpty(item.getTopic().getJumpUrl())) {
                                        //自定义链接
                                        IntentForwardUtils.gotoWebActivity(getContext(), item.getTopic().getJumpUrl());
                                    } else {
                                        if (item.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
                                            IntentForwardUtils.gotoArticleDetailActivity(getContext(), item.getTopic().getTid(), false);
                                        } else {
                                            IntentForwardUtils.gotoCommunityDetailActivity(getContext(), item.getTopic().getTid(), item.getTopic().getBrief(), false);
                                        }
                                    }

                                } else if (item.getType() == CSProto.eBodyType.BODY_TYPE_QUORA) {
                                    IntentForwardUtils.gotoAskDetail(getContext(), item.getQuestion().getQid(), false);
                                } else if (item.getType() == CSProto.eBodyType.BODY_TYPE_VIDEO) {
                                    VideoInforActivity.active(getContext(), item.getVideo().getVid());
                                } else if (item.getType() == CSProto.eBodyType.BODY_TYPE_AD) {
                                    IntentForwardUtils.gotoAdLink(getContext(), item.getAdInfo().getClickUrl());
                                }
                            }
                        }
                    }
                });
                break;
            case OPEN_TYPE_VIDEO:
                MobclickAgent.onEvent(getContext(), "224", "video");
                mTobeExpert.setVisibility(View.GONE);
                mExpertLine.setVisibility(View.GONE);
                mExpertJiantou.setVisibility(View.GONE);
                // Video taps are served by the adapter's own item listener set in initAdapter,
                // which opens the video detail screen.
                mMessagePage.setAdapter(mVideoAdapter);
                mMessagePage.setRefreshMode(PullToRefreshBase.Mode.BOTH);
                mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
                    @Override
                    public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int pos = position - mMessagePage.getHeaderViewsCount();
                        mVideoAdapter.getItem(pos);

                    }
                });
                break;
            case OPEN_TYPE_COMMUNITY:
                MobclickAgent.onEvent(getContext(), "224", "community");
                mTobeExpert.setVisibility(View.GONE);
                mExpertLine.setVisibility(View.GONE);
                mExpertJiantou.setVisibility(View.GONE);
                mMessagePage.setAdapter(mCommunityAdapter);
                mMessagePage.setRefreshMode(PullToRefreshBase.Mode.BOTH);
                mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
                    @Override
                    public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Taps on the header are skipped by the position check; for a topic row, a
                        // custom URL wins over the community thread.
                        if (position >= mMessagePage.getHeaderViewsCount()) {
                            CSProto.FeedItem item = mCommunityAdapter.getItem(position - mMessagePage.getHeaderViewsCount());

                            if (!TextUtils.isEmpty(item.getTopic().getJumpUrl())) {
                                //自定义链接
                                IntentForwardUtils.gotoWebActivity(getContext(), item.getTopic().getJumpUrl());
                            } else {
                                IntentForwardUtils.gotoCommunityDetailActivity(getContext(), item.getTopic().getTid(), item.getTopic().getBrief(), false);
                            }
                        }
                    }
                });
                break;
            case OPEN_TYPE_ASK:
                MobclickAgent.onEvent(getContext(), "224", "ask");
                // The become-expert row with its divider and arrow shows only on the ask tab; the
                // other three cases hide all three views.
                mTobeExpert.setVisibility(View.VISIBLE);
                mExpertLine.setVisibility(View.VISIBLE);
                mExpertJiantou.setVisibility(View.VISIBLE);
                mMessagePage.setAdapter(mAskFeedAdapter);
                mMessagePage.setRefreshMode(PullToRefreshBase.Mode.BOTH);
                mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
                    @Override
                    public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position >= mMessagePage.getHeaderViewsCount()) {
                            CSProto.QuestionItem item = mAskFeedAdapter.getItem(position - mMessagePage.getHeaderViewsCount());
                            IntentForwardUtils.gotoAskDetail(getContext(), item.getQid(), false);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Order matters: events are registered and the intent read before any request, the header is
     * built before the adapters exist and before setTypeAdapter attaches one, and performRefresh
     * comes last so the refresh finds mType and the adapters ready.
     */
    private void init() {
        mPageName = "SpecialAreaFragment";
        registerEvent();
        getArugment();
        loadUsersRankList(CSProto.eRankType.RANK_TYPE_ACTIVE_USER);
        View head = initHeader();
        initAdapter();
        mMoreAction = (ImageView) findViewById(R.id.moreAction);
        mRlFollow = (LinearLayout) findViewById(R.id.llFollow);
        mFollow = (TextView) findViewById(R.id.tvFollow);
        mPublish = (ImageView) findViewById(R.id.publish);
        mMessagePage = (MessagePage) findViewById(R.id.messagepage);
        mMessagePage.addHeaderView(head);
        mMessagePage.setDataSource(this);
        mMessagePage.setUseEmptyView(false);
        setTypeAdapter(mType);
        llLogo = (LinearLayout) findViewById(R.id.llLogo);
        tvTitle = (TextView) findViewById(R.id.title);
        // Fills the title from the intent's game name; handleSpecialAreaInfo later updates
        // mGameName but does not rewrite this text.
        tvTitle.setText(String.format(getString(R.string.zq_title), mGameName));
        llLogo.setOnClickListener(this);
        rlTop = (RelativeLayout) findViewById(R.id.rlTop);
        tvEnter = (TextView) findViewById(R.id.tvEnter);
        mBanner = (BannerWithIndicator) findViewById(R.id.bannerIndicator);
        // Starts the banner with an empty list; the banner reply later fills it through
        // refreshBanner.
        mBanner.setBannerInfoList(new ArrayList<CSProto.BannerInfo>());
        mBanner.setActivity(getContext());

        // Only a user recorded as host of this game asks for the manager application list, whose
        // reply drives the badge on the manager view.
        if (StewardAddJingOrSilenceNumManager.getInstance().getGamePositionList(mGameId) != null
                && StewardAddJingOrSilenceNumManager.getInstance().getGamePositionList(mGameId).getPosition() == CSProto.eGamePosition.GAME_POSITION_HOST) {
            getManagerCheckList();
        }
        // Area info, banners and the current tab's first page are requested together;
        // handleHttpResponse takes each reply on its own by its arg1 code.
        getSpecialAreaInfo();
        getSpecialAreaBannerInfo();
        mMessagePage.performRefresh();
    }

    /**
     * Banners are requested with the protocol version and a one-item game list; the reply is
     * handled under code 1814.
     */
    private void getSpecialAreaBannerInfo() {
        List<Integer> gameIds = new ArrayList<>();
        gameIds.add(mGameId);
        HttpHelper.getBannerInfos(mHandler, SendMessageHelper.getVersion(), gameIds);
    }

    /**
     * Asks for the first page of applications of every status; handleHttpResponse looks only at
     * the first item of the reply.
     */
    private void getManagerCheckList() {
        HttpHelper.getManagerCheckList(mHandler, mGameId,
                CSProto.eSlide.SLIDE_DOWN, null, null, CSProto.eApplyStatus.APPLY_STATUS_ALL);
    }

    /**
     * Adds banner ads only while the ad limit flag is off; refreshBanner calls this after setting
     * the banners, and UI event 1053 calls it on its own.
     */
    private void refreshBannerAd() {
        if (!AppEngine.bIsAdLimit) {
            mBanner.setAdInfoList(AdInfoMananger.getInstance().getBannerAdInfoList());
        }
    }

    /**
     * With canEnterGame fixed at false, the first branch is the one taken, so the sheet holds a
     * single row: cancel follow when mGameId is in the followed list, follow otherwise. The else
     * branch pairs that row with a start-game row.
     */
    private void showMoreDialog() {
        // starting the game from here is disabled, so only follow / cancel follow is offered
        boolean canEnterGame = false;
        if (AppEngine.bIsAdLimit || !canEnterGame) {
            if (AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs().contains(mGameId)) {
                int[] actions = {KEY_CANCLE_FOLLOW};
                showListDiaLog(getResources().getStringArray(R.array.special_area_cancle_follow), actions);
            } else {
                int[] actions = {KEY_FOLLOW};
                showListDiaLog(getResources().getStringArray(R.array.special_area_follow), actions);
            }
        } else {
            if (AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs().contains(mGameId)) {
                int[] actions = {KEY_CANCLE_FOLLOW, KEY_START_GAME};
                showListDiaLog(getResources().getStringArray(R.array.special_area_enter_game_and_cancle_follow), actions);
            } else {
                int[] actions = {KEY_FOLLOW, KEY_START_GAME};
                showListDiaLog(getResources().getStringArray(R.array.special_area_enter_game_and_follow), actions);
            }
        }
    }

    /**
     * Label i of stringArray maps to action code i of actions; when the lengths differ no dialog
     * is shown at all. For example, special_area_follow has to hold exactly one label to pair with
     * {KEY_FOLLOW}.
     */
    private void showListDiaLog(String[] stringArray, final int[] actions) {
        if (stringArray.length == actions.length) {
            final BottomListDialog BottomlistDialog = new BottomListDialog(getContext());
            BottomlistDialog.setData(stringArray);
            BottomlistDialog.show();
            BottomlistDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {
                @Override
                public void onContentItemClick(int position) {
                    // Follow needs a login and loaded area info, and is refused once
                    // MOST_FOLLOW_GAME_NUM games are followed: with 10 already followed a toast
                    // shows instead of following.
                    int action = actions[position];
                    if (action == KEY_FOLLOW) {
                        if (LoginManager.getInstance().isLogin()) {
                            MobclickAgent.onEvent(getContext(), "115", "ZQXQ");
                            if (mGameInfo != null) {
                                if (AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs().size() >= MOST_FOLLOW_GAME_NUM) {
                                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.most_follow), Toast.LENGTH_SHORT).show();
                                } else {
                                    followZqGame(mGameInfo);
                                }
                            }
                        } else {
                            LoginManager.getInstance().doLogin(getContext());
                        }
                    } else if (action == KEY_CANCLE_FOLLOW) {

                        // Cancel-follow keeps at least one followed area and is refused for host
                        // and steward; both refusals return before cancleFollowZqGame runs.
                        if (AppEngine.getInstance().getFamilyDataManager().getFollowedFamilies(true, true).size() <= 1) {
                            Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.please_pay_attention_to_at_least_one_game_area), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (mPosition == CSProto.eGamePosition.GAME_POSITION_STEWARD
                                || mPosition == CSProto.eGamePosition.GAME_POSITION_HOST) {
                            Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.steward_host_cant_cancle_follow), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        cancleFollowZqGame(mGameId);
                    } else if (action == KEY_START_GAME) {
                        enterGame();
                    } else {
                        BottomlistDialog.dismiss();
                    }
                }
            });
        }

    }

    /**
     * Runs the local unfollow and server sync on a pool thread, then posts the UI work to
     * mHandler. The parameter shadows the field of the same name: the id list uses the argument
     * while the local unfollow uses mGameInfo. The toast task and the dialog removal are both
     * posted 100 ms later, in that order.
     */
    private void cancleFollowZqGame(final int mGameId) {
        AppThreadPoolService.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                MobclickAgent.onEvent(getContext(), "115", "ZQLB");
                List<CSProto.GameMiniInfo> gameMiniInfos = new ArrayList<CSProto.GameMiniInfo>();
                gameMiniInfos.add(mGameInfo);
                AppEngine.getInstance().getFamilyDataManager().unfollowFamily(gameMiniInfos);
                List<Integer> gameIds = new ArrayList<>();

                gameIds.add(mGameId);
                syncFollowZq(gameIds, false);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), String.format(getString(R.string.cancle_follow_zq_suc), mGameInfo.getName()), Toast.LENGTH_LONG).show();
                                // Dispatches event 1023 to other listeners once the local followed
                                // list has changed.
                                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1023);
                                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
                                mRlFollow.setVisibility(View.GONE);
                            }
                        }, 100);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                removeProgressDialog();
                            }
                        }, 100);
                    }
                });
            }
        });
    }

    /**
     * Requests area data for mGameId; the reply under 1606 sets mGameInfo and the header, and UI
     * events 1047 and 1049 call this again.
     */
    private void getSpecialAreaInfo() {
        HttpHelper.getSpecialAreaInfo(mHandler, mGameId);
    }

    /**
     * Creates the four tab adapters once; a tab switch reattaches them, so each keeps its rows
     * across switches until a refresh of that tab clears or replaces them.
     */
    private void initAdapter() {
        mJingXuanAdapter = new FeedListAdapter(getContext(), false);
        mVideoAdapter = new VideoAdapter(getContext());
        mCommunityAdapter = new CommunityTopicListAdapter(getContext(), true);
        mAskFeedAdapter = new AskFeedAdapter(getContext());
        mJingXuanAdapter.setOnMoreClickLintener(new FeedListAdapter.OnMoreClickListener() {
            @Override
            public void onMoreViewClick(View anthorView, final CSProto.FeedItem feedItem, final CSProto.TopicItem topicItem) {

                // Menu row order fixes the action index, 0 for like and 1 for reply; the like
                // label reflects the topic's current liked flag.
                List<MoreActionView.MoreActionItem> list = new ArrayList<>();
                list.add(new MoreActionView.MoreActionItem(
                        R.drawable.useraction_zan, topicItem.getStatusSet().getLiked() ? getString(R.string.showmore_already_zan) : getString(R.string.showmore_zan)));
                list.add(new MoreActionView.MoreActionItem(R.drawable.useraction_reply, getString(R.string.showmore_reply)));

                MoreActionView moreActionView = new MoreActionView(getContext(), anthorView, list);
                moreActionView.setOnActionListener(new MoreActionView.OnActionClickLister() {
                    @Override
                    public void onItemClick(int postion) {
                        if (postion == 0) {
                            support(topicItem);
                        } else if (postion == 1) {
                            replyJingxuan(feedItem);
                        }
                    }
                });
            }

            @Override
            public void onTabClick(CSProto.TagItem tagItem, String gameName) {
                IntentForwardUtils.gotoBrowseTagActivity(getContext(), tagItem, gameName);
            }
        });

        mVideoAdapter.setOnItemClick(new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Video video) {
                // Video ids are strings in this model and are converted with StringUtils.toInt for
                // the detail screen.
                VideoInforActivity.active(getContext(), StringUtils.toInt(video.getVid()));
            }
        });
        mCommunityAdapter.setOnMoreClickLintener(new CommunityTopicListAdapter.OnMoreClickListener() {
            @Override
            public void onMoreViewClick(View anthorView, final CSProto.TopicItem feed) {
                List<MoreActionView.MoreActionItem> list = new ArrayList<>();
                // Community topics get a third delete row only when the author is the signed-in
                // user, so index 2 exists only in that case.
                list.add(new MoreActionView.MoreActionItem(R.drawable.useraction_zan, feed.getStatusSet().getLiked() ? getString(R.string.showmore_already_zan) : getString(R.string.showmore_zan)));
                list.add(new MoreActionView.MoreActionItem(R.drawable.useraction_reply, getString(R.string.showmore_reply)));
                if (feed.getUserInfo().getUserId() == AppEngine.getInstance().getSettings().getUserId())
                    list.add(new MoreActionView.MoreActionItem(R.drawable.useraction_delete, getString(R.string.msg_center_del)));
                MoreActionView moreActionView = new MoreActionView(getContext(), anthorView, list);
                moreActionView.setOnActionListener(new MoreActionView.OnActionClickLister() {
                    @Override
                    public void onItemClick(int postion) {
                        if (postion == 0) {
                            support(feed);
                        } else if (postion == 1) {
                            reply(feed);
                        } else if (postion == 2) {
                            // Delete asks for confirmation, then sends the request behind a
                            // progress dialog; the reply under 1808 removes the topic by the id
                            // the server returns.
                            DialogUtils.show2BtnDialog(getContext(), getString(R.string.sure_for_delete), getString(R.string.sure_to_delete), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showProgressDialog();
                                    HttpHelper.deleteContent(mHandler, CSProto.eDataLayer.DATA_LAYER_1, feed.getTid(), feed.getGameInfo().getGameId(), CSProto.eBodyType.BODY_TYPE_COMMUNITY);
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
            public void onTabClick(CSProto.TagItem tagItem, String gameName) {
                IntentForwardUtils.gotoBrowseTagActivity(getContext(), tagItem, gameName);
            }
        });
    }

    /**
     * Opens the same detail screens a row tap would, but with the last flag true; guests are sent
     * to login instead.
     */
    private void replyJingxuan(CSProto.FeedItem feedItem) {
        if (LoginManager.getInstance().isLogin()) {
            if (feedItem.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
                IntentForwardUtils.gotoArticleDetailActivity(getContext(), feedItem.getTopic().getTid(), true);
            } else {
                IntentForwardUtils.gotoCommunityDetailActivity(getContext(), feedItem.getTopic().getTid(),
                        feedItem.getTopic().getBrief(), true);
            }
        } else {
            LoginManager.getInstance().doLogin(getContext());
        }
    }


    /**
     * Opens the community thread with the last flag true for a logged-in user; a guest gets the
     * login flow.
     */
    private void reply(CSProto.TopicItem feed) {
        if (LoginManager.getInstance().isLogin()) {
            IntentForwardUtils.gotoCommunityDetailActivity(getContext(), feed.getTid(), feed.getBrief(), true);
        } else {
            LoginManager.getInstance().doLogin(getContext());
        }
    }

    /**
     * Likes only a topic not yet liked, and only when online and logged in. The adapter marks it
     * liked right after the request is sent, without waiting for the reply, which only shows a
     * toast.
     */
    private void support(CSProto.TopicItem feed) {
        if (!feed.getStatusSet().getLiked()) {
            if (Utils.isNetworkConnected(getContext())) {
                if (LoginManager.getInstance().isLogin()) {
                    HttpHelper.sendCommunityLike(mHandler, feed.getTid());
                    mCommunityAdapter.updateLikeStatus(feed.getTid());
                } else {
                    LoginManager.getInstance().doLogin(getContext());
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hides the plugin area when the reply has no groups or no group flagged for the homepage; for
     * example, three groups flagged false, true, false show it. The height goes into the layout
     * params before setData fills the view.
     */
    private void initPluginView(CSProto.GameGetExtraInfoSC sc) {
        if (sc == null || sc.getGroupsList() == null || sc.getGroupsList().size() == 0) {
            hidePluginView();

            return;
        }
        List<Boolean> gsList = new ArrayList<Boolean>();
        for (int i = 0; i < sc.getGroupsList().size(); i++) {
            CSProto.GroupItem gs = sc.getGroupsList().get(i);
            gsList.add(i, gs.getOnHomepage());
        }
        if (!gsList.contains(true)) {
            hidePluginView();
        } else {
            //step 1 get the pluginView height
            int height = com.seldaro.yxgllib.utils.CommonUtils.getPluginViewHeight(getContext());
            //step 2 adjust the pluginView according to the height
            mPluginView.getLayoutParams().height = height;
            mPluginView.setData(sc.getGroupsList(), sc.getPluginsList(), getContext(), false, false, mGameId, mYSXGameId, mGameName);
        }

    }

    /**
     * Hides the plugin view with dividers 2 to 4; mLine2 is also set by initActiveRanking, so
     * whichever of the two runs last decides it.
     */
    private void hidePluginView() {
        mLine2.setVisibility(View.GONE);
        mLine3.setVisibility(View.GONE);
        mLine4.setVisibility(View.GONE);
        mPluginView.setVisibility(View.GONE);
    }

    private void loadUsersRankList(CSProto.eRankType type) {
    }

    private void customizeUI() {

    }

    /**
     * The logo closes the screen unless the app config's channel check returns true. Clicks on
     * R.id.llSearch are ignored; the follow and enter buttons are handled below.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llLogo) {
            if (!AppEngine.getInstance().getAppConfig().isXiaoMiChannel()) {
                finish();
            }
        } else if (id != R.id.llSearch) {
            // Follows at once, hides the header's follow row and sends the whole followed-id list
            // to the server, where followZqGame sends only the new id.
            if (id == R.id.tvFollow) {
                MobclickAgent.onEvent(getContext(), "115", "ZQXQ");
                llFollow.setVisibility(View.GONE);
                List<CSProto.GameMiniInfo> gameMiniInfos = new ArrayList<CSProto.GameMiniInfo>();
                gameMiniInfos.add(mGameInfo);
                AppEngine.getInstance().getFamilyDataManager().followFamily(gameMiniInfos);
                HttpHelper.followUserOrGame(AppEngine.getInstance().getCommonHandler(), CSProto.eBodyDimen.BODY_DIMEN_GAME, AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs());
                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1023);
                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
                Toast.makeText(getContext(), getString(R.string.suc_follow), Toast.LENGTH_SHORT).show();
            } else if (id == R.id.tvEnter) {
                enterGame();
            }
        }
    }

    private void initTvEnter() {
        // starting the game from here is disabled, so the entry stays hidden
        boolean canEnterGame = false;
        if (AppEngine.bIsAdLimit || !canEnterGame) {
            tvEnter.setVisibility(View.GONE);
        } else {
            tvEnter.setVisibility(View.VISIBLE);
            tvEnter.setOnClickListener(this);
        }
    }

    private void enterGame() {
    }

    public void popDownloadDialog() {
    }


    /**
     * Routes each reply sent to mHandler. When checkNetworkMsg passes, it switches on msg.arg1 and
     * casts msg.obj to that command's reply type; otherwise msg.obj holds the command code as an
     * int. The progress dialog is removed at once and again after 200 ms, except when a branch
     * returns early.
     */
    @Override
    public void handleHttpResponse(Message msg) {
        removeProgressDialog();
        if (checkNetworkMsg(msg)) {
            if (msg.arg1 == 1606) {
                CSProto.GameGetAreaDataSC sc = (CSProto.GameGetAreaDataSC) msg.obj;
                handleSpecialAreaInfo(sc);
            } else if (msg.arg1 == 1007) {
                CSProto.CommunityGetTopicListSC sc = (CSProto.CommunityGetTopicListSC) msg.obj;
                handleCommunityTopicList(sc);
            } else if (msg.arg1 == 1206) {
                CSProto.QuoraGetQuestionListSC sc = (CSProto.QuoraGetQuestionListSC) msg.obj;
                handleAskList(sc);
            } else if (msg.arg1 == 1803) {
                CSProto.GetFeedListSC resp = (CSProto.GetFeedListSC) msg.obj;
                handleFeedList(resp);
            } else if (msg.arg1 == 1808) {
                CSProto.DeleteObjectSC resp = (CSProto.DeleteObjectSC) msg.obj;
                handleDeleteTopic(resp);
            } else if (msg.arg1 == 1006) {
                CSProto.CommunityLikeSC resp = (CSProto.CommunityLikeSC) msg.obj;
                // A ret number of 1 counts as success for these replies; null or any other value
                // shows the failure toast.
                if (resp != null && resp.getRet().getNumber() == 1) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.article_support_suc), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.article_support_fail), Toast.LENGTH_SHORT).show();
                }
            } else if (msg.arg1 == 100003) {
                // Video replies arrive as JSON text and are parsed with Gson into VideoListResult.
                String resultJson = (String) msg.obj;
                Gson gson = new Gson();
                VideoListResult gameVideoListResult = gson.fromJson(resultJson, VideoListResult.class);
                // A failed video result completes the refresh, shows the failed view and returns
                // here, skipping the delayed dialog removal.
                if (gameVideoListResult == null || !gameVideoListResult.isSuccess()) {
                    WLog.d("get video by game failed");
                    mMessagePage.completeRefresh(true, false);
                    showFailedView();
                    return;
                }
                ArrayList<Video> videosByGame = gameVideoListResult.getList();
                int totalCount = gameVideoListResult.getTotalCount();

                setData(videosByGame, totalCount);
                // The empty image follows the adapter after setData; an empty page 0 leaves the
                // adapter's earlier rows, so the image may stay hidden.
                mEmptyView.setVisibility(mVideoAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            } else if (msg.arg1 == 1610) {
                CSProto.GameGetApplicationListSC sc = (CSProto.GameGetApplicationListSC) msg.obj;
                // The badge shows only when the first application is pending and its user differs
                // from the id stored as seen; an empty list or a matching id hides it. With a
                // stored 0 and a pending first item from user 42, the badge shows.
                if (sc != null && sc.getRet().getNumber() == 1) {
                    if (sc.getItemsList() == null || sc.getItemsList().size() == 0) {
                        mManagerInfo.setBadgeVisible(false);
                    } else {
                        mManagerApplyUserId = sc.getItemsList().get(0).getUserInfo().getUserId();
                        if (getNewestUserID() == sc.getItemsList().get(0).getUserInfo().getUserId()) {
                            mManagerInfo.setBadgeVisible(false);
                        } else {
                            if (sc.getItemsList().get(0).getStatus() == CSProto.eApplyStatus.APPLY_STATUS_PENDING) {
                                mManagerInfo.setBadgeVisible(true);
                            } else {
                                mManagerInfo.setBadgeVisible(false);
                            }
                        }
                    }
                }
            } else if (msg.arg1 == 1613) {
                CSProto.GameGetExtraInfoSC sc = (CSProto.GameGetExtraInfoSC) msg.obj;
                // These two replies test eCommRet.Succ rather than the number 1 used by the other
                // handlers.
                if (sc != null && sc.getRet() == CSProto.eCommRet.Succ) {
                    initPluginView(sc);
                } else {
                    hidePluginView();
                }
            } else if (msg.arg1 == 1814) {
                CSProto.GetBannersSC sc = (CSProto.GetBannersSC) msg.obj;
                if (sc != null && sc.getRet() == CSProto.eCommRet.Succ) {
                    // A failed banner reply still calls refreshBanner, with an empty list, so
                    // stale banners are cleared.
                    refreshBanner(sc.getItemsList());
                } else {
                    refreshBanner(new ArrayList<CSProto.BannerInfo>());
                }

            }
        } else {
            if (msg.obj == null) {
                return;
            }
            // Unboxes the command code; a null obj has already returned above.
            int cmd = (int) msg.obj;
            if (cmd == 1007) {
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                mMessagePage.completeRefresh(true, false);
                showFailedView();
            } else if (cmd == 1606) {
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                loadFailed();
            } else if (cmd == 1808) {
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
            } else if (cmd == 1006) {
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
            } else if (cmd == 1206) {
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                mMessagePage.completeRefresh(true, false);
                showFailedView();
            } else if (cmd == 1803) {
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                mMessagePage.completeRefresh(true, false);
                showFailedView();
            } else if (cmd == 100012) {
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                mMessagePage.completeRefresh(true, false);
                showFailedView();
            } else if (cmd == 1613) {
                hidePluginView();
            } else if (cmd == 1814) {
                refreshBanner(new ArrayList<CSProto.BannerInfo>());
            }
        }
        removeProgressDialog(200);

    }

    /**
     * Turns the empty image into a retry button. A tap re-fetches area info only while mGameInfo
     * is still null, and it always calls setRefreshing on the list.
     */
    private void showFailedView() {

        mEmptyView.setImageResource(R.drawable.icon_failed_network);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGameInfo == null) {
                    showProgressDialog();
                    getSpecialAreaInfo();
                }
                mMessagePage.setRefreshing();
            }
        });
    }

    /**
     * On page 0 a non-empty result replaces the rows, and an empty one is reported as having no
     * more; later pages append.
     */
    private void setData(ArrayList<Video> videosByGame, int totalCount) {
        boolean hasMore = false;
        if (mPageNum == 0) {
            if (videosByGame == null || videosByGame.size() == 0) {
                mMessagePage.completeRefresh(false, true);
            } else {
                mVideoAdapter.setData(videosByGame, true);
            }
        } else {
            mVideoAdapter.setData(videosByGame, false);
        }
        // Worked example with totalCount 25: page 0 gives 25 > 10, page 1 gives 25 > 20, and
        // page 2 gives 25 > 30, which is false. The page counter therefore stops at 2. With
        // totalCount 0 on page 0 the test is 0 > 10, so hasMore is false.
        hasMore = totalCount > (mPageNum + 1) * 10 ? true : false;
        // For an empty page 0 this is a second completeRefresh call; the first already passed
        // false with success true.
        mMessagePage.completeRefresh(hasMore, true);
        if (hasMore)
            mPageNum++;
    }

    /**
     * Refresh replies merge feed ads while mFristType is 0; load-more replies never do. Cursors
     * change only when items arrive, so an empty page keeps the old ones. A failed or empty reply
     * reports more data with the success flag false.
     */
    private void handleFeedList(CSProto.GetFeedListSC sc) {
        if (sc != null && sc.getRet().getNumber() == 1) {
            List<CSProto.FeedItem> list = sc.getItemsList();
            if (list != null && list.size() > 0) {
                if (sc.getSlide() == CSProto.eSlide.SLIDE_DOWN) {
                    if (mFristType == OPEN_TYPE_HOME) {
                        mJingXuanAdapter.addDataList(list, sc.getSlide() == CSProto.eSlide.SLIDE_DOWN, AdInfoMananger.getInstance().getFeedAdInfoList(CSProto.eAdPlace.Feed_Block));
                    } else {
                        mJingXuanAdapter.addDataList(list, sc.getSlide() == CSProto.eSlide.SLIDE_DOWN, null);
                    }
                } else {
                    mJingXuanAdapter.addDataList(list, sc.getSlide() == CSProto.eSlide.SLIDE_DOWN, null);
                }

                mJingTop = sc.getTop();
                mJingBottom = sc.getBottom();
                // size() > 0 always holds here, because the enclosing branch already required a
                // non-empty list.
                mMessagePage.completeRefresh(sc.getItemsList().size() > 0, true);
            } else {
                mMessagePage.completeRefresh(true, false);
            }
        } else {
            mMessagePage.completeRefresh(true, false);
        }

        mEmptyView.setVisibility(mJingXuanAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * On success it chains the extra-info request whose reply under 1613 builds the plugin grid,
     * stores mGameInfo and the user's role, shows or wires the follow row, enables publish and
     * more actions, and fills the manager and ranking sections. A failed reply hides those
     * sections through loadFailed.
     */
    private void handleSpecialAreaInfo(CSProto.GameGetAreaDataSC sc) {
        if (sc != null && sc.getRet().getNumber() == 1) {
            HttpHelper.getGameExtraInfo(mHandler, mGameId, 0);
            mGameInfo = sc.getGameMiniInfo();
            // The role is looked up by the id in the reply; a missing entry means an ordinary
            // member.
            if (StewardAddJingOrSilenceNumManager.getInstance().getGamePositionList(mGameInfo.getGameId()) != null) {
                mPosition = StewardAddJingOrSilenceNumManager.getInstance().getGamePositionList(mGameInfo.getGameId()).getPosition();
            } else {
                mPosition = CSProto.eGamePosition.GAME_POSITION_COMMON;
            }
            if (AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs().contains(mGameId)) {
                mRlFollow.setVisibility(View.GONE);
            } else {
                mRlFollow.setVisibility(View.VISIBLE);
                mFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same cap as MOST_FOLLOW_GAME_NUM; here the count is checked before the
                        // login, the reverse of the bottom dialog's order.
                        if (AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs().size() >= 10) {
                            Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.most_follow), Toast.LENGTH_SHORT).show();
                        } else if (LoginManager.getInstance().isLogin()) {
                            MobclickAgent.onEvent(getContext(), "115", "ZQXQ");
                            followZqGame(mGameInfo);
                        } else {
                            LoginManager.getInstance().doLogin(getContext());
                        }
                    }
                });
            }

            // Publish gets its listener only once area info has arrived, since the dialog needs
            // the id and name from mGameInfo.
            mPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SpecialAreaAddPublishDialog dialog = new SpecialAreaAddPublishDialog(getContext(), mGameInfo.getGameId(), mGameInfo.getName());
                    dialog.show();
                }
            });

            mManagerInfo.setVisibility(View.VISIBLE);

            initManagerInfo(sc);
            refreshStatusBar();
            // The server's name replaces the intent's name; the manage screen and the plugin grid
            // read mGameName after this point.
            mGameName = mGameInfo.getName();
            mMoreAction.setVisibility(View.VISIBLE);
            mMoreAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreDialog();
                }
            });
            // Runs last, so its dividers override any set earlier in this handler.
            initActiveRanking(sc);
        } else {
            loadFailed();
        }
    }

    /**
     * Shows host and stewards when the reply has a host, otherwise hides the view; the
     * manager-entry click is wired in both cases and requires login.
     */
    private void initManagerInfo(final CSProto.GameGetAreaDataSC sc) {

        if (sc.hasHost() && sc.getHost() != null) {
            mManagerInfo.setData(sc.getHost(), sc.getStewardsList(), mGameInfo.getGameId());
            mLine5.setVisibility(View.VISIBLE);
        } else {
            mManagerInfo.setVisibility(View.GONE);
        }

        mManagerInfo.setOnGuanjiaClick(new ZqInfoView.OnGuanjiaListener() {
            @Override
            public void onGuanjiaClick() {
                if (LoginManager.getInstance().isLogin()) {
                    gotoManagerApplyOrManage(sc);
                } else
                    LoginManager.getInstance().doLogin(getContext());
            }

            @Override
            public void onHeadClick(CSProto.StForumUser stForumUser) {
            }
        });
    }

    /**
     * Host or steward, as given by this reply's position, open the manage screen; the host also
     * clears the badge and stores the latest applicant as seen when one is known. Anyone else may
     * apply only while following the area.
     */
    private void gotoManagerApplyOrManage(CSProto.GameGetAreaDataSC sc) {
        if (sc.getPosition() == CSProto.eGamePosition.GAME_POSITION_HOST || sc.getPosition() == CSProto.eGamePosition.GAME_POSITION_STEWARD) {
            if (sc.getPosition() == CSProto.eGamePosition.GAME_POSITION_HOST) {
                mManagerInfo.setBadgeVisible(false);
                if (mManagerApplyUserId != 0) {
                    setNewestUserID(mManagerApplyUserId);
                }
            }
            IntentForwardUtils.gotoSpecialAreaManageActivity(getContext(), mGameId, sc.getPosition().getNumber(), mGameName);

        } else {
            MobclickAgent.onEvent(getContext(), "223", "GJSQ");

            if (AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs().contains(mGameId)) {
                IntentForwardUtils.gotoApplyManagerActivity(getContext(), mGameId, mGameInfo.getName());
            } else {
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.shoude_follow_area), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Follows off the main thread: a local follow and server sync, then, posted 100 ms later, the
     * toast, an extra-info request to the common handler, event 1023 and hiding the follow row.
     * followIds ends up with one id, since the list holds one game.
     */
    private void followZqGame(final CSProto.GameMiniInfo familyStruct) {
        AppThreadPoolService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(getContext(), "115", "ZQLB");
                List<CSProto.GameMiniInfo> gameMiniInfos = new ArrayList<CSProto.GameMiniInfo>(1);
                gameMiniInfos.add(familyStruct);
                AppEngine.getInstance().getFamilyDataManager().followFamily(gameMiniInfos);
                List<Integer> followIds = new ArrayList<Integer>();
                for (int i = 0; i < gameMiniInfos.size(); i++)
                    followIds.add(gameMiniInfos.get(i).getGameId());
                syncFollowZq(followIds, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), String.format(getString(R.string.follow_zq_suc), familyStruct.getName()), Toast.LENGTH_LONG).show();
                                // This extra-info request goes to the common handler, so its reply
                                // does not rebuild this screen's plugin grid through mHandler.
                                HttpHelper.getGameExtraInfo(AppEngine.getInstance().getCommonHandler(), familyStruct.getGameId(), 0);
                                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1023);
                                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
                                mRlFollow.setVisibility(View.GONE);
                            }
                        }, 100);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                removeProgressDialog();
                            }
                        }, 100);
                    }
                });
            }
        });

    }

    /**
     * Sends the change only when logged in and online; otherwise only the local list has changed.
     * Replies go to the app's common handler rather than mHandler.
     */
    private void syncFollowZq(List<Integer> ids, boolean follow) {
        if (LoginManager.getInstance().isLogin() && Utils.isNetworkConnected(getContext())) {
            if (!follow) {
                HttpHelper.unfollowUserOrGame(AppEngine.getInstance().getCommonHandler(), CSProto.eBodyDimen.BODY_DIMEN_GAME, ids);
            } else {
                HttpHelper.followUserOrGame(AppEngine.getInstance().getCommonHandler(), CSProto.eBodyDimen.BODY_DIMEN_GAME, ids);
            }
        }
    }

    /**
     * Hides every header section that depends on area data, leaving the banner, indicator and list
     * visible.
     */
    private void loadFailed() {
        specialHeaderlayout.setVisibility(View.GONE);
        mManagerInfo.setVisibility(View.GONE);
        mLine.setVisibility(View.GONE);
        mLine1.setVisibility(View.GONE);
        mLine2.setVisibility(View.GONE);
        mPluginView.setVisibility(View.GONE);
        mLine3.setVisibility(View.GONE);
        mLine4.setVisibility(View.GONE);
        mLine5.setVisibility(View.GONE);
    }

    /**
     * Shows the ranking header and dividers 0 to 2 only while ranking lists are enabled and at
     * least one of the two lists has entries: zero users and three experts still show it.
     */
    private void initActiveRanking(CSProto.GameGetAreaDataSC sc) {
        if (HideRankingListManager.getInstance().getIsNeedShowRankList()) {
            if (sc.getActiveUsersList().size() == 0 && sc.getActiveExpertsList().size() == 0) {
                specialHeaderlayout.setVisibility(View.GONE);
                mLine.setVisibility(View.GONE);
                mLine1.setVisibility(View.GONE);
                mLine2.setVisibility(View.GONE);
            } else {
                specialHeaderlayout.setVisibility(View.VISIBLE);
                specialHeaderlayout.setData(sc.getActiveUsersList(), sc.getActiveExpertsList());
                mLine.setVisibility(View.VISIBLE);
                mLine1.setVisibility(View.VISIBLE);
                mLine2.setVisibility(View.VISIBLE);
            }
        } else {
            specialHeaderlayout.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            mLine1.setVisibility(View.GONE);
            mLine2.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the topic by the id in the reply, not by the row that was tapped.
     */
    private void handleDeleteTopic(CSProto.DeleteObjectSC sc) {
        if (sc != null && sc.getRet().getNumber() == 1) {
            int tid = sc.getId();
            mCommunityAdapter.deleteTopicItem(tid);
        } else {
            Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.sys_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A successful empty reply reports no more data, unlike the feed handler; a failure reports
     * more with the success flag false. setData is told whether the reply came from a refresh.
     */
    private void handleAskList(CSProto.QuoraGetQuestionListSC sc) {
        if (sc != null && sc.getRet().getNumber() == 1) {
            if (sc.getItemsList() != null && sc.getItemsList().size() != 0) {
                mAskFeedAdapter.setData(sc.getItemsList(), sc.getSlide() == CSProto.eSlide.SLIDE_DOWN);
                mTopAsk = sc.getTop();
                mBottomAsk = sc.getBottom();

                mMessagePage.completeRefresh(sc.getItemsList().size() > 0, true);
            } else {
                mMessagePage.completeRefresh(false, true);
            }
        } else {
            mMessagePage.completeRefresh(true, false);
        }
        mEmptyView.setVisibility(mAskFeedAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);

    }

    /**
     * Banner auto-switching stops while paused and restarts in onResume; the null check covers a
     * pause before init has assigned mBanner.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mBanner != null)
            mBanner.getBanner().stopSwitching();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBanner != null)
            mBanner.getBanner().startSwitching();
        refreshStatusBar();
    }

    /**
     * A null item list skips completeRefresh entirely and only updates the empty image; a
     * non-empty page stores new cursors, an empty one reports no more data.
     */
    private void handleCommunityTopicList(CSProto.CommunityGetTopicListSC sc) {

        if (sc != null && sc.getRet().getNumber() == 1) {
            List<CSProto.TopicItem> list = sc.getItemsList();
            if (list != null) {
                int size = list.size();
                if (size > 0) {
                    if (mFristType == OPEN_TYPE_COMMUNITY) {
                        if (sc.getSlide() == CSProto.eSlide.SLIDE_DOWN) {
                            // Reached only when mFristType equals OPEN_TYPE_COMMUNITY, which this
                            // class never sets.
                            mCommunityAdapter.addDataList(list, sc.getSlide() == CSProto.eSlide.SLIDE_DOWN, AdInfoMananger.getInstance().getFeedAdInfoList(CSProto.eAdPlace.Feed_Block));
                        } else {
                            mCommunityAdapter.addDataList(list, sc.getSlide() == CSProto.eSlide.SLIDE_DOWN, null);
                        }
                    } else {
                        mCommunityAdapter.addDataList(list, sc.getSlide() == CSProto.eSlide.SLIDE_DOWN, null);
                    }

                    mCommunityTop = sc.getTop();
                    mCommunityBottom = sc.getBottom();
                    mMessagePage.completeRefresh(list.size() > 0, true);

                } else {
                    mMessagePage.completeRefresh(false, true);
                }
            }
        } else {
            mMessagePage.completeRefresh(true, false);
        }
        mEmptyView.setVisibility(mCommunityAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    private void refreshStatusBar() {
    }

    /**
     * A null list or the ad limit flag clears the banners; otherwise the given banners are shown
     * and ads are added by refreshBannerAd, which checks the same flag again.
     */
    public void refreshBanner(List<CSProto.BannerInfo> list) {
        if (list == null || AppEngine.bIsAdLimit) {
            List<CSProto.BannerInfo> bannerInfos = new ArrayList<>();
            mBanner.setBannerInfoList(bannerInfos);
        } else {
            mBanner.setBannerInfoList(list);
            refreshBannerAd();
        }
    }

    /**
     * MessagePage calls this at the list end; each tab continues from its stored cursor or video
     * page. The result is true for any mType.
     */
    @Override
    public boolean doLoadMore() {
        switch (mType) {
            case OPEN_TYPE_HOME:
                loadJIngxuanList(CSProto.eSlide.SLIDE_UP);
                break;
            case OPEN_TYPE_VIDEO:
                loadMoreVideoList();
                break;
            case OPEN_TYPE_COMMUNITY:
                loadCommunityTopicList(CSProto.eSlide.SLIDE_UP);
                break;
            case OPEN_TYPE_ASK:
                loadAskList(CSProto.eSlide.SLIDE_UP);
                break;
        }

        return true;
    }

    /**
     * Keeps a single row for the last applicant the host has seen: clearFeeds empties the table in
     * its own transaction before this insert.
     */
    public void setNewestUserID(int userId) {
        clearFeeds();
        SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("manager_apply_newest_userid", Integer.valueOf(userId));
            db.insert("manager_apply_newest_list", null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Reads every row and keeps the last value, giving 0 when the table is empty or the query
     * throws; after setNewestUserID there is one row, so it returns that id.
     */
    public int getNewestUserID() {
        SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        Cursor cursor = null;
        int newestid = 0;
        try {
            cursor = db.rawQuery("SELECT * FROM manager_apply_newest_list", null);
            while (cursor.moveToNext()) {
                newestid = cursor.getInt(cursor.getColumnIndex("manager_apply_newest_userid"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return newestid;
    }

    /**
     * Deletes all rows of the applicant table inside a transaction; an exception is caught and
     * ignored.
     */
    private static void clearFeeds() {
        SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        try {
            db.beginTransaction();
            db.delete("manager_apply_newest_list", null, null);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception ex) {

        }
    }

    /**
     * MessagePage calls this to refresh; it reloads the first page of the current tab.
     */
    @Override
    public boolean doRefresh() {
        requstGetData(mType);
        return true;
    }

    /**
     * Listens for eight event codes that handleUIEvent handles; unRegisterEvent has to remove
     * exactly this set.
     */
    private void registerEvent() {
        //接收登陆后通知
        AppEngine.getInstance().getEventController().addUIEventListener(1047, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1049, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1053, this);
        //删除动态
        AppEngine.getInstance().getEventController().addUIEventListener(1039, this);
        //发布动态成功
        AppEngine.getInstance().getEventController().addUIEventListener(1055, this);
        //发布问答成功
        AppEngine.getInstance().getEventController().addUIEventListener(1056, this);
        //通知切换tab
        AppEngine.getInstance().getEventController().addUIEventListener(1058, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1059, this);
    }

    private void unRegisterEvent() {
        AppEngine.getInstance().getEventController().removeUIEventListener(1047, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1049, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1053, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1039, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1055, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1056, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1058, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1059, this);
    }

    /**
     * 1047 and 1049 re-fetch area info, 1053 re-applies banner ads, 1039 removes the topic whose
     * id is in arg1, 1055 and 1056 refresh the community or ask tab while it is shown, and 1058
     * and 1059 switch to those tabs and reload.
     */
    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1047:
            case 1049:
                getSpecialAreaInfo();
                break;
            case 1053:
                refreshBannerAd();
                break;
            case 1039:
                int tid = msg.arg1;
                if (mCommunityAdapter != null) {
                    mCommunityAdapter.deleteTopicItem(tid);
                }
                break;
            case 1055:
                if (mType == OPEN_TYPE_COMMUNITY)
                    mMessagePage.setRefreshing();
            case 1056:
                if (mType == OPEN_TYPE_ASK)
                    mMessagePage.setRefreshing();
                break;
            // Mirrors an indicator click, but mType has to be set before doRefresh, which reads it
            // to choose the load.
            case 1058:
                mIndicator.setFocus(OPEN_TYPE_COMMUNITY);
                setTypeAdapter(OPEN_TYPE_COMMUNITY);
                mType = OPEN_TYPE_COMMUNITY;
                doRefresh();
                break;
            case 1059:
                mIndicator.setFocus(OPEN_TYPE_ASK);
                setTypeAdapter(OPEN_TYPE_ASK);
                mType = OPEN_TYPE_ASK;
                doRefresh();
                break;
        }
    }
}
