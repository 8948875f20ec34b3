/*
 * Runs a three-page pager whose pages are a CommunityTopicListFragment, an AskFragment and a
 * BluePrintFragment, with a HomePageIndicator kept in step with it. onCreateView registers for UI
 * event 1009 and onDestroyView removes the listener, so badge updates arrive only while the view
 * exists. Page selection, tab clicks and event 1009 share the cached original count and the scroll
 * flag. Together they decide when the first page's list is refreshed and which analytics events
 * are logged. Broadcasts are passed on to every child fragment and can also switch the page.
 */
package com.seldaro.lscs.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.seldaro.lscs.R;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.manager.UpdateBadgeManager;
import com.seldaro.yxgllib.ui.adapter.FragmentPagerAdapter;
import com.seldaro.yxgllib.ui.fragment.AskFragment;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.ui.fragment.BluePrintFragment;
import com.seldaro.yxgllib.ui.fragment.CommunityTopicListFragment;
import com.seldaro.yxgllib.ui.widget.HomePageIndicator;
import com.seldaro.yxgllib.ui.widget.ITOAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;

public class LSCSSocialFragment extends BaseFragment implements UIEventListener {

	/**
	 * Static, so every instance shares it and the last init() to run wins; onDestroyView nulls it
	 * only while it still belongs to the view being destroyed.
	 */
	private static HomePageIndicator mTabInDicator;
	private FragmentPagerAdapter mAdapter;
	private String[] homeTitle;
	private static final int PAGE_ORIGINAL = 0;
	private static final int PAGE_ASK = 1;
	private static final int PAGE_BLUEPRINT = 2;
	private static final int PAGE_COUNT = 3;
	/**
	 * Shared across instances like the indicator, and cleared under the same identity check in
	 * onDestroyView.
	 */
	public static ViewPager mViewPager;
	/**
	 * Unread original count cached from the last 1009 event; a positive value makes the next
	 * selection of page 0 refresh that list once, after which it is reset to 0.
	 */
	private int mOrignalNum;
	/**
	 * False only between a tab click and the page selection it causes, so onPageSelected can tell
	 * a tap from a swipe.
	 */
	private boolean mScrollFlag=true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		registerEvent();
		mRoot = inflater.inflate(R.layout.social_home_page, container, false);
		init();
		applySkin();
		return mRoot;
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
			case 1009:
				// Caches the badge manager's count and shows the indicator badge whenever that
				// count is above zero.
				mOrignalNum = UpdateBadgeManager.getInstance().getNewOriginalCount();
				mTabInDicator.setOneBageShow(UpdateBadgeManager.getInstance().getNewOriginalCount() > 0);
				break;
			default:
				break;
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// Returning null means this fragment supplies no custom transition animation.
		return null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unRegisterEvent();
		// Compares identity with this instance's own views, so a newer instance whose init()
		// already replaced the static fields keeps its references.
		if (mRoot != null && mViewPager == mRoot.findViewById(R.id.home_view_pager)) {
			mViewPager = null;
		}
		if (mRoot != null && mTabInDicator == mRoot.findViewById(R.id.pagerindicator)) {
			mTabInDicator = null;
		}
	}

	private void registerEvent() {
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1009, this);
	}

	private void unRegisterEvent() {
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1009, this);

	}

	private void init() {
		mViewPager = (ViewPager) mRoot.findViewById(R.id.home_view_pager);
		// The adapter creates its three child fragments up front, so getItem hands back the same
		// instance for a position every time.
		mAdapter = new NewHomeFragmentAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);

		homeTitle = getResources().getStringArray(R.array.dzb_home_categry);

		mTabInDicator = (HomePageIndicator) mRoot
				.findViewById(R.id.pagerindicator);
		mTabInDicator.setTitle(homeTitle);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int postion) {

				mTabInDicator.setFocus(postion);
				switch (postion) {
					case 0:
						MobclickAgent.onEvent(getContext(), "184", "original");
						// Logs the scroll event only for swipes, because a tab click sets
						// mScrollFlag to false before it changes the page.
						if(mScrollFlag){
							MobclickAgent.onEvent(getContext(), "185", "scroll");
						}
						// Originals are marked read on every visit, but the list refreshes only
						// when the cached count is positive: a count of 3 triggers one
						// setRefreshing and resets the count to 0, so a later return does not
						// refresh again.
						UpdateBadgeManager.getInstance().onOriginalRead();
						// 刷新原创
						if (mOrignalNum > 0) {
							CommunityTopicListFragment orignalFragment = (CommunityTopicListFragment) mAdapter
									.getItem(postion);
							orignalFragment.setRefreshing();
							mOrignalNum = 0;
						}

						break;
					case 1:
						MobclickAgent.onEvent(getContext(), "184", "ask");

						break;
					case 2:
						MobclickAgent.onEvent(getContext(), "184", "picture");
						break;
					default:
						break;
				}
				// Reset after every selection so the next swipe is again counted as a scroll.
				mScrollFlag = true;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		mTabInDicator
				.setOnItemClicklinstener(new HomePageIndicator.OnIndictorItemClick() {
					@Override
					public void onItemClick(int postion) {
						// Cleared before setCurrentItem so that the onPageSelected call this click
						// causes skips the scroll event.
						mScrollFlag = false;
						if (postion == 0) {
							MobclickAgent.onEvent(getContext(), "184", "original");
							MobclickAgent.onEvent(getContext(), "185", "click");
							// The first-use dialog appears on each click of tab 0 until its button
							// is pressed, which stores the setting as false.
							if (AppEngine.getInstance().getSettings().isFristUseOrginal()) {
								final ITOAlertDialog dialog = new ITOAlertDialog(getBaseActivity());
								dialog.setTitle(R.string.frist_use_circle_title);
								dialog.setMessage(R.string.frist_use_origal);
								dialog.setPositiveButton(R.string.frist_use_ok_msg,
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
												AppEngine.getInstance().getSettings()
														.setFristUseOrginal(false);
											}
										});
								dialog.show();

							}
						} else if (postion == 1) {
							MobclickAgent.onEvent(getContext(), "184", "ask");
						} else if (postion == 2) {
							MobclickAgent.onEvent(getContext(), "184", "picture");
						}
						mViewPager.setCurrentItem(postion);
					}
				});
	}

	@Override
	public void handleHttpResponse(Message msg) {

	}

	@Override
	public void handleBroadcast(Message msg) {
		// Children receive the broadcast before this fragment acts on it, and each one is cast to
		// BaseFragment; when the child list is null, nothing happens, not even the page switch.
		List<Fragment> list = getChildFragmentManager().getFragments();
		if (list != null) {
			for (Fragment f : list) {
				((BaseFragment) f).handleBroadcast(msg);
			}
			switch (msg.what) {
				case 5:
					// Null checks guard the static pager, which onDestroyView may already have
					// cleared.
					if (mViewPager != null) {
						mViewPager.setCurrentItem(PAGE_ASK);
					}
					break;
				case 6:
					if (mViewPager != null) {
						mViewPager.setCurrentItem(3);
					}
					break;
				case 7:
					if (mViewPager != null) {
						mViewPager.setCurrentItem(PAGE_BLUEPRINT);
					}
					break;
				case 12:
					// Originals are marked read only while the indicator's focus is on the first
					// page.
					if (mTabInDicator != null && mTabInDicator.getCurrentFousItem() == PAGE_ORIGINAL) {
						UpdateBadgeManager.getInstance().onOriginalRead();
					}
					break;
				default:
					break;
			}
		}

	}

	// 处理每个fragment
	private class NewHomeFragmentAdapter extends FragmentPagerAdapter {
		/**
		 * Held as fields so getItem returns one instance per position for the adapter's lifetime,
		 * which the cast in onPageSelected relies on.
		 */
		private CommunityTopicListFragment mOrginalFragment = new CommunityTopicListFragment();
		private AskFragment mAskFragment = new AskFragment();
		private BluePrintFragment mBluePrintFragment = new BluePrintFragment();

		public NewHomeFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment f = null;
			switch (position) {
				case 0:
					f = mOrginalFragment;
					break;
				case 1:
					f = mAskFragment;
					break;
				case 2:
					f = mBluePrintFragment;
					break;
				default:
					// Positions outside 0 to 2 yield null.
					break;
			}
			return f;
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Reflection clears the support library's private child fragment manager field after
			// detaching; if the field is missing or inaccessible, the checked exception is
			// rethrown as a RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}
}
