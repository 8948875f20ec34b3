/*
 * Lists the articles of one group, taken from the intent, in a MessagePage that pulls to refresh
 * and loads more at the end. The page calls doRefresh and doLoadMore, which ask for a page by
 * number. handleHttpResponse turns each reply's topics into feed items for FeedListAdapter and
 * then tells the page whether more can follow. mAskedPage holds the page in flight, and mPageNum
 * moves to it only on success.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.FeedListAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles of one group of the game's special area (extras "groupId" and "title"), a page at
 * a time (3); tapping one opens it.
 */
public class ArticleListActivity extends NewBaseActivity implements MessagePage.MessagePageDataSource {
	private MessagePage mMessagePage;
	private FeedListAdapter mAdapter;
	private int mGroupId;
	/** The last page shown, and the page asked for. */
	private int mPageNum;
	private int mAskedPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_list_page);
		setConvertView(R.id.article_list_root);
		mGroupId = getIntent().getIntExtra("groupId", 0);
		((TextView) findViewById(R.id.tvArticleListTitle)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new FeedListAdapter(this, false);
		mMessagePage = (MessagePage) findViewById(R.id.article_list_messagepage);
		mMessagePage.setAdapter(mAdapter);
		mMessagePage.setDataSource(this);
		mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
			@Override
			public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position counts the list's header views, so they are taken off before the
				// adapter is read.
				CSProto.FeedItem item = mAdapter.getItem(position - mMessagePage.getHeaderViewsCount());
				if (item != null)
					IntentForwardUtils.gotoArticleDetailActivity(getContext(), item.getTopic().getTid(), false);
			}
		});
		applySkin();
		mMessagePage.performRefresh();
	}

	@Override
	public boolean doRefresh() {
		// A refresh always asks for page 1.
		mAskedPage = 1;
		HttpHelper.getOrdinaryList(mHandler, mGroupId, mAskedPage, false);
		return true;
	}

	@Override
	public boolean doLoadMore() {
		// Asks for the page after the last one shown.
		mAskedPage = mPageNum + 1;
		HttpHelper.getOrdinaryList(mHandler, mGroupId, mAskedPage, false);
		return true;
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		if (msg.arg1 != 3)
			return;
		// A failed reply leaves sc null, and is handled like an unsuccessful one.
		CSProto.OrdinaryListSC sc = checkNetworkMsg(msg) ? (CSProto.OrdinaryListSC) msg.obj : null;
		if (sc == null || sc.getRet() != CSProto.eCommRet.Succ) {
			// Stops the spinner but keeps loading more allowed. mPageNum stays as it was: after
			// page 2 is shown, a failed load asks for page 3 again next time.
			mMessagePage.completeRefresh(true, false);
			return;
		}
		List<CSProto.FeedItem> items = new ArrayList<CSProto.FeedItem>();
		for (CSProto.TopicItem topic : sc.getItemsList())
			items.add(CSProto.FeedItem.newBuilder().setType(CSProto.eBodyType.BODY_TYPE_COMMUNITY).setTopic(topic).build());
		mPageNum = mAskedPage;
		// Page 1 replaces the list; later pages are added to it.
		mAdapter.addDataList(items, mPageNum == 1, null);
		// A full page of at least HttpHelper.PAGE_SIZE items means another may follow; a shorter
		// page ends loading more.
		mMessagePage.completeRefresh(items.size() >= HttpHelper.PAGE_SIZE, true);
	}
}
