/*
 * Shows ranking entries in item_ranking rows. changeData swaps in a list together with the rank of
 * its first entry. getView numbers each row from that rank and loads the avatar through the shared
 * image loader, using options built once in the constructor.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.Ranking;
import com.ixsatro.gameshow.tools.AndroidUtils;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * The anchor's gift ranking: rank, avatar, nick and the YB the user gave, from the given first
 * rank down.
 */
public class RankingAdapter extends BaseAdapter {
    private final Context mContext;
    private final DisplayImageOptions mOptions;
    private List<Ranking> mList;
    private int mFirstRank;

    public RankingAdapter(Context context) {
        mContext = context;
        // The value handed to getHeaderImgOptions is 20dp converted to pixels for this screen; the
        // options are built once and shared by every row.
        mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(context, 20));
    }

    public void changeData(List<Ranking> list, int firstRank) {
        mList = list;
        mFirstRank = firstRank;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, before changeData or when null is passed, shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Ranking getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ranking, parent, false);
        // The shown rank is mFirstRank plus the position. With firstRank 11, the third row
        // (position 2) reads 13, so a page starting at rank 11 numbers its rows 11, 12, 13 and so
        // on.
        Ranking ranking = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_rank)).setText(String.valueOf(mFirstRank + position));
        ((TextView) convertView.findViewById(R.id.tv_nick)).setText(ranking.getNick());
        ((TextView) convertView.findViewById(R.id.tv_yb)).setText(mContext.getString(R.string.ranking_yb, ranking.getYb()));
        // A recycled row is handed to the loader again with this entry's url, so the avatar
        // follows the row's current entry.
        ImageUtils.getImageLoader().displayImage(ranking.getHead_image_url(),
                (ImageView) convertView.findViewById(R.id.iv_head), mOptions);
        return convertView;
    }
}
