/*
 * Builds one row per GiftNumberDesc. A positive id gives a count-plus-description row, and any
 * other id gives a centred red line of text alone. The count colour follows isLandScreen: white
 * when true, black otherwise. getView inflates a fresh view on every call and never reuses
 * convertView, so no row state carries over between positions.
 */
package com.ixsatro.gameshow.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.GiftNumberDesc;

import java.util.List;

public class GiftNumDescAdapter extends BaseAdapter {

    private List<GiftNumberDesc> mList;

    private boolean isLandScreen;

    public GiftNumDescAdapter(List<GiftNumberDesc> list, boolean isLandScreen){
        this.mList = list;
        this.isLandScreen = isLandScreen;
    }

    @Override
    public int getCount() {
        return mList.size() == 0 ? 0 : mList.size();
    }

    @Override
    public GiftNumberDesc getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_number_desc, null);
        TextView tvCount = (TextView) convertView.findViewById(R.id.tv_count);
        TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
        GiftNumberDesc numberDesc = getItem(position);
        // Positive ids show "N个" with the number, for example 10 gives "10个", next to
        // right-aligned grey description text.
        if(numberDesc.getId() > 0){
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(numberDesc.getNumber() + "个");
            if(isLandScreen) {
                tvCount.setTextColor(Color.WHITE);
            }else {
                tvCount.setTextColor(Color.BLACK);
            }
            tvDesc.setText(numberDesc.getText());
            tvDesc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            tvDesc.setTextColor(Color.parseColor("#969696"));
        }else{
            // Rows with an id of zero or less hide the count and centre the text in red.
            tvCount.setVisibility(View.GONE);
            tvDesc.setText(numberDesc.getText());
            tvDesc.setGravity(Gravity.CENTER);
            tvDesc.setTextColor(Color.RED);
        }
        return convertView;
    }
}
