/*
 * Builds a title-less, full-width dialog pinned to the bottom whose rows come from setData; each
 * row's tap closes the dialog and then reports that row's index to the listener, which may be set
 * before or after setData because it is read only at tap time.
 */
package com.seldaro.yxgllib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list of choices at the bottom of the screen. Tapping one closes the dialog and hands its
 * index to the listener.
 */
public class BottomListDialog extends Dialog {

	public interface OnContentClickListener {
		void onContentItemClick(int position);
	}

	private final LinearLayout mContent;
	private OnContentClickListener mListener;

	public BottomListDialog(Context context) {
		super(context);
		// Must come before setContentView, which fixes the window's features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		setContentView(mContent);
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.gravity = Gravity.BOTTOM;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(p);
	}

	public void setData(String[] items) {
		// Calling setData again replaces the rows instead of adding to them; an empty array leaves
		// no rows at all.
		mContent.removeAllViews();
		// 14 dp in pixels: at density 3 that is 42 px of padding on each side of a row.
		int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
		for (int i = 0; i < items.length; i++) {
			final int position = i;
			TextView item = new TextView(getContext());
			item.setText(items[i]);
			item.setGravity(Gravity.CENTER);
			item.setPadding(pad, pad, pad, pad);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (mListener != null) {
						mListener.onContentItemClick(position);
					}
				}
			});
			mContent.addView(item);
		}
	}

	public void setOnItemClick(OnContentClickListener listener) {
		mListener = listener;
	}
}
