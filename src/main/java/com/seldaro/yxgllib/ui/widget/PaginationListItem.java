/*
 * A centred footer of a spinner and a text whose shown parts follow setState: idle shows nothing,
 * loading shows the spinner with the loading text, and any other state shows the no-more text
 * alone.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldaro.yxgllib.R;

/**
 * The footer row of a paged list. State 0: idle (nothing shown), 1: loading the next page, 23: no
 * more pages, 25: the last page came back empty.
 */
public class PaginationListItem extends LinearLayout {

	public static final int STATE_IDLE = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_NO_MORE = 23;

	private final ProgressBar mProgress;
	private final TextView mText;
	private int mState = STATE_IDLE;

	public PaginationListItem(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mText = new TextView(context);
		addView(mProgress);
		addView(mText);
		// Hides both children until a caller sets another state.
		setState(STATE_IDLE);
	}

	public void setState(int state) {
		mState = state;
		mProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mText.setVisibility(state == STATE_IDLE ? View.GONE : View.VISIBLE);
		// Every state but loading picks the no-more string, so 23 and any other value read the
		// same.
		mText.setText(state == STATE_LOADING ? R.string.msg_page_loading : R.string.msg_page_no_more);
	}

	public int getState() {
		return mState;
	}
}
