/*
 * Lays out one commentator column in code, with the head over the anchor bar over the name; the
 * strip fills it through the setters after making it.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.tools.ImageUtils;

/** One commentator of a strip: the head, the anchor mark when the commentator is an anchor, and the name. */
public class HotCommentaryViewLayout extends LinearLayout {
    private final ImageView mHead;
    private final View mAnchorIcon;
    private final TextView mName;
    private boolean mIsPlayer;

    public HotCommentaryViewLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // This is 56 dp in pixels: at density 2 the head is 112 px square and the anchor bar under
        // it is 112 / 8 = 14 px high.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        mHead = new ImageView(context);
        addView(mHead, new LayoutParams(size, size));
        mAnchorIcon = new View(context);
        mAnchorIcon.setBackgroundColor(0xFFFF5215);
        addView(mAnchorIcon, new LayoutParams(size, size / 8));
        mName = new TextView(context);
        addView(mName);
    }

    public void setIsPlayer(boolean isPlayer) {
        mIsPlayer = isPlayer;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mHead.setScaleType(scaleType);
    }

    /** anchor 1: the commentator is an anchor. */
    public void setAnchorIcon(int anchor) {
        // INVISIBLE rather than GONE keeps the bar's space, so heads and names line up across
        // anchors and other commentators.
        mAnchorIcon.setVisibility(anchor == 1 ? VISIBLE : INVISIBLE);
    }

    public void setImageUrl(String url) {
        ImageUtils.getImageLoader().displayImage(url, mHead);
    }

    public void setHotNameText(String name) {
        mName.setText(name);
    }
}
