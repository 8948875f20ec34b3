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
    private boolean mIsWithFous;
    private boolean mShowDelete;
    private boolean mDynamic;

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

    /** Whether a row's menu offers following its author. */
    public void setIsWithFous(boolean withFous) {
        mIsWithFous = withFous;
    }

    /** Whether a row's menu offers deleting the video (its owner's page). */
    public void isShowDeleteButton(boolean show) {
        mShowDelete = show;
    }

    /** Whether the rows are a user's own feed (the player page's dynamic tab). */
    public void isDynamic(boolean dynamic) {
        mDynamic = dynamic;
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
        view.setWithFous(mIsWithFous);
        view.isShowDeleteButton(mShowDelete);
        view.isDynamic(mDynamic);
        view.setListDivierVisibility(mHideDivier ? View.GONE : View.VISIBLE);
        view.bindValue(getItem(position));
        return view;
    }

    @Override
    public int getType() {
        return 1;
    }
}
