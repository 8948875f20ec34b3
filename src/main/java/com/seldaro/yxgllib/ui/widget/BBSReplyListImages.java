package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.seldaro.yxgllib.R;

/** A row of up to three pictures of a post (ivPostFirst, ivPostSecond, ivPostThred). */
public class BBSReplyListImages extends LinearLayout {
	public BBSReplyListImages(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.bbs_reply_list_images, this);
	}
}
