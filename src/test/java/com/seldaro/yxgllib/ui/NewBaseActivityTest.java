/*
 * Checks what NewBaseActivity.checkNetworkMsg returns for HTTP replies. Screen records each
 * verdict in passed. A request to the running back end passes with no toast. A request to a back
 * end that was started and then stopped fails, and the network-error toast is shown. The server
 * property is put back in a finally block, so later tests reach the running server again.
 */
package com.seldaro.yxgllib.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgl.lib.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackEnd;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class NewBaseActivityTest {

	/** A screen that keeps what checkNetworkMsg says of each reply. */
	public static class Screen extends NewBaseActivity {
		final List<Boolean> passed = new ArrayList<Boolean>();

		@Override
		protected void handleHttpResponse(Message msg) {
			passed.add(checkNetworkMsg(msg));
		}
	}

	/**
	 * Polls up to 200 times, 50 ms apart (about 10 s), and idles the main looper each time so
	 * replies reach handleHttpResponse. On timeout it returns quietly and leaves the asserts to
	 * fail.
	 */
	private static void awaitReplies(Screen screen, int count) throws InterruptedException {
		for (int i = 0; i < 200 && screen.passed.size() < count; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void goodReplyPassesAndFailedOneIsStoppedWithTheNetworkMessage() throws Exception {
		TestEngine.init();
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

		HttpHelper.getSpecialAreaInfo(screen.mHandler, 79);
		awaitReplies(screen, 1);
		assertEquals(Boolean.TRUE, screen.passed.get(0));
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		String running = System.getProperty(GlobalConfig.SERVER_PROPERTY);
		// This server is started and stopped at once, so the request below is sent to a url that
		// no longer serves.
		BackEnd gone = new BackEnd(Store.load()).start(0);
		gone.stop();
		System.setProperty(GlobalConfig.SERVER_PROPERTY, gone.url());
		try {
			HttpHelper.getSpecialAreaInfo(screen.mHandler, 79);
			awaitReplies(screen, 2);
		} finally {
			// Runs even if waiting throws, so the property never keeps the dead url.
			System.setProperty(GlobalConfig.SERVER_PROPERTY, running);
		}
		assertEquals(Boolean.FALSE, screen.passed.get(1));
		assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
	}
}
