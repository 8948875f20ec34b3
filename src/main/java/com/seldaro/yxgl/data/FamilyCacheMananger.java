package com.seldaro.yxgl.data;

import CSProtocol.CSProto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The followed games in memory, by game id, for quick "is it followed" answers.
 */
public class FamilyCacheMananger {
	private static FamilyCacheMananger sInstance;
	private final Map<Integer, CSProto.GameMiniInfo> mFollowed = new HashMap<Integer, CSProto.GameMiniInfo>();

	public static synchronized FamilyCacheMananger getInstance() {
		if (sInstance == null)
			sInstance = new FamilyCacheMananger();
		return sInstance;
	}

	/** Notes the game as followed, or as no longer followed. */
	public synchronized void cacheFollowedFamilyData(CSProto.GameMiniInfo family, boolean followed) {
		if (followed)
			mFollowed.put(family.getGameId(), family);
		else
			mFollowed.remove(family.getGameId());
	}

	/** The followed games are these (the logged-in user's, after login). */
	public synchronized void cacheFollowedFamilyData(List<CSProto.GameMiniInfo> families) {
		mFollowed.clear();
		for (CSProto.GameMiniInfo family : families)
			mFollowed.put(family.getGameId(), family);
	}

	public synchronized boolean isFollowedFamily(int gameId) {
		return mFollowed.containsKey(gameId);
	}
}
