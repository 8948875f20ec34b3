/*
 * Shows two pages for one anchor in a pager, switched by two tab views: page 0 is an
 * AnchorGuardianFragment and page 1 is a GiftFragment. When the adapter asks for a page, it copies
 * the anchor id read from this fragment's arguments into that child's arguments. The gift page
 * also gets the logged-in user id from AppEngine settings. The two tabs' selected states are
 * always set opposite to each other, so the highlighted tab matches the current page.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.adapter.FragmentPagerAdapter;
import com.seldaro.yxgllib.ui.widget.NoScrollViewPager;

public class AnchorGiftFragment extends BaseFragment{
	/**
	 * Stays 0 when no arguments were set; a Bundle without ANCHOR_ID also yields 0 from getInt.
	 */
	private int mAnchorId = 0;
	private TextView mFansStar;
	private TextView mAnchorGif;
	private AnchorGiftAdpter mAdpter;
	private NoScrollViewPager mViewPager;
	
	
	private AnchorGuardianFragment mAnchorGuardianFragment;
	private GiftFragment mGiftFragment;
	
	public static final String ANCHOR_ID = "anchor_id";
	private static final String EXTRA_LOGIN_USER_ID = "login_user_id";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.anchor_gift_info_layout, container, false);
		init(mRoot);
		return mRoot;
	}
	
	private void init(View parentView){
		
		// Must run before the adapter is built, since getItem copies mAnchorId into the child
		// arguments.
		initArgument();
		
		mFansStar = (TextView) parentView.findViewById(R.id.fansStar);
		mAnchorGif = (TextView) parentView.findViewById(R.id.zhubuGift);
		
		mFansStar.setSelected(true);
		mAnchorGif.setSelected(false);
		
		
		mViewPager = (NoScrollViewPager) parentView.findViewById(R.id.viewPager);
		mViewPager.setNoScroll(true);
		mAdpter = new AnchorGiftAdpter(getChildFragmentManager());
		mViewPager.setAdapter(mAdpter);
		mViewPager.setCurrentItem(0);
		
		// getItem hands out these single instances rather than new ones, so they must exist before
		// the pager first asks for a page.
		mGiftFragment = new GiftFragment();
		mAnchorGuardianFragment = new AnchorGuardianFragment();

		mFansStar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFansStar.setSelected(true);
				mAnchorGif.setSelected(false);
				mViewPager.setCurrentItem(0);
			}
		});
		mAnchorGif.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFansStar.setSelected(false);
				mAnchorGif.setSelected(true);
				mViewPager.setCurrentItem(1);
			}
		});
	}
	
	private void initArgument(){
		if(getArguments() != null){
			mAnchorId = getArguments().getInt(ANCHOR_ID);
		}
		
	}
	
	class AnchorGiftAdpter extends FragmentPagerAdapter{
		public AnchorGiftAdpter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			Bundle mBundle = new Bundle();
			BaseFragment mFragment;
			// Any position other than 0 falls to the gift page; getCount keeps positions at 0 and
			// 1.
			if(position == 0){
				mBundle.putInt(AnchorGuardianFragment.ANCHOR_ID, mAnchorId);
				mAnchorGuardianFragment.setArguments(mBundle);
				mFragment = mAnchorGuardianFragment;
			}else{
				mBundle.putInt(ANCHOR_ID, mAnchorId);
				mBundle.putInt(EXTRA_LOGIN_USER_ID, AppEngine.getInstance().getSettings().getUserId());
				mGiftFragment.setArguments(mBundle);
				mFragment = mGiftFragment;
			}
			return mFragment;
		}
		
		@Override
		public int getCount() {
			return 2;
		}
	}
	
	@Override
	public void handleHttpResponse(Message msg) {
		
	}
}
