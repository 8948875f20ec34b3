/*
 * Lists the Gift items an anchor received, reusing the rich-man ranking row layout. The gift name
 * goes in the nickname field, the quantity with an x in front in the count field, and the picture
 * in the user icon. setData either appends or replaces the items.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.model.Gift;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts an anchor received: picture, name and "x count".
 */
public class AnchorGiftAdapter extends SkinSupportAdapter {
    private final List<Gift> mData = new ArrayList<Gift>();
    private final Context mContext;

    public AnchorGiftAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setData(List<Gift> list, boolean isNeedClear) {
        if (isNeedClear)
            mData.clear();
        // The list must not be null here, because addAll is called on it without a check; an empty
        // list only refreshes the view.
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Gift getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then recycled, but their views are looked up again on every
        // bind.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rich_man_rank_list_item, parent, false);
        Gift gift = mData.get(position);
        ((TextView) convertView.findViewById(R.id.rich_man_item_text_view_nickname)).setText(gift.getName());
        ((TextView) convertView.findViewById(R.id.rich_man_item_text_view_yb_count)).setText("x" + gift.getQuantity());
        // This uses the loader's default options, so the picture is not rounded the way the
        // guardian heads are.
        ImageLoader.getInstance().displayImage(gift.getImage(),
                (ImageView) convertView.findViewById(R.id.rich_man_item_image_view_user_icon));
        return convertView;
    }
}
