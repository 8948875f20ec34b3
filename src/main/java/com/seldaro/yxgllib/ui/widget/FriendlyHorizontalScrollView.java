package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal strip inside a pager: while a finger drags the strip, the pager given to
 * setViewPager does not take the drag for a page change.
 */
public class FriendlyHorizontalScrollView extends HorizontalScrollView {

	private ViewPager mViewPager;

	public FriendlyHorizontalScrollView(Context context) {
		super(context);
	}

	public FriendlyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// asked of the parents, the pager among them, for the rest of this drag
		if (mViewPager != null && ev.getAction() == MotionEvent.ACTION_DOWN)
			getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}
}
