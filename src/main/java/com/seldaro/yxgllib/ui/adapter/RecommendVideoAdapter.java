/*
 * Shows videos two per list row, as a left half and a right half. Each half has a cover, a title,
 * a shortened play count, a duration and a badge. addDataList builds one flat list, and getCount
 * turns it into a row count. fillValue maps row r to the flat indices 2r and 2r+1 and hides the
 * right half when the second index runs past the end. Tapping either half opens VideoInforActivity
 * for that video's vid, parsed as an int.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.common.YSXUtils;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.model.Video;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.ui.VideoInforActivity;

import java.util.ArrayList;
import java.util.List;

public class RecommendVideoAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
	private Context mContext;
	
	/**
	 * Flat list of every video; rows are formed from it by pairing neighbours.
	 */
	private List<Video> mDataList = new ArrayList<Video>();
	
	public RecommendVideoAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The clear comes before the null check, so a null list with needclear true still empties the
	 * adapter and redraws.
	 */
	public void addDataList(List<Video> datalist,boolean needclear) {
		if(needclear){
			mDataList.clear();
		}
		if (datalist != null) {
			mDataList.addAll(datalist);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// two videos per row
		return mDataList.size()/2+mDataList.size()%2;
	}

	@Override
	public Video getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// A recycled view with no holder tag is treated as absent, and a new row is inflated.
		if(convertView != null && convertView .getTag() != null){
			viewHolder = (ViewHolder) convertView.getTag(); 
		}else{
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_video_item, parent, false);
			viewHolder.previewImg = (ImageView) convertView.findViewById(R.id.live_preview_pic);
			viewHolder.liveName = (TextView) convertView.findViewById(R.id.live_username);
			viewHolder.playTimes = (TextView) convertView.findViewById(R.id.play_times);
			viewHolder.videoName = (TextView) convertView.findViewById(R.id.live_video_name);
			viewHolder.hotIcon = (TextView) convertView.findViewById(R.id.hot_icon);
			viewHolder.jinghuaIcon = (TextView) convertView.findViewById(R.id.jinghua_icon);
			
			viewHolder.leftLayout = convertView.findViewById(R.id.left_layout);
			
			viewHolder.previewImg2 = (ImageView) convertView.findViewById(R.id.live_preview_pic2);
			viewHolder.liveName2 = (TextView) convertView.findViewById(R.id.live_username2);
			viewHolder.playTimes2 = (TextView) convertView.findViewById(R.id.play_times2);
			viewHolder.videoName2 = (TextView) convertView.findViewById(R.id.live_video_name2);
			viewHolder.hotIcon2 = (TextView) convertView.findViewById(R.id.hot_icon2);
			viewHolder.jinghuaIcon2 = (TextView) convertView.findViewById(R.id.jinghua_icon2);
			
			viewHolder.rightLayout = convertView.findViewById(R.id.right_layout);

			convertView.setTag(viewHolder);
		}
		fillValue(viewHolder,position);
		return convertView;
	}
	
	class ViewHolder{		
		ImageView  previewImg;//直播封面图
		TextView liveName;
		TextView playTimes;
		TextView videoName;
		TextView hotIcon;
		TextView jinghuaIcon;
		View leftLayout;
		
		ImageView  previewImg2;//直播封面图
		TextView liveName2;
		TextView playTimes2;
		TextView videoName2;
		TextView hotIcon2;
		TextView jinghuaIcon2;
		View rightLayout;
	}
	
	/**
	 * For example, row 2 shows video 4 on the left and, if there are at least six videos, video 5
	 * on the right.
	 */
	private void fillValue(ViewHolder viewHolder,int position) {
		int realPostion = position*2;
		final Video video1 = mDataList.get(realPostion);
		// Listeners are set again on every bind, so a recycled row opens the videos it now shows.
		viewHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// vid goes through StringUtils.toInt before the activity is launched, so the
				// activity receives a numeric id.
				VideoInforActivity.active(mContext, StringUtils.toInt(video1.getVid()));
			}
		});
		
		ImageLoader.getInstance().displayImage(video1.getImage_url(), viewHolder.previewImg, ImageLoaderUtils.sNormalOption);
		viewHolder.videoName.setText(video1.getTitle());
		// The shortened click count gets a trailing space appended.
		viewHolder.playTimes.setText(StringUtils.getShortString(mContext,StringUtils.toDouble(video1.getClick_num())) + " ");
		// The liveName view is filled with the formatted duration.
		viewHolder.liveName.setText(YSXUtils.formatDurtion(video1.getDuration()));
		
		// Essence 1 always shows the jinghua badge and hides the hot one, whatever v_hot is. The
		// hot badge shows only for essence 0 with v_hot 1, and any other values hide both badges.
		if (video1.getEssence() == 1 && video1.getV_hot() == 1) {
			viewHolder.jinghuaIcon.setVisibility(View.VISIBLE);
			viewHolder.hotIcon.setVisibility(View.GONE);
		} else if (video1.getEssence() == 1 && video1.getV_hot() == 0) {
			viewHolder.jinghuaIcon.setVisibility(View.VISIBLE);
			viewHolder.hotIcon.setVisibility(View.GONE);
		} else if (video1.getEssence() == 0 && video1.getV_hot() == 1) {
			viewHolder.jinghuaIcon.setVisibility(View.GONE);
			viewHolder.hotIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.jinghuaIcon.setVisibility(View.GONE);
			viewHolder.hotIcon.setVisibility(View.GONE);
		}
		
		// With five videos, row 2 has realPostion 4, and 5 >= 5, so the right half is set
		// INVISIBLE, which keeps its space in the layout.
		if(realPostion+1>=mDataList.size()){
			viewHolder.rightLayout.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.rightLayout.setVisibility(View.VISIBLE);
			final Video video2 = mDataList.get(realPostion+1);
			viewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VideoInforActivity.active(mContext, StringUtils.toInt(video2.getVid()));
				}
			});
			ImageLoader.getInstance().displayImage(video2.getImage_url(), viewHolder.previewImg2, ImageLoaderUtils.sNormalOption);
			viewHolder.videoName2.setText(video2.getTitle());
			viewHolder.playTimes2.setText(StringUtils.getShortString(mContext,StringUtils.toDouble(video2.getClick_num())) + " ");
			viewHolder.liveName2.setText(YSXUtils.formatDurtion(video2.getDuration()));
			
			// Same badge rule as the left half, applied to the second video.
			if (video2.getEssence() == 1 && video2.getV_hot() == 1) {
				viewHolder.jinghuaIcon2.setVisibility(View.VISIBLE);
				viewHolder.hotIcon2.setVisibility(View.GONE);
			} else if (video2.getEssence() == 1 && video2.getV_hot() == 0) {
				viewHolder.jinghuaIcon2.setVisibility(View.VISIBLE);
				viewHolder.hotIcon2.setVisibility(View.GONE);
			} else if (video2.getEssence() == 0 && video2.getV_hot() == 1) {
				viewHolder.jinghuaIcon2.setVisibility(View.GONE);
				viewHolder.hotIcon2.setVisibility(View.VISIBLE);
			} else {
				viewHolder.jinghuaIcon2.setVisibility(View.GONE);
				viewHolder.hotIcon2.setVisibility(View.GONE);
			}
		}
	}
}
