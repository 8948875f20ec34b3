/*
 * Lists an anchor's GuardianStar entries in the rich-man ranking row: place, nick, the yb value
 * and a round head picture. The place is computed from the row position and not read from the
 * entry, so the caller must pass entries already in rank order, and appended pages must continue
 * that order.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.gameshow.model.GuardianStar;

import java.util.ArrayList;
import java.util.List;

/**
 * An anchor's guardians, first place first: place, head, nick and the youbi given.
 */
public class AnchorGuardianStarListAdapter extends SkinSupportAdapter {
    private final List<GuardianStar> mData = new ArrayList<GuardianStar>();
    private final Context mContext;

    public AnchorGuardianStarListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * When isNeedClear is true the list is replaced; when false the next page is appended. A null
     * list then only clears or refreshes the view.
     */
    public void setDatList(List<GuardianStar> list, boolean isNeedClear) {
        if (isNeedClear)
            mData.clear();
        if (list != null)
            mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public GuardianStar getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rich_man_rank_list_item, parent, false);
        // The place shown is the position plus one: entries at positions 0, 1 and 2 show 1, 2 and
        // 3, so reordering the list also renumbers it.
        GuardianStar star = mData.get(position);
        ((TextView) convertView.findViewById(R.id.rich_man_item_text_view_num)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.rich_man_item_text_view_nickname)).setText(star.getNick());
        ((TextView) convertView.findViewById(R.id.rich_man_item_text_view_yb_count)).setText(star.getYb());
        // sCircleOptionRank gives the head its round look, unlike the default options the gift
        // list uses.
        ImageLoader.getInstance().displayImage(star.getHead_image_url(),
                (ImageView) convertView.findViewById(R.id.rich_man_item_image_view_user_icon), ImageLoaderUtils.sCircleOptionRank);
        return convertView;
    }
}
