package com.seldaro.yxgl.event.listener;

import android.os.Message;

/**
 * A screen or widget that hears the engine's UI events (msg.what is the event id).
 */
public interface UIEventListener {
	void handleUIEvent(Message msg);
}
