/*
 * Checks that MessagePage asks its data source for the next page each time the list is scrolled to
 * its end, and stops once a reply reports no more pages. Pages plays the server: it answers by
 * posting rows to the main looper, so each reply arrives only when the test idles the looper, as a
 * network reply would. The test refreshes to get page 0, then scrolls to the end three times and
 * expects 90 rows, two loads and the "没有更多了" text shown.
 */
package com.seldaro.yxgllib.ui.widget.msglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagePageTest {

	/** A data source whose "server" holds three pages of 30 rows and answers on the main loop. */
	private static class Pages implements MessagePage.MessagePageDataSource {
		final Handler server = new Handler(Looper.getMainLooper());
		MessagePage page;
		ArrayAdapter<String> adapter;
		int pagesAsked;

		/**
		 * Posting rather than adding at once means rows appear only after doRefresh or doLoadMore
		 * has returned; page 1 adds "row 30" to "row 59".
		 */
		private void answer(final int pageIndex) {
			server.post(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < 30; i++)
						adapter.add("row " + (pageIndex * 30 + i));
					// The first argument is true for pages 0 and 1 and false for page 2, the last
					// page.
					page.completeRefresh(pageIndex < 2, true);
				}
			});
		}

		@Override
		public boolean doRefresh() {
			adapter.clear();
			answer(0);
			return true;
		}

		@Override
		public boolean doLoadMore() {
			// Incremented before answering, so the first load asks for page 1 and the count equals
			// the pages loaded after the refresh.
			answer(++pagesAsked);
			return true;
		}
	}

	private static boolean showsText(View view, String text) {
		// Only visible text counts, so a footer that exists but is hidden does not match.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				if (showsText(((android.view.ViewGroup) view).getChildAt(i), text))
					return true;
		}
		return false;
	}

	@Test
	public void asksForTheNextPageAtTheEndOfTheListUntilThereIsNoMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Pages pages = new Pages();
		pages.adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		pages.page = new MessagePage(activity);
		pages.page.setAdapter(pages.adapter);
		pages.page.setDataSource(pages);
		activity.setContentView(pages.page);

		pages.page.performRefresh();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30, pages.adapter.getCount());
		assertEquals("the first page fills the screen: nothing more is asked yet", 0, pages.pagesAsked);

		// The third scroll to the end comes after page 2 has said there is no more, so it must ask
		// nothing: two loads and 90 rows.
		for (int end = 1; end <= 3; end++) {
			pages.page.setSelecton(pages.adapter.getCount());
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, pages.pagesAsked);
		assertEquals(90, pages.adapter.getCount());
		assertTrue(showsText(pages.page, "没有更多了"));
	}
}
