/*
 * Shows forum articles in the shared feed item layout, one row each, titled by the title or, when
 * that is empty, by the content. The user name in each row hands the author's id to an
 * OnHeadClickListener set by the owner.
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
 * The rows of the Q&A board (a block's posts): the text, who wrote it (a tap on the name goes to
 * the head listener), and its reply count. Shows the list it is given; the caller changes it and
 * calls notifyDataSetChanged.
 */
public class BBSAdapter extends BaseAdapter {

	public interface OnHeadClickListener {
		void onClick(int userId);
	}

	private final Context mContext;
	/**
	 * setDataList replaces this with the caller's list itself, not a copy, so it must not be null;
	 * the initial empty list gives zero rows until data arrives.
	 */
	private List<CSProto.StForumArticle> mDataList = new ArrayList<CSProto.StForumArticle>();
	private OnHeadClickListener mOnHeadClickListener;

	public BBSAdapter(Context context) {
		mContext = context;
	}

	public void setDataList(List<CSProto.StForumArticle> list) {
		mDataList = list;
		notifyDataSetChanged();
	}

	public void setOnHeadClickListener(OnHeadClickListener listener) {
		mOnHeadClickListener = listener;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public CSProto.StForumArticle getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.feed_list_item, parent, false);
		// Final so the click listener below can use it; an empty title makes the row show the
		// content in its place.
		final CSProto.StForumArticle item = mDataList.get(position);
		((TextView) convertView.findViewById(R.id.tvFeedTitle)).setText(item.getTitle().isEmpty() ? item.getContent() : item.getTitle());
		TextView user = (TextView) convertView.findViewById(R.id.tvFeedUser);
		user.setText(item.getUserInfo().getUserName());
		// A new listener is set on every bind, holding this row's article, so a recycled row never
		// reports the author it showed before.
		user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it may be set after the rows are drawn;
				// without one the tap does nothing.
				if (mOnHeadClickListener != null)
					mOnHeadClickListener.onClick(item.getUserInfo().getUserId());
			}
		});
		((TextView) convertView.findViewById(R.id.tvFeedLike)).setText(mContext.getString(R.string.ask_answer_num, item.getReplyNum()));
		convertView.findViewById(R.id.tvFeedGame).setVisibility(View.GONE);
		convertView.findViewById(R.id.ivFeedMore).setVisibility(View.GONE);
		return convertView;
	}
}
