package com.seldaro.yxgl.engine;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.seldaro.yxgl.lib.GlobalConfig;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackEnd;
import backend.Store;

/**
 * For tests: the back-end stand-in, started once on a free port with the setting pointed at it,
 * the engine set up as the app does it, and a handler that records what reaches it.
 */
public class TestEngine {
	private static BackEnd sBackEnd;

	/** The running stand-in, with the setting pointing at it. */
	public static synchronized BackEnd backEnd() throws Exception {
		if (sBackEnd == null) {
			sBackEnd = new BackEnd(Store.load()).start(0);
			System.setProperty(GlobalConfig.SERVER_PROPERTY, sBackEnd.url());
		}
		return sBackEnd;
	}

	/** Starts the stand-in and sets the engine up for game 79's app; returns the common handler. */
	public static Recorder init() throws Exception {
		Recorder commonHandler = new Recorder();
		init(commonHandler);
		return commonHandler;
	}

	/** The same with the given common handler (the app's own: new CommonHandler(main looper)). */
	public static void init(Handler commonHandler) throws Exception {
		backEnd();
		AppEngine.getInstance().init(RuntimeEnvironment.getApplication(), new Config(), commonHandler);
	}

	/** Runs the main looper until the condition holds, or 10 s have passed; returns it. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	/**
	 * Runs the main looper, its clock going on with the time, until the condition holds, or the
	 * seconds have passed; returns it.
	 */
	public static boolean run(BooleanSupplier condition, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return condition.getAsBoolean();
	}

	/** The same for 10 s. */
	public static boolean run(BooleanSupplier condition) throws InterruptedException {
		return run(condition, 10);
	}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	public static void await(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			if (condition.getAsBoolean())
				return;
			idle(50);
		}
		throw new AssertionError("condition not met in time");
	}

	/** Waits the milliseconds, then runs what the main looper has due. */
	public static void idle(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap on the window at the middle of the view: it reaches what lies on top there. */
	public static void tap(View view) {
		// the screen as the finger sees it: a frame drawn ends the slides due by the clock
		View root = view.getRootView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The first view of the type in the tree under the view, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return (T) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** A main-thread handler that keeps the messages it receives. */
	public static class Recorder extends Handler {
		public final List<Message> messages = new ArrayList<Message>();

		public Recorder() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			Message copy = new Message();
			copy.copyFrom(msg);
			messages.add(copy);
		}

		/** Runs the main looper until a message has come, or 10 s have passed; returns it. */
		public Message await() throws InterruptedException {
			for (int i = 0; i < 200 && messages.isEmpty(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			return messages.isEmpty() ? null : messages.remove(0);
		}
	}

	/** What game 79's one-game build tells the library about itself. */
	static class Config extends AppConfigBase {
		Config() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override public int getGameID() { return 79; }
		@Override public int getYSXGameID() { return 4920; }
		@Override public String getDBName() { return "game_79.db"; }
		@Override public int getRawDBId() { return 0; }
		@Override public int getBlockId() { return 1019; }
		@Override public int getBluePrintBlockId() { return 1036; }
		@Override public int getJuniorGroupId() { return 0; }
		@Override public int getSeniorGroupId() { return 0; }
		@Override public Fragment getSpecialAreaFragment() { return null; }
		@Override public Bitmap getHomeBtnIcon(int i) { return null; }
		@Override public String getHomeBtnTitle(int i) { return null; }
		@Override public String getWeChatAppId() { return null; }
		@Override public String getXiaoMiDownloadHint() { return null; }
		@Override public String getXiaoMiDownloadUrl() { return null; }
		@Override public String getPackageNameForPlugin() { return mContext.getPackageName(); }
		@Override public String getPushAppId() { return null; }
		@Override public String getPushAppKey() { return null; }
		@Override public boolean isXiaoMiChannel() { return false; }
		@Override public boolean isSkipHome() { return false; }
		@Override public Fragment getMainFragment() { return null; }
		@Override public boolean isDingZhiBanVersion() { return true; }
		@Override public String getGameName() { return "卡牌传说"; }
		@Override public int getDefaultSpalshDrawable() { return 0; }
		@Override public View getDZBHeaderView() { return null; }
	}
}
