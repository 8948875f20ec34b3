/*
 * Hosts a swipeable page set of special-area screens with a tab indicator: when
 * AppEngine.bIsAdLimit is set there is a single list page, otherwise a list page plus a free-game
 * web page. A badge on the second tab appears when the free-game version stored in the
 * free_game_url table differs from the one FreeGameUrlManager reports. Choosing that tab, by swipe
 * or by tap, hides the badge and stores the current version. The fragment also listens for UI
 * event 1016 to restore the indicator titles, and its add button leads to the add screen or to
 * login.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.FreeGameUrlManager;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.widget.HomePageIndicator;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.umeng.analytics.MobclickAgent;

public class NewSpecialAreaFragment extends BaseFragment implements
		UIEventListener {

	private ViewPager mPager;
	private HomePageIndicator mIndicator;
	private FragmentPagerAdapter mAdapter;
	private NewSpecialAreaListFragment mSpecialAreaListFradment;
	private FreeGameWebFragment mFreeGameFragment;
	private String[] specialAreaTitle;
	private ImageView mAddZq;
	private FragmentPagerAdapter mAdapter2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mRoot is assigned before init because init looks up the add button through mRoot rather
		// than its parameter.
		mRoot = inflater.inflate(R.layout.fragment_newspecialarea_layout,
				container, false);
		// Paired with removal in onDestroy, so the listener stays registered for the fragment's
		// whole life, not just while its view exists.
		registerEvent();
		init(mRoot);
		return mRoot;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unReigsterEvent();
	}

	private void init(View root) {
		// Both adapters are built, and each constructor assigns mSpecialAreaListFradment, so the
		// instance created by SpecialAreaAdapter2 is the one either adapter hands out.
		mAdapter = new SpecialAreaAdapter(this.getChildFragmentManager());
		mAdapter2 = new SpecialAreaAdapter2(this.getChildFragmentManager());
		mPager = (ViewPager) root.findViewById(R.id.pager);
		if (AppEngine.bIsAdLimit) {
			mPager.setAdapter(mAdapter);
		} else {
			mPager.setAdapter(mAdapter2);
		}
		mIndicator = (HomePageIndicator) root.findViewById(R.id.indicator);

		// The title array must follow the same flag as the adapter so the indicator shows one tab
		// per pager page.
		if (AppEngine.bIsAdLimit) {
			specialAreaTitle = getResources().getStringArray(
					R.array.new_specialarea_hometitle_nofreegame);
		} else {
			specialAreaTitle = getResources().getStringArray(
					R.array.new_specialarea_hometitle);
			// Show the badge on the free-game tab when a newer version is available
			if(getFreeGameVersion() != FreeGameUrlManager.getInstance().getVersionNum()){
				mIndicator.setTwoBageShow(true);
			}else{
				mIndicator.setTwoBageShow(false);
			}
		}

		mAddZq = (ImageView) mRoot.findViewById(R.id.addZq);
		mAddZq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "222", "CJZQ");
				// A user who is not logged in is sent to login and is not taken to the add screen.
				if (LoginManager.getInstance().isLogin()) {
					IntentForwardUtils.gotoAddSpecialAreaActivity(getContext());
				} else {
					LoginManager.getInstance().doLogin(getContext());
				}
			}
		});

		mIndicator.setTitle(specialAreaTitle);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				mIndicator.setFocus(position);
				if(!AppEngine.bIsAdLimit){
					// Position 1 exists only with the two-page adapter, which is why the flag is
					// checked first.
					if(position==1){
						mIndicator.setTwoBageShow(false);
						setFreeGameVersion(FreeGameUrlManager.getInstance().getVersionNum());
					}
				}
			}
		});

		mIndicator.setOnItemClicklinstener(new HomePageIndicator.OnIndictorItemClick() {

			@Override
			public void onItemClick(int postion) {
				// setCurrentItem also fires onPageSelected when the page changes, so the version
				// may be written twice; the table still ends with one row.
				mPager.setCurrentItem(postion);
				mIndicator.setFocus(postion);
				if(!AppEngine.bIsAdLimit){
					if(postion==1){
						mIndicator.setTwoBageShow(false);
						setFreeGameVersion(FreeGameUrlManager.getInstance().getVersionNum());
					}
				}
				
			}
		});
	}

	private void registerEvent() {
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1016, this);

	}

	private void unReigsterEvent() {
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1016, this);
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1016:
			// Titles are restored only in the two-page mode, so the indicator never shows two tabs
			// over the one-page adapter.
			if (!AppEngine.bIsAdLimit) {
				if (mIndicator != null)
					mIndicator.setTitle(getResources().getStringArray(
							R.array.new_specialarea_hometitle));
			}
			break;
		}
	}

	@Override
	public void handleHttpResponse(Message msg) {

	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// Returning null applies no custom transition animation.
		return null;
	}

	class SpecialAreaAdapter2 extends FragmentPagerAdapter {

		public SpecialAreaAdapter2(FragmentManager fm) {
			super(fm);
			mSpecialAreaListFradment = new NewSpecialAreaListFragment();
			mFreeGameFragment = new FreeGameWebFragment();
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			// A fresh bundle is made on every call; the web page receives it empty.
			Bundle bundle = new Bundle();
			if (position == 0) {
				bundle.putBoolean("is_for_add_follow", false);
				mSpecialAreaListFradment.setArguments(bundle);
				return mSpecialAreaListFradment;
			} else {
				mFreeGameFragment.setArguments(bundle);
				return mFreeGameFragment;
			}
		}

	}

	class SpecialAreaAdapter extends FragmentPagerAdapter {

		public SpecialAreaAdapter(FragmentManager fm) {
			super(fm);
			mSpecialAreaListFradment = new NewSpecialAreaListFragment();
		}

		@Override
		public int getCount() {
			// Only the list page is offered in the ad-limited mode.
			return 1;
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_for_add_follow", false);
			mSpecialAreaListFradment.setArguments(bundle);
			return mSpecialAreaListFradment;
		}
	}
	
	// Replaces the stored free-game version with the given one
	public void setFreeGameVersion(int versionNum) {
		// Clearing first keeps the table at one row, which is what getFreeGameVersion expects to
		// read.
		clearFeeds();
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();

		Cursor c = null;
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("newest_free_game_version_num", versionNum);
			db.insert("free_game_url", null, values);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public int getFreeGameVersion() {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		Cursor c = null;
		int versionNum = 0;
		try {
			// The loop keeps the last row's value; an empty table or a failed query leaves the
			// result at 0.
			c = db.rawQuery("SELECT * FROM free_game_url", null);
			while (c.moveToNext()) {
				 versionNum = c.getInt(c.getColumnIndex("newest_free_game_version_num"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return versionNum;
	}
	
	/**
	 * Deletes every row; failures are swallowed so setFreeGameVersion still attempts its insert.
	 */
	private static void clearFeeds() {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		try {
			db.beginTransaction();
			db.delete("free_game_url", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
		}
	}
}
