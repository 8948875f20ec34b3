/*
 * Opens the live tab's fragment in a small host activity and checks how it groups the rooms held
 * in the test back end's store by game, how the per-game list pages them, and how rooms are
 * entered. Each test calls openTab itself, so a test can add rooms to the store before the tab
 * loads. addRoom clones room 801 with a new id, game and popularity and marks the copy with added
 * = 1, and the @After method removes every marked room. section and rooms render adapter views
 * directly with getView, which reads what a section shows without scrolling. The last two tests
 * follow the rank icon to the ranking page and a dispatched message to the login page.
 */
package com.seldaro.yxgllib.ui.fragment;

import static com.seldaro.yxgl.engine.TestEngine.run;
import static com.seldaro.yxgl.engine.TestEngine.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.ui.LiveAllActivity;
import com.ixsatro.gameshow.ui.LiveVideoActivity;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.WanbaLoginFragment;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.ui.adapter.NewGameLiveAdapter;
import com.seldaro.yxgllib.ui.widget.GameLiveAreaView;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;

import net.erenxing.pullrefresh.RefreshableGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

/** The Live tab and the live list against the back-end stand-in (rooms from its store.json). */
@RunWith(RobolectricTestRunner.class)
public class GameLiveFragmentTest {

	/** Hosts the tab as the app's main activity hosts its pages. */
	public static class Host extends BaseActivity {
		/**
		 * The root gets the id that getContianerViewId returns, and it is set as the content view
		 * before replaceFragment so the container exists.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout root = new FrameLayout(this);
			root.setId(android.R.id.custom);
			setContentView(root);
			replaceFragment(new GameLiveFragment(), null);
		}

		@Override
		public int getContianerViewId() {
			return android.R.id.custom;
		}
	}

	private Host mHost;
	/**
	 * mList is assigned inside openTab's condition as a side effect of checking it.
	 */
	private ListView mList;
	private NewGameLiveAdapter mGames;

	@Before
	public void setUp() throws Exception {
		TestEngine.init();
		ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication());
	}

	@After
	public void removeAddedRooms() throws Exception {
		Store store = TestEngine.backEnd().store;
		for (JsonObject room : new ArrayList<>(store.all("liveRooms", "added", 1)))
			store.list("liveRooms").remove(room);
	}

	private void openTab() throws Exception {
		mHost = Robolectric.buildActivity(Host.class).setup().get();
		// mList is assigned only after the message page has been found, so find is never given a
		// missing view.
		assertTrue(run(() -> mHost.findViewById(R.id.messagepage) != null
				&& (mList = find(mHost.findViewById(R.id.messagepage), ListView.class)).getAdapter() != null));
		mGames = (NewGameLiveAdapter) ((HeaderViewListAdapter) mList.getAdapter()).getWrappedAdapter();
		// the tab's games, then the other games' section
		assertTrue(run(() -> mGames.getCount() == 3));
	}

	/** The section of the game as the tab shows it. */
	private View section(int position) {
		// Each call builds a fresh view with no recycled one, so it reflects the adapter's current
		// data.
		return mGames.getView(position, null, mList);
	}

	/** What the section's grid shows of each room: the anchor, then the room's title. */
	private static List<String> rooms(View section) {
		// Each cell is rendered through the grid's own adapter and read as the anchor name, a
		// space, then the room title.
		GridView grid = (GameLiveAreaView) section.findViewById(R.id.liveItem);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			shown.add(text(cell, R.id.live_username) + " " + text(cell, R.id.liveName));
		}
		return shown;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void theTabShowsTheRoomsOnAirGroupedByGame() throws Exception {
		openTab();
		// the app's own game first, each game's rooms most popular first; a room off air is not shown
		assertEquals("卡牌传说", text(section(0), R.id.gameName));
		// The order inside a section follows popularity, so each list pins both which rooms are on
		// air and their ranking.
		assertEquals(Arrays.asList("阿杰 天梯冲分夜场", "卡牌研究所 天梯上分"), rooms(section(0)));
		assertEquals("山海奇缘", text(section(1), R.id.gameName));
		assertEquals(Arrays.asList("小夜 副本开荒"), rooms(section(1)));
		// the other games' rooms name their game
		assertEquals("其他游戏", text(section(2), R.id.gameName));
		assertEquals(Arrays.asList("官方小助手 【铁甲征途】新版本试玩"), rooms(section(2)));
		// above them the strip of every room on air
		ViewGroup all = (ViewGroup) mHost.findViewById(R.id.allLive).findViewById(R.id.contentLayout);
		// The strip holds every room on air across the three sections: 2 + 1 + 1 = 4.
		assertEquals(4, all.getChildCount());
	}

	@Test
	public void moreOfAGameListsItsRoomsPageByPage() throws Exception {
		// more rooms of the game on air than one page of the list holds (10), and one of another game
		Store store = TestEngine.backEnd().store;
		// 801 and 802 are the game's seeded rooms, expected first. The ten added rooms have ids
		// 900 to 909 with popularity falling from 900 to 891, so descending popularity keeps them
		// in id order after the seeded two.
		List<Integer> expected = new ArrayList<>(Arrays.asList(801, 802));
		for (int i = 0; i < 10; i++) {
			expected.add(addRoom(store, 900 + i, 79, 900 - i));
		}
		// Room 950 belongs to game 106 and has the highest popularity, 5000, so if it stays out of
		// game 79's list, that shows the list is filtered by game.
		addRoom(store, 950, 106, 5000);

		openTab();
		// Tapping the game name starts the list activity, which is then built from the started
		// intent so that it receives the same extras.
		section(0).findViewById(R.id.gameName).performClick();
		Intent intent = shadowOf(mHost).getNextStartedActivity();
		assertEquals(LiveAllActivity.class.getName(), intent.getComponent().getClassName());
		LiveAllActivity list = Robolectric.buildActivity(LiveAllActivity.class, intent).setup().get();
		assertEquals("卡牌传说", ((TextView) list.findViewById(R.id.tv_header_mid_title)).getText().toString());
		GridView grid = ((RefreshableGridView) list.findViewById(R.id.rgv_video)).getRefreshableView();
		// The first page holds 10 rooms: 801, 802 and 900 to 907.
		assertTrue(run(() -> grid.getAdapter().getCount() == 10));
		assertEquals(expected.subList(0, 10), houses(grid));

		// scrolled to its end, the list brings the next page
		grid.setSelection(9);
		// Selecting index 9, the last row, reaches the end of the list and loads 2 more rooms, 908
		// and 909, for 12 in all.
		assertTrue(run(() -> grid.getAdapter().getCount() == 12));
		assertEquals(expected, houses(grid));

		// a tap on a room enters it
		grid.getAdapter().getView(11, null, grid).performClick();
		// Position 11 is room 909, the last one added, and its id must come back as the LiveInfo
		// in the live extra.
		Intent room = shadowOf(list).getNextStartedActivity();
		assertEquals(LiveVideoActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(expected.get(11).intValue(), ((LiveInfo) room.getSerializableExtra("live")).getAnchor_house_id());
	}

	@Test
	public void tappingARoomOnTheTabEntersIt() throws Exception {
		openTab();
		// The first cell of section 1 is tapped on its preview picture, which must start the room
		// page with that room's LiveInfo in the live extra.
		GridView grid = (GameLiveAreaView) section(1).findViewById(R.id.liveItem);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.live_preview_pic).performClick();
		Intent intent = shadowOf(mHost).getNextStartedActivity();
		assertEquals(LiveVideoActivity.class.getName(), intent.getComponent().getClassName());
		LiveInfo room = (LiveInfo) intent.getSerializableExtra("live");
		assertEquals(803, room.getAnchor_house_id());
		assertEquals("小夜", room.getNick());
	}

	@Test
	public void theRankIconOpensTheRichManRanking() throws Exception {
		openTab();
		mHost.findViewById(R.id.game_live_image_view_rank_list).performClick();
		Intent intent = shadowOf(mHost).getNextStartedActivity();
		assertEquals(RichManRankListActivity.class.getName(), intent.getComponent().getClassName());
		RichManRankListActivity ranking = Robolectric.buildActivity(RichManRankListActivity.class, intent).setup().get();
		// all time: the three biggest givers head the list
		ranking.findViewById(R.id.rich_man_text_view_all).performClick();
		assertTrue(run(() -> ((TextView) ranking.findViewById(R.id.rich_man_header_nickname_one)).getText().length() > 0
				&& ranking.findViewById(R.id.rich_man_header_nickname_one).isShown()));
	}

	@Test
	public void theLiveRoomsAskToLogInThroughTheTab() throws Exception {
		openTab();
		// Message 1082 is sent through the app's event dispatcher, and idling the main looper lets
		// it be handled before the started activity is read.
		AppEngine.getInstance().getEventDispatcher().obtainMessage(1082).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WanbaLoginFragment.class.getName(), shadowOf(mHost).getNextStartedActivity().getComponent().getClassName());
	}

	private static int addRoom(Store store, int id, int gameId, int popularity) {
		// The copy starts from room 801 so that it carries every field a room has; deepCopy leaves
		// the seeded room unchanged when the copy's fields are set.
		JsonObject room = store.find("liveRooms", "anchor_house_id", 801).deepCopy();
		room.addProperty("anchor_house_id", id);
		room.addProperty("gameId", gameId);
		room.addProperty("popularity", popularity);
		// added = 1 is the mark that removeAddedRooms looks for.
		room.addProperty("added", 1);
		store.list("liveRooms").add(room);
		return id;
	}

	/**
	 * Reads the house ids in adapter order so they can be compared with the expected list.
	 */
	private static List<Integer> houses(GridView grid) {
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			ids.add(((LiveInfo) grid.getAdapter().getItem(i)).getAnchor_house_id());
		return ids;
	}

}
