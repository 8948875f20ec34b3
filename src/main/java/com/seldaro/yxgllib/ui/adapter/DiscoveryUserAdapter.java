/*
 * Lists discovered forum users, each with an avatar, name, description text and a follow button.
 * addDataList replaces the whole list and refreshes, and getView recycles rows through the
 * ViewHolder tag before fillValues binds the user. When the device is online, a follow tap marks
 * the button as followed and hands the user to the listener set with setUserFollowListener.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryUserAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<CSProto.StForumUser> mDataList;
	private DisplayImageOptions mHeaderOptions;
	
	private BaseFragment mFragment;
	private static final int RADIUS = 27;
	
	public DiscoveryUserAdapter(BaseFragment fragment){
		mFragment = fragment;
		mInflater = LayoutInflater.from(fragment.getContext());
		mHeaderOptions = ImageLoaderUtils.getCircleOption(RADIUS);
		mDataList = new ArrayList<CSProto.StForumUser>();
	}

	/**
	 * Replaces rather than appends; lists must not be null.
	 */
	public void addDataList(List<CSProto.StForumUser> lists){
		mDataList.clear();
		mDataList.addAll(lists);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public CSProto.StForumUser getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Receives the user whose follow button was tapped while online.
	 */
	public static interface OnUserFollowListener{
		public void onFollow(CSProto.StForumUser userInfo);
	}
	
	private OnUserFollowListener mUserFollowListener;
	
	public void setUserFollowListener(OnUserFollowListener listener){
		mUserFollowListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView || null == convertView.getTag()) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_discovry_user, parent, false);
			holder.headview = (HeadView) convertView.findViewById(R.id.hvAvatar);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.area = (TextView) convertView.findViewById(R.id.area);
			holder.attention = (ImageView) convertView.findViewById(R.id.attention);
			// The layout's original follow image is kept so fillValues can restore it on a
			// recycled row that earlier showed the followed image.
			holder.defaultAttention = holder.attention.getDrawable();
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		fillValues(holder, position);
		return convertView;
	}
	
	private void fillValues(final ViewHolder holder ,int position){
		final CSProto.StForumUser userInfo = getItem(position);
		holder.author.setText(userInfo.getUserName());
		holder.area.setText(userInfo.getDescText());
		holder.headview.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(userInfo), mFragment.getContext());
		// Reset first, so a reused row does not carry the previous user's followed image.
		holder.attention.setImageDrawable(holder.defaultAttention);
		
		// A new listener is set at each bind. It captures this position's user and holder and
		// replaces the listener from the row's earlier use.
		holder.attention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Utils.isNetworkConnected(mFragment.getContext())){
					holder.attention.setImageResource(R.drawable.discovery_bg_attentioned);
					// setUserFollowListener must have been called before a tap reaches here, since
					// the listener is called without a null check.
					mUserFollowListener.onFollow(userInfo);
				}else{
					// Offline taps only show a long toast and leave the button image unchanged.
					Toast.makeText(mFragment.getContext(), R.string.no_connection, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	static class ViewHolder{
		HeadView headview;
		TextView author;
		TextView area;
		ImageView attention;
		Drawable defaultAttention;
	};
}
