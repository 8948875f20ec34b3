package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a feed: posts, questions, videos and the ads mixed in. A post's row has a "more"
 * button for its actions (like, reply).
 */
public class FeedListAdapter extends BaseAdapter {

	/** The ads go in after this many items of a first page. */
	private static final int AD_POSITION = 3;

	public interface OnMoreClickListener {
		void onMoreViewClick(View anthorView, CSProto.FeedItem feedItem, CSProto.TopicItem topicItem);

		void onTabClick(CSProto.TagItem tagItem, String gameName);
	}

	private final Context mContext;
	private final boolean mShowGameName;
	private final List<CSProto.FeedItem> mDataList = new ArrayList<CSProto.FeedItem>();
	private OnMoreClickListener mListener;

	/** showGameName: each row names its game (a list of several games' items). */
	public FeedListAdapter(Context context, boolean showGameName) {
		mContext = context;
		mShowGameName = showGameName;
	}

	public void setOnMoreClickLintener(OnMoreClickListener listener) {
		mListener = listener;
	}

	public void clearList() {
		mDataList.clear();
		notifyDataSetChanged();
	}

	/** Adds a page; needClear: it is the first page, and the ads go in among its items. */
	public void addDataList(List<CSProto.FeedItem> list, boolean needClear, List<CSProto.AdInfo> ads) {
		if (needClear)
			mDataList.clear();
		mDataList.addAll(list);
		if (needClear && CommonUtils.isListValid(ads)) {
			List<CSProto.FeedItem> adItems = new ArrayList<CSProto.FeedItem>();
			for (CSProto.AdInfo ad : ads)
				adItems.add(CSProto.FeedItem.newBuilder().setType(CSProto.eBodyType.BODY_TYPE_AD).setAdInfo(ad).build());
			mDataList.addAll(Math.min(AD_POSITION, mDataList.size()), adItems);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	/** The item at the position, or null outside the list (a header or the footer). */
	@Override
	public CSProto.FeedItem getItem(int position) {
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
		final CSProto.FeedItem item = mDataList.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.tvFeedTitle);
		TextView user = (TextView) convertView.findViewById(R.id.tvFeedUser);
		TextView game = (TextView) convertView.findViewById(R.id.tvFeedGame);
		TextView like = (TextView) convertView.findViewById(R.id.tvFeedLike);
		View more = convertView.findViewById(R.id.ivFeedMore);
		game.setVisibility(View.GONE);
		like.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
		user.setText("");
		if (item.getType() == CSProto.eBodyType.BODY_TYPE_AD) {
			title.setText(item.getAdInfo().getName());
			user.setText(R.string.feed_ad);
		} else if (item.getType() == CSProto.eBodyType.BODY_TYPE_QUORA) {
			title.setText(item.getQuestion().getContent());
			user.setText(item.getQuestion().getUserInfo().getUserName());
			showGame(game, item.getQuestion().getGameInfo());
		} else if (item.getType() == CSProto.eBodyType.BODY_TYPE_VIDEO) {
			title.setText(R.string.feed_video);
		} else {
			final CSProto.TopicItem topic = item.getTopic();
			title.setText(topic.getTitle());
			user.setText(topic.getUserInfo().getUserName());
			showGame(game, topic.getGameInfo());
			like.setText(mContext.getString(R.string.feed_like_num, topic.getLikeNum()));
			like.setVisibility(View.VISIBLE);
			more.setVisibility(View.VISIBLE);
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null)
						mListener.onMoreViewClick(v, item, topic);
				}
			});
		}
		return convertView;
	}

	private void showGame(TextView game, CSProto.GameInfo info) {
		if (mShowGameName && info.hasGameName()) {
			game.setText(info.getGameName());
			game.setVisibility(View.VISIBLE);
		}
	}
}
