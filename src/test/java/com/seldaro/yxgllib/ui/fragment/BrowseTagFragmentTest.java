/*
 * Drives the app's main activity to the tag grid on the Social tab's 社区 page, taps a tag chip, and
 * checks the tag page it opens. The page must list exactly the store's posts carrying that tag,
 * newest first, and its header must show the tag's name and description. A second test opens a tag
 * page directly and likes its first post. The like count must rise in the back end's store and
 * stay raised after a pull-to-refresh. rows waits until the page's list has rows. postsOfTag reads
 * the store itself to get the expected order. tapChip is also used by
 * CommunityTopicListFragmentTest.
 */
package com.seldaro.yxgllib.ui.fragment;

import static com.seldaro.yxgl.engine.TestEngine.run;
import static com.seldaro.yxgl.engine.TestEngine.find;
import static com.seldaro.yxgl.engine.TestEngine.tap;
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldaro.lscs.ui.MainActivity;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.seldaro.yxgllib.ui.adapter.CommunityTopicListAdapter;
import com.seldaro.yxgllib.ui.widget.CommunityTagView;
import com.seldaro.yxgllib.ui.widget.MainPager;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** A tag's page: opened from a tag chip of the Social tab, its posts, a like. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTagFragmentTest {

	/** Lets the requests of the screens shown land before the next test. */
	@After
	public void settle() throws Exception {
		// The condition is never true, so this waits out the full limit of 1.
		run(() -> false, 1);
	}


	/** The page's rows, once it has some. */
	private static CommunityTopicListAdapter rows(BrowseTagFragment page) throws Exception {
		// The list has header views, so its adapter is a HeaderViewListAdapter; the count checked
		// is that of the wrapped adapter.
		assertTrue(run(() -> {
			ListView list = find(page.findViewById(R.id.message), ListView.class);
			return list != null && list.getAdapter() != null
					&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0;
		}, 10));
		// Looked up again because the ListView inside the lambda is not visible here.
		ListView list = find(page.findViewById(R.id.message), ListView.class);
		return (CommunityTopicListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The titles of the store's posts under the tag, newest first. */
	private static List<String> postsOfTag(int tagId) throws Exception {
		Store store = TestEngine.backEnd().store;
		List<JsonObject> posts = new ArrayList<>();
		// Reads the store under its lock, as every store read in this file does.
		synchronized (store) {
			for (JsonElement e : store.list("topics")) {
				JsonObject topic = e.getAsJsonObject();
				// Matches the id with word boundaries on the array's JSON text. For tag 1, "[1,3]"
				// matches, but "[11]" and "[12]" do not, because no boundary lies between two
				// digits.
				if (topic.has("tagIds") && topic.getAsJsonArray("tagIds").toString().matches(".*\\b" + tagId + "\\b.*"))
					posts.add(topic);
			}
		}
		// Sorts by descending tid, so tids 5, 2, 7 come out as 7, 5, 2.
		posts.sort((a, b) -> b.get("tid").getAsInt() - a.get("tid").getAsInt());
		List<String> titles = new ArrayList<>();
		for (JsonObject topic : posts)
			titles.add(topic.get("title").getAsString());
		return titles;
	}

	@Test
	public void aTagChipOnTheSocialTabOpensTheTagsPageWithItsPostsOnly() throws Exception {
		TestEngine.backEnd();
		// Gives nativeLibraryDir an existing directory before MainActivity is built.
		RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
		// Committed before the activity is built, so MainActivity starts with is_first already
		// false.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("is_first", false).commit();
		// a finger on the screen: the window is in touch mode
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the root container holds DZBMainFragment.
		assertTrue(run(() -> main.getSupportFragmentManager().findFragmentById(com.seldaro.lscs.R.id.root) instanceof DZBMainFragment, 10));
		main.findViewById(com.seldaro.lscs.R.id.rel_social).performClick();
		MainPager pager = (MainPager) main.findViewById(com.seldaro.lscs.R.id.pager);
		// Gets the fragment at pager position 1 that the pager adapter already holds, rather than
		// making a new one.
		Fragment social = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
		// the page 社区 and its grid of the game's tags
		social.getView().findViewById(R.id.linethree).performClick();
		assertTrue(run(() -> social.getView().findViewById(R.id.tagView) != null, 10));
		// The intent from the chip tap is used to build the page, so the tag extras reach it.
		BrowseTagFragment page = Robolectric.buildActivity(BrowseTagFragment.class, tapChip(main, social.getView(), "新手")).setup().get();
		CommunityTopicListAdapter rows = rows(page);
		// Uses tag id 1, so the chip named 新手 must carry id 1 in the store's data.
		List<String> expected = postsOfTag(1);
		// Equal counts plus equal titles in order mean no post of another tag is shown, and the
		// order is newest first.
		assertEquals(expected.size(), rows.getCount());
		for (int i = 0; i < expected.size(); i++)
			assertEquals(expected.get(i), rows.getItem(i).getTopic().getTitle());
		// the header the tag's info fills
		assertTrue(run(() -> "#新手#".equals(((TextView) page.findViewById(R.id.headerTagName)).getText().toString()), 5));
		// Read only after the wait above has seen the tag name filled.
		assertEquals("新玩家的入门帖", ((TextView) page.findViewById(R.id.tagDesc)).getText().toString());
	}

	/** Taps the chip of the tag on the page's grid; returns what it opened, the tag's page. */
	static Intent tapChip(android.app.Activity activity, View page, String tag) throws Exception {
		// The grid of tag chips on the given page.
		CommunityTagView tags = (CommunityTagView) page.findViewById(R.id.tagView);
		// shown above the page's posts, once they are in
		ListView posts = find(((View) tags.getParent()).findViewById(R.id.messagepage), ListView.class);
		// Waits until the grid is shown with chips and the posts list below it has more than 4
		// rows.
		assertTrue(run(() -> tags.isShown() && tags.getChildCount() > 0 && posts.getCount() > 4, 10));
		int position = 0;
		// Steps through the adapter positions until one has a TagItem whose name equals tag.
		while (!tag.equals(((CSProto.TagItem) tags.getAdapter().getItem(position)).getName()))
			position++;
		// The grid only has children for visible items, so the child index is the position minus
		// the first visible one. For example, position 5 with first visible 3 is child 2.
		View chip = tags.getChildAt(position - tags.getFirstVisiblePosition());
		tap(chip);
		// Peeks while waiting so the intent is not used up; getNextStartedActivity then takes it.
		assertTrue(run(() -> shadowOf(activity).peekNextStartedActivity() != null, 2));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowseTagFragment.class.getName(), opened.getComponent().getClassName());
		assertEquals(tag, opened.getStringExtra(BrowseTagFragment.KEY_TAGNAME));
		return opened;
	}

	@Test
	public void likingAPostThereChangesItsCount() throws Exception {
		// Posts replies to the main looper's handler.
		TestEngine.init(new CommonHandler(Looper.getMainLooper()));
		Store store = TestEngine.backEnd().store;
		// Replaces any session of uid 10002 with one whose sid is tag-test and whose deadline is
		// Long.MAX_VALUE, so it never expires.
		synchronized (store) {
			store.list("sessions").remove(store.find("sessions", "uid", 10002));
			JsonObject session = new JsonObject();
			session.addProperty("uid", 10002);
			session.addProperty("sid", "tag-test");
			session.addProperty("deadline", Long.MAX_VALUE);
			store.list("sessions").add(session);
		}
		// Sets the same uid and sid in the app's settings, with login status 2, so the like goes
		// out under that session without a login request.
		AppEngine.getInstance().getSettings().setUserId(10002);
		AppEngine.getInstance().getSettings().setUserSeesionId("tag-test");
		AppEngine.getInstance().getLoginInfoManager().setLoginStatus(2);
		// A tag built locally: id 3, name 竞技场, game 79.
		CSProto.TagItem tag = CSProto.TagItem.newBuilder().setId(3).setName("竞技场").setGameId(79).build();
		android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		IntentForwardUtils.gotoBrowseTagActivity(from, tag, "卡牌传说");
		Intent opened = shadowOf(from).getNextStartedActivity();
		BrowseTagFragment page = Robolectric.buildActivity(BrowseTagFragment.class, opened).setup().get();
		CommunityTopicListAdapter rows = rows(page);
		// The like count before the tap.
		int likes = rows.getItem(0).getTopic().getLikeNum();

		ListView list = find(page.findViewById(R.id.message), ListView.class);
		// Children are counted from the first visible position and include headers, so this is the
		// first topic row. For example, one header with first visible 0 gives child 1.
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		row.findViewById(R.id.ivFeedMore).performClick();
		// The like action is the first child of the popup that ivFeedMore opened.
		View like = ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
		like.performClick();
		// The row's topic is marked liked right after the click, before the store is checked.
		assertTrue(rows.getItem(0).getTopic().getStatusSet().getLiked());
		int tid = rows.getItem(0).getTopic().getTid();
		// Waits until the store's likeNum for the topic is one more than before.
		assertTrue(run(() -> {
			synchronized (store) {
				return store.find("topics", "tid", tid).get("likeNum").getAsInt() == likes + 1;
			}
		}, 10));

		((com.seldaro.yxgllib.ui.widget.msglist.MessagePage) page.findViewById(R.id.message)).onPullDownToRefresh(null);
		// After the refresh the single row of tag 3 must show the raised count that was loaded
		// again from the server.
		assertTrue(run(() -> rows.getCount() == 1 && rows.getItem(0).getTopic().getLikeNum() == likes + 1, 10));
	}
}
