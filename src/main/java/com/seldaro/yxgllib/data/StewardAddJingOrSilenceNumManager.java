/*
 * Holds lists received elsewhere in one lazily created shared instance: two NumItem lists, a
 * GamePositionItem lookup keyed by game id, and a list of integer levels. Each setter clears its
 * collection first and then copies the given entries in, so a null argument leaves the collection
 * empty. Getters return the live internal collections, so callers see later setter calls and can
 * change the stored data.
 */
package com.seldaro.yxgllib.data;

import CSProtocol.CSProto.GamePositionItem;
import CSProtocol.CSProto.NumItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StewardAddJingOrSilenceNumManager {

	/**
	 * Created on the first getInstance call and then kept as the single shared instance.
	 */
	private static StewardAddJingOrSilenceNumManager mInstance;
	
	private List<NumItem> mJingNumList = new ArrayList<NumItem>();
	private List<NumItem> mSilenceDaysList = new ArrayList<NumItem>();
	
	private Map<Integer, GamePositionItem> mGamePostionMap = new HashMap<Integer, GamePositionItem>();
	private List<Integer> mLevelBaseSets = new ArrayList<Integer>();
	
	
	public static StewardAddJingOrSilenceNumManager getInstance() {
		if (mInstance == null)
			mInstance = new StewardAddJingOrSilenceNumManager();
		return mInstance;
	}
	
	/**
	 * Copies entries one by one into the existing list, so the caller's list can change afterwards
	 * without affecting what is stored here.
	 */
	public void setJingNumList(List<NumItem> jingNumlist) {
		mJingNumList.clear();
		if (jingNumlist != null) {
			for (NumItem item : jingNumlist) {
				mJingNumList.add(item);
			}
		}
	}
	
	public List<NumItem> getJingNumList() {
		return mJingNumList;
	}
	
	public void setSilenceDayList(List<NumItem> silenceDaylist) {
		mSilenceDaysList.clear();
		if (silenceDaylist != null) {
			for (NumItem item : silenceDaylist) {
				mSilenceDaysList.add(item);
			}
		}
	}
	
	public List<NumItem> getSilenceDayList() {
		return mSilenceDaysList;
	}
	
	public void setGamePosition(List<GamePositionItem> gamepostionlist) {
		mGamePostionMap.clear();
		if(gamepostionlist != null) {
			// When two items share a game id, the later one replaces the earlier one in the map.
			for (GamePositionItem item : gamepostionlist) {
				GamePositionItem positiosItem = mGamePostionMap.get(item.getGameId());
				positiosItem = item;
				mGamePostionMap.put(item.getGameId(), positiosItem);
			}
		}
	}
	
	/**
	 * Returns null for a game id that no item in the last setGamePosition call carried.
	 */
	public GamePositionItem getGamePositionList(int gameId) {
		return mGamePostionMap.get(gameId);
	}
	
	public void setLevelBaseSet(List<Integer> levels) {
		mLevelBaseSets.clear();
		// A null or empty argument leaves the list cleared rather than keeping the previous
		// levels.
		if (levels != null && levels.size() != 0) {
			mLevelBaseSets.addAll(levels);
		}
	}
	
	public List<Integer> getLevelBaseSet() {
		return mLevelBaseSets;
	}
}
