/*
 * Holds the user's favorite items, filled page by page and shown in the shared feed item layout
 * with only the topic's title and author; deleteFavoriteItem takes items off by topic id. Every
 * change calls notifyDataSetChanged.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldaro.yxgllib.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The rows of the user's collections: the collected post's title and author.
 */
public class CollectionsAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<CSProto.FavoriteItem> mDataList = new ArrayList<CSProto.FavoriteItem>();

	public CollectionsAdapter(Context context) {
		mContext = context;
	}

	/** Adds a page; refresh: it is the first page. */
	public void setDataList(List<CSProto.FavoriteItem> list, boolean refresh) {
		if (refresh)
			mDataList.clear();
		mDataList.addAll(list);
		notifyDataSetChanged();
	}

	/** Takes the collected post off the list. */
	public void deleteFavoriteItem(int tid) {
		// The iterator's remove lets items be dropped while looping; every item with that tid
		// goes, not just the first, and the list redraws even when none matched.
		for (Iterator<CSProto.FavoriteItem> it = mDataList.iterator(); it.hasNext();) {
			if (it.next().getTopic().getTid() == tid)
				it.remove();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public CSProto.FavoriteItem getItem(int position) {
		// Out-of-range positions such as -1 or getCount() give null instead of an
		// IndexOutOfBoundsException.
		return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.feed_list_item, parent, false);
		CSProto.TopicItem topic = mDataList.get(position).getTopic();
		((TextView) convertView.findViewById(R.id.tvFeedTitle)).setText(topic.getTitle());
		((TextView) convertView.findViewById(R.id.tvFeedUser)).setText(topic.getUserInfo().getUserName());
		// The layout is shared with other feeds, so its game, like count and more views are hidden
		// here.
		convertView.findViewById(R.id.tvFeedGame).setVisibility(View.GONE);
		convertView.findViewById(R.id.tvFeedLike).setVisibility(View.GONE);
		convertView.findViewById(R.id.ivFeedMore).setVisibility(View.GONE);
		return convertView;
	}
}
