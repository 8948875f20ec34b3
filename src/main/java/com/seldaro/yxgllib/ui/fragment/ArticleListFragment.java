/*
 * Works like ArticleListActivity, but as a fragment without a title bar, and it can switch between
 * all of a group's articles and only its good ones. The group comes from the arguments.
 * MessagePage drives doRefresh and doLoadMore, and handleHttpResponse adds each page's topics to
 * FeedListAdapter and says whether more can follow. The good-mode flag goes with every request, so
 * switching it starts again from page 1.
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
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.adapter.FeedListAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ArticleListActivity as a page of a pager: the articles of one group (argument "groupId"), a page
 * at a time (3), all of them or the good ones only; tapping one opens it.
 */
public class ArticleListFragment extends BaseFragment implements MessagePage.MessagePageDataSource {
	private MessagePage mMessagePage;
	private FeedListAdapter mAdapter;
	private int mGroupId;
	private boolean mIsGoodMode;
	/** The last page shown, and the page asked for. */
	private int mPageNum;
	private int mAskedPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.article_list_page, container, false);
		// The title bar of the layout shared with ArticleListActivity is hidden.
		mRoot.findViewById(R.id.article_list_title_bar).setVisibility(View.GONE);
		// Without arguments the group is 0.
		mGroupId = getArguments() != null ? getArguments().getInt("groupId") : 0;
		mAdapter = new FeedListAdapter(getActivity(), false);
		mMessagePage = (MessagePage) mRoot.findViewById(R.id.article_list_messagepage);
		mMessagePage.setAdapter(mAdapter);
		mMessagePage.setDataSource(this);
		mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
			@Override
			public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header views are counted in the position, so they are taken off first.
				CSProto.FeedItem item = mAdapter.getItem(position - mMessagePage.getHeaderViewsCount());
				if (item != null)
					IntentForwardUtils.gotoArticleDetailActivity(getActivity(), item.getTopic().getTid(), false);
			}
		});
		applySkin();
		mMessagePage.performRefresh();
		return mRoot;
	}

	public boolean isGoodMode() {
		return mIsGoodMode;
	}

	/** Switches between all the group's articles and its good ones, from the first page. */
	public void setIsGoodMode(boolean isGoodMode) {
		mIsGoodMode = isGoodMode;
		// Before the view exists, only the flag is stored; the first refresh in onCreateView then
		// uses it.
		if (mMessagePage != null)
			mMessagePage.performRefresh();
	}

	@Override
	public boolean doRefresh() {
		mAskedPage = 1;
		HttpHelper.getOrdinaryList(mHandler, mGroupId, mAskedPage, mIsGoodMode);
		return true;
	}

	@Override
	public boolean doLoadMore() {
		// Asks for the page after the last one shown, in the current mode.
		mAskedPage = mPageNum + 1;
		HttpHelper.getOrdinaryList(mHandler, mGroupId, mAskedPage, mIsGoodMode);
		return true;
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		if (msg.arg1 != 3)
			return;
		CSProto.OrdinaryListSC sc = checkNetworkMsg(msg) ? (CSProto.OrdinaryListSC) msg.obj : null;
		if (sc == null || sc.getRet() != CSProto.eCommRet.Succ) {
			// mPageNum stays as it was, so the next load asks for the same page again.
			mMessagePage.completeRefresh(true, false);
			return;
		}
		List<CSProto.FeedItem> items = new ArrayList<CSProto.FeedItem>();
		for (CSProto.TopicItem topic : sc.getItemsList())
			items.add(CSProto.FeedItem.newBuilder().setType(CSProto.eBodyType.BODY_TYPE_COMMUNITY).setTopic(topic).build());
		mPageNum = mAskedPage;
		// Page 1 replaces the list; later pages are added to it.
		mAdapter.addDataList(items, mPageNum == 1, null);
		// A page of at least HttpHelper.PAGE_SIZE items keeps loading more on; a shorter page ends
		// it.
		mMessagePage.completeRefresh(items.size() >= HttpHelper.PAGE_SIZE, true);
	}
}
