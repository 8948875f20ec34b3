package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * The row of actions (like, reply, delete...) that pops up beside a list item's "more" button.
 * It shows as soon as it is made; tapping an action closes it and hands the action's index to
 * the listener.
 */
public class MoreActionView extends PopupWindow {

	public static class MoreActionItem {
		public final int iconResId;
		public final String text;

		public MoreActionItem(int iconResId, String text) {
			this.iconResId = iconResId;
			this.text = text;
		}
	}

	public interface OnActionClickLister {
		void onItemClick(int postion);
	}

	private OnActionClickLister mListener;

	public MoreActionView(Context context, View anchorView, List<MoreActionItem> items) {
		super(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setBackgroundColor(Color.DKGRAY);
		for (int i = 0; i < items.size(); i++) {
			final int position = i;
			TextView action = new TextView(context);
			action.setText(items.get(i).text);
			action.setTextColor(Color.WHITE);
			action.setGravity(Gravity.CENTER_VERTICAL);
			action.setPadding(pad, pad, pad, pad);
			action.setCompoundDrawablesWithIntrinsicBounds(items.get(i).iconResId, 0, 0, 0);
			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (mListener != null) {
						mListener.onItemClick(position);
					}
				}
			});
			row.addView(action);
		}
		setContentView(row);
		setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// to the left of the anchor, level with it
		showAsDropDown(anchorView, -row.getMeasuredWidth(), -anchorView.getHeight());
	}

	public void setOnActionListener(OnActionClickLister listener) {
		mListener = listener;
	}
}
