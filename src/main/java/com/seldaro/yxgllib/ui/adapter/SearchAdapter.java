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
 * The rows of a search: results (viewType 2; dataType 0 a post, else a question) and the rows
 * that ask for more of a kind (viewType 1), under the keyword searched for.
 */
public class SearchAdapter extends BaseAdapter {

	/** One row: what it shows, of which kind, and the result it stands for. */
	public static class SearchItem {
		public int viewType;
		public int dataType;
		public Object result;
	}

	private final Context mContext;
	private final List<SearchItem> mDataList = new ArrayList<SearchItem>();
	private String mKeyword = "";

	public SearchAdapter(Context context) {
		mContext = context;
	}

	public void setKeyword(String keyword) {
		mKeyword = keyword;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public SearchItem getItem(int position) {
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
		SearchItem item = mDataList.get(position);
		String text;
		if (item.viewType == 1)
			text = mContext.getString(R.string.search_more, mKeyword);
		else if (item.dataType == 0)
			text = mContext.getString(R.string.search_article, ((CSProto.ArticleInfoStruct) item.result).getTid());
		else
			text = mContext.getString(R.string.search_ask, ((CSProto.StForumArticle) item.result).getArticleId());
		((TextView) convertView.findViewById(R.id.tvFeedTitle)).setText(text);
		convertView.findViewById(R.id.tvFeedUser).setVisibility(View.GONE);
		convertView.findViewById(R.id.tvFeedGame).setVisibility(View.GONE);
		convertView.findViewById(R.id.tvFeedLike).setVisibility(View.GONE);
		convertView.findViewById(R.id.ivFeedMore).setVisibility(View.GONE);
		return convertView;
	}
}
