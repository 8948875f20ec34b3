/*
 * Keeps a row of text tabs in step with a ViewPager: setViewPager listens to page changes, to mark
 * the selected tab, and to the adapter's data changes, to rebuild the tabs from the adapter's
 * titles. Taps on tabs move the pager, and a tap on the current page's tab is reported to the
 * reselect listener first.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tabs above the home page's pager of followed games: one tab per page, titled with the
 * adapter's page title. A tap on a tab shows its page; a tap on the tab already shown is handed
 * to the OnTabReselectedListener.
 */
public class HomeZqPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	private ViewPager mViewPager;
	private OnTabReselectedListener mListener;

	public HomeZqPageIndicator(Context context) {
		super(context);
	}

	public HomeZqPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
		// The pager must already have its adapter here; each later notifyDataSetChanged on that
		// adapter rebuilds all the tabs.
		viewPager.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
		notifyDataSetChanged();
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		mListener = listener;
	}

	public void setCurrentItem(int item) {
		if (item < mViewPager.getAdapter().getCount())
			mViewPager.setCurrentItem(item);
		// Marks the tab even when the pager did not move; for an index at or past the count the
		// pager stays put and every tab ends unselected.
		onPageSelected(item);
	}

	private void notifyDataSetChanged() {
		removeAllViews();
		for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(mViewPager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			int pad = (int) (8 * getResources().getDisplayMetrics().density);
			tab.setPadding(pad, pad, pad, pad);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Compared before the pager moves, so only a tap on the page already shown
					// counts as a reselect.
					if (mViewPager.getCurrentItem() == position && mListener != null)
						mListener.onTabReselected(position);
					mViewPager.setCurrentItem(position);
				}
			});
			addView(tab);
		}
		onPageSelected(mViewPager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setSelected(i == position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
