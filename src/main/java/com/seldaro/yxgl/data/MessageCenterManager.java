package com.seldaro.yxgl.data;

import CSProtocol.CSProto;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center's notices (306), in the order they came.
 */
public class MessageCenterManager {
	private final List<CSProto.PlatNotifyStruct> mNotifys = new ArrayList<CSProto.PlatNotifyStruct>();

	public synchronized void addList(List<CSProto.PlatNotifyStruct> notifys) {
		mNotifys.addAll(notifys);
	}

	/** Marks the notice read. */
	public synchronized void update(CSProtocol.CSProto.PlatNotifyStruct notify) {
		int i = mNotifys.indexOf(notify);
		if (i >= 0)
			mNotifys.set(i, notify.toBuilder().setUMark(1).build());
	}
}
