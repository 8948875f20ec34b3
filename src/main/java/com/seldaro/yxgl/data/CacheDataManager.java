package com.seldaro.yxgl.data;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app keeps in memory by kind (0x06: the game's families from the game config).
 */
public class CacheDataManager {
	private final SparseArray<List<Object>> mData = new SparseArray<List<Object>>();

	public synchronized void clearData(int type) {
		mData.remove(type);
	}

	public synchronized void addDataList(List<?> list, int type) {
		List<Object> data = mData.get(type);
		if (data == null) {
			data = new ArrayList<Object>();
			mData.put(type, data);
		}
		data.addAll(list);
	}
}
