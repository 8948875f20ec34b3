/*
 * Renders a row of selectable sub-group tabs from a list of SubGroupItem objects and reports tab
 * clicks to an OnGroupClickListener. Each setData call throws away and re-inflates every tab. Any
 * change of selection, whether from a click or from setCurrentItem, is therefore shown by
 * rebuilding the whole row from the stored list.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.yxgl.lib.skin.SkinEngine;
import com.seldaro.yxgllib.R;

import java.util.ArrayList;
import java.util.List;

public class PageViewIndicator extends LinearLayout {

	private LayoutInflater mLayoutInflater;

	private LinearLayout mContentLayout;

	/**
	 * Holds the last non-empty list passed to setData. Both setCurrentItem and the click handler
	 * redraw from it.
	 */
	private List<CSProto.SubGroupItem> mDataLIst = new ArrayList<CSProto.SubGroupItem>();

	private OnGroupClickListener mListener;

	public PageViewIndicator(Context context) {

		super(context);
		init();
	}

	public PageViewIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setOnGroupItemClickListener(OnGroupClickListener listener) {
		mListener = listener;
	}

	private void init() {
		mLayoutInflater = LayoutInflater.from(getContext());
		inflate(getContext(), R.layout.subgroup_indicator_layout, this);
		mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);
	}
	
	/**
	 * Only redraws using the stored list. Before any non-empty setData the list is empty, so the
	 * call returns without drawing anything.
	 */
	public void setCurrentItem(CSProto.SubGroupItem item){
		setData(mDataLIst, item);
	}

	public void setData(List<CSProto.SubGroupItem> list, final CSProto.SubGroupItem subGroupItem) {
		// A null or empty list leaves the current tabs and the stored list untouched.
		if (list == null || list.size() == 0)
			return;

		mDataLIst = list;

		mContentLayout.removeAllViews();

		for (int i = 0; i < list.size(); i++) {

			final CSProto.SubGroupItem item = list.get(i);

			View view = mLayoutInflater.inflate(
					R.layout.subgourp_item_layout, null);
			final TextView groupName = (TextView) view
					.findViewById(R.id.groupName);
			ImageView belowLine = (ImageView) view.findViewById(R.id.belowline);

			SkinEngine.getInstance().applySkin(view, getClass().getSimpleName());
			// Selection uses reference identity. A tab is selected only when the very same object
			// is passed in, not an equal copy.
			if (list.get(i) == subGroupItem) {
				groupName.setSelected(true);
			}else{
				groupName.setSelected(false);
			}

			groupName.setText(item.getGroupName());

			groupName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is told first. Then the row is rebuilt with the clicked item
					// selected.
					mListener.OnGroupClick(item);
					setData(mDataLIst, item);
				}
			});
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			groupName.setPadding(20, 0, 20, 0);
			view.setLayoutParams(param);
			mContentLayout.addView(view);

		}

	}

	public interface OnGroupClickListener {
		void OnGroupClick(CSProto.SubGroupItem item);
	}

}
