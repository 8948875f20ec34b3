package com.seldaro.yxgllib.data;

import CSProtocol.CSProto;

import java.util.List;

/**
 * The sub-groups of the special area's group last asked for (1614); null after a failed reply.
 */
public class SpecialAreaGroupListManager {
	private static SpecialAreaGroupListManager sInstance;
	private List<CSProto.SubGroupItem> mGroupList;

	public static synchronized SpecialAreaGroupListManager getInstance() {
		if (sInstance == null)
			sInstance = new SpecialAreaGroupListManager();
		return sInstance;
	}

	public void setGroupList(List<CSProto.SubGroupItem> list) {
		mGroupList = list;
	}
}
