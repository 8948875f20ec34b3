/*
 * Shows a paged feed of the newest questions in a MessagePage, either for the game set in the app
 * config or for the user's followed games. Paging uses marks, not numbers: each successful reply
 * stores its top and bottom PagingParam, and doLoadMore sends them back to get what follows. A
 * refresh starts without marks and replaces the list. A broadcast with what 3 makes the page
 * refresh itself.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.adapter.AskFeedAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The question page of a tab: the newest questions of the build's game (the custom build) or of
 * the followed games, paged; a tap opens the question.
 */
public class AskFragment extends BaseFragment implements MessagePage.MessagePageDataSource {

	private MessagePage mMessagePage;
	private AskFeedAdapter mAdapter;
	/**
	 * Marks from the last successful reply; null until one arrives.
	 */
	private CSProto.PagingParam mTop;
	private CSProto.PagingParam mBottom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_ask, container, false);
		mMessagePage = (MessagePage) mRoot.findViewById(R.id.messagepage);
		mAdapter = new AskFeedAdapter(getContext());
		mMessagePage.setAdapter(mAdapter);
		mMessagePage.setDataSource(this);
		mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
			@Override
			public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header views are taken off, and the result is checked against the adapter's
				// range before it is used.
				int pos = position - mMessagePage.getHeaderViewsCount();
				if (pos >= 0 && pos < mAdapter.getCount())
					IntentForwardUtils.gotoAskDetail(getContext(), mAdapter.getItem(pos).getQid(), false);
			}
		});
		mMessagePage.performRefresh();
		applySkin();
		return mRoot;
	}

	private List<Integer> getGameIds() {
		// In that configuration the list holds one id, the configured game's; otherwise it holds
		// the followed families' ids.
		if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
			List<Integer> ids = new ArrayList<Integer>();
			ids.add(AppEngine.getInstance().getAppConfig().getGameID());
			return ids;
		}
		return AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs();
	}

	@Override
	public boolean doRefresh() {
		// SLIDE_DOWN without marks asks for the newest page.
		HttpHelper.getAskFeedList(mHandler, CSProto.eScreeningMode.SCREENING_MODE_NEWEST, getGameIds(),
				CSProto.eSlide.SLIDE_DOWN, null, null);
		return true;
	}

	@Override
	public boolean doLoadMore() {
		HttpHelper.getAskFeedList(mHandler, CSProto.eScreeningMode.SCREENING_MODE_NEWEST, getGameIds(),
				CSProto.eSlide.SLIDE_UP, mTop, mBottom);
		return true;
	}

	@Override
	public void handleBroadcast(Message msg) {
		// 3: the followed games changed
		if (msg.what == 3 && mMessagePage != null)
			mMessagePage.setRefreshing();
	}

	@Override
	public void handleHttpResponse(Message msg) {
		if (!checkNetworkMsg(msg)) {
			// Any failed reply ends the spinner, whatever request it answers.
			mMessagePage.completeRefresh(true, false);
			return;
		}
		if (msg.arg1 == 1206) {
			CSProto.QuoraGetQuestionListSC sc = (CSProto.QuoraGetQuestionListSC) msg.obj;
			if (sc != null && sc.getRet() == CSProto.eCommRet.Succ) {
				// A SLIDE_DOWN reply replaces the list, and a SLIDE_UP reply adds to it.
				mAdapter.setData(sc.getItemsList(), sc.getSlide() == CSProto.eSlide.SLIDE_DOWN);
				mTop = sc.getTop();
				mBottom = sc.getBottom();
				// An empty page ends loading more; any items keep it on.
				mMessagePage.completeRefresh(sc.getItemsCount() > 0, true);
			} else {
				mMessagePage.completeRefresh(true, false);
			}
		}
	}
}
