package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame for video: unless its height is fixed, it is 9/16 of its width, or the ratio set.
 */
public class RatioFrameLayout extends FrameLayout {
    private float mRatio = 9f / 16;

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
            int height = (int) (View.MeasureSpec.getSize(widthMeasureSpec) * mRatio);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The height as a share of the width. */
    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }
}
