/*
 * Shows one guardian ranking list for an anchor, either the week list or the total list, inside a
 * pull-to-refresh MessagePage. This fragment is the page's data source: doRefresh sends the week
 * or total request for mAnchorId with mHandler. handleHttpResponse parses the JSON reply with Gson
 * into a GuardianStarResult, passes its rows to the adapter and ends the refresh. Load-more is
 * turned down, so the list holds only what a refresh returns.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.ui.adapter.AnchorGuardianStarListAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.ixsatro.gameshow.http.rs.GuardianStarResult;

import java.util.List;

public class AnchorGuardianStarListFragment extends BaseFragment implements MessagePage.MessagePageDataSource {
	private MessagePage mMessage;
	private AnchorGuardianStarListAdapter mAdapter;
	/**
	 * True when no arguments were set; once arguments exist, a missing KEY_IS_WEEK reads as false.
	 */
	private boolean mIsWeekList = true;
	private int mAnchorId = 0;
	public static final String KEY_IS_WEEK = "key_is_week";
	public static final String KEY_ANCHOR_ID = "key_anchor_id";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.anchor_guardian_star_list_layout, container, false);
		init(mRoot);
		return mRoot;
	}
	
	private void init(View parentView){
		initArgument();
		mMessage = (MessagePage) parentView.findViewById(R.id.starList);
		mMessage.setDataSource(this);
		mAdapter = new AnchorGuardianStarListAdapter(getContext());
		mMessage.setAdapter(mAdapter);
		// The first load starts as soon as the views are bound, using the arguments read in
		// initArgument.
		mMessage.performRefresh();
		mMessage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
	
	private void initArgument() {
		if(getArguments() != null){
			mIsWeekList = getArguments().getBoolean(KEY_IS_WEEK);
			mAnchorId = getArguments().getInt(KEY_ANCHOR_ID);
		}
		
	}

	@Override
	public void handleHttpResponse(Message msg) {
		if(checkNetworkMsg(msg)){
			String resultJson = (String) msg.obj;
			Gson mGson = new Gson();
			// week list response
			if(msg.arg1 == 100039){
				GuardianStarResult mStarResult = mGson.fromJson(resultJson, GuardianStarResult.class);
				if(mStarResult!=null&&mStarResult.isSuccess()){
					mAdapter.setDatList((List) mStarResult.getResult_data(), true);
					mMessage.completeRefresh(false, true);
				}else{
					mMessage.completeRefresh(true, false);
				}
			// total list response
			}else if(msg.arg1 == 100040){
				GuardianStarResult mStarResult = mGson.fromJson(resultJson, GuardianStarResult.class);
				if(mStarResult!=null&&mStarResult.isSuccess()){
					mAdapter.setDatList((List) mStarResult.getResult_data(), true);
					mMessage.completeRefresh(false, true);
				}else{
					mMessage.completeRefresh(true, false);
				}
			}
		}else{
			// A failed network check ends the refresh with the same flags as a failed parse and
			// shows the network_erro text.
			mMessage.completeRefresh(true, false);
			Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean doLoadMore() {
		return false;
	}

	@Override
	public boolean doRefresh() {
		if(mIsWeekList){
			HttpHelper.getAnchorGuardianStarWeekList(mHandler, getContext(), String.valueOf(mAnchorId));
		}else{
			HttpHelper.getAnchorGuardianStarTotalList(mHandler, getContext(), String.valueOf(mAnchorId));
		}
		return true;
	}

}
