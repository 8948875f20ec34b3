/*
 * Binds recommended users to grid cells, each with an avatar, a name, a description and a check
 * mark. Selection is a Boolean list that runs parallel to the rows by position. Every setDataList
 * call rebuilds it with all entries true. toggleItemSelected flips one entry and redraws, and
 * getView reads the entry to show or hide the mark.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.HeadView;

import java.util.ArrayList;
import java.util.List;

public class RecommandGridAdapter extends BaseAdapter {

	private final BaseFragment mFragment;

	private final LayoutInflater mInflater;

	/**
	 * Starts empty, so getCount is 0 and getView, which reads mSelectedList, is not reached before
	 * setDataList.
	 */
	private List<CSProto.RecommendStruct> mDataList;

	/**
	 * Stays null until the first non-null setDataList call, so toggleItemSelected needs that call
	 * first.
	 */
	private List<Boolean> mSelectedList;

	public RecommandGridAdapter(BaseFragment context) {
		mFragment = context;
		mInflater = (LayoutInflater) mFragment.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mDataList = new ArrayList<CSProto.RecommendStruct>();
	}

	public void setDataList(List<CSProto.RecommendStruct> dataList) {
		if (dataList != null) {
			// Keeps the caller's list itself, not a copy, so later changes to that list show
			// through the adapter.
			mDataList = dataList;
			mSelectedList = new ArrayList<Boolean>();
			// For example, three rows give [true, true, true], so every recommendation starts
			// selected.
			for (int i = 0; i < mDataList.size(); i++) {
				mSelectedList.add(true);
			}
			notifyDataSetChanged();
		}
	}

	public void toggleItemSelected(int position) {
		// Positions at or past the end are ignored. With three rows, toggling position 1 turns the
		// list into [true, false, true].
		if (mSelectedList.size() > position) {
			boolean selected = mSelectedList.get(position);
			mSelectedList.set(position, !selected);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public CSProto.RecommendStruct getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_reco, parent, false);
			vh = new ViewHolder();
			vh.desr = (TextView) view.findViewById(R.id.tvDesc);
			vh.name = (TextView) view.findViewById(R.id.tvName);
			vh.avatar = (HeadView) view.findViewById(R.id.hvAvatar);
			vh.selected = (ImageView) view.findViewById(R.id.ivSelected);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		CSProto.StForumUser userInfo = mDataList.get(position).getUserInfo();
		vh.avatar.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(userInfo), mFragment);
		vh.name.setText(userInfo.getUserName());
		vh.desr.setText(userInfo.getDescText());
		if (mSelectedList.get(position)) {
			vh.selected.setVisibility(View.VISIBLE);
		} else {
			vh.selected.setVisibility(View.GONE);
		}
		return view;
	}

	private static class ViewHolder {

		HeadView avatar;
		TextView desr;
		TextView name;
		ImageView selected;

	}

}
