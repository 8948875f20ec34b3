package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a community list: its posts, with the ads of a first page among them. A post the
 * user has opened shows read (greyed); its "more" button offers the post's actions.
 */
public class CommunityTopicListAdapter extends BaseAdapter {

	/** The ads go in after this many posts of a first page. */
	private static final int AD_POSITION = 3;

	public interface OnMoreClickListener {
		void onMoreViewClick(View anthorView, CSProto.TopicItem feed);

		void onTabClick(CSProto.TagItem tagItem, String gameName);
	}

	private final Context mContext;
	private final boolean mShowGameName;
	private final List<CSProto.FeedItem> mDataList = new ArrayList<CSProto.FeedItem>();
	private OnMoreClickListener mListener;
	private CSProto.StForumUser mRecommentUser;

	/** showGameName: each row names its game. */
	public CommunityTopicListAdapter(Context context, boolean showGameName) {
		mContext = context;
		mShowGameName = showGameName;
	}

	public void setOnMoreClickLintener(OnMoreClickListener listener) {
		mListener = listener;
	}

	/** Adds a page; needClear: it is the first page, and the ads go in among its posts. */
	public void addDataList(List<CSProto.TopicItem> list, boolean needClear, List<CSProto.AdInfo> ads) {
		if (needClear)
			mDataList.clear();
		for (CSProto.TopicItem topic : list)
			mDataList.add(CSProto.FeedItem.newBuilder().setType(CSProto.eBodyType.BODY_TYPE_COMMUNITY).setTopic(topic).build());
		if (needClear && CommonUtils.isListValid(ads)) {
			List<CSProto.FeedItem> adItems = new ArrayList<CSProto.FeedItem>();
			for (CSProto.AdInfo ad : ads)
				adItems.add(CSProto.FeedItem.newBuilder().setType(CSProto.eBodyType.BODY_TYPE_AD).setAdInfo(ad).build());
			mDataList.addAll(Math.min(AD_POSITION, mDataList.size()), adItems);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mDataList.clear();
		notifyDataSetChanged();
	}

	public void deleteTopicItem(int tid) {
		for (int i = 0; i < mDataList.size(); i++) {
			if (mDataList.get(i).getType() == CSProto.eBodyType.BODY_TYPE_COMMUNITY && mDataList.get(i).getTopic().getTid() == tid) {
				mDataList.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}

	/** The post is liked by the user: one like more, shown at once. */
	public void updateLikeStatus(int tid) {
		for (int i = 0; i < mDataList.size(); i++) {
			CSProto.FeedItem item = mDataList.get(i);
			if (item.getType() == CSProto.eBodyType.BODY_TYPE_COMMUNITY && item.getTopic().getTid() == tid) {
				CSProto.TopicItem topic = item.getTopic();
				mDataList.set(i, item.toBuilder().setTopic(topic.toBuilder().setLikeNum(topic.getLikeNum() + 1)
						.setStatusSet(topic.getStatusSet().toBuilder().setLiked(true))).build());
			}
		}
		notifyDataSetChanged();
	}

	/** The user the list recommends to follow (kept for the list's owner). */
	public void setRecommentUserInfo(CSProto.StForumUser user) {
		mRecommentUser = user;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	/** The row's item, or null outside the list (a header or the footer). */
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
		CSProto.FeedItem item = mDataList.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.tvFeedTitle);
		TextView user = (TextView) convertView.findViewById(R.id.tvFeedUser);
		TextView game = (TextView) convertView.findViewById(R.id.tvFeedGame);
		TextView like = (TextView) convertView.findViewById(R.id.tvFeedLike);
		View more = convertView.findViewById(R.id.ivFeedMore);
		game.setVisibility(View.GONE);
		if (item.getType() == CSProto.eBodyType.BODY_TYPE_AD) {
			title.setText(item.getAdInfo().getName());
			title.setEnabled(true);
			user.setText(R.string.feed_ad);
			like.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			return convertView;
		}
		final CSProto.TopicItem topic = item.getTopic();
		title.setText(topic.getTitle());
		title.setEnabled(!AppEngine.getInstance().getDynamicReadDataManager().isHaveRead(topic.getTid()));
		user.setText(topic.getUserInfo().getUserName());
		if (mShowGameName && topic.getGameInfo().hasGameName()) {
			game.setText(topic.getGameInfo().getGameName());
			game.setVisibility(View.VISIBLE);
		}
		like.setText(mContext.getString(R.string.feed_like_num, topic.getLikeNum()));
		like.setVisibility(View.VISIBLE);
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onMoreViewClick(v, topic);
			}
		});
		return convertView;
	}
}
