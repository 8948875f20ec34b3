/*
 * Checks the discovery tab's WebView. It must load the shipped asset page with the jstojava
 * bridge, and it must add the bridge only for local file pages. The bridge must report the login
 * state and return a user id encoded in Base64 with an MD5 signature. Page links with an empty id
 * must start nothing. A newer plugin from the server must replace the asset page. setUp hosts the
 * fragment in a FragmentActivity and advances the clock 400 ms before looking up the WebView.
 */
package com.seldaro.yxgllib.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CSProtocol.CSProto;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldaro.common.MD5;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.AppEnginePlugin;
import com.seldaro.yxgllib.data.Web2AppJavaScriptInterface;
import com.seldaro.yxgllib.engine.CommonHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DZBDiscoveryFragmentTest {
	/**
	 * The tab's WebView, looked up again for each test.
	 */
	private WebView mWebView;

	@Before
	public void setUp() throws Exception {
		TestEngine.init(new CommonHandler(Looper.getMainLooper()));
		// The plugin is initialized with the application before the fragment is made.
		AppEnginePlugin.getInstance().init(RuntimeEnvironment.getApplication());
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new DZBDiscoveryFragment()).commitNow();
		// The tab sets its WebView up 400 ms after it is made.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// Looked up only after the clock has moved past the tab's delay.
		mWebView = (WebView) activity.findViewById(R.id.hostwebview);
	}

	private String lastUrl() {
		// The last URL the shadow recorded, which includes the javascript: URLs the bridge loads
		// for its callbacks.
		return shadowOf(mWebView).getLastLoadedUrl();
	}

	@Test
	public void tabLoadsTheShippedPageWithTheBridge() throws Exception {
		assertEquals("file:///android_asset/defaultdiscovery/index.html", lastUrl());
		assertTrue(shadowOf(mWebView).getJavascriptInterface("jstojava") instanceof Web2AppJavaScriptInterface);
		byte[] page = new byte[4096];
		// Decodes what a single read of up to 4096 bytes returned, and checks that the page calls
		// the bridge.
		int n = RuntimeEnvironment.getApplication().getAssets().open("defaultdiscovery/index.html").read(page);
		assertTrue(new String(page, 0, n, "UTF-8").contains("jstojava.isLogin("));
	}

	@Test
	public void bridgeIsGivenOnlyToLocalPages() throws Exception {
		WebViewClient client = shadowOf(mWebView).getWebViewClient();
		// A server URL is not a local file, so after this navigation the bridge is gone. The file
		// URL below brings it back.
		client.shouldOverrideUrlLoading(mWebView, TestEngine.backEnd().url() + "/page.html");
		assertNull(shadowOf(mWebView).getJavascriptInterface("jstojava"));
		client.shouldOverrideUrlLoading(mWebView, "file:///android_asset/defaultdiscovery/index.html");
		assertNotNull(shadowOf(mWebView).getJavascriptInterface("jstojava"));
	}

	@Test
	public void bridgeAnswersFromTheLoginState() throws Exception {
		Web2AppJavaScriptInterface bridge = (Web2AppJavaScriptInterface) shadowOf(mWebView).getJavascriptInterface("jstojava");
		// The callback name comes in JSON. Once the main looper runs, the answer comes back as a
		// javascript: URL: 0 while logged out and 1 after setLoginInfo.
		bridge.isLogin("{\"callback\":\"onLogin\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:onLogin(0)", lastUrl());

		AppEngine.getInstance().getLoginInfoManager().setLoginInfo(
				CSProto.UserMiniInfo.newBuilder().setUid(50001).setNickname("阿澈").build());
		bridge.isLogin("{\"callback\":\"onLogin\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:onLogin(1)", lastUrl());
		// The username is the nickname from the login info.
		assertEquals("阿澈", JsonParser.parseString(bridge.getBaseInfo()).getAsJsonObject().get("username").getAsString());

		// What the page's server checks: the user id read back, and the signature over it.
		JsonObject info = JsonParser.parseString(bridge.getUserInfo()).getAsJsonObject();
		String userId = info.get("userid").getAsString();
		// userid is the uid's text in URL-safe Base64.
		assertEquals("50001", new String(Base64.decode(userId, Base64.URL_SAFE), "UTF-8"));
		// The signed text is userid, then the timestamp, then the key constant. With userid "X"
		// and timestamp 42, it is "X42" followed by the key.
		String signed = userId + info.get("timestamp").getAsLong() + "YOUR_SIGN_KEY";
		assertEquals(MD5.strMD5(signed.getBytes()), info.get("sign").getAsString());
	}

	@Test
	public void aPageLinkWithAnEmptyIdOpensNothing() throws Exception {
		Web2AppJavaScriptInterface bridge = (Web2AppJavaScriptInterface) shadowOf(mWebView).getJavascriptInterface("jstojava");
		// article detail, group, video detail, question detail, community
		for (int pageId : new int[] { 1, 2, 4, 9, 11 }) {
			// param1 is empty in each link.
			bridge.gotoWanbaPage("{\"pageid\":" + pageId + ",\"param1\":\"\",\"title\":\"\",\"gameid\":79}");
			shadowOf(Looper.getMainLooper()).idle();
			// Fails with the page id, so a failure names the link that started an activity.
			assertNull("page " + pageId, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}

	@Test
	public void newerPluginFromTheServerReplacesTheShippedPage() throws Exception {
		// As the splash asks at the start.
		HttpHelper.getDiscoveryPageInfo(AppEngine.getInstance().getCommonHandler());
		// Waits until the loaded URL is no longer an asset page.
		TestEngine.waitFor(() -> !lastUrl().contains("android_asset"));
		String index = AppEngine.getInstance().getSettings().getPluginIndex("discovery79");
		assertEquals("file://" + index, lastUrl());
		assertEquals(1, AppEngine.getInstance().getSettings().getDiscoveryVersionCode());
		// The saved index must equal the server's plugin file with {server} replaced by the back
		// end's url.
		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/plugins/discovery/index.html")), "UTF-8")
				.replace("{server}", TestEngine.backEnd().url()),
				new String(Files.readAllBytes(new File(index).toPath()), "UTF-8"));
	}
}
