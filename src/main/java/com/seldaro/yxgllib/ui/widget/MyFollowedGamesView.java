/*
 * Builds a row with one tile per followed game from the family data manager and ends it with an
 * add tile. Each game tile shows the game's icon through the image loader and its name. When the
 * position manager has a record for the game, a role badge is added. Taps go to the
 * OnItemClickListener. init builds the tiles only when the followed list is non-empty, and
 * creatData can be called again to rebuild the row from fresh data.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.StewardAddJingOrSilenceNumManager;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyFollowedGamesView extends LinearLayout{
	
	private LayoutInflater mInflater;
	/**
	 * Receives tile taps. The click handlers call it without a null check, so setOnItemClick has
	 * to be called before any tile can be tapped.
	 */
	private OnItemClickListener mListener;
	private LinearLayout mContentLayout;

	public MyFollowedGamesView(Context context) {
		super(context);
		init();
	}
	
	public MyFollowedGamesView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	
	public interface OnItemClickListener{
		public void onItemClick(CSProto.GameMiniInfo item);
		public void onAddViewClick();
	}
	
	public void setOnItemClick(OnItemClickListener l){
		mListener = l;
	}


	private void init() {
		mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.followed_game_inidicator, this);
		mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		// When there are no followed games, init leaves the view empty, and no add tile appears
		// until creatData is called.
		if(AppEngine.getInstance().getFamilyDataManager()
				.getFollowedFamilies(true, true)==null||
				AppEngine.getInstance().getFamilyDataManager()
				.getFollowedFamilies(true, true).size()==0){
			
		}else {
			creatData();
		}
	}
	

	public void creatData() {
		// Old children are cleared first, so a null or empty list leaves the view empty.
		mContentLayout.removeAllViews();
		if(AppEngine.getInstance().getFamilyDataManager()
				.getFollowedFamilies(true, true)==null||
				AppEngine.getInstance().getFamilyDataManager()
				.getFollowedFamilies(true, true).size()==0){
			
		}else {
			List<CSProto.GameMiniInfo> followedList = AppEngine.getInstance()
					.getFamilyDataManager().getFollowedFamilies(true, true);

			// The loop goes one step past the last game. Indices below size build game tiles, and
			// index size builds the add tile; for example, 2 games give 3 children with the add
			// tile at index 2.
			for (int i = 0; i <= followedList.size(); i++) {
				if (i < followedList.size()) {
					final CSProto.GameMiniInfo gameInfo = followedList.get(i);
					View view = mInflater
							.inflate(R.layout.followed_games_list_item, null);
					ImageView gameIcon = (ImageView) view
							.findViewById(R.id.ivGameIcon);
					TextView position = (TextView) view
							.findViewById(R.id.position);
					TextView gameName = (TextView) view
							.findViewById(R.id.gameName);
					
							// Badge choice: a steward position shows the icon_hotarticle
							// background with title_guanjia, and a host position shows
							// icon_jinghua with title_zhuren. No record, or any other position,
							// hides the badge.
							if(StewardAddJingOrSilenceNumManager.getInstance().getGamePositionList(gameInfo.getGameId())!=null){
								if(StewardAddJingOrSilenceNumManager.getInstance().getGamePositionList(gameInfo.getGameId()).getPosition()==CSProto.eGamePosition.GAME_POSITION_STEWARD){
									position.setVisibility(View.VISIBLE);
									position.setBackgroundResource(R.drawable.icon_hotarticle);
									position.setText(R.string.title_guanjia);
								}else if(StewardAddJingOrSilenceNumManager.getInstance().getGamePositionList(gameInfo.getGameId()).getPosition()==CSProto.eGamePosition.GAME_POSITION_HOST){
									position.setVisibility(View.VISIBLE);
									position.setBackgroundResource(R.drawable.icon_jinghua);
									position.setText(R.string.title_zhuren);
								}else {
									position.setVisibility(View.GONE);
								}
							}else {
								position.setVisibility(View.GONE);
							}
					
					
					ImageLoader.getInstance().displayImage(
							gameInfo.getIconUrl(), gameIcon,
							ImageLoaderUtils.sRoundedCornersOption);
					gameName.setText(String.valueOf(gameInfo.getName()));
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mListener.onItemClick(gameInfo);
						}
					});
					mContentLayout.addView(view, i);
				}
				if (i == followedList.size()) {
					View addView = mInflater
							.inflate(R.layout.followed_games_list_item, null);
					ImageView gameIcon = (ImageView) addView
							.findViewById(R.id.ivGameIcon);
					TextView gameName = (TextView) addView
							.findViewById(R.id.gameName);

					// The add tile reuses the game item layout. Its name is INVISIBLE rather than
					// GONE, so the name still takes up its space and the tile lines up with the
					// game tiles.
					gameIcon.setImageResource(R.drawable.add_to_follow_new_games);
					gameName.setVisibility(INVISIBLE);
					addView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mListener.onAddViewClick();
						}
					});
					mContentLayout.addView(addView, i);
				}

			}
		}
	}
}
