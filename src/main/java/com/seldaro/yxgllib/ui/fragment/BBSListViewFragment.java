/*
 * Shows one game's question-board articles as a paged, pull-to-refresh list, with a title, side
 * menu and buttons that depend on the list type taken from the launching intent. Setup is
 * deferred: onCreate only inflates the layout, and init runs from onActivityDisplayFinished. init
 * reads the extras, wires the views and adapter, registers a local refresh broadcast and makes
 * MessagePage start a refresh. MessagePage has this activity as its data source. doRefresh and
 * doLoadMore move mPageNum and call loadData, which requests a page through HttpHelper with
 * mHandler. handleHttpResponse merges the returned articles into mListData, the list the adapter
 * shares, and tells MessagePage whether more pages remain.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.BBSAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BBSListViewFragment extends NewBaseActivity implements View.OnClickListener,
        MessagePage.MessagePageDataSource, UIEventListener {

    public static final String CONFIG_BLOCK_ID = "config_block_id";
    /**
     * Holds the same key string as KEY_GAME_ID, so both name one intent extra.
     */
    public static final String KEY_GAMEID = "gameId";
    public static final String KEY_TYPE = "type";
    public static final String KEY_GAME_ID = "gameId";
    /**
     * List modes read from the KEY_TYPE extra; loadData, initSearchView and the click listeners
     * branch on them, and a value matching none of them falls through every switch untouched.
     */
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_FAQI = 1;
    public static final int TYPE_CANYU = 2;
    public static final int TYPE_PTB = 4;

    public static final int NULL_BLOCK_ID = -1;

    public static final String ACTION_BBSLISTVIEW_REFRESH = "ACTION_BBSLISTVIEW_REFRESH";

    /**
     * Stays TYPE_MAIN unless the intent carries a positive type, so a missing or zero extra means
     * the main board.
     */
    private int mType = TYPE_MAIN;
    /**
     * Kept at -1 unless the intent supplies a positive game id, and passed on to the ask-list,
     * rank and block lookups.
     */
    private int mGameID = -1;
    private CSProto.PageParam mTopPageParam;
    private CSProto.PageParam mBottomPageParam;

    private CSProto.PageParam mAskTopPageParam;
    private CSProto.PageParam mAskBottomPageParam;

    private TextView tvTitle;
    private ImageView ivSlidingMenuBBS;
    private ImageView ivRight;
    private ImageView ivSignin;
    private LinearLayout llLogo;
    /**
     * Replaced in initArguments by the ask-board block of mGameID, and sent with every
     * article-list request.
     */
    private int blockId = 0;
    private SlidingMenu mSlidingMenu;
    private MessagePage mMessagePage;
    private RelativeLayout relSearch;
    private BroadcastReceiver mReceiverRefreshData;

    /**
     * Zero-based page index; refresh sets it back to 0, load-more adds one and a failed load takes it back.
     */
    private int mPageNum = 0;
    private int mTotalPageNum;
    /**
     * The adapter holds this same list, so handleHttpResponse changes it in place and then
     * notifies the adapter instead of handing over a new list.
     */
    private List<CSProto.StForumArticle> mListData = new ArrayList<>();
    private BBSAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_bbs_listview);
        setConvertView(R.id.bbs_list_parent);
        applySkin();
    }

    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        init();
    }

    /**
     * A game id or type that is zero, negative or absent leaves the field default; blockId is then
     * looked up even when mGameID is still -1.
     */
    private void initArguments() {
        if (getIntent() != null) {
            if (getIntent().getIntExtra(KEY_GAME_ID, 0) > 0) {
                mGameID = getIntent().getIntExtra(KEY_GAME_ID, 0);
            }
            if (getIntent().getIntExtra(KEY_TYPE, 0) > 0) {
                mType = getIntent().getIntExtra(KEY_TYPE, 0);
            }
            blockId = CommonUtils.getBlockId(mGameID, CSProto.eBlockType.E_Block_TypeAsk);
        }
    }

    @Override
    public boolean doRefresh() {
        // A refresh always restarts from page 0; handleHttpResponse clears the old rows when a
        // page-0 result arrives, not here.
        mPageNum = 0;
        loadData(mPageNum, true);
        return true;
    }

    private void loadData(int pageNum, boolean isGetNewPage) {
        // Sets the title on every load. For main and PTB it also builds a new sliding menu each
        // time and replaces mSlidingMenu.
        switch (mType) {
            case TYPE_MAIN:
            case TYPE_PTB:
                tvTitle.setText(getContext().getString(R.string.bbs));
                initSlidingMenu();
                break;
            case TYPE_FAQI:
                tvTitle.setText(getContext().getString(R.string.bbs_faqi));
                break;
            case TYPE_CANYU:
                tvTitle.setText(getContext().getString(R.string.bbs_canyu));
                break;
        }
        // The board's page: all its questions, or (my questions, joined) the user's.
        HttpHelper.getArticlesListByBlockId(mHandler, mType == TYPE_MAIN || mType == TYPE_PTB ? 0
                : AppEngine.getInstance().getSettings().getUserId(), blockId, pageNum);
    }

    @Override
    public boolean doLoadMore() {
        // Increments before the request, so the page asked for is the next one; if the request
        // fails, handleHttpResponse steps mPageNum back so the next load-more asks for that page
        // again.
        mPageNum++;
        loadData(mPageNum, false);
        return true;
    }

    /**
     * Runs once the activity has finished displaying, not in onCreate, so every view lookup and
     * the first refresh happen here.
     */
    private void init() {
        MobclickAgent.onEvent(getContext(), "52");
        mPageName = "BBSListViewFragment";
        initArguments();

        // initArguments has already skipped its work on a null intent; finishing here returns
        // before any view or receiver is set up, which is why onDestroy checks the receiver for
        // null.
        if (getIntent() == null) {
            finish();
            return;
        }

        llLogo = (LinearLayout) findViewById(R.id.llLogo);
        tvTitle = (TextView) findViewById(R.id.title);
        ivSlidingMenuBBS = (ImageView) findViewById(R.id.ivSlidingMenuBBS);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        ivSignin = (ImageView) findViewById(R.id.ivSignin);
        mMessagePage = (MessagePage) findViewById(R.id.messagepage);
        llLogo.setOnClickListener(this);
        ivSlidingMenuBBS.setImageResource(R.drawable.icon_slidingmenu_right);
        ivSlidingMenuBBS.setOnClickListener(this);
        ivRight.setImageResource(R.drawable.btn_bbs_edit);
        ivRight.setOnClickListener(this);
        ivSignin.setOnClickListener(this);

        // The joined and started lists have no side menu, so its toggle button is hidden; loadData
        // builds the menu only for the main and PTB types.
        if (mType == TYPE_CANYU || mType == TYPE_FAQI) {
            ivSlidingMenuBBS.setVisibility(View.GONE);
        }

        relSearch = (RelativeLayout) findViewById(R.id.llSearch);

        mAdapter = new BBSAdapter(getContext());
        mAdapter.setDataList(mListData);
        mMessagePage.setAdapter(mAdapter);

        initSearchView();

        // If the stored check-in time is today, the sign-in button is shown pressed and disabled,
        // matching what a successful tap leaves.
        if (CommonUtils.isToday(AppEngine.getInstance().getSettings().getCheckInTime())) {
            ivSignin.setEnabled(false);
            ivSignin.setImageResource(R.drawable.btn_bbs_signin_pressed);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BBSLISTVIEW_REFRESH);
        // Any local broadcast of ACTION_BBSLISTVIEW_REFRESH restarts the list from page 0 after a
        // 200 ms delay posted on mHandler.
        mReceiverRefreshData = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRefresh();
                    }
                }, 200);
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiverRefreshData, intentFilter);

        mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
            @Override
            public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (mType) {
                    case TYPE_MAIN:
                        MobclickAgent.onEvent(getContext(), "60", "main");
                        break;
                    case TYPE_CANYU:
                        MobclickAgent.onEvent(getContext(), "60", "join");
                        break;
                }
                // MessagePage positions count header views. With one header, a tap at position 1
                // is adapter item 0.
                int countHead = mMessagePage.getHeaderViewsCount();
                position -= countHead;
                CSProto.StForumArticle item = mAdapter.getItem(position);
                IntentForwardUtils.gotoAskDetail(getContext(), item.getArticleId(), false);
                // Closes the side menu, if one is open, as the detail screen opens.
                if (mSlidingMenu != null && mSlidingMenu.isShown()) {
                    mSlidingMenu.showContent();
                }
            }
        });

        mAdapter.setOnHeadClickListener(new BBSAdapter.OnHeadClickListener() {
            @Override
            public void onClick(int userId) {
                MobclickAgent.onEvent(getContext(), "54", "mail");
                Bundle extras = new Bundle();
                extras.putInt("userId", userId);
            }
        });

        // Handing this activity to MessagePage as its data source must come before performRefresh,
        // so the refresh can reach doRefresh and doLoadMore.
        mMessagePage.setEmptyMsg(R.string.empty_tips);
        mMessagePage.setDataSource(this);
        mMessagePage.performRefresh();
    }

    /**
     * 初始化
     */
    private void initSearchView() {
        RelativeLayout llSearch = (RelativeLayout) findViewById(R.id.llSearch);
        llSearch.setOnClickListener(this);
        EditText etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.setOnClickListener(this);
        // The search bar is shown only for main and PTB; other types leave it at its layout
        // visibility.
        if (mType == TYPE_MAIN || mType == TYPE_PTB) {
            llSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleHttpResponse(Message msg) {
        // Every response dismisses the progress dialog, including the one shown by a sign-in tap.
        removeProgressDialog();
        // Only a success whose arg1 is 47 is read as an article-list result.
        if (msg.what == HttpHelper.MSG_SC_SUCC && msg.arg1 == 47) {
            CSProto.GetArticleListSC sc = (CSProto.GetArticleListSC) msg.obj;
            // Page 0 replaces the list and later pages append to it. The first argument tells
            // MessagePage whether more pages remain: page 1 of 3 gives 2 < 3, true, while page 2
            // of 3 gives 3 < 3, false.
            if (sc.getPageNum() == 0)
                mListData.clear();
            mListData.addAll(sc.getArticlesList());
            mAdapter.notifyDataSetChanged();
            mTotalPageNum = sc.getTotalPageNum();
            mMessagePage.completeRefresh(sc.getPageNum() + 1 < mTotalPageNum, true);
        } else if (Integer.valueOf(47).equals(msg.obj)) {
            if (mPageNum > 0) {
                mPageNum--;
            }
            mMessagePage.completeRefresh(true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterUIEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // UI events are received only between onResume and onPause, matching unRegisterUIEvent in
        // onPause.
        registerUIEvent();
        if (mType != TYPE_MAIN && mType == TYPE_PTB) {
        }
        // Redraws the menu header on return, since login state may have changed on another screen.
        // A login status of 2 shows the user's portrait and nickname; any other status shows the
        // default head and login prompt.
        if (mSlidingMenu != null) {
            ImageView ivUserHead = (ImageView) mSlidingMenu.findViewById(R.id.ivUserHead);
            TextView tvUserName = (TextView) mSlidingMenu.findViewById(R.id.tvUserName);
            if (AppEngine.getInstance().getLoginInfoManager().getLoginStatus() == 2) {
                CSProto.UserDetail info = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
                ImageLoader.getInstance().displayImage(info.getProfile().getPortraitUrl(), ivUserHead, ImageLoaderUtils.getCircleOption(75));
                tvUserName.setText(info.getProfile().getNickName());
            } else {
                ivUserHead.setImageResource(R.drawable.default_head);
                tvUserName.setText("点击登录");
            }
        }
    }

    @Override
    public void onDestroy() {
        // The receiver exists only when init got far enough to register it.
        if (mReceiverRefreshData != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiverRefreshData);
        }
        super.onDestroy();
    }

    /**
     * 跳转到问答提问页
     */
    private void gotoBBSAddView() {
        IntentForwardUtils.gotoPublishAskActiviy(getContext());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The logo acts as a back button and closes this screen.
        if (viewId == R.id.llLogo) {
            finish();
        } else if (viewId == R.id.ivSlidingMenuBBS) {
            MobclickAgent.onEvent(getContext(), "53", "touch");
            // Reached only when the toggle button is visible, that is for main and PTB, whose
            // loadData has built mSlidingMenu.
            mSlidingMenu.toggle();
        } else if (viewId == R.id.ivRight) {
            // Composing a question requires login; otherwise the login flow starts instead.
            if (LoginManager.getInstance().isLogin()) {
                gotoBBSAddView();
            } else {
                LoginManager.getInstance().doLogin(getContext());
            }
        } else if (viewId == R.id.ivSignin) {
            if (LoginManager.getInstance().isLogin()) {
                MobclickAgent.onEvent(getContext(), "70");
                showProgressDialog();
                // The button is disabled before the request is sent, so repeated taps cannot send
                // a second sign-in.
                ivSignin.setEnabled(false);
                ivSignin.setImageResource(R.drawable.btn_bbs_signin_pressed);
                HttpHelper.signIn(mHandler);
            } else {
                LoginManager.getInstance().doLogin(getContext());
            }
        } else if (viewId == R.id.ivUserHead) {
            // The menu is toggled before the login check, so a logged-out tap still moves the
            // menu. A logged-in tap returns to the content and opens the user centre only when
            // user details are loaded.
            mSlidingMenu.toggle();
            if (LoginManager.getInstance().isLogin()) {
                MobclickAgent.onEvent(getContext(), "54", "list");
                mSlidingMenu.showContent();
                if (AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null) {
                    CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
                    IntentForwardUtils.gotoUserCenterActivity(getContext(), user.getUid(), String.valueOf(user.getYsxUid()), user.getUserFlag().getNumber(), 0);
                }
            } else {
                LoginManager.getInstance().doLogin(getContext());
            }
        } else if (viewId == R.id.tvFansAttention) {
            mSlidingMenu.showContent();
        } else if (viewId == R.id.tvFaQi) {
            // Each side-menu entry first returns to the list content; the started and joined
            // entries open this same screen type again for mGameID with TYPE_FAQI or TYPE_CANYU.
            MobclickAgent.onEvent(getContext(), "55", "set");
            mSlidingMenu.showContent();
            IntentForwardUtils.gotoAskListActivity(getContext(), mGameID, TYPE_FAQI);
        } else if (viewId == R.id.tvCanYu) {
            MobclickAgent.onEvent(getContext(), "55", "join");
            mSlidingMenu.showContent();
            IntentForwardUtils.gotoAskListActivity(getContext(), mGameID, TYPE_CANYU);
        } else if (viewId == R.id.tvZhuanJia) {
            MobclickAgent.onEvent(getContext(), "55", "experts");
            mSlidingMenu.showContent();
        } else if (viewId == R.id.tvMingRen) {
            MobclickAgent.onEvent(getContext(), "55", "famous");
            mSlidingMenu.showContent();
        } else if (viewId == R.id.tvPaiHang) {
            MobclickAgent.onEvent(getContext(), "55", "rank");
            mSlidingMenu.showContent();
            IntentForwardUtils.gotoExpertRankActiviy(getContext(), mGameID, false);
        } else if (viewId == R.id.tvHelp) {
            MobclickAgent.onEvent(getContext(), "55", "guide");
            mSlidingMenu.showContent();
            IntentForwardUtils.gotoBBSHelpActivity(getContext(), "ask_sns_guide.html", getString(R.string.bbs_help));
        } else if (viewId == R.id.llSearch || viewId == R.id.etSearch) {
            MobclickAgent.onEvent(getContext(), "86");
        }
    }

    /**
     * 初始化滑动菜单
     */
    private void initSlidingMenu() {
        // The menu opens from the right, and its header is filled from the current login state,
        // the same as in onResume.
        mSlidingMenu = new SlidingMenu(getContext());
        mSlidingMenu.setMode(SlidingMenu.RIGHT);
        mSlidingMenu.setMenu(R.layout.sliding_menu_right);
        mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                MobclickAgent.onEvent(getContext(), "53", "slide");
            }
        });
        ImageView ivUserHead = (ImageView) mSlidingMenu.findViewById(R.id.ivUserHead);
        TextView tvUserName = (TextView) mSlidingMenu.findViewById(R.id.tvUserName);
        TextView tvFaQi = (TextView) mSlidingMenu.findViewById(R.id.tvFaQi);
        TextView tvCanYu = (TextView) mSlidingMenu.findViewById(R.id.tvCanYu);
        TextView tvZhuanJia = (TextView) mSlidingMenu.findViewById(R.id.tvZhuanJia);
        TextView tvMingRen = (TextView) mSlidingMenu.findViewById(R.id.tvMingRen);
        TextView tvPaiHang = (TextView) mSlidingMenu.findViewById(R.id.tvPaiHang);
        TextView tvHelp = (TextView) mSlidingMenu.findViewById(R.id.tvHelp);
        if (AppEngine.getInstance().getLoginInfoManager().getLoginStatus() == 2) {
            CSProto.UserDetail info = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
            ImageLoader.getInstance().displayImage(info.getProfile().getPortraitUrl(), ivUserHead, ImageLoaderUtils.getCircleOption(75));
            tvUserName.setText(info.getProfile().getNickName());
        } else {
            ivUserHead.setImageResource(R.drawable.default_head);
            tvUserName.setText("点击登录");
        }
        // All menu entries share onClick, which tells them apart by view id.
        ivUserHead.setOnClickListener(this);
        tvFaQi.setOnClickListener(this);
        tvCanYu.setOnClickListener(this);
        tvZhuanJia.setOnClickListener(this);
        tvMingRen.setOnClickListener(this);
        tvPaiHang.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
    }

    /**
     * 注册事件
     */
    private void registerUIEvent() {
        // Listens for events 1016 and 1017 while resumed; handleUIEvent acts only on 1016.
        AppEngine.getInstance().getEventController().addUIEventListener(1016, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1017, this);
    }

    /**
     * 注销事件
     */
    private void unRegisterUIEvent() {
        AppEngine.getInstance().getEventController().removeUIEventListener(1016, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1017, this);
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1016:
                // Updates only a menu that has been built; the same login-status test as onResume
                // picks between the user's portrait and name and the default head with the login
                // prompt string.
                if (mSlidingMenu != null) {
                    ImageView ivUserHead = (ImageView) mSlidingMenu.findViewById(R.id.ivUserHead);
                    TextView tvUserName = (TextView) mSlidingMenu.findViewById(R.id.tvUserName);
                    if (AppEngine.getInstance().getLoginInfoManager() != null) {
                        if (AppEngine.getInstance().getLoginInfoManager().getLoginStatus() == 2) {
                            CSProto.UserDetail info = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
                            ImageLoader.getInstance().displayImage(info.getProfile().getPortraitUrl(), ivUserHead, ImageLoaderUtils.getCircleOption(75));
                            tvUserName.setText(info.getProfile().getNickName());
                        } else {
                            ivUserHead.setImageResource(R.drawable.default_head);
                            tvUserName.setText(getResources().getString(R.string.click_login));
                        }
                    }
                }
                break;
        }
    }

}
