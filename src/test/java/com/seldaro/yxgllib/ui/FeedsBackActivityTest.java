/*
 * Checks the feedback form opened through IntentForwardUtils with channel 2. Pressing send with an
 * empty opinion puts nothing in the back end's "feedbacks" list. Once an opinion and QQ are typed
 * in, send stores the opinion with channelId 2 and the form finishes.
 */
package com.seldaro.yxgllib.ui;

import static com.seldaro.yxgl.engine.TestEngine.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

/** The feedback form that the area list's "没有我想要的" row opens. */
@RunWith(RobolectricTestRunner.class)
public class FeedsBackActivityTest {

	@Test
	public void anOpinionIsSentWithTheChannelAndAnEmptyOneIsNot() throws Exception {
		TestEngine.init(new CommonHandler(Looper.getMainLooper()));
		Store store = TestEngine.backEnd().store;
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// The intent this starts is picked up below and used to build the form, so the channel
		// extra reaches it.
		IntentForwardUtils.gotoFeedsBackActivity(from, 2);
		FeedsBackActivity form = Robolectric.buildActivity(FeedsBackActivity.class, shadowOf(from).getNextStartedActivity())
				.setup().get();
		form.findViewById(R.id.btnFeedSend).performClick();
		// The condition never holds, so run waits out its whole limit of 1 and gives any request
		// from the empty send time to land.
		run(() -> false, 1);
		assertEquals(0, store.list("feedbacks").size());

		((EditText) form.findViewById(R.id.etFeedOpinion)).setText("想要一个竞技场专区");
		((EditText) form.findViewById(R.id.etFeedQQ)).setText("12345");
		form.findViewById(R.id.btnFeedSend).performClick();
		// Waits until the form finishes after the send.
		assertTrue(run(form::isFinishing));
		JsonObject sent = store.list("feedbacks").get(0).getAsJsonObject();
		assertEquals("想要一个竞技场专区", sent.get("opinion").getAsString());
		assertEquals(2, sent.get("channelId").getAsInt());
	}
}
