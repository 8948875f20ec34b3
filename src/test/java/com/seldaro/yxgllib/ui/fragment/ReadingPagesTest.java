/*
 * Robolectric tests that drive the Home tab's feed against the test back end and check the pages
 * it opens: the article page that ContentPaserManager fills, its comment list and comment box, the
 * banner's web page, and the large-photo viewer. setUp starts the engine, loads the article
 * template, logs out, and waits through TestEngine.run until the feed lists topic 5. position
 * refreshes mFeed as a side effect, and later tests reuse that field. started consumes the next
 * intent the Home host fired and builds that activity, so the tap that fires the intent must come
 * first. A test that writes comments removes them in a finally block, so the seeded counts hold
 * for the other tests.
 */
package com.seldaro.yxgllib.ui.fragment;

import static com.seldaro.yxgl.engine.TestEngine.run;
import static com.seldaro.yxgl.engine.TestEngine.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CSProtocol.CSProto;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.ArticleContentInfo;
import com.seldaro.yxgllib.login.WanbaLoginFragment;
import com.seldaro.yxgllib.manager.ContentPaserManager;
import com.seldaro.yxgllib.ui.FragmentHostActivity;
import com.seldaro.yxgllib.ui.LargePhotoActivity;
import com.seldaro.yxgllib.ui.adapter.FeedListAdapter;
import com.seldaro.yxgllib.ui.widget.BannerWithIndicator;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import backend.Store;

/** The web page and the article page as the Home tab opens them, and the large photo. */
@RunWith(RobolectricTestRunner.class)
public class ReadingPagesTest {
	/**
	 * The back end's shared JSON store; tests read it and undo their own writes to it directly.
	 */
	private Store mStore;
	private DZBHomeFragmentTest.Host mHome;
	/**
	 * Set only inside position, so it stays null until position has run once.
	 */
	private FeedListAdapter mFeed;
	private ListView mList;

	@Before
	public void setUp() throws Exception {
		TestEngine.init();
		mStore = TestEngine.backEnd().store;
		ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication());
		// the article template, which the splash reads at the start
		ContentPaserManager.getInstance().init(RuntimeEnvironment.getApplication());
		// The template is ready once an empty default article yields non-empty HTML; run polls
		// this, and the assertion fails if that never happens.
		assertTrue(run(() -> !ContentPaserManager.getInstance().loadArticleDetailContent(RuntimeEnvironment.getApplication(),
				0, false, "", CSProto.StForumUser.getDefaultInstance(), false, CSProto.ContentStruct.getDefaultInstance())
				.getHtml().isEmpty()));
		// Status 0 leaves the tests logged out; the posting test switches to 2 itself.
		AppEngine.getInstance().getLoginInfoManager().setLoginStatus(0);
		mHome = Robolectric.buildActivity(DZBHomeFragmentTest.Host.class).setup().get();
		mList = find(mHome.findViewById(R.id.lscs_messagepage), ListView.class);
		// The feed fills asynchronously, so the wait ends only once the adapter exists and topic 5
		// is among its rows.
		assertTrue(run(() -> mList.getAdapter() != null && position(5) >= 0));
	}


	private int position(int tid) {
		// Returns a position in the wrapped adapter, not in the ListView. Callers add
		// getHeaderViewsCount: with one header and tid 5 at row 3, the click position is 4.
		mFeed = (FeedListAdapter) ((HeaderViewListAdapter) mList.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < mFeed.getCount(); i++) {
			// The first row with the tid wins; -1 means the feed does not hold it.
			if (mFeed.getItem(i).getTopic().getTid() == tid)
				return i;
		}
		return -1;
	}

	/** The screen the last tap started, run. */
	private <T extends android.app.Activity> T started(Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next one;
		// with nothing started, intent is null and the next line throws.
		Intent intent = shadowOf(mHome).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static ListAdapter comments(FragmentHostActivity page) {
		// The comments list wraps its adapter in a HeaderViewListAdapter, so the comment rows are
		// read from the wrapped one.
		return ((HeaderViewListAdapter) ((ListView) page.findViewById(R.id.lvArticleComments)).getAdapter()).getWrappedAdapter();
	}

	private static String comment(FragmentHostActivity page, int i) {
		return ((CSProto.CommentItem) comments(page).getItem(i)).getContent();
	}

	@Test
	public void tappingAnArticleRowShowsItsTextAndComments() throws Exception {
		// ListView positions include the header rows, hence the offset.
		mList.performItemClick(null, mList.getHeaderViewsCount() + position(5), 0);
		FragmentHostActivity page = started(FragmentHostActivity.class);
		// The article's WebView sits inside the comments list, so it is searched for from there.
		WebView web = find(page.findViewById(R.id.lvArticleComments), WebView.class);
		// The HTML and the two seeded comments arrive separately, so the wait covers both.
		assertTrue(run(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null && comments(page).getCount() == 2));
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("新手入门攻略") && html.contains("先完成新手任务，再去竞技场。"));
		// newest first
		assertEquals("竞技场先用法师", comment(page, 0));
		assertEquals("任务奖励很实用", comment(page, 1));
		// Opening from a plain row leaves the comment box hidden.
		assertEquals(View.GONE, page.findViewById(R.id.article_comment_box).getVisibility());
	}

	@Test
	public void aCommentSentFromTheBoxOfTheRowsReplyIsListed() throws Exception {
		// Counted first, so the check below is relative to whatever the store holds.
		int before = mStore.all("articleComments", "tid", 5).size();
		AppEngine.getInstance().getSettings().setUserId(10002);
		// A user id together with status 2 makes the app send as uid 10002.
		AppEngine.getInstance().getLoginInfoManager().setLoginStatus(2);
		// Builds the row view directly; its more button opens a popup whose second child is the
		// reply item.
		View row = mFeed.getView(position(5), null, mList);
		row.findViewById(R.id.ivFeedMore).performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1)
				.performClick();
		FragmentHostActivity page = started(FragmentHostActivity.class);
		// the reply opens the page with its comment box open
		assertEquals(View.VISIBLE, page.findViewById(R.id.article_comment_box).getVisibility());
		((EditText) page.findViewById(R.id.etArticleComment)).setText("法师卡组已收藏");
		// The send goes to the back end, and the list must then show the new comment first.
		page.findViewById(R.id.btnArticleSend).performClick();
		try {
			assertTrue(run(() -> comments(page).getCount() == before + 1 && "法师卡组已收藏".equals(comment(page, 0))));
			assertEquals(View.GONE, page.findViewById(R.id.article_comment_box).getVisibility());
		} finally {
			// Removes every comment by uid 10002 even when an assertion failed, so later tests see
			// the seeded two.
			for (JsonObject sent : mStore.all("articleComments", "uid", 10002))
				mStore.list("articleComments").remove(sent);
		}
	}

	@Test
	public void aCommentWhileLoggedOutSendsNothingAndAsksToLogIn() throws Exception {
		mList.performItemClick(null, mList.getHeaderViewsCount() + position(5), 0);
		FragmentHostActivity page = started(FragmentHostActivity.class);
		page.findViewById(R.id.tvArticleComment).performClick();
		((EditText) page.findViewById(R.id.etArticleComment)).setText("没登录的评论");
		page.findViewById(R.id.btnArticleSend).performClick();
		assertEquals(WanbaLoginFragment.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// The result is ignored; the call only lets pending work run before the store is counted.
		run(() -> false);
		// 2 is the seeded comment count of topic 5, so nothing was stored.
		assertEquals(2, mStore.all("articleComments", "tid", 5).size());
	}

	@Test
	public void theLinkBannerOpensTheWebPageOnItsUrl() throws Exception {
		ViewPager banner = ((BannerWithIndicator) mHome.findViewById(R.id.home_banner)).getBanner();
		// The banner fills asynchronously; the seed gives it two pages.
		assertTrue(run(() -> banner.getAdapter().getCount() == 2));
		PagerAdapter pages = banner.getAdapter();
		// Every page is clicked, since which one links to the web page is not assumed; each click
		// may start an activity.
		for (int i = 0; i < pages.getCount(); i++)
			((View) pages.instantiateItem(banner, i)).performClick();
		String url = TestEngine.backEnd().url() + "/news/79.html";
		FragmentHostActivity page = null;
		// Drains every started intent and keeps the one whose url extra is the news page.
		for (Intent intent; (intent = shadowOf(mHome).getNextStartedActivity()) != null;) {
			if (url.equals(intent.getStringExtra("url")))
				page = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
		}
		assertNotNull(page);
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void anArticlesPictureVideoAndAuthorStayInTheirPlaceInItsPage() {
		ContentPaserManager parser = ContentPaserManager.getInstance();
		CSProto.StForumUser author = CSProto.StForumUser.newBuilder().setUserName("<b>阿杰</b>").build();
		// The apostrophes check quoting: src keeps it's.jpg, while the onclick call gets it\'s.jpg
		// inside its single-quoted JavaScript string, and the iframe's URL is treated the same
		// way.
		ArticleContentInfo first = parser.loadArticleDetailContent(RuntimeEnvironment.getApplication(), 0, true, "", author,
				false, CSProto.ContentStruct.newBuilder()
						.setContent("<img src=\"http://p/it's.jpg\"><iframe src=\"http://v/it's\"></iframe>").build());
		Document page = Jsoup.parse(first.getHtml());
		assertEquals("window.jstojava.openLargePhoto('http://p/it\\'s.jpg')", page.getElementsByAttributeValue("src", "http://p/it's.jpg").attr("onclick"));
		assertEquals("window.jstojava.callPlay('http://v/it\\'s')", page.getElementsByAttributeValueStarting("onclick", "window.jstojava.callPlay").attr("onclick"));
		// The author's name shows as literal text with its tags, not as a bold element.
		assertTrue(page.body().text().contains("<b>阿杰</b>"));
		// a second article leaves the first one's pictures as they were
		parser.loadArticleDetailContent(RuntimeEnvironment.getApplication(), 0, false, "", author, false,
				CSProto.ContentStruct.newBuilder().setContent("<img src=\"http://p/2.jpg\">").build());
		// The first article's picture list is unchanged after the second load.
		assertEquals(Arrays.asList("http://p/it's.jpg"), first.getPicList());
	}

	@Test
	public void theLargePhotoOpensAtTheGivenPicture() {
		// The given picture is the second of three, so the pager must open at index 1.
		IntentForwardUtils.gotoLargePhotoActivity(mHome, "http://p/2.jpg",
				new ArrayList<String>(Arrays.asList("http://p/1.jpg", "http://p/2.jpg", "http://p/3.jpg")));
		LargePhotoActivity photo = started(LargePhotoActivity.class);
		assertEquals(1, find(photo.findViewById(android.R.id.content), ViewPager.class).getCurrentItem());
	}
}
