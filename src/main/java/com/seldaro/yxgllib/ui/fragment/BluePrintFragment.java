/*
 * Lists the posts of one forum block, whose id comes from the app config, in a MessagePage built
 * on the fragment_ask layout. Pages are numbered from 0. The reply's own page number decides
 * whether the list is replaced or extended, and together with the total page count it decides
 * whether more can load. mPosts holds every post shown and is handed whole to BBSAdapter after
 * each page.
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
import com.seldaro.yxgllib.ui.adapter.BBSAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The blueprints page of the older lscs shell's social tab: the posts of the build's blueprint
 * block (getBluePrintBlockId), a page at a time (47, pages from 0); a tap opens the post.
 */
public class BluePrintFragment extends BaseFragment implements MessagePage.MessagePageDataSource {
	private MessagePage mMessagePage;
	private BBSAdapter mAdapter;
	private final List<CSProto.StForumArticle> mPosts = new ArrayList<CSProto.StForumArticle>();
	/**
	 * The page number of the last successful reply, not of the request.
	 */
	private int mPageNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_ask, container, false);
		mMessagePage = (MessagePage) mRoot.findViewById(R.id.messagepage);
		mAdapter = new BBSAdapter(getContext());
		mMessagePage.setAdapter(mAdapter);
		mMessagePage.setDataSource(this);
		mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
			@Override
			public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
				int pos = position - mMessagePage.getHeaderViewsCount();
				if (pos >= 0 && pos < mAdapter.getCount())
					IntentForwardUtils.gotoCommunityDetailActivity(getContext(), mAdapter.getItem(pos).getArticleId());
			}
		});
		mMessagePage.performRefresh();
		applySkin();
		return mRoot;
	}

	private void load(int pageNum) {
		HttpHelper.getArticlesListByBlockId(mHandler, 0, AppEngine.getInstance().getAppConfig().getBluePrintBlockId(), pageNum);
	}

	@Override
	public boolean doRefresh() {
		load(0);
		return true;
	}

	@Override
	public boolean doLoadMore() {
		// Asks for the page after the one the last reply carried.
		load(mPageNum + 1);
		return true;
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		if (msg.arg1 != 47)
			return;
		CSProto.GetArticleListSC sc = checkNetworkMsg(msg) ? (CSProto.GetArticleListSC) msg.obj : null;
		if (sc == null || sc.getRet() != CSProto.eCommRet.Succ) {
			// mPageNum stays as it was, so the next load asks for the same page again.
			mMessagePage.completeRefresh(true, false);
			return;
		}
		mPageNum = sc.getPageNum();
		// Page 0 starts the list again.
		if (sc.getPageNum() == 0)
			mPosts.clear();
		mPosts.addAll(sc.getArticlesList());
		mAdapter.setDataList(mPosts);
		// With 3 pages in total, page 1 gives 2 < 3, so more can load; page 2 gives 3 < 3, which
		// is false, so loading stops.
		mMessagePage.completeRefresh(sc.getPageNum() + 1 < sc.getTotalPageNum(), true);
	}
}
