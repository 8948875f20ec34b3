package com.seldaro.yxgl.data;

import CSProtocol.CSProto;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldaro.yxgl.engine.AppEngine;

/**
 * The order (eSequenceType) in which the user reads each post's replies, by post id; the splash
 * forgets them all at each start, so a post opens in the default (positive) order again.
 */
public class SortTypeDataManager {
	private static SortTypeDataManager sInstance;

	public static synchronized SortTypeDataManager getInstance() {
		if (sInstance == null)
			sInstance = new SortTypeDataManager();
		return sInstance;
	}

	private SharedPreferences prefs() {
		return AppEngine.getInstance().getContext().getSharedPreferences("sort_type", Context.MODE_PRIVATE);
	}

	public CSProto.eSequenceType getSortType(int tid) {
		CSProto.eSequenceType type = CSProto.eSequenceType.forNumber(prefs().getInt(String.valueOf(tid), 0));
		return type == null ? CSProto.eSequenceType.SEQUENCE_TYPE_POSITIVE : type;
	}

	public void deleteAllSortType() {
		prefs().edit().clear().apply();
	}
}
