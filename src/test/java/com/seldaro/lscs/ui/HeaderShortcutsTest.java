/*
 * Drives the home header's shortcuts under Robolectric. Each test builds a bare activity holding a
 * HeaderView, taps one shortcut and reads the intent it started, then builds that screen from the
 * intent. It then idles the main looper until the screen's list shows the expected rows.
 * shownTexts walks a view tree depth first for its visible texts, and findList finds the first
 * ListView in it, so the row checks go by what is shown rather than by adapter data. setUp resets
 * the test engine and marks external storage mounted before each test, and one test changes that
 * to removed.
 */
package com.seldaro.lscs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.seldaro.yxgl.engine.TestEngine.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seldaro.lscs.R;
import com.seldaro.lscs.ui.fragment.CardGroupRecommFragment;
import com.seldaro.lscs.ui.widget.HeaderView;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.seldaro.yxgllib.manager.ContentPaserManager;
import com.seldaro.yxgllib.ui.FragmentHostActivity;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.ui.fragment.ArticleListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The lscs home header's shortcuts: the recommended card decks and the commentary videos. */
@RunWith(RobolectricTestRunner.class)
public class HeaderShortcutsTest {

	@Before
	public void setUp() throws Exception {
		// The storage state set after this init is the one the deck screen sees when it picks
		// where to keep its database.
		TestEngine.init();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The texts the view shows, in order. */
	static List<String> shownTexts(View view) {
		List<String> texts = new ArrayList<String>();
		// Only TextViews that are shown count, so a hidden label adds nothing; a node adds its own
		// text before its children's, giving top-to-bottom order.
		if (view instanceof TextView && view.isShown())
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** Runs the main looper until the view shows the text, or 10 s have passed. */
	static List<String> waitForText(View view, String text) throws InterruptedException {
		// 200 rounds of 50 ms make the 10 s bound; each round idles the main looper so posted
		// results reach the views. On timeout it still returns what is shown, so the caller's
		// asserts report the actual texts.
		for (int i = 0; i < 200 && !shownTexts(view).contains(text); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shownTexts(view);
	}

	/** Taps the header's shortcut and returns what it opens. */
	private static Intent tapShortcut(int id) {
		// A fresh activity for each tap, so the next started activity on its shadow can only come
		// from this click; it is null when the click started nothing.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		home.setContentView(new HeaderView(home));
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void theDeckScreenListsTheDecksOfTheGameDatabase() throws Exception {
		Intent opened = tapShortcut(R.id.recommend);
		assertEquals(CardGroupRecommFragment.class.getName(), opened.getComponent().getClassName());
		CardGroupRecommFragment screen = Robolectric.buildActivity(CardGroupRecommFragment.class, opened).setup().get();
		View list = screen.findViewById(R.id.card_group_messagepage);
		List<String> texts = waitForText(list, "快攻卡组");
		// The sublist from fast - 2 to fast + 1 holds the fast deck and the two entries shown
		// before it; for example fast = 5 gives positions 3, 4 and 5.
		int fast = texts.indexOf("快攻卡组");
		// the decks (type 999) of res/raw/game_79, last row first; its cards are no decks
		assertEquals(Arrays.asList("中速卡组", "控制卡组", "快攻卡组"), texts.subList(fast - 2, fast + 1));
		assertTrue(!texts.contains("火球术"));

		// tapping a deck opens the article list of the group its row names
		ListView rows = findList(list);
		// Walks the list's visible children, not adapter positions, until the child that shows the
		// deck's text.
		int row = 0;
		while (!shownTexts(rows.getChildAt(row)).contains("快攻卡组"))
			row++;
		// performItemClick takes the adapter position, so the child index is offset by the first
		// visible position; child 1 with position 3 first visible is position 4.
		rows.performItemClick(rows.getChildAt(row), row + rows.getFirstVisiblePosition(), 0);
		Intent deck = shadowOf(screen).getNextStartedActivity();
		assertEquals(ArticleListActivity.class.getName(), deck.getComponent().getClassName());
		// getIntExtra defaults to 0, so a row that passed no groupId fails here.
		assertEquals(962, deck.getIntExtra("groupId", 0));
		assertEquals("快攻卡组", deck.getStringExtra("title"));
	}

	@Test
	public void withoutExternalStorageTheDeckScreenKeepsTheGameDatabaseInTheAppsFolder() throws Exception {
		// Replaces setUp's mounted state before the screen is built, so the decks must load
		// without external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		CardGroupRecommFragment screen = Robolectric.buildActivity(CardGroupRecommFragment.class,
				tapShortcut(R.id.recommend)).setup().get();
		assertTrue(waitForText(screen.findViewById(R.id.card_group_messagepage), "快攻卡组").contains("快攻卡组"));
		// The database named by the app config must exist under the app's own database folder.
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath(AppEngine.getInstance().getAppConfig().getDBName()).exists());
	}

	@Test
	public void theCardCollectionShortcutOpensTheArticlesOfItsGroup() throws Exception {
		// A handler on the main looper, so the engine's messages run when the test idles that
		// looper.
		TestEngine.init(new CommonHandler(Looper.getMainLooper()));
		// the article template, which the splash reads at the start
		ContentPaserManager.getInstance().init(RuntimeEnvironment.getApplication());
		// the first tap asks for the game's groups, which the app keeps; the next one opens the group
		assertNull(tapShortcut(R.id.card_collection));
		// Until group 964 is cached, a tap only fetches; this wait makes the second tap the one
		// that opens it.
		assertTrue(waitFor(() -> CommonUtils.getGroupItem(964) != null));
		Intent opened = tapShortcut(R.id.card_collection);
		assertEquals(ArticleListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(964, opened.getIntExtra("groupId", 0));
		ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class, opened).setup().get();
		List<String> texts = waitForText(list.getWindow().getDecorView(), "收藏指南：传说卡怎么拿");
		assertTrue(texts.contains("收藏指南：金卡合成"));
		// A text of another group must not appear in this group's list.
		assertTrue(!texts.contains("组卡入门：法力曲线"));

		// an article of the group opens with its own text
		ListView rows = findList(list.getWindow().getDecorView());
		int row = 0;
		while (!shownTexts(rows.getChildAt(row)).contains("收藏指南：金卡合成"))
			row++;
		// Same position offset as in the deck test; the started intent is read from the list
		// activity's shadow.
		rows.performItemClick(rows.getChildAt(row), row + rows.getFirstVisiblePosition(), 0);
		FragmentHostActivity article = Robolectric.buildActivity(FragmentHostActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// The article body is loaded into the first WebView under the comments list as HTML data,
		// whose text is checked below.
		WebView web = TestEngine.find(article.findViewById(R.id.lvArticleComments), WebView.class);
		assertTrue(TestEngine.run(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
				&& shadowOf(web).getLastLoadDataWithBaseURL().data.contains("金卡合成要四倍的奥术之尘")));
	}

	private static ListView findList(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		// The instanceof test in the loop condition makes a leaf view end the search at once,
		// returning null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = findList(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void aCommentaryVideoOpensTheArticlesOfItsGroup() throws Exception {
		Intent shortcut = tapShortcut(R.id.ls_video);
		assertEquals(GameCommentaryVideoActivity.class.getName(), shortcut.getComponent().getClassName());
		GameCommentaryVideoActivity screen = Robolectric.buildActivity(GameCommentaryVideoActivity.class, shortcut).setup().get();
		LinearLayout items = (LinearLayout) screen.findViewById(R.id.game_commentary_video_container);
		// The commentary screen fills its container with nine item views.
		assertEquals(9, items.getChildCount());
		// The tap goes to the first item's image view, which is what starts the article list.
		items.getChildAt(0).findViewById(R.id.video_image_commentary).performClick();

		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(ArticleListActivity.class.getName(), opened.getComponent().getClassName());
		// The first commentary item names group 1459, which reaches the article list as groupId.
		assertEquals(1459, opened.getIntExtra("groupId", 0));
		ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class, opened).setup().get();
		List<String> texts = waitForText(list.getWindow().getDecorView(), "解说：快攻对局复盘");
		assertTrue(texts.contains("解说视频一"));
		// the group's posts, newest first, and no post of another group
		assertTrue(texts.indexOf("解说：控制卡组的节奏") < texts.indexOf("解说：快攻对局复盘"));
		assertTrue(!texts.contains("新手入门攻略"));
	}
}
