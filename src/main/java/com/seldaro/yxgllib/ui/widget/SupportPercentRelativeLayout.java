/*
 * Wraps one ImageView that fills the tile and is scaled to fit inside it, keeping its proportions.
 * setImageResource passes the picture on to that view, while the game id and group id setters only
 * store their values in the tile.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A shortcut tile: its picture, and the game and group it stands for.
 */
public class SupportPercentRelativeLayout extends RelativeLayout {
	private final ImageView mImage;
	private int mGameId;
	private int mGroupId;

	public SupportPercentRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImage = new ImageView(context);
		mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setImageResource(int resId) {
		mImage.setImageResource(resId);
	}

	public void setGameId(int gameId) {
		mGameId = gameId;
	}

	public void setGroupId(int groupId) {
		mGroupId = groupId;
	}
}
