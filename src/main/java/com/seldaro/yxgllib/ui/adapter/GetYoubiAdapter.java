/*
 * Holds the products it is given, appended to or replacing the list in setData, and shows each
 * product's name in a skinned row.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldaro.yxgllib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The youbi products to buy, one row each.
 */
public class GetYoubiAdapter extends SkinSupportAdapter {
	private final Context mContext;
	private final List<CSProto.YsxProduct> mDataList = new ArrayList<CSProto.YsxProduct>();

	public GetYoubiAdapter(Context context) {
		super(context);
		mContext = context;
	}

	/** With isClear the list is replaced, else the products are added after it. */
	public void setData(List<CSProto.YsxProduct> list, boolean isClear) {
		if (isClear)
			mDataList.clear();
		// The products are copied in, so the caller's list may change later; the list must not be
		// null.
		mDataList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public CSProto.YsxProduct getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a row's first bind inflates the layout; a reused row just gets the new name and the
		// skin applied again.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.get_youbi_item, parent, false);
		((TextView) convertView.findViewById(R.id.youbi_product_name)).setText(getItem(position).getProductName());
		return applySkin(convertView);
	}
}
