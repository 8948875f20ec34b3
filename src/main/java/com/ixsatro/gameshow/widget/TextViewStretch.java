package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A text (a signature) shown in two lines at most; a tap stretches it to its whole length and
 * another folds it again.
 */
public class TextViewStretch extends TextView implements View.OnClickListener {
    private static final int FOLDED_LINES = 2;
    private boolean mStretched;

    public TextViewStretch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLDED_LINES);
        setOnClickListener(this);
    }

    /** true centres the text, false puts it at the start. */
    public void setTextGravity(boolean center) {
        setGravity(center ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onClick(View v) {
        mStretched = !mStretched;
        setMaxLines(mStretched ? Integer.MAX_VALUE : FOLDED_LINES);
    }
}
