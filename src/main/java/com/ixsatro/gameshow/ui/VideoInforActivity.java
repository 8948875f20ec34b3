/*
 * Shows one recorded video: a player on top, four content tabs (details, comments, videos of the
 * same game, videos of the same uploader) and a pull-to-refresh list whose header holds a game
 * card and a count line. A launch intent names the video by id or by md5 key; processIntentData
 * reads it, loadData requests the detail, and the detail callback starts playback, fills the
 * header and chains the comment and game requests. The three list tabs each keep their own page
 * index and total count, chosen through mPosition, so paging, rollback on failure and the has-more
 * check act on the tab in view. Praise, comment and collect requests need a logged-in user and
 * change local state only when the response reports success. Watch history is kept per user and
 * video: a stored position can be resumed, and the exit time is written when the activity is
 * destroyed.
 */
package com.ixsatro.gameshow.ui;

import CSProtocol.CSProto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.seldaro.yxgl.engine.AppEngine;
import com.ixsatro.gameshow.Controller;
import com.ixsatro.gameshow.GameShowService;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.CommentAdapter;
import com.ixsatro.gameshow.adapter.VideoAdapter;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.CommentListResult;
import com.ixsatro.gameshow.http.rs.GameResult;
import com.ixsatro.gameshow.http.rs.IntegralNodeResult;
import com.ixsatro.gameshow.http.rs.IntegralResult;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.http.rs.VideoDetailResult;
import com.ixsatro.gameshow.http.rs.VideoResultList;
import com.ixsatro.gameshow.model.Comment;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.model.Integral;
import com.ixsatro.gameshow.model.MyHistoryVideo;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.model.VideoDetail;
import com.ixsatro.gameshow.tools.GPreferencesUtils;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.tools.UiUtil;
import com.ixsatro.gameshow.tools.Util;
import com.ixsatro.gameshow.view.AutoScrollTextView;
import com.ixsatro.gameshow.view.BottomDialog;
import com.ixsatro.gameshow.view.CommentTextView2;
import com.ixsatro.gameshow.view.GameItemView;
import com.ixsatro.gameshow.view.NavigationLayout;
import com.ixsatro.gameshow.view.SyncNavigationBar;
import com.ixsatro.gameshow.view.VideoInfoView;
import com.ixsatro.gameshow.widget.CommentLayout;
import com.ixsatro.gameshow.widget.FixedHeaderListView;
import com.ixsatro.gameshow.widget.RatioFrameLayout;
import com.ixsatro.gameshow.widget.VideoContentNavigationBar;
import com.ixsatro.gameshow.widget.WithFousButton;

import java.util.ArrayList;
import java.util.List;

import net.erenxing.pullrefresh.OnRefreshListener;

/**
 * Implements OnItemClickListener so that taps on list rows, routed by each row's type tag, either
 * open another video or pick a comment.
 */
public class VideoInforActivity extends BasePlayerActivity implements AdapterView.OnItemClickListener {

    /**
     * Extra keys written by the active overloads and read back in processIntentData; a positive id
     * wins, otherwise the md5 key is used to look the video up.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_MD5 = "md5";
    private static final String EXTRA_IS_COMMENT = "is_comment";
    public static final String IS_NOT_NETWORK = "is_not_network";

    /**
     * Tab positions of the content navigation bar. Their values are indexes into stringIds, and
     * mPosition always holds one of them.
     */
    private static final int VIDEO_DETAIL = 0;
    private static final int VIDEO_INTERACTION = 1;
    private static final int VIDEO_BY_GAME = 2;
    private static final int VIDEO_BY_AUTHOR = 3;

    /**
     * Comment last chosen from the list or from a comment text; the reply listener reads it to
     * fill the reply hint.
     */
    protected Comment comment;

    private LinearLayout up_layout;
    private TextView up_tv;
    private ImageView praise_img;
    private CommentLayout mCommentLayout;
    /**
     * Latest page of ordinary comments from mCommentsCallback; clearAll empties it when another
     * video is opened.
     */
    private ArrayList<Comment> mAllCommentlist;
    private RelativeLayout mUserInfo;
    private ImageView mSex;
    private TextView mFromZq;

    private Controller mController;

    private FixedHeaderListView mListView;
    private CommentAdapter mVideoCommentAdapter;
    private VideoAdapter mGameOwnerAdapter;
    private VideoAdapter mVideoOwnerAdapter;

    private boolean mFromComment;

    private VideoInfoView mVideoInfo;

    private VideoDetail mVideoDetail;

    private Game mGame;

    private GameItemView mGameView;

    private ImageButton mShareBtn, mVideoCollect;

    private ImageButton mCrop;

    /**
     * Server id of the video shown. It is 0 after an md5 launch until the detail callback fills it
     * in, and most tab switches and navigation taps are ignored while it is not positive.
     */
    private int mVideoId;

    /**
     * Copied from the detail in refreshData together with userId; loadData sends them for the
     * same-game and same-author tabs, so both stay 0 until a detail has arrived.
     */
    private int mGameId;

    private int userId;

    private String md5Key;

    /**
     * User id read once in onCreate and passed with the comment, hot-comment, list and game-info
     * requests.
     */
    private int mUid;

    private LinearLayout mRootLayout;

    private NavigationLayout mNavigationLayout;

    private TextView countTv;

    /**
     * Bottom navigation button tapped last. It is null until the first tap and again after
     * clearAll; while it is null, loadData and the paging helpers do nothing or return 0 or false.
     */
    private View mCurrentClickView = null;

    /**
     * Starts at VIDEO_INTERACTION, matching setSelectedItem(1) in initView, so the comments tab is
     * the active tab before any tap.
     */
    private int mPosition = 1;

    private TextView mRelayTv, backHomeTv, mTvNetworkFeedback;

    private TextView reportTv;

    /**
     * Decides whether the collect button adds or removes. refreshData seeds it from the detail,
     * and only a successful collect request flips it.
     */
    private boolean mIsCollect;

    private LinearLayout mlhistory;

    private TextView mTxtHistory;

    private ImageButton mhistoryclose;

    private TextView mTxcontinue;

    /**
     * Header menu that showDialog(View) builds lazily and then reuses; onDestroy dismisses it and
     * drops the reference.
     */
    private PopupWindow mPopupWindow;

    private LinearLayout mOperateBarLayout;

    private TextView plerCountTv;

    private int sr_count;

    private VideoContentNavigationBar mVideoContentNavigationBar;

    private TextView mTime;

    private ImageView mVideoHeaderLeftImg;

    private SyncNavigationBar mSyncBar;

    private RatioFrameLayout mVideoFrameLayout;

    private ImageView mVideoHeaderRightImg;

    private LinearLayout mVideoHeaderLayout;

    private View lineView1;

    private View lineView2;

    private View lineView3;


    public boolean mNoHideFlag;

    /**
     * When started from LiveVideoActivity, that activity's player is stopped before this screen
     * opens. The firstDelay extra is written but not read anywhere in this class.
     */
    public static void active(Context context, int videoId) {
        Intent intent = new Intent(context, VideoInforActivity.class);
        if (context instanceof LiveVideoActivity) {
            ((LiveVideoActivity) context).stopPlayer();
        }
        intent.putExtra(EXTRA_ID, videoId);
        intent.putExtra("firstDelay", true);
        // 若该 activity 已在任务栈中，则将其移到前台并执行 onNewIntent
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Launch by md5 key. With no id extra, processIntentData leaves mVideoId at 0, and loadData
     * then requests the detail by this key.
     */
    public static void active(Context context, String videoMD5) {
        if (context instanceof LiveVideoActivity) {
            ((LiveVideoActivity) context).stopPlayer();
        }

        Intent intent = new Intent(context, VideoInforActivity.class);
        intent.putExtra(EXTRA_MD5, videoMD5);
        intent.putExtra("firstDelay", true);
        // 若该 activity 已在任务栈中，则将其移到前台并执行 onNewIntent
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Launches with the video's vid; the caller must pass a non-null video.
     */
    public static void active(Context context, Video video) {
        if (context instanceof LiveVideoActivity) {
            ((LiveVideoActivity) context).stopPlayer();
        }

        Intent intent = new Intent(context, VideoInforActivity.class);
        intent.putExtra(EXTRA_ID, video.getVid());
        intent.putExtra("firstDelay", true);
        // 若该 activity 已在任务栈中，则将其移到前台并执行 onNewIntent
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Unlike the other overloads, this one adds the comment flag and no firstDelay extra. With the
     * flag set, refreshData opens the comment dialog once, when the detail arrives.
     */
    public static void active(Context context, Video video, boolean isComment) {
        if (context instanceof LiveVideoActivity) {
            ((LiveVideoActivity) context).stopPlayer();
        }

        Intent intent = new Intent(context, VideoInforActivity.class);
        intent.putExtra(EXTRA_ID, video.getVid());
        intent.putExtra(EXTRA_IS_COMMENT, isComment);
        // 若该 activity 已在任务栈中，则将其移到前台并执行 onNewIntent
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Container under the player. The content tab bar swaps it between the list and mVideoInfo.
     */
    private FrameLayout rootView;

    @SuppressLint("Override")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("cmm", "--------onCreate-------");
        // Marks the player as showing recorded video rather than a live stream.
        setIsLive(false);
        mController = Controller.getInstance(getApplicationContext());
        // Starts in portrait. Landscape is entered only through onMax, and onConfigurationChanged
        // resizes the player frame for it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        // The intent is parsed before any view work, so initView and later loads see the id or md5
        // key.
        processIntentData(intent);
        mUid = AppEngine.getInstance().getSettings().getYsxUserId();
        // All three adapters are built before initView, because the tab and navigation callbacks
        // it registers put them on the list.
        mVideoCommentAdapter = new CommentAdapter(this,mRequest);
        mVideoCommentAdapter.setUpType(6);
        mVideoCommentAdapter.setOnCommentTextClick(mCommentTextClick);

        mVideoOwnerAdapter = new VideoAdapter(this,mRequest);
        mVideoOwnerAdapter.setHideDivier(false);
        mGameOwnerAdapter = new VideoAdapter(this,mRequest);
        mGameOwnerAdapter.setHideDivier(false);

        // View shown by the details tab; the detail callback fills its text from the video title.
        mVideoInfo = new VideoInfoView(this);

        initView();

        // Clears any fullscreen flag left from landscape, so the portrait layout shows the status
        // bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Reads the launch data into mFromComment, mVideoId and md5Key. The int id extra wins. If it
     * is missing or not positive, a string extra named videoId is parsed, so "123" becomes 123,
     * while a non-numeric or failing value leaves 0. A null intent leaves all three fields
     * unchanged.
     */
    private void processIntentData(Intent intent) {
        if (intent != null) {
            mFromComment = intent.getBooleanExtra(EXTRA_IS_COMMENT, false);
            mVideoId = intent.getIntExtra(EXTRA_ID, 0);
            if (mVideoId <= 0) {
                String id = intent.getStringExtra("videoId");
                if (id != null && StringUtils.isNummber(id)) {
                    try {
                        mVideoId = StringUtils.toInt(id);
                    } catch (Exception e) {
                        mVideoId = 0;
                    }
                }
            }
            // Read even when an id was found; loadData uses it only while mVideoId is not
            // positive.
            md5Key = intent.getStringExtra(EXTRA_MD5);
        }
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_video_info;
    }

    /**
     * Runs when active() reuses this instance. setIntent keeps getIntent current. clearAll must
     * run before processIntentData and initView: it drops the old video's pages, lists, adapters
     * and URL, and initView then rebuilds the list and bars for the new video.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        GPreferencesUtils.removeDownloadInfo(this);
        clearAll();
        processIntentData(intent);
        initView();
    }

    /**
     * Binds the layout's views, then builds the list with its header (game card, divider, count
     * line) and both navigation bars. It is called from onCreate and again from onNewIntent, so
     * each step must tolerate a second run on the same layout. The content container is emptied
     * before the new list goes in, and the old bottom bar is removed before a new one is added.
     */
    private void initView() {
        mlhistory = (LinearLayout) findViewById(R.id.ll_history);
        mhistoryclose = (ImageButton) findViewById(R.id.hs_close);
        mUserInfo = (RelativeLayout) findViewById(R.id.userinfo);
        mUserHead = (ImageView) findViewById(R.id.hvAvatar);
        mUserName = (TextView) findViewById(R.id.author);
        mTime = (TextView) findViewById(R.id.time);
        mSex = (ImageView) findViewById(R.id.sex);
        mFromZq = (TextView) findViewById(R.id.from_zq);
        mhistoryclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mlhistory.setVisibility(View.GONE);
            }
        });

        mTxtHistory = (TextView) findViewById(R.id.tx_history);
        // Placeholder resume text showing zero seconds, used until watchHistory finds a stored
        // position.
        mTxtHistory.setText(mContext.getString(R.string.video_history_time,
                        com.ixsatro.gameshow.tools.AndroidUtils.secToString(0.0F)));

        mTxcontinue = (TextView) findViewById(R.id.tx_continue);
        mTxcontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mskip tells durationChanged to seek once the history record exists. This covers
                // taps made before playback has reported its duration.
                mskip = true;
                mlhistory.setVisibility(View.GONE);
                // If playback has already started, the seek goes out now through the player
                // handler. arg1 carries milliseconds: a stored exit time of 42.5 s sends 42500
                // after 100 ms.
                if (mIsPlayd) {
                    // 跳转到上次退出时的播放位置
                    Message msg = mPlayerHandler.obtainMessage(1);
                    int progress = (int) (myHistoryVideo.getExit_time() * 1000);
                    msg.arg1 = progress;
                    mPlayerHandler.sendMessageDelayed(msg, 100);
                }
            }
        });
        up_layout = (LinearLayout) findViewById(R.id.ll_up);
        up_tv = (TextView) findViewById(R.id.up_tv);
        praise_img = (ImageView) findViewById(R.id.praise_img);
        up_layout.setOnClickListener(upLayoutClickLitener);
        mVideoContentNavigationBar = (VideoContentNavigationBar) findViewById(R.id.layout_video_navigation_bar);
        // Four tabs labelled by stringIds; item 1 is selected to match the default mPosition.
        mVideoContentNavigationBar.isForthViewShow(true);
        mVideoContentNavigationBar.setData(stringIds);
        mVideoContentNavigationBar.setSelectedItem(1);
        mCommentLayout = (CommentLayout) findViewById(R.id.comment);
        mCommentLayout.setOnClickListener(mCommentConfirmClickListener);
        rootView = (FrameLayout) findViewById(R.id.content);
        mVideoFrameLayout = (RatioFrameLayout) findViewById(R.id.video_frame_layout);
        mOperateBarLayout = (LinearLayout) findViewById(R.id.ll_operate_bar);
        plerCountTv = (TextView) findViewById(R.id.plerCountTv);
        mShareBtn = (ImageButton) findViewById(R.id.ib_share);
        mVideoCollect = (ImageButton) findViewById(R.id.ib_collect);
        mVideoHeaderLeftImg = (ImageView) findViewById(R.id.video_header_left_img);
        videoTv = (AutoScrollTextView) findViewById(R.id.video_header_mid_title_tv);
        mVideoHeaderRightImg = (ImageView) findViewById(R.id.video_header_right_img);
        mVideoHeaderLayout = (LinearLayout) findViewById(R.id.video_header_layout);

        int padding = AndroidUtils.dip2px(mContext, 10);
        // A new list replaces whatever the container held, so a second initView does not stack two
        // lists.
        mListView = new FixedHeaderListView(this);
        mListView.setDividerDrawable(null);
        rootView.removeAllViews();
        rootView.addView(mListView);

        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        mGameView = new GameItemView(this);

        mGameView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        mGameView.setPadding(0, padding, 0, padding);
        mGameView.setListDivierVisibility(View.GONE);
        mGameView.setOnClickListener(mGameLayoutClickListener);
        // Shrinks the game icon to 40 dp for this header only.
        ImageView imgview = (ImageView) mGameView.findViewById(R.id.img);
        ViewGroup.LayoutParams para = imgview.getLayoutParams();
        para.width = AndroidUtils.dip2px(mContext, 40);
        para.height = AndroidUtils.dip2px(mContext, 40);
        imgview.setLayoutParams(para);

         mGameView.setRequest(mRequest);
         mGameView.setFousCountTvColor(Color.rgb(196, 196, 196));
         LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                 ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         lp2.leftMargin = AndroidUtils.dip2px(mContext, 8);
         layout.addView(mGameView, lp2);

        View view = new View(this);
        view.setBackgroundColor(Color.rgb(220, 220, 220));
        layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AndroidUtils.dip2px(mContext, 1)));

        countTv = new TextView(mContext);

        countTv.setGravity(Gravity.CENTER);
        countTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        countTv.setPadding(0, AndroidUtils.dip2px(mContext, 13), 0, 0);
        countTv.setTextSize(12);
        layout.addView(countTv);

        mListView.getRefreshableView().setBackgroundColor(
                mContext.getResources().getColor(R.color.color_f5f5f5));
        // The header layout scrolls with every adapter the list shows, so the game card and count
        // line are hidden or shown per tab instead of being removed.
        mListView.addHeaderView(layout);
        mListView.setup();
        mListView.setOnItemClickListener(this);

        // Pull-down reloads page 0 of the current tab. Pull-up loads the next page only when
        // hasMoreData finds the server total larger than the rows already loaded; otherwise it
        // stops the indicator and shows a toast.
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                resetPageIndex();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                boolean hasMoreData = hasMoreData();
                if (hasMoreData) {
                    pageIndexIncrease();
                    loadData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(),
                            R.string.no_more_data,
                            Toast.LENGTH_SHORT);
                }
            }
        });
        GPreferencesUtils.removeDownloadInfo(this);
        // The comment-tab counter restarts for each video, since initView also runs from
        // onNewIntent.
        mNavigationBar1ClickCount = 0;

        mVideoCollect.setOnClickListener(videoListener);
        mShareBtn.setOnClickListener(videoListener);
        mVideoHeaderLeftImg.setOnClickListener(videoListener);

        mVideoHeaderRightImg.setOnClickListener(videoListener);
        mVideoFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showControls();
                LogUtils.d("VideoPlayer", "showControls");
            }
        });
        // Calls the base class directly so the controls start visible. This class's own override
        // would hide them if they were already showing.
        super.showControls();

        mRootLayout = (LinearLayout) findViewById(R.id.ll_navigation);
        // On a second initView the old bottom bar is removed first; otherwise two bars would be
        // stacked.
        if (mNavigationLayout != null) {
            mRootLayout.removeView(mNavigationLayout.getNavigationBar());
        }
        mNavigationLayout = new NavigationLayout(mContext, drawables, shapes, buttonTexts, ids,
                R.id.navigation_bar_1);
        LinearLayout navigationBar = mNavigationLayout.getNavigationBar();

        mRootLayout.addView(navigationBar);

        mNavigationLayout.setOnClickListener(mNavigationListener);

        // Marks the first button (comments) as checked by default.
        mNavigationLayout.setDefaultCheck(R.id.navigation_bar_1);

        // Ignored until a video id is known. Moving from the details tab to a list tab puts the
        // list back into the container, because the details tab replaced it with mVideoInfo.
        // mPosition changes only after the checks, so they compare against the tab being left.
        mVideoContentNavigationBar.setCallBack(new VideoContentNavigationBar.OnClickCallBack() {
            @Override
            public void onSelectedItem(int position) {
                if (mVideoId > 0) {
                    mCommentLayout.hideKeyBoard();
                    if (position == VIDEO_INTERACTION) {
                        if (mPosition == VIDEO_DETAIL) {
                            rootView.removeAllViews();
                            rootView.addView(mListView);
                        }
                        mGameView.setVisibility(View.GONE);
                        mCommentLayout.showCommentLayout(1);
                        mNavigationBar1ClickCount++;
                        mListView.setAdapter(mVideoCommentAdapter);
                        // An empty list opens its refresh header so this tab gets content.
                        if (mListView.isEmpty()) {
                            mListView.openHeader();
                        }
                    } else if (position == VIDEO_BY_GAME) {
                        if (mPosition == VIDEO_DETAIL) {
                            rootView.removeAllViews();
                            rootView.addView(mListView);
                        }
                        mGameView.setVisibility(View.GONE);
                        countTv.setVisibility(View.GONE);
                        mListView.setAdapter(mGameOwnerAdapter);
                        mCommentLayout.hideCommentLayout();

                        if (mListView.isEmpty()) {
                            mListView.openHeader();
                        }
                    } else if (position == VIDEO_BY_AUTHOR) {
                        if (mPosition == VIDEO_DETAIL) {
                            rootView.removeAllViews();
                            rootView.addView(mListView);
                        }
                        countTv.setVisibility(View.GONE);
                        mGameView.setVisibility(View.GONE);
                        mListView.setAdapter(mVideoOwnerAdapter);
                        mCommentLayout.hideCommentLayout();
                        if (mListView.isEmpty()) {
                            mListView.openHeader();
                        }
                    } else {
                        // Details tab: the container shows only mVideoInfo, and the comment bar is
                        // hidden.
                        rootView.removeAllViews();
                        rootView.addView(mVideoInfo);
                        countTv.setVisibility(View.GONE);
                        mGameView.setVisibility(View.GONE);
                        mCommentLayout.hideCommentLayout();
                    }
                    mPosition = position;
                    mCommentLayout.hideCommentDialog();
                }
            }
        });

    }

    /**
     * Hides the resume bar 8 s after watchHistory shows it, whether or not the user acted on it.
     */
    private void historyDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mlhistory.setVisibility(View.GONE);
            }
        }, 8000);
    }

    /**
     * Paging state for each list tab: a 0-based page index and the server's total count, for
     * comments, same-game and same-author videos. hasMoreData assumes ten entries per page.
     */
    private int mVideoCommentPageIndex = 0;

    private int mVideoCommentTotalCount = 0;

    private int mGameOwnerPageIndex = 0;

    private int mGameOwnerTotalCount = 0;

    private int mVideoOwnerPageIndex = 0;

    private int mVideoOwnerTotalCount = 0;

    /**
     * True when the current tab's total exceeds the rows on the pages loaded so far, at ten per
     * page. Example: a total of 25 on page 1 gives 25 > 20, so there is more; on page 2, 25 > 30
     * fails. It is false for the details tab and before any navigation tap.
     */
    private boolean hasMoreData() {
        int pageIndex = 0;
        int totalCount = 0;
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (mPosition == VIDEO_INTERACTION) {
                pageIndex = mVideoCommentPageIndex;
                totalCount = mVideoCommentTotalCount;
            } else if (mPosition == VIDEO_BY_GAME) {
                pageIndex = mGameOwnerPageIndex;
                totalCount = mGameOwnerTotalCount;
            } else if (mPosition == VIDEO_BY_AUTHOR) {
                pageIndex = mVideoOwnerPageIndex;
                totalCount = mVideoOwnerTotalCount;
            }
        }
        return (totalCount > (pageIndex + 1) * 10);
    }

    /**
     * Page index of the current list tab, or 0 for the details tab or before any navigation tap.
     */
    private int getPageIndex() {
        int pageIndex = 0;
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (mPosition == VIDEO_INTERACTION) {
                pageIndex = mVideoCommentPageIndex;
            } else if (mPosition == VIDEO_BY_GAME) {
                pageIndex = mGameOwnerPageIndex;
            } else if (mPosition == VIDEO_BY_AUTHOR) {
                pageIndex = mVideoOwnerPageIndex;
            }
        }
        return pageIndex;
    }

    /**
     * Only the current tab's index is reset; the other tabs keep their pages.
     */
    private void resetPageIndex() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (mPosition == VIDEO_INTERACTION) {
                mVideoCommentPageIndex = 0;
            } else if (mPosition == VIDEO_BY_GAME) {
                mGameOwnerPageIndex = 0;
            } else if (mPosition == VIDEO_BY_AUTHOR) {
                mVideoOwnerPageIndex = 0;
            }
        }
    }

    /**
     * Undoes an increment after a failed load so the next pull retries the same page. The index
     * never goes below 0.
     */
    private void pageIndexDiscrease() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (mPosition == VIDEO_INTERACTION && mVideoCommentPageIndex > 0) {
                mVideoCommentPageIndex--;
            } else if (mPosition == VIDEO_BY_GAME && mGameOwnerPageIndex > 0) {
                mGameOwnerPageIndex--;
            } else if (mPosition == VIDEO_BY_AUTHOR && mVideoOwnerPageIndex > 0) {
                mVideoOwnerPageIndex--;
            }
        }
    }

    /**
     * Called before loadData on pull-up, so the request already carries the new index, and a
     * failure must roll it back.
     */
    private void pageIndexIncrease() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (mPosition == VIDEO_INTERACTION) {
                mVideoCommentPageIndex++;
            } else if (mPosition == VIDEO_BY_GAME) {
                mGameOwnerPageIndex++;
            } else if (mPosition == VIDEO_BY_AUTHOR) {
                mVideoOwnerPageIndex++;
            }
        }
    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * Handles a network failure on the current tab. A failed later page is rolled back and a toast
     * is shown. A failed first page shows the list's error view if the list is empty, or a toast
     * if older rows are still shown.
     */
    private void networkErr() {
        if (getPageIndex() > 0) {
            pageIndexDiscrease();
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network,
                    Toast.LENGTH_SHORT);
        } else {
            if (mListView.isEmpty()) {
                mListView.networkErr();
            } else {
                ToastUtil.showToast(getApplicationContext(), R.string.not_active_network,
                        Toast.LENGTH_SHORT);
            }
        }
    }

    private int mNavigationBar1ClickCount;

    /**
     * drawables, shapes, buttonTexts and ids are parallel arrays: index i describes bottom button
     * i. onNavigationBarClick maps ids[0], ids[1] and ids[2] to the comments, same-game and
     * same-author lists.
     */
    private final int[] drawables = new int[] {
            R.drawable.comment_check, R.drawable.game_check, R.drawable.more_check
    };

    private final int[] shapes = new int[] {
            R.drawable.ll_line_bg_green_shape, R.drawable.ll_line_bg_blue_shape,
            R.drawable.ll_line_bg_yellow_shape
    };

    private final int[] buttonTexts = new int[] {
            R.string.comment_str, R.string.game_str, R.string.ta_str
    };

    private final int[] ids = new int[] {
            R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3
    };

    /**
     * Labels for the content tabs, in the order of the VIDEO_* constants.
     */
    private final int[] stringIds = new int[] {
            R.string.video_detail, R.string.interaction, R.string.same_videos, R.string.its_videos
    };

    /**
     * Praise tap. It needs a logged-in user and a loaded detail that is not yet praised, so taps
     * after a successful praise do nothing. On success the count goes up by one locally instead of
     * refetching the detail, and any reward or promotion text in the response is shown as a toast.
     */
    private View.OnClickListener upLayoutClickLitener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CSProto.UserDetail user = checkUserLogin();
            if (user == null)
                return;
            if (mVideoDetail != null && mVideoDetail.getPraised() <= 0) {
                ResultCallback<IntegralResult> callback = new ResultCallback<IntegralResult>() {
                    @Override
                    public void onCallback(IntegralResult result) {
                        if (result.isSuccess()) {
                            IntegralNodeResult<Integral> result_data = (IntegralNodeResult<Integral>) result.getResult_data();
                            if (result_data != null) {
                                GameShowService.refreshUserInfo(mContext);
                                Integral integral = result_data.getIntegral();
                                String reward_info = integral.getReward_info();
                                if (!TextUtils.isEmpty(reward_info)) {
                                    Toast.makeText(getApplicationContext(), reward_info,
                                            Toast.LENGTH_LONG).show();
                                }
                                String promote_tip = integral.getPromote_tip();
                                if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(promote_tip)) {
                                    ToastUtil.showToast(getApplicationContext(), promote_tip,
                                            Toast.LENGTH_LONG);
                                }
                            }

                            // Marks the detail as praised so the guard above blocks further
                            // requests for this video.
                            mVideoDetail.setPraised(1);
                            mVideoDetail.setUp_count(mVideoDetail.getUp_count() + 1);
                            up_tv.setText(StringUtils.getShortString(mContext,
                                    mVideoDetail.getUp_count()));
                            if (mVideoDetail.getPraised() > 0) {
                                praise_img.setBackgroundResource(R.drawable.uped);
                                Util.mobclickAgent(mContext, "click_chat_aLike");
                            } else {
                                praise_img.setBackgroundResource(R.drawable.nor_up);
                            }
                        } else {
                            ToastUtil.showToast(getApplicationContext(),
                                    result.getMsg(mContext),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                };
                // The request goes out with the uploader-independent vid from the detail, not
                // mVideoId; both refer to the same video once the detail is loaded.
                mRequest.praise(2, user.getYsxUid(), mVideoDetail.getVid(), callback);
            }
        }
    };

    private View.OnClickListener commentLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AppEngine.getInstance().getLoginInfoManager().getUserInfos() == null) {
                return;
            }
            mCommentLayout.showCommentDialog(1);
        }
    };

    /**
     * Send button of the comment bar. For a guest, an app-wide event is dispatched instead of a
     * request. A logged-in user's text is sent as a reply when a comment is cached, with its id as
     * parent, or as a top-level comment with parent 0. The button stays disabled until
     * mCommentCallback enables it again, so a second tap cannot send a duplicate.
     */
    private View.OnClickListener mCommentConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Comment comment = mCommentLayout.getCacheComment();
            CSProto.UserDetail user = checkUserLogin();
            if (user == null) {
                Message m = AppEngine.getInstance().getEventDispatcher()
                        .obtainMessage(1083);
                AppEngine.getInstance().getEventDispatcher().dispatchMessage(m);
            } else {
                AndroidUtils.hideKeyboard(view);
                mCommentLayout.setCommentBtnEnabled(false);
                if (comment != null) {
                    mRequest.comment(2, user.getYsxUid(), mVideoId,
                            mCommentLayout.getText().toString(), comment.getId(), mCommentCallback);
                } else {
                    mRequest.comment(2, user.getYsxUid(), mVideoId,
                            mCommentLayout.getText().toString(), 0, mCommentCallback);
                }
            }
        }
    };

    /**
     * On success: clears the input, reloads comments from page 0 if the comments tab is active,
     * and scrolls to the top. On failure: shows the server message. In both cases the send button
     * is enabled again.
     */
    private ResultCallback<IntegralResult> mCommentCallback = new ResultCallback<IntegralResult>() {
        @Override
        public void onCallback(IntegralResult result) {
            if (result.isSuccess()) {
                IntegralNodeResult<Integral> result_data = (IntegralNodeResult<Integral>) result.getResult_data();
                if (result_data != null) {
                    GameShowService.refreshUserInfo(mContext);
                    Integral integral = result_data.getIntegral();
                    String reward_info = integral.getReward_info();
                    if (!TextUtils.isEmpty(reward_info)) {
                        Toast.makeText(getApplicationContext(), reward_info, Toast.LENGTH_LONG)
                                .show();
                    }
                    String promote_tip = integral.getPromote_tip();
                    if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(promote_tip)) {
                        ToastUtil.showToast(getApplicationContext(), promote_tip,
                                Toast.LENGTH_LONG);
                    }
                }
                mCommentLayout.clear();
                if (mPosition == VIDEO_INTERACTION) {
                    mVideoCommentPageIndex = 0;
                    loadData();
                }
                Toast.makeText(getApplicationContext(), getString(R.string.video_comment_suc),
                        Toast.LENGTH_LONG).show();
                mListView.getRefreshableView().setSelection(0);
            } else {
                ToastUtil.showToast(getApplicationContext(),
                        result.getMsg(VideoInforActivity.this),
                        Toast.LENGTH_SHORT);
            }
            mCommentLayout.setCommentBtnEnabled(true);
        }
    };

    /**
     * Taps on the button already selected are ignored. mCurrentClickView is set after
     * onNavigationBarClick, so during that call it still holds the previous button, or null on the
     * first tap.
     */
    private View.OnClickListener mNavigationListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (mCurrentClickView == null || mCurrentClickView != view) {
                onNavigationBarClick(viewId);
                mCurrentClickView = view;
            }
        }
    };

    /**
     * Puts the adapter for the tapped button on the list. It runs when the video id is known, or
     * on the very first tap even while an md5 launch has no id yet. ids[1] also shows the game
     * card; only ids[0] shows the count line and the comment bar.
     */
    private void onNavigationBarClick(int viewId) {
        if (mVideoId > 0 || mCurrentClickView == null) {
            if (ids[0] == viewId) {
                if (countTv.getVisibility() == View.GONE) {
                    countTv.setVisibility(View.VISIBLE);
                }
                mGameView.setVisibility(View.GONE);
                mCommentLayout.showCommentLayout(1);
                mNavigationBar1ClickCount++;
                mListView.setAdapter(mVideoCommentAdapter);
            } else if (ids[1] == viewId) {
                mGameView.setVisibility(View.VISIBLE);
                countTv.setVisibility(View.GONE);
                mListView.setAdapter(mGameOwnerAdapter);
                mCommentLayout.hideCommentLayout();
            } else if (ids[2] == viewId) {
                countTv.setVisibility(View.GONE);
                mGameView.setVisibility(View.GONE);
                mListView.setAdapter(mVideoOwnerAdapter);
                mCommentLayout.hideCommentLayout();
            }
            // An empty list opens its refresh header so the chosen list gets loaded.
            if (mListView.isEmpty()) {
                mListView.openHeader();
            }
        }
    }

    /**
     * Sends the request for the current tab; nothing happens before the first navigation tap. On
     * the comments tab with a known id, the detail is fetched only if none is held yet, together
     * with the current comment page. Without an id, only the detail is fetched by md5 key, and the
     * detail callback requests comments once it learns the id. A guest sends owner id 0.
     */
    private void loadData() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (mPosition == VIDEO_INTERACTION) {
                CSProto.UserDetail userDetail = AppEngine.getInstance().getLoginInfoManager()
                        .getUserInfos();
                int owerId = (userDetail == null ? 0 : userDetail.getYsxUid());
                if (mVideoId > 0) {
                    if (mVideoDetail == null) {
                        mRequest.loadVideoDetail(mVideoId, (int) owerId, mVideoDetailCallback);
                    }
                    mRequest.loadComment(mVideoId,
                            mUid,
                            mVideoCommentPageIndex,
                            mCommentsCallback);
                } else {
                    mRequest.loadVideoDetail(md5Key, (int) owerId, mVideoDetailCallback);
                }
            } else if (mPosition == VIDEO_BY_GAME) {
                mRequest.loadVideoBySameGame(mGameId, mUid, mGameOwnerPageIndex,
                        mSameGameVideoCallback);
            } else if (mPosition == VIDEO_BY_AUTHOR) {
                mRequest.loadVideoByAuthor(userId, mUid, mVideoOwnerPageIndex,
                        mSameAuthorVideoCallback);
            }
        }
    }

    /**
     * Applies a loaded detail; results are dropped while isInited is false or the activity is
     * destroyed. Playback starts only when the URL differs from mVideoUrl, so a repeated detail
     * load, such as one after a pull refresh, does not restart the stream. clearAll resets
     * mVideoUrl to empty, so the next video's first detail always counts as a new URL. A game info
     * request follows every applied detail.
     */
    private ResultCallback<VideoDetailResult> mVideoDetailCallback = new ResultCallback<VideoDetailResult>() {
        @Override
        public void onCallback(VideoDetailResult result) {
            if (result.isSuccess()) {
                if (isInited && !isActDestroy()) {
                    VideoDetail videoDetail = result.getVideoDetail();
                    if (videoDetail == null) {
                        return;
                    }
                    mVideoInfo.setInfo(videoDetail.getTitle());
                    Integral integral = videoDetail.getIntegral();
                    if (integral != null) {
                        GameShowService.refreshUserInfo(mContext);
                        if (!TextUtils.isEmpty(integral.getReward_info())) {
                            Toast.makeText(getApplicationContext(), integral.getReward_info(),
                                    Toast.LENGTH_LONG).show();
                        }

                        String promote_tip = integral.getPromote_tip();
                        if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(promote_tip)) {
                            ToastUtil.showToast(getApplicationContext(), promote_tip,
                                    Toast.LENGTH_LONG);
                        }
                    }

                    // refreshData is where mVideoDetail is assigned, so the praise, collect, share
                    // and report actions work only after this point.
                    refreshData(videoDetail);

                    mVideoContentNavigationBar.setVisibility(View.VISIBLE);
                    txtcurTime.setText("0:00");
                    txtAllTime.setText("0:00");

                    if (!mVideoUrl.equals(videoDetail.getVideo_url())) {
                        mVideoUrl = videoDetail.getVideo_url();
                        // On a mobile network, the boolean stored under that key decides between
                        // playing now and showing a tip that points to the settings page.
                        if (AndroidUtils.isMobileNetwork(mContext)) {
                            boolean isPlayVideoBy3G = GPreferencesUtils.getBoolean(
                                    VideoInforActivity.this, "3gcanplayvideo");
                            if (isPlayVideoBy3G) {
                                setPlayerTips("加载中...", true);
                                if (mStreamingPlayer != null) {
                                    mStreamingPlayer.play(videoDetail.getVideo_url(), false,
                                            mPlayerLogPath);

                                }
                                // mIsPlayd false lets durationChanged treat the next duration
                                // report as the first one for this video and look up its history.
                                mIsPlayd = false;
                            } else {
                                setPlayerTips("当前为2G/3G/4G网络,可以到设置页里开启允许哦!", true);
                            }
                        } else {
                            setPlayerTips("加载中...", true);
                            if (mStreamingPlayer != null) {
                                mStreamingPlayer.play(videoDetail.getVideo_url(), false,
                                        mPlayerLogPath);
                            }
                            mIsPlayd = false;
                        }
                        LogUtils.d("VideoPlayer", "mVideoUrl=" + mVideoUrl);
                        // Resets the seek bar for the new stream.
                        initSeekBarDura();
                    }

                    // md5 launch: the id now comes from the detail and is used to load comments.
                    // If the id is still unknown, or no md5 key was given, the list shows its
                    // empty state instead.
                    if (mVideoId <= 0) {
                        mVideoId = videoDetail.getVid();
                        if (mVideoId > 0 && !TextUtils.isEmpty(md5Key)) {
                            mRequest.loadComment(mVideoId,
                                    mUid,
                                    mVideoCommentPageIndex,
                                    mCommentsCallback);
                        } else {
                            mListView.noData();
                            loadFinished();
                            LogUtils.d("videoId is null");
                        }
                    }

                    int cid = videoDetail.getCid();

                    // The detail's category id is used as the game id for the game card.
                    mRequest.loadGameInfo(cid, mUid, mGameInfoCallback);
                }
            } else {
                // These two result codes end the screen after a toast; any other failure only
                // shows the server message.
                if (result.getResult_code() == 1081) {
                    Toast.makeText(getApplicationContext(),
                            "该视频已被删除",
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else if (result.getResult_code() == 1171) {
                    Toast.makeText(getApplicationContext(),
                            "该视频正在审核",
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(),
                            result.getMsg(VideoInforActivity.this),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Stops the refresh indicator first, whatever the outcome. The total is stored before
     * hasMoreData is asked. Page 0 replaces the rows or shows the empty state; later pages append.
     * The adapter is set on the list only if this tab is still active, so a late response does not
     * pull the list away from another tab. A non-network failure rolls back the page and shows a
     * toast.
     */
    private ResultCallback<VideoResultList> mSameGameVideoCallback = new ResultCallback<VideoResultList>() {
        @Override
        public void onCallback(VideoResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mGameOwnerTotalCount = result.getTotalCount();
                ArrayList<Video> mList = result.getList();
                mListView.setHasMoreData(hasMoreData());
                if (mGameOwnerPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.noData();
                    } else {
                        if (mPosition == VIDEO_BY_GAME)
                            mListView.setAdapter(mGameOwnerAdapter);
                        mGameOwnerAdapter.changeData(mList);
                    }
                } else {
                    mGameOwnerAdapter.addData(mList);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (getPageIndex() > 0) {
                        pageIndexDiscrease();
                    }
                    ToastUtil.showToast(getApplicationContext(),
                            result.getMsg(mContext),
                            Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Same flow as the same-game callback, applied to the uploader's videos and their paging
     * fields.
     */
    private ResultCallback<VideoResultList> mSameAuthorVideoCallback = new ResultCallback<VideoResultList>() {
        @Override
        public void onCallback(VideoResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mVideoOwnerTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());
                ArrayList<Video> mList = result.getList();
                if (mVideoOwnerPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.noData();
                    } else {
                        if (mPosition == VIDEO_BY_AUTHOR)
                            mListView.setAdapter(mVideoOwnerAdapter);
                        mVideoOwnerAdapter.changeData(mList);
                    }
                } else {
                    mVideoOwnerAdapter.addData(mList);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (getPageIndex() > 0) {
                        pageIndexDiscrease();
                    }
                    ToastUtil.showToast(getApplicationContext(),
                            result.getMsg(mContext),
                            Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Builds the count line from the detail's play count (0 while no detail is held) and the
     * comment total, both shortened by getShortString. On page 0 the adapter gets whatever hot
     * list is held now (null before any hot load) together with the new comments. Hot comments are
     * then requested; later pages append ordinary comments only.
     */
    private ResultCallback<CommentListResult> mCommentsCallback = new ResultCallback<CommentListResult>() {
        @Override
        public void onCallback(CommentListResult result) {
            loadFinished();
            if (result.isSuccess()) {
                mAllCommentlist = result.getList();
                mVideoCommentTotalCount = result.getTotalCount();
                String countStr = "当前共 <font color='#ff5215'>"
                        + (mVideoDetail == null ? "0"
                                : StringUtils.getShortString(mContext, mVideoDetail.getClick_num()))
                        + "</font> 播放"
                        + "&nbsp;&nbsp;&nbsp"
                        + "<font color='#ff5215'>"
                        + StringUtils.getShortString(mContext, mVideoCommentTotalCount) + "</font>"
                        + " 条评论";
                 countTv.setText(Html.fromHtml(countStr));
                // The text is refreshed but the line stays hidden here; a tap on the comments
                // navigation button makes it visible.
                countTv.setVisibility(View.GONE);
                mListView.setHasMoreData(hasMoreData());
                if (mVideoCommentPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.noData();
                    } else {
                        if (mPosition == VIDEO_INTERACTION)
                            mListView.setAdapter(mVideoCommentAdapter);
                        mVideoCommentAdapter.changeData(mHotCommentlist,mAllCommentlist);
                    }
                    
                    // Hot comments are fetched only above three comments: a total of 3 skips them,
                    // a total of 4 loads them.
                    if (mVideoCommentTotalCount > 3) {
                        mRequest.loadVideoHotComment(mVideoId,
                                mUid,
                                mHotCommentsCallback);
                    }
                } else {
                    mVideoCommentAdapter.addData(null,mAllCommentlist);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (getPageIndex() > 0) {
                        pageIndexDiscrease();
                    }
                    ToastUtil.showToast(getApplicationContext(),
                            result.getMsg(mContext),
                            Toast.LENGTH_SHORT);
                }
            }
        }
    };

    private ArrayList<Comment> mHotCommentlist;

    /**
     * Adds hot comments to the adapter. A failure is ignored apart from stopping the indicator.
     */
    private ResultCallback<CommentListResult> mHotCommentsCallback = new ResultCallback<CommentListResult>() {
        @Override
        public void onCallback(CommentListResult result) {
            loadFinished();
            if (result.isSuccess()) {
                mHotCommentlist = result.getList();
                mVideoCommentAdapter.addData(mHotCommentlist,null);
            }
        }
    };

    /**
     * A tap on the nickname part is left to the text view itself. Any other tap takes the Comment
     * stored under the content tag, stamps it with the current video id, caches it as the reply
     * target and opens the bottom dialog.
     */
    private View.OnClickListener mCommentTextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentTextView2 ctv = (CommentTextView2) v;

            if (!ctv.isClickNick()) {
                comment = (Comment) UiUtil.getViewTagValue(v, R.id.content);
                if (comment != null) {
                    comment.setVid(mVideoId);
                    mCommentLayout.cacheComment(comment);
                }
                showDialog();
            }
        }
    };

    /**
     * Reply action of the bottom dialog. It needs a login and a chosen comment, switches the
     * comment bar to mode 2, keeps the target cached and sets a hint naming its author.
     */
    private View.OnClickListener mReplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CSProto.UserDetail user = checkUserLogin();
            if (user == null)
                return;
            if (comment == null)
                return;
            mCommentLayout.showCommentLayout(2);
            mCommentLayout.cacheComment(comment);
            mCommentLayout.setHint("回复@" + comment.getNick() + ":");
        }
    };

    private View.OnClickListener mReplyCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener mUserLayoutClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mVideoDetail != null) {
                String anchor_id = mVideoDetail.getAnchor_id();
                if (TextUtils.isEmpty(anchor_id) || StringUtils.toInt(anchor_id) <= 0)
                    return;
            }
        }
    };

    /**
     * Opens the game page; it does nothing until mGameInfoCallback has stored the game.
     */
    private View.OnClickListener mGameLayoutClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mGame == null)
                return;

            GamesRecyclerActivity.active(mContext, mGame);
        }
    };

    /**
     * Stores the game for the card tap and binds it into the header card.
     */
    private ResultCallback<GameResult> mGameInfoCallback = new ResultCallback<GameResult>() {
        @Override
        public void onCallback(GameResult result) {
            if (result.isSuccess()) {
                mGame = result.getGame();
                mGameView.bindValue(mGame);
            } else {
                ToastUtil.showToast(getApplicationContext(),
                        result.getMsg(VideoInforActivity.this),
                        Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Shared handler for the collect, share, header back and header menu buttons and for the
     * popup's items, told apart by view identity. Collect and share wait until the detail is
     * loaded.
     */
    private View.OnClickListener videoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mVideoCollect) {// 收藏
                if (mVideoDetail != null) {
                    collectVideo(mVideoDetail);
                } else {
                    ToastUtil.showToast(getApplicationContext(),
                            "请等待视频数据返回",
                            Toast.LENGTH_SHORT);
                }
            } else if (view == mShareBtn) {// 分享
                if (mVideoDetail != null) {
                    share(mVideoDetail);
                } else {
                    ToastUtil.showToast(getApplicationContext(),
                            "请等待视频数据返回",
                            Toast.LENGTH_SHORT);
                }
             } else if (view == mVideoHeaderLeftImg) {
             // In landscape the back button first returns to portrait; it finishes the activity
             // only when already in portrait.
             if (isScreenChange()) {
             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
             } else {
             finish();
             }
             } else if (view == mVideoHeaderRightImg) {
             showDialog(mVideoHeaderRightImg);
             } else if (view == backHomeTv) {
             finish();
             } else if (view == reportTv) {
             // Report opens only once the detail is loaded, and passes mVideoId with 0.
             if(mVideoDetail!=null){
             ReportActivity.active(VideoInforActivity.this, mVideoId, 0);
             }
             } else if (view == mRelayTv) {
            }
        }
    };

    /**
     * Toggles the favourite state. checkLogin must pass and the stored user needs a positive id;
     * then a wait dialog stays up until the add or remove callback hides it. mIsCollect chooses
     * the direction.
     */
    public void collectVideo(VideoDetail videoDetail) {
        if (!checkLogin()) {
            ToastUtil.showToast(getApplicationContext(),
                    getString(R.string.str_hint_login),
                    Toast.LENGTH_SHORT);
            return;
        }
        CSProto.UserDetail userDetail = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        if (userDetail == null || userDetail.getYsxUid() <= 0 || videoDetail == null) {
            return;
        }

        showWaitDialog();
        if (mIsCollect)
            removeCollectVideo(videoDetail, userDetail.getYsxUid());
        else
            collectVideo(videoDetail, userDetail.getYsxUid());
    }

    /**
     * Removes the favourite. The flag and icon change only on success, and the wait dialog is
     * hidden either way.
     */
    private void removeCollectVideo(VideoDetail videoDetail, int uid) {
        mRequest.removeCollectVideo(uid, videoDetail.getVid(), 2,
                new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        hideWaitDialog();
                        if (result.isSuccess()) {
                            mIsCollect = false;
                            mVideoCollect.setImageResource(R.drawable.btn_nor_collect);
                            ToastUtil.showToast(getApplicationContext(),
                                    getString(R.string.str_cancel_collect_success),
                                    Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(getApplicationContext(),
                                    result.getMsg(mContext),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });

    }

    /**
     * Adds the favourite and reports a named event on success; otherwise it mirrors
     * removeCollectVideo.
     */
    private void collectVideo(VideoDetail videoDetail, int uid) {
        mRequest.collectVideo(
                uid,
                videoDetail.getVid(),
                2,
                new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        hideWaitDialog();
                        if (result.isSuccess()) {
                            mIsCollect = true;
                            mVideoCollect.setImageResource(R.drawable.btn_collected);
                            ToastUtil.showToast(
                                    getApplicationContext(),
                                    getString(R.string.str_collect_success),
                                    Toast.LENGTH_SHORT);
                            Util.mobclickAgent(mContext, "click_video_collection");
                        } else {
                            ToastUtil.showToast(getApplicationContext(),
                                    result.getMsg(mContext),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    public void share(VideoDetail video) {
    }

    private ResultCallback<IntegralResult> mAddShareCallback = new ResultCallback<IntegralResult>() {
        @Override
        public void onCallback(IntegralResult result) {
            if (result.isSuccess()) {
                IntegralNodeResult<Integral> integralNodeResult = (IntegralNodeResult<Integral>) result.getResult_data();
                if (integralNodeResult != null) {
                    GameShowService.refreshUserInfo(mContext);
                    Integral integral = integralNodeResult.getIntegral();
                    String reward_info = integral.getReward_info();
                    if (!TextUtils.isEmpty(reward_info)) {
                        Toast.makeText(getApplicationContext(),
                                reward_info,
                                Toast.LENGTH_LONG).show();
                    }

                    String promote_tip = integral.getPromote_tip();
                    if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(promote_tip)) {
                        ToastUtil.showToast(getApplicationContext(),
                                promote_tip,
                                Toast.LENGTH_LONG);
                    }
                }
            } else {
                ToastUtil.showToast(getApplicationContext(),
                        result.getMsg(mContext),
                        Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * True while the configuration is landscape. The back button and onMax use it to decide
     * whether to leave full screen.
     */
    public boolean isScreenChange() {

        Configuration mConfiguration = this.getResources().getConfiguration();
        return mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private AutoScrollTextView videoTv;

    private ImageView mUserHead;

    private TextView mUserName;

    /**
     * Shows the header menu below the anchor. The window is built once at 35% of the display width
     * (a 1080 px display gives 378 px) and reused. A background drawable plus outside-touchable
     * lets taps outside close it. On each show, the report entry is hidden when the logged-in user
     * uploaded this video and shown for guests and other users. lineView2 is shown only when
     * downloads are allowed and the detail has a download URL.
     */
    private void showDialog(View v) {
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_player_header, null);
            int width = getWindowManager().getDefaultDisplay().getWidth();
            int popupWidth = (int) (width * 0.35);
            mPopupWindow = new PopupWindow(view, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            reportTv = (TextView) view.findViewById(R.id.tv_report);
            mRelayTv = (TextView) view.findViewById(R.id.tv_relay);
            mRelayTv.setVisibility(View.GONE);
            lineView1 = (View) view.findViewById(R.id.view_line1);
            lineView2 = (View) view.findViewById(R.id.view_line2);
            lineView2.setVisibility(View.GONE);
            lineView3 = (View) view.findViewById(R.id.view_line3);
            lineView3.setVisibility(View.GONE);
            mTvNetworkFeedback = (TextView) view.findViewById(R.id.tv_feedback_network);
            mTvNetworkFeedback.setVisibility(View.GONE);
            backHomeTv = (TextView) view.findViewById(R.id.tv_back_home);
            backHomeTv.setOnClickListener(videoListener);
            reportTv.setOnClickListener(videoListener);
            mRelayTv.setOnClickListener(videoListener);

            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
        }
        mPopupWindow.showAsDropDown(v, -10, 0);
        mPopupWindow.update();

        CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        if (user != null) {
            if (mVideoDetail != null && user.getYsxUid() == mVideoDetail.getUid()) {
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

        if (mController.isShowDownloadBtn()
                && mVideoDetail != null
                && !TextUtils.isEmpty(mVideoDetail.getAndroid_download_url())) {
            lineView2.setVisibility(View.VISIBLE);
        } else {
            lineView2.setVisibility(View.GONE);
        }
    }

    /**
     * A tap on the video frame toggles the controls: it hides them if they are shown, otherwise
     * the base class shows them.
     */
    @Override
    protected void showControls() {
        if (mControlPannel.getVisibility() == View.VISIBLE) {
            showControls(false);
        } else {
            super.showControls();
        }
    }

    /**
     * The header and operation bar follow the control panel. The header is brought to front so it
     * stays above its siblings, and hiding the controls closes an open menu.
     */
    @Override
    public void showControls(boolean show) {
        super.showControls(show);
        int state = show ? View.VISIBLE : View.GONE;
        mVideoHeaderLayout.setVisibility(state);
        mOperateBarLayout.setVisibility(state);
        mVideoHeaderLayout.bringToFront();

        if (!show && mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * In landscape, back acts like the header back button, which returns to portrait.
     */
    @Override
    public void onBackPressed() {
        if (isScreenChange()) {
            mVideoHeaderLeftImg.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The maximise button toggles between landscape and portrait.
     */
    @Override
    protected void onMax() {
        if (!isScreenChange()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Landscape: the window goes fullscreen, the list container is hidden, the player frame takes
     * the display height and the zoom icon changes. Portrait restores the flag, the wrap-content
     * height, the list and the full-screen icon.
     */
    @SuppressLint({
            "Override", "NewApi"
    })
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVideoFrameLayout
                .getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int height = wm.getDefaultDisplay().getHeight();
            this.getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mMax.setImageResource(R.drawable.video_zoom_icon);
            rootView.setVisibility(View.GONE);
            lp.height = height;
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootView.setVisibility(View.VISIBLE);
            mMax.setImageResource(R.drawable.video_old_full_screen);
        }
        mVideoFrameLayout.setLayoutParams(lp);
    }

    /**
     * When the player is stopped, play restarts from the detail's URL instead of resuming. If the
     * current-time label equals the total, meaning playback ran to the end, it is reset to 0:00
     * first. Without a detail nothing happens; otherwise pause and resume are left to the base
     * class.
     */
    @Override
    protected void onPlayPause() {
        LogUtils.d("onPlayPause son. isPlayerStoped =" + isPlayerStoped());
        if (isPlayerStoped()) {
            if (mVideoDetail != null) {
                if (txtcurTime.getText().equals(txtAllTime.getText())) {
                    txtcurTime.setText("0:00");
                }
                mVideoUrl = mVideoDetail.getVideo_url();
                if (mStreamingPlayer != null) {
                    mStreamingPlayer.play(mVideoUrl, false, mPlayerLogPath);
                }
                initSeekBarDura();
            }
        } else {
            super.onPlayPause();
        }
    }

    @Override
    public void onConnecting() {
        super.onConnecting();

    }

    /**
     * Once connected, seeks to the base class's resume time when it is positive.
     */
    @Override
    public void onConnected() {
        super.onConnected();
        float time = getResumeTime();
        LogUtils.d("test","time == "+ time +" ," + mStreamingPlayer.isPlaying());

        if (mStreamingPlayer != null && time > 0) {

            mStreamingPlayer.seek(time);
        }

    }

    @Override
    public void onStoppedByError() {
        super.onStoppedByError();

    }

    @Override
    public void onPlayTimeChanged(float secs) {
        super.onPlayTimeChanged(secs);

    }

    @Override
    protected void setPlayerTips(String msg, final boolean show) {
        super.setPlayerTips(msg, show);

    }

    @Override
    public void onStoppedByEOF() {
        super.onStoppedByEOF();

    }

    /**
     * Resets per-video state before a new intent is applied: paging, totals, lists, adapters, URL,
     * detail, history record and tab. New adapters are made so the next video starts without the
     * previous video's rows.
     */
    private void clearAll() {
        mCurrentClickView = null;
        mVideoCommentPageIndex = 0;
        mVideoCommentTotalCount = 0;
        mGameOwnerPageIndex = 0;
        mGameOwnerTotalCount = 0;
        mVideoOwnerPageIndex = 0;
        mVideoOwnerTotalCount = 0;
        if (mHotCommentlist != null) {
            mHotCommentlist.clear();
        }
        if (mAllCommentlist != null) {
            mAllCommentlist.clear();
        }
        mVideoCommentAdapter = new CommentAdapter(this,mRequest);
        mVideoCommentAdapter.setUpType(6);
        mVideoCommentAdapter.setOnCommentTextClick(mCommentTextClick);

        mVideoOwnerAdapter = new VideoAdapter(this,mRequest);

        mGameOwnerAdapter = new VideoAdapter(this,mRequest);
        // An empty URL makes the next detail count as new, so playback starts for it.
        mVideoUrl = "";
        mVideoDetail = null;
        myHistoryVideo = null;
        // Back to the comments tab, as in a fresh start.
        mPosition = 1;
        setPlayerTips("加载中...", true);
    }

    /**
     * After the base class allows playback, onPlayPause starts play from the detail URL if the
     * player is stopped.
     */
    @Override
    public void allowPlay() {
        super.allowPlay();
        onPlayPause();
    }

    /**
     * Becomes false only after a pause with no player. While false, detail responses are ignored;
     * the next onResume sets it back and triggers a pull refresh after 200 ms.
     */
    private boolean isInited = true;

    @Override
    protected void onResume() {
        if (!isInited) {
            isInited = true;
            mListView.doPullRefreshing(true, 200);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mStreamingPlayer == null) {
            isInited = false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Writes the exit position into the history record before teardown, but only past 0.1 s,
        // so a video that barely played does not store a position. durationChanged creates or
        // updates the record in memory; this is where it is written.
        if (myHistoryVideo != null) {
            float time = getCurrentTime();
            if (time > 0.1f) {
                myHistoryVideo.setExit_time(time);
                myHistoryVideo.save();
            }
        }
        super.onDestroy();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

    }

    /**
     * The row's type tag decides the action. Type 1 carries a Video: the player is stopped and
     * this activity is relaunched with that id, which arrives through onNewIntent because of the
     * launch flags. Type 4 carries comment data, cached as the reply target only when it is a
     * comment entry. Other types are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d("tag","onItemClick");
        int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
        Object tagData = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);

        if (1 == type) {
            LogUtils.d("tag","onItemClick");
            Video video = (Video) tagData;
            if (mStreamingPlayer != null) {
                mStreamingPlayer.stop();
            }
            VideoInforActivity.active(this, video.getVid());
        } else if (4 == type) {
            @SuppressWarnings("unchecked")
            CommentAdapter.Data<Comment> data = ((CommentAdapter.Data<Comment>) tagData);
            if (data.isComment()) {
                comment = data.data;
                comment.setVid(mVideoId);
                mCommentLayout.cacheComment(comment);
                showDialog();
            }
        }
    }
    
    private void showDialog() {
        // Without a chosen comment there is nothing to reply to or report.
        if (mCommentLayout.getCacheComment() == null)
            return;
        // Opens the bottom dialog for the cached comment with the viewer's id (0 for guests), the
        // comment author's id and the comment id, and wires the reply listener to it.
        BottomDialog dialog = new BottomDialog(mContext);
        dialog.show();
        CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        int userId=0;
        if(user!=null){
            userId=user.getYsxUid();
        }
        Comment comment=mCommentLayout.getCacheComment();
        int report_id;
        if(comment!=null){
            report_id=comment.getId();
        }else{
            report_id=comment.getPid();
        }
        dialog.setReplyCommentParams(true,userId,comment.getUid(),report_id, 1);
        dialog.setOnClickListener(mReplyClickListener);
        dialog.setCancelListener(mReplyCancelListener);
        
    }

    private void focus(final WithFousButton v) {
        CSProto.UserDetail user = checkUserLogin();
        if (user == null)
            return;
        ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult callbackResult) {
                SimpleResult result = callbackResult;
                if (result.isSuccess()) {
                    int nextState = v.getNextState();
                    mVideoDetail.setFocus_user_state(nextState);
                    v.changeState(nextState);
                }
            }
        };
        
        int status = mVideoDetail.getFocus_user_state();
        if (status != 1 && status != 4) {
            mRequest.withFocusUser(user.getYsxUid(), mVideoDetail.getUid(), focusCallback);
        } else {
            mRequest.cancelFocusUser(user.getYsxUid(), mVideoDetail.getUid(), focusCallback);
        }
    }

    /**
     * After a login attempt, success reloads the current tab, and failure closes the screen.
     */
    @Override
    public void onLoginRefresh(boolean isSuccess) {
        if (isSuccess) {
            loadData();
        } else {
            finish();
        }
    }

    /**
     * Copies the detail into the header views and fields. mFromComment is cleared before the
     * comment dialog opens, so later reloads do not reopen it. mGameId and userId set here feed
     * the same-game and same-author requests, and the owner id goes to both video adapters.
     */
    private void refreshData(VideoDetail video) {
        if (video != null) {
            videoTv.setVisibility(View.VISIBLE);
            videoTv.setText(video.getSub_title());
            ImageUtils.getImageLoader()
                    .displayImage(video.getHead_image_url(),
                            mUserHead, ImageUtils.getHeaderImgOptions((int)getResources().getDimension(R.dimen.setting_btn_width)));
            mUserName.setText(video.getNick());
            mSex.setImageLevel(video.getSex());
            // The upload time is shown only when positive; otherwise the time view is hidden.
            if (video.getAdd_time() > 0) {
                mTime.setVisibility(View.VISIBLE);
                mTime.setText(StringUtils.getDateString(video.getAdd_time()));
            } else {
                mTime.setVisibility(View.GONE);
            }

            // The category line is updated only when a category name is present.
            if (!TextUtils.isEmpty(video.getCat_name())) {
                mFromZq.setText("来自 " + video.getCat_name() + " 专区");
            }
            mUserInfo.setVisibility(View.VISIBLE);

            if (video.getCollected() > 0) {
                mIsCollect = true;
                mVideoCollect.setImageResource(R.drawable.btn_collected);
            } else {
                mIsCollect = false;
                mVideoCollect.setImageResource(R.drawable.btn_nor_collect);
            }

            if (mFromComment) {
                mFromComment = false;
                mCommentLayout.showCommentDialog(1);
            }

            mVideoDetail = video;
            up_tv.setText(StringUtils.getShortString(mContext, mVideoDetail.getUp_count()));
            mGameId = mVideoDetail.getCid();
            userId = mVideoDetail.getUid();
            if (video.getPraised() > 0) {
                praise_img.setBackgroundResource(R.drawable.uped);
            } else {
                praise_img.setBackgroundResource(R.drawable.nor_up);
            }
            splitTitle(mVideoDetail);
            mVideoOwnerAdapter.setOwnerId(video.getUid());
            mGameOwnerAdapter.setOwnerId(video.getUid());
        }
    }

    /**
     * History record for this video and viewer. watchHistory finds it or durationChanged creates
     * it; onDestroy writes it, and clearAll sets it to null.
     */
    private MyHistoryVideo myHistoryVideo;

    /**
     * Looks up stored history for this video and user; with several matches, the loop leaves the
     * last one in myHistoryVideo. The resume bar appears only for a stored position of at least 20
     * s (19.5 s shows nothing) and hides itself after 8 s. With no match, myHistoryVideo keeps its
     * earlier value, which clearAll sets to null.
     */
    private void watchHistory(int userid) {

        if (mVideoDetail == null) {
            mlhistory.setVisibility(View.GONE);
        } else {
            List<MyHistoryVideo> find = MyHistoryVideo.find(MyHistoryVideo.class,
                    "VIDEOID = ? and USERID = ?",
                    String.valueOf(mVideoDetail.getVid()),
                            String.valueOf(userid));
            if (find.size() > 0) {
                for (int i = 0; i < find.size(); i++)
                    myHistoryVideo = find.get(i);
                float time = myHistoryVideo.getExit_time();
                if (time >= 20f) {
                    mlhistory.setVisibility(View.VISIBLE);
                    mTxtHistory.setText(mContext.getString(R.string.video_history_time,
                            com.ixsatro.gameshow.tools.AndroidUtils.secToString(time)));
                    historyDelay();
                }
            } else {
                mlhistory.setVisibility(View.GONE);
            }
        }
    }
    /**
     * mIsPlayd marks that history has been handled for the current stream; mskip records a
     * continue tap; mVideoUrl is the URL last sent to the player.
     */
    private boolean mIsPlayd=false;
    private boolean mskip = false;
    private String mVideoUrl = "";
    /**
     * Runs the history bookkeeping once per stream, on the first duration report after a detail is
     * loaded. Guests are stored under user id -100. When this video has no record, the user's list
     * is trimmed before a new record is made; an existing record gets a new look time, and if
     * continue was tapped early the seek is sent now.
     */
    @Override
    protected void durationChanged(String duration) { 
        if (mVideoDetail != null) {
            if(!mIsPlayd){
            mIsPlayd=true;
            int userId = -100;
            CSProto.UserDetail user_info = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
            if (user_info != null) {
                userId = user_info.getYsxUid();
            }
            watchHistory(userId);
            if (myHistoryVideo == null) {
                List<MyHistoryVideo> history = MyHistoryVideo.find(MyHistoryVideo.class,
                        "USERID = ?",
                        String.valueOf(userId));
                int len = history.size();
                // Keeps at most 29 entries by list position: with 32 entries, indices 31, 30 and
                // 29 are deleted, leaving 0 to 28.
                if (len > 29) {
                    for (int r = len - 1; r > 28; r--) {
                        MyHistoryVideo.delete(history.get(r));
                    }
                }
              }
            if (myHistoryVideo == null) {
                // A new record starts with exit time 0, which onDestroy replaces if playback
                // passed 0.1 s.
                myHistoryVideo = new MyHistoryVideo(userId, mVideoDetail.getUid(),
                        mVideoDetail.getVid(),
                        2,
                        System.currentTimeMillis(),
                        mVideoDetail.getHead_image_url(),
                        mVideoDetail.getNick(),
                        mVideoDetail.getSex(),
                        mVideoDetail.getImage_url(),
                        mVideoDetail.getTitle(),
                        duration,
                        mVideoDetail.getClick_num(),
                        0f);
            } else {
                myHistoryVideo.setLook_time(System.currentTimeMillis());
                if (mskip) {
                    Message msg = mPlayerHandler.obtainMessage(1);
                    int progress = (int) (myHistoryVideo.getExit_time() * 1000);
                    msg.arg1 = progress;
                    mPlayerHandler.sendMessageDelayed(msg, 100);
                }
            }
        }
        }
    }

    // 若标题中含有 ***，只取第一个 *** 之后到下一个 *** 之前的部分
    private String splitTitle(VideoDetail video) {
        String title = video.getSub_title();

        // Falls back to the main title, then to a fixed name when both are empty.
        if (TextUtils.isEmpty(title)) {
            title = video.getTitle();
        }

        if (TextUtils.isEmpty(title)) {
            return "游视秀";
        } else {
            // Example: "Intro***Boss fight***end" keeps "Boss fight"; with a single marker, as in
            // "Intro***Boss", everything after it, "Boss", is kept.
            int indexOf = title.indexOf("***");
            if (indexOf != -1) {
                title = title.substring(indexOf + 3);
                int indexOf2 = title.indexOf("***");
                if (indexOf2 != -1) {
                    title = title.substring(0, indexOf2);
                }
            }

        }
        return title;
    }

}
