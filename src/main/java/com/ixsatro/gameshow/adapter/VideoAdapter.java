package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.view.VideoItemView;

import java.util.ArrayList;

/**
 * Videos under a list's fixed header, one VideoItemView a row (type 1: a row's item is its
 * Video). The owner is the user whose videos these are, so that a row knows its own videos.
 */
public class VideoAdapter extends FixedHeaderListViewBaseAdapter {
    private final Context mContext;
    private final Request mRequest;
    private final ArrayList<Video> mList = new ArrayList<Video>();
    private boolean mHideDivier = true;
    private int mOwnerId;

    public VideoAdapter(Context context, Request request) {
        super(context);
        mContext = context;
        mRequest = request;
    }

    public void setHideDivier(boolean hide) {
        mHideDivier = hide;
    }

    public void setOwnerId(int ownerId) {
        mOwnerId = ownerId;
        notifyDataSetChanged();
    }

    public void changeData(ArrayList<Video> list) {
        mList.clear();
        addData(list);
    }

    public void addData(ArrayList<Video> list) {
        if (list != null)
            mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Video getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getVid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItemView view = convertView instanceof VideoItemView ? (VideoItemView) convertView
                : new VideoItemView(mContext, mRequest);
        view.setOwnerId(mOwnerId);
        view.setListDivierVisibility(mHideDivier ? View.GONE : View.VISIBLE);
        view.bindValue(getItem(position));
        return view;
    }

    @Override
    public int getType() {
        return 1;
    }
}
