/*
 * Shows the user's followed games as pages of a view pager with a tab indicator above it, where
 * each page is a PluginView built for one game. refresh() fetches the followed list from the
 * family data manager and trims it to MAX_HOME_GAME entries. setDataList then resets the per-page
 * status list and tells the adapter to rebuild. The inner adapter reads mDataList and
 * mPageStatusList, both owned by the outer view, so they must stay the same size. Reselecting any
 * tab except the first pins that game on a worker thread, then refreshes the pager and shows a
 * toast on the UI thread. setActivity must be called before pages are built or a tab is
 * reselected, since both use mActivity.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.GameDetailInfoManager;
import com.seldaro.yxgllib.data.PluginInfoDataManager;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeZqPager extends LinearLayout implements
		HomeZqPageIndicator.OnTabReselectedListener {

	/**
	 * Caps how many followed games become pages; with a value of 1, a list of 3 games is cut by
	 * subList(0, 1) to a single page.
	 */
	public static final int MAX_HOME_GAME = 1;

	private HomeZqPageIndicator mIndicator;
	private LayoutInflater mInflater = null;
	private MainPager mViewpager;
	private HomeZqPagerAdapter mAdapter;
	private List<CSProto.GameMiniInfo> mDataList;
	private PluginView mPluginView;
	private BaseActivity mActivity = null;
	private PluginInfoDataManager.PluginStatusListener mPluginStatusListener = null;

	private static final int HOME_MAX_SHOW_ITEM = 7;

	/**
	 * Holds one entry per page in mDataList: POSITION_NONE right after a data change, then -1 once
	 * the adapter has reported that page; getItemPosition reads it.
	 */
	private List<Integer> mPageStatusList;

	public HomeZqPager(Context context) {
		super(context);
		init();
	}

	public HomeZqPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Acts only on the PluginView most recently built by genItemView, since each new page replaces
	 * mPluginView.
	 */
	public void clean() {
		this.mPluginView.clean();
	}

	private void init() {
		mInflater = LayoutInflater.from(getContext());
		mDataList = new ArrayList<CSProto.GameMiniInfo>();
		mPageStatusList = new ArrayList<Integer>();
		setOrientation(VERTICAL);
		mInflater.inflate(R.layout.home_zq_pager, this);

		mViewpager = (MainPager) findViewById(R.id.viewpager);
		mAdapter = new HomeZqPagerAdapter(getContext());
		mViewpager.setAdapter(mAdapter);

		mIndicator = (HomeZqPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewpager);
		mIndicator.setOnTabReselectedListener(this);

		// Sets the pager's height in pixels to the shared plugin view height, overriding whatever
		// height the layout file declares.
		int height = CommonUtils.getPluginViewHeight(getContext());
		mViewpager.getLayoutParams().height = height;
	}

	public void setActivity(BaseActivity activity) {
		mActivity = activity;
	}

	public void refresh() {
		List<CSProto.GameMiniInfo> list = AppEngine.getInstance()
				.getFamilyDataManager().getFollowedFamilies(true, true);
		refresh(list);
	}

	/**
	 * Lists longer than MAX_HOME_GAME become a subList view of their head; shorter lists pass
	 * through as they are.
	 */
	public void refresh(List<CSProto.GameMiniInfo> list) {
		setDataList(list.size() > MAX_HOME_GAME ? list.subList(0,
				MAX_HOME_GAME) : list);
	}

	private void setDataList(List<CSProto.GameMiniInfo> list) {
		if (list != null) {
			mDataList = list;
			// The status list is rebuilt to the new size so that every page reports POSITION_NONE
			// once. This makes the pager destroy and re-create its pages instead of keeping the
			// old ones.
			mPageStatusList.clear();
			for (CSProto.GameMiniInfo item : mDataList) {
				mPageStatusList.add(PagerAdapter.POSITION_NONE);
			}
			mAdapter.notifyDataSetChanged();
			mIndicator.setCurrentItem(0);
		}
	}

	/**
	 * Object the adapter returns for each page. It pairs the page's view with the index it was
	 * built for, so isViewFromObject and getItemPosition can work from it.
	 */
	public class PageInfo {
		View page;
		int position;

		public PageInfo(View page, int position) {
			super();
			this.page = page;
			this.position = position;
		}
	}

	public class HomeZqPagerAdapter extends PagerAdapter {

		private LayoutInflater mInflater;

		public HomeZqPagerAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return ((PageInfo) object).page == view;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mDataList.get(position).getName();
		}

		@Override
		public PageInfo instantiateItem(ViewGroup container, int position) {
			View view = genItemView(container, position);
			container.addView(view);

			PageInfo info = new PageInfo(view, position);

			return info;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(((PageInfo) object).page);
		}

		/**
		 * The first query for a page after setDataList returns POSITION_NONE and flips that slot
		 * to -1, which is PagerAdapter.POSITION_UNCHANGED, so later queries keep the page. An
		 * index beyond the status list, such as page 2 when only one game remains, also gets
		 * POSITION_NONE and is removed.
		 */
		@Override
		public int getItemPosition(Object object) {
			int position = ((PageInfo) object).position;

			Integer type = POSITION_NONE;

			if (mPageStatusList.size() > position) {
				type = mPageStatusList.get(position);
				if (type == POSITION_NONE) {
					mPageStatusList.set(position, -1);
				}
			}

			return type;
		}

		/**
		 * The cached game group items and plugin infos are passed on only when the first cached
		 * group item has this page's game id. Otherwise the PluginView gets null for both and
		 * receives only the game's ids and name.
		 */
		private View genItemView(ViewGroup container, int position) {
			CSProto.GameMiniInfo gameInfo = mDataList.get(position);
			mPluginView = new PluginView(getContext());

			if (null != GameDetailInfoManager.getInstance()
					.getGameGroupItems()
					&& 0 != GameDetailInfoManager.getInstance()
							.getGameGroupItems().size()) {

				if (gameInfo.getGameId() == (GameDetailInfoManager
						.getInstance().getGameGroupItems().get(0).getGameId())) {
					mPluginView.setData(
							GameDetailInfoManager.getInstance()
									.getGameGroupItems(), GameDetailInfoManager
									.getInstance().getGamePluginInfos(),
							mActivity, true, true, gameInfo.getGameId(),
							gameInfo.getYsxGameId(), gameInfo.getName());
				} else {

					mPluginView.setData(null, null, mActivity, true, true,
							gameInfo.getGameId(), gameInfo.getYsxGameId(),
							gameInfo.getName());
				}

			} else {
				mPluginView.setData(null, null, mActivity, true, true,
						gameInfo.getGameId(), gameInfo.getYsxGameId(),
						gameInfo.getName());

			}
			return mPluginView;
		}
	}

	/**
	 * Tab 0 is ignored. For any other tab, building the message, the pin call and the list reload
	 * run on the thread pool, and the view work is posted back to this view's thread.
	 */
	@Override
	public void onTabReselected(final int position) {
		if (0 != position) {
			AppThreadPoolService.getInstance().execute(new Runnable() {
				public void run() {
					final int gameId = mDataList.get(position).getGameId();
					final String msg = mDataList.get(position).getName()
							+ mActivity.getString(R.string.top_succ);
					AppEngine.getInstance().getFamilyDataManager()
							.setFamilyTop(gameId);
					final List<CSProto.GameMiniInfo> allList = AppEngine.getInstance()
							.getFamilyDataManager()
							.getFollowedFamilies(true, true);
					post(new Runnable() {

						@Override
						public void run() {
							// refresh runs before the dispatch and the toast, so the pager already
							// shows the reordered list when they happen.
							refresh(allList);
							Message m = AppEngine
									.getInstance()
									.getEventDispatcher()
									.obtainMessage(1023);
							AppEngine.getInstance().getEventDispatcher()
									.dispatchMessage(m);
							Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT)
									.show();
						}

					});
				}
			});
		}
	}
}
