/*
 * Exercises two ways into the app from outside the main flow: push messages broadcast as the push
 * service sends them, and the Discovery tab's web page calling the app through its JavaScript
 * bridge. push builds the message JSON, broadcasts it to the app's own package, idles the main
 * looper and returns the activity the receiver started, if any. start builds MainActivity from an
 * intent and waits until the root shows the main screen, an article or a web page. The Discovery
 * tests load the tab and read the local HTML file it loaded. They pull its go(), share() and
 * moments() calls out with regular expressions, replay them on the bridge and check the intents
 * they start; fetch checks that linked addresses are served.
 */
package com.seldaro.lscs.ui;

import static com.seldaro.yxgl.engine.TestEngine.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CSProtocol.CSProto;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.seldaro.common.MD5;
import com.seldaro.lscs.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.data.Web2AppJavaScriptInterface;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.seldaro.yxgllib.manager.ShareManager;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.FragmentHostActivity;
import com.seldaro.yxgllib.ui.fragment.ArticleDetailFragment;
import com.seldaro.yxgllib.ui.fragment.AskDetailActivity;
import com.seldaro.yxgllib.ui.fragment.CommunityDetailActivity;
import com.seldaro.yxgllib.ui.fragment.DZBMainFragment;
import com.seldaro.yxgllib.ui.fragment.MyWebView;
import com.seldaro.yxgllib.ui.fragment.ShareFragment;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Store;

/** A push from the push service, and the Discovery page's links, from the running app. */
@RunWith(RobolectricTestRunner.class)
public class PushAndLinksTest {
	/**
	 * The app whose preferences, broadcasts and started activities every helper goes through.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();
	private MainActivity mActivity;

	@Before
	public void setUp() throws Exception {
		// Only its effect is wanted here; the returned back end is read later where a test needs
		// it.
		TestEngine.backEnd();
		mApp.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
		// A later start, so the start does not go through the first-start update tip.
		mApp.getSharedPreferences("settings", 0).edit().putBoolean("is_first", false).commit();
	}

	@After
	public void settle() throws Exception {
		run(() -> false, 1);
	}


	private void start(Intent intent) throws Exception {
		mActivity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// A push can start the app straight on an article or a web page, so any of the three
		// counts as started.
		assertTrue(run(() -> page() instanceof DZBMainFragment || page() instanceof ArticleDetailFragment
				|| page() instanceof MyWebView, 10));
	}

	private Fragment page() {
		return mActivity.getSupportFragmentManager().findFragmentById(R.id.root);
	}

	/** The push service delivers a shown message whose custom content is given. */
	private Intent push(JSONObject custom) throws Exception {
		// The custom content is carried as a JSON string inside the message, not as a nested
		// object.
		JSONObject message = new JSONObject().put("title", "公告").put("description", "新内容");
		if (custom != null)
			message.put("custom_content", custom.toString());
		// setPackage keeps the broadcast to this app's own receiver.
		mApp.sendBroadcast(new Intent(PushMessageReceiver.RECEIVE_MESSAGE).setPackage(mApp.getPackageName())
				.putExtra("content", message.toString()).putExtra("notified", true));
		// Idling runs the receiver; the activity it started, or null, is then read from the app's
		// shadow.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(mApp).getNextStartedActivity();
	}

	@Test
	public void aPushOfAnArticleOpensTheArticlePageInTheMainScreen() throws Exception {
		TestEngine.init(new CommonHandler(Looper.getMainLooper()));
		// act 1 with actval "5" must open article 5, read back below as the ArticleId argument.
		Intent article = push(new JSONObject().put("act", 1).put("actval", "5"));
		assertEquals(MainActivity.class.getName(), article.getComponent().getClassName());
		start(article);
		assertTrue(run(() -> page() instanceof ArticleDetailFragment, 5));
		assertEquals(5, page().getArguments().getInt("ArticleId"));
	}

	@Test
	public void aPushOfALinkOpensTheWebPageAndOneWithoutAnActionNothing() throws Exception {
		TestEngine.init(new CommonHandler(Looper.getMainLooper()));
		// A message with no act and one with no custom content both start nothing.
		assertNull(push(new JSONObject().put("actval", "8")));
		assertNull(push(null));
		// act 0 with a URL opens MyWebView, which gets the URL as its url argument.
		start(push(new JSONObject().put("act", 0).put("actval", "http://127.0.0.1/news.html")));
		assertTrue(run(() -> page() instanceof MyWebView, 5));
		assertEquals("http://127.0.0.1/news.html", page().getArguments().getString("url"));
	}

	@Test
	public void theDiscoveryLinksOpenTheVideoPageAndTheGalleryWhereACardShowsAndTakesComments() throws Exception {
		TestEngine.init(new CommonHandler(Looper.getMainLooper()));
		// Logs in first, so the card comment sent later is stored under uid 10001.
		HttpHelper.doLogin(LoginManager.getInstance().getHandler(), CSProto.eLoginType.LOGIN_TYPE_MOBILE, "13800000001",
				MD5.getMD5ofStr("123456").toLowerCase(), null);
		assertTrue(TestEngine.waitFor(() -> AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null));
		run(() -> false, 1);
		start(new Intent(mApp, MainActivity.class));
		mActivity.findViewById(R.id.rel_discovery).performClick();
		// Waits until the host web view exists and has the bridge added under jstojava.
		assertTrue(run(() -> mActivity.findViewById(R.id.hostwebview) != null
				&& shadowOf((WebView) mActivity.findViewById(R.id.hostwebview)).getJavascriptInterface("jstojava") != null, 5));
		Web2AppJavaScriptInterface bridge = (Web2AppJavaScriptInterface) shadowOf(
				(WebView) mActivity.findViewById(R.id.hostwebview)).getJavascriptInterface("jstojava");

		// pageid 3 starts the commentary video screen.
		bridge.gotoWanbaPage("{\"pageid\":3}");
		run(() -> false, 1);
		assertEquals(GameCommentaryVideoActivity.class.getName(),
				shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

		// pageid 6 starts the gallery, which is then built from its intent.
		bridge.gotoWanbaPage("{\"pageid\":6}");
		run(() -> false, 1);
		Intent gallery = shadowOf(mActivity).getNextStartedActivity();
		StrategyDiagramActivity diagram = Robolectric.buildActivity(StrategyDiagramActivity.class, gallery).setup().get();
		ListView list = (ListView) diagram.findViewById(R.id.lvDiagram);
		assertTrue(run(() -> list.getCount() > 0, 5));
		// Each tap goes down one level: the first row is a category, tapping it lists cards, and
		// tapping the first card lists its two comments.
		assertEquals("热门卡牌", list.getItemAtPosition(0));
		list.performItemClick(null, 0, 0);
		assertEquals("火球术", list.getItemAtPosition(0));
		list.performItemClick(null, 0, 0);
		assertTrue(run(() -> list.getCount() == 2, 5));
		assertEquals("官方小助手：法力消耗有点高", list.getItemAtPosition(0));

		((EditText) diagram.findViewById(R.id.etDiagramComment)).setText("留着打后期");
		((Button) diagram.findViewById(R.id.btnDiagramSend)).performClick();
		assertTrue(run(() -> list.getCount() == 3, 5));
		// The sent comment heads the list, prefixed with the user's name.
		assertEquals("小夜：留着打后期", list.getItemAtPosition(0));
		Store store = TestEngine.backEnd().store;
		synchronized (store) {
			// The stored comment gets cid 3 and names card 1 as its item and the logged-in user as
			// its author.
			JsonObject sent = store.find("cardComments", "cid", 3);
			assertEquals(1, sent.get("itemId").getAsInt());
			assertEquals(10001, sent.get("uid").getAsInt());
		}
	}

	@Test
	public void theDiscoveryPageLinksEachPageOfItsBridgeAndTheLoveAccountsShow() throws Exception {
		String page = discoveryPage();
		Web2AppJavaScriptInterface bridge = bridge();

		// each link hands the bridge what the page's go() makes of it
		Map<Integer, Intent> opened = new TreeMap<>();
		// Matches go(id) with up to two quoted arguments; a missing argument leaves its group
		// null, which is sent as an empty string.
		Matcher link = Pattern.compile("go\\((\\d+)(?:, '([^']*)')?(?:, '([^']*)')?\\)").matcher(page);
		while (link.find()) {
			int id = Integer.parseInt(link.group(1));
			bridge.gotoWanbaPage(new JSONObject().put("pageid", id).put("param1", link.group(2) == null ? "" : link.group(2))
					.put("title", link.group(3) == null ? "" : link.group(3)).put("gameid", 79).toString());
			shadowOf(Looper.getMainLooper()).idle();
			// The TreeMap keeps the page ids sorted, so the key list below is in order; a repeated
			// id keeps its last intent.
			opened.put(id, shadowOf(mActivity).getNextStartedActivity());
		}
		// Every page id from 1 to 11 is linked once or more from the page.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), new ArrayList<>(opened.keySet()));
		// the links that take an item name one of the store's
		assertEquals(1, opened.get(1).getIntExtra("ArticleId", 0));
		assertEquals(963, opened.get(2).getIntExtra("groupId", 0));
		assertEquals(301, opened.get(4).getIntExtra("id", 0));
		assertEquals(1, opened.get(9).getIntExtra(AskDetailActivity.QUSTION_ID, 0));
		assertEquals(TestEngine.backEnd().url() + "/news/79.html", opened.get(10).getStringExtra("url"));
		// fetch fails unless the linked page is served with status 200.
		assertTrue(fetch(opened.get(10).getStringExtra("url")).startsWith("text/html"));
		assertEquals(2, opened.get(11).getIntExtra(CommunityDetailActivity.KEY_TID, 0));

		// the love accounts list the others' accounts
		FragmentHostActivity love = Robolectric.buildActivity(FragmentHostActivity.class, opened.get(7)).setup().get();
		ListView accounts = (ListView) love.findViewById(R.id.lvLove);
		assertTrue(run(() -> accounts.getCount() == 1, 5));
		assertTrue(accounts.getItemAtPosition(0).toString().startsWith("晴川（kp-2002）"));
	}

	@Test
	public void theDiscoveryPagesShareLinksShareTheNewsPageAndAScreenshot() throws Exception {
		String page = discoveryPage();
		// Matches share('method', 'title') with an optional third quoted argument; the first match
		// carries a URL, the second does not.
		Matcher share = Pattern.compile("share\\('(\\w+)', '([^']*)'(?:, '([^']*)')?\\)").matcher(page);
		// the share panel for the news page, to share or collect it
		assertTrue(share.find());
		bridge().WBShareUrl(new JSONObject().put("title", share.group(2)).put("url", share.group(3)).toString());
		Intent panel = shadowOf(mActivity).getNextStartedActivity();
		// The method name is checked after the call, but the panel read above came from that same
		// first match.
		assertEquals("WBShareUrl", share.group(1));
		assertEquals("卡牌传说 · 新闻", panel.getStringExtra(ShareFragment.TITLE));
		assertTrue(fetch(panel.getStringExtra(ShareFragment.URL)).startsWith("text/html"));
		// the panel for a screenshot of the page
		assertTrue(share.find());
		assertEquals("WBScreenshotAndShare", share.group(1));
		bridge().WBScreenshotAndShare(new JSONObject().put("title", share.group(2)).toString());
		shadowOf(Looper.getMainLooper()).idle();
		panel = shadowOf(mActivity).getNextStartedActivity();
		// The screenshot panel gets the path of the cached shot, and the file must not be empty.
		assertEquals(ShareManager.shootCachePath, panel.getStringExtra(ShareFragment.URL));
		assertTrue(new File(ShareManager.shootCachePath).length() > 0);
		// the news page to WeChat's moments, with its icon
		Matcher moments = Pattern.compile("moments\\('([^']*)', '([^']*)', '([^']*)'\\)").matcher(page);
		assertTrue(moments.find());
		// Fetching the third argument first makes the test fail unless that address is served
		// before the bridge is given it.
		fetch(moments.group(3));
		bridge().setShareWxIcon(moments.group(3));
		bridge().shareToWXCircleofFriends(moments.group(2), moments.group(1), moments.group(1));
		assertTrue(fetch(moments.group(2)).startsWith("text/html"));
	}

	/** The Discovery tab's page, as the back end serves it, once the app's tab shows it: its text. */
	private String discoveryPage() throws Exception {
		TestEngine.init(new CommonHandler(Looper.getMainLooper()));
		start(new Intent(mApp, MainActivity.class));
		mActivity.findViewById(R.id.rel_discovery).performClick();
		// getPluginIndex gives a file path; the file scheme is added to compare it with the web
		// view's last loaded URL.
		String index = "file://" + AppEngine.getInstance().getSettings().getPluginIndex("discovery79");
		assertTrue(run(() -> mActivity.findViewById(R.id.hostwebview) != null
				&& index.equals(shadowOf((WebView) mActivity.findViewById(R.id.hostwebview)).getLastLoadedUrl()), 5));
		// The scheme is stripped again to read the file itself as UTF-8.
		return new String(Files.readAllBytes(Paths.get(index.substring("file://".length()))), "UTF-8");
	}

	/** The page's bridge (jstojava). */
	private Web2AppJavaScriptInterface bridge() {
		return (Web2AppJavaScriptInterface) shadowOf((WebView) mActivity.findViewById(R.id.hostwebview)).getJavascriptInterface("jstojava");
	}

	/** The Content-Type of the page at the address; fails unless it is served. */
	private static String fetch(String url) throws Exception {
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		// Requires status 200 and at least one byte of body, since read returns -1 only at the end
		// of the stream.
		assertEquals(200, page.getResponseCode());
		assertTrue(page.getInputStream().read() >= 0);
		return page.getContentType();
	}
}
