/*
 * An activity, not a fragment, that shows one user's fans, followed users and followed anchors as
 * three swipeable tabs. onCreate reads the tab type and the two user ids from the launching
 * intent, then init builds three MyFriendListFragment instances and binds a ViewPager and a
 * TabPageIndicator to MyFriendPagerAdapter. The adapter passes the ids and each tab's type to its
 * fragment through an argument bundle. Tab titles for fans and follows switch wording depending on
 * whether the shown user is the logged-in one.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.viewpagerindicator.TabPageIndicator;

public class MyFriendFragment extends NewBaseActivity implements View.OnClickListener {

	private FragmentPagerAdapter mAdapter;
	/**
	 * Created once in init and returned by the pager adapter for positions 0, 1 and 2; the adapter
	 * sets their arguments just before handing them out.
	 */
	private MyFriendListFragment fansFragment;
	private MyFriendListFragment followFragment;
	private MyFriendListFragment followZhuboFragment;

	private TextView tvTitle;
	private ImageView ivBack;

	/**
	 * Each type value equals the pager position of its tab, so mType can go straight to
	 * setCurrentItem and back from onPageSelected.
	 */
	public static final int TYPE_FANS = 0;
	public static final int TYPE_GUANZHU = 1;
	public static final int TYPE_ZHUBO = 2;

	/**
	 * These keys name both the intent extras read here and the bundle keys written for the list
	 * fragments; they equal MyFriendListFragment's own keys.
	 */
	public static final String KEY_TYPE = "type";
	public static final String EXTRA_USERID = "extra_userid";
	public static final String EXTRA_YSXUSERID = "extra_ysxuserid";

	private int mType = TYPE_FANS;
	private int mUserId;
	private int mYsxUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_myfriend);
		setConvertView(R.id.friend_parent);
		// Extras must be read before init, because init uses mType for the starting tab and the
		// adapter copies mUserId and mYsxUserId.
		initArugment();
		init();
		applySkin();
	}

	private void initArugment() {
		if (getIntent() != null) {
			// A missing extra opens the fans tab and leaves both ids at 0.
			mType = getIntent().getIntExtra(KEY_TYPE, TYPE_FANS);
			mUserId = getIntent().getIntExtra(EXTRA_USERID, 0);
			mYsxUserId = getIntent().getIntExtra(EXTRA_YSXUSERID, 0);
		}
	}

	private void init() {
		mPageName = "MyFriendFragment";

		fansFragment = new MyFriendListFragment();
		followFragment = new MyFriendListFragment();
		followZhuboFragment = new MyFriendListFragment();
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(getResources().getString(R.string.good_friends));
		ivBack.setOnClickListener(this);
		if (mUserId == AppEngine.getInstance().getSettings().getUserId()) {
			mUserId = AppEngine.getInstance().getSettings().getUserId();
		}
		mAdapter = new MyFriendPagerAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(mAdapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);

		// Bind the tabs to the ViewPager
		indicator.setViewPager(pager);

		// This must follow setViewPager, because the indicator moves the pager it is bound to.
		indicator.setCurrentItem(mType);
		// Once bound, the indicator takes the pager's page-change callbacks, so the listener is
		// registered on the indicator, which forwards them.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				mAdapter.getItem(pos);
				// Keeps mType in step with the visible page; swiping to page 2, for example, sets
				// TYPE_ZHUBO.
				switch (pos) {
				case 0:
					mType = MyFriendFragment.TYPE_FANS;
					break;
				case 1:
					mType = MyFriendFragment.TYPE_GUANZHU;
					break;
				case 2:
					mType = MyFriendFragment.TYPE_ZHUBO;
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	class MyFriendPagerAdapter extends FragmentPagerAdapter {

		public MyFriendPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Each call builds a fresh bundle with the current ids and the tab's type and sets it on
		 * the matching preallocated fragment. Any position other than 0 or 1 falls into the anchor
		 * branch.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment f;
			Bundle b = new Bundle();
			if (position == 0) {
				b.putInt(EXTRA_USERID, mUserId);
				b.putInt(EXTRA_YSXUSERID, mYsxUserId);
				b.putInt(KEY_TYPE, TYPE_FANS);
				fansFragment.setArguments(b);
				f = fansFragment;
			} else if (position == 1) {
				b.putInt(EXTRA_USERID, mUserId);
				b.putInt(EXTRA_YSXUSERID, mYsxUserId);
				b.putInt(KEY_TYPE, TYPE_GUANZHU);
				followFragment.setArguments(b);
				f = followFragment;
			} else {
				b.putInt(EXTRA_USERID, mUserId);
				b.putInt(EXTRA_YSXUSERID, mYsxUserId);
				b.putInt(KEY_TYPE, TYPE_ZHUBO);
				followZhuboFragment.setArguments(b);
				f = followZhuboFragment;
			}
			return f;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			switch (position) {
			case 0:
				if (mUserId == AppEngine.getInstance().getSettings().getUserId()) {
					title = getString(R.string.my_fans);
				}else {
					title = getString(R.string.he_fans);
				}
				break;
			case 1:
				if (mUserId == AppEngine.getInstance().getSettings().getUserId()) {
					title = getString(R.string.my_attention);
				}else {
					title = getString(R.string.he_attention);
				}
				break;
			case 2:
				title = getString(R.string.zhubo_attention);
				break;
			default:
				break;
			}
			return title;
		}

		@Override
		public int getCount() {
			// Three pages, matching the three branches of getItem.
			return 3;
		}

	}

	@Override
	public void handleHttpResponse(Message msg) {
	}


	@Override
	public void onClick(View v) {
		// The back arrow closes the screen.
		if (v.getId() == R.id.ivBack) {
			finish();
		}
	}

}
