/*
 * Shows the heads of users who gave rewards, taken from one of two lists chosen once by the
 * isFromVideo constructor flag: protocol user records or video reward users. getCount and getItem
 * read only the chosen list, so filling the other list changes nothing on screen. Single new
 * givers are inserted at index 0 so they appear first, while the bulk setters append, optionally
 * after clearing. Only protocol user heads open a user center when tapped.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.model.VideoRewardUser;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreDaShangUsersAdapter extends BaseAdapter {
    private List<CSProto.UserMiniInfo> mDataList = new ArrayList<CSProto.UserMiniInfo>();
    private List<VideoRewardUser> mVideoRewardUsers = new ArrayList<VideoRewardUser>();
    private LayoutInflater mInflater;
    private Context mContext;
    private boolean isFromVideo;
    private int mCount;

    public MoreDaShangUsersAdapter(Context context, boolean isFromVideo) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.isFromVideo = isFromVideo;
    }

    class ViewHolder {
        HeadView headView;
    }

    /**
     * Empties only the protocol user list; video reward users are left in place.
     */
    public void clearList() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends the batch after the current entries; pass true to replace them instead.
     */
    public void setDataList(List<CSProto.UserMiniInfo> dataList, boolean isNeedClear) {
        if (isNeedClear) {
            mDataList.clear();
        }
        mDataList.addAll(dataList);
        this.notifyDataSetChanged();
    }

    /**
     * 添加新的打赏用户到列表最前面
     */
    public void addNewDaShangUsers(final CSProto.UserMiniInfo item) {
        mDataList.add(0, item);
        this.notifyDataSetChanged();
    }

    public void setVideoRewardDataList(List<VideoRewardUser> dataList, boolean isNeedClear) {
        if (isNeedClear) {
            mVideoRewardUsers.clear();
        }
        mVideoRewardUsers.addAll(dataList);
        this.notifyDataSetChanged();
    }

    /**
     * 添加新的打赏用户到列表最前面
     */
    public void addNewVideoReward(VideoRewardUser item) {
        mVideoRewardUsers.add(0, item);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return isFromVideo ? mVideoRewardUsers.size() : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return isFromVideo ? mVideoRewardUsers.get(position) : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates a new row when there is no view to reuse or the view carries no holder tag.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.more_dashang_item_layout, parent, false);
            viewHolder.headView = convertView.findViewById(R.id.headView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The cast matches the list that isFromVideo selects, so getItem's Object result is
        // narrowed to that list's element type.
        if (isFromVideo) {
            VideoRewardUser item = (VideoRewardUser) getItem(position);
            fillValue(viewHolder, position, item);
        } else {
            final CSProto.UserMiniInfo item = (CSProto.UserMiniInfo) getItem(position);
            fillValue(viewHolder, position, item);
        }

        return convertView;
    }

    /**
     * Shows the portrait, and on tap opens that user's center with the uid, the ysxUid as a
     * string, the numeric user flag and 0.
     */
    private void fillValue(ViewHolder viewHolder, int postion, final CSProto.UserMiniInfo item) {
        viewHolder.headView.setHead(item.getPortraitUrl());
        viewHolder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentForwardUtils.gotoUserCenterActivity(mContext, item.getUid(),
                        String.valueOf(item.getYsxUid()), item.getUserFlag().getNumber(), 0);
            }
        });
    }

    /**
     * Video reward users only get their head image set; no click listener is attached here.
     */
    private void fillValue(ViewHolder viewHolder, int postion, VideoRewardUser item) {
        viewHolder.headView.setHead(item.getHead_image_url());
    }
}
