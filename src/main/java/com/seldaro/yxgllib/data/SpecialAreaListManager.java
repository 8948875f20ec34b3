package com.seldaro.yxgllib.data;

import CSProtocol.CSProto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The first page of each area-ranking kind, with its paging cursors (top, then bottom), kept so
 * that switching back to a kind shows it at once.
 */
public class SpecialAreaListManager {
	private static SpecialAreaListManager sInstance;
	private final Map<Integer, List<CSProto.GameMiniInfo>> mAreas = new HashMap<Integer, List<CSProto.GameMiniInfo>>();
	private final Map<Integer, List<CSProto.PagingParam>> mCursors = new HashMap<Integer, List<CSProto.PagingParam>>();

	public static synchronized SpecialAreaListManager getInstance() {
		if (sInstance == null)
			sInstance = new SpecialAreaListManager();
		return sInstance;
	}

	public void setSpecialAreaMap(List<CSProto.GameMiniInfo> list, int kindsId) {
		mAreas.put(kindsId, new ArrayList<CSProto.GameMiniInfo>(list));
	}

	public List<CSProto.GameMiniInfo> getSpecialAreaList(int kindsId) {
		return mAreas.get(kindsId);
	}

	public void setTopAndBottom(CSProto.PagingParam top, CSProto.PagingParam bottom, int kindsId) {
		List<CSProto.PagingParam> cursors = new ArrayList<CSProto.PagingParam>(2);
		cursors.add(top);
		cursors.add(bottom);
		mCursors.put(kindsId, cursors);
	}

	public List<CSProto.PagingParam> getTopAndBottomList(int kindsId) {
		return mCursors.get(kindsId);
	}
}
