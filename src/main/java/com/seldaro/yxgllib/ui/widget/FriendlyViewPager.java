package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of a tab's own pages (inside the main screen's pager).
 */
public class FriendlyViewPager extends ViewPager {

	public FriendlyViewPager(Context context) {
		super(context);
	}

	public FriendlyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
