/*
 * Checks how HttpHelper hands a reply from the local BackEnd to the caller's handler as a Message:
 * what tells success from error, arg1 carries the command number, and obj carries either the
 * parsed protobuf reply or the raw JSON text. Each test sets the engine up through
 * TestEngine.init, which starts the shared BackEnd once and points the server setting at it. The
 * test then takes the first message its Recorder received while the main looper ran.
 */
package com.seldaro.yxgl.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CSProtocol.CSProto;

import android.os.Message;

import com.google.gson.Gson;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgl.lib.GlobalConfig;
import com.seldaro.yxgllib.ysxresult.SimpleResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import backend.BackEnd;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
	/**
	 * A new Recorder for each test, so its list starts empty and await returns this test's first
	 * reply.
	 */
	private TestEngine.Recorder mHandler;

	@Before
	public void setUp() throws Exception {
		TestEngine.init();
		mHandler = new TestEngine.Recorder();
	}

	@Test
	public void protobufReplyArrivesParsedWithItsCommand() throws Exception {
		HttpHelper.getSpecialAreaInfo(mHandler, 79);
		Message msg = mHandler.await();
		assertEquals(HttpHelper.MSG_SC_SUCC, msg.what);
		assertEquals(1606, msg.arg1);
		CSProto.GameGetAreaDataSC sc = (CSProto.GameGetAreaDataSC) msg.obj;
		assertEquals(CSProto.eCommRet.Succ, sc.getRet());
		// The expected name is the same string that TestEngine.Config returns from getGameName.
		assertEquals("卡牌传说", sc.getGameMiniInfo().getName());
	}

	@Test
	public void withTheServerGoneTheRequestArrivesAsAnErrorWithItsCommandAndId() throws Exception {
		// The running server URL is saved here and restored in finally, so later tests reach the
		// shared BackEnd again.
		String running = System.getProperty(GlobalConfig.SERVER_PROPERTY);
		// A BackEnd started on a free port and stopped at once leaves a URL whose server has just
		// gone, so this request has to fail.
		BackEnd gone = new BackEnd(Store.load()).start(0);
		gone.stop();
		System.setProperty(GlobalConfig.SERVER_PROPERTY, gone.url());
		try {
			int requestId = HttpHelper.cancleCollection(mHandler, CSProto.eBodyType.BODY_TYPE_COMMUNITY, 1, "t",
					CSProto.eBodyDimen.BODY_DIMEN_GAME);
			Message msg = mHandler.await();
			assertEquals(HttpHelper.MSG_SC_ERROR, msg.what);
			assertEquals(1806, msg.arg1);
			// On error, arg2 carries the id that cancleCollection returned, and obj carries the
			// command number as a boxed Integer.
			assertEquals(requestId, msg.arg2);
			assertEquals(1806, msg.obj);
		} finally {
			System.setProperty(GlobalConfig.SERVER_PROPERTY, running);
		}
	}

	@Test
	public void jsonReplyParsesIntoItsResultClass() throws Exception {
		HttpHelper.getUserYoubi(mHandler, RuntimeEnvironment.getApplication(), 50001);
		Message msg = mHandler.await();
		assertEquals(HttpHelper.MSG_SC_SUCC, msg.what);
		assertEquals(100038, msg.arg1);
		// For this command obj is the JSON text itself, not a parsed object, so the test parses it
		// into SimpleResult with Gson.
		SimpleResult result = new Gson().fromJson((String) msg.obj, SimpleResult.class);
		assertTrue(result.isSuccess());
		assertEquals("30", result.getResult_data());
	}
}
