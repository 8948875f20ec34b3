package com.seldaro.yxgllib.data;

import CSProtocol.CSProto;

import java.util.List;

/**
 * The games of the trading shop (1813).
 */
public class ShopGameListManager {
	private static ShopGameListManager sInstance;
	private List<CSProto.GameInfo> mShopGameList;

	public static synchronized ShopGameListManager getInstance() {
		if (sInstance == null)
			sInstance = new ShopGameListManager();
		return sInstance;
	}

	public void setShopGameList(List<CSProto.GameInfo> list) {
		mShopGameList = list;
	}

	/** The shop's games; null before 1813 has answered. */
	public List<CSProto.GameInfo> getShopGameList() {
		return mShopGameList;
	}
}
