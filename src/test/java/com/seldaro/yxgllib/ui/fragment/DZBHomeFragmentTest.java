/*
 * Drives the home tab's fragment inside a small host activity under Robolectric and checks it
 * against data in the test back end's store. setUp tops up game 79's topics to at least 13,
 * records the title of the topic with the highest tid and its author's nickname, then opens the
 * host and keeps the feed adapter once it has rows. The tests check the banner and the first feed
 * page, swap in a one-ad list to see the banner with no banner entries, pull for the second page,
 * and like a post as a user with a stored session before reloading to see the new count.
 */
package com.seldaro.yxgllib.ui.fragment;

import static com.seldaro.yxgl.engine.TestEngine.run;
import static com.seldaro.yxgl.engine.TestEngine.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.seldaro.yxgl.data.AdSystemDataManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.AdInfoMananger;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.ui.adapter.FeedListAdapter;
import com.seldaro.yxgllib.ui.widget.BannerWithIndicator;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;


import backend.Store;

/**
 * Tests share what setUp fills in: the host, its message page, the feed adapter, the number of
 * game 79's posts, and the newest post's title and author.
 */
@RunWith(RobolectricTestRunner.class)
public class DZBHomeFragmentTest {

	/** Hosts the tab as the app's main activity hosts its pages. */
	public static class Host extends BaseActivity {
		/**
		 * setContentView runs before replaceFragment so that the root, whose id is the one
		 * getContianerViewId returns, exists as the fragment's container.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout root = new FrameLayout(this);
			root.setId(android.R.id.custom);
			setContentView(root);
			replaceFragment(new DZBHomeFragment(), null);
		}

		@Override
		public int getContianerViewId() {
			return android.R.id.custom;
		}
	}

	private Host mHost;
	private MessagePage mPage;
	private FeedListAdapter mFeed;
	private String mNewest;
	private String mNewestAuthor;
	private int mPosts;

	@Before
	public void setUp() throws Exception {
		TestEngine.init();
		ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication());
		Store store = TestEngine.backEnd().store;
		// more posts of the game than one page of the feed holds, the newest ones added here
		while (store.all("topics", "gameId", 79).size() < 13) {
			JsonObject topic = new JsonObject();
			// Each added topic takes the store's next tid, so the added ones carry the highest
			// ids; uid 10001 is the author whose nickname setUp later looks up.
			topic.addProperty("tid", store.nextId("topics", "tid"));
			topic.addProperty("gameId", 79);
			topic.addProperty("uid", 10001);
			topic.addProperty("title", "帖子" + topic.get("tid"));
			store.list("topics").add(topic);
		}
		// mPosts is at least 13 here, more than the 10 rows the first feed page is expected to
		// hold, so a second page exists.
		mPosts = store.all("topics", "gameId", 79).size();
		// The newest topic is found by scanning for the highest tid rather than by list order;
		// among tids 11, 12 and 13 the topic with 13 wins.
		JsonObject newest = store.all("topics", "gameId", 79).get(0);
		for (JsonObject topic : store.all("topics", "gameId", 79)) {
			if (topic.get("tid").getAsInt() > newest.get("tid").getAsInt())
				newest = topic;
		}
		mNewest = newest.get("title").getAsString();
		mNewestAuthor = store.find("users", "uid", newest.get("uid").getAsInt()).get("nickName").getAsString();
		mHost = Robolectric.buildActivity(Host.class).setup().get();
		mPage = (MessagePage) mHost.findViewById(R.id.lscs_messagepage);
		ListView list = find(mPage, ListView.class);
		// The null check comes first because feed() casts and unwraps the adapter and would fail
		// without one; the feed is kept only once it has rows.
		run(() -> list.getAdapter() != null && feed(list).getCount() > 0);
		mFeed = feed(list);
	}

	/**
	 * The list carries header views, so its adapter is a HeaderViewListAdapter that wraps the
	 * FeedListAdapter; the cast relies on that wrapping.
	 */
	private static FeedListAdapter feed(ListView list) {
		return (FeedListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}


	/**
	 * Returns the feed index of the first row whose topic has the title, or -1 when no row does.
	 */
	private int positionOf(String title) {
		for (int i = 0; i < mFeed.getCount(); i++) {
			if (title.equals(mFeed.getItem(i).getTopic().getTitle()))
				return i;
		}
		return -1;
	}

	@Test
	public void theTabShowsTheBannersAndTheFeedOfTheGame() throws Exception {
		BannerWithIndicator banner = (BannerWithIndicator) mHost.findViewById(R.id.home_banner);
		assertTrue(run(() -> banner.getBanner().getAdapter().getCount() == 2));
		// the first page of the game's posts, newest first, as the list shows them
		assertEquals(10, mFeed.getCount());
		ListView list = find(mPage, ListView.class);
		// Child views are counted from the first visible position and feed item 0 comes after the
		// headers; with one header and nothing scrolled, item 0 is child 1.
		View first = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		assertEquals(mNewest, ((TextView) first.findViewById(R.id.tvFeedTitle)).getText().toString());
		assertEquals(mNewestAuthor, ((TextView) first.findViewById(R.id.tvFeedUser)).getText().toString());
	}

	@Test
	public void aBannerAdAfterAnEmptyBannerListIsItsOnlyPage() throws Exception {
		BannerWithIndicator banner = (BannerWithIndicator) mHost.findViewById(R.id.home_banner);
		assertTrue(run(() -> banner.getBanner().getAdapter().getCount() == 2));
		// The current ad list is kept so that the finally block can restore it and reload, leaving
		// later tests with the same ads.
		java.util.List<CSProto.AdInfo> kept = AdSystemDataManager.getInstance().getAdInfoList();
		// A single ad with channel 8 and the largest int end time replaces the list, and
		// loadAdInfo reads it into AdInfoMananger before the banner is refreshed.
		AdSystemDataManager.getInstance().setAdInfoList(Arrays.asList(CSProto.AdInfo.newBuilder().setChannelId(8)
				.setName("ad").setEndTime(Integer.MAX_VALUE).build()));
		try {
			AdInfoMananger.getInstance().loadAdInfo();
			((DZBHomeFragment) mHost.getSupportFragmentManager().findFragmentById(android.R.id.custom))
					.refreshBanner(new ArrayList<CSProto.BannerInfo>());
			// With an empty banner list the ad is the only page, so the count falls from 2 to 1.
			assertEquals(1, banner.getBanner().getAdapter().getCount());
		} finally {
			AdSystemDataManager.getInstance().setAdInfoList(kept);
			AdInfoMananger.getInstance().loadAdInfo();
		}
	}

	@Test
	public void pullingForMoreBringsTheNextPage() throws Exception {
		assertEquals(10, mFeed.getCount());
		mPage.onPullUpToRefresh(null);
		// The second page brings the count to at most 20; with exactly 13 posts it becomes 13.
		// Item 0 staying the newest shows that the page was appended.
		assertTrue(run(() -> mFeed.getCount() == Math.min(20, mPosts)));
		assertEquals(mNewest, mFeed.getItem(0).getTopic().getTitle());
	}

	@Test
	public void likingAPostChangesItsCount() throws Exception {
		// a logged-in user: the session the server keeps, and the app's own record of it
		Store store = TestEngine.backEnd().store;
		// Any earlier session of user 10003 is dropped so that only the one added here, with sid
		// home-test and the largest long deadline, matches that uid.
		store.list("sessions").remove(store.find("sessions", "uid", 10003));
		JsonObject session = new JsonObject();
		session.addProperty("uid", 10003);
		session.addProperty("sid", "home-test");
		session.addProperty("deadline", Long.MAX_VALUE);
		store.list("sessions").add(session);
		// The app's settings get the same uid and sid, plus login status 2, so the app and the
		// store agree on the session.
		AppEngine.getInstance().getSettings().setUserId(10003);
		AppEngine.getInstance().getSettings().setUserSeesionId("home-test");
		AppEngine.getInstance().getLoginInfoManager().setLoginStatus(2);

		String title = mFeed.getItem(0).getTopic().getTitle();
		int likes = mFeed.getItem(0).getTopic().getLikeNum();
		ListView list = find(mPage, ListView.class);
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		// The more button opens a popup window; the first child of its content view is the control
		// tapped as like.
		row.findViewById(R.id.ivFeedMore).performClick();
		View like = ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
		like.performClick();
		assertTrue(run(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));

		// The count is checked after a pull-down reload, and the row is found by title again
		// because the reload can move it.
		mPage.onPullDownToRefresh(null);
		assertTrue(run(() -> mFeed.getItem(positionOf(title)).getTopic().getLikeNum() == likes + 1));
		assertTrue(mFeed.getItem(positionOf(title)).getTopic().getStatusSet().getLiked());
		// The row's view index applies the same header and scroll offset as in the first test,
		// plus the row's feed position.
		View shown = list.getChildAt(list.getHeaderViewsCount() + positionOf(title) - list.getFirstVisiblePosition());
		// A post with 4 likes must now read 5 赞.
		assertEquals((likes + 1) + " 赞", ((TextView) shown.findViewById(R.id.tvFeedLike)).getText().toString());
	}
}
