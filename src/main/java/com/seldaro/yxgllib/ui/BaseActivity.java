package com.seldaro.yxgllib.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.utils.PushHelper;

/**
 * The app's main activity: its content lies over a sliding menu (setBehindContentView), and its
 * pages are fragments shown in the container getContianerViewId names: replaceFragment swaps
 * the page, startFragment opens one over it that the back key or popFragment closes again.
 */
public abstract class BaseActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	/** The id of the view the pages are shown in. */
	public abstract int getContianerViewId();

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
		super.setContentView(mSlidingMenu);
	}

	/** The menu behind the content. */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(layoutResID);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/** Shows fragment in place of the current page. */
	public void replaceFragment(Fragment fragment, Bundle args) {
		show(fragment, args, false);
	}

	/** Opens fragment over the current page; the back key returns to it. */
	public void startFragment(Fragment fragment, Bundle args) {
		show(fragment, args, true);
	}

	/** Closes the page startFragment opened last. */
	public void popFragment() {
		getSupportFragmentManager().popBackStackImmediate();
		BaseFragment current = getCurrentFragment();
		if (current != null)
			current.onFragmentResume();
	}

	/** The app's main page (the build's config names it). */
	public void enterHomeFragment() {
		replaceFragment(AppEngine.getInstance().getAppConfig().getMainFragment(), null);
	}

	/**
	 * Takes the push the activity was started with (extras action, action_value,
	 * action_value_z) and keeps it in the push helper until the home tab opens its screen.
	 */
	public void handlePushInfo() {
		if (getIntent() != null && getIntent().hasExtra("action"))
			PushHelper.setAction(getIntent().getStringExtra("action"),
					getIntent().getStringExtra("action_value"), getIntent().getStringExtra("action_value_z"));
	}

	/** Same as handlePushInfo, for the start that registers with Xiaomi push. */
	public void storePush() {
		handlePushInfo();
	}

	/** Hands a message (its what is code) to every page. */
	public void sendBroadcastToFragments(int code) {
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f instanceof BaseFragment)
				((BaseFragment) f).handleBroadcast(Message.obtain(null, code));
		}
	}

	private void show(Fragment fragment, Bundle args, boolean overCurrent) {
		if (args != null)
			fragment.setArguments(args);
		BaseFragment current = getCurrentFragment();
		if (overCurrent && current != null)
			current.onFragmentPause();
		if (fragment instanceof BaseFragment && ((BaseFragment) fragment).getStatusBarColor() != 0
				&& Build.VERSION.SDK_INT >= 21)
			getWindow().setStatusBarColor(getResources().getColor(((BaseFragment) fragment).getStatusBarColor()));
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
				.replace(getContianerViewId(), fragment);
		if (overCurrent)
			ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	private BaseFragment getCurrentFragment() {
		Fragment f = getSupportFragmentManager().findFragmentById(getContianerViewId());
		return f instanceof BaseFragment ? (BaseFragment) f : null;
	}

	@Override
	public void onBackPressed() {
		BaseFragment current = getCurrentFragment();
		if (current != null && current.onBackPressed())
			return;
		if (getSupportFragmentManager().getBackStackEntryCount() > 0)
			popFragment();
		else
			super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseFragment current = getCurrentFragment();
		if (current != null)
			current.onFragmentResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BaseFragment current = getCurrentFragment();
		if (current != null)
			current.onFragmentPause();
	}
}
