/*
 * Checks how AdInfoMananger.loadAdInfo sorts the ad list held by AdSystemDataManager into
 * per-place lists, and which ad it picks for a place: the first one whose end time is still ahead.
 */
package com.seldaro.yxgllib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import CSProtocol.CSProto;

import com.seldaro.yxgl.data.AdSystemDataManager;
import com.seldaro.yxgl.engine.TestEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdInfoManangerTest {

	/**
	 * The place goes into the channel id as its enum number. The end time is in seconds and is
	 * cast to the proto field's int.
	 */
	private static CSProto.AdInfo ad(CSProto.eAdPlace place, String name, long endTime) {
		return CSProto.AdInfo.newBuilder().setChannelId(place.getNumber()).setName(name).setEndTime((int) endTime).build();
	}

	@Test
	public void theSplashGetsTheFirstKeptAdOfItsPlaceThatHasNotEnded() throws Exception {
		TestEngine.init();
		// Seconds, to match endTime. The ads end one minute before or one minute after this
		// moment.
		long now = System.currentTimeMillis() / 1000;
		AdSystemDataManager.getInstance().setAdInfoList(Arrays.asList(
				ad(CSProto.eAdPlace.First_Screen, "ended", now - 60),
				ad(CSProto.eAdPlace.PopUp, "popup", now + 60),
				ad(CSProto.eAdPlace.First_Screen, "running", now + 60)));
		AdInfoMananger.getInstance().loadAdInfo();
		assertEquals("running", AdInfoMananger.getInstance().getAavailableAdInfo(CSProto.eAdPlace.First_Screen).getName());
		// Both First_Screen ads stay in the list, the ended one included, and the PopUp ad is not
		// in it. Only the pick above skips the ended ad.
		assertEquals(2, AdInfoMananger.getInstance().getAdInfoList(CSProto.eAdPlace.First_Screen).size());
		// No ad has the Banner_Under place, so the pick is null.
		assertNull(AdInfoMananger.getInstance().getAavailableAdInfo(CSProto.eAdPlace.Banner_Under));
	}
}
