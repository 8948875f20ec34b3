package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The public-number entry of the home tab: the first public account's name and its newest
 * article's title, with a dot while that title is not the one last read.
 */
public class WanbaPublicNumberView extends LinearLayout {
	/** The newest article title the user has read. */
	private static String sReadTitle;
	private final TextView mName;
	private final TextView mTitle;
	private final TextView mBadge;

	public WanbaPublicNumberView(Context context) {
		this(context, null);
	}

	public WanbaPublicNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		LinearLayout row = new LinearLayout(context);
		mName = new TextView(context);
		mBadge = new TextView(context);
		mBadge.setText("●");
		mBadge.setTextColor(Color.RED);
		mBadge.setVisibility(View.GONE);
		row.addView(mName);
		row.addView(mBadge);
		mTitle = new TextView(context);
		addView(row);
		addView(mTitle);
	}

	public void setPublicNumberContent(CSProto.StForumUser user, String title) {
		mName.setText(user.getUserName());
		mTitle.setText(title);
		setReadBadgeVisible(!title.equals(sReadTitle));
	}

	/** Takes title as the newest article the user has read. */
	public void setNewestArticleTitle(String title) {
		sReadTitle = title;
	}

	public void setReadBadgeVisible(boolean visible) {
		mBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
