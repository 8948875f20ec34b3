/*
 * Single-row adapter that shows a grey, centered message for an empty list, chosen by the reason
 * code passed at construction, with an optional icon above the text. The row is not enabled and
 * reports id -1. hideTipImg returns the adapter for chaining and removes the icon, but it must be
 * called before the row view is first built.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.AndroidUtils;

public class NoDataAdapter extends FixedHeaderListViewBaseAdapter {
    public static final int REASON_NO_DATA = 0;
    /**
     * The reasons are 0, 1 and 2; any other value shows empty text.
     */
    public static final int REASON_NO_NETWORK = REASON_NO_DATA + 1;
    public static final int REASON_NO_COMMENT = REASON_NO_NETWORK + 1;
    private int mNoDataReason;
    private Context mContext;
    private boolean mHideTipImg;

    /**
     * 20 dp in pixels; the top padding is three times this, so at density 2 the sides and bottom
     * get 40 px and the top 120 px.
     */
    private int pading = 0;

    public NoDataAdapter(Context context, int reason) {
        super(context);
        mNoDataReason = reason;
        mContext = context;
        pading = AndroidUtils.dip2px(context, 20.0F);
    }

    @Override
    public int getType() {
        return -1;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public long getItemId(int i) {
        return -1;
    }

    public NoDataAdapter hideTipImg() {
        this.mHideTipImg = true;
        return this;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            TextView img = new TextView(mContext) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Replaces the parent's height limit with AT_MOST 536,870,911, so the text
                    // view takes its full content height even when the parent would constrain it.
                    int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
                    super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
                }
            };
            img.setTextColor(Color.GRAY);
            img.setGravity(Gravity.CENTER);
            // The icon choice is read only when the view is first created; a reused view keeps the
            // icon it was built with.
            if (!mHideTipImg) {
                img.setCompoundDrawablesWithIntrinsicBounds(null,
                        mContext.getResources().getDrawable(R.drawable.list_empty), null, null);
            } else {
                img.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, null, null);
            }
            img.setPadding(pading, pading * 3, pading, pading);
            convertView = img;
        }
        TextView img = (TextView) convertView;
        if (mNoDataReason == REASON_NO_NETWORK) {
            img.setText("网络不给力, 再刷新一下吧");
        } else if (mNoDataReason == REASON_NO_DATA) {
            img.setText("呼~还是空空滴!");
        } else if (mNoDataReason == REASON_NO_COMMENT) {
            img.setText("暂无评论");
        } else {
            img.setText("");
        }
        return convertView;
    }
}
