/*
 * Shows a ranking screen with three period tabs (all, month, week), with week chosen at start. The
 * list widget calls doRefresh, which asks HttpHelper for the ranking of the current mType; the
 * reply comes back in handleHttpResponse. There the JSON is parsed into a RankingResultList,
 * getTopThreeAndRemove moves the first three entries into a header view, and the rest go to the
 * adapter. Switching tabs clears the adapter, hides the header and starts a new refresh, so mType
 * must be set before the refresh begins.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.RichManRankListAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.gameshow.http.rs.RankingResultList;
import com.ixsatro.gameshow.model.Ranking;

import java.util.List;

/**
 * 土豪榜
 */
public class RichManRankListActivity extends NewBaseActivity implements View.OnClickListener,
        MessagePage.MessagePageDataSource {

    /**
     * These codes are sent as-is to HttpHelper as the requested period, and onClick compares them
     * with mType to decide whether a new fetch is needed.
     */
    private static final int TYPE_RANK_LIST_ALL = 1;
    private static final int TYPE_RANK_LIST_MONTH = 2;
    private static final int TYPE_RANK_LIST_WEEK = 3;
    private TextView mTextViewRichManAll;
    private TextView mTextViewRichManMonth;
    private TextView mTextViewRichManWeek;
    private MessagePage mMessagePage;
    private RichManRankListAdapter mAdapter;
    /**
     * Static, so one value is shared by every instance of this activity; init resets it to week on
     * each onCreate, and doRefresh reads it when the request is sent.
     */
    private static int mType;
    private ImageView mImageViewBack;
    private ImageView mImageViewRichManAll;
    private ImageView mImageViewRichManMonth;
    private ImageView mImageViewRichManWeek;
    private ImageView mImageViewHeaderIconOne;
    private ImageView mImageViewHeaderIconTwo;
    private ImageView mImageViewHeaderIconThree;
    private TextView mTextViewHeaderNicknameOne;
    private TextView mTextViewHeaderNicknameTwo;
    private TextView mTextViewHeaderNicknameThree;
    private TextView mTextViewHeaderYBCountOne;
    private TextView mTextViewHeaderYBCountTwo;
    private TextView mTextViewHeaderYBCountThree;
    /**
     * Header row added on top of the list; it is hidden until a reply holds at least three
     * entries.
     */
    private View header;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: init sets mType and the tab views before initList starts a refresh, and
        // initHeader must run before a reply is handled because getTopThreeAndRemove writes into
        // the header views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_man_rank_list);
        setConvertView(R.id.rank_list_parent);
        init();
        initList();
        initHeader();
        applySkin();
    }

    private void init() {
        mTextViewRichManAll = (TextView) findViewById(R.id.rich_man_text_view_all);
        mTextViewRichManMonth = (TextView) findViewById(R.id.rich_man_text_view_month);
        mTextViewRichManWeek = (TextView) findViewById(R.id.rich_man_text_view_week);
        mMessagePage = (MessagePage) findViewById(R.id.rich_man_message_page);

        mImageViewBack = (ImageView) findViewById(R.id.rich_man_back);
        mImageViewRichManAll = (ImageView) findViewById(R.id.rich_man_image_view_all);
        mImageViewRichManMonth = (ImageView) findViewById(R.id.rich_man_image_view__month);
        mImageViewRichManWeek = (ImageView) findViewById(R.id.rich_man_image_view_week);
        // Start with the week tab marked, to match the mType set just below.
        mTextViewRichManWeek.setSelected(true);
        mImageViewRichManWeek.setBackgroundColor(getResources().getColor(R.color.rich_man_select_color));
        mType = TYPE_RANK_LIST_WEEK;
        mTextViewRichManWeek.setOnClickListener(this);
        mTextViewRichManMonth.setOnClickListener(this);
        mTextViewRichManAll.setOnClickListener(this);
        mImageViewBack.setOnClickListener(this);
    }

    private void initList() {
        mAdapter = new RichManRankListAdapter(getContext());
        mMessagePage.setAdapter(mAdapter);
        mMessagePage.setDataSource(this);
        // Only pull-from-start refresh is enabled; doLoadMore returns false, so there is no
        // paging.
        mMessagePage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mMessagePage.performRefresh();
    }

    private void initHeader() {
        header = LayoutInflater.from(getContext()).inflate(
                R.layout.rich_man_rank_list_header, null);
        mImageViewHeaderIconOne = (ImageView) header.findViewById(R.id.rich_man_header_icon_one);
        mImageViewHeaderIconTwo = (ImageView) header.findViewById(R.id.rich_man_header_icon_two);
        mImageViewHeaderIconThree = (ImageView) header.findViewById(R.id.rich_man_header_icon_three);
        mTextViewHeaderNicknameOne = (TextView) header.findViewById(R.id.rich_man_header_nickname_one);
        mTextViewHeaderNicknameTwo = (TextView) header.findViewById(R.id.rich_man_header_nickname_two);
        mTextViewHeaderNicknameThree = (TextView) header.findViewById(R.id.rich_man_header_nickname_three);
        mTextViewHeaderYBCountOne = (TextView) header.findViewById(R.id.rich_man_header_yb_count_one);
        mTextViewHeaderYBCountTwo = (TextView) header.findViewById(R.id.rich_man_header_yb_count_two);
        mTextViewHeaderYBCountThree = (TextView) header.findViewById(R.id.rich_man_header_yb_count_three);
        mMessagePage.addHeaderView(header);
        // Added to the list but hidden, so an empty or short result shows no podium.
        header.setVisibility(View.GONE);
    }

    @Override
    protected void handleHttpResponse(Message msg) {
        // On a network failure the refresh spinner is ended in failure mode and a short toast is
        // shown.
        if (checkNetworkMsg(msg)) {
            String resultJson = (String) msg.obj;
            RankingResultList resultList;
            // The body is parsed only when arg1 equals this code; any other reply ends the refresh
            // the same way as a failed parse.
            if(100041 == msg.arg1) {
                Gson gson = new Gson();
                resultList = gson.fromJson(resultJson, RankingResultList.class);
                if(null != resultList && resultList.isSuccess()) {
                    // This changes the list itself before the adapter gets it. For example, 10
                    // entries put ranks 1 to 3 in the header and leave 7 rows in the adapter,
                    // while 2 entries are all left in the list and the header is not touched.
                    getTopThreeAndRemove(resultList.getResult_data());
                    mAdapter.setData(resultList.getResult_data(), true);
                    mMessagePage.completeRefresh(false, true);
                    // Jump back to the first row after new data arrives.
                    mMessagePage.setSelecton(0);
                } else {
                    mMessagePage.completeRefresh(true, false);
                }
            } else {
                mMessagePage.completeRefresh(true, false);
            }
        } else {
            mMessagePage.completeRefresh(true, false);
            Toast.makeText(this, WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
        }
    }

    private void getTopThreeAndRemove(List<Ranking> tmp) {
        // the header needs three entries; shorter lists stay in the list only
        if (tmp == null || tmp.size() < 3) {
            return;
        }
        // Index 0, 1 and 2 fill header slots one, two and three, in that order.
        ImageLoader.getInstance().displayImage(tmp.get(0).getHead_image_url(), mImageViewHeaderIconOne, ImageLoaderUtils.sCircleOptionRank);
        ImageLoader.getInstance().displayImage(tmp.get(1).getHead_image_url(), mImageViewHeaderIconTwo, ImageLoaderUtils.sCircleOptionRank);
        ImageLoader.getInstance().displayImage(tmp.get(2).getHead_image_url(), mImageViewHeaderIconThree, ImageLoaderUtils.sCircleOptionRank);
        mTextViewHeaderNicknameOne.setText(tmp.get(0).getNick());
        mTextViewHeaderNicknameTwo.setText(tmp.get(1).getNick());
        mTextViewHeaderNicknameThree.setText(tmp.get(2).getNick());
        mTextViewHeaderYBCountOne.setText(tmp.get(0).getYb());
        mTextViewHeaderYBCountTwo.setText(tmp.get(1).getYb());
        mTextViewHeaderYBCountThree.setText(tmp.get(2).getYb());
        // Each removal at index 0 shifts the list down, so three calls drop the original first
        // three entries. This is the same list object that is then given to the adapter.
        tmp.remove(0);
        tmp.remove(0);
        tmp.remove(0);
        // This is the only place the header is made visible; tab switches hide it again.
        header.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rich_man_text_view_all) {
            // Choosing a different period clears the old rows, hides the header and starts a
            // refresh, which sends mType through doRefresh. Tapping the tab that is already active
            // only restyles the tabs.
            if(mType != TYPE_RANK_LIST_ALL) {
                mType = TYPE_RANK_LIST_ALL;
                mAdapter.clearData();
                header.setVisibility(View.GONE);
                mMessagePage.setRefreshing();
            } else {
                mType = TYPE_RANK_LIST_ALL;
            }
            // Exactly one tab's text is selected and its indicator coloured; the other two are
            // cleared.
            mTextViewRichManAll.setSelected(true);
            mImageViewRichManAll.setBackgroundColor(getResources().getColor(R.color.rich_man_select_color));
            mTextViewRichManWeek.setSelected(false);
            mImageViewRichManWeek.setBackgroundColor(getResources().getColor(R.color.rich_man_null));
            mTextViewRichManMonth.setSelected(false);
            mImageViewRichManMonth.setBackgroundColor(getResources().getColor(R.color.rich_man_null));
        } else if (id == R.id.rich_man_text_view_month) {
            if(mType != TYPE_RANK_LIST_MONTH) {
                mType = TYPE_RANK_LIST_MONTH;
                mAdapter.clearData();
                header.setVisibility(View.GONE);
                mMessagePage.setRefreshing();
            } else {
                mType = TYPE_RANK_LIST_MONTH;
            }
            mTextViewRichManMonth.setSelected(true);
            mImageViewRichManMonth.setBackgroundColor(getResources().getColor(R.color.rich_man_select_color));
            mTextViewRichManWeek.setSelected(false);
            mImageViewRichManWeek.setBackgroundColor(getResources().getColor(R.color.rich_man_null));
            mTextViewRichManAll.setSelected(false);
            mImageViewRichManAll.setBackgroundColor(getResources().getColor(R.color.rich_man_null));
        } else if (id == R.id.rich_man_text_view_week) {
            if(mType != TYPE_RANK_LIST_WEEK) {
                mType = TYPE_RANK_LIST_WEEK;
                mAdapter.clearData();
                header.setVisibility(View.GONE);
                mMessagePage.setRefreshing();
            } else {
                mType = TYPE_RANK_LIST_WEEK;
            }
            mTextViewRichManWeek.setSelected(true);
            mImageViewRichManWeek.setBackgroundColor(getResources().getColor(R.color.rich_man_select_color));
            mTextViewRichManMonth.setSelected(false);
            mImageViewRichManMonth.setBackgroundColor(getResources().getColor(R.color.rich_man_null));
            mTextViewRichManAll.setSelected(false);
            mImageViewRichManAll.setBackgroundColor(getResources().getColor(R.color.rich_man_null));
        } else if (id == R.id.rich_man_back) {
            finish();
        }
    }

    @Override
    public boolean doLoadMore() {
        return false;
    }

    @Override
    public boolean doRefresh() {
        // Uses mType as it is when the call runs. The reply is delivered through mHandler to
        // handleHttpResponse, and returning true reports that a request was started.
        HttpHelper.getRichManRankListList(mHandler, getContext(), mType);
        return true;
    }

}
