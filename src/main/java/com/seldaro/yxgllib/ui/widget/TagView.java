/*
 * Rebuilds the row on each setData call: the old views are removed, the tag icon goes first when
 * asked for, then one single-line text per tag.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.model.TagInfo;

import java.util.List;

/**
 * A video's tags in one row, after the tag icon when showIcon.
 */
public class TagView extends LinearLayout {

	public TagView(Context context) {
		super(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<TagInfo> tags, boolean showIcon) {
		removeAllViews();
		if (showIcon) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(R.drawable.tag_icon);
			addView(icon);
		}
		// A null list still leaves the icon in place when showIcon is set.
		if (tags == null)
			return;
		for (TagInfo tag : tags) {
			TextView tv = new TextView(getContext());
			tv.setText(tag.getTag_name());
			// Padding is in pixels, and a long tag name is cut with an ellipsis at its end.
			tv.setPadding(10, 4, 10, 4);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			addView(tv);
		}
	}
}
