/*
 * Lists video posts. Each row shows the author, publish time, counts, essence and hot flags,
 * description, cover with duration and play count, tags and the zone the video came from. Callers
 * append or replace rows through setData, which refreshes the list; getView obtains a row view and
 * fillValues binds one Video to its holder. A tap on the cover is forwarded to the
 * OnItemClickListener registered with setOnItemClick, and a tap on the zone label opens that zone.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.common.YSXUtils;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.model.TagInfo;
import com.seldaro.yxgllib.model.Video;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.ui.widget.TagView;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.ysxresult.ResultList;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VideoAdapter extends SkinSupportAdapter {

	/**
	 * Receives the Video whose cover was tapped.
	 */
	public interface OnItemClickListener {
		void onItemClick(Video video);
	}

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The backing list, created at declaration: getCount, getItem and getView all index into it,
	 * and setData is the only method that changes it.
	 */
	private ArrayList<Video> mVideos = new ArrayList<Video>();
	private OnItemClickListener mItemClick;

	public VideoAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * A null or empty batch is ignored entirely, even when needClear is true, so the old rows
	 * remain. Otherwise the list is cleared first if needClear is set, the batch is appended and
	 * the view is told to refresh.
	 */
	public void setData(ArrayList<Video> videos, boolean needClear) {
		if (videos == null || videos.size() == 0) {
			return;
		}

		if (needClear) {
			mVideos.clear();
		}

		mVideos.addAll(videos);
		notifyDataSetChanged();
	}

	/**
	 * The listener may be set or replaced at any time, because it is read when a tap happens, not
	 * when a row is bound.
	 */
	public void setOnItemClick(OnItemClickListener itemClick) {
		mItemClick = itemClick;
	}

	@Override
	public int getCount() {
		return (mVideos != null && mVideos.size() > 0) ? mVideos.size() : 0;
	}

	@Override
	public Video getItem(int position) {
		// A position outside the list throws IndexOutOfBoundsException from ArrayList.get.
		return mVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is just its position, so ids are reassigned whenever the list is cleared and
		// refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// The item is fetched before any view work, so a bad position fails before inflation.
		final Video video = getItem(position);

		// A view is reused only if its tag holds a holder; otherwise the row layout is inflated
		// and each child view is looked up into a new holder.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_video_adapter,
					parent, false);
			/**
			 * 头像
			 */
			holder.hvUserIcon = (HeadView) convertView
					.findViewById(R.id.iv_author_icon);
			/**
			 * 名字
			 */
			holder.tvAuthorName = (TextView) convertView
					.findViewById(R.id.tv_author_name);
			/**
			 * 性别
			 */
			holder.imgSex = (ImageView) convertView
					.findViewById(R.id.iv_author_sex);
			/**
			 * 等级
			 */
			holder.imgLevel = (ImageView) convertView
					.findViewById(R.id.iv_author_level);
			/**
			 * 等级
			 */
			holder.tvLevel = (TextView) convertView
					.findViewById(R.id.tv_author_level);

			holder.tvPublishTime = (TextView) convertView
					.findViewById(R.id.tv_publish_time);
			holder.tvCommentNum = (TextView) convertView
					.findViewById(R.id.tv_comment_num);
			holder.tvSupportNum = (TextView) convertView
					.findViewById(R.id.tv_support_num);
			/**
			 * 精华
			 */
			holder.tvEssence = (TextView) convertView.findViewById(R.id.jing);
			/**
			 * 热门
			 */
			holder.tvHot = (TextView) convertView.findViewById(R.id.hot);
			/**
			 * 标题
			 */
			holder.tvVideotitle = (TextView) convertView
					.findViewById(R.id.tv_video_title);
			/**
			 * tv_video_description
			 */
			holder.tvVideoDescription = (TextView) convertView
					.findViewById(R.id.tv_video_description);
			/**
			 * iv_video_icon
			 */
			holder.ivVideoIcon = (ImageView) convertView
					.findViewById(R.id.iv_video_icon);
			/**
			 * tv_video_duration
			 */
			holder.tvVideoDuration = (TextView) convertView
					.findViewById(R.id.tv_video_duration);
			/**
			 * tv_video_play_num
			 */
			holder.tvVideoPlayNum = (TextView) convertView
					.findViewById(R.id.tv_video_play_num);

			holder.rlTagLayout = (RelativeLayout) convertView
					.findViewById(R.id.info_layout);

			/**
			 * tab
			 *
			 */
			holder.tvTagView = (TagView) convertView.findViewById(R.id.tab);
			/**
			 * from_zq
			 */
			holder.tvFromZq = (TextView) convertView
					.findViewById(R.id.from_zq);

		}

		// Binding and skinning run for every row, in that order.
		fillValues(holder, video, position);

		applySkin(convertView);

		return convertView;
	}

	private void fillValues(ViewHolder holder, final Video video, int position) {
		// img_icon
		holder.hvUserIcon.setHead(video.getHead_image_url());

		/**
		 * 名字
		 */
		if (TextUtils.isEmpty(video.getNick())) {
			// Without a nickname, the author name falls back to the username_tips format filled
			// with the numeric uid.
			holder.tvAuthorName
					.setText(String.format(
							mContext.getResources().getString(
									R.string.username_tips),
							String.valueOf(video.getUid())));
		} else {
			holder.tvAuthorName.setText(video.getNick());
		}

		String sex = video.getSex();
		// Sex must be empty or numeric text, since Integer.valueOf throws on anything else. Any
		// positive number selects the male icon; zero, a negative number or an empty value selects
		// the female one.
		if (!TextUtils.isEmpty(sex) && Integer.valueOf(sex) > 0) {
			// 男
			holder.imgSex.setImageResource(R.drawable.icon_sex_man);
		} else {
			// 女
			holder.imgSex.setImageResource(R.drawable.icon_sex_woman);
		}

		// A null level string leaves the label's current text in place.
		if (video.getUser_level() != null) {
			holder.tvLevel.setText(video.getUser_level());
		}

		// add_time must be numeric text. It is parsed to int and turned into display text by
		// CommonUtils.getFormatTime.
		String time = CommonUtils.getFormatTime(mContext, Integer.valueOf(video.getAdd_time()));
		holder.tvPublishTime.setText(time);

		holder.tvCommentNum.setText(video.getComment_count());

		holder.tvSupportNum.setText(video.getUp_count());

		int essence = video.getEssence();
		// Essence and hot act as flags: any positive value shows the badge, and zero or less hides
		// it.
		if (essence > 0) {
			holder.tvEssence.setVisibility(View.VISIBLE);
		} else {
			holder.tvEssence.setVisibility(View.GONE);
		}
		int v_hot = video.getV_hot();
		if (v_hot > 0) {
			holder.tvHot.setVisibility(View.VISIBLE);
		} else {
			holder.tvHot.setVisibility(View.GONE);
		}

		/**
		 * 描述
		 */
		String content = video.getContent();
		if (!TextUtils.isEmpty(content)) {
			holder.tvVideoDescription.setVisibility(View.VISIBLE);
			holder.tvVideoDescription.setText(content);

		} else {
			holder.tvVideoDescription.setVisibility(View.GONE);
		}

		// tv_video_title setText(title)
		holder.tvVideotitle.setText(video.getTitle());

		ImageLoader.getInstance().displayImage(video.getImage_url(),
				holder.ivVideoIcon, ImageLoaderUtils.sNormalOption);
		holder.tvVideoDuration.setText(YSXUtils
				.formatDurtion(video.getDuration()));
		holder.tvVideoPlayNum.setText(video.getClick_num());

		// The cover is the tap target for the whole item; with no listener registered, a tap does
		// nothing.
		holder.ivVideoIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mItemClick) {
					mItemClick.onItemClick(video);
				}
			}
		});

		// Setting a listener makes the head view clickable, so its taps are consumed here and
		// produce no action.
		holder.hvUserIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		ResultList<TagInfo> tag = video.getTag();

		// Tags appear only when the result list reports a positive count; a null tag object or a
		// zero count hides the tag view.
		if (null != tag) {
			int num = tag.getCount();
			if (num > 0) {
				holder.tvTagView.setVisibility(View.VISIBLE);
				holder.tvTagView.setData(tag.getResult(), true);
			} else {
				holder.tvTagView.setVisibility(View.GONE);
			}
		} else {
			holder.tvTagView.setVisibility(View.GONE);
		}

		// These values are captured as final locals so that the click listener below uses this
		// row's values.
		final String catName = video.getCat_name();
		final String wbGameId = video.getWb_game_id();
		final String cid = video.getCid();

		// 玩霸游戏ID和游网
		if (!TextUtils.isEmpty(catName)) {

			// With a category name, the label reads from_zq filled with that name. A tap logs an
			// analytics event and opens the zone, using the game id and cid converted by
			// YSXUtils.toInt.
			holder.tvFromZq.setText(mContext.getResources().getString(R.string.from_zq,
					catName));

			holder.tvFromZq.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext,"114", "LZYZQJR");
					IntentForwardUtils.gotoZqActivity(
							mContext,
							YSXUtils.toInt(wbGameId),
							YSXUtils.toInt(cid),
							catName, 0);
				}
			});
		} else {

			// Without a category name, the label shows a generic prefix with an ellipsis, and the
			// listener is cleared so that no earlier zone handler stays on the view.
			holder.tvFromZq.setText(mContext.getResources().getString(R.string.msg_from)
					+ " ...");
			holder.tvFromZq.setOnClickListener(null);
		}

	}

	/**
	 * Child views of one video row, looked up in getView and read by fillValues.
	 */
	static class ViewHolder {
		/**
		 * 头像
		 */
		HeadView hvUserIcon;
		/**
		 * 名字
		 */
		TextView tvAuthorName;
		/**
		 * 性别
		 */
		ImageView imgSex;
		/**
		 * 等级
		 */
		ImageView imgLevel;
		/**
		 * 等级
		 */
		TextView tvLevel;

		// tv_publish_time
		TextView tvPublishTime;

		// tv_comment_num
		TextView tvCommentNum;

		// tv_support_num
		TextView tvSupportNum;
		
		// tv_video_play_num
		TextView tvVideoPlayNum;

		/**
		 * 精华
		 */
		TextView tvEssence;

		/**
		 * 热门
		 */
		TextView tvHot;

		/**
		 * 标题
		 */
		TextView tvVideotitle;

		/**
		 * tv_video_description
		 */
		TextView tvVideoDescription;

		/**
		 * ImageView
		 */
		ImageView ivVideoIcon;
		/**
		 * tv_video_duration
		 */
		TextView tvVideoDuration;
		/**
		 * iv_comment_pic
		 */
		ImageView ivCommentPic;
		/**
		 * iv_support_pic
		 */
		ImageView ivSupportPic;
		/**
		 * iv_video_play
		 */
		ImageView ivVideoPlay;
		/**
		 * tv_from_zq
		 */
		TextView tvFromZq;

		/**
		 * itemRootView
		 */
		View itemRootView;

		// 标签
		TagView tvTagView;

		RelativeLayout rlTagLayout;

	}
}
