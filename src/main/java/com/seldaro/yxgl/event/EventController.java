/*
 * Keeps a list of listeners per event id and, when EventDispatcher hands it a Message, calls each
 * listener of msg.what in the order they were added.
 */
package com.seldaro.yxgl.event;

import android.os.Message;
import android.util.SparseArray;

import com.seldaro.yxgl.event.listener.UIEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps who listens to which UI event, and tells them when one goes out.
 */
public class EventController {
	private final SparseArray<List<UIEventListener>> mListeners = new SparseArray<List<UIEventListener>>();

	public synchronized void addUIEventListener(int event, UIEventListener listener) {
		List<UIEventListener> list = mListeners.get(event);
		if (list == null) {
			list = new CopyOnWriteArrayList<UIEventListener>();
			mListeners.put(event, list);
		}
		// A listener already on the event's list is not added twice.
		if (!list.contains(listener))
			list.add(listener);
	}

	public synchronized void removeUIEventListener(int event, UIEventListener listener) {
		List<UIEventListener> list = mListeners.get(event);
		if (list != null)
			list.remove(listener);
	}

	/** How many listen to the event now. */
	public synchronized int getUIEventListenerCount(int event) {
		List<UIEventListener> list = mListeners.get(event);
		return list == null ? 0 : list.size();
	}

	void notifyListeners(Message msg) {
		List<UIEventListener> list;
		synchronized (this) {
			// Only the lookup holds the lock; the copy-on-write list lets listeners add or remove
			// listeners during the loop, which carries on over its old snapshot.
			list = mListeners.get(msg.what);
		}
		if (list != null) {
			for (UIEventListener listener : list)
				listener.handleUIEvent(msg);
		}
	}
}
