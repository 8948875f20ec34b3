/*
 * Checks that the sliding menu behind a BaseActivity stays shut while sliding is disabled and
 * opens under a drag once it is enabled again. Main sets a FrameLayout as its content and the
 * list-item layout as the behind view, whose TextView has the id text1. The test builds the
 * activity, drags across the whole menu width, and checks that TextView's visibility.
 */
package com.seldaro.yxgllib.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/** Set up as the app's main activity sets itself up: content, then the menu behind it. */
	public static class Main extends BaseActivity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout root = new FrameLayout(this);
			root.setId(android.R.id.custom);
			setContentView(root);
			setBehindContentView(android.R.layout.simple_list_item_1);
		}

		/**
		 * Returns the id given to the FrameLayout root in onCreate.
		 */
		@Override
		public int getContianerViewId() {
			return android.R.id.custom;
		}
	}

	/**
	 * Sends one horizontal drag across the middle of the view: a down at fromX, five moves in
	 * equal steps 10 ms apart, and an up at 60 ms. Then it runs the main looper so queued work
	 * finishes. For example, from 10 to 290 the moves land at 66, 122, 178, 234 and 290.
	 */
	private static void drag(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 5; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 5, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuStaysShutWhileSlidingIsDisabled() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Lets pending main-thread work run before the menu's width is read.
		shadowOf(Looper.getMainLooper()).idle();
		SlidingMenu menu = main.getSlidingMenu();
		// The TextView that the behind layout inflates.
		View menuView = main.findViewById(android.R.id.text1);
		float width = menu.getWidth();

		menu.setSlidingEnabled(false);
		drag(menu, 10, width - 10);
		assertEquals(View.INVISIBLE, menuView.getVisibility());
		// The content root must not have moved either.
		assertEquals(0f, main.findViewById(android.R.id.custom).getTranslationX(), 0f);

		menu.setSlidingEnabled(true);
		drag(menu, 10, width - 10);
		assertEquals(View.VISIBLE, menuView.getVisibility());
	}
}
