/*
 * Holds the latest ranking tabs in one process-wide instance made on the first getInstance;
 * setRankingKind replaces the reference and getTabItems returns it, null before any set.
 */
package com.seldaro.yxgllib.data;

import CSProtocol.CSProto;

import java.util.List;

/**
 * The kinds of special-area ranking (1602), as tabs.
 */
public class SpecialAreaRankingMananger {
	private static SpecialAreaRankingMananger sInstance;
	private List<CSProto.GameTabItem> mTabItems;

	public static synchronized SpecialAreaRankingMananger getInstance() {
		if (sInstance == null)
			sInstance = new SpecialAreaRankingMananger();
		return sInstance;
	}

	public void setRankingKind(List<CSProto.GameTabItem> items) {
		mTabItems = items;
	}

	public List<CSProto.GameTabItem> getTabItems() {
		return mTabItems;
	}
}
