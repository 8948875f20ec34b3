package com.seldaro.yxgl.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center's notices (306), newest last.
 */
public class MessageCenterManager {
	private final List<Object> mNotifys = new ArrayList<Object>();

	public synchronized void addList(List<?> notifys) {
		mNotifys.addAll(notifys);
	}
}
