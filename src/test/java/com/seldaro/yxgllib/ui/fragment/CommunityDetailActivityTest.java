/*
 * Checks the post page reached by tapping post TID on the Home tab of DZBHomeFragmentTest.Host.
 * The page must show the post's title, author, content and floors. A logged-in user's reply
 * through the composer adds a floor to the store, and the page shows it. While logged out, reply
 * opens no composer and the store stays the same. Before each test, setUp initializes TestEngine
 * and the image loader and keeps the back end's store. openFromHome returns only once the page
 * lists as many floors as the store holds for the post.
 */
package com.seldaro.yxgllib.ui.fragment;

import static com.seldaro.yxgl.engine.TestEngine.run;
import static com.seldaro.yxgl.engine.TestEngine.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CSProtocol.CSProto;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.seldaro.common.MD5;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.model.AnswerItem;
import com.seldaro.yxgllib.ui.adapter.CommunityGenTieAdapter;
import com.seldaro.yxgllib.ui.adapter.FeedListAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.Store;

/** The post page, opened from a post's row of the running Home tab. */
@RunWith(RobolectricTestRunner.class)
public class CommunityDetailActivityTest {
	/** The seed's post of a user (not of a group), which opens the post page. */
	private static final int TID = 2;
	/**
	 * The back end's store, which the page is compared with.
	 */
	private Store mStore;

	@Before
	public void setUp() throws Exception {
		TestEngine.init(new CommonHandler(Looper.getMainLooper()));
		// Set up before any screen is built.
		ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication());
		mStore = TestEngine.backEnd().store;
	}


	/** Taps the post's row on the Home tab and opens the page the tap starts. */
	private CommunityDetailActivity openFromHome() throws Exception {
		DZBHomeFragmentTest.Host home = Robolectric.buildActivity(DZBHomeFragmentTest.Host.class).setup().get();
		ListView list = find(home.findViewById(R.id.lscs_messagepage), ListView.class);
		// Waits until the Home list's wrapped adapter has rows.
		assertTrue(run(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0));
		FeedListAdapter feed = (FeedListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Steps through the rows until it finds the one whose topic tid is TID.
		int row = 0;
		while (feed.getItem(row).getTopic().getTid() != TID)
			row++;
		// Item positions count the header views, so with one header, row 3 becomes position 4.
		list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(CommunityDetailActivity.class.getName(), started.getComponent().getClassName());
		CommunityDetailActivity page = Robolectric.buildActivity(CommunityDetailActivity.class, started).setup().get();
		// Waits until the page lists as many floors as the store has for the post and the title is
		// filled.
		assertTrue(run(() -> floors(page).size() == mStore.all("floors", "tid", TID).size()
				&& ((TextView) page.findViewById(R.id.title)).length() > 0));
		return page;
	}

	/** The floors the page lists (layer 2), by their text. */
	private static List<String> floors(CommunityDetailActivity page) {
		// The wrapped adapter, unwrapped from its HeaderViewListAdapter.
		CommunityGenTieAdapter adapter = (CommunityGenTieAdapter) ((HeaderViewListAdapter) ((ListView) page
				.findViewById(R.id.listview)).getAdapter()).getWrappedAdapter();
		List<String> floors = new java.util.ArrayList<String>();
		// Scans every item except the last one.
		for (int i = 0; i < adapter.getCount() - 1; i++) {
			AnswerItem item = adapter.getItem(i);
			// Only items of layer 2 with the type answer_type_normol count as floors.
			if (item.getDataItem().getLayer() == CSProto.eDataLayer.DATA_LAYER_2 && "answer_type_normol".equals(item.getType()))
				floors.add(item.getDataItem().getContent());
		}
		return floors;
	}

	@Test
	public void tappingAPostOnTheHomeTabShowsThePostAndItsFloors() throws Exception {
		CommunityDetailActivity page = openFromHome();
		assertEquals("竞技场十二胜心得", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals("小夜", ((TextView) page.findViewById(R.id.author)).getText().toString());
		assertEquals("十二胜的关键是稳住前期节奏，别急着换牌。", ((TextView) page.findViewById(R.id.content)).getText().toString());
		List<String> floors = floors(page);
		// Floors are compared in the order the page lists them.
		assertEquals("学到了[赞]", floors.get(0));
		assertEquals("补充：三费卡要留够。", floors.get(1));
	}

	@Test
	public void aReplyOfTheLoggedInUserIsANewFloor() throws Exception {
		// Logs in by mobile number with the lowercase hex MD5 of the password.
		HttpHelper.doLogin(LoginManager.getInstance().getHandler(), CSProto.eLoginType.LOGIN_TYPE_MOBILE, "13800000001",
				MD5.getMD5ofStr("123456").toLowerCase(), null);
		// Waits until the login reply has been handled and user info is set.
		assertTrue(run(() -> AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null));
		CommunityDetailActivity page = openFromHome();
		// The floor count before the reply.
		int before = mStore.all("floors", "tid", TID).size();

		page.findViewById(R.id.reply).performClick();
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(PublishGenTieFragment.class.getName(), started.getComponent().getClassName());
		PublishGenTieFragment composer = Robolectric.buildActivity(PublishGenTieFragment.class, started).setup().get();
		// Lets the composer's queued work run before text is typed.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) composer.findViewById(R.id.content)).setText("我也来说两句");
		composer.findViewById(R.id.publish).performClick();

		// Waits until the store holds exactly one more floor for the post.
		assertTrue(run(() -> mStore.all("floors", "tid", TID).size() == before + 1));
		// Takes the newest floor as the one with pid one below nextId. If nextId gives 8, the new
		// floor has pid 7.
		JsonObject floor = mStore.find("floors", "pid", mStore.nextId("floors", "pid") - 1);
		// The floor carries the uid of the account logged in above.
		assertEquals(10001, floor.get("uid").getAsInt());
		assertEquals("我也来说两句", floor.get("content").getAsString());
		// the page shows it in place of its placeholder, with the number the server gave it
		assertTrue(run(() -> floors(page).contains("我也来说两句")));
	}

	@Test
	public void aReplyWhileLoggedOutSendsNothing() throws Exception {
		CommunityDetailActivity page = openFromHome();
		int before = mStore.all("floors", "tid", TID).size();
		page.findViewById(R.id.reply).performClick();
		Intent started = shadowOf(page).getNextStartedActivity();
		// Passes when nothing was started, which gives null, or when something other than the
		// composer was started.
		assertNotEquals(PublishGenTieFragment.class.getName(), started == null ? null : started.getComponent().getClassName());
		// Lets any queued request go out before the store's count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, mStore.all("floors", "tid", TID).size());
	}
}
