/*
 * Shows a pull-to-refresh list of feeds for the user id passed in the arguments, with an image as
 * the empty view. A pull from either end works out a limit id from the first or last feed and
 * calls getUserInfo, which shows a progress dialog and sends the user-detail request to mHandler;
 * the first load runs from init with limit 0. handleHttpResponse clears the dialog and the refresh
 * state for each reply. Tapping a row opens that feed's article detail.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.adapter.FeedsAdapter;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.List;

public class UserArticleFragment extends BaseFragment {
    private PullToRefreshListView mListView;
    private ImageView ivEmpty;

    private FeedsAdapter mAdapter;

    private int mUserId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated pull-to-refresh list is itself the fragment's root view.
        mListView = (PullToRefreshListView) inflater.inflate(R.layout.fragment_ptr_list, container, false);
        ivEmpty = (ImageView) inflater.inflate(R.layout.emptyview_article, container, false);
        mListView.setEmptyView(ivEmpty);
        init();
        return mListView;
    }

    private void init() {
        mPageName = "UserArticleFragment";
        // Arguments must be set before this runs; a missing userId key reads as 0.
        mUserId = getArguments().getInt("userId");
        // BOTH lets the list be pulled from the top and from the bottom.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new FeedsAdapter(getContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Click positions include list headers, so the header count is subtracted: with
                // one header, position 3 maps to item 2 of the adapter data.
                int headPos = ((ListView) mListView.getRefreshableView()).getHeaderViewsCount();
                int pos = i - headPos;
                IntentForwardUtils.gotoArticleDetailActivity(getContext(), mAdapter.getDataList().get(pos).getIntVal(),
                        false);
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // A pull from the top takes the feed id of the first item, and a pull from the
                // bottom takes the last item's id; an empty list gives 0.
                if (listViewPullToRefreshBase.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    int limitId = 0;
                    List<CSProto.FeedStruct> dataList = mAdapter.getDataList();
                    if (dataList.size() > 0) {
                        limitId = dataList.get(0).getFeedId();
                    }
                    getUserInfo(limitId, true);
                } else if (listViewPullToRefreshBase.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    int limitId = 0;
                    List<CSProto.FeedStruct> dataList = mAdapter.getDataList();
                    if (dataList.size() > 0) {
                        limitId = dataList.get(dataList.size() - 1).getFeedId();
                    }
                    getUserInfo(limitId, false);
                }
            }
        });
        getUserInfo(0, true);
    }

    private void getUserInfo(int limitId, boolean newer) {
        showProgressDialog();
        HttpHelper.getUserDetail(mHandler, mUserId);
    }

    /**
     * An empty list leaves the adapter untouched; otherwise isRefresh is passed on to addDataList.
     */
    private void refreshFeedsList(List<CSProto.FeedStruct> dataList, boolean isRefresh) {
        if (dataList.size() > 0) {
            mAdapter.addDataList(dataList, isRefresh);
        }
    }


    @Override
    public void handleHttpResponse(Message msg) {
        removeProgressDialog();
        // The refresh indicator is stopped for every reply, success or not.
        mListView.onRefreshComplete();
        if (checkResult(msg)) {
            if (msg.arg1 == 2011) {
                CSProto.UserGetDetailSC sc = ((CSProto.UserGetDetailSC) msg.obj);
                if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                }
            }
        }
    }
}
