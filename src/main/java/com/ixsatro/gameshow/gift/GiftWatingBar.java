package com.ixsatro.gameshow.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The bar on a gift's cell that counts down the gift's interval (its maximum, in seconds).
 */
public class GiftWatingBar extends ProgressBar {

    public GiftWatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
