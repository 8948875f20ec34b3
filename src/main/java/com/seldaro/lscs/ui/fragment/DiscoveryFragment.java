/*
 * Shows a page of four image tiles, each opening a destination. Shop and love-account open as
 * fragments on the base activity, video opens an activity for the configured game ID, and
 * competition opens a strategy screen for a fixed ID. When AppEngine.sIsResLimit is set, the shop
 * and video tiles are hidden but keep their click listener.
 */
package com.seldaro.lscs.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.seldaro.lscs.R;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.ui.fragment.LoveAccountFragment;
import com.seldaro.yxgllib.ui.fragment.ShopFragment;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

public class DiscoveryFragment extends BaseFragment implements View.OnClickListener {
	private ImageView tvCompetition;	
	private ImageView tvShop;
	private ImageView tvVideo;

	
	private ImageView tvLover;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mRoot is the inherited root view field, so the base class can reach the inflated layout.
		mRoot = inflater.inflate(R.layout.discovery_page, container, false);
		init(mRoot);
		return mRoot;
	}
	
	private void init(View root){
		tvShop = (ImageView)root.findViewById(R.id.img_shop);
		tvLover = (ImageView)root.findViewById(R.id.img_lover);
		tvVideo= (ImageView)root.findViewById(R.id.img_video);
		tvCompetition = (ImageView)root.findViewById(R.id.img_competition);
		// Both branches set visibility explicitly, so the tiles follow the flag each time the view
		// is created.
		if(AppEngine.sIsResLimit){
			tvShop.setVisibility(View.GONE);
			tvVideo.setVisibility(View.GONE);
		}else {
			tvShop.setVisibility(View.VISIBLE);
			tvVideo.setVisibility(View.VISIBLE);
		}
		tvShop.setOnClickListener(this);
		tvLover.setOnClickListener(this);
		tvVideo.setOnClickListener(this);
		tvCompetition.setOnClickListener(this);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// Returning null leaves fragment transitions without a custom animation.
		return null;
	}

	/**
	 * Nothing on this page sends requests, so responses are ignored.
	 */
	@Override
	public void handleHttpResponse(Message msg) {

	}
	
	private void gotoShop(){
		getBaseActivity().startFragment(new ShopFragment(), null);
	}



	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.img_shop:
			gotoShop();
			break;
		case R.id.img_lover:
			getBaseActivity().startFragment(new LoveAccountFragment(), null);
			break;
		case R.id.img_video:
			IntentForwardUtils.gotoVideoActivity(getContext(), AppEngine.getInstance().getAppConfig().getGameID());
			break;
		case R.id.img_competition:
			// The fixed ID 961 is passed unchanged, with the competition series string as the
			// title.
			IntentForwardUtils.gotoStrategyFragment(this, 961, getString(R.string.wanba_competition_seris), true, true);
			break;
		}
	}
	

}
