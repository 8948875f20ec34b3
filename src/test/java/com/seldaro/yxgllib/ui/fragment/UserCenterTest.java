/*
 * Robolectric tests for user pages, opened from the floors of post TID and directly through
 * IntentForwardUtils, checked against the test back end. openHead loads the Home feed, taps the
 * row of TID, builds the CommunityDetailActivity it starts, and taps the head on the first layer-2
 * floor by the given uid. It then checks the class of the activity that tap started and builds it.
 * friends opens the fans or follows screen from a count view and waits about a second. Tests that
 * seed follows, praisers or a nick undo those edits at their end. Only the follow test logs in, as
 * VIEWER through HttpHelper.doLogin.
 */
package com.seldaro.yxgllib.ui.fragment;

import static com.seldaro.yxgl.engine.TestEngine.run;
import static com.seldaro.yxgl.engine.TestEngine.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CSProtocol.CSProto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.seldaro.common.MD5;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.login.WanbaLoginFragment;
import com.seldaro.yxgllib.ui.adapter.CommunityGenTieAdapter;
import com.seldaro.yxgllib.ui.adapter.CommunityTopicListAdapter;
import com.seldaro.yxgllib.ui.adapter.FeedListAdapter;
import com.seldaro.yxgllib.ui.adapter.FollowZhuboListAdapter;
import com.seldaro.yxgllib.ui.adapter.FriendAdapter;
import com.seldaro.yxgllib.ui.adapter.VideoAdapter;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

/**
 * A user's page and an official account's page, opened from the heads on the post that the Home
 * tab's row opens (the seed's post 2 of 小夜, a floor of 卡牌研究所, an official account, and one
 * of 小夜 herself), and the fans screen of the user's page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	/**
	 * User ids in the seed; ANCHOR and VIEWER are passed together with the strings 50004 and
	 * 50005.
	 */
	private static final int TID = 2, AUTHOR = 10001, ACCOUNT = 10002, ANCHOR = 10004, VIEWER = 10005;
	private Store mStore;

	@Before
	public void setUp() throws Exception {
		TestEngine.init(new CommonHandler(Looper.getMainLooper()));
		ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication());
		mStore = TestEngine.backEnd().store;
		// as MainActivity does at the start
		android.util.DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		com.seldaro.common.Utils.setScreenSize(screen.widthPixels, screen.heightPixels);
	}


	private static ListAdapter wrapped(ListView list) {
		// Null while there is no adapter, so polled conditions can test for it.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Opens the post from its Home tab row, taps the head of uid's floor there; returns the page it starts. */
	private <T extends Activity> T openHead(int uid, Class<T> type) throws Exception {
		DZBHomeFragmentTest.Host home = Robolectric.buildActivity(DZBHomeFragmentTest.Host.class).setup().get();
		ListView feed = find(home.findViewById(R.id.lscs_messagepage), ListView.class);
		assertTrue(run(() -> wrapped(feed) != null && wrapped(feed).getCount() > 0));
		int row = 0;
		// No bound: if TID is not in the feed, getItem runs past the end and throws.
		while (((FeedListAdapter) wrapped(feed)).getItem(row).getTopic().getTid() != TID)
			row++;
		feed.performItemClick(null, feed.getHeaderViewsCount() + row, 0);
		CommunityDetailActivity post = Robolectric.buildActivity(CommunityDetailActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ListView floors = (ListView) post.findViewById(R.id.listview);
		// Floors arrive asynchronously; the search starts only once more than two items are
		// listed.
		assertTrue(run(() -> wrapped(floors) != null && wrapped(floors).getCount() > 2));
		CommunityGenTieAdapter adapter = (CommunityGenTieAdapter) wrapped(floors);
		int floor = 0;
		// Skips items without a data item and those not at DATA_LAYER_2, stopping at the first
		// floor by uid.
		while (adapter.getItem(floor).getDataItem() == null || adapter.getItem(floor).getDataItem().getLayer() != CSProto.eDataLayer.DATA_LAYER_2
				|| adapter.getItem(floor).getDataItem().getUserInfo().getUserId() != uid)
			floor++;
		// Builds the floor's view directly and clicks its head.
		adapter.getView(floor, null, floors).findViewById(R.id.headview).performClick();
		Intent started = shadowOf(post).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	private UserCenterFragment openAuthor() throws Exception {
		UserCenterFragment page = openHead(AUTHOR, UserCenterFragment.class);
		// The name arrives asynchronously, so the page counts as open only once it reads 小夜.
		assertTrue(run(() -> "小夜".equals(((TextView) page.findViewById(R.id.tvMainUserName)).getText().toString())));
		return page;
	}

	/** Lets the stand-in answer for a second. */
	private static void settle() throws Exception {
		// Twenty rounds of 50 ms sleep and 50 ms of looper time, about one second in all.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** The list of the first page of the screen the user page's count (fans or follows) opens. */
	private static ListView friends(Activity from, int count) throws Exception {
		from.findViewById(count).performClick();
		// The count view's click starts MyFriendFragment, which is built from that intent.
		MyFriendFragment screen = Robolectric.buildActivity(MyFriendFragment.class, shadowOf(from).getNextStartedActivity()).setup().get();
		settle();
		return find(screen.findViewById(R.id.pager), ListView.class);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		FriendAdapter adapter = (FriendAdapter) wrapped(list);
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(adapter.getItem(i).getNickname());
		return names;
	}

	private boolean viewerFollowsAuthor() {
		// The key is tested first, since Gson's getAsJsonArray gives null for a missing member and
		// contains would then throw.
		return mStore.find("users", "uid", VIEWER).getAsJsonObject("follows").has("BODY_DIMEN_USER")
				&& mStore.find("users", "uid", VIEWER).getAsJsonObject("follows").getAsJsonArray("BODY_DIMEN_USER").contains(new JsonPrimitive(AUTHOR));
	}

	@Test
	public void thePostAuthorsHeadOpensTheUserPageWithTheUsersNameAndPosts() throws Exception {
		UserCenterFragment page = openAuthor();
		// The posts count shown equals the store's topics by AUTHOR.
		assertEquals(String.valueOf(mStore.all("topics", "uid", AUTHOR).size()), ((TextView) page.findViewById(R.id.tv_gl)).getText().toString());
		page.findViewById(R.id.linethree).performClick();
		ListView list = find(page.findViewById(R.id.user_center_list), ListView.class);
		// The posts tab lists exactly two topics, each by AUTHOR.
		assertTrue(run(() -> wrapped(list) instanceof CommunityTopicListAdapter && wrapped(list).getCount() == 2));
		for (int i = 0; i < 2; i++)
			assertEquals(AUTHOR, ((CommunityTopicListAdapter) wrapped(list)).getItem(i).getTopic().getUserInfo().getUserId());
	}

	@Test
	public void followingPutsTheViewerInTheFansListAndUnfollowingTakesItOut() throws Exception {
		// Logs in as VIEWER with the seed's mobile and the MD5 of "123456".
		HttpHelper.doLogin(LoginManager.getInstance().getHandler(), CSProto.eLoginType.LOGIN_TYPE_MOBILE, "13800000005",
				MD5.getMD5ofStr("123456").toLowerCase(), null);
		assertTrue(run(() -> AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null));
		UserCenterFragment page = openAuthor();
		page.findViewById(R.id.btnUserHomeAttention).performClick();
		// The follow must reach the store's BODY_DIMEN_USER list of VIEWER.
		assertTrue(run(this::viewerFollowsAuthor));
		assertEquals(List.of("火锅"), names(friends(page, R.id.lin_fans)));

		// the viewer's own page, its follows: unfollow the author there, after the confirmation
		IntentForwardUtils.gotoUserCenterActivity(page, VIEWER, "50005", 0);
		UserCenterFragment own = Robolectric.buildActivity(UserCenterFragment.class, shadowOf(page).getNextStartedActivity()).setup().get();
		assertTrue(run(() -> "1".equals(((TextView) own.findViewById(R.id.tv_pic)).getText().toString())));
		ListView follows = friends(own, R.id.lin_pic);
		assertEquals(List.of("小夜"), names(follows));
		// The status icon asks for confirmation; the second child of the dialog's button row
		// confirms.
		wrapped(follows).getView(0, null, follows).findViewById(R.id.ivStatus).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		((android.view.ViewGroup) find(confirm.getWindow().getDecorView(), Button.class).getParent()).getChildAt(1).performClick();
		assertTrue(run(() -> !viewerFollowsAuthor() && wrapped(follows).getCount() == 0));
		// The author's page, reopened, has an empty fans list.
		assertEquals(List.of(), names(friends(openAuthor(), R.id.lin_fans)));
	}

	@Test
	public void followingWhileLoggedOutAsksToLogInAndSendsNothing() throws Exception {
		UserCenterFragment page = openAuthor();
		page.findViewById(R.id.btnUserHomeAttention).performClick();
		assertEquals(WanbaLoginFragment.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// One second of looper time gives any request the chance to land.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("0", ((TextView) page.findViewById(R.id.tvFansAttention)).getText().toString());
		assertFalse(viewerFollowsAuthor());
	}

	@Test
	public void anOfficialAccountsHeadOpensItsPageWithItsPosts() throws Exception {
		PublicNumberUserCenterFragment page = openHead(ACCOUNT, PublicNumberUserCenterFragment.class);
		ListView list = find(page.findViewById(R.id.messagepage), ListView.class);
		assertTrue(run(() -> "卡牌研究所".equals(((TextView) page.findViewById(R.id.userName)).getText().toString())
				&& wrapped(list) != null && wrapped(list).getCount() == mStore.all("topics", "uid", ACCOUNT).size()));
		assertEquals(ACCOUNT, ((CommunityTopicListAdapter) wrapped(list)).getItem(0).getTopic().getUserInfo().getUserId());
	}

	@Test
	public void aYsxUsersPageOpenedOnItsVideosListsThemWithTheirCommentAndUpCounts() throws Exception {
		synchronized (mStore) {
			// Three praisers, so the row's support count must read 3; the comment count 2 comes
			// from the seed.
			JsonArray praisers = new JsonArray();
			praisers.add(50001);
			praisers.add(50002);
			praisers.add(50005);
			mStore.find("cloudVideos", "vid", 301).add("praisers", praisers);
		}
		// a video's author as the app opens it: the ysx user flag 1, on the videos tab, no tab tapped
		Activity from = Robolectric.setupActivity(Activity.class);
		// Flag 1 and OPEN_TYPE_VIDEO open the page on its videos without a tab tap.
		IntentForwardUtils.gotoUserCenterActivity(from, ANCHOR, "50004", 1, UserCenterFragment.OPEN_TYPE_VIDEO);
		UserCenterFragment page = Robolectric.buildActivity(UserCenterFragment.class, shadowOf(from).getNextStartedActivity()).setup().get();
		ListView list = find(page.findViewById(R.id.user_center_list), ListView.class);
		assertTrue(run(() -> wrapped(list) instanceof VideoAdapter && wrapped(list).getCount() == 2));
		VideoAdapter videos = (VideoAdapter) wrapped(list);
		assertEquals("301", videos.getItem(0).getVid());
		View row = videos.getView(0, null, list);
		assertEquals("2", ((TextView) row.findViewById(R.id.tv_comment_num)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.tv_support_num)).getText().toString());
		synchronized (mStore) {
			mStore.find("cloudVideos", "vid", 301).remove("praisers");
		}
	}

	@Test
	public void aFollowedAnchorWithoutANickIsListedAsPlayerAndItsUidOnTheAnchorsTab() throws Exception {
		synchronized (mStore) {
			JsonArray users = new JsonArray();
			users.add(ANCHOR);
			// AUTHOR follows ANCHOR, and the live room of 50004 gets a blank nick.
			mStore.find("users", "uid", AUTHOR).getAsJsonObject("follows").add("BODY_DIMEN_USER", users);
			mStore.find("liveRooms", "anchor_id", 50004).addProperty("nick", "");
		}
		// 小夜's page, her follows, then the tab of the anchors she follows
		UserCenterFragment page = openAuthor();
		page.findViewById(R.id.lin_pic).performClick();
		MyFriendFragment screen = Robolectric.buildActivity(MyFriendFragment.class, shadowOf(page).getNextStartedActivity()).setup().get();
		((ViewGroup) ((ViewGroup) screen.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(MyFriendFragment.TYPE_ZHUBO).performClick();
		ViewGroup pager = (ViewGroup) screen.findViewById(R.id.pager);
		ListView[] anchors = new ListView[1];
		// The pager holds several pages; this one is the list with a FollowZhuboListAdapter of one
		// row.
		assertTrue(run(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListView list = find(pager.getChildAt(i), ListView.class);
				if (list != null && wrapped(list) instanceof FollowZhuboListAdapter && wrapped(list).getCount() == 1)
					anchors[0] = list;
			}
			return anchors[0] != null;
		}));
		View row = wrapped(anchors[0]).getView(0, null, anchors[0]);
		// With a blank nick, the row shows 玩家 followed by 50004.
		assertEquals("玩家50004", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		synchronized (mStore) {
			// Drops the added follows and sets the nick to 阿杰.
			mStore.find("users", "uid", AUTHOR).getAsJsonObject("follows").remove("BODY_DIMEN_USER");
			mStore.find("liveRooms", "anchor_id", 50004).addProperty("nick", "阿杰");
		}
	}
}
