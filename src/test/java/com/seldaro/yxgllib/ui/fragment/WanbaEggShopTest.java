/*
 * Drives the Wanba egg, egg shop and youbi screens end to end under Robolectric, against the back
 * end that TestEngine runs, and checks both what the views show and what lands in that back end's
 * store. setUp seeds one user with 120 eggs and 30 youbi, logs in as them and adds game 79, so
 * every test starts from those numbers. Each test reaches its feature through the screen that
 * opens it: Host shows the page set in sPage, clicks start activities, and next() takes each
 * started intent in order and builds its screen. Asynchronous replies are awaited with
 * TestEngine.run, waitFor or settle() before anything is asserted.
 */
package com.seldaro.yxgllib.ui.fragment;

import static com.seldaro.yxgl.engine.TestEngine.run;
import static com.seldaro.yxgl.engine.TestEngine.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CSProtocol.CSProto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.seldaro.common.MD5;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.AppEnginePlugin;
import com.seldaro.yxgllib.data.ShopGameListManager;
import com.seldaro.yxgllib.data.Web2AppJavaScriptInterface;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.PaidAlipayManager;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.ui.adapter.DealRecordListAdapter;
import com.seldaro.yxgllib.ui.adapter.WanbaEggExchangeAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Store;

/** Wanba eggs, the shop and youbi, from the screens that open them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WanbaEggShopTest {

	/** Hosts a page as the app's main activity hosts its pages. */
	public static class Host extends BaseActivity {
		/**
		 * Read by onCreate, so it must be set before each buildActivity(Host.class); it is static
		 * and keeps its value from one test to the next.
		 */
		static BaseFragment sPage;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout root = new FrameLayout(this);
			root.setId(android.R.id.custom);
			setContentView(root);
			// The fragment goes into the container named by getContianerViewId, the same id set on
			// root just above, so the page fills the whole activity.
			replaceFragment(sPage, null);
		}

		@Override
		public int getContianerViewId() {
			return android.R.id.custom;
		}
	}

	/**
	 * The back end's store, which is also touched from reply threads; this test reads and writes
	 * it inside synchronized blocks.
	 */
	private Store mStore;
	/**
	 * The same object that setUp adds to the store's "users" list, so storedEggs reads the record
	 * the back end updates.
	 */
	private JsonObject mUser;

	/** A new user of the stand-in, logged in (its session kept), who follows game 79. */
	@Before
	public void setUp() throws Exception {
		TestEngine.init(new CommonHandler(Looper.getMainLooper()));
		ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication());
		// Gives the application info an existing directory as its native library directory, the
		// JVM's temp directory.
		RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
		mStore = TestEngine.backEnd().store;
		synchronized (mStore) {
			mUser = new JsonObject();
			// A fresh uid each run keeps the nickname, mobile and ysxUid unique; with uid 7 the
			// mobile is "13910000007" and the ysxUid 70007.
			int uid = mStore.nextId("users", "uid");
			mUser.addProperty("uid", uid);
			mUser.addProperty("nickName", "蛋友" + uid);
			mUser.addProperty("mobile", "139" + (10000000 + uid));
			// Stored as the lowercase MD5 hex of "123456", the same string doLogin sends below, so
			// the login can match.
			mUser.addProperty("password", MD5.getMD5ofStr("123456").toLowerCase());
			mUser.addProperty("ysxUid", 70000 + uid);
			mUser.addProperty("wbd", 120);
			mUser.addProperty("youbi", 30);
			mStore.list("users").add(mUser);
		}
		HttpHelper.doLogin(LoginManager.getInstance().getHandler(), CSProto.eLoginType.LOGIN_TYPE_MOBILE,
				mUser.get("mobile").getAsString(), MD5.getMD5ofStr("123456").toLowerCase(), null);
		// Polls until the logged-in user's uid equals the one just seeded; if that never happens
		// waitFor returns false and setUp fails before any test runs.
		assertTrue(TestEngine.waitFor(() -> AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null
				&& AppEngine.getInstance().getLoginInfoManager().getUserInfos().getUid() == mUser.get("uid").getAsInt()));
		AppEngine.getInstance().getFamilyDataManager().addFamilies(
				java.util.Collections.singletonList(CSProto.GameMiniInfo.newBuilder().setGameId(79).build()), false, true);
	}

	@After
	public void tearDown() {
		// Runs after every test, whether or not it called PaidAlipayManager.paid().
		PaidAlipayManager.unpaid();
	}


	/** Lets the replies under way land (1 s). */
	private static void settle() throws InterruptedException {
		// Twenty rounds of a 50 ms sleep, which gives reply threads real time, then 100 ms of
		// main-looper time, so delayed posts run too: 2 s of looper time in all.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The screen the activity started last, made and shown. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Each call takes the next started intent off the activity's queue, so two calls in a row
		// see two different starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		// Runs what the new screen posted while it was being set up, such as its first requests,
		// before the caller looks at it.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static String text(Activity screen, int id) {
		TextView view = (TextView) screen.findViewById(id);
		// Null when the screen has no view with that id, so run() conditions can compare with
		// equals on a constant without failing.
		return view == null ? null : view.getText().toString();
	}

	private int storedEggs() {
		synchronized (mStore) {
			return mUser.get("wbd").getAsInt();
		}
	}

	/** The egg page, opened from the Home tab's daily sign-in dialog. */
	private GetWanbaEggFragment eggPage() throws Exception {
		// DZBHomeFragment is expected to show the daily sign-in dialog as soon as it is shown.
		Host.sPage = new DZBHomeFragment();
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		assertTrue(run(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Found by its text, taken from the string resource; if no button has that text this is
		// null and the click below throws.
		Button now = button(dialog.getWindow().getDecorView(), host.getString(R.string.wanba_egg_sign_today_now));
		now.performClick();
		return next(host, GetWanbaEggFragment.class);
	}

	private static Button button(View view, String text) {
		// A depth-first search that returns the first matching button and null when there is none.
		if (view instanceof Button && ((Button) view).getText().toString().equals(text))
			return (Button) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void signingInFromTheHomeDialogRaisesTheEggsOnceADay() throws Exception {
		// 120 is the egg count setUp stored for this user.
		GetWanbaEggFragment page = eggPage();
		assertEquals("120", text(page, R.id.tvMyWanbaEggCount));
		page.findViewById(R.id.rel_sign).performClick();
		// One sign-in adds 10 eggs: 120 becomes 130, both on the page and in the store.
		assertTrue(run(() -> "130".equals(text(page, R.id.tvMyWanbaEggCount))));
		assertEquals(130, storedEggs());
		assertEquals(page.getString(R.string.mine_already_sign), text(page, R.id.tvSignNow));
		// a second sign-in that day is refused and gives nothing
		page.findViewById(R.id.rel_sign).performClick();
		// The refusal is read from the latest toast, and the store must still hold 130.
		assertTrue(run(() -> page.getString(R.string.today_already_signed).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(130, storedEggs());
	}

	@Test
	public void aFriendsInviteCodeIsAcceptedOnce() throws Exception {
		synchronized (mStore) {
			// Gives the seeded user 10002 the code the test types in.
			mStore.find("users", "uid", 10002).addProperty("inviteCode", "KPYJS");
		}
		GetWanbaEggFragment page = eggPage();
		page.findViewById(R.id.tv_invitation_code).performClick();
		InvatationCodeExchangeFragment enter = next(page, InvatationCodeExchangeFragment.class);
		((TextView) enter.findViewById(R.id.invatationCodeInput)).setText("KPYJS");
		enter.findViewById(R.id.submit).performClick();
		assertTrue(run(() -> enter.findViewById(R.id.invatationExchangeSuc).isShown()));
		// Accepting the code adds 50 eggs: 120 becomes 170.
		assertEquals(170, storedEggs());
		// once only; an unknown code is invalid
		enter.findViewById(R.id.submit).performClick();
		assertTrue(run(() -> enter.getString(R.string.invatationcode_already_use).equals(text(enter, R.id.wrongCode))));
		((TextView) enter.findViewById(R.id.invatationCodeInput)).setText("NOSUCH");
		enter.findViewById(R.id.submit).performClick();
		assertTrue(run(() -> enter.getString(R.string.invatationcode_erro).equals(text(enter, R.id.wrongCode))));
		// Neither the repeated code nor the unknown one changes the 170.
		assertEquals(170, storedEggs());
	}

	@Test
	public void theEggShopListsGoodsAndAGoodsPageShowsItsPriceAndRecords() throws Exception {
		GetWanbaEggFragment page = eggPage();
		page.findViewById(R.id.rel_duihuan).performClick();
		WanbaEggExchange shop = next(page, WanbaEggExchange.class);
		ListView list = (ListView) shop.findViewById(R.id.wanbaEggMessagePage);
		// The list has header views, so its adapter is a HeaderViewListAdapter and the goods are
		// read from the adapter it wraps.
		WanbaEggExchangeAdapter goods = (WanbaEggExchangeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(run(() -> goods.getCount() == 3));
		assertEquals("卡牌传说 新手礼包", goods.getItem(0).getGoodsName());
		assertEquals("玩吧定制鼠标垫", goods.getItem(1).getGoodsName());
		// Position getHeaderViewsCount() is the first row after the headers, the first good.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		CommodityDetailFragment detail = next(shop, CommodityDetailFragment.class);
		assertTrue(run(() -> "100".equals(text(detail, R.id.eggNum))));
		// "9/10" is the good's stock as this page formats it.
		assertEquals("9/10", text(detail, R.id.stockNum));
		detail.findViewById(R.id.record).performClick();
		ListView records = (ListView) detail.findViewById(R.id.message);
		DealRecordListAdapter trades = (DealRecordListAdapter) ((HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter();
		// the price header, the one trade and the pagination footer
		assertTrue(run(() -> trades.getCount() == 3));
		assertEquals(100, (int) trades.getItem(1).getCurrentPrice());
		// Builds the trade's row straight from the adapter, with no need to scroll the list.
		View row = trades.getView(1, null, records);
		assertEquals("卡***所", ((TextView) row.findViewById(R.id.custom)).getText().toString());
	}

	@Test
	public void theDiscoveryPagesShopOpensTheShopWithAGamesGoods() throws Exception {
		// the start asks for the shop's games (1813)
		HttpHelper.getShopGameList(AppEngine.getInstance().getCommonHandler(), 0);
		// The shop needs the game list from this request, so the test waits for the manager to
		// hold it before opening the discovery page.
		assertTrue(run(() -> ShopGameListManager.getInstance().getShopGameList() != null));
		AppEnginePlugin.getInstance().init(RuntimeEnvironment.getApplication());
		Host.sPage = new DZBDiscoveryFragment();
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		// Lets the discovery page's web view and bridge come up before the bridge is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Web2AppJavaScriptInterface bridge = (Web2AppJavaScriptInterface) shadowOf(
				(android.webkit.WebView) host.findViewById(R.id.hostwebview)).getJavascriptInterface("jstojava");
		// pageid 5 with gameid 79 must replace the discovery page in the container with a
		// ShopFragment showing game 79's goods.
		bridge.gotoWanbaPage("{\"pageid\":5,\"param1\":\"\",\"title\":\"\",\"gameid\":79}");
		assertTrue(run(() -> host.getSupportFragmentManager().findFragmentById(android.R.id.custom) instanceof ShopFragment));
		View shop = host.getSupportFragmentManager().findFragmentById(android.R.id.custom).getView();
		ListView list = (ListView) shop.findViewById(R.id.shop_goods);
		// This list has no headers, so its adapter is the goods adapter itself and position 0 is
		// the first good.
		WanbaEggExchangeAdapter goods = (WanbaEggExchangeAdapter) list.getAdapter();
		assertTrue(run(() -> goods.getCount() == 3));
		assertEquals("卡牌传说 首充礼包", goods.getItem(0).getGoodsName());
		// the next game's goods
		((LinearLayout) shop.findViewById(R.id.shop_games)).getChildAt(1).performClick();
		assertTrue(run(() -> goods.getCount() == 2 && goods.getItem(0).getGameId() == 106));
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(CommodityDetailFragment.class.getName(), intent.getComponent().getClassName());
		// The detail screen gets the good's id, 3, as an intent extra.
		assertEquals(3, intent.getIntExtra(CommodityDetailFragment.ALL_CONTENT_GOODS_ID, 0));
	}

	@Test
	public void buyingYoubiOrdersAndOnlyAPaidOrderAsksTheBalanceAgain() throws Exception {
		AtomicInteger balances = new AtomicInteger();
		// Counts every event 1084 the controller delivers; the test asserts one more after a paid
		// order and none after a failed one.
		UIEventListener counter = msg -> balances.incrementAndGet();
		AppEngine.getInstance().getEventController().addUIEventListener(1084, counter);
		// the live room's recharge button, through the Live tab
		Host.sPage = new GameLiveFragment();
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		// Dispatching event 1085 while the live page is shown must start GetYouBiActivity, as
		// next() checks.
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(AppEngine.getInstance().getEventDispatcher().obtainMessage(1085));
		GetYouBiActivity youbi = next(host, GetYouBiActivity.class);
		assertTrue(run(() -> balances.get() >= 1));
		// 30 is the youbi balance setUp stored.
		assertEquals("30", text(youbi, R.id.youbiNum));
		MessagePage page = (MessagePage) youbi.findViewById(R.id.messagePage);
		ListView list = find(page, ListView.class);
		assertTrue(run(() -> list.getAdapter() != null
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2));
		// Lets the replies to the screen's opening requests land, so the counts taken next are
		// steady.
		settle();
		int asked = balances.get();
		int orders = mStore.list("youbiOrders").size();
		// Position headers + 1 is the second product; payment is not made to succeed yet, so the
		// order must fail.
		list.performItemClick(null, page.getHeaderViewsCount() + 1, 0);
		assertTrue(run(() -> youbi.getString(R.string.order_pay_fail).equals(ShadowToast.getTextOfLatestToast())));
		// The new order is at index orders, just after those that existed before the click.
		JsonObject order = mStore.list("youbiOrders").get(orders).getAsJsonObject();
		assertEquals("yb300", order.get("productId").getAsString());
		// The order carries the user's ysxUid, 70000 + uid, as setUp stored it.
		assertEquals(70000 + mUser.get("uid").getAsInt(), order.get("ysxUid").getAsInt());
		settle();
		// A failed payment must not trigger another 1084 event, and the shown balance stays 30.
		assertEquals(asked, balances.get());
		assertEquals("30", text(youbi, R.id.youbiNum));

		PaidAlipayManager.paid();
		list.performItemClick(null, page.getHeaderViewsCount(), 0);
		// After paid(), ordering the first product must give exactly one more 1084 event, no more.
		assertTrue(run(() -> balances.get() == asked + 1));
		assertEquals(youbi.getString(R.string.order_suc), ShadowToast.getTextOfLatestToast());
		AppEngine.getInstance().getEventController().removeUIEventListener(1084, counter);
	}
}
