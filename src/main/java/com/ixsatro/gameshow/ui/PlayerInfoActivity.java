/*
 * Shows one user's profile page: a header view with the user's details sits above a list whose
 * rows switch among four tabs, and each tab has its own adapter, page index and total count.
 * Selecting a tab in the sort navigation bar stores the clicked view in mCurrentClickView, and
 * every paging helper, loadData() and networkErr() pick their counters by matching that view's id
 * against ids. Pull-down resets the selected tab's page and pull-up advances it, and both then
 * call loadData(). loadData() requests that tab's data by user id, and the matching callback
 * stores the total, then replaces or appends adapter data. When a request fails, the page index is
 * rolled back, so the next pull-up asks for the same page again.
 */
package com.ixsatro.gameshow.ui;

import CSProtocol.CSProto;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ZaldaTo.common.utils.LogUtils;
import com.seldaro.yxgl.engine.AppEngine;
import com.ixsatro.gameshow.Controller;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.MyGamesAdapter;
import com.ixsatro.gameshow.adapter.MyPlayerAdapter;
import com.ixsatro.gameshow.adapter.SortAdapter;
import com.ixsatro.gameshow.adapter.VideoAdapter;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.GameResultList;
import com.ixsatro.gameshow.http.rs.UserResult;
import com.ixsatro.gameshow.http.rs.UserResultList;
import com.ixsatro.gameshow.http.rs.VideoResultList;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.tools.UiUtil;
import com.ixsatro.gameshow.view.PlayerHeaderView;
import com.ixsatro.gameshow.view.SortNavigationBar;
import com.ixsatro.gameshow.widget.FixedHeaderListView;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;

/**
 * Handles tab clicks through onClick and list row clicks through onItemClick, and takes the
 * header's back and share callbacks through PlayerHeaderView.CallBack.
 */
public class PlayerInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PlayerHeaderView.CallBack {

    /**
     * Intent extra keys written by the static active() launchers; onCreate reads the uid extra,
     * with 0 as the default when it is absent.
     */
    private static final String EXTRA_USER = "user";
    private static final String EXTRA_UID = "uid";
    private FixedHeaderListView mListView;
    private LinearLayout mFixedHeaderLayout;
    private LinearLayout mNavigationBarLayout;
    /**
     * Id of the user whose profile is shown; it is 0 when the launching intent carried no uid.
     */
    private int userId;
    /**
     * Currently selected tab view, or null before any tab click. While it is null, getPageIndex()
     * returns 0, hasMoreData() returns false (0 > 10 fails) and loadData() sends no request.
     */
    private View mCurrentClickView = null;
    private PlayerHeaderView mHeaderView;
    private Controller mController;
    private User mUser;

    /**
     * The four arrays below are parallel: index i of drawables, shapes, buttonTexts and ids
     * together describe tab i of the SortNavigationBar.
     */
    private final int[] drawables = new int[]{
    R.drawable.icon_dynamic, R.drawable.icon_community, R.drawable.icon_play_mate, R.drawable.icon_fans};

    private final int[] shapes = new int[]{
    R.drawable.ll_line_bg_blue_shape, R.drawable.ll_line_bg_blue_dark_shape,
    R.drawable.ll_line_bg_green_shape, R.drawable.ll_line_bg_orange_dark_shape};

    private final int[] buttonTexts = new int[]{R.string.player_dynamic, R.string.player_game, R.string.player_player,
            R.string.player_fans};

    /**
     * The order of these ids fixes the tab index used by every if-chain in this class: 0 is the
     * video (dynamic) tab, 1 games, 2 players and 3 fans.
     */
    private final int[] ids = new int[]{R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3,
            R.id.navigation_bar_4};

    /**
     * Zero-based page index and server-reported total for each tab. The index moves only through
     * resetPageIndex, pageIndexIncrease and pageIndexDiscrease.
     */
    private int mDynamicPageIndex = 0;
    private int mDynamicTotalCount = 0;
    private int mMyGamesPageIndex = 0;
    private int mMyGamesTotalCount = 0;
    private int mMyFansPageIndex = 0;
    private int mMyFansTotalCount = 0;

    private int mMyPlayerPageIndex = 0;
    private int mMyPlayerTotalCount = 0;

    @Override
    protected void onCreate(Bundle arg0) {
        LogUtils.d("onCreate");
        super.onCreate(arg0);


        mController = Controller.getInstance(mContext.getApplicationContext());
        userId = getIntent().getIntExtra(EXTRA_UID, 0);

        // Registered here and unregistered in onDestroy; any completed download redraws the games
        // list rows.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(mDownloadReceiver, intentFilter);

        // The adapters must exist before initView(), which calls setOwnerId on mDynamicAdapter.
        // Players and fans use separate MyPlayerAdapter instances, so their rows never mix.
        mDynamicAdapter = new VideoAdapter(this, mRequest);
        mMyGamesAdapter = new MyGamesAdapter(this, mRequest);
        mMyPlayerAdapter = new MyPlayerAdapter(this, mRequest);
        mMyFansAdapter = new MyPlayerAdapter(this, mRequest);

        mDynamicAdapter.setIsWithFous(true);

        initView();
    }

    @Override
    protected void onResume() {
        LogUtils.d("onResume");
        super.onResume();
    }

    /**
     * Fills the header from mUser when one is held. User info is requested from the server when
     * there is no mUser or its focus state is 0, and the current login uid is passed as the viewer
     * (0 when nobody is logged in). The reply is handled by userCallback.
     */
    private void initUserData() {
        if (mUser != null) {
            mHeaderView.setData(mUser);
        }
        if (mUser == null || mUser.getFocus_user_state() == 0) {
            CSProto.UserDetail userDetail = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
            int ysxUid = userDetail == null ? 0 : userDetail.getYsxUid();
            mRequest.loadUserInfo(userId, ysxUid, userCallback);
        }
    }

    /**
     * Replaces the children of fl_content with a FixedHeaderListView and lays the sort bar's fixed
     * header over it. It then adds the profile header and the scrolling navigation bar as list
     * headers and wires the refresh and click listeners.
     */
    private void initView() {
        setContentView(R.layout.activity_info_common);
        hideHeader();
        CSProto.UserDetail userDetail = AppEngine.getInstance().getLoginInfoManager().getUserInfos();

        // Only when the logged-in user is viewing their own profile does the video adapter receive
        // the owner id.
        if (userDetail != null && userDetail.getYsxUid() == userId)
            mDynamicAdapter.setOwnerId(userId);

        FrameLayout rootView = (FrameLayout) findViewById(R.id.fl_content);
        mListView = new FixedHeaderListView(this);
        mListView.getRefreshableView().setDivider(null);

        // The list is added first and the fixed header after it, so the FrameLayout draws the
        // fixed header on top of the list.
        rootView.removeAllViews();
        rootView.addView(mListView);

        sortBar = new SortNavigationBar(mContext, drawables, shapes, buttonTexts, ids);
        sortBar.setOnClickListener(this);
        sortBar.setDefaultShowSort(R.id.navigation_bar_1);
        sortBar.setSortCallBack(mCallback);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        // The sort bar hands out two layouts: one stays pinned in the root frame, and the other
        // scrolls inside the list as a header.
        mFixedHeaderLayout = sortBar.getFixedHeaderLayout();
        rootView.addView(mFixedHeaderLayout, lp);
        mNavigationBarLayout = sortBar.getNavigationBarLayout();

        mHeaderView = new PlayerHeaderView(this, mRequest, this);
        // Clicks on the profile header go to mSortOnClickListener, which reads an Integer tag from
        // the clicked view.
        mHeaderView.setOnClickListener(mSortOnClickListener);
        mListView.addHeaderView(mHeaderView);
        mListView.addHeaderView(mNavigationBarLayout);
        mListView.addFixedHeaderView(mFixedHeaderLayout);

        mListView.setup();
        mListView.setBackgroundResource(R.color.color_f5f5f5);

        mListView.setOnItemClickListener(this);

        mListView.setOnRefreshListener(new OnRefreshListener() {

            // Pull-down reloads the selected tab from page 0 and leaves the other tabs' indices
            // untouched.
            @Override
            public void onPullDownToRefresh() {
                resetPageIndex();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                // Pull-up example with 25 items in total: on page 1, 25 > 20 holds, so page 2 is
                // requested. On page 2, 25 > 30 fails, so the refresh ends with a toast and no
                // request.
                boolean hasMoreData = hasMoreData();
                if (hasMoreData) {
                    pageIndexIncrease();
                    loadData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, 0);
                }

            }

        });

        mNavigationBar1ClickCount = 0;
        sortBar.setDefaultCheck(R.id.navigation_bar_1);

        setBackFrontActivity();

    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * Looks up the selected tab's index and total and tells whether a further page exists. For
     * example, with page 0 a total of 10 gives false and a total of 11 gives true.
     */
    private boolean hasMoreData() {
        int pageIndex = 0;
        int totalCount = 0;
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                pageIndex = mDynamicPageIndex;
                totalCount = mDynamicTotalCount;
            } else if (id == ids[1]) {
                pageIndex = mMyGamesPageIndex;
                totalCount = mMyGamesTotalCount;
            } else if (id == ids[2]) {
                pageIndex = mMyPlayerPageIndex;
                totalCount = mMyPlayerTotalCount;
            } else if (id == ids[3]) {
                pageIndex = mMyFansPageIndex;
                totalCount = mMyFansTotalCount;
            }
        }
        // pages hold 10 items each
        return totalCount > (pageIndex + 1) * 10;
    }

    /**
     * Returns the selected tab's page index, or 0 when no tab is selected or the id matches no
     * tab.
     */
    private int getPageIndex() {
        int pageIndex = 0;
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                pageIndex = mDynamicPageIndex;
            } else if (id == ids[1]) {
                pageIndex = mMyGamesPageIndex;
            } else if (id == ids[2]) {
                pageIndex = mMyPlayerPageIndex;
            } else if (id == ids[3]) {
                pageIndex = mMyFansPageIndex;
            }
        }
        return pageIndex;
    }

    /**
     * Resets only the selected tab's index; the other tabs keep their positions.
     */
    private void resetPageIndex() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                mDynamicPageIndex = 0;
            } else if (id == ids[1]) {
                mMyGamesPageIndex = 0;
            } else if (id == ids[2]) {
                mMyPlayerPageIndex = 0;
            } else if (id == ids[3]) {
                mMyFansPageIndex = 0;
            }
        }
    }

    /**
     * Steps the selected tab's index back by one, never below 0. Failed callbacks use it so a
     * retry requests the same page.
     */
    private void pageIndexDiscrease() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0] && mDynamicPageIndex > 0) {
                mDynamicPageIndex--;
            } else if (id == ids[1] && mMyGamesPageIndex > 0) {
                mMyGamesPageIndex--;
            } else if (id == ids[2] && mMyPlayerPageIndex > 0) {
                mMyPlayerPageIndex--;
            } else if (id == ids[3] && mMyFansPageIndex > 0) {
                mMyFansPageIndex--;
            }
        }
    }

    /**
     * No upper bound is applied here; the pull-up handler calls this only after hasMoreData()
     * returned true.
     */
    private void pageIndexIncrease() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                mDynamicPageIndex++;
            } else if (id == ids[1]) {
                mMyGamesPageIndex++;
            } else if (id == ids[2]) {
                mMyPlayerPageIndex++;
            } else if (id == ids[3]) {
                mMyFansPageIndex++;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the already selected tab does nothing. A different tab resets the sort type to
        // 1 and becomes current before onNavigationBarClick, so later paging calls use its
        // counters.
        if (mCurrentClickView == null || mCurrentClickView != v) {
            mSortType = 1;
            mCurrentClickView = v;
            int viewId = v.getId();
            for (int i = 0; i < ids.length; i++) {
                if (viewId == ids[i]) {
                    onNavigationBarClick(viewId);
                    return;
                }
            }

        }

    }

    /**
     * Called by the sort bar to open the sort popup anchored at the given view.
     */
    private SortNavigationBar.SortCallBack mCallback = new SortNavigationBar.SortCallBack() {
        @Override
        public void onShowSort(View v) {
            showDialog(v);
        }
    };

    /**
     * Swaps the chosen popup label with the sort bar's current text. For example, with the list
     * [A, B] and the bar showing C, choosing A leaves the list as [B, C] and the bar showing A.
     * The popup therefore always lists the labels that are not shown.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String value = mSortList.get(position);
            String text = sortBar.getSortText();
            mSortList.remove(value);
            mSortList.add(text);
            mAdapter.changeData(mSortList);
            sortBar.setSortText(value);
            // The three labels are compared as literal strings and mapped to sort types 1, 2 and
            // 3. A label matching none of them leaves mSortType unchanged.
            if (value.equals("默认")) {
                mSortType = 1;
            } else if (value.equals("按播放量")) {
                mSortType = 2;
            } else if (value.equals("热度排序")) {
                mSortType = 3;
            }

            mListView.openHeader();
            mPopupWindow.dismiss();
        }
    };
    private SortAdapter mAdapter;
    private PopupWindow mPopupWindow;
    /**
     * Filled with two labels on the first showDialog() call; later changes come only from the swap
     * in mOnItemClickListener.
     */
    private ArrayList<String> mSortList = new ArrayList<String>();
    private SortNavigationBar sortBar;
    protected MyGamesAdapter mMyGamesAdapter;
    protected MyPlayerAdapter mMyPlayerAdapter;
    protected MyPlayerAdapter mMyFansAdapter;
    protected VideoAdapter mDynamicAdapter;
    /**
     * Counts how many times the first tab has been selected; initView() resets it to 0.
     */
    private int mNavigationBar1ClickCount;
    /**
     * Sent to the server only for the video tab; the other tabs send -1.
     */
    protected int mSortType;
    /**
     * Maps header tags to sort types with 3 and 4 crossed: tag 3 gives type 4 and tag 4 gives type
     * 3. The tag must be a non-null Integer or the unboxing cast throws. Unknown tags still reopen
     * the header and close the popup.
     */
    View.OnClickListener mSortOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch ((Integer) v.getTag()) {
                case 1:
                    mSortType = 1;
                    break;
                case 2:
                    mSortType = 2;
                    break;
                case 3:
                    mSortType = 4;
                    break;
                case 4:
                    mSortType = 3;
                    break;
            }
            mListView.openHeader();
            PopupWindow sortPopupWindow = mHeaderView.getSortPopupWindow();
            if (sortPopupWindow != null) {
                sortPopupWindow.dismiss();
            }
        }
    };


    /**
     * Builds the popup only on the first call and reuses it afterwards, so mSortList is filled
     * only once.
     */
    private void showDialog(View windowAnchor) {
        if (mPopupWindow == null) {
            mSortList.add("按播放量");
            mSortList.add("热度排序");
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.listview_sort_layout, null);
            // This local ListView belongs to the popup and shadows the page list field within this
            // block.
            ListView mListView = (ListView) view.findViewById(R.id.listview);
            mListView.setBackgroundColor(getResources().getColor(R.color.white));
            mAdapter = new SortAdapter(mContext);
            mAdapter.isTextCenter(true); // 文字居中
            mListView.setAdapter(mAdapter);
            mAdapter.changeData(mSortList);
            mListView.setOnItemClickListener(mOnItemClickListener);
            mPopupWindow = new PopupWindow(mListView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The background drawable, together with outside touchability, lets a tap outside the
            // popup dismiss it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
        }
        mPopupWindow.showAsDropDown(windowAnchor, 0, 0);
        mPopupWindow.update();
    }

    /**
     * Attaches the tab's adapter to the list. Adapters keep their loaded rows, so returning to a
     * tab shows its earlier pages without a new request. When the attached list is empty,
     * openHeader() is called.
     */
    private void onNavigationBarClick(int viewId) {
        if (ids[0] == viewId) {
            if (mNavigationBar1ClickCount > 0) {
            }
            mNavigationBar1ClickCount++;
            mDynamicAdapter.isShowDeleteButton(true);
            mDynamicAdapter.isDynamic(true);
            mListView.setAdapter(mDynamicAdapter);
        } else if (ids[1] == viewId) {
            mListView.setAdapter(mMyGamesAdapter);
        } else if (ids[2] == viewId) {
            mListView.setAdapter(mMyPlayerAdapter);
        } else if (ids[3] == viewId) {
            mListView.setAdapter(mMyFansAdapter);
        }
        if (mListView.isEmpty()) {
            mListView.openHeader();
        }

    }

    /**
     * Requests the selected tab's current page with type codes 1, 4, 3 and 6 for tabs 0 to 3. The
     * viewer id is the logged-in uid, or 0 when nobody is logged in.
     */
    private void loadData() {
        if (mCurrentClickView != null) {
            int viewId = mCurrentClickView.getId();
            CSProto.UserDetail userDetail = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
            int focusUserId = userDetail == null ? 0 : userDetail.getYsxUid();
            if (ids[0] == viewId) {
                mRequest.loadDataByUid(userId, focusUserId, 1, mDynamicPageIndex, mSortType, videoCallBack);

            } else if (ids[1] == viewId) {
                mRequest.loadDataByUid(userId, focusUserId, 4, mMyGamesPageIndex, -1, gameCallBack);
            } else if (ids[2] == viewId) {
                mRequest.loadDataByUid(userId, focusUserId, 3, mMyPlayerPageIndex, -1, playerCallBack);
            } else if (ids[3] == viewId) {
                mRequest.loadDataByUid(userId, focusUserId, 6, mMyFansPageIndex, -1, fansCallBack);
            }
            // The first list load also fetches the header's user when the header has none yet.
            if (mHeaderView.getUser() == null) {
                initUserData();
            }
        }

    }

    /**
     * Shows the fetched user in the header. Result code 1029 goes to userNotExsit(), and any other
     * failure shows the server's message as a toast.
     */
    private ResultCallback<UserResult> userCallback = new ResultCallback<UserResult>() {

        @Override
        public void onCallback(UserResult result) {
            // result must be non-null here, since toString() and isSuccess() are called on it
            // directly.
            LogUtils.d("test", "result == " + result.toString() + " result.isSuccess = " + result.isSuccess());
            if (result.isSuccess()) {
                User user = result.getUser();
                mHeaderView.setData(user);

            } else if (result.getResult_code() == 1029) {
                mHeaderView.userNotExsit();
            } else {
                String msg = result.getMsg(mContext);
                ToastUtil.showToast(getApplicationContext(), msg, 0);
            }

        }
    };

    private ResultCallback<VideoResultList> videoCallBack = new ResultCallback<VideoResultList>() {

        @Override
        public void onCallback(VideoResultList result) {
            // Called before any branch, so the refresh state ends on success and on failure alike.
            loadFinished();
            if (result.isSuccess()) {
                // The total must be stored before hasMoreData() runs, because that method reads
                // it. Page 0 replaces the list and later pages are appended. This is the only
                // callback that also re-attaches its adapter on the first page, while its tab is selected.
                mDynamicTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());

                ArrayList<Video> list = result.getList();
                if (mDynamicPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.noData();
                    } else {
                        mDynamicAdapter.changeData(list);
                        if (mCurrentClickView != null && mCurrentClickView.getId() == ids[0])
                            mListView.setAdapter(mDynamicAdapter);
                    }
                } else
                    mDynamicAdapter.addData(list);

            } else if (result.isNetworkErr()) {
                networkErr();
            } else {

                // A failure on page 0 keeps the index; a failure on a later page undoes the
                // pull-up's increment.
                if (getPageIndex() > 0) {
                    pageIndexDiscrease();
                }
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), 0);
            }

        }
    };

    /**
     * Works like videoCallBack, but the games adapter is never re-attached here; page 0 data only
     * replaces its contents.
     */
    private ResultCallback<GameResultList> gameCallBack = new ResultCallback<GameResultList>() {

        @Override
        public void onCallback(GameResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mMyGamesTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());
                ArrayList<Game> mList = result.getList();
                if (mMyGamesPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.noData();
                    } else
                        mMyGamesAdapter.changeData(mList);
                } else
                    mMyGamesAdapter.addData(mList);

            } else if (result.isNetworkErr()) {
                networkErr();
            } else {
                if (getPageIndex() > 0) {
                    pageIndexDiscrease();
                }
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), 0);
            }

        }
    };

    /**
     * Same flow for the players tab, using mMyPlayerPageIndex and mMyPlayerAdapter.
     */
    private ResultCallback<UserResultList> playerCallBack = new ResultCallback<UserResultList>() {

        @Override
        public void onCallback(UserResultList result) {
            loadFinished();
            if (result.isSuccess()) {

                mMyPlayerTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());

                ArrayList<User> mList = result.getList();

                if (mMyPlayerPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.noData();
                    } else
                        mMyPlayerAdapter.changeData(mList);
                } else
                    mMyPlayerAdapter.addData(mList);

            } else if (result.isNetworkErr()) {
                networkErr();
            } else {
                if (getPageIndex() > 0) {
                    pageIndexDiscrease();
                }
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), 0);
            }

        }
    };

    /**
     * Same flow for the fans tab, using mMyFansPageIndex and a separate MyPlayerAdapter instance.
     */
    private ResultCallback<UserResultList> fansCallBack = new ResultCallback<UserResultList>() {

        @Override
        public void onCallback(UserResultList result) {
            loadFinished();
            if (result.isSuccess()) {

                mMyFansTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());
                ArrayList<User> mList = result.getList();

                if (mMyFansPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.noData();
                    } else
                        mMyFansAdapter.changeData(mList);
                } else
                    mMyFansAdapter.addData(mList);
            } else if (result.isNetworkErr()) {
                networkErr();
            } else {
                if (getPageIndex() > 0) {
                    pageIndexDiscrease();
                }
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), 0);
            }

        }
    };

    /**
     * Reads the type and data tags that the adapters set on row views. Type 1 carries a Video and
     * type 2 carries a User; rows with any other type do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

        int fixedTagType = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
        Object fixedTagData = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
        if (1 == fixedTagType) {
            Video video = (Video) fixedTagData;
            // A video page opens only when the video's rid is 0 or less.
            if (video.getRid() <= 0)
                VideoInforActivity.active(mContext, video);
        } else if (2 == fixedTagType) {
            User user = (User) fixedTagData;
            int anchorId = user.getAnchor_id();
            PlayerPageActivity1.active(mContext, anchorId, user.getUid());
        }
    }


    /**
     * Passes both the user object and its uid; onCreate reads only the uid.
     */
    public static void active(Context context, User user) {
        LogUtils.d("active user");
        Intent intent = new Intent(context, PlayerInfoActivity.class);
        intent.putExtra(EXTRA_USER, user);
        intent.putExtra(EXTRA_UID, user.getUid());
        context.startActivity(intent);
    }

    /**
     * Passes only the uid, so the header details come from the server request in initUserData().
     */
    public static void active(Context context, int userId) {
        LogUtils.d("active userId");
        Intent intent = new Intent(context, PlayerInfoActivity.class);
        intent.putExtra(EXTRA_UID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a started activity returns RESULT_OK, the header's user data is refreshed.
        if (resultCode == RESULT_OK) {
            initUserData();
        }
    }

    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter registers only this action.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                mMyGamesAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets RESULT_OK before finishing, so the caller's onActivityResult sees OK.
        // The event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mDownloadReceiver);
    }

    /**
     * Handles three cases. On a later page the index is rolled back and a toast is shown. On page
     * 0 with an empty list, the list shows its network error view. On page 0 with rows present, a
     * toast is shown and the rows stay.
     */
    private void networkErr() {
        if (getPageIndex() > 0) {
            pageIndexDiscrease();
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, 0);
        } else if (mListView.isEmpty()) {
            mListView.networkErr();
        } else {
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, 0);
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void shareUserInfo(String nickName, String picPath, String url, boolean isMine) {

    }

}
