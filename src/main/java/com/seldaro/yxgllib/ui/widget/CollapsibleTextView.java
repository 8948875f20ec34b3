package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** A text shown in two lines until tapped; a tap shows it whole, another folds it again. */
public class CollapsibleTextView extends TextView implements View.OnClickListener {
	private static final int COLLAPSED_LINES = 2;

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(COLLAPSED_LINES);
		setOnClickListener(this);
	}

	public void setDesc(CharSequence text, BufferType type) {
		setMaxLines(COLLAPSED_LINES);
		setText(text, type);
	}

	@Override
	public void onClick(View v) {
		setMaxLines(getMaxLines() == COLLAPSED_LINES ? Integer.MAX_VALUE : COLLAPSED_LINES);
	}
}
