/*
 * Checks that a message from the engine's EventDispatcher reaches only the UI listeners registered
 * for its what code through the event controller, and that it stops reaching a listener once that
 * listener is removed.
 */
package com.seldaro.yxgl.event;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

	@Test
	public void anEventReachesItsListenersAtOnceAndNoOthers() throws Exception {
		TestEngine.init();
		final List<Integer> heard = new ArrayList<Integer>();
		UIEventListener listener = new UIEventListener() {
			@Override
			public void handleUIEvent(Message msg) {
				heard.add(msg.what);
			}
		};
		EventDispatcher dispatcher = AppEngine.getInstance().getEventDispatcher();
		AppEngine.getInstance().getEventController().addUIEventListener(1076, listener);
		// No listener is registered for 1064, so it must not add to heard. No looper is run, so
		// any listener must be called within dispatchMessage itself.
		dispatcher.dispatchMessage(dispatcher.obtainMessage(1064));
		dispatcher.dispatchMessage(dispatcher.obtainMessage(1076));
		AppEngine.getInstance().getEventController().removeUIEventListener(1076, listener);
		// After the removal this dispatch adds nothing, which leaves exactly the one entry from
		// the second dispatch.
		dispatcher.dispatchMessage(dispatcher.obtainMessage(1076));
		assertEquals(1, heard.size());
		assertEquals(1076, (int) heard.get(0));
	}
}
