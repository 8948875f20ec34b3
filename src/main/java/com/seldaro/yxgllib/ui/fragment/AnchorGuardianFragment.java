/*
 * Shows an anchor's guardian ranking as two pages in a pager, chosen by two image tabs: page 0 is
 * the week list and page 1 is the total list. Both pages are AnchorGuardianStarListFragment
 * instances built in init. The adapter gives each one the anchor id from this fragment's
 * arguments, plus a KEY_IS_WEEK flag that tells the list which request to send. Clicking a tab
 * flips both tabs' selected state and moves the pager to the matching page.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.adapter.FragmentPagerAdapter;
import com.seldaro.yxgllib.ui.widget.NoScrollViewPager;

public class AnchorGuardianFragment extends BaseFragment{
	
	private ImageView mWeekList;
	private ImageView mTotalList;
	private NoScrollViewPager mViewPager;
	private AnchorGuardianAdapter mAdpater;

	/**
	 * Defaults to 0 and is passed unchanged to both list pages under KEY_ANCHOR_ID.
	 */
	private int mAnchorId = 0;
	
	private AnchorGuardianStarListFragment mWeekListFragment;
	private AnchorGuardianStarListFragment mTotalListFragment;
	
	public static final String ANCHOR_ID = "anchor_id";
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.anchor_guardian_fragment_layout, container, false);
		init(mRoot);
		return mRoot;
	}
	
	
	private void init(View parentView){
		
		// Reads the anchor id first, because the adapter copies it into the list pages' arguments.
		initArgument();
		
		mWeekList = (ImageView) parentView.findViewById(R.id.weekList);
		mTotalList = (ImageView) parentView.findViewById(R.id.totalList);
		
		mWeekList.setSelected(true);
		mTotalList.setSelected(false);
		
		mViewPager = (NoScrollViewPager) parentView.findViewById(R.id.anchorStarViewPager);

		mViewPager.setNoScroll(true);
		// Two separate instances of the same list class; only the KEY_IS_WEEK value the adapter
		// puts in their arguments makes one the week list and the other the total list.
		mWeekListFragment = new AnchorGuardianStarListFragment();
		mTotalListFragment = new AnchorGuardianStarListFragment();

		mAdpater = new AnchorGuardianAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdpater);
		mViewPager.setCurrentItem(0);

		mWeekList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWeekList.setSelected(true);
				mTotalList.setSelected(false);
				mViewPager.setCurrentItem(0);
			}
		});

		mTotalList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWeekList.setSelected(false);
				mTotalList.setSelected(true);
				mViewPager.setCurrentItem(1);
			}
		});
		
	}
	
	private void initArgument() {
		if(getArguments() != null){
			mAnchorId = getArguments().getInt(ANCHOR_ID);
		}
		
	}

	/**
	 * No request is sent from this fragment, so there is no reply to handle.
	 */
	@Override
	public void handleHttpResponse(Message msg) {
		
	}
	
	class AnchorGuardianAdapter extends FragmentPagerAdapter{

		public AnchorGuardianAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			Bundle mBundle = new Bundle();
			AnchorGuardianStarListFragment mFragment;
			if(position == 0){
				mBundle.putInt(AnchorGuardianStarListFragment.KEY_ANCHOR_ID, mAnchorId);
				mBundle.putBoolean(AnchorGuardianStarListFragment.KEY_IS_WEEK, true);
				mWeekListFragment.setArguments(mBundle);
				mFragment = mWeekListFragment;
			}else{
				mBundle.putInt(AnchorGuardianStarListFragment.KEY_ANCHOR_ID, mAnchorId);
				mBundle.putBoolean(AnchorGuardianStarListFragment.KEY_IS_WEEK, false);
				mTotalListFragment.setArguments(mBundle);
				mFragment = mTotalListFragment;
			}
			return mFragment;
		}
		
		@Override
		public int getCount() {
			return 2;
		}
	}

}
