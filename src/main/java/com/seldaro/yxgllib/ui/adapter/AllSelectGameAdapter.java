/*
 * Supplies a game chooser with one centred TextView per GameMiniInfo, built in code rather than
 * inflated. The chosen game is kept in mSelection and matched by game id, not by identity, so a
 * fresh copy of the same game still shows as selected.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The games of the game chooser, one name a cell; the chosen one shows selected.
 */
public class AllSelectGameAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<CSProto.GameMiniInfo> mDataList = new ArrayList<CSProto.GameMiniInfo>();
	private CSProto.GameMiniInfo mSelection;

	public AllSelectGameAdapter(Context context) {
		mContext = context;
	}

	public void addDataList(List<CSProto.GameMiniInfo> list, boolean needClear) {
		// When needClear is false the list is appended to, for example with a next page. A null
		// list only refreshes the view.
		if (needClear)
			mDataList.clear();
		if (list != null)
			mDataList.addAll(list);
		notifyDataSetChanged();
	}

	public void setSelection(CSProto.GameMiniInfo game) {
		mSelection = game;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public CSProto.GameMiniInfo getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any recycled TextView is reused; the padding is set in raw pixels, not dp.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(8, 16, 8, 16);
		CSProto.GameMiniInfo game = getItem(position);
		cell.setText(game.getName());
		// The match is by game id, and a null selection marks no cell.
		cell.setSelected(mSelection != null && mSelection.getGameId() == game.getGameId());
		return cell;
	}
}
