/*
 * Shows a two-column, pull-to-refresh grid of live streams in one of three modes: all live
 * streams, the other-anchor list, or the streams of one game id. The static fields that active
 * sets before starting the activity choose the mode. getList picks the loader from mGameId and
 * isAll. Pull-down resets the page indices and reloads, and pull-up fetches the next page. Each
 * loader's callback ends the refresh, advances its own page index on success, and replaces the
 * adapter's data on page 0 or appends to it otherwise.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.LiveListAdapter;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.CatLiveResult;
import com.ixsatro.gameshow.http.rs.LiveResultList;
import com.ixsatro.gameshow.model.CatGame;
import com.ixsatro.gameshow.model.LiveInfo;

import java.util.ArrayList;
import java.util.List;

import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableGridView;

public class LiveAllActivity extends BaseActivity {
    private static final int REQUEST_TO_LOGIN = 5;

    /**
     * Static so that active can set the mode before the Intent is built; each instance reads the
     * values from the last call to active, not from the Intent.
     */
    private static boolean isAll = true;

    /**
     * Zero means no single game is selected, and getList then chooses its loader by isAll.
     */
    private static int mGameId = 0;

    private static String mGameName = null;

    private RefreshableGridView mGridView;

    private LiveListAdapter mLiveListAdater;

    private TextView mHeadTitle;

    private TextView mIvBack;

    // 正在直播列表
    private int mGameLivePageIndex = -1;
    /**
     * Each index holds the last page its mode loaded, with -1 meaning none; a loader requests
     * index + 1, so after resetPageIndex the first request asks for page 0.
     */
    private int mOtherLivePageIndex = -1;
    private int mSingleGameLivePageIndex = 0;

    // 每页请求的直播条目数
    private int PAGE_SIZE = 10;

    private int userId;

    public static void active(Context context, boolean all, int gameId, String gameName) {
        isAll = all;
        mGameId = gameId;
        mGameName = gameName;
        Intent intent = new Intent(context, LiveAllActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_all);
        mGridView = (RefreshableGridView) findViewById(R.id.rgv_video);
        mGridView.getRefreshableView().setNumColumns(2);
        mGridView.setNoData("主播都在休息中~");
        // The adapter is created before initView because initView attaches it to the grid.
        mLiveListAdater = new LiveListAdapter(mContext, mRequest, false);
        initView();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
    }

    private void initView() {
        mHeadTitle = (TextView) findViewById(R.id.tv_header_mid_title);
        // With no game selected, the title comes from a string resource for the mode; with a game,
        // the name is shown only when non-empty, and otherwise the layout's own text stays.
        if (mGameId == 0) {
            int titleRes = isAll ? R.string.live_all : R.string.other_live;
            mHeadTitle.setText(titleRes);
        } else {
            if (mGameName != null && !TextUtils.isEmpty(mGameName)) {
                mHeadTitle.setText(mGameName);
            }
        }
        mIvBack = (TextView) findViewById(R.id.tv_header_left);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGridView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Pull-down starts again from the first page: the indices go back to -1, so the
                // next success lands on page 0 and replaces the grid contents.
                mGridView.resetScroll();
                resetPageIndex();
                getList();
            }

            @Override
            public void onPullUpToRefresh() {
                // Pull-up keeps the current index, so it requests the page after the last one
                // loaded.
                getList();
            }
        });
        mGridView.setAdapter(mLiveListAdater);
        mGridView.openHeader();
    }

    private void getList() {
        if (mGameId == 0) {
            if (isAll) {
                getLiveList();
            } else {
                loadAnchorOtherList();
            }
        } else {
            getGameLiveList();
        }
    }

    private void getGameLiveList() {
        mRequest.loadLiveListByGameId(mSingleGameLivePageIndex + 1, LiveAllActivity.mGameId, PAGE_SIZE,
                new ResultCallback<LiveResultList>() {
                    @Override
                    public void onCallback(LiveResultList result) {
                        // The refresh indicator is closed before the success check, so a failed
                        // request also ends loading; the index only advances on success, so a
                        // retry asks for the same page.
                        loadFinished();
                        if (result.isSuccess()) {
                            mSingleGameLivePageIndex++;
                            ArrayList<LiveInfo> list = result.getList();
                            mGridView.setHasMoreData(hasMoreData(list));
                            mGridView.checkOnePage(mSingleGameLivePageIndex);
                            // Example: after a reset the index is -1 and page 0 is requested; the
                            // index becomes 0, so the data is replaced and scrolled to the top.
                            // The next pull-up requests page 1; the index becomes 1 and the items
                            // are appended.
                            if (mSingleGameLivePageIndex == 0) {
                                mLiveListAdater.changeData(list);
                                mGridView.resetScroll();
                            } else {
                                mLiveListAdater.addData(list);
                            }
                        }
                    }
                });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onDestroy() {
        // loadFinished dereferences mGridView, so it is called only once the view exists.
        if (mGridView != null) {
            loadFinished();
        }
        super.onDestroy();
    }

    private void getLiveList() {
        // Same flow as getGameLiveList, keyed on mGameLivePageIndex; the fixed 3 is passed to
        // loadLiveList as given.
        mRequest.loadLiveList(mGameLivePageIndex + 1, 3, PAGE_SIZE,
                new ResultCallback<LiveResultList>() {
                    @Override
                    public void onCallback(LiveResultList result) {
                        loadFinished();
                        if (result.isSuccess()) {
                            mGameLivePageIndex++;
                            ArrayList<LiveInfo> list = result.getList();
                            mGridView.setHasMoreData(hasMoreData(list));
                            mGridView.checkOnePage(mGameLivePageIndex);
                            if (mGameLivePageIndex == 0) {
                                mLiveListAdater.changeData(list);
                                mGridView.resetScroll();
                            } else {
                                mLiveListAdater.addData(list);
                            }
                        }
                    }
                });
    }

    private void loadAnchorOtherList() {
        mRequest.loadAnchorOtherList(mOtherLivePageIndex + 1, PAGE_SIZE, new ResultCallback<CatLiveResult>() {
            @Override
            public void onCallback(CatLiveResult result) {
                loadFinished();
                if (result.isSuccess()) {
                    mOtherLivePageIndex++;
                    // The anchor list is taken from the result's data object, cast to CatGame.
                    ArrayList<LiveInfo> list = ((CatGame) result.getResult_data()).getAnchor_list();
                    mGridView.setHasMoreData(hasMoreData(list));
                    mGridView.checkOnePage(mOtherLivePageIndex);
                    if (mOtherLivePageIndex == 0) {
                        mLiveListAdater.changeData(list);
                        mGridView.resetScroll();
                    } else {
                        mLiveListAdater.addData(list);
                    }
                }
            }
        });
    }

    private void loadFinished() {
        mGridView.loadFinished();
    }

    public void resetPageIndex() {
        mGameLivePageIndex = -1;
        mOtherLivePageIndex = -1;
        // All three modes restart together, whichever one is active.
        mSingleGameLivePageIndex = -1;
    }

    /**
     * A page is treated as not the last only when it holds exactly PAGE_SIZE items: with PAGE_SIZE
     * 10, 10 items give true and 7 give false, and a null list counts as 0 and gives false.
     */
    private boolean hasMoreData(List<?> list) {
        int colunms = list == null ? 0 : list.size();
        return colunms == PAGE_SIZE;
    }
}
