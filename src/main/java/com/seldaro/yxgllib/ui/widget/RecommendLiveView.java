/*
 * Shows a list of recommended live streams as tappable items, each of which opens that stream's
 * detail screen. The view starts hidden and becomes visible on the first setData call with a
 * non-empty list.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.gameshow.model.LiveInfo;

import java.util.List;

public class RecommendLiveView extends LinearLayout {
	
	private LayoutInflater mInflater;
	
	private TextView mLiveVideoName;
	
	private LinearLayout mContentLayout;

	public RecommendLiveView(Context context) {
		super(context);
		init();
	}

	public RecommendLiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.recomomd_live_layout, this);
		
		mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		mLiveVideoName = (TextView) findViewById(R.id.live_video_name);
		// The view stays hidden until setData receives data, so nothing is shown when there is no
		// data.
		setVisibility(View.GONE);
	}
	
	public void setData(List<LiveInfo> dataList){
		// A null or empty list returns before clearing, so any items already shown, and the
		// current visibility, stay as they are.
		if(dataList == null || dataList.size() == 0)
			return;
		
		mContentLayout.removeAllViews();
		setVisibility(View.VISIBLE);
		for (int i = 0; i < dataList.size(); i++) {
			final LiveInfo liveInfo = dataList.get(i);
			createData(liveInfo, i);
		}
	}
	
	private void createData(final LiveInfo liveInfo,int postion){
		View view = mInflater.inflate(R.layout.recommd_live_item, null);
		ImageView previewImg = (ImageView)view.findViewById(R.id.live_preview_pic);
		TextView playUserName = (TextView)view.findViewById(R.id.live_username);
		TextView playTimes = (TextView)view.findViewById(R.id.play_times);
		TextView liveName = (TextView)view.findViewById(R.id.live_video_name);
		
		playUserName.setText(liveInfo.getNick());
		playTimes.setText(String.valueOf(liveInfo.getT_count()));
		liveName.setText(liveInfo.getName());
		
		ImageLoader.getInstance().displayImage(liveInfo.getImage_url(), previewImg, ImageLoaderUtils.sNormalOption);
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each listener captures its own LiveInfo, so the tapped item decides which stream
				// opens.
				IntentForwardUtils.gotoGameLiveDetail(getContext(), liveInfo);
			}
		});
		// Items are added at their list index into a layout that was just cleared, so the
		// on-screen order matches dataList.
		mContentLayout.addView(view,postion);
	}

}
