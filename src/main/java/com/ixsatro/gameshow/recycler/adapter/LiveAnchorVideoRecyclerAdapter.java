/*
 * Shows a flat list of videos two per row in a RecyclerView, using a pair of `HomeVideoView` cells
 * for each row. `addData` groups incoming videos into `VideoData` pairs and `changeData` starts
 * the list over. Neither refreshes the view, so the caller must notify after loading.
 * `onBindViewHolder` fills both cells and hides the second when a row holds a single video.
 */
package com.ixsatro.gameshow.recycler.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.view.HomeVideoView;

import java.util.ArrayList;

public class LiveAnchorVideoRecyclerAdapter extends RecyclerView.Adapter<LiveAnchorVideoRecyclerAdapter.ViewHolder> {

    private ArrayList<VideoData> mVideoDataList;

    private Context mContext;

    private int screenWidth;

    private int videoWidth;

    private int videoHeight;

    private LinearLayout.LayoutParams mLpLeft;

    private LinearLayout.LayoutParams mLpRight;

    private DisplayImageOptions options;

    public LiveAnchorVideoRecyclerAdapter(Context context) {
        mContext = context;
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Half the screen width minus 5dp plus 10px. For example, 1080px with `dip2px(5)`
        // returning 15 gives 515 wide, and 515 / 16 * 9 = 288 high under integer division.
        videoWidth = screenWidth / 2 - (AndroidUtils.dip2px(context, 5) + 10);
        videoHeight = videoWidth / 16 * 9;
        // Equal-weight, zero-width params with mirrored 10dp/5dp side margins split each row into
        // two equal cells.
        mLpLeft = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0,
                AndroidUtils.dip2px(mContext, 5), 0);
        mLpRight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0,
                AndroidUtils.dip2px(mContext, 10), 0);

        // The same default drawable shows while loading, for an empty URL and on failure. Images
        // are cached on disk only.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_activity)
                .showImageForEmptyUri(R.drawable.default_activity)
                .showImageOnFail(R.drawable.default_activity).cacheInMemory(false)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Pairs form only within one call. Appending three videos and then three more gives rows
     * (0,1), (2), (0,1), (2), with the two odd videos not packed into one row. Null or empty input
     * only makes sure the list exists.
     */
    public void addData(ArrayList<Video> list) {
        if (mVideoDataList == null) {
            mVideoDataList = new ArrayList<VideoData>();
        }
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int j = 0; j < size; j += 2) {
                VideoData data1 = new VideoData();
                data1.video1 = list.get(j);
                if (j + 1 < size) {
                    data1.video2 = list.get(j + 1);
                }
                mVideoDataList.add(data1);
            }

        }

    }

    /**
     * Replaces the rows with pairs built from the given videos, with no refresh.
     */
    public void changeData(ArrayList<Video> list) {
        mVideoDataList = new ArrayList<>();
        addData(list);
    }

    public void removeData() {
        mVideoDataList = new ArrayList<VideoData>();
    }

    public VideoData getItem(int position) {
        return mVideoDataList.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        LinearLayout layout = new LinearLayout(mContext);
        layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));

        HomeVideoView video1 = new HomeVideoView(mContext);
        video1.setVideoImageSize(videoWidth, videoHeight);
        HomeVideoView video2 = new HomeVideoView(mContext);
        video2.setVideoImageSize(videoWidth, videoHeight);

        layout.addView(video1, mLpLeft);
        layout.addView(video2, mLpRight);
        ViewHolder viewHolder = new ViewHolder(layout, video1, video2);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        VideoData data = getItem(i);
        if (data.video1 != null) {
            viewHolder.video1.bindValue(data.video1);
        }
        // A single-video row keeps the second cell's space by making it `INVISIBLE`. `VISIBLE` is
        // restored when a recycled row gets a full pair.
        if (data.video2 != null) {
            viewHolder.video2.setVisibility(View.VISIBLE);
            viewHolder.video2.bindValue(data.video2);
        } else {
            viewHolder.video2.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mVideoDataList == null ? 0 : mVideoDataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        HomeVideoView video1;
        HomeVideoView video2;

        public ViewHolder(View itemView, HomeVideoView video1, HomeVideoView video2) {
            super(itemView);
            this.video1 = video1;
            this.video2 = video2;
        }
    }

    private static class VideoData {
        Video video1;
        Video video2;
    }
}
