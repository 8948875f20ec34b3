/*
 * Robolectric tests for the special area of game 79, cid 4920, against the test back end. setUp
 * points nativeLibraryDir at the temp directory and reports a connected Wi-Fi network. Most tests
 * call startEngine, log in through HttpHelper.doLogin with the store's mobile for the uid, then
 * openArea goes through IntentForwardUtils.gotoZqActivity and builds the SpecialAreaFragment it
 * started. await polls a condition with sleeps and main-looper time. Expected values come from the
 * store, as postsOf79 does, and tests that change the store put the copied or removed parts back
 * at their end.
 */
package com.seldaro.yxgllib.ui.fragment;

import static com.seldaro.yxgl.engine.TestEngine.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldaro.common.MD5;
import com.seldaro.lscs.R;
import com.seldaro.lscs.ui.MainActivity;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.adapter.CommunityTopicListAdapter;
import com.seldaro.yxgllib.ui.adapter.FeedListAdapter;
import com.seldaro.yxgllib.ui.adapter.VideoAdapter;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.ui.widget.MainPager;
import com.seldaro.yxgllib.ui.widget.PaginationListItem;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import CSProtocol.CSProto;
import backend.Store;

/**
 * A game's special area against the back-end stand-in: opened from the Social tab's followed game,
 * its community tab, the refused unfollow of the last area, a steward application, and the host's
 * stewards list with a cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialAreaTest {
	private Store mStore;

	@Before
	public void setUp() throws Exception {
		mStore = TestEngine.backEnd().store;
		Application app = RuntimeEnvironment.getApplication();
		// Gives code that reads this path an existing directory on the host.
		app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
		// Makes connectivity checks in the app see the device online over Wi-Fi.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	private static void await(BooleanSupplier condition) {
		try {
			// Up to 200 rounds: about 10 s of real sleep for back-end threads and 20 s of looper
			// time. The final assertTrue checks again, so a timeout fails the test.
			for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Every test except the first calls this; the first starts from MainActivity instead.
	 */
	private static void startEngine() throws Exception {
		TestEngine.init();
		ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication());
	}

	private void logIn(int uid) {
		String mobile;
		synchronized (mStore) {
			// Reads the seed's mobile for the uid under the store lock; the password sent is the
			// lower-case MD5 of "123456".
			mobile = mStore.find("users", "uid", uid).get("mobile").getAsString();
		}
		HttpHelper.doLogin(LoginManager.getInstance().getHandler(), CSProto.eLoginType.LOGIN_TYPE_MOBILE, mobile,
				MD5.getMD5ofStr("123456").toLowerCase(), null);
		// Login answers asynchronously; it is done once the user infos are set.
		await(() -> AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null);
	}

	/** Game 79's area as the Social tab's community tile opens it. */
	private static SpecialAreaFragment openArea(int openType) {
		// A bare Activity as the caller, so its next started intent is the area's.
		Activity from = Robolectric.setupActivity(Activity.class);
		// 79 is the game id, and 4920 the cid that the video test counts cloudVideos by; openType
		// picks the tab the area opens on.
		IntentForwardUtils.gotoZqActivity(from, 79, 4920, "卡牌传说", openType);
		return Robolectric.buildActivity(SpecialAreaFragment.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private static ListAdapter rows(SpecialAreaFragment area) {
		ListView list = find(area.findViewById(R.id.messagepage), ListView.class);
		// Null while the list has no adapter, so await conditions can test it without throwing.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The titles of the store's posts of game 79, newest first. */
	private List<String> postsOf79() {
		List<JsonObject> topics = new ArrayList<>();
		synchronized (mStore) {
			topics.addAll(mStore.all("topics", "gameId", 79));
		}
		// tid descending, for example tids 7, 3 and 9 come out as 9, 7, 3.
		topics.sort((a, b) -> b.get("tid").getAsInt() - a.get("tid").getAsInt());
		List<String> titles = new ArrayList<>();
		for (JsonObject topic : topics)
			titles.add(topic.get("title").getAsString());
		return titles;
	}

	private static View shownText(View view, String text) {
		// Depth-first; the first visible TextView with exactly this text is returned, or null.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown())
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shownText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void theSocialTabsFollowedGameTileOpensTheAreaWithItsNameAndSelectedPosts() {
		// Clears is_first in the settings preferences before MainActivity starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("is_first", false).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> main.findViewById(R.id.rel_social) != null);
		main.findViewById(R.id.rel_social).performClick();
		MainPager pager = (MainPager) main.findViewById(R.id.pager);
		String enter = main.getString(R.string.goto_zq);
		await(() -> shownText(pager, enter) != null);
		View tile = shownText(pager, enter);
		// Climbs from the label to the nearest ancestor that has a click listener, which is the
		// tile.
		while (!tile.hasOnClickListeners())
			tile = (View) tile.getParent();
		tile.performClick();

		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SpecialAreaFragment.class.getName(), intent.getComponent().getClassName());
		SpecialAreaFragment area = Robolectric.buildActivity(SpecialAreaFragment.class, intent).setup().get();
		await(() -> rows(area) != null && rows(area).getCount() > 0);
		// The title is the game name passed in, with its area suffix.
		assertEquals("卡牌传说专区", ((TextView) area.findViewById(R.id.title)).getText().toString());
		FeedListAdapter feed = (FeedListAdapter) rows(area);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < feed.getCount(); i++)
			shown.add(feed.getItem(i).getTopic().getTitle());
		// The home tab shows exactly the store's game-79 posts, newest first.
		assertEquals(postsOf79(), shown);
	}

	@Test
	public void theCommunityTabListsThatGamesPosts() throws Exception {
		startEngine();
		SpecialAreaFragment area = openArea(SpecialAreaFragment.OPEN_TYPE_COMMUNITY);
		await(() -> rows(area) instanceof CommunityTopicListAdapter && rows(area).getCount() > 0);
		CommunityTopicListAdapter posts = (CommunityTopicListAdapter) rows(area);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < posts.getCount(); i++)
			shown.add(posts.getItem(i).getTopic().getTitle());
		assertEquals(postsOf79(), shown);
	}

	@Test
	public void unfollowingTheLastFollowedAreaIsRefused() throws Exception {
		startEngine();
		logIn(10001);
		// User 10001 follows only this area, so unfollowing it would leave none.
		assertEquals(1, AppEngine.getInstance().getFamilyDataManager().getFollowedFamilies(true, true).size());
		SpecialAreaFragment area = openArea(SpecialAreaFragment.OPEN_TYPE_HOME);
		await(() -> area.findViewById(R.id.moreAction).isShown());
		area.findViewById(R.id.moreAction).performClick();
		BottomListDialog sheet = (BottomListDialog) ShadowDialog.getLatestDialog();
		// The sheet's first TextView is the unfollow item.
		find(sheet.getWindow().getDecorView(), TextView.class).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// A refusal means a toast, 79 kept in the local ids, and 79 kept in the store's game
		// follows.
		assertEquals(area.getString(R.string.please_pay_attention_to_at_least_one_game_area), ShadowToast.getTextOfLatestToast());
		assertTrue(AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs().contains(79));
		synchronized (mStore) {
			assertTrue(mStore.find("users", "uid", 10001).getAsJsonObject("follows").getAsJsonArray("BODY_DIMEN_GAME").toString().contains("79"));
		}
	}

	@Test
	public void aFollowersStewardApplicationReachesTheStandIn() throws Exception {
		startEngine();
		logIn(10001);
		SpecialAreaFragment area = openArea(SpecialAreaFragment.OPEN_TYPE_HOME);
		View stewards = area.findViewById(R.id.manager_info_view);
		// The stewards row is shown only after the area has loaded.
		await(() -> stewards != null && stewards.isShown());
		stewards.performClick();
		Intent intent = shadowOf(area).getNextStartedActivity();
		ApplyToBeManagerFragment apply = Robolectric.buildActivity(ApplyToBeManagerFragment.class, intent).setup().get();
		((EditText) apply.findViewById(R.id.inputReason)).setText("每天都在线");
		((EditText) apply.findViewById(R.id.qqNum)).setText("123456789");
		apply.findViewById(R.id.submit).performClick();

		await(() -> apply.findViewById(R.id.applySuc).isShown());
		// the success panel shows its texts filled in
		ViewGroup done = (ViewGroup) apply.findViewById(R.id.applySuc);
		// Each child is cast to TextView; a leftover % would mean a format placeholder was not
		// filled.
		for (int i = 0; i < done.getChildCount(); i++)
			assertFalse(((TextView) done.getChildAt(i)).getText().toString().contains("%"));
		synchronized (mStore) {
			JsonArray applications = mStore.find("games", "gameId", 79).getAsJsonArray("applications");
			// The last application is the one just sent; all applications are removed afterwards.
			JsonObject mine = applications.get(applications.size() - 1).getAsJsonObject();
			assertEquals(10001, mine.get("uid").getAsInt());
			assertEquals("123456789", mine.get("qq").getAsString());
			assertEquals("每天都在线", mine.get("reason").getAsString());
			mStore.find("games", "gameId", 79).remove("applications");
		}
	}

	@Test
	public void theHostsStewardsRowListsTheStewardsAndCancellingOneRemovesIt() throws Exception {
		// A deep copy, so putting it back after the cancel restores the seeded stewards.
		JsonElement before;
		synchronized (mStore) {
			before = mStore.find("games", "gameId", 79).get("stewards").deepCopy();
		}
		startEngine();
		logIn(10002);
		SpecialAreaFragment area = openArea(SpecialAreaFragment.OPEN_TYPE_HOME);
		View stewards = area.findViewById(R.id.manager_info_view);
		await(() -> stewards != null && stewards.isShown());
		stewards.performClick();
		Intent intent = shadowOf(area).getNextStartedActivity();
		assertNotNull(intent);
		SpecialAreaManageActivity manage = Robolectric.buildActivity(SpecialAreaManageActivity.class, intent).setup().get();
		ListView list = (ListView) manage.findViewById(R.id.area_list);
		// Host 10002 sees the seed's two stewards.
		await(() -> list.getAdapter().getCount() == 2);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < 2; i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
		assertEquals(List.of("官方小助手", "阿杰"), names);

		// Builds row 0's view fresh and cancels the first steward.
		list.getAdapter().getView(0, null, list).findViewById(R.id.cancle).performClick();
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("阿杰", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
		synchronized (mStore) {
			assertEquals(1, mStore.find("games", "gameId", 79).getAsJsonArray("stewards").size());
			// add replaces the shrunk array with the saved copy.
			mStore.find("games", "gameId", 79).add("stewards", before);
		}
	}

	@Test
	public void theVideoTabSaysThereAreNoMoreVideosAfterItsOnlyPage() throws Exception {
		int videos;
		synchronized (mStore) {
			videos = mStore.all("cloudVideos", "cid", 4920).size();
		}
		startEngine();
		SpecialAreaFragment area = openArea(SpecialAreaFragment.OPEN_TYPE_VIDEO);
		// The wait ends when the list holds exactly the store's videos for cid 4920, all on one
		// page.
		await(() -> rows(area) instanceof VideoAdapter && rows(area).getCount() == videos);
		ListView list = find(area.findViewById(R.id.messagepage), ListView.class);
		// the list's paging footer, under the videos
		TextView footer = null;
		// Looks past the headers and videos for the PaginationListItem footer; the last one found
		// wins.
		for (int i = list.getHeaderViewsCount() + videos; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getView(i, null, list) instanceof PaginationListItem)
				footer = find(list.getAdapter().getView(i, null, list), TextView.class);
		// A hidden footer compares as empty text, so the footer must be visible and say there is
		// no more.
		assertEquals(area.getString(R.string.msg_page_no_more), footer.getVisibility() == View.VISIBLE ? footer.getText().toString() : "");
	}
}
