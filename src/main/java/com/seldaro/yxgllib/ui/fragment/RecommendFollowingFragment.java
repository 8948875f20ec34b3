/*
 * Shows recommended users in a three-column grid, all pre-selected, and follows the chosen ones
 * when done is tapped. Selection lives in mSelectedList, keyed by grid position: a present entry
 * means selected, and each click adds or deletes it and toggles the item's check image. Done sends
 * one follow request and pops the fragment, but only when logged in; skip pops without a request.
 * On pause, message 1002 goes to the parent handler unless skip has cleared it.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;
import CSProtocol.CSProto.RecommendStruct;
import CSProtocol.CSProto.StForumUser;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.adapter.RecommandGridAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendFollowingFragment extends BaseFragment {

    private RecommandGridAdapter mAdapter;
    private List<RecommendStruct> mRecommendlist;
    /**
     * Maps grid position to user. init fills every position, so all users start selected.
     */
    private SparseArray<StForumUser> mSelectedList;
    private ImageView ivDone;
    private TextView tvSkip;
    private LinearLayout llRecoGrid;

    private Handler mParentHandler = null;

    /**
     * Must be set before the fragment pauses, or no 1002 message is sent.
     */
    public void setParentHandler(Handler parentHandler) {
        mParentHandler = parentHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recommend_following, container, false);
        init(rootView);
        return rootView;
    }

    private void init(View rootView) {
        mPageName = "RecommendFollowingFragment";
        mRecommendlist = AppEngine.getInstance().getLoginInfoManager().getRecommendList();

        mSelectedList = new SparseArray<>();
        for(int i = 0; i < mRecommendlist.size(); i ++){
            mSelectedList.put(i, mRecommendlist.get(i).getUserInfo());
        }

        llRecoGrid = (LinearLayout)rootView.findViewById(R.id.llRecoGrid);
        mAdapter = new RecommandGridAdapter(this);
        mAdapter.setDataList(mRecommendlist);
        initGridView(mRecommendlist);

        ivDone = (ImageView) rootView.findViewById(R.id.ivDone);
        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "108", "Finish");
                MobclickAgent.onEvent(getContext(), "109", String.valueOf(mSelectedList.size()));
                followUser();
            }
        });

        tvSkip = (TextView) rootView.findViewById(R.id.tvSkip);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "108", "Skip");
                // Clearing the handler first means onFragmentPause sends no 1002 after a skip.
                mParentHandler = null;
                getBaseActivity().popFragment();
            }
        });
    }

    private void initGridView(List<RecommendStruct> list){
        int margin = getActivity().getResources().getDimensionPixelOffset(R.dimen.normal_padding);
        // Three items plus four margins fill the screen width. For example, 1080 px with a 30 px
        // margin gives (1080 - 120) / 3 = 320 px per item.
        int itemSize = (Utils.getScreenWidth() - 4 * margin) / 3;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.width = itemSize;
        lp.height = itemSize;
        lp.rightMargin = margin;
        lp.bottomMargin = margin;

        // three items per row
        LinearLayout llNewLine = new LinearLayout(getActivity());
        for(int i = 0; i < list.size(); i ++){
            // Attaches the full row and starts a new one before items 3, 6 and so on, giving three
            // items per row.
            if(i != 0 && i % 3 == 0){
                llRecoGrid.addView(llNewLine);
                llNewLine = new LinearLayout(getActivity());
            }

            // Item views come straight from the adapter's getView, with no list view in between.
            // Each click listener keeps its position.
            View v = mAdapter.getView(i, null, llNewLine);
            v.setOnClickListener(new OnUserClickListener(i));
            llNewLine.addView(v, lp);
        }

        // Attaches the last row, which may be partial, or empty when the list is empty.
        if(llNewLine.getParent() == null){
            llRecoGrid.addView(llNewLine);
        }
    }

    @Override
    public void handleHttpResponse(Message msg) {
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

        if (null != mParentHandler) {
            Message msg = mParentHandler.obtainMessage(1002);
            mParentHandler.sendMessage(msg);
        }
    }

    private void followUser() {
        // When the user is not logged in, nothing is sent and the screen stays open.
        if(LoginManager.getInstance().isLogin()){
            List<Integer> userIdList = new ArrayList<Integer>();
            for(int i = 0; i < mSelectedList.size(); i ++){
                StForumUser user = mSelectedList.valueAt(i);
                // Only users whose relation number is 4 or 2 are sent. Other selected users are
                // skipped.
                if(user.getRelations().getNumber() == 4 || user.getRelations().getNumber() == 2){
                    userIdList.add(user.getUserId());
                }
            }
            HttpHelper.followUserOrGame(AppEngine.getInstance().getCommonHandler(), CSProto.eBodyDimen.BODY_DIMEN_USER, userIdList);

            getBaseActivity().popFragment();
        }
    }

    private class OnUserClickListener implements View.OnClickListener{
        private int mPosition;

        public OnUserClickListener(int position){
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // SparseArray.get returns null for a missing key, and a missing key means the position
            // is not selected.
            StForumUser user = mSelectedList.get(mPosition);
            if(null != user){
                mSelectedList.delete(mPosition);
                v.findViewById(R.id.ivSelected).setVisibility(View.GONE);
            }
            else {
                mSelectedList.put(mPosition, mRecommendlist.get(mPosition).getUserInfo());
                v.findViewById(R.id.ivSelected).setVisibility(View.VISIBLE);
            }
        }
    }
}
