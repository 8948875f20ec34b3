/*
 * Backs a list of feed entries and can show one recommended-user card at the third row once at
 * least two feeds are loaded. Feeds arrive through addDataList, which drops entries whose feed id
 * is already held. setRecoUser installs the card, and both methods refresh the list. getCount,
 * getItem, setItem and getView all use the same position mapping: rows before the card index the
 * feed list directly, the card row has no feed, and later rows shift down by one. Feed rows are
 * recycled through a ViewHolder and filled by syncItem, while the card row is inflated fresh on
 * each call.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedsAdapter extends BaseAdapter {
	/**
	 * Zero-based row of the recommended-user card, so it appears as the third row; every position
	 * mapping in this adapter compares against it.
	 */
	private static final int TYPE_USER_POSITION = 2;
	public static final int ITEM_TYPE_FEEDS = 0;
	public static final int ITEM_TYPE_USER = 1;
	/**
	 * Two view types let the list recycle feed rows apart from the card row; getViewTypeCount
	 * reports this count.
	 */
	private static final int ITEM_TYPE_COUNT = 2;

	private LayoutInflater mInflater;
	private List<CSProto.FeedStruct> mDataList;
	private Context mContext;
	private  DisplayImageOptions mHeaderOptions;
	/**
	 * Corner radius passed to ImageLoaderUtils.getCircleOption for mHeaderOptions, which only the
	 * zqiconBackUp image uses.
	 */
	private static final int RADIUS = 27; 
	/**
	 * Null means there is no card row, and every mapping falls back to direct indexing into
	 * mDataList.
	 */
	private CSProto.RecommendStruct mRecoUser = null;
	private View.OnClickListener mClickListener;
	/**
	 * Set by setRecoUser; when true, the card's follow button shows the followed label and
	 * background.
	 */
	boolean mHasFollowed = false;
	/**
	 * Defaults to true; setDingFlag switches feed rows between the ding layout with zqicon and the
	 * zqiconBackUp image.
	 */
	private boolean needDing = true;

	public FeedsAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		mHeaderOptions = ImageLoaderUtils.getCircleOption(RADIUS);
		mDataList = new ArrayList<CSProto.FeedStruct>();
	}

	/**
	 * The listener is attached only to the follow button of the recommended-user card.
	 */
	public FeedsAdapter(Context context, View.OnClickListener listener) {
		this(context);
		mClickListener = listener;
	}


	/**
	 * Replaces the card and its follow state together, then redraws; passing null removes the card
	 * row.
	 */
	public void setRecoUser(CSProto.RecommendStruct reco, boolean hasFollowed) {
		this.mHasFollowed = hasFollowed;
		this.mRecoUser = reco;
		this.notifyDataSetChanged();
	}

	/**
	 * With needClear, the old rows are dropped before filtering, so the new batch is checked
	 * against an empty list and kept whole. The list must not be null, because removeDuplication
	 * iterates over it.
	 */
	public void addDataList(List<CSProto.FeedStruct> list, boolean needClear) {
		if(needClear) {
			this.mDataList.clear();
		}
		this.mDataList.addAll(removeDuplication(list));  //防止重复添加
		this.notifyDataSetChanged();
	}

	/**
	 * Keeps the incoming feeds whose id is not already in mDataList and preserves their order. Ids
	 * are compared only with rows already held, so two entries that share an id within the same
	 * batch are both kept. Each check is a linear scan, so the cost grows with batch size times
	 * held size.
	 */
	private List<CSProto.FeedStruct> removeDuplication(List<CSProto.FeedStruct> list) {
		List<CSProto.FeedStruct> newList = new ArrayList<CSProto.FeedStruct>();
		for(CSProto.FeedStruct fs : list) {
			if(!isDuplicate(fs.getFeedId())) {
				newList.add(fs);
			}
		}
		return newList;
	}

	private boolean isDuplicate(int feedId) {
		boolean duplicate = false;
		for(CSProto.FeedStruct mfs : mDataList) {
			if(mfs.getFeedId() == feedId) {
				duplicate = true;
				break;
			}
		}
		return duplicate;

	}


	/**
	 * Returns the backing list itself, so edits made through it reach the adapter but are drawn
	 * only after notifyDataSetChanged.
	 */
	public List<CSProto.FeedStruct> getDataList() {
		return mDataList;
	}

	@Override
	public int getCount() {
		// Example: five feeds with a card set give a count of six. One feed with a card set keeps
		// the count at one, so the card row is never requested.
		int size = mDataList.size();
		if(null != mRecoUser && size >= 2) {	// 不满2条，不显示推荐用户
			size++;
		}
		return size;
	}

	@Override
	public int getItemViewType(int position) {	// 有推荐用户时，除 TYPE_USER_POSITION 外均为内容
		// Yields ITEM_TYPE_FEEDS only when a card is set and the row is not the card row; in every
		// other case it returns ITEM_TYPE_USER.
		int type = ITEM_TYPE_USER;
		if(null != mRecoUser && position != TYPE_USER_POSITION) {
			type = ITEM_TYPE_FEEDS;
		}
		return  type;
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_TYPE_COUNT;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		// Positions at or beyond getCount return null instead of throwing.
		if(null != mDataList && getCount() > position) {
			if(null == mRecoUser) {								// user 空缺; 无须调整
				object = mDataList.get(position);
			} else if(position != TYPE_USER_POSITION) {			// 不是 user 位置，需要调整下标
				if(position < TYPE_USER_POSITION) {
                    object = mDataList.get(position);
                } else {
                    object = mDataList.get(position - 1);
                }
			}
		}

		return object;
	}

	/**
	 * Replaces the feed shown at a list position, using the same mapping as getItem. A null feed
	 * or the card row is ignored. The mapped index must already exist, because List.remove throws
	 * IndexOutOfBoundsException otherwise.
	 */
	public void setItem(int position, CSProto.FeedStruct fs) {
		if(null != fs) {
			int pos = position;
			if(null != mRecoUser) {
				if(pos == TYPE_USER_POSITION) {
					return;
				} else {
					if(pos < TYPE_USER_POSITION) {
						pos = position;
					} else {
						pos = position - 1;
					}
				}
			}
			// Removing and then adding at the same index keeps the neighbouring rows in place.
			mDataList.remove(pos);
			mDataList.add(pos, fs);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		// List positions are turned into mDataList indices here, so getFeedsView always receives a
		// direct list index.
		if(null == mRecoUser) {
			view = getFeedsView(position, convertView, parent);
		} else {
			if(position == TYPE_USER_POSITION) {
				view = getUserView(parent);
			} else if(position < TYPE_USER_POSITION) {
				view = getFeedsView(position, convertView, parent);
			} else {
				view = getFeedsView(position - 1, convertView, parent);
			}
		}

		return view;
	}

	private View getUserView(ViewGroup parent) {
		// The card is inflated on every call and never recycled. It sets no ViewHolder tag, so
		// getFeedsView will not reuse its view.
		View view =  mInflater.inflate(R.layout.item_reco_user, parent, false);
		if(null != mRecoUser) {
			HeadView hvAvatar = (HeadView) view.findViewById(R.id.hvAvatar);
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
			TextView tvFollow = (TextView) view.findViewById(R.id.tvFollow);
			hvAvatar.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(mRecoUser.getUserInfo()), mContext);
			tvName.setText(mRecoUser.getUserInfo().getUserName());
			tvDesc.setText(mRecoUser.getReason());
			if(mHasFollowed) {
				tvFollow.setText("已关注");
				// setBackgroundResource can replace the padding with the new drawable's own, so
				// the current padding is read first and restored afterwards.
				int b = tvFollow.getPaddingBottom();
				int t = tvFollow.getPaddingTop();
				int r = tvFollow.getPaddingRight();
				int l = tvFollow.getPaddingLeft();
				tvFollow.setBackgroundResource(R.drawable.followed_bg);
				tvFollow.setPadding(l, t, r, b);
			}
			tvFollow.setOnClickListener(mClickListener);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle arg = new Bundle();
					arg.putInt("userId", mRecoUser.getUserInfo().getUserId());
				}
			});
		}

		return view;
	}

	/**
	 * position is already an mDataList index. A recycled view is reused only when its tag is a
	 * ViewHolder, which rules out the card row's view.
	 */
	private View getFeedsView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (view != null && view.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_feeds, parent, false);

			viewHolder.avatar = (HeadView) view.findViewById(R.id.hvAvatar);
			viewHolder.preview_pic = (ImageView) view.findViewById(R.id.preview_pic);
			viewHolder.author = (TextView) view.findViewById(R.id.author);
			viewHolder.type = (TextView) view.findViewById(R.id.type);
			viewHolder.userId = (TextView) view.findViewById(R.id.userId);
			viewHolder.time = (TextView) view.findViewById(R.id.time);
			viewHolder.support = (TextView) view.findViewById(R.id.support);

			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.commentTv1 = (TextView) view.findViewById(R.id.commemt1);
			viewHolder.commentTv2 = (TextView) view.findViewById(R.id.commemt2);
			viewHolder.commentTvTips = (TextView) view.findViewById(R.id.commemttips);
			viewHolder.video_info = (RelativeLayout)view.findViewById(R.id.video_info);
			viewHolder.duration = (TextView)view.findViewById(R.id.duration);
			viewHolder.play_count = (TextView)view.findViewById(R.id.play_count);
			viewHolder.dingbgLayout = (RelativeLayout) view.findViewById(R.id.dinglayout);
			viewHolder.zqicon = (ImageView) view.findViewById(R.id.zqicon);
			viewHolder.zqiconBackUp = (ImageView) view.findViewById(R.id.zqiconinselect);
			viewHolder.isJingxuan = (ImageView) view.findViewById(R.id.feed_hot_type);
			view.setTag(viewHolder);
		}

		CSProto.FeedStruct data = mDataList.get(position);
		syncItem(data, viewHolder);
		return view;
	}
	private boolean isNeedDing() {
		return needDing;
	}

	public void setDingFlag(boolean need) {
		needDing = need;
	}
	//列表子项视图的数据、事件绑定
	private void syncItem(final CSProto.FeedStruct data, ViewHolder viewHolder) {
		// Each visibility is set in both directions because rows are recycled; otherwise a reused
		// row would keep the previous feed's state.
		if (null != data) {
			// An empty thumbnail URL hides both the preview and the video info. The action-type
			// check below then sets video_info again, so a type-4 feed shows its video info even
			// without a thumbnail.
			if(TextUtils.isEmpty(data.getThumbPicUrl())){
				viewHolder.preview_pic.setVisibility(View.GONE);
				viewHolder.video_info.setVisibility(View.GONE);
			}else {
				viewHolder.preview_pic.setVisibility(View.VISIBLE);
				viewHolder.video_info.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(data.getThumbPicUrl(),viewHolder.preview_pic,ImageLoaderUtils.sNormalOption);
			}
			//视频
			if(data.getActionType().getNumber() == 4){
				viewHolder.video_info.setVisibility(View.VISIBLE);
				Long sec = (long) data.getVideoPlayTime();
				//时间
				viewHolder. duration.setText(CommonUtils.getVideoDuration(sec));
				//播放量
				viewHolder.play_count.setText(String.valueOf(data.getVideoPlayCount()));
			}else{
				viewHolder.video_info.setVisibility(View.GONE);
			}


			// Feed type 10 shows the author's avatar and name with the head flag. Type 1 shows the
			// game logo and the game name followed by 专区, and hides userId. Other types leave
			// these views as they were last bound.
			if (data.getFeedType().getNumber() == 10) {
				viewHolder.avatar.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(data.getUserInfo()), mContext);

				viewHolder.author.setText(data.getUserInfo().getUserName());
				viewHolder.avatar.getIvHeadFlag().setVisibility(View.VISIBLE);

			} else if(data.getFeedType().getNumber() == 1) {
				viewHolder.avatar.getIvHeadFlag().setVisibility(View.INVISIBLE);
				ImageLoader.getInstance().displayImage(data.getGameInfo().getGameLogoUrl(), viewHolder.avatar.getIvHead(),ImageLoaderUtils.sCircleOption);
				viewHolder.author.setText(data.getGameInfo().getGameName() + "专区");
				viewHolder.userId.setVisibility(View.GONE);
			}
			// The game logo is loaded into zqiconBackUp for every feed, whether or not that image
			// is shown.
			ImageLoader.getInstance().displayImage(data.getGameInfo().getGameLogoUrl(), viewHolder.zqiconBackUp,mHeaderOptions);
			if(!isNeedDing()){
				viewHolder.dingbgLayout.setVisibility(View.GONE);
				viewHolder.zqicon.setVisibility(View.GONE);
				viewHolder.zqiconBackUp.setVisibility(View.VISIBLE);
			}else{
				viewHolder.dingbgLayout.setVisibility(View.VISIBLE);
				viewHolder.zqicon.setVisibility(View.VISIBLE);
				viewHolder.zqiconBackUp.setVisibility(View.GONE);
			}
			if(data.getIsSelected()){
				viewHolder.isJingxuan.setVisibility(View.VISIBLE);
			}else{
				viewHolder.isJingxuan.setVisibility(View.GONE);
			}

			viewHolder.type.setOnClickListener(new AvatarClickListener(data));
			viewHolder.author.setOnClickListener(new AvatarClickListener(data));
			viewHolder.avatar.setOnClickListener(new AvatarClickListener(data));
			// The time view holds both the formatted creation time and the support count, joined
			// by getSupportNum.
			viewHolder.time.setText(getSupportNum(data.getCreateTime(), data.getGoodNum()));
			viewHolder.title.setText(data.getTitle());

			//comment1
			if(TextUtils.isEmpty(data.getCommentOne())){
				viewHolder.commentTv1.setVisibility(View.GONE);
			}else{
				viewHolder.commentTv1.setVisibility(View.VISIBLE);
				viewHolder.commentTv1.setText(Html.fromHtml(CommonUtils.getCommnet(data.getCommentOne())));
			}
			//comment2
			if(TextUtils.isEmpty(data.getCommentTwo())){
				viewHolder.commentTv2.setVisibility(View.GONE);
			}else{
				viewHolder.commentTv2.setVisibility(View.VISIBLE);
				viewHolder.commentTv2.setText(Html.fromHtml(CommonUtils.getCommnet(data.getCommentTwo())));
			}
			viewHolder.commentTvTips.setText(CommonUtils.getCommentTips(mContext, data.getCommentNum()));
			//type
			String type = "";
			if(data.getSourceType().getNumber() == 1){
				if(data.hasUserInfo()){
					type = mContext.getString(R.string.feed_key_orinal);
				}else{
					type = mContext.getString(R.string.feed_key_add);
				}
			}else if(data.getSourceType().getNumber() == 2){
				type = mContext.getString(R.string.feed_key_recommd);
			}
			viewHolder.type.setText(type);
			viewHolder.commentTvTips.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {										
					// Only feeds with at least one comment and action type 3 open the article
					// detail screen, which receives intVal and true.
					if(data.getCommentNum()>0){
						if(data.getActionType().getNumber() == 3){
							IntentForwardUtils.gotoArticleDetailActivity(mContext, data.getIntVal(), true);
						}else if(data.getActionType().getNumber() == 4){
						}
					}

				}
			});
		}
	}

	/**
	 * Formats time through CommonUtils.getFormatTime and fills inum into the home_support string,
	 * then joins the two with a bar. For example, a time text T and a count text S give T|S.
	 */
	private String getSupportNum(int time,int inum) {
		String shuozhuduoshao="";
		String timetext = CommonUtils.getFormatTime(mContext, time);
		shuozhuduoshao = String.format(mContext.getString(R.string.home_support), inum);
		return timetext+"|"+shuozhuduoshao;

	}

	/**
	 * Acts only on feed type 1: it stores the feed's game id in the app config and then calls
	 * getSpecialAreaFragment.
	 */
	private class AvatarClickListener implements View.OnClickListener {
		private CSProto.FeedStruct mData;

		public AvatarClickListener(CSProto.FeedStruct data) {
			mData = data;
		}
		@Override
		public void onClick(View v) {
			if(mData!=null){
				if(mData.getFeedType().getNumber() == 10) {
				} else if(mData.getFeedType().getNumber() == 1) {
					AppEngine.getInstance().getAppConfig().setGameID(mData.getGameInfo().getGameId());
					AppEngine.getInstance().getAppConfig().getSpecialAreaFragment();
				}
			}
		}
	}

	/**
	 * Caches each feed row's child views in the row's tag, so findViewById runs once per inflated
	 * row.
	 */
	static class ViewHolder {
		HeadView avatar;
		ImageView preview_pic;
		TextView author;
		TextView userId;
		TextView time;
		TextView support;
		TextView title;
		TextView commentTv1;
		TextView commentTv2;
		TextView commentTvTips;
		TextView type;
		RelativeLayout video_info;
		TextView duration;
		TextView play_count;
		RelativeLayout dingbgLayout;
		ImageView zqicon;
		ImageView zqiconBackUp;
		ImageView isJingxuan;
	}


}
