/*
 * Wraps a PullToRefreshListView with a paging footer, and stacks a centred progress bar and an
 * empty view over it in a FrameLayout. mLoading and mHasMore are shared by the refresh, load-more
 * and scroll paths. A request sets mLoading, and completeRefresh clears it and stores whether a
 * next page exists; together they gate later load-more calls. A refresh does nothing until
 * setDataSource has been called, and the empty view also needs the data source.
 */
package com.seldaro.yxgllib.ui.widget.msglist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.widget.PaginationListItem;

/**
 * The paged list of most screens: a pull-to-refresh list. A refresh asks the data source for the
 * first page; scrolling to the end (or pulling up) asks it for the next one, until
 * completeRefresh says there is no more. The screen answers each request with completeRefresh.
 */
public class MessagePage extends FrameLayout implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AbsListView.OnScrollListener {

	public interface MessagePageDataSource {
		/** Starts loading the first page; false if nothing was started. */
		boolean doRefresh();

		/** Starts loading the next page; false if there is none. */
		boolean doLoadMore();
	}

	public interface OnListViewItemClickListener {
		void onListViewItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	public interface OnListItemLongClickLisnter {
		void onItemLongClick(AdapterView<?> parent, View view, int position, long id);
	}

	public interface MessagePageOnScrollListener {
		void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);

		void onScrollStateChanged(int scrollState);
	}

	private final PullToRefreshListView mPullList;
	private final ListView mList;
	private final PaginationListItem mFooter;
	private final ProgressBar mLoadingView;
	private final LinearLayout mEmptyView;
	private final ImageView mEmptyIcon;
	private final TextView mEmptyText;
	private ListAdapter mAdapter;
	private MessagePageDataSource mDataSource;
	private MessagePageOnScrollListener mScrollListener;
	/**
	 * True from the moment a request starts until completeRefresh, or a refused load-more, ends
	 * it. It blocks a second load-more meanwhile.
	 */
	private boolean mLoading;
	/**
	 * Starts false, so no page beyond the first is asked for until completeRefresh reports
	 * hasMore.
	 */
	private boolean mHasMore;
	private boolean mUseEmptyView = true;
	private boolean mEmptyViewEnable = true;
	private boolean mLoadingViewEnable = true;

	public MessagePage(Context context) {
		this(context, null);
	}

	public MessagePage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPullList = new PullToRefreshListView(context);
		mList = mPullList.getRefreshableView();
		mFooter = new PaginationListItem(context);
		// The footer is added as not selectable, so item clicks never reach the listener for it.
		// It still counts in onScroll's totalItemCount.
		mList.addFooterView(mFooter, null, false);
		mPullList.setOnRefreshListener(this);
		mPullList.setOnScrollListener(this);
		addView(mPullList);

		mLoadingView = new ProgressBar(context);
		mLoadingView.setVisibility(GONE);
		addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		mEmptyView = new LinearLayout(context);
		mEmptyView.setOrientation(LinearLayout.VERTICAL);
		mEmptyView.setGravity(Gravity.CENTER);
		mEmptyIcon = new ImageView(context);
		mEmptyText = new TextView(context);
		mEmptyText.setText(R.string.msg_page_empty);
		mEmptyView.addView(mEmptyIcon);
		mEmptyView.addView(mEmptyText);
		mEmptyView.setVisibility(GONE);
		addView(mEmptyView);
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		mList.setAdapter(adapter);
	}

	public void setDataSource(MessagePageDataSource dataSource) {
		mDataSource = dataSource;
	}

	public void addHeaderView(View header) {
		mList.addHeaderView(header);
	}

	public int getHeaderViewsCount() {
		return mList.getHeaderViewsCount();
	}

	public void setRefreshMode(PullToRefreshBase.Mode mode) {
		mPullList.setMode(mode);
	}

	public void setSelecton(int position) {
		mList.setSelection(position);
	}

	public void setOnListViewItemClickListener(final OnListViewItemClickListener listener) {
		mList.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onListViewItemClick(parent, view, position, id);
			}
		});
	}

	public void setOnListItemLongClickListner(final OnListItemLongClickLisnter listener) {
		mList.setOnItemLongClickListener(listener == null ? null : new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemLongClick(parent, view, position, id);
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	public void setOnSrcollListener(MessagePageOnScrollListener listener) {
		mScrollListener = listener;
	}

	public void setUseEmptyView(boolean use) {
		mUseEmptyView = use;
		updateEmptyView();
	}

	public void setEmptyViewEnable(boolean enable) {
		mEmptyViewEnable = enable;
		updateEmptyView();
	}

	public void setLoadingViewEnable(boolean enable) {
		mLoadingViewEnable = enable;
		// Disabling hides a loading view that is already shown. Enabling shows nothing until the
		// next performRefresh.
		if (!enable) {
			mLoadingView.setVisibility(GONE);
		}
	}

	public void setEmptyIcon(int resId) {
		mEmptyIcon.setImageResource(resId);
	}

	public void setEmptyMsg(int resId) {
		mEmptyText.setText(resId);
	}

	/** Loads the first page, with the loading view in the middle while the list is empty. */
	public void performRefresh() {
		// Only an empty list gets the centred spinner; a list with rows keeps them visible while
		// the first page reloads.
		if (mLoadingViewEnable && isEmpty()) {
			mLoadingView.setVisibility(VISIBLE);
		}
		refresh();
	}

	/** Loads the first page, with the pull-down header showing. */
	public void setRefreshing() {
		// The header is set refreshing before the request starts, so the pull-down indicator shows
		// during the load.
		mPullList.setRefreshing();
		refresh();
	}

	/**
	 * Ends the request in progress. hasMore: the server has a next page; success: the request got
	 * an answer.
	 */
	public void completeRefresh(boolean hasMore, boolean success) {
		mLoading = false;
		mHasMore = hasMore;
		mPullList.onRefreshComplete();
		mLoadingView.setVisibility(GONE);
		// An empty list keeps the footer idle rather than "no more", leaving the empty view to
		// speak. With hasMore false, 20 rows show "no more", while 0 rows leave the footer idle.
		mFooter.setState(hasMore || isEmpty() ? PaginationListItem.STATE_IDLE : PaginationListItem.STATE_NO_MORE);
		updateEmptyView();
	}

	public void showNoMoreDateInFoot() {
		mFooter.setState(PaginationListItem.STATE_NO_MORE);
	}

	public void deleteNoMoreDateFoot() {
		mFooter.setState(PaginationListItem.STATE_IDLE);
	}

	private void refresh() {
		if (mDataSource == null) {
			return;
		}
		mLoading = true;
		mEmptyView.setVisibility(GONE);
		// If the source starts nothing, the request ends at once with success false and the last
		// known hasMore kept, so the header and spinner are taken down.
		if (!mDataSource.doRefresh()) {
			completeRefresh(mHasMore, false);
		}
	}

	private void loadMore() {
		// A refused pull-up is still closed with onRefreshComplete, so the indicator returns to
		// rest.
		if (mLoading || !mHasMore || mDataSource == null) {
			mPullList.onRefreshComplete();
			return;
		}
		mLoading = true;
		mFooter.setState(PaginationListItem.STATE_LOADING);
		if (!mDataSource.doLoadMore()) {
			// The source reported no next page, so load-more stays off until a later
			// completeRefresh sets hasMore again.
			mLoading = false;
			mHasMore = false;
			mFooter.setState(PaginationListItem.STATE_IDLE);
			mPullList.onRefreshComplete();
		}
	}

	private boolean isEmpty() {
		// A null adapter counts as empty, so a refresh made before setAdapter shows the spinner.
		return mAdapter == null || mAdapter.getCount() == 0;
	}

	private void updateEmptyView() {
		// Hidden while a request runs and while no data source is set, so a page that never loads
		// shows no "empty" text.
		boolean show = mUseEmptyView && mEmptyViewEnable && !mLoading && mDataSource != null && isEmpty();
		mEmptyView.setVisibility(show ? VISIBLE : GONE);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// the footer row is in sight: the list is at its end
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !mLoading && mHasMore) {
			// totalItemCount counts the headers and the footer. With 10 rows and the footer it is
			// 11, so first visible 5 with 6 in sight reaches 11, the end. The mLoading and
			// mHasMore checks keep repeated scroll events from asking twice or asking past the
			// last page.
			loadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(scrollState);
		}
	}
}
