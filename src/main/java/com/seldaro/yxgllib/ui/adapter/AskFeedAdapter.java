/*
 * Keeps its own list of question items, filled page by page through setData and emptied by clear;
 * each change calls notifyDataSetChanged so the list view redraws. Rows use the shared feed item
 * layout, with the game and more views hidden.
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
import java.util.List;

/**
 * The rows of a question list: the question, who asked, and its answer count.
 */
public class AskFeedAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Owned by the adapter: setData copies a page's items into it, so the caller's list can change
	 * afterwards without touching the rows.
	 */
	private final List<CSProto.QuestionItem> mDataList = new ArrayList<CSProto.QuestionItem>();

	public AskFeedAdapter(Context context) {
		mContext = context;
	}

	/** Adds a page; refresh: it is the first page. */
	public void setData(List<CSProto.QuestionItem> list, boolean refresh) {
		// Without refresh the page is appended, so two pages of 20 give 40 rows.
		if (refresh)
			mDataList.clear();
		mDataList.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		mDataList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public CSProto.QuestionItem getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; every text below is set again, so nothing of the
		// previous question stays.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.feed_list_item, parent, false);
		CSProto.QuestionItem item = mDataList.get(position);
		((TextView) convertView.findViewById(R.id.tvFeedTitle)).setText(item.getContent());
		((TextView) convertView.findViewById(R.id.tvFeedUser)).setText(item.getUserInfo().getUserName());
		TextView answers = (TextView) convertView.findViewById(R.id.tvFeedLike);
		answers.setText(mContext.getString(R.string.ask_answer_num, item.getAnswerNum()));
		convertView.findViewById(R.id.tvFeedGame).setVisibility(View.GONE);
		convertView.findViewById(R.id.ivFeedMore).setVisibility(View.GONE);
		return convertView;
	}
}
