package com.seldaro.yxgllib.ui.widget.textwidget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view for the cells MsgCellBuilder makes: their user names are links, drawn in the link
 * colour and tappable.
 */
public class CellTextView extends TextView {

	public CellTextView(Context context) {
		super(context);
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	public CellTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setTextColorLink(int color) {
		setLinkTextColor(color);
	}
}
