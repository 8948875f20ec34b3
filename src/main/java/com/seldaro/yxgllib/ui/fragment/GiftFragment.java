/*
 * Loads one anchor's gift list into a MessagePage list and shows it once, with no paging.
 * onCreateView inflates the layout, and init reads the anchor id from the arguments, attaches this
 * fragment as the page's data source, sets the gift adapter and then asks for a refresh. doRefresh
 * sends the request through HttpHelper with mHandler. handleHttpResponse parses the reply and
 * passes it to setData, which fills the adapter and ends the refresh.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.model.AnchorGift;
import com.seldaro.yxgllib.model.Gift;
import com.seldaro.yxgllib.model.Video;
import com.seldaro.yxgllib.ui.adapter.AnchorGiftAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.WLog;
import com.seldaro.yxgllib.ysxresult.AnchorGiftResult;

import java.util.ArrayList;
import java.util.List;

public class GiftFragment extends BaseFragment implements MessagePage.MessagePageDataSource,
        View.OnClickListener{
    private MessagePage mMessagePage;
    private AnchorGiftAdapter mAdapter;
    ArrayList<Video> videos;
    private int mAnchorId;
    private int mLoginUserId;
    private int mTotalCount;
    /**
     * Reset to 0 by doRefresh and raised by one for each successful gift response; the request
     * itself does not read it.
     */
    private int mPageIndex;
    private static final String EXTRA_ANCHOR_ID = "anchor_id";
    private static final String EXTRA_LOGIN_USER_ID = "login_user_id";
    private static final String EXTRA_NEED_REFRESH = "need_refresh";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_video_msg, container, false);
        init(mRoot);
        return mRoot;
    }

    private void init(View root) {
        initArgument();
        mMessagePage = (MessagePage)root.findViewById(R.id.lv_msg_page);
        mMessagePage.setDataSource(this);
        mMessagePage.setRefreshMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new AnchorGiftAdapter(getContext());
        mMessagePage.setAdapter(mAdapter);
        // Issued last, after the data source and adapter are set, so the response has a list to
        // fill.
        mMessagePage.performRefresh();
    }
    private void initArgument() {
        Bundle b = getArguments();
        // A missing bundle or key leaves the id at its default 0, and that 0 is then sent as the
        // anchor id.
        if (b != null) {
            if (b.containsKey(EXTRA_ANCHOR_ID))
                mAnchorId = b.getInt(EXTRA_ANCHOR_ID);
            if (b.containsKey(EXTRA_LOGIN_USER_ID))
                mLoginUserId = b.getInt(EXTRA_LOGIN_USER_ID);
        }
    }

    @Override
    public void handleHttpResponse(Message msg) {
        // Only arg1 100023 is handled and other responses are ignored. A null or unsuccessful
        // result writes a log line and completes the refresh.
        if (checkNetworkMsg(msg)) {
            // Only when checkNetworkMsg accepts the message is obj read as the JSON reply text.
            String resultJson = (String)msg.obj;
            Gson gson = new Gson();
            switch (msg.arg1) {
                case 100023: // anchor gift request
                    AnchorGiftResult anchorGiftResult = gson.fromJson(resultJson,AnchorGiftResult.class);
                    if (anchorGiftResult != null && anchorGiftResult.isSuccess()) {
                        mPageIndex ++;
                        AnchorGift anchorGift = anchorGiftResult.getResult_data();
                        setData(anchorGift);
                    }else{
                        WLog.d("get anchor gift failed");
                        mMessagePage.completeRefresh(false, true);
                    }
                    break;
            }
        }
    }

    private void setData(AnchorGift anchorGift) {
        // Every path ends with completeRefresh(false, true), so the list leaves its refreshing
        // state even when there is nothing to show.
        if(anchorGift == null){
            mMessagePage.completeRefresh(false,true);
        }else {
            List<Gift> gifts = anchorGift.getResult();
            // A null or empty list leaves the adapter's current items in place instead of clearing
            // them.
            if (gifts != null && gifts.size() != 0) {
                mAdapter.setData(gifts,true);
            }
            mMessagePage.completeRefresh(false, true);
        }

    }

    @Override
    public boolean doLoadMore() {
        // Returning false means no further pages are requested, so the list holds only the first
        // response.
        return false;
    }

    @Override
    public boolean doRefresh() {
        mPageIndex = 0;
        getAnchorGift();
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    private void getAnchorGift() {
        // The reply comes back through mHandler and is handled in handleHttpResponse under arg1
        // 100023.
        HttpHelper.getAnchorGift(mHandler, getContext(), "0", String.valueOf(mAnchorId));
    }
}
