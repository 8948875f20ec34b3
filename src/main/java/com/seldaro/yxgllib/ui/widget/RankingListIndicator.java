/*
 * A scroll strip with one text tab per item from creatData; the tapped tab is marked selected and
 * coloured, and its item goes to the listener. After creatData the first tab is marked without
 * calling the listener.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgllib.R;

import java.util.List;

/**
 * A row of the area-ranking kinds (1602's tabs); the chosen one is marked and reported.
 */
public class RankingListIndicator extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onItemClick(CSProto.GameTabItem gameTabItem);
	}

	private LinearLayout mContent;
	private OnItemClickListener mListener;

	public RankingListIndicator(Context context) {
		this(context, null);
	}

	public RankingListIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContent = new LinearLayout(context);
		addView(mContent);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	/** One tab a kind, the first one chosen. */
	public void creatData(List<CSProto.GameTabItem> items) {
		mContent.removeAllViews();
		for (final CSProto.GameTabItem item : items) {
			final TextView tab = new TextView(getContext());
			tab.setText(item.getName());
			tab.setGravity(Gravity.CENTER);
			// Raw pixels, not dp, so the tabs look smaller on denser screens.
			tab.setPadding(24, 12, 24, 12);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks the tab before reporting, so the strip already shows the choice when
					// the listener runs; tapping the chosen tab again still reports it.
					select(tab);
					if (mListener != null)
						mListener.onItemClick(item);
				}
			});
			mContent.addView(tab);
		}
		if (mContent.getChildCount() > 0)
			select(mContent.getChildAt(0));
	}

	private void select(View tab) {
		for (int i = 0; i < mContent.getChildCount(); i++) {
			View child = mContent.getChildAt(i);
			// Every child is a TextView because creatData adds only those, so the cast below
			// holds.
			child.setSelected(child == tab);
			((TextView) child).setTextColor(getResources().getColor(child == tab ? R.color.area_tab_selected : R.color.area_tab_normal));
		}
	}
}
