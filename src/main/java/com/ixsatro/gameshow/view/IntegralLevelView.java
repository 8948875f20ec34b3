package com.ixsatro.gameshow.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A user's level beside the name ("Lv3"), in the name's colour when it has one; hidden for a user
 * without a level.
 */
public class IntegralLevelView extends TextView {

    public IntegralLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(String level, String nameColor) {
        setVisibility(TextUtils.isEmpty(level) ? GONE : VISIBLE);
        setText("Lv" + level);
        if (!TextUtils.isEmpty(nameColor))
            setTextColor(Color.parseColor(nameColor));
    }

    /** The same; the style and the other marks are not shown here. */
    public void setData(String level, String nameColor, String style, boolean showLevel, String mark) {
        setData(level, nameColor);
    }
}
