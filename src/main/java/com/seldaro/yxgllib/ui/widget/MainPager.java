package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the main screen's tabs.
 */
public class MainPager extends ViewPager {

	public MainPager(Context context) {
		super(context);
	}

	public MainPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
