/*
 * Shows live-stream entries two per row: the LiveInfo records sit in one flat list, and the row at
 * position p binds records 2p and 2p+1 into a left and a right cell. setDataList appends or
 * replaces records, getCount turns the flat size into a row count, and getView inflates or reuses
 * a row before fillValue binds it. A tap on either cell goes to the OnItemClickListener with that
 * cell's record. Preview images load through the shared ImageLoader.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.gameshow.model.LiveInfo;

import java.util.ArrayList;
import java.util.List;

public class GameLiveAdapter extends BaseAdapter {

    /**
     * Flat record list; rows are read from it in pairs at position*2 and position*2+1.
     */
    private List<LiveInfo> mDataList = new ArrayList<LiveInfo>();

    private LayoutInflater mInflater;

    private OnItemClickListener mOnItemClickListener;

    private Context mContext;

    public GameLiveAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null or empty input is ignored entirely, even with needClear set, so the old rows stay;
     * otherwise records are appended after an optional clear.
     */
    public void setDataList(ArrayList<LiveInfo> dataList, boolean needClear) {
        if (dataList == null || dataList.size() == 0)
            return;
        if (needClear) {
            mDataList.clear();
        }
        WLog.d("devlog", "size : " + dataList.size());
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rows needed for pairs, rounded up: 5 records give 5/2 + 5%2 = 2 + 1 = 3 rows, the last
        // with only a left cell.
        return mDataList.size() / 2 + mDataList.size() % 2;
    }

    @Override
    public LiveInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a holder tag is treated like no view, and a fresh row is
        // inflated.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.game_live_list_item, parent,
                    false);
            holder.preViewPic1 = (ImageView) convertView.findViewById(R.id.live_preview_pic);
            holder.liveUserName1 = (TextView) convertView.findViewById(R.id.live_username);
            holder.playTimes1 = (TextView) convertView.findViewById(R.id.play_times);
            holder.leftLayout = convertView.findViewById(R.id.left_layout);
            holder.liveVideoName1 = (TextView) convertView.findViewById(R.id.live_video_name);
            holder.preViewPic2 = (ImageView) convertView.findViewById(R.id.live_preview_pic2);
            holder.liveUserName2 = (TextView) convertView.findViewById(R.id.live_username2);
            holder.playTimes2 = (TextView) convertView.findViewById(R.id.play_times2);
            holder.rightLayout = convertView.findViewById(R.id.right_layout);
            holder.liveVideoName2 = (TextView) convertView.findViewById(R.id.live_video_name2);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        fillValue(holder, position);
        return convertView;
    }

    private void fillValue(ViewHolder holder, int position) {
        // Row 0 binds records 0 and 1; row 2 binds records 4 and 5.
        int realPostion = position * 2;
        final LiveInfo liveInfo1 = mDataList.get(realPostion);
        ImageLoader.getInstance().displayImage(liveInfo1.getImage_url(),
                holder.preViewPic1, ImageLoaderUtils.sNormalOption);
        holder.liveUserName1.setText(liveInfo1.getNick());
        holder.playTimes1.setText(liveInfo1.getT_count());
        holder.liveVideoName1.setText(liveInfo1.getName());
        // The listener field is read at click time, so a listener set after binding still receives
        // taps.
        holder.leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(liveInfo1);
            }
        });

        // With an odd count the last row has no second record; INVISIBLE keeps the right cell's
        // space in the layout, while GONE would drop it.
        if (realPostion + 1 >= mDataList.size()) {
            holder.rightLayout.setVisibility(View.INVISIBLE);
        } else {
            // Made visible again because a recycled row may have been the odd last row before.
            holder.rightLayout.setVisibility(View.VISIBLE);
            final LiveInfo liveInfo2 = mDataList.get(realPostion + 1);
            ImageLoader.getInstance().displayImage(liveInfo2.getImage_url(),
                    holder.preViewPic2, ImageLoaderUtils.sNormalOption);
            holder.liveUserName2.setText(liveInfo2.getNick());
            holder.playTimes2.setText(liveInfo2.getT_count());
            holder.liveVideoName2.setText(liveInfo2.getName());
            holder.rightLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(liveInfo2);
                }
            });
        }
    }

    public static interface OnItemClickListener {
        public void onItemClick(LiveInfo liveInfo);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    class ViewHolder {
        TextView liveUserName1;

        View leftLayout;

        TextView playTimes1;

        ImageView preViewPic1;

        TextView liveVideoName1;

        TextView liveUserName2;

        View rightLayout;

        TextView playTimes2;

        ImageView preViewPic2;

        TextView liveVideoName2;
    }
}
