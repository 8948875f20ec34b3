/*
 * Checks what CommonHandler keeps from the config and game-config replies: the limit flags on
 * AppEngine, the steward level and silence-day lists, and the next splash picture in the settings.
 * The test edits BackEnd's stored config under the store's lock. It then runs the main looper with
 * TestEngine.waitFor until the handler has acted on each reply.
 */
package com.seldaro.yxgllib.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.data.StewardAddJingOrSilenceNumManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.BackEnd;

@RunWith(RobolectricTestRunner.class)
public class CommonHandlerTest {

	@Test
	public void theConfigReplyAndTheGameConfigReplyAreKeptForTheScreens() throws Exception {
		BackEnd backEnd = TestEngine.backEnd();
		CommonHandler handler = new CommonHandler(Looper.getMainLooper());
		// The handler under test is the one given to init, so replies go through its handling and
		// not to a Recorder.
		TestEngine.init(handler);
		JsonObject limits = backEnd.store.object("config").getAsJsonObject("limitInfo");
		// Cleared first, so that waitFor sees the flag set by this reply and not by an earlier
		// one.
		AppEngine.bGetConfigSuc = false;
		// The store is shared with the running BackEnd, so every edit locks on it. limit2 is set
		// back to false in finally, so other tests see the stored config unchanged.
		synchronized (backEnd.store) {
			limits.addProperty("limit2", true);
		}
		try {
			HttpHelper.getConfigData(handler);
			assertTrue(TestEngine.waitFor(() -> AppEngine.bGetConfigSuc));
		} finally {
			synchronized (backEnd.store) {
				limits.addProperty("limit2", false);
			}
		}
		assertTrue(AppEngine.bIsShopLimit);
		// Only limit2 was set true, and the test expects it to show as bIsShopLimit while
		// bIsAdLimit stays false.
		assertEquals(false, AppEngine.bIsAdLimit);
		assertEquals(Arrays.asList(0, 100, 300, 800), StewardAddJingOrSilenceNumManager.getInstance().getLevelBaseSet());
		assertEquals(7, StewardAddJingOrSilenceNumManager.getInstance().getSilenceDayList().get(1).getNum());

		HttpHelper.getGameConfig(handler);
		assertTrue(TestEngine.waitFor(() -> AppEngine.getInstance().getSettings().getNextFlashPic(null) != null));
		// The value is expected to be the picture's URL on the running BackEnd, followed by four
		// '|' characters.
		assertEquals(backEnd.url() + "/img/splash_79_a.jpg||||", AppEngine.getInstance().getSettings().getNextFlashPic(null));
	}
}
