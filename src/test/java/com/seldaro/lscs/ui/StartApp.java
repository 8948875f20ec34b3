package com.seldaro.lscs.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ds.xmpp.Prosody;
import com.seldaro.lscs.R;
import com.seldaro.yxgl.lib.GlobalConfig;
import com.seldaro.yxgllib.ui.fragment.DZBMainFragment;
import com.seldaro.yxgllib.ui.fragment.SplashFragment;
import com.seldaro.yxgllib.ui.fragment.UpdateTipFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackEnd;
import backend.Store;

/**
 * The README's start command, not a test (Maven runs it only by name): the back-end stand-in on
 * the port of the setting lscs.server and prosody on a free port of 127.0.0.1 (lscs.xmpp points
 * the stand-in at it), then the program's launcher, MainActivity, under Robolectric on a phone's
 * screen. It lets the splash run and prints the texts the screen then shows; on this first start
 * that is the tip, whose button a person taps to reach the main screen, printed too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {
	private MainActivity mActivity;

	@Test
	public void start() throws Exception {
		Prosody prosody = Prosody.start();
		System.setProperty("lscs.xmpp", Prosody.HOST + ":" + prosody.port);
		String server = System.getProperty(GlobalConfig.SERVER_PROPERTY);
		BackEnd backEnd = new BackEnd(Store.load()).start(URI.create(server).getPort());
		try {
			System.out.println("Back end " + backEnd.url() + ", chat server " + System.getProperty("lscs.xmpp"));
			RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
			mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
			print();
			run(() -> !(page() instanceof SplashFragment), 10);
			run(() -> false, 1);
			print();
			if (page() instanceof UpdateTipFragment) {
				System.out.println("(tap \"" + ((TextView) mActivity.findViewById(R.id.btnUpdateTipEnter)).getText() + "\")");
				mActivity.findViewById(R.id.btnUpdateTipEnter).performClick();
				run(() -> page() instanceof DZBMainFragment, 5);
				run(() -> false, 3);
				print();
			}
		} finally {
			backEnd.stop();
			prosody.stop();
		}
	}

	private Fragment page() {
		return mActivity.getSupportFragmentManager().findFragmentById(R.id.root);
	}

	private static void run(BooleanSupplier condition, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private void print() {
		System.out.println("== The screen shows " + (page() == null ? "nothing yet" : page().getClass().getSimpleName()) + ":");
		StringBuilder out = new StringBuilder();
		texts(mActivity.getWindow().getDecorView(), out);
		System.out.print(out);
	}

	/** The texts of the views on the screen, in the order of the view tree; a row's texts on one line. */
	private static void texts(View view, StringBuilder out) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
			return;
		if (view instanceof TextView) {
			if (((TextView) view).getText().length() > 0)
				out.append(out.length() == 0 || out.charAt(out.length() - 1) == '\n' ? "  " : " | ")
						.append(((TextView) view).getText());
			return;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
			if (out.length() > 0 && out.charAt(out.length() - 1) != '\n' && isRowEnd(view))
				out.append('\n');
		}
	}

	/** A view group that holds texts directly ends a row. */
	private static boolean isRowEnd(View view) {
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			if (((ViewGroup) view).getChildAt(i) instanceof TextView)
				return true;
		return false;
	}
}
