package com.ixsatro.gameshow.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

/**
 * A row of tabs (parallel arrays: icon, background of the chosen tab, text, view id) with a sort
 * label under it, made twice: the bar that scrolls with the list and its copy that stays fixed
 * over it. A tap on either chooses the tab in both and passes the tapped view to the listener;
 * the sort label shows only while the tab of setDefaultShowSort is chosen, and a tap on it asks
 * the callback to show the sorts.
 */
public class SortNavigationBar {

    public interface SortCallBack {
        void onShowSort(View v);
    }

    private final int[] mIds;
    private final int[] mShapes;
    private final LinearLayout mNavigationBarLayout;
    private final LinearLayout mFixedHeaderLayout;
    private View.OnClickListener mListener;
    private SortCallBack mSortCallBack;
    private int mShowSortId;

    public SortNavigationBar(Context context, int[] drawables, int[] shapes, int[] buttonTexts, int[] ids) {
        mIds = ids;
        mShapes = shapes;
        mNavigationBarLayout = createBar(context, drawables, buttonTexts);
        mFixedHeaderLayout = createBar(context, drawables, buttonTexts);
    }

    private LinearLayout createBar(Context context, int[] drawables, int[] buttonTexts) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        LinearLayout tabs = new LinearLayout(context);
        for (int i = 0; i < mIds.length; i++) {
            TextView tab = new TextView(context);
            tab.setId(mIds[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 20, 0, 20);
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
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        bar.addView(tabs);
        TextView sort = new TextView(context);
        sort.setId(R.id.tv_sort);
        sort.setGravity(Gravity.END);
        sort.setPadding(20, 10, 20, 10);
        sort.setText(R.string.sort_default);
        sort.setVisibility(View.GONE);
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSortCallBack != null)
                    mSortCallBack.onShowSort(v);
            }
        });
        bar.addView(sort);
        return bar;
    }

    public LinearLayout getNavigationBarLayout() {
        return mNavigationBarLayout;
    }

    public LinearLayout getFixedHeaderLayout() {
        return mFixedHeaderLayout;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public void setSortCallBack(SortCallBack callBack) {
        mSortCallBack = callBack;
    }

    /** The tab under which the sort label shows. */
    public void setDefaultShowSort(int id) {
        mShowSortId = id;
    }

    /** Chooses the tab with the id as if the scrolling bar's tab were tapped. */
    public void setDefaultCheck(int id) {
        mNavigationBarLayout.findViewById(id).performClick();
    }

    public String getSortText() {
        return ((TextView) mNavigationBarLayout.findViewById(R.id.tv_sort)).getText().toString();
    }

    public void setSortText(String text) {
        ((TextView) mNavigationBarLayout.findViewById(R.id.tv_sort)).setText(text);
        ((TextView) mFixedHeaderLayout.findViewById(R.id.tv_sort)).setText(text);
    }

    private void check(int id) {
        for (LinearLayout bar : new LinearLayout[]{mNavigationBarLayout, mFixedHeaderLayout}) {
            for (int i = 0; i < mIds.length; i++) {
                View tab = bar.findViewById(mIds[i]);
                tab.setSelected(mIds[i] == id);
                tab.setBackgroundResource(mIds[i] == id ? mShapes[i] : 0);
            }
            bar.findViewById(R.id.tv_sort).setVisibility(id == mShowSortId ? View.VISIBLE : View.GONE);
        }
    }
}
