package com.seldaro.yxgllib.data;

import CSProtocol.CSProto;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-post counts of the groups the home tab asks about (319): per group, how many posts are
 * newer than the newest one seen, and that newest post's id, which the next request sends.
 */
public class CardGroupNewManager {
	private static CardGroupNewManager sInstance;
	private List<CSProto.GroupBadge> mGroupBadges = new ArrayList<CSProto.GroupBadge>();

	public static synchronized CardGroupNewManager getInstance() {
		if (sInstance == null)
			sInstance = new CardGroupNewManager();
		return sInstance;
	}

	/** The server's answer, one badge per group in the order they were asked. */
	public synchronized void setCardGroupsNewNum(List<CSProto.GroupBadge> badges) {
		mGroupBadges = new ArrayList<CSProto.GroupBadge>(badges);
	}

	public synchronized List<CSProto.GroupBadge> getGroupbadge() {
		return mGroupBadges;
	}

	/** The newest post id of each group, in the order of the badges. */
	public synchronized List<Integer> getNewestTids() {
		List<Integer> tids = new ArrayList<Integer>();
		for (CSProto.GroupBadge badge : mGroupBadges)
			tids.add(badge.getLastTid());
		return tids;
	}

	/** The new posts of the group; 0 for a group not asked about. */
	public synchronized int getCardGroupNewNum(int groupId) {
		for (CSProto.GroupBadge badge : mGroupBadges) {
			if (badge.getGroupId() == groupId)
				return badge.getNum();
		}
		return 0;
	}
}
