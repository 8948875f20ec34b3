/*
 * Shows a list of slider pages in a ViewPager with a PointIndicator laid over it, and turns the
 * pages on a timer. addSlider appends a page, refreshes the adapter and the dot count, and
 * restarts the timer. A page-change listener keeps the selected dot in step with the pager.
 * mSwitchTask reposts itself, so it keeps running until stopAutoScroll or clearAll removes it.
 */
package com.ixsatro.gameshow.infiniteindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.seldaro.yxgllib.ui.widget.PointIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner slider: its pages (BaseSliderViews) in a pager with a dot for each page. With two
 * pages or more it turns to the next page every SWITCH_DURATION ms, from the last back to the
 * first, until stopAutoScroll().
 */
public class InfiniteIndicatorLayout extends FrameLayout {
    /**
     * Milliseconds between automatic page turns, and also the delay before the first turn after a
     * page is added.
     */
    private static final int SWITCH_DURATION = 4000;

    public enum IndicatorPosition {
        Center_Bottom
    }

    /**
     * Pages in display order; the adapter's count and positions index straight into this list.
     */
    private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
    private final ViewPager mViewPager;
    private final PointIndicator mIndicator;
    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mSliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key, so a view matches only its
            // own object.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mSliders.get(position).getView();
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((View) obj);
        }

        @Override
        public int getItemPosition(Object obj) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so pages removed by clearAll leave the container.
            return POSITION_NONE;
        }
    };
    private final Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            // With 3 pages, from page 1 next is 2, reached by a smooth scroll; from page 2 next is
            // 3, which is not below 3, so the pager jumps to page 0 without animation.
            int next = mViewPager.getCurrentItem() + 1;
            mViewPager.setCurrentItem(next < mSliders.size() ? next : 0, next < mSliders.size());
            // The task schedules its own next run, which keeps the cycle going until its callbacks
            // are removed.
            postDelayed(this, SWITCH_DURATION);
        }
    };

    public InfiniteIndicatorLayout(Context context) {
        super(context);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mAdapter);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new PointIndicator(context);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Keeps the dots in step with swipes as well as with timed turns.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.setCurrItem(position);
            }
        });
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        mAdapter.notifyDataSetChanged();
        mIndicator.setSize(mSliders.size());
        mIndicator.setCurrItem(mViewPager.getCurrentItem());
        // Removing before posting keeps at most one switch pending and restarts the countdown, so
        // each added page delays the next turn by a full SWITCH_DURATION; with one page nothing is
        // posted.
        removeCallbacks(mSwitchTask);
        if (mSliders.size() > 1)
            postDelayed(mSwitchTask, SWITCH_DURATION);
    }

    public void clearAll() {
        // Stopped first so no turn stays scheduled for pages that are about to be cleared.
        stopAutoScroll();
        mSliders.clear();
        mAdapter.notifyDataSetChanged();
        mIndicator.setSize(0);
    }

    public void stopAutoScroll() {
        removeCallbacks(mSwitchTask);
    }

    /**
     * The enum has only Center_Bottom, so the dots always go to the bottom center; the cast holds
     * because the constructor added the indicator with FrameLayout params.
     */
    public void setIndicatorPosition(IndicatorPosition position) {
        ((LayoutParams) mIndicator.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        mIndicator.requestLayout();
    }
}
