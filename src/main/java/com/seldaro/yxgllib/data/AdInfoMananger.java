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
	/** The place number of the ads shown as pages of a top banner (eAdPlace names none for it). */
	private static final int PLACE_TOP_BANNER = 8;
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
		List<CSProto.AdInfo> ads = getFeedAdInfoList(place);
		return ads.isEmpty() ? null : ads.get(0);
	}

	/** The ads of the place that have not ended yet, to be mixed into a list. */
	public List<CSProto.AdInfo> getFeedAdInfoList(CSProto.eAdPlace place) {
		return available(place.getNumber());
	}

	/** The ads that have not ended yet for the pages of a top banner. */
	public List<CSProto.AdInfo> getBannerAdInfoList() {
		return available(PLACE_TOP_BANNER);
	}

	private synchronized List<CSProto.AdInfo> available(int place) {
		long now = System.currentTimeMillis() / 1000;
		List<CSProto.AdInfo> list = new ArrayList<CSProto.AdInfo>();
		for (CSProto.AdInfo ad : mAdInfos) {
			if (ad.getChannelId() == place && ad.getEndTime() >= now)
				list.add(ad);
		}
		return list;
	}
}
