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
}
