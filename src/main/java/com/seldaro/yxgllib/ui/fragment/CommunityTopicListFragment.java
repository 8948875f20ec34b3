/*
 * Shows a pull-to-refresh list of community topics, with pinned topics in a list header and either
 * a game and mode selector or, when isDingZhiBanVersion() is true, a tag grid and three sort tabs.
 * onCreateView registers UI events and posts the header and view setup to run 350 ms later.
 * doRefresh and doLoadMore, the data-source hooks handed to the list page, go through loadData to
 * HttpHelper requests that answer on mHandler. handleHttpResponse routes each reply by msg.arg1 to
 * handlers that fill the adapter or the pinned header, show a toast, and save the paging cursors
 * the next upward load sends back. The selected game ids in mSelectIds, the sort mode and those
 * cursors are the state shared by the selector callbacks, UI events and loadData.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.data.AdInfoMananger;
import com.seldaro.yxgllib.data.TagMananger;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.UpdateBadgeManager;
import com.seldaro.yxgllib.ui.adapter.CommunityTopicListAdapter;
import com.seldaro.yxgllib.ui.widget.CommunityTagView;
import com.seldaro.yxgllib.ui.widget.CommunityTopPostingItem;
import com.seldaro.yxgllib.ui.widget.CommunityTopTieView;
import com.seldaro.yxgllib.ui.widget.MoreActionView;
import com.seldaro.yxgllib.ui.widget.SelectGameAndTagView;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the list page's data source and as a UI event listener; the view fields stay null
 * until the delayed init has run, and several entry points check for that.
 */
public class CommunityTopicListFragment extends BaseFragment implements MessagePage.MessagePageDataSource, UIEventListener {

    /**
     * Matched against CSProto.eSlide.getNumber(): 2 marks a refresh from the top and 1 marks a
     * load of further items.
     */
    private static final int SLIDE_DOWN = 2;
    private static final int SLIDE_UP = 1;

    private MessagePage mMessagePage;
    private CommunityTopicListAdapter mAdapter;
    private RelativeLayout mListKinds;
    private RelativeLayout mContentArea;
    private SelectGameAndTagView mSelectGameAndTagView;
    private CommunityTagView mTagView;
    /**
     * Top margin given to the list while the tag grid shows; init reads it from the grid, and it
     * is read again after layout when tags arrive through a later event.
     */
    private int mTagViewHeight;
    /**
     * Paging cursors copied from the last topic-list reply and sent back on load-more; a refresh
     * sends null for both.
     */
    private CSProto.PagingParam mTopPageParm;
    private CSProto.PagingParam mBottomPageParm;
    /**
     * Game ids the list is filtered by outside the custom build; filled from followed games and
     * narrowed to one game by the selector, and when it is empty a refresh ends without a request.
     */
    private List<Integer> mSelectIds = new ArrayList<Integer>();

    /**
     * Reused buffer for recommended users, cleared on each recommend reply.
     */
    private List<CSProto.StForumUser> mRecomentUserList = new ArrayList<CSProto.StForumUser>();

    private TextView mNewest, mHot, mJinghua;

    /**
     * Overlay shown while the selector's game list is open; tapping it closes that list.
     */
    private View mMask;
    private RelativeLayout mRlMessage;
    private boolean mScrollFlag = false;// 标记是否滑动
    /**
     * First visible position from the last scroll callback, compared with the new one to tell the
     * scroll direction.
     */
    private int mLastVisibleItemPosition = 0;

    private LinearLayout mViewSpace;
    private CommunityTopTieView mTopTieView;
    /**
     * Sort mode chosen by the three tabs; only custom-build requests read it, while the other
     * build maps the selector's mode instead.
     */
    private CSProto.eScreeningMode mSortType = CSProto.eScreeningMode.SCREENING_MODE_NEWEST;

    /**
     * Holds the pinned-topic rows and is added as the list header; built by initHeaderView and
     * hidden until a pinned-topic reply has items.
     */
    private LinearLayout mLinearLayoutHeaderContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Listeners are registered before the views are bound, so events can arrive while view
        // fields are still null.
        registerEvent();
        mRoot = inflater.inflate(R.layout.orignal_page, container, false);
        // Binding happens later on the handler, so onCreateView returns the inflated layout before
        // any view is wired.
        lazyInit();
        applySkin();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the same listeners that onCreateView registered.
        unRegisterEvent();
    }

    /**
     * Returning null gives this fragment's transitions no custom animation.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        return null;
    }

    /**
     * initHeaderView must run before init, because init adds mLinearLayoutHeaderContainer to the
     * list and it would still be null otherwise.
     */
    private void lazyInit() {
        final Runnable r = new Runnable() {

            @Override
            public void run() {
                initHeaderView();
                CommunityTopicListFragment.this.init();
            }
        };
        mHandler.postDelayed(r, 350);
    }

    @Override
    public boolean doLoadMore() {
        loadData(CSProto.eSlide.SLIDE_UP);
        return true;
    }

    /**
     * Clears the community badge only when a count is pending, then reloads from the top.
     */
    @Override
    public boolean doRefresh() {

        if (UpdateBadgeManager.getInstance().getNewCommunityCount() > 0) {
            UpdateBadgeManager.getInstance().onCommunityRead();
        }
        loadData(CSProto.eSlide.SLIDE_DOWN);
        return true;
    }

    /**
     * Builds and sends the topic-list request for either direction. The selector's mode maps 1 to
     * newest, 2 to hot and any other value to elite, so 3 gives elite. Only the non-custom build
     * uses that mapping; the custom build sends mSortType.
     */
    private void loadData(CSProto.eSlide slide) {
        CSProto.eScreeningMode mode = CSProto.eScreeningMode.SCREENING_MODE_NEWEST;
        int selectMode = mSelectGameAndTagView.getSelectedMode();
        if (selectMode == 1) {
            mode = CSProto.eScreeningMode.SCREENING_MODE_NEWEST;
        } else if (selectMode == 2) {
            mode = CSProto.eScreeningMode.SCREENING_MODE_HOT;
        } else {
            mode = CSProto.eScreeningMode.SCREENING_MODE_ELITE;
        }
        // A refresh also asks for pinned topics, whose reply fills the list header.
        if (slide.getNumber() == SLIDE_DOWN) {
            // The custom build always lists the single configured game id, wrapped in a one-item
            // list.
            if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
                List<Integer> nids = new ArrayList<>();
                nids.add(AppEngine.getInstance().getAppConfig().getGameID());
                HttpHelper.getCommunityTopTie(mHandler, AppEngine.getInstance().getAppConfig().getGameID());
                HttpHelper.getTopicTieList(mHandler, slide, mSortType, nids, null, null);
            } else {
                // With no selected games there is nothing to request, so the progress dialog is
                // removed and the refresh is closed at once.
                if (mSelectIds == null || mSelectIds.size() == 0) {
                    removeProgressDialog();
                    mMessagePage.completeRefresh(false, true);
                    return;
                }
                // Pinned topics are requested for one game only, the first selected id.
                HttpHelper.getCommunityTopTie(mHandler, getRandomGameId());
                HttpHelper.getTopicTieList(mHandler, slide, mode, mSelectIds, null, null);
            }
        } else {
            if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
                List<Integer> nids = new ArrayList<>();
                nids.add(AppEngine.getInstance().getAppConfig().getGameID());
                HttpHelper.getTopicTieList(mHandler, slide, mSortType, nids, mTopPageParm, mBottomPageParm);
            } else {
                HttpHelper.getTopicTieList(mHandler, slide, mode, mSelectIds, mTopPageParm, mBottomPageParm);
            }
        }

        // Logs each selected game id after the request has been sent.
        for (int i = 0; i < mSelectIds.size(); i++) {
            WLog.d("** selectId : " + String.valueOf(mSelectIds.get(i)));
        }
    }

    private void sendVideoUserAction(int actionId, int gameid) {

        HttpHelper.sendVideoUserAction(mHandler, actionId, CSProto.eVideoUserAction.valueOf(2), gameid);
    }

    /**
     * Does nothing until init has bound mMessagePage, so calls made during the setup delay are
     * dropped.
     */
    public void setRefreshing() {
        if (mMessagePage != null) {
            mMessagePage.setRefreshing();
        }
    }

    /**
     * Binds views, chooses the layout for the build, wires the tabs, adapter and click handlers,
     * then sends the first load. It depends on initHeaderView having run and on the fragment being
     * attached, since it uses getContext and getString.
     */
    private void init() {
        mMessagePage = (MessagePage) mRoot.findViewById(R.id.messagepage);
        mSelectGameAndTagView = (SelectGameAndTagView) mRoot.findViewById(R.id.sortindicator);
        mSelectGameAndTagView.setAcceptRankVisible(false);
        mListKinds = (RelativeLayout) mRoot.findViewById(R.id.selectgame_layout);
        mContentArea = (RelativeLayout) mRoot.findViewById(R.id.contentArea);
        mNewest = (TextView) mRoot.findViewById(R.id.shuaixuan_new);
        mHot = (TextView) mRoot.findViewById(R.id.shuaixuan_hot);
        mJinghua = (TextView) mRoot.findViewById(R.id.shuaixuan_jinghua);
        mTagView = (CommunityTagView) mRoot.findViewById(R.id.tagView);
        // getHeight is 0 until the grid has been laid out; the 1081 event case measures it again
        // after layout.
        mTagViewHeight = mTagView.getHeight();
        mRlMessage = (RelativeLayout) mRoot.findViewById(R.id.rlMessage);

        //默认选中最新
        mNewest.setSelected(true);
        mHot.setSelected(false);
        mJinghua.setSelected(false);

        // The custom build hides the game selector, shows the sort tabs, shows the tag grid only
        // when the configured game has tags, and pushes the list down by the grid's height.
        if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
            mSelectGameAndTagView.setVisibility(View.GONE);
            mListKinds.setVisibility(View.VISIBLE);
            List<CSProto.TagItem> taglist = TagMananger.getInstance().getTagItemsByGameId(AppEngine.getInstance().getAppConfig().getGameID());
            if (taglist != null && taglist.size() != 0) {
                mTagView.setVisibility(View.VISIBLE);
            } else {
                mTagView.setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, mTagView.getHeight(), 0, 0);
            mRlMessage.setLayoutParams(lp);
        } else {
            mSelectGameAndTagView.setVisibility(View.VISIBLE);
            mListKinds.setVisibility(View.GONE);
            mTagView.setVisibility(View.GONE);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Outside the custom build the list sits a fixed 68 pixels down, since setMargins
            // takes pixels, to clear the selector.
            lp.setMargins(0, 68, 0, 0);
            mRlMessage.setLayoutParams(lp);
        }

        // Each tab stores its sort mode, starts a refresh and marks itself as the only selected
        // tab; loadData picks up the mode when it builds the request.
        mNewest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSortType = CSProto.eScreeningMode.SCREENING_MODE_NEWEST;
                mMessagePage.setRefreshing();
                mNewest.setSelected(true);
                mHot.setSelected(false);
                mJinghua.setSelected(false);
            }
        });
        mHot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSortType = CSProto.eScreeningMode.SCREENING_MODE_HOT;
                mMessagePage.setRefreshing();
                mNewest.setSelected(false);
                mHot.setSelected(true);
                mJinghua.setSelected(false);
            }
        });
        mJinghua.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSortType = CSProto.eScreeningMode.SCREENING_MODE_ELITE;
                mMessagePage.setRefreshing();
                mNewest.setSelected(false);
                mHot.setSelected(false);
                mJinghua.setSelected(true);
            }
        });

        mMask = mRoot.findViewById(R.id.mask);

        mAdapter = new CommunityTopicListAdapter(getContext(), true);
        mMessagePage.setAdapter(mAdapter);
        mMessagePage.setDataSource(this);
        // Pinned topics live in this header, which shifts list positions by the header count used
        // in the item click handler.
        mMessagePage.addHeaderView(mLinearLayoutHeaderContainer);
        // Fills mSelectIds from followed games before the first load at the end of init reads it.
        initSelectGameAndTagView();
        mAdapter.setOnMoreClickLintener(new CommunityTopicListAdapter.OnMoreClickListener() {
            @Override
            public void onMoreViewClick(View anthorView, final CSProto.TopicItem feed) {
                // Menu order fixes the positions handled below: 0 is like, 1 is reply, and 2 is
                // delete, which is appended only when the topic author's id equals the current
                // user's id.
                List<MoreActionView.MoreActionItem> list = new ArrayList<MoreActionView.MoreActionItem>();
                list.add(new MoreActionView.MoreActionItem(R.drawable.useraction_zan, feed.getStatusSet().getLiked() ? getString(R.string.showmore_already_zan) : getString(R.string.showmore_zan)));
                list.add(new MoreActionView.MoreActionItem(R.drawable.useraction_reply, getString(R.string.showmore_reply)));

                if (feed.getUserInfo().getUserId() == AppEngine.getInstance().getSettings().getUserId()) {
                    list.add(new MoreActionView.MoreActionItem(R.drawable.useraction_delete, getString(R.string.msg_center_del)));
                }
                final MoreActionView moreAction = new MoreActionView(getContext(), anthorView, list);

                moreAction.setOnActionListener(new MoreActionView.OnActionClickLister() {
                    @Override
                    public void onItemClick(int postion) {
                        if (postion == 0)//赞TA
                        {
                            support(feed);
                        } else if (postion == 1)//回复
                        {
                            reply(feed);
                        } else if (postion == 2)//删除
                        {
                            delete(feed);
                        }
                    }
                });

            }

            // Tag chips on a row open the tag browse screen with that row's game name.
            @Override
            public void onTabClick(CSProto.TagItem tagItem, String gameName) {

                IntentForwardUtils.gotoBrowseTagActivity(getContext(), tagItem, gameName);
            }
        });
        mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {

            @Override
            public void onListViewItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                // List positions count the header rows, so the header count is subtracted to index
                // the adapter; with one header, list position 3 reads adapter item 2.
                CSProto.FeedItem item = mAdapter.getItem(position - mMessagePage.getHeaderViewsCount());

                // Ad rows open their click URL; community rows are handled next, and other row
                // types do nothing.
                if (item.getType() == CSProto.eBodyType.BODY_TYPE_AD) {
                    //广告行为点击
                    IntentForwardUtils.gotoAdLink(getContext(), item.getAdInfo().getClickUrl());
                } else if (item.getType() == CSProto.eBodyType.BODY_TYPE_COMMUNITY) {
                    // A jump URL takes precedence; otherwise only a positive tid opens the detail
                    // screen, after which the topic is marked read and the adapter redrawn so the
                    // row shows it.
                    if (!TextUtils.isEmpty(item.getTopic().getJumpUrl())) {
                        IntentForwardUtils.gotoWebActivity(getContext(), item.getTopic().getJumpUrl());
                    } else if (item.getTopic().getTid() > 0) {
                        MobclickAgent.onEvent(getContext(), "102", "SQTZXQ");
                        IntentForwardUtils.gotoCommunityDetailActivity(getContext(), item.getTopic().getTid(), item.getTopic().getBrief(), false);
                        AppEngine.getInstance().getDynamicReadDataManager().addHaveRead(item.getTopic().getTid());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Only the custom build hides and shows the tag grid while scrolling.
        if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
            setUpAndDownListener();
        }


        // The first load happens here; outside the custom build it is skipped when no followed
        // game ids were found.
        if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
            loadData(CSProto.eSlide.SLIDE_DOWN);
        } else {
            if (mSelectIds == null || mSelectIds.size() == 0) {
                return;
            }
            loadData(CSProto.eSlide.SLIDE_DOWN);
        }
    }

    /**
     * Vertical, wrap-content container used as the list header; it starts hidden so an empty
     * header takes no space.
     */
    private void initHeaderView() {
        mLinearLayoutHeaderContainer = new LinearLayout(getContext());// 上部置顶区域
        mLinearLayoutHeaderContainer.setOrientation(LinearLayout.VERTICAL);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mLinearLayoutHeaderContainer.setLayoutParams(params);
        mLinearLayoutHeaderContainer.setVisibility(View.GONE);
    }

    /**
     * Hides the tag grid and sets the list's top margin to 0 when the first visible row moves
     * further down the list, and shows the grid with margin mTagViewHeight when it moves back up.
     * After each change the listener is detached and set again 500 ms later, so no further toggle
     * happens in that window. Going from row 3 to row 5 hides the grid; from 5 back to 4 shows it.
     */
    private void setUpAndDownListener() {
        mMessagePage.setOnSrcollListener(new MessagePage.MessagePageOnScrollListener() {
            @Override
            public void onScroll(int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                int itemPosition = firstVisibleItem;
                if (itemPosition > mLastVisibleItemPosition) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    lp.setMargins(0, 0, 0, 0);
                    mRlMessage.setLayoutParams(lp);
                    mTagView.setVisibility(View.GONE);

                    mMessagePage.setOnSrcollListener(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setUpAndDownListener();
                        }
                    }, 500);

                } else if (itemPosition < mLastVisibleItemPosition) {
                    if (firstVisibleItem != 0) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        lp.setMargins(0, mTagViewHeight, 0, 0);
                        mRlMessage.setLayoutParams(lp);
                    } else {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        lp.setMargins(0, mTagViewHeight, 0, 0);
                        mRlMessage.setLayoutParams(lp);

                    }

                    mTagView.setVisibility(View.VISIBLE);

                    mMessagePage.setOnSrcollListener(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setUpAndDownListener();
                        }
                    }, 500);
                }
                // Updated even after the listener has been detached, so the next listener compares
                // against the last position seen.
                mLastVisibleItemPosition = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(int scrollState) {
                // Records whether a finger is dragging the list; idle and fling both clear the
                // flag.
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        mScrollFlag = false;
                        break;
                    // 滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        mScrollFlag = true;
                        break;
                    // 惯性滑动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        mScrollFlag = false;
                        break;
                }
            }
        });
    }

    /**
     * Runs for every HTTP reply on mHandler and removes the progress dialog first, whatever the
     * reply, so the dialog shown by delete is closed here. When checkNetworkMsg passes, msg.obj
     * holds the reply and msg.arg1 picks its handler; otherwise msg.obj holds the failed command
     * number as an Integer.
     */
    @Override
    public void handleHttpResponse(Message msg) {
        removeProgressDialog();
        if (checkNetworkMsg(msg)) {
            // Recommend replies are used only when their ret number is 1.
            if (msg.arg1 == 300) {
                CSProto.GetRecommendDataSC sc = (CSProto.GetRecommendDataSC) msg.obj;
                if (sc != null && sc.getRet().getNumber() == 1) {
                    handleRecommentData(sc);
                }
            } else if (msg.arg1 == 1007) {
                CSProto.CommunityGetTopicListSC sc = (CSProto.CommunityGetTopicListSC) msg.obj;
                handleCommunityTopiList(sc);
            } else if (msg.arg1 == 1808) {
                CSProto.DeleteObjectSC sc = (CSProto.DeleteObjectSC) msg.obj;
                handleDeleteTopic(sc);
            } else if (msg.arg1 == 1006) {
                CSProto.CommunityLikeSC sc = (CSProto.CommunityLikeSC) msg.obj;
                // A like reply only toasts; support already marked the row liked before sending,
                // and that mark stays when the reply reports failure.
                if (sc == null || sc.getRet().getNumber() != 1) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.article_support_fail), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.article_support_suc), Toast.LENGTH_SHORT).show();
                }
            } else if (msg.arg1 == 1014) {
                CSProto.CommunityGetTopTopicsSC sc = (CSProto.CommunityGetTopTopicsSC) msg.obj;
                // Pinned topics are shown only on a success code with at least one item; an empty
                // reply leaves the previous header in place.
                if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    List<CSProto.TopicItem> topicItemList = sc.getItemsList();
                    if (topicItemList != null && topicItemList.size() > 0) {
                        mLinearLayoutHeaderContainer.setVisibility(View.VISIBLE);
                        addItemToHeader(topicItemList);
                    }
                }
            }
        } else {
            // For a failed topic-list request the refresh is also ended so the list stops waiting;
            // the other failed commands only toast.
            if (msg.obj != null) {
                int cmd = (Integer) msg.obj;
                if (cmd == 1007) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                    mMessagePage.completeRefresh(true, false);
                } else if (cmd == 1808) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                } else if (cmd == 300) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                } else if (cmd == 1006){
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /***
     * 添加置顶帖
     *
     * @param topicItemList
     */
    private void addItemToHeader(List<CSProto.TopicItem> topicItemList) {
        // Rebuilds the header from nothing so repeated refreshes do not stack rows; the last row
        // gets true and the rest false, so three topics get false, false, true.
        mLinearLayoutHeaderContainer.setVisibility(View.VISIBLE);
        mLinearLayoutHeaderContainer.removeAllViews();
        for (int i = 0; i < topicItemList.size(); i++) {
            CommunityTopPostingItem communityTopPostingItem = new CommunityTopPostingItem(getContext());
            if (topicItemList.size() - 1 == i) {
                communityTopPostingItem.setData(topicItemList.get(i), true);
            } else
                communityTopPostingItem.setData(topicItemList.get(i), false);

            mLinearLayoutHeaderContainer.addView(communityTopPostingItem);
        }
    }

    /**
     * Removes the topic whose id the reply echoes; a missing reply or a ret other than 1 shows a
     * system error and leaves the list unchanged.
     */
    private void handleDeleteTopic(CSProto.DeleteObjectSC sc) {
        if (sc == null || sc.getRet().getNumber() != 1) {
            Toast.makeText(
                    getContext(),
                    WBApplication.getSelf().getString(R.string.sys_error),
                    Toast.LENGTH_LONG).show();
        } else {
            int tid = sc.getId();
            mAdapter.deleteTopicItem(tid);
        }
    }

    /**
     * Saves the reply's top and bottom cursors for the next load-more and hands the items to the
     * adapter, with true as the second argument for a refresh. Feed ads are merged only in the
     * custom build and only on a refresh. A failed reply ends the refresh with true and false,
     * while a reply with no items ends it with false as the first argument.
     */
    private void handleCommunityTopiList(CSProto.CommunityGetTopicListSC sc) {
        if (sc == null || sc.getRet().getNumber() != 1) {
            Toast.makeText(
                    getContext(),
                    WBApplication.getSelf().getString(R.string.sys_error),
                    Toast.LENGTH_LONG).show();
            mMessagePage.completeRefresh(true, false);
        } else {
            CSProto.eSlide eSlide = sc.getSlide();
            List<CSProto.TopicItem> topicItemList = sc.getItemsList();
            mTopPageParm = sc.getTop();
            mBottomPageParm = sc.getBottom();
            if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
                if (sc.getSlide() == CSProto.eSlide.SLIDE_DOWN) {
                    mAdapter.addDataList(topicItemList, eSlide.getNumber() == SLIDE_DOWN, AdInfoMananger.getInstance().getFeedAdInfoList(CSProto.eAdPlace.Feed_Block));
                } else {
                    mAdapter.addDataList(topicItemList, eSlide.getNumber() == SLIDE_DOWN, null);
                }
            } else {
                mAdapter.addDataList(topicItemList, eSlide.getNumber() == SLIDE_DOWN, null);
            }

            mMessagePage.completeRefresh(topicItemList.size() > 0 ? true : false, true);
        }
    }

    /**
     * Asks for confirmation first; on confirm it shows the progress dialog, which
     * handleHttpResponse removes, and sends the delete with the topic id and its game id. The row
     * leaves the list only when handleDeleteTopic gets a successful reply.
     */
    private void delete(final CSProto.TopicItem feed) {
        DialogUtils.show2BtnDialog(getContext(), getString(R.string.sure_for_delete), getString(R.string.sure_to_delete),
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        HttpHelper.deleteContent(mHandler,
                                CSProto.eDataLayer.DATA_LAYER_1,
                                feed.getTid(), feed.getGameInfo().getGameId(),
                                CSProto.eBodyType.BODY_TYPE_COMMUNITY
                        );
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Hands the first qualifying recommended user, or null, to the adapter and moves the list back
     * to position 0.
     */
    private void handleRecommentData(CSProto.GetRecommendDataSC sc) {
        List<CSProto.RecommendStruct> recomentUserList = sc.getRecommendDataList();
        CSProto.StForumUser user = getRecommentUserInfo(recomentUserList);
        mAdapter.setRecommentUserInfo(user);
        mMessagePage.setSelecton(0);
    }

    /**
     * Keeps, in list order, entries whose action type number is 1 and whose user relation number
     * is 4, 2 or 0, and returns the first of them or null when none qualify.
     */
    private CSProto.StForumUser getRecommentUserInfo(List<CSProto.RecommendStruct> list) {
        mRecomentUserList.clear();
        for (CSProto.RecommendStruct item : list) {
            switch (item.getActionType().getNumber()) {
                case 1:
                    CSProto.StForumUser user = item.getUserInfo();
                    if (user.getRelations().getNumber() == 4 || user.getRelations().getNumber() == 2
                            || user.getRelations().getNumber() == 0) {
                        mRecomentUserList.add(user);
                    }
                    break;
            }
        }
        if (mRecomentUserList.size() > 0) {
            return mRecomentUserList.get(0);
        }
        return null;
    }

    /**
     * Returns the first selected id, or 0 when nothing is selected.
     */
    private int getRandomGameId() {
        if (mSelectIds.size() > 0) {
            return mSelectIds.get(0);
        }
        return 0;
    }

    /**
     * Only followed games go into mSelectIds, so the default filter is every followed game, while
     * both followed and unfollowed lists go to the selector for display.
     */
    private void setSelectGameData() {
        List<CSProto.GameMiniInfo> allList = new ArrayList<CSProto.GameMiniInfo>();
        List<Integer> idList = new ArrayList<Integer>();
        List<CSProto.GameMiniInfo> followedList = AppEngine.getInstance().getFamilyDataManager().getFollowedFamilies(true, true);
        List<CSProto.GameMiniInfo> unfollowedList = AppEngine.getInstance().getFamilyDataManager().getFollowedFamilies(false, true);
        allList.addAll(followedList);
        allList.addAll(unfollowedList);

        for (CSProto.GameMiniInfo fs : followedList) {
            idList.add(fs.getGameId());
        }

        mSelectIds.clear();
        mSelectIds.addAll(idList);

        // The selector is still null when a UI event calls this before init has run.
        if (null != mSelectGameAndTagView) {
            mSelectGameAndTagView.setData(followedList, unfollowedList, false);
        }
    }

    /**
     * Sets the selector's all-games title, loads game data and wires the selector, showing the
     * mask while its game list is open.
     */
    private void initSelectGameAndTagView() {
        // getString needs the fragment to be attached, hence the isAdded check.
        if (isAdded()) {
            mSelectGameAndTagView.setSelectGameName(getString(R.string.home_all));
        }

        setSelectGameData();
        mMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectGameAndTagView.closeSelectGame();
            }
        });
        mSelectGameAndTagView.setOnSelectGameListener(new SelectGameAndTagView.OnSelectGameListener() {
            @Override
            public void onSelectGameOpenStateChanged(boolean isOpened) {
                if (isOpened) {
                    mMask.setVisibility(View.VISIBLE);
                } else {
                    mMask.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemClick(CSProto.GameMiniInfo fs, boolean isTotal) {
                resetAndRefresh(fs, isTotal);

            }

            // A mode change clears the list and refreshes; loadData then reads the new mode from
            // the selector.
            @Override
            public void onSelectModeChanged(int selectMode) {
                mAdapter.clear();
                setRefreshing();
            }

            @Override
            public void onAcceptBtnClick() {
            }
        });
    }

    /**
     * Replaces the filter: the all-games entry selects every followed game id, and any other entry
     * selects just its own game id. The adapter is cleared before the refresh so topics from the
     * previous selection are not shown while loading.
     */
    private void resetAndRefresh(CSProto.GameMiniInfo fs, boolean addidtotal) {
        //reset
        mSelectIds.clear();
        if (addidtotal) {
            List<Integer> idList = new ArrayList<Integer>();
            List<CSProto.GameMiniInfo> familyList = AppEngine.getInstance().getFamilyDataManager().getFollowedFamilies(true, true);
            for (CSProto.GameMiniInfo familyStruct : familyList) {
                idList.add(familyStruct.getGameId());
            }
            mSelectIds.addAll(idList);

        } else {
            mSelectIds.add(fs.getGameId());
        }
        mAdapter.clear();
        setRefreshing();
    }

    /**
     * Broadcast 3 reloads the filter from followed game ids and refreshes; it is ignored until
     * init has bound the list.
     */
    @Override
    public void handleBroadcast(Message msg) {
        if (msg.what == 3) {
            if (mMessagePage != null) {
                mSelectIds.clear();
                mSelectIds.addAll(AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs());
                mMessagePage.setRefreshing();
            }
            return;
        }
    }

    /**
     * Case 1039 removes the topic whose id arrives in arg1; 1016, 1023 and 1033 rebuild the game
     * selection and refresh; 1081 loads tags into the grid in the custom build. The null checks
     * skip work for events that arrive before init, and the other registered values reach no case.
     */
    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1039:
                int tid = msg.arg1;
                if (mAdapter != null) {
                    mAdapter.deleteTopicItem(tid);
                }
                break;
            case 1016:
            case 1023:
            case 1033:
                setSelectGameData();
                setRefreshing();
                break;
            case 1081:
                if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion() && mTagView != null) {
                    if (TagMananger.getInstance().getTagItemsByGameId(AppEngine.getInstance().getAppConfig().getGameID()) != null) {
                        mTagView.addDataList(TagMananger.getInstance().getTagItemsByGameId(AppEngine.getInstance().getAppConfig().getGameID()));
                        // Tags that come after init show the grid too; once it is laid out, the
                        // list moves down by its height, as init does.
                        mTagView.setVisibility(View.VISIBLE);
                        mTagView.post(new Runnable() {
                            @Override
                            public void run() {
                                mTagViewHeight = mTagView.getHeight();
                                ((RelativeLayout.LayoutParams) mRlMessage.getLayoutParams()).topMargin = mTagViewHeight;
                                mRlMessage.requestLayout();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Collects the ids of followed games into a new list, the same collection resetAndRefresh
     * builds inline.
     */
    private List<Integer> getFollowedGameIds() {
        List<Integer> idList = new ArrayList<Integer>();
        List<CSProto.GameMiniInfo> familyList = AppEngine.getInstance().getFamilyDataManager().getFollowedFamilies(true, true);
        for (CSProto.GameMiniInfo fs : familyList) {
            idList.add(fs.getGameId());
        }
        return idList;
    }

    /**
     * Sends a like only for a topic not yet liked, with a network connection and a logged-in user;
     * otherwise it toasts or starts login. The adapter marks the topic liked right after sending,
     * before any reply, which then only decides the toast.
     */
    private void support(final CSProto.TopicItem feed) {
        if (!feed.getStatusSet().getLiked()) {
            if (Utils.isNetworkConnected(getContext())) {
                if (LoginManager.getInstance().isLogin()) {
                    HttpHelper.sendCommunityLike(mHandler, feed.getTid());
                    mAdapter.updateLikeStatus(feed.getTid());
                } else {
                    LoginManager.getInstance().doLogin(getContext());
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.already_support), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Opens the detail screen with true as the last argument, where a row click passes false; a
     * logged-out user is sent to login instead.
     */
    private void reply(final CSProto.TopicItem feed) {
        if (LoginManager.getInstance().isLogin()) {
            IntentForwardUtils.gotoCommunityDetailActivity(getContext(),
                    feed.getTid(), feed.getBrief(), true);
        } else {
            LoginManager.getInstance().doLogin(getContext());
        }
    }

    /**
     * Nine event values are registered here and the same nine are removed in unRegisterEvent; a
     * value added to only one of the two lists is either never received or never removed.
     */
    private void registerEvent() {
        AppEngine.getInstance().getEventController().addUIEventListener(1015, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1016, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1023, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1033, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1039, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1037, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1041, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1055, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1081, this);

    }

    private void unRegisterEvent() {
        AppEngine.getInstance().getEventController().removeUIEventListener(1015, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1016, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1023, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1033, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1039, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1037, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1041, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1055, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1081, this);

    }


}
