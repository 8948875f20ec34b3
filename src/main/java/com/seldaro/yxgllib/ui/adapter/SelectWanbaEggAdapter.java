/*
 * Offers a list of wanba-egg amounts to pick from, each shown as a single text cell. The user's
 * balance is read once from AppEngine's login info when the adapter is built. fillValues greys out
 * any option whose count exceeds that balance. Among the remaining options, only the one at
 * mPosition is marked selected, and setPosition changes it. Affordable options get back the cell's
 * original background and text colours, so a recycled cell does not stay greyed.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.SelectWanBaEggInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectWanbaEggAdapter extends BaseAdapter {

	private List<SelectWanBaEggInfo> mDataList = new ArrayList<SelectWanBaEggInfo>();

	private LayoutInflater mLayoutInflater;

	/**
	 * -1 means no option is selected; the value is only compared with row positions.
	 */
	private int mPosition = -1;

	private OnDescClickListener mListener;
	
	private Context mContext;
	
	/**
	 * Read at construction, so a later change to the balance shows only in a new adapter.
	 */
	private int mUsersWanbaEggNum ;

	public SelectWanbaEggAdapter(Context context) {
		mContext = context;
		mUsersWanbaEggNum = AppEngine.getInstance().getLoginInfoManager().getUserInfos().getProfile().getWbd();
		mLayoutInflater = LayoutInflater.from(mContext);
	}
  
	/**
	 * Copies the entries into the adapter's own list; a null list throws from addAll.
	 */
	public void setDataList(List<SelectWanBaEggInfo> list) {

		mDataList.clear();
		mDataList.addAll(list);
		notifyDataSetChanged();
	}

	public void setOnDescClickListener(OnDescClickListener listener) {
		this.mListener = listener;
	}

	public void setPosition(int position) {
		mPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public SelectWanBaEggInfo getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.select_wanabaegg_item_layout, parent, false);
			viewHolder.desc = (TextView) convertView
					.findViewById(R.id.wanbaegg_count);
			// Captured once at inflation, before any disabled styling is applied, so later binds
			// can restore the enabled look.
			viewHolder.defaultBackground = viewHolder.desc.getBackground();
			viewHolder.defaultTextColors = viewHolder.desc.getTextColors();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		fillValues(viewHolder, position);

		return convertView;
	}

	private void fillValues(ViewHolder viewHolder, int postion) {
		final SelectWanBaEggInfo selectWanBaEggInfo = getItem(postion);
		// options the user cannot afford are shown disabled
		if(mUsersWanbaEggNum < selectWanBaEggInfo.count){
			viewHolder.desc.setBackgroundResource(R.drawable.ask_reward_bg_disable);
			viewHolder.desc.setTextColor(mContext.getResources().getColor(R.color.color_d3d3d3));
			// A disabled option is never marked selected, even when mPosition points at it.
			viewHolder.desc.setSelected(false);
			viewHolder.desc.setText(selectWanBaEggInfo.desc);
		}else{
			// Restores the background captured at inflation, undoing a greyed state left on a
			// recycled cell.
			viewHolder.desc.setBackgroundDrawable(viewHolder.defaultBackground);
			viewHolder.desc.setTextColor(viewHolder.defaultTextColors);
			if (mPosition == postion) {
				viewHolder.desc.setSelected(true);
			} else {
				viewHolder.desc.setSelected(false);
			}
			viewHolder.desc.setText(selectWanBaEggInfo.desc);
		}
	}

	class ViewHolder {
		TextView desc;
		Drawable defaultBackground;
		ColorStateList defaultTextColors;
	}

	public interface OnDescClickListener {
		public void onDescClick(SelectWanBaEggInfo selectWanBaEggInfo);
	}

}
