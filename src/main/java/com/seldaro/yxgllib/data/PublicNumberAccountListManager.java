/*
 * Keeps the last account list and its top and bottom paging marks in one process-wide instance,
 * made lazily under a lock; each setter stores the caller's reference as is, so getAccountItems
 * returns that same list.
 */
package com.seldaro.yxgllib.data;

import CSProtocol.CSProto;

import java.util.List;

/**
 * The public-number accounts (1802) the home page shows, with the page marks of that list.
 */
public class PublicNumberAccountListManager {
	private static PublicNumberAccountListManager sInstance;
	/**
	 * Null until setPublicNumberList is first called.
	 */
	private List<CSProto.AccountItem> mAccountItems;
	private CSProto.PagingParam mTop;
	private CSProto.PagingParam mBottom;

	public static synchronized PublicNumberAccountListManager getInstance() {
		if (sInstance == null)
			sInstance = new PublicNumberAccountListManager();
		return sInstance;
	}

	public void setPublicNumberList(List<CSProto.AccountItem> items) {
		mAccountItems = items;
	}

	public List<CSProto.AccountItem> getAccountItems() {
		return mAccountItems;
	}

	public void setTopAndBottom(CSProto.PagingParam top, CSProto.PagingParam bottom) {
		mTop = top;
		mBottom = bottom;
	}
}
