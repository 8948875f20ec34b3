/*
 * Builds in code a vertical layout: a bar with the game name, three order tabs and the accept
 * button, and beneath it a hidden list of games. Tapping the name opens or closes the list;
 * picking a game names it in the bar, closes the list and reports it; tapping an order tab marks
 * it and reports its mode. All reports go to one optional listener, each opening and closing of
 * the list included.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgllib.R;

import java.util.List;

/**
 * The bar above a community list that shows several games: the chosen game (a tap opens the list
 * of games: all followed, then each followed and unfollowed game), the order (newest 1, hot 2,
 * elite 3) and the "accept rank" button.
 */
public class SelectGameAndTagView extends LinearLayout {

	public interface OnSelectGameListener {
		void onSelectGameOpenStateChanged(boolean isOpened);

		void onItemClick(CSProto.GameMiniInfo fs, boolean isTotal);

		void onSelectModeChanged(int selectMode);

		void onAcceptBtnClick();
	}

	private final TextView mGameName;
	private final TextView mAccept;
	private final TextView[] mModes = new TextView[3];
	private final LinearLayout mGames;
	/**
	 * Starts at 1, so newest is marked until a tab is tapped.
	 */
	private int mSelectedMode = 1;
	private OnSelectGameListener mListener;

	public SelectGameAndTagView(Context context) {
		this(context, null);
	}

	public SelectGameAndTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		addView(bar);
		mGames = new LinearLayout(context);
		mGames.setOrientation(VERTICAL);
		mGames.setVisibility(GONE);
		addView(mGames);
		mGameName = new TextView(context);
		mGameName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the list; closing goes through closeSelectGame so both directions report
				// the new state.
				if (mGames.getVisibility() == VISIBLE)
					closeSelectGame();
				else {
					mGames.setVisibility(VISIBLE);
					if (mListener != null)
						mListener.onSelectGameOpenStateChanged(true);
				}
			}
		});
		bar.addView(mGameName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		int[] titles = { R.string.sort_newest, R.string.sort_hot, R.string.sort_elite };
		for (int i = 0; i < mModes.length; i++) {
			// Tab index 0, 1, 2 maps to mode 1, 2, 3: tapping the second tab sets mode 2 and
			// selects only mModes[1].
			final int mode = i + 1;
			mModes[i] = new TextView(context);
			mModes[i].setText(titles[i]);
			mModes[i].setPadding(16, 0, 16, 0);
			mModes[i].setSelected(mode == mSelectedMode);
			mModes[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelectedMode = mode;
					for (int k = 0; k < mModes.length; k++)
						mModes[k].setSelected(k == mode - 1);
					// Reported even when the tapped mode was already chosen.
					if (mListener != null)
						mListener.onSelectModeChanged(mode);
				}
			});
			bar.addView(mModes[i]);
		}
		mAccept = new TextView(context);
		mAccept.setText(R.string.accept_rank);
		mAccept.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onAcceptBtnClick();
			}
		});
		bar.addView(mAccept);
	}

	public void setOnSelectGameListener(OnSelectGameListener listener) {
		mListener = listener;
	}

	/** 1 newest, 2 hot, 3 elite. */
	public int getSelectedMode() {
		return mSelectedMode;
	}

	public void setAcceptRankVisible(boolean visible) {
		mAccept.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setSelectGameName(String name) {
		mGameName.setText(name);
	}

	/** The games to choose from; showAll is unused here (the "all" entry is always first). */
	public void setData(List<CSProto.GameMiniInfo> followed, List<CSProto.GameMiniInfo> unfollowed, boolean showAll) {
		mGames.removeAllViews();
		// The null game marks the "all" entry, which addGame reports with isTotal true; followed
		// games come after it, then unfollowed ones, each in its given order.
		addGame(null, getContext().getString(R.string.home_all));
		for (CSProto.GameMiniInfo game : followed)
			addGame(game, game.getName());
		for (CSProto.GameMiniInfo game : unfollowed)
			addGame(game, game.getName());
	}

	private void addGame(final CSProto.GameMiniInfo game, final String name) {
		TextView item = new TextView(getContext());
		item.setText(name);
		item.setPadding(16, 16, 16, 16);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Name, close, then report: the listener gets the close report first and sees the
				// list already hidden when the item arrives.
				setSelectGameName(name);
				closeSelectGame();
				if (mListener != null)
					mListener.onItemClick(game, game == null);
			}
		});
		mGames.addView(item);
	}

	public void closeSelectGame() {
		mGames.setVisibility(GONE);
		// Reports closed even when the list was already hidden.
		if (mListener != null)
			mListener.onSelectGameOpenStateChanged(false);
	}
}
