package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldaro.yxgllib.R;

/**
 * The tip a first start shows after the splash: what the app offers; its button enters the main
 * screen. (The first-start flag is cleared by the home tab, once it has been shown.)
 */
public class UpdateTipFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.update_tip, container, false);
		mRoot.findViewById(R.id.btnUpdateTipEnter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getBaseActivity() != null)
					getBaseActivity().enterHomeFragment();
			}
		});
		return mRoot;
	}
}
