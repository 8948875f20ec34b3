/*
 * Robolectric tests for the share panel that the Discovery tab's JavaScript bridge opens, and for
 * collecting from it against the test back end. setUp hosts DZBDiscoveryFragment in a plain
 * FragmentActivity and advances the main looper 400 ms, so the WebView and its "jstojava"
 * interface exist before share is called. share calls WBShareUrl with the JSON a page would send,
 * checks that ShareFragment was started, and builds it. Each title carries System.nanoTime, so
 * entries left by earlier runs do not match.
 */
package com.seldaro.yxgllib.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.seldaro.yxgllib.ui.adapter.CollectionsAdapter;
import com.seldaro.yxgllib.data.Web2AppJavaScriptInterface;
import com.seldaro.yxgllib.login.WanbaLoginFragment;
import com.seldaro.yxgllib.data.AppEnginePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Store;

/** The share panel, as the Discovery page's share call opens it, and collecting there. */
@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {
	private FragmentActivity mTab;
	private Store mStore;

	@Before
	public void setUp() throws Exception {
		// The handler runs on the main looper, so engine callbacks run when the tests idle the
		// looper.
		TestEngine.init(new CommonHandler(Looper.getMainLooper()));
		mStore = TestEngine.backEnd().store;
		AppEnginePlugin.getInstance().init(RuntimeEnvironment.getApplication());
		AppEngine.getInstance().getSettings().setFristUseCollect(false);
		mTab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		mTab.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new DZBDiscoveryFragment()).commitNow();
		// The tab sets its WebView up 400 ms after it is made.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** The page's share call, then the panel it opens. */
	private ShareFragment share(String title) throws Exception {
		WebView web = (WebView) mTab.findViewById(R.id.hostwebview);
		// The interface is looked up under the same name that web content calls.
		Web2AppJavaScriptInterface bridge = (Web2AppJavaScriptInterface) shadowOf(web).getJavascriptInterface("jstojava");
		JsonObject call = new JsonObject();
		call.addProperty("title", title);
		call.addProperty("url", "http://127.0.0.1/share.html");
		call.addProperty("desc", "分享的内容");
		// The bridge is called directly, with the JSON payload a page would pass.
		bridge.WBShareUrl(call.toString());
		Intent opened = shadowOf(mTab).getNextStartedActivity();
		assertEquals(ShareFragment.class.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(ShareFragment.class, opened).setup().get();
	}

	private int collected(String title) {
		int n = 0;
		// The store is locked around every read and write, since back-end threads change it
		// concurrently.
		synchronized (mStore) {
			for (com.google.gson.JsonElement e : mStore.list("collections"))
				if (title.equals(e.getAsJsonObject().get("name").getAsString()))
					n += e.getAsJsonObject().get("uid").getAsInt();
		}
		return n;
	}

	@Test
	public void theDiscoveryPagesShareCallOpensThePanelAndCollectingPutsTheArticleInTheUsersCollections() throws Exception {
		synchronized (mStore) {
			// Replaces any session of 10001 with one whose deadline is Long.MAX_VALUE, and the
			// client settings below use its sid.
			mStore.list("sessions").remove(mStore.find("sessions", "uid", 10001));
			JsonObject session = new JsonObject();
			session.addProperty("uid", 10001);
			session.addProperty("sid", "share-test");
			session.addProperty("deadline", Long.MAX_VALUE);
			mStore.list("sessions").add(session);
		}
		AppEngine.getInstance().getSettings().setUserId(10001);
		AppEngine.getInstance().getSettings().setUserSeesionId("share-test");
		AppEngine.getInstance().getLoginInfoManager().setLoginStatus(2);
		String title = "攻略" + System.nanoTime();
		ShareFragment panel = share(title);
		panel.findViewById(R.id.collection_topic).performClick();
		// The panel finishes itself once collecting is done; waitFor polls for that.
		assertTrue(TestEngine.waitFor(() -> panel.isFinishing()));
		assertEquals(10001, collected(title));
		// and the user's collections (1807) list it first
		CollectionsFragment mine = Robolectric.buildActivity(CollectionsFragment.class).setup().get();
		// The collections screen loads asynchronously; it passes once its first row is the title
		// just collected.
		assertTrue(TestEngine.waitFor(() -> {
			ListView list = TestEngine.find(mine.findViewById(R.id.messagePage), ListView.class);
			if (list == null || list.getAdapter() == null)
				return false;
			CollectionsAdapter items = (CollectionsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			return items.getCount() > 0 && title.equals(items.getItem(0).getTopic().getTitle());
		}));
		// another page, which has no id either, is collected too
		String other = "攻略" + System.nanoTime();
		// A second shared page, also without an id, must be collected as well.
		ShareFragment next = share(other);
		next.findViewById(R.id.collection_topic).performClick();
		assertTrue(TestEngine.waitFor(() -> collected(other) == 10001));
	}

	@Test
	public void collectingWhileLoggedOutAsksToLogInAndSendsNothing() throws Exception {
		AppEngine.getInstance().getLoginInfoManager().setLoginStatus(0);
		String title = "攻略" + System.nanoTime();
		ShareFragment panel = share(title);
		panel.findViewById(R.id.collection_topic).performClick();
		// The login screen starts right on the click, before any request.
		Intent opened = shadowOf(panel).getNextStartedActivity();
		assertEquals(WanbaLoginFragment.class.getName(), opened.getComponent().getClassName());
		// About half a second of sleeps and looper idling, so a stray request would have reached
		// the store before the zero is checked.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, collected(title));
	}
}
