/*
 * Starts MainActivity under Robolectric the way a person would and checks which fragment fills the
 * root container over time. That is the splash first, then the update tip on a first start or the
 * five-tab main screen on a later one. laterStart stores is_first as false in the settings
 * preferences before building the activity. Expected feed contents come straight from the test
 * back end's Store: newestFirst filters a store list to game 79, sorts it by id descending and
 * keeps up to ten, and the tests compare this with the adapters of the lists the tabs show. page,
 * tab, rows and page(parent, type) find the fragments and adapters that the waits poll.
 */
package com.seldaro.lscs.ui;

import static com.seldaro.yxgl.engine.TestEngine.run;
import static com.seldaro.yxgl.engine.TestEngine.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CSProtocol.CSProto;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldaro.common.MD5;
import com.seldaro.lscs.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.adapter.AskFeedAdapter;
import com.seldaro.yxgllib.ui.adapter.CommunityTopicListAdapter;
import com.seldaro.yxgllib.ui.adapter.FeedListAdapter;
import com.seldaro.yxgllib.ui.fragment.AskFragment;
import com.seldaro.yxgllib.ui.fragment.CommunityTopicListFragment;
import com.seldaro.yxgllib.ui.fragment.DZBDiscoveryFragment;
import com.seldaro.yxgllib.ui.fragment.DZBHomeFragment;
import com.seldaro.yxgllib.ui.fragment.DZBMainFragment;
import com.seldaro.yxgllib.ui.fragment.GameLiveFragment;
import com.seldaro.yxgllib.ui.fragment.HomePageFragment;
import com.seldaro.yxgllib.ui.fragment.MineFragment;
import com.seldaro.yxgllib.ui.fragment.SplashFragment;
import com.seldaro.yxgllib.ui.fragment.UpdateTipFragment;
import com.seldaro.yxgllib.ui.widget.MainPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** The program's start as a person starts it: MainActivity, the splash, then the tip or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The back end's data, read directly to build the expected lists; every access here holds its
	 * monitor.
	 */
	private Store mStore;
	private MainActivity mActivity;

	@Before
	public void setUp() throws Exception {
		// Fetched once per test, so each test reads the store of the back end it runs against.
		mStore = TestEngine.backEnd().store;
		// Robolectric leaves the native library folder unset, which Fresco's loader needs.
		RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
	}

	/** Lets the requests of the screens shown land before the next test. */
	@After
	public void settle() throws Exception {
		// The condition never holds, so run spends its whole bound; the result is ignored.
		run(() -> false, 1);
	}


	private void laterStart() {
		// is_first false is what makes this a later start; commit writes it synchronously, before
		// the activity is built and reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("is_first", false).commit();
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Fragment page() {
		// The fragment in the root container is the current screen: the splash, the tip or the
		// main screen.
		return mActivity.getSupportFragmentManager().findFragmentById(R.id.root);
	}

	private Fragment tab(int position) {
		MainPager pager = (MainPager) mActivity.findViewById(R.id.pager);
		// Asks the pager's own adapter for the fragment at the position, the same call the pager
		// makes.
		return (Fragment) pager.getAdapter().instantiateItem(pager, position);
	}

	/** The rows' adapter of the first list in the fragment's view, or null before it has one. */
	private static ListAdapter rows(Fragment fragment) {
		ListView list = fragment.getView() == null ? null : find(fragment.getView(), ListView.class);
		if (list == null || list.getAdapter() == null)
			return null;
		// The list's adapter is wrapped in a HeaderViewListAdapter, so it is unwrapped to reach
		// the feed or topic adapter the tests cast to.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The titles of the store's posts of game 79 (or its questions), newest first. */
	private List<String> newestFirst(String list, String id, String text) {
		List<JsonObject> items = new ArrayList<>();
		// Held while reading the list, so the store is not read half-changed.
		synchronized (mStore) {
			for (JsonElement e : mStore.list(list))
				if (e.getAsJsonObject().get("gameId").getAsInt() == 79)
					items.add(e.getAsJsonObject());
		}
		// Sorts by id descending: for ids 3 and 7, b - a is 4 when a is 3, so 7 comes first.
		items.sort((a, b) -> b.get(id).getAsInt() - a.get(id).getAsInt());
		List<String> texts = new ArrayList<>();
		// Keeps at most ten: a list of 4 items is kept whole, one of 15 is cut to its first ten.
		for (JsonObject item : items.subList(0, Math.min(10, items.size())))
			texts.add(item.get(text).getAsString());
		return texts;
	}

	@Test
	public void aFirstStartGoesFromTheSplashToTheUpdateTip() throws Exception {
		// Without laterStart's preference, the app treats this as a first start.
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(page() instanceof SplashFragment);
		assertTrue(run(() -> page() instanceof UpdateTipFragment, 10));
		// its button enters the main screen
		mActivity.findViewById(R.id.btnUpdateTipEnter).performClick();
		// The tip's button is the way from the tip to the main screen.
		assertTrue(run(() -> page() instanceof DZBMainFragment, 5));
	}

	@Test
	public void aLaterStartGoesFromTheSplashToTheFiveTabsWithTheHomeFeed() throws Exception {
		laterStart();
		assertTrue(page() instanceof SplashFragment);
		assertTrue(run(() -> page() instanceof DZBMainFragment, 10));
		// Titles and view ids are paired by index: tvHome must read 首页, tvMine 我的.
		String[] titles = { "首页", "社区", "发现", "直播", "我的" };
		int[] ids = { R.id.tvHome, R.id.tvSocial, R.id.tvDiscovery, R.id.tvLive, R.id.tvMine };
		for (int i = 0; i < ids.length; i++) {
			TextView title = (TextView) mActivity.findViewById(ids[i]);
			assertEquals(titles[i], title.getText().toString());
			assertTrue(title.isShown());
		}
		assertTrue(tab(0) instanceof DZBHomeFragment);
		List<String> posts = newestFirst("topics", "tid", "title");
		// Waits until the feed has at least as many rows as expected; then the top rows are
		// compared in order, so further rows below are allowed.
		assertTrue(run(() -> rows(tab(0)) != null && rows(tab(0)).getCount() >= posts.size(), 10));
		FeedListAdapter feed = (FeedListAdapter) rows(tab(0));
		for (int i = 0; i < posts.size(); i++)
			assertEquals(posts.get(i), feed.getItem(i).getTopic().getTitle());
	}

	@Test
	public void aSplashPictureWithALinkOpensTheServedPageOnATap() throws Exception {
		// a start picks, from game 79's list, the splash of the next start: the picture that links the news page
		laterStart();
		// The address the splash picture must link to, on the test back end's own URL.
		String linked = TestEngine.backEnd().url() + "/news/79.html";
		// The stored next splash ends in four bars and the link; String.valueOf turns a null into
		// "null", so the check can run before any splash is picked.
		assertTrue(run(() -> String.valueOf(AppEngine.getInstance().getSettings().getNextFlashPic(null)).endsWith("||||" + linked), 10));
		// The second start shows the splash the first one picked.
		laterStart();
		View splash = mActivity.findViewById(R.id.ivSplash);
		// The splash is tappable only once a click listener is set on it.
		assertTrue(run(splash::hasOnClickListeners, 2));
		TestEngine.tap(splash);
		assertTrue(run(() -> shadowOf(mActivity).peekNextStartedActivity() != null, 1));
		Intent opened = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(linked, opened.getDataString());
	}

	@Test
	public void withAStoredSessionTheStartLogsInAgainAndTheMineTabShowsTheUser() throws Exception {
		// an earlier run of the app logged the user in and kept the session
		TestEngine.init(new CommonHandler(Looper.getMainLooper()));
		// Logs in through HttpHelper with a phone number and the lowercase MD5 of the password,
		// then waits until the user infos are set.
		HttpHelper.doLogin(LoginManager.getInstance().getHandler(), CSProto.eLoginType.LOGIN_TYPE_MOBILE, "13800000001",
				MD5.getMD5ofStr("123456").toLowerCase(), null);
		assertTrue(TestEngine.waitFor(() -> AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null));
		// Spends the run bound so the login's remaining replies settle before the store is
		// changed.
		run(() -> false, 1);
		// A notice for uid 10001 from uid 10002; createTime is in seconds, one second past the
		// current time.
		JsonObject notice = new JsonObject();
		notice.addProperty("uid", 10001);
		notice.addProperty("fromUid", 10002);
		notice.addProperty("createTime", System.currentTimeMillis() / 1000 + 1);
		synchronized (mStore) {
			// Added under the store's monitor, as every other access here is.
			mStore.list("notices").add(notice);
		}

		// This start must log in from the stored session on its own, since nothing here logs in
		// again.
		laterStart();
		assertTrue(TestEngine.waitFor(() -> LoginManager.getInstance().isLogin()
				&& AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null));
		assertTrue(run(() -> page() instanceof DZBMainFragment, 10));
		// Tapping the Mine tab selects position 4, whose fragment view is read below.
		mActivity.findViewById(R.id.rel_mine).performClick();
		View mine = tab(4).getView();
		assertEquals("小夜", ((TextView) mine.findViewById(R.id.tvMineName)).getText().toString());
		assertTrue(mine.findViewById(R.id.tvMineName).isShown());
		// Once logged in, the login prompt is hidden and the name shown in its place.
		assertTrue(!mine.findViewById(R.id.tvMineLogin).isShown());
		// logged in, the main screen asks for the notices and badges: the new notice shows on the Mine tab
		assertTrue(run(() -> mActivity.findViewById(R.id.tvMineBadge).isShown(), 5));
	}

	@Test
	public void eachTabOpensWhenTapped() throws Exception {
		laterStart();
		assertTrue(run(() -> page() instanceof DZBMainFragment, 10));
		// Tabs, positions and page types are paired by index; social comes first and home last, so
		// every tap changes the page.
		int[] tabs = { R.id.rel_social, R.id.rel_discovery, R.id.rel_live, R.id.rel_mine, R.id.rel_home };
		int[] positions = { 1, 2, 3, 4, 0 };
		Class<?>[] pages = { HomePageFragment.class, DZBDiscoveryFragment.class, GameLiveFragment.class, MineFragment.class,
				DZBHomeFragment.class };
		MainPager pager = (MainPager) mActivity.findViewById(R.id.pager);
		for (int i = 0; i < tabs.length; i++) {
			mActivity.findViewById(tabs[i]).performClick();
			// Gives the pager time to move before its current item is read.
			run(() -> false, 1);
			assertEquals(positions[i], pager.getCurrentItem());
			assertTrue(pages[i].isInstance(tab(positions[i])));
			assertTrue(tab(positions[i]).getView().isShown());
			// The tapped tab is the one marked selected.
			assertTrue(mActivity.findViewById(tabs[i]).isSelected());
		}
		// no screen opened by itself on the way
		Intent started = shadowOf(mActivity).getNextStartedActivity();
		// getNextStartedActivity returns null when no activity was started.
		assertEquals(null, started);
	}

	@Test
	public void theSocialTabShowsTheGamesPostsWithThePinnedOneAndItsQuestions() throws Exception {
		laterStart();
		assertTrue(run(() -> page() instanceof DZBMainFragment, 10));
		mActivity.findViewById(R.id.rel_social).performClick();
		HomePageFragment social = (HomePageFragment) tab(1);
		// the pages 社区 (posts) and 问答 (questions), as the tab's indicator opens them
		social.getView().findViewById(R.id.linethree).performClick();
		// The child page and its list are created later, so each is null-checked before its count
		// is read.
		assertTrue(run(() -> page(social, CommunityTopicListFragment.class) != null
				&& rows(page(social, CommunityTopicListFragment.class)) != null
				&& rows(page(social, CommunityTopicListFragment.class)).getCount() > 0, 10));
		CommunityTopicListAdapter posts = (CommunityTopicListAdapter) rows(page(social, CommunityTopicListFragment.class));
		List<String> expected = newestFirst("topics", "tid", "title");
		// Unlike the home feed, the posts list must hold exactly the expected rows.
		assertEquals(expected.size(), posts.getCount());
		for (int i = 0; i < expected.size(); i++)
			assertEquals(expected.get(i), posts.getItem(i).getTopic().getTitle());
		// the post the store pins heads the list
		assertTrue(run(() -> textShown(page(social, CommunityTopicListFragment.class).getView(), "新手入门攻略"), 5));

		// linefour opens the questions page.
		social.getView().findViewById(R.id.linefour).performClick();
		assertTrue(run(() -> page(social, AskFragment.class) != null && rows(page(social, AskFragment.class)) != null
				&& rows(page(social, AskFragment.class)).getCount() > 0, 10));
		AskFeedAdapter questions = (AskFeedAdapter) rows(page(social, AskFragment.class));
		// Questions are ordered by qid and compared by their content.
		List<String> asked = newestFirst("questions", "qid", "content");
		assertEquals(asked.size(), questions.getCount());
		for (int i = 0; i < asked.size(); i++)
			assertEquals(asked.get(i), questions.getItem(i).getContent());
	}

	/**
	 * The first child fragment of the type, or null when the parent has none yet.
	 */
	private static Fragment page(Fragment parent, Class<?> type) {
		for (Fragment f : parent.getChildFragmentManager().getFragments())
			if (type.isInstance(f))
				return f;
		return null;
	}

	/**
	 * Depth-first search for a shown TextView whose text equals the given one exactly.
	 */
	private static boolean textShown(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown())
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (textShown(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
