package com.seldaro.yxgl.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Sends UI events: dispatchMessage hands the event to its listeners at once, on the calling
 * thread; sendMessage delivers it later on the main thread.
 */
public class EventDispatcher extends Handler {
	private final EventController mController;

	public EventDispatcher(EventController controller) {
		super(Looper.getMainLooper());
		mController = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		mController.notifyListeners(msg);
	}
}
