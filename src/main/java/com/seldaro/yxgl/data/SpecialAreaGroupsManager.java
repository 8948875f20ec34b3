/*
 * Lazily creates and keeps one raw HashMap per game index, so repeated calls with the same index
 * get the same map.
 */
package com.seldaro.yxgl.data;

import java.util.HashMap;

public class SpecialAreaGroupsManager {
	HashMap<Integer, HashMap> mDirMap = new HashMap<Integer, HashMap>();

	public HashMap getDirMap(int gameIdx) {
		HashMap sortMap = mDirMap.get(gameIdx);
		if (sortMap == null) {
			sortMap = new HashMap();
			mDirMap.put(gameIdx, sortMap);
		}
		return sortMap;
	}
}
