/*
 * Home-tab fragment that builds a pull-to-refresh recycler list once and reuses it when the view
 * is recreated. Above a paged list of recommended videos it stacks four headers: a banner slider,
 * an original-comment block, a hot-commentary block and an empty placeholder. Pulling down resets
 * to page 0, reloads the first page, and fetches each side module whose row count is still zero.
 * Pulling up asks for the next page. Each side-module fetch replaces its local database table with
 * the server data and then rebuilds its header from that table, while the first-page callback
 * clears the adapter, rebuilds all three headers from their tables and appends the page.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ZaldaTo.common.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.gameshow.BaseFragment;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.CommentaryListResult;
import com.ixsatro.gameshow.http.rs.IndexRecommendVideoResult;
import com.ixsatro.gameshow.http.rs.OriginalCommentListResult;
import com.ixsatro.gameshow.http.rs.RecommendActResult;
import com.ixsatro.gameshow.http.rs.RecommendVideoResult;
import com.ixsatro.gameshow.infiniteindicator.BaseSliderView;
import com.ixsatro.gameshow.infiniteindicator.DefaultSliderView;
import com.ixsatro.gameshow.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.gameshow.model.Commentray;
import com.ixsatro.gameshow.model.IndexRecommendVideo;
import com.ixsatro.gameshow.model.OriginalComment;
import com.ixsatro.gameshow.model.RecommendAct;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.recycler.adapter.HomeVideoRecyclerAdapter;
import com.ixsatro.gameshow.refresh.YRecyclerView;
import com.ixsatro.gameshow.tools.GPreferencesUtils;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.tools.Util;
import com.ixsatro.gameshow.widget.HomeHotCommentaryViewLayout;
import com.ixsatro.gameshow.widget.wheel.HomeOriginalCommentViewLayout;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.ArrayList;
import java.util.List;

import net.erenxing.pullrefresh.OnRefreshListener;

public class VideoRecyclerFragment extends BaseFragment implements Handler.Callback {
    private final String mPageName = "VideoFragment";
    private YRecyclerView mRootView;
    private InfiniteIndicatorLayout mBannerView;

    private HomeOriginalCommentViewLayout mOriginalComment;

    private HomeHotCommentaryViewLayout mHotCommentary;

    /**
     * Page last requested, where 0 is the first page; pull-up increments it before sending the
     * request and networkErr steps it back if that request fails on the network.
     */
    private int pageIndex = 0;
    private int totalCount = 0;
    private int PAGE_SIZE = 3;

    private HomeVideoRecyclerAdapter mHomeVideoAdapter;

    /**
     * Row counts last loaded into each header; pull-down refetches a module from the server only
     * while its count is still zero, so a module that has loaded once is refreshed from its table
     * only.
     */
    private int mOriginalCount = 0;
    private int mHotCommentaryCount = 0;
    private int mRecommendVideoCount = 0;

    /**
     * Stored preference value meaning a module is switched on; it is also the default when the key
     * is missing, so modules start open.
     */
    public static final int MODULE_SWITCH_OPEN = 1;
    private boolean mActSwitchOpened;
    private boolean mHotGameSwitchOpened;

    private View mEmpty;

    /**
     * Number of header modules that had rows at the last build; the first-page callback resets it
     * to 0 and each init method that finds rows adds one. Side-module callbacks call the same init
     * methods without a reset, so each such rebuild adds one more.
     */
    private int mOtherDataCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every onCreateView, including the calls that reuse the cached root view.
        ensureRequest();

        // The root view is kept in a field after onDestroyView, so it is detached from its old
        // parent first; Android refuses to add a view that still has a parent.
        if (mRootView != null) {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        } else {
            // Both switches are read only on the first build; later view recreations keep the
            // values read then.
            int moduleSwitch = GPreferencesUtils.getInt(mContext, "hot_game_module_switch", MODULE_SWITCH_OPEN);//默认模块开启
            mHotGameSwitchOpened = moduleSwitch == MODULE_SWITCH_OPEN;
            moduleSwitch = GPreferencesUtils.getInt(mContext, "module_switch_2", MODULE_SWITCH_OPEN);//默认模块开启
            mActSwitchOpened = moduleSwitch == MODULE_SWITCH_OPEN;
            mRootView = (YRecyclerView) inflater.inflate(R.layout.main_yrecycler_view, null);
            mRootView.setLayoutManager(new LinearLayoutManager(mContext));

            mBannerView = new InfiniteIndicatorLayout(mContext);
            // The banner is a third of the screen width tall, e.g. 1080 px wide gives (int) 356.4
            // = 356 px.
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = (int) (width * 0.33f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            mBannerView.setLayoutParams(lp);
            mRootView.addHeaderView(mBannerView);

            mOriginalComment = new HomeOriginalCommentViewLayout(mContext);
            // One params object is shared by the two comment headers: full width, height wrapping
            // their content.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mOriginalComment.setLayoutParams(params);
            mRootView.addHeaderView(mOriginalComment);
            // Hidden until initOriginalComment finds stored rows.
            mOriginalComment.setVisibility(View.GONE);

            mHotCommentary = new HomeHotCommentaryViewLayout(mContext);
            mHotCommentary.setLayoutParams(params);

            mRootView.addHeaderView(mHotCommentary);
            // Hidden until initHotCommentary finds stored rows.
            mHotCommentary.setVisibility(View.GONE);

            mHomeVideoAdapter = new HomeVideoRecyclerAdapter(mContext);
            mRootView.setAdapter(mHomeVideoAdapter);
            // Placeholder added as the last header; the first successful video-page response
            // removes it.
            mEmpty = inflater.inflate(R.layout.refreshable_empty, null);
            mRootView.addHeaderView(mEmpty);
            mRootView.setBackgroundColor(getResources().getColor(R.color.color_e9e9e9));
            mRootView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onPullDownToRefresh() {
                    pageIndex = 0;
                    loadIndexRecommendVideo();
                    // Side modules are fetched again only while they have shown nothing, and their
                    // callbacks arrive independently of the video page.
                    if (mOriginalCount == 0) {
                        getOriginalComment();
                    }
                    if (mHotCommentaryCount == 0) {
                        getRecommendCommentray();
                    }
                    if (mRecommendVideoCount == 0) {
                        getRecommendVideo();
                    }
                }

                @Override
                public void onPullUpToRefresh() {
                    // Advanced before the request; loadIndexRecommendVideo sends this value as the
                    // page number.
                    pageIndex++;
                    loadIndexRecommendVideo();
                }
            });

            mRootView.openHeader();
        }

        return mRootView;
    }

    private boolean hasMoreData() {
        return totalCount + mOtherDataCount > (pageIndex + 1) * PAGE_SIZE;
    }

    @Override
    public void onDestroy() {
        // Banner auto-scroll is stopped only when the fragment itself is destroyed, not when its
        // view is.
        if (mBannerView != null) {
            mBannerView.stopAutoScroll();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Loading indicators are ended before the view is torn down, since the root view is reused
        // afterwards; auto-scroll goes on with it and stops at onDestroy.
        if (mRootView != null) {
            mRootView.loadFinished();
        }
        super.onDestroyView();
    }

    private void loadFinished() {
        mRootView.loadFinished();
    }

    private View findViewById(int resId) {
        return mRootView.findViewById(resId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page tracking pairs this end with the start in onResume under the same page
        // name.
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        mRootView.refreshTab();
        if (getMainActivity() == null) {
        }
    }

    private void initBannerVideo() {
        // Banner slides come from the local Video table in ascending ORDERINDEX order; a null or
        // empty result leaves the current slides and all counters as they are.
        List<Video> result_data = Video.listAll(Video.class, "ORDERINDEX ASC ");
        if (result_data != null && !result_data.isEmpty()) {
            mBannerView.clearAll();
            mOtherDataCount += 1;
            int index = 0;
            // Set only when rows exist, so an empty table keeps it at 0 and the next pull-down
            // fetches banner videos again.
            mRecommendVideoCount = result_data.size();
            for (Video video : result_data) {
                DefaultSliderView textSliderView = new DefaultSliderView(mContext, video.getImage_url());
                // The slide carries its Video as tag, which onPagerClickListener reads to decide
                // where to go.
                textSliderView.setTag(video);
                textSliderView.setIndex(index);
                textSliderView.setOnSliderClickListener(onPagerClickListener);
                mBannerView.addSlider(textSliderView);
                index++;
            }
            mBannerView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        }
    }

    private void initOriginalComment() {
        // Reads every stored original comment with no ordering; an empty table hides the block.
        List<OriginalComment> originalComments = OriginalComment.listAll(OriginalComment.class);
        if (!originalComments.isEmpty()) {
            mOtherDataCount += 1;
            mOriginalCount = originalComments.size();
            mOriginalComment.setData(originalComments);
            mOriginalComment.setVisibility(View.VISIBLE);
        } else {
            mOriginalComment.setVisibility(View.GONE);
        }
    }

    /**
     * 热播放相关信息
     */
    private void initHotCommentary() {
        // Stored commentaries are read in ascending ORDERINDEX order; an empty table hides the
        // block.
        List<Commentray> hotCommentrays = Commentray.listAll(Commentray.class, "ORDERINDEX ASC ");
        if (!hotCommentrays.isEmpty()) {
            mOtherDataCount += 1;
            mHotCommentaryCount = hotCommentrays.size();
            // The show-all entry is appended after the count is taken, so the count excludes it;
            // e.g. 4 stored rows give a count of 4 and a list of 5.
            hotCommentrays.add(getmCommentrayAll());
            mHotCommentary.setData(hotCommentrays);
            mHotCommentary.setVisibility(View.VISIBLE);
        } else {
            mHotCommentary.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an entry whose only set field is the anchor id "-1", placed last in the
     * hot-commentary list.
     */
    private Commentray getmCommentrayAll() {
        Commentray commentray = new Commentray();
        commentray.setAnchor_id("-1");//显示全部主播的标识
        return commentray;
    }


    private void loadIndexRecommendVideo() {
        if (getMainActivity() != null) {
            // Skipped while the fragment has no activity; pageIndex is read again inside the
            // callback to decide which kind of load is ending.
            mRequest.loadIndexRecommendVideo(pageIndex, new ResultCallback<IndexRecommendVideoResult>() {
                @Override
                public void onCallback(IndexRecommendVideoResult result) {
                    // Ends the spinner that started the request: page 0 comes from pull-down, any
                    // other page from pull-up.
                    if (pageIndex == 0)
                        mRootView.refreshComplete();
                    else
                        mRootView.loadMoreComplete();

                    if (result.isSuccess()) {
                        mRootView.removemHeaderView(mEmpty);
                        ArrayList<IndexRecommendVideo> list = result.getList();
                        // A null or empty page marks the end of loading, but the steps below still
                        // run with that list.
                        if (list == null || list.isEmpty()) {
                            mRootView.noMoreLoading();
                        }
                        if (pageIndex == 0) { //下拉刷新
                            // First-page rebuild order: reset the header count, clear the adapter,
                            // rebuild each header from its local table, then append the page. The
                            // tables may still hold earlier data when side-module callbacks have
                            // not arrived yet.
                            mOtherDataCount = 0;
                            mHomeVideoAdapter.removeData();
                            initBannerVideo();
                            initOriginalComment();
                            initHotCommentary();
                            mHomeVideoAdapter.addData(list);
                        } else {
                            mHomeVideoAdapter.addData(list);
                        }
                        mRootView.refreshTotalItemCount();
                    } else {
                        // Network failures go to networkErr; any other failure is only logged and
                        // pageIndex stays where it was set.
                        if (result.isNetworkErr()) {
                            networkErr();
                        } else {
                            LogUtils.e("get Recommend Video failed");
                        }
                    }
                }
            });
        }

    }

    private void networkErr() {
        // The callback may arrive after the fragment has lost its context or been detached, so
        // nothing is shown then.
        if (mContext == null || isDetached()) {
            return;
        }
        // A failed pull-up is stepped back so the next pull-up asks for the same page again; e.g.
        // page 2 fails, pageIndex returns to 1, and the next pull-up requests 2. A failed first
        // page shows the list's full error state only when the list is empty, otherwise a toast
        // keeps the current content.
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToast(mContext.getApplicationContext(), mContext.getString(R.string.not_active_network), 0);
        } else if (mRootView.isEmpty()) {
            mRootView.networkErr();
        } else {
            ToastUtil.showToast(mContext.getApplicationContext(), mContext.getString(R.string.not_active_network), 0);
        }
    }


    public Activity getMainActivity() {
        return getActivity();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void getRecommendVideo() {
        mRequest.loadRecommentVideo(new ResultCallback<RecommendVideoResult>() {
            @Override
            public void onCallback(RecommendVideoResult result) {
                if (result.isSuccess()) {
                    // Replaces the whole table; rows are saved only when the result is non-empty,
                    // and initBannerVideo then keeps the old slides if nothing was saved.
                    Video.deleteAll(Video.class);
                    if (!result.isEmpty()) {
                        Video.saveInTx(result.getResult_data());
                    }
                    initBannerVideo();
                } else {
                    LogUtils.e("getRecommendVideo（Slide） failed.");
                }
            }
        });
    }

    public void getRecommendCommentray() {
        // Requests page 1 with type 2.
        int type = 2;
        mRequest.loadCommentrayList(1, type, new ResultCallback<CommentaryListResult>() {

            @Override
            public void onCallback(CommentaryListResult result) {
                if (result.isSuccess()) {
                    // The table is cleared on every success, but the header is rebuilt only when
                    // rows came back, so an empty result leaves the shown list as it is.
                    Commentray.deleteAll(Commentray.class);
                    if (!result.isEmpty()) {
                        Commentray.saveInTx(result.getResult_data());
                        initHotCommentary();
                    }
                } else {
                    LogUtils.e("get Recommend Commentray failed");
                }
            }
        });
    }

    public void getRecommendAct() {
        mRequest.getRecommendAct(new ResultCallback<RecommendActResult>() {

            @Override
            public void onCallback(RecommendActResult result) {
                if (result.isSuccess()) {
                    // Keeps at most one stored act, the single result of this request; no view is
                    // refreshed here.
                    RecommendAct.deleteAll(RecommendAct.class);

                    RecommendAct recommendAct = result.getResult_data();
                    if (recommendAct != null) {
                        recommendAct.save();
                    }

                } else {
                    LogUtils.e("get Recommend Act failed");
                }
            }
        });
    }


    public void getOriginalComment() {
        mRequest.loadOriginalComment(new ResultCallback<OriginalCommentListResult>() {
            @Override
            public void onCallback(OriginalCommentListResult result) {
                if (result.isSuccess()) {
                    // Replaces the table with the server list and then rebuilds the block, which
                    // hides itself if the table ends up empty.
                    OriginalComment.deleteAll(OriginalComment.class);
                    ArrayList<OriginalComment> originals = (ArrayList<OriginalComment>) result.getResult_data();
                    OriginalComment.saveInTx(originals);
                    initOriginalComment();
                } else {
                    if (result.isNetworkErr()) {
                        // Shares networkErr with the video list, so the same toast or error state
                        // appears.
                        networkErr();
                    } else {
                        LogUtils.e("get getOriginalComment failed");
                    }
                }
            }
        });
    }

    /**
     * One listener serves every banner slide; it acts only when the tag is a Video and an activity
     * is attached, and it logs the "click_video_banner" event before opening the target.
     */
    private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            Object object = slider.getTag();
            if (object != null && object instanceof Video && getMainActivity() != null) {
                slider.getIndex();
                Util.mobclickAgent(mContext, "click_video_banner");
                Video video = (Video) object;
                int vid = video.getVid();
                int type = video.getType();
                // Type 2 opens the video detail page by vid. Type 3 opens the web page on its
                // url. Any other type is ignored.
                if (type == 2) {
                    VideoInforActivity.active(getMainActivity(), vid);
                } else if (type == 3) {
                    IntentForwardUtils.gotoWebActivity(getMainActivity(), video.getActivity_url());
                }
            }

        }
    };

}
