package com.seldaro.yxgllib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

/**
 * Hosts one of the app's pages (a fragment) on a screen of its own, the way BaseActivity shows
 * its pages: the fragment's class is the extra "fragment", the other extras are its arguments.
 */
public class FragmentHostActivity extends BaseActivity {
	private static final String KEY_FRAGMENT = "fragment";

	/** Opens the page of the given fragment class with args. */
	public static void start(Context context, Class<? extends Fragment> fragment, Bundle args) {
		context.startActivity(new Intent(context, FragmentHostActivity.class)
				.putExtras(args).putExtra(KEY_FRAGMENT, fragment.getName()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setId(android.R.id.custom);
		setContentView(root);
		if (savedInstanceState == null) {
			Bundle args = getIntent().getExtras();
			replaceFragment(Fragment.instantiate(this, args.getString(KEY_FRAGMENT)), args);
		}
	}

	/** Closing the screen's own page closes the screen. */
	@Override
	public void popFragment() {
		if (getSupportFragmentManager().getBackStackEntryCount() == 0)
			finish();
		else
			super.popFragment();
	}

	@Override
	public int getContianerViewId() {
		return android.R.id.custom;
	}
}
