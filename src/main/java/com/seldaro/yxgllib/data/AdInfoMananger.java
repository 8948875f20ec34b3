package com.seldaro.yxgllib.data;

import CSProtocol.CSProto;

import com.seldaro.yxgl.data.AdSystemDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-house ads in memory, loaded from what AdSystemDataManager keeps. An ad's channelId
 * names its place (an eAdPlace number).
 */
public class AdInfoMananger {
	private static AdInfoMananger sInstance;
	private List<CSProto.AdInfo> mAdInfos = new ArrayList<CSProto.AdInfo>();

	public static synchronized AdInfoMananger getInstance() {
		if (sInstance == null)
			sInstance = new AdInfoMananger();
		return sInstance;
	}

	public synchronized void loadAdInfo() {
		mAdInfos = AdSystemDataManager.getInstance().getAdInfoList();
	}

	/** The ads of the place, in the server's order. */
	public synchronized List<CSProto.AdInfo> getAdInfoList(CSProto.eAdPlace place) {
		List<CSProto.AdInfo> list = new ArrayList<CSProto.AdInfo>();
		for (CSProto.AdInfo ad : mAdInfos) {
			if (ad.getChannelId() == place.getNumber())
				list.add(ad);
		}
		return list;
	}

	/** The first ad of the place that has not ended yet, or null. */
	public CSProto.AdInfo getAavailableAdInfo(CSProto.eAdPlace place) {
		long now = System.currentTimeMillis() / 1000;
		for (CSProto.AdInfo ad : getAdInfoList(place)) {
			if (ad.getEndTime() >= now)
				return ad;
		}
		return null;
	}
}
