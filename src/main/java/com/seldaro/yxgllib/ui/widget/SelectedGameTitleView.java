package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgllib.R;

/**
 * The bar above a video list: the chosen game's name (a tap opens the game chooser) and the
 * sort buttons hot, newest and elite, handed on as 1, 2 and 3.
 */
public class SelectedGameTitleView extends LinearLayout {

	public interface OnShuaiXuanListener {
		void onShuaiXuan(int selectMode);

		void onClickGameName();
	}

	private final TextView mGameName;
	private final TextView[] mModes = new TextView[3];
	private OnShuaiXuanListener mListener;

	public SelectedGameTitleView(Context context) {
		this(context, null);
	}

	public SelectedGameTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGameName = new TextView(context);
		mGameName.setText(R.string.home_all);
		mGameName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onClickGameName();
			}
		});
		addView(mGameName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		int[] titles = { R.string.sort_hot, R.string.sort_newest, R.string.sort_elite };
		for (int i = 0; i < mModes.length; i++) {
			final int mode = i + 1;
			mModes[i] = new TextView(context);
			mModes[i].setText(titles[i]);
			mModes[i].setPadding(16, 0, 16, 0);
			mModes[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int k = 0; k < mModes.length; k++)
						mModes[k].setSelected(k == mode - 1);
					if (mListener != null)
						mListener.onShuaiXuan(mode);
				}
			});
			addView(mModes[i]);
		}
	}

	public void setOnShuaiXuanLinstener(OnShuaiXuanListener listener) {
		mListener = listener;
	}

	/** The game's name, or "all" when all followed games are chosen. */
	public void setSelectedGameName(CSProto.GameMiniInfo game, boolean all) {
		if (all || game == null)
			mGameName.setText(R.string.home_all);
		else
			mGameName.setText(game.getName());
	}
}
