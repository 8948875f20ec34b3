/*
 * Pages through a game's videos: the refresh listener sets mPage and calls load(), and load()'s
 * callback either fills the adapter and records the total count or, on failure, steps mPage back.
 * mPage and mTotal are shared by the two refresh callbacks and the reply. onCreate never calls
 * load() itself, so the first page comes only through the list's refresh callback.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.seldaro.yxgl.engine.AppEngine;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.VideoAdapter;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.VideoResultList;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.widget.FixedHeaderListView;

import net.erenxing.pullrefresh.OnRefreshListener;

import CSProtocol.CSProto;

/**
 * The "more" of a game's page: all the game's videos, ten a page (get_game_video), as video rows;
 * a pull down reloads, the list's end loads the next page, a row opens the video's page.
 */
public class GamesMoreActivity extends BaseActivity {
    private static final String EXTRA_CID = "cid";
    private static final String EXTRA_NAME = "name";

    private FixedHeaderListView mListView;
    private VideoAdapter mAdapter;
    private int mCid;
    private int mPage;
    private int mTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games_more);
        // A missing extra gives 0, which load() still sends as the game id.
        mCid = getIntent().getIntExtra(EXTRA_CID, 0);
        setBarTitle(getIntent().getStringExtra(EXTRA_NAME));
        mAdapter = new VideoAdapter(this, mRequest);
        mListView = new FixedHeaderListView(this);
        ((FrameLayout) findViewById(R.id.fl_content)).addView(mListView);
        mListView.setup();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoInforActivity.active(mContext, (Video) view.getTag(R.id.fixed_tag_data));
            }
        });
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // A pull down always restarts at page 0, so its reply replaces the rows rather
                // than adding to them.
                mPage = 0;
                load();
            }

            @Override
            public void onPullUpToRefresh() {
                // Loads only while rows remain past the current page: with 25 videos and mPage 1,
                // 25 > 20 loads page 2, and then 25 > 30 stops.
                if (mTotal > (mPage + 1) * 10) {
                    mPage++;
                    load();
                }
            }
        });
        mListView.openHeader();
    }

    private void load() {
        CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        // The page is fixed here so the reply is judged by the page it asked for, even if mPage
        // changes before it arrives.
        final int page = mPage;
        // A viewer who is not logged in is sent as uid 0.
        mRequest.loadVideoBySameGame(mCid, user == null ? 0 : user.getYsxUid(), page, new ResultCallback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList result) {
                // Ends the refresh state first, on success and failure alike.
                mListView.loadFinished();
                if (result.isSuccess()) {
                    mTotal = result.getTotalCount();
                    mListView.setHasMoreData(mTotal > (page + 1) * 10);
                    if (page == 0)
                        mAdapter.changeData(result.getList());
                    else
                        mAdapter.addData(result.getList());
                    if (mListView.isEmpty())
                        mListView.noData();
                } else {
                    // Steps the failed page back so the next pull up asks for it again.
                    if (mPage > 0)
                        mPage--;
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    public static void active(Context context, Game game) {
        Intent intent = new Intent(context, GamesMoreActivity.class);
        intent.putExtra(EXTRA_CID, game.getId());
        intent.putExtra(EXTRA_NAME, game.getCat_name());
        context.startActivity(intent);
    }
}
