package com.seldaro.lscs.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldaro.lscs.R;
import com.seldaro.yxgllib.data.CardGroupNewManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The recommended card decks of the game database: each deck's name, with a "new" mark while its
 * article group (the deck's p1) has posts the user has not opened.
 */
public class CardGroupAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<CSProto.StGameDB_Item> mDataList = new ArrayList<CSProto.StGameDB_Item>();
	private final Set<Integer> mSeenGroups = new HashSet<Integer>();

	public CardGroupAdapter(Context context) {
		mContext = context;
	}

	public void setDataList(List<CSProto.StGameDB_Item> list, boolean needClear) {
		if (needClear)
			mDataList.clear();
		mDataList.addAll(list);
		notifyDataSetChanged();
	}

	/** The group's posts have been opened: its deck loses the mark. */
	public void setBadgeGone(int groupId) {
		mSeenGroups.add(groupId);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.card_group_item, parent, false);
		CSProto.StGameDB_Item item = mDataList.get(position);
		((TextView) convertView.findViewById(R.id.tvCardGroupName)).setText(item.getName());
		Integer groupId = groupIdOf(item);
		boolean hasNew = groupId != null && !mSeenGroups.contains(groupId)
				&& CardGroupNewManager.getInstance().getCardGroupNewNum(groupId) > 0;
		convertView.findViewById(R.id.tvCardGroupNew).setVisibility(hasNew ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** The deck's article group, or null when the database gives none. */
	private static Integer groupIdOf(CSProto.StGameDB_Item item) {
		try {
			return Integer.valueOf(item.getP1());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
