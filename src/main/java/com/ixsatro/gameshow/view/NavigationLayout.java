package com.ixsatro.gameshow.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per entry of the parallel arrays: icon, text, the background the chosen tab
 * shows, and the tab's view id. A tap chooses the tab and passes its view to the listener.
 */
public class NavigationLayout {
    private final LinearLayout mBar;
    private final int[] mIds;
    private final int[] mShapes;
    private View.OnClickListener mListener;

    public NavigationLayout(Context context, int[] drawables, int[] shapes, int[] buttonTexts, int[] ids, int defaultId) {
        mIds = ids;
        mShapes = shapes;
        mBar = new LinearLayout(context);
        mBar.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < ids.length; i++) {
            TextView tab = new TextView(context);
            tab.setId(ids[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setText(buttonTexts[i]);
            tab.setTextColor(Color.DKGRAY);
            tab.setCompoundDrawablesWithIntrinsicBounds(drawables[i], 0, 0, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(v.getId());
                    if (mListener != null)
                        mListener.onClick(v);
                }
            });
            mBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        check(defaultId);
    }

    public LinearLayout getNavigationBar() {
        return mBar;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    /** Chooses the tab with the id as if it were tapped. */
    public void setDefaultCheck(int id) {
        mBar.findViewById(id).performClick();
    }

    private void check(int id) {
        for (int i = 0; i < mIds.length; i++) {
            View tab = mBar.findViewById(mIds[i]);
            tab.setSelected(mIds[i] == id);
            tab.setBackgroundResource(mIds[i] == id ? mShapes[i] : 0);
        }
    }
}
