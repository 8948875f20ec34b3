/*
 * Shows Video records two per row with skin support, binding records 2p and 2p+1 of a flat list
 * into a left and a right cell. Each cell shows a preview image, title, a shortened play count, a
 * formatted duration and at most one of the essence or hot badges. Tapping a cell logs an
 * analytics event and opens the video detail activity for that video's vid, so no outside listener
 * is involved. After binding, getView applies the current skin to the row through the
 * SkinSupportAdapter base.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.common.YSXUtils;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.model.Video;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.ui.VideoInforActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoAdapter extends SkinSupportAdapter {

    /**
     * Flat list, read in pairs by fillValue.
     */
    private List<Video> mDataList = new ArrayList<Video>();

    private Context mContext;
    private LayoutInflater mInflater;

    public HomeVideoAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null list still honours needClear, so addDataList(null, true) empties the adapter before
     * the refresh.
     */
    public void addDataList(List<Video> datalist, boolean needClear) {
        if (needClear) {
            mDataList.clear();
        }
        if (datalist != null)
            mDataList.addAll(datalist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up to whole rows: 7 videos give 7/2 + 7%2 = 3 + 1 = 4 rows.
        return mDataList.size() / 2 + mDataList.size() % 2;
    }

    @Override
    public Video getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a holder tag gets a freshly inflated row instead.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.home_video_item, parent, false);
            holder.mRlVideo = (LinearLayout) convertView.findViewById(R.id.rlVideo);
            holder.previewImg = (ImageView) convertView.findViewById(R.id.live_preview_pic);
            holder.liveName = (TextView) convertView.findViewById(R.id.live_username);
            holder.playTimes = (TextView) convertView.findViewById(R.id.play_times);
            holder.videoName = (TextView) convertView.findViewById(R.id.live_video_name);
            holder.hotIcon = (TextView) convertView.findViewById(R.id.hot_icon);
            holder.jinghuaIcon = (TextView) convertView.findViewById(R.id.jinghua_icon);

            holder.leftLayout = convertView.findViewById(R.id.left_layout);
            holder.previewImg2 = (ImageView) convertView.findViewById(R.id.live_preview_pic2);
            holder.liveName2 = (TextView) convertView.findViewById(R.id.live_username2);
            holder.playTimes2 = (TextView) convertView.findViewById(R.id.play_times2);
            holder.videoName2 = (TextView) convertView.findViewById(R.id.live_video_name2);
            holder.hotIcon2 = (TextView) convertView.findViewById(R.id.hot_icon2);
            holder.jinghuaIcon2 = (TextView) convertView.findViewById(R.id.jinghua_icon2);
            holder.rightLayout = convertView.findViewById(R.id.right_layout);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        fillValue(holder, position);
        // Runs on every bind, after the values are set, so reused rows pick up the current skin as
        // well.
        applySkin(convertView);
        return convertView;
    }

    private void fillValue(ViewHolder holder, int position) {
        // Row 3 binds videos 6 and 7.
        final int realPostion = position * 2;
        final Video video1 = mDataList.get(realPostion);
        // A null first record leaves the whole row, right cell included, as its previous binding
        // left it.
        if (video1 != null) {

            holder.leftLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Logs an analytics event, then opens the detail activity with the vid
                    // converted to an int.
                    MobclickAgent.onEvent(mContext, "240", "SPXQ");
                    VideoInforActivity.active(mContext, StringUtils.toInt(video1.getVid()));
                }
            });
            ImageLoader.getInstance().displayImage(video1.getImage_url(),
                    holder.previewImg, ImageLoaderUtils.sNormalOption);
            holder.videoName.setText(video1.getTitle());
            // The click count string is converted to a double and shortened by getShortString,
            // with a trailing space appended.
            holder.playTimes.setText(StringUtils.getShortString(mContext,
                    StringUtils.toDouble(video1.getClick_num())) + " ");
            holder.liveName.setText(YSXUtils.formatDurtion(video1.getDuration()));
            //精华、热门标记为 1 时显示对应图标,精华优先
            if ((video1.getEssence() == 1) && (video1.getV_hot() == 1)) {
                holder.jinghuaIcon.setVisibility(View.VISIBLE);
                holder.hotIcon.setVisibility(View.GONE);
            } else if (video1.getEssence() == 1 && video1.getV_hot() == 0) {
                holder.jinghuaIcon.setVisibility(View.VISIBLE);
                holder.hotIcon.setVisibility(View.GONE);
            } else if (video1.getEssence() == 0 && video1.getV_hot() == 1) {
                holder.jinghuaIcon.setVisibility(View.GONE);
                holder.hotIcon.setVisibility(View.VISIBLE);
            } else {
                holder.jinghuaIcon.setVisibility(View.GONE);
                holder.hotIcon.setVisibility(View.GONE);
            }

            // With an odd count the last row has no second video, so the right cell is made
            // INVISIBLE and keeps its space.
            if (realPostion + 1 >= mDataList.size()) {
                holder.rightLayout.setVisibility(View.INVISIBLE);
            } else {
                // Made visible again because a recycled row may have been the odd last row before.
                holder.rightLayout.setVisibility(View.VISIBLE);
                final Video video2 = mDataList.get(realPostion + 1);
                // A null second record leaves the right cell's contents and click handler from its
                // previous binding.
                if (video2 != null) {
                    holder.rightLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mContext, "240", "SPXQ");
                            VideoInforActivity.active(mContext, StringUtils.toInt(video2.getVid()));
                        }
                    });
                    ImageLoader.getInstance().displayImage(video2.getImage_url(),
                            holder.previewImg2, ImageLoaderUtils.sNormalOption);
                    holder.videoName2.setText(video2.getTitle());
                    holder.playTimes2.setText(StringUtils.getShortString(mContext,
                            StringUtils.toDouble(video2.getClick_num())) + " ");
                    holder.liveName2.setText(YSXUtils.formatDurtion(video2.getDuration()));
                    //精华、热门标记为 1 时显示对应图标,精华优先
                    if ((video2.getEssence() == 1) && (video2.getV_hot() == 1)) {
                        holder.jinghuaIcon2.setVisibility(View.VISIBLE);
                        holder.hotIcon2.setVisibility(View.GONE);
                    } else if (video2.getEssence() == 1 && video2.getV_hot() == 0) {
                        holder.jinghuaIcon2.setVisibility(View.VISIBLE);
                        holder.hotIcon2.setVisibility(View.GONE);
                    } else if (video2.getEssence() == 0 && video2.getV_hot() == 1) {
                        holder.jinghuaIcon2.setVisibility(View.GONE);
                        holder.hotIcon2.setVisibility(View.VISIBLE);
                    } else {
                        holder.jinghuaIcon2.setVisibility(View.GONE);
                        holder.hotIcon2.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * Caches both cells' views for a row; the fields ending in 2 belong to the right cell.
     */
    class ViewHolder {
        LinearLayout mRlVideo;
        ImageView previewImg;
        TextView liveName;
        TextView videoName;
        TextView playTimes;
        TextView hotIcon;
        TextView jinghuaIcon;
        View leftLayout;

        ImageView previewImg2;
        TextView liveName2;
        TextView playTimes2;
        TextView videoName2;
        TextView hotIcon2;
        TextView jinghuaIcon2;
        View rightLayout;
    }

    /**
     * Empties the adapter and refreshes, leaving zero rows.
     */
    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

}
