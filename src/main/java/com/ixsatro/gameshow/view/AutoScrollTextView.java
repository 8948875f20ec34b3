package com.ixsatro.gameshow.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line title that scrolls sideways (marquee) when it is longer than the view.
 */
public class AutoScrollTextView extends TextView {

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /** Reports focus always, so the marquee runs without the view taking focus. */
    @Override
    public boolean isFocused() {
        return true;
    }
}
