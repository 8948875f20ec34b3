package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A pager whose animated page changes all take the same time, however far they go.
 */
public class FixedSpeedViewPager extends ViewPager {
	private static final int SCROLL_DURATION = 600;

	public FixedSpeedViewPager(Context context) {
		super(context);
		init();
	}

	public FixedSpeedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// ViewPager keeps its scroller private; one with a fixed duration takes its place.
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
