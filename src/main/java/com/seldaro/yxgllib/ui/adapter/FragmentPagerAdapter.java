package com.seldaro.yxgllib.ui.adapter;

import android.support.v4.app.FragmentManager;

/**
 * The pager adapter of the tab screens: the support library's FragmentPagerAdapter, under the name
 * the screens import.
 */
public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	public FragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
}
