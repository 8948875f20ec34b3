/*
 * Lists hot words in item_hot_word rows. chageData replaces the list and isFullScreen switches the
 * text colour; both call notifyDataSetChanged so the visible rows are rebound at once.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.HotWords;

import java.util.List;

/**
 * The canned chat lines (hot words), white on the dark landscape popup, dark otherwise.
 */
public class HotWordAdapter extends BaseAdapter {
    private final Context mContext;
    private List<HotWords> mList;
    private boolean mFullScreen;

    public HotWordAdapter(Context context) {
        mContext = context;
    }

    public void isFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        notifyDataSetChanged();
    }

    public void chageData(List<HotWords> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Until chageData is first called the list is null and no rows show; passing null to
        // chageData does the same.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public HotWords getItem(int position) {
        // Positions must lie within getCount, since getView reads each row's name straight from
        // here.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_word, parent, false);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_hot_word);
        tv.setText(getItem(position).getName());
        // The colour is set on every bind, not only on inflation, because a recycled row may still
        // carry the other mode's colour.
        tv.setTextColor(mFullScreen ? Color.WHITE : mContext.getResources().getColor(R.color.color_333333));
        return convertView;
    }
}
