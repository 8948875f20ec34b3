package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of content tabs, one per text of setData; the chosen one is orange. A tap chooses the tab
 * and tells the callback its position. A fourth tab shows only after isForthViewShow(true).
 * showEmptyView() empties the bar until setData gives it its tabs.
 */
public class VideoContentNavigationBar extends LinearLayout {

    public interface OnClickCallBack {
        void onSelectedItem(int position);
    }

    private OnClickCallBack mCallBack;
    private boolean mForthViewShow;

    public VideoContentNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void isForthViewShow(boolean show) {
        mForthViewShow = show;
    }

    public void showEmptyView() {
        removeAllViews();
    }

    public void setData(int[] stringIds) {
        removeAllViews();
        for (int i = 0; i < stringIds.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(stringIds[i]);
            tab.setVisibility(i == 3 && !mForthViewShow ? GONE : VISIBLE);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedItem(position);
                    if (mCallBack != null)
                        mCallBack.onSelectedItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setSelectedItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.rgb(255, 82, 21) : Color.DKGRAY);
        }
    }

    public void setCallBack(OnClickCallBack callBack) {
        mCallBack = callBack;
    }
}
