package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.seldaro.yxgl.engine.AppEngine;

import java.util.List;

/**
 * The ask form's choice of a special area (a game): a list of the games the user follows that
 * opens over the form; a tap picks one and closes it (compare SelectAllGameView).
 */
public class SelectSpecilaAreaView extends ListView {

	public interface OnSelectListener {
		void onSelecSpecial(int gameId, String specialName);

		void onOpenSelectSpectial(boolean isShow);
	}

	private OnSelectListener mListener;
	private List<CSProto.GameMiniInfo> mGames;

	public SelectSpecilaAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CSProto.GameMiniInfo game = mGames.get(position);
				if (mListener != null)
					mListener.onSelecSpecial(game.getGameId(), game.getGameRealName());
				showOrHide(false);
			}
		});
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mListener = listener;
	}

	public boolean isShow() {
		return getVisibility() == View.VISIBLE;
	}

	/** Opens the list (the followed games, read anew) or closes it. */
	public void showOrHide(boolean show) {
		if (show) {
			mGames = AppEngine.getInstance().getFamilyDataManager().getFollowedFamilies(false, false);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
			for (CSProto.GameMiniInfo game : mGames)
				adapter.add(game.getGameRealName());
			setAdapter(adapter);
		}
		setVisibility(show ? View.VISIBLE : View.GONE);
		if (mListener != null)
			mListener.onOpenSelectSpectial(show);
	}
}
