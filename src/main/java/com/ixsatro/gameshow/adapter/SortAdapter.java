/*
 * Holds a copy of the given labels. Each row is built in code as a plain TextView with 10dp
 * padding on all sides, centred or start-aligned by the flag from isTextCenter.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels of a sort popup, one a row.
 */
public class SortAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mList = new ArrayList<String>();
    private boolean mTextCenter;

    public SortAdapter(Context context) {
        mContext = context;
    }

    public void isTextCenter(boolean center) {
        // Unlike changeData this does not call notifyDataSetChanged, so set it before the data or
        // it shows only at the next rebind.
        mTextCenter = center;
    }

    public void changeData(List<String> list) {
        mList.clear();
        // The labels are copied into the adapter's own list, so later changes to the caller's list
        // do not show; addAll needs a non-null list.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // Padding and gravity are set on every bind, since a recycled row may come from the other
        // mode.
        int padding = AndroidUtils.dip2px(mContext, 10);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(mTextCenter ? Gravity.CENTER : Gravity.START);
        row.setText(getItem(position));
        return row;
    }
}
