/*
 * Drives a game page from one tab state: choose() resets mTab, mPage and mTotal and sets the
 * adapter's mode, load() sends the tab's request with that tab and page captured, and loaded()
 * clears mLoading and undoes the page step on failure. A tab index equal to sorts.length, the
 * fourth, means live rooms; lower ones are video tabs. The scroll listener loads further pages
 * only while no request is pending and the last total says more remain, and the header's game info
 * comes through its own request.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.seldaro.yxgl.engine.AppEngine;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.GameResult;
import com.ixsatro.gameshow.http.rs.LiveResultList;
import com.ixsatro.gameshow.http.rs.VideoResultList;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.recycler.adapter.GamesVideoRecyclerAdapter1;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.view.GameHeaderView;
import com.ixsatro.gameshow.view.NavigationLayout;

import CSProtocol.CSProto;

/**
 * A game's page: its header (GameHeaderView: counts, follow, download link, more) with a tab bar,
 * and under it two tiles a row of the game's videos, newest, most played or hot
 * (GamesVideoRecyclerAdapter1's sorts 2, 1 and 3, the back end's orders 1, 2 and 3), or its live
 * rooms. Each tab loads its first page when chosen, the next page when the list reaches its end.
 */
public class GamesRecyclerActivity extends BaseActivity {
    private static final String EXTRA_CID = "cid";
    private static final int PAGE_SIZE = 10;

    /**
     * Tab view ids in tab order; a tab's index here is the index used by sorts, orders and
     * choose().
     */
    private final int[] ids = new int[]{R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3,
            R.id.navigation_bar_4};
    /** The adapter's video sort of each video tab. */
    private final int[] sorts = new int[]{2, 1, 3};
    /**
     * Read only for video tabs, at the same index as sorts, and sent to loadGameVideos as the
     * order.
     */
    private final int[] orders = new int[]{1, 2, 3};

    private int mCid;
    private GameHeaderView mHeaderView;
    private GamesVideoRecyclerAdapter1 mAdapter;
    private int mTab;
    private int mPage;
    private int mTotal;
    /**
     * True from a request's start until loaded() runs, so the repeated scroll events at the list's
     * end start one request, not many.
     */
    private boolean mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games_recycler);
        mCid = getIntent().getIntExtra(EXTRA_CID, 0);
        mHeaderView = new GameHeaderView(this, mRequest);
        ((LinearLayout) findViewById(R.id.ll_game_header)).addView(mHeaderView);
        NavigationLayout tabs = new NavigationLayout(this, new int[4], new int[]{R.drawable.ll_line_bg_blue_shape,
                R.drawable.ll_line_bg_green_shape, R.drawable.ll_line_bg_orange_shape, R.drawable.ll_line_bg_yellow_shape},
                new int[]{R.string.game_video_new, R.string.game_video_play, R.string.game_video_hot, R.string.game_live},
                ids, ids[0]);
        mHeaderView.addNavigationBar(tabs.getNavigationBar());

        mAdapter = new GamesVideoRecyclerAdapter1(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_game_videos);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(mAdapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false at the bottom; with 25 items and mPage 1, 25 >
                // 20 loads page 2, while at page 2, 25 > 30 stops.
                if (!recyclerView.canScrollVertically(1) && !mLoading && mTotal > (mPage + 1) * PAGE_SIZE) {
                    mPage++;
                    load();
                }
            }
        });

        mRequest.loadGameInfo(mCid, viewer(), new ResultCallback<GameResult>() {
            @Override
            public void onCallback(GameResult result) {
                if (result.isSuccess())
                    mHeaderView.setData(result.getGame());
                else
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
            }
        });
        tabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the tapped tab's id to its index; an id outside ids chooses nothing.
                for (int i = 0; i < ids.length; i++)
                    if (ids[i] == v.getId())
                        choose(i);
            }
        });
        // The click listener is set before this, and choose() is called only from that listener.
        tabs.setDefaultCheck(ids[0]);
    }

    private void choose(int tab) {
        mTab = tab;
        mPage = 0;
        // Zeroing the total blocks scroll loads of the new tab until its first reply sets the real
        // count.
        mTotal = 0;
        if (tab < sorts.length)
            mAdapter.setVideoSortType(sorts[tab]);
        // True only for the live tab, the one index past the video sorts.
        mAdapter.setShowView(tab == sorts.length);
        load();
    }

    private void load() {
        mLoading = true;
        final int tab = mTab;
        final int page = mPage;
        if (tab == sorts.length) {
            mRequest.loadLiveListByGameId(page, mCid, PAGE_SIZE, new ResultCallback<LiveResultList>() {
                @Override
                public void onCallback(LiveResultList result) {
                    // A reply for a tab the user has left is dropped before loaded(), so it
                    // neither changes the list nor clears mLoading of the tab now loading.
                    if (tab != mTab || !loaded(result.isSuccess(), result.getMsg(mContext)))
                        return;
                    mTotal = result.getTotalCount();
                    // Page 0 replaces the list and later pages append; the adapter is then told to
                    // redraw.
                    if (page == 0)
                        mAdapter.changeLiveData(result.getList());
                    else
                        mAdapter.addLiveData(result.getList());
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            mRequest.loadGameVideos(mCid, viewer(), page, orders[tab], new ResultCallback<VideoResultList>() {
                @Override
                public void onCallback(VideoResultList result) {
                    // Same guard as the live reply: stale tabs are ignored, and failures stop here
                    // after loaded() has stepped the page back.
                    if (tab != mTab || !loaded(result.isSuccess(), result.getMsg(mContext)))
                        return;
                    mTotal = result.getTotalCount();
                    if (page == 0)
                        mAdapter.changeVideoData(result.getList());
                    else
                        mAdapter.addVideoData(result.getList());
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /** Ends the load; a failed one steps the page back and says why. */
    private boolean loaded(boolean success, String msg) {
        mLoading = false;
        if (!success) {
            // Steps the page back so reaching the end again retries the same page; page 0 is left
            // as is.
            if (mPage > 0)
                mPage--;
            ToastUtil.showToast(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
        return success;
    }

    private static int viewer() {
        CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        // A viewer who is not logged in is sent as uid 0.
        return user == null ? 0 : user.getYsxUid();
    }

    public static void active(Context context, Game game) {
        Intent intent = new Intent(context, GamesRecyclerActivity.class);
        intent.putExtra(EXTRA_CID, game.getId());
        context.startActivity(intent);
    }
}
