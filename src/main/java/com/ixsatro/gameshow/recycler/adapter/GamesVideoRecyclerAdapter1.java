/*
 * Displays either live rooms or videos in a RecyclerView, with one item layout for both.
 * `isShowLive` chooses the live list. Otherwise `mVideoSortType` chooses one of three video lists
 * (1, 2 or 3), and any other value falls back to list 3. `addVideoData` and `changeVideoData` act
 * on whichever list the current sort type picks, so `setVideoSortType` has to come first.
 * `getItemCount` and `getItem` branch the same way. `onBindViewHolder` hands each row to
 * `initLiveView` or `initVideoView`, and these fill the same views with different content.
 */
package com.ixsatro.gameshow.recycler.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.ui.LiveVideoActivity;
import com.ixsatro.gameshow.ui.VideoInforActivity;

import java.util.ArrayList;
import java.util.List;

public class GamesVideoRecyclerAdapter1 extends RecyclerView.Adapter<GamesVideoRecyclerAdapter1.ViewHolder> {

    private List<Video> mList;

    // one list per video sort type (2, 1, 3)
    private ArrayList<Video> mNewVideoDataList;
    /**
     * Holds sort type 1 videos. It stays null until the first add or change for that type, and
     * `getItemCount` reads null as zero rows.
     */
    private ArrayList<Video> mPlayVideoDataList;
    /**
     * Holds sort type 3 videos. It is also the list shown for any sort type other than 1 or 2,
     * including the initial 0.
     */
    private List<Video> mHotVideoDataList;


    private List<LiveInfo> mLiveDataList;


    /**
     * When the URL is empty or loading fails, live covers fall back to the banner drawable and
     * video covers to the icon drawable. Both option sets cache on disk only and decode as
     * RGB_565.
     */
    private DisplayImageOptions optionsLive;
    private DisplayImageOptions optionsVideo;

    private Context mContext;

    private int screenWidth;

    private int videoWidth;

    private int videoHeight;

    private LinearLayout.LayoutParams mLpLeft;

    private LinearLayout.LayoutParams mLpRight;

    private int mVideoSortType;
    private boolean isShowLive = false;
    private int type = 0;

    public GamesVideoRecyclerAdapter1(Context context) {
        mContext = context;
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Each cover gets half the screen width minus a 10dp margin. For example, a 1080px screen
        // where `dip2px(10)` returns 30 gives 540 - 30 = 510.
        videoWidth = screenWidth / 2 - AndroidUtils.dip2px(context, 10);
        // Integer division runs before the multiply, so 510 / 16 = 31 and the height is 31 * 9 =
        // 279, slightly under an exact 16:9.
        videoHeight = videoWidth / 16 * 9;


        // Zero width with weight 1 makes two columns share a row equally. The left one has 10dp
        // outside and 5dp inside margins, and the right one mirrors it.
        mLpLeft = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0,
                AndroidUtils.dip2px(mContext, 5), 0);
        mLpRight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0,
                AndroidUtils.dip2px(mContext, 10), 0);

        optionsLive = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_tag_banner)
                .showImageOnFail(R.drawable.default_tag_banner).cacheInMemory(false)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        optionsVideo = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon).cacheInMemory(false)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();


    }

    /**
     * Refreshes every row, because `getItemCount` and `getItem` both branch on `isShowLive`.
     */
    public void setShowView(boolean isLive) {
        isShowLive = isLive;
        notifyDataSetChanged();
    }

    /**
     * Sets which video list the add, change, count and item methods use. It issues no refresh, so
     * set it before loading data or notifying.
     */
    public void setVideoSortType(int type) {
        mVideoSortType = type;

    }

    /**
     * Appends to the current sort type's list, creating it on first use. Null or empty input still
     * leaves an empty list in place. A sort type outside 1 to 3 changes nothing. No refresh is
     * issued here.
     */
    public void addVideoData(List<Video> list) {
        switch (mVideoSortType) {
            case 1:
                if (mPlayVideoDataList == null) {
                    mPlayVideoDataList = new ArrayList<Video>();
                }

                if (list != null && !list.isEmpty()) {
                    mPlayVideoDataList.addAll(list);
                }
                break;
            case 2:
                if (mNewVideoDataList == null) {
                    mNewVideoDataList = new ArrayList<Video>();
                }
                if (list != null && !list.isEmpty()) {
                    mNewVideoDataList.addAll(list);
                }
                break;
            case 3:
                if (mHotVideoDataList == null) {
                    mHotVideoDataList = new ArrayList<Video>();
                }

                if (list != null && !list.isEmpty()) {
                    mHotVideoDataList.addAll(list);
                }
                break;
        }
    }

    /**
     * Replaces the current sort type's list with a new one and refills it through `addVideoData`,
     * so a new page replaces the rows instead of extending them.
     */
    public void changeVideoData(List<Video> list) {
        switch (mVideoSortType) {
            case 1:
                mPlayVideoDataList = new ArrayList<>();
                break;
            case 2:
                mNewVideoDataList = new ArrayList<>();
                break;
            case 3:
                mHotVideoDataList = new ArrayList<>();
                break;
        }
        addVideoData(list);
    }


    /**
     * Resets only the sort type 3 list, and issues no refresh.
     */
    public void removeVideoData() {
        mHotVideoDataList =new  ArrayList<Video>();
    }

    /**
     * Appends live rooms, creating the list on first use. Null or empty input only makes sure the
     * list exists.
     */
    public void addLiveData(List<LiveInfo> list) {
        if (mLiveDataList == null) {
            mLiveDataList = new ArrayList<LiveInfo>();
        }

        if (list != null && !list.isEmpty()) {
            mLiveDataList.addAll(list);
        }
    }

    /**
     * Starts the live list over and refills it through `addLiveData`.
     */
    public void changeLiveData(List<LiveInfo> list) {
        mLiveDataList = new ArrayList<>();
        notifyDataSetChanged();

        addLiveData(list);
    }

    public void removeLiveData() {
        mLiveDataList = new ArrayList<LiveInfo>();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // Live mode counts live rooms. Otherwise the count follows the same sort type choice as
        // `getItem`, so the two stay in step. A list not yet created counts as zero.
        if (isShowLive) {
            return mLiveDataList == null ? 0 : mLiveDataList.size();
        } else if (mVideoSortType == 1) {
            return mPlayVideoDataList == null ? 0 : mPlayVideoDataList.size();
        } else if (mVideoSortType == 2) {
            return mNewVideoDataList == null ? 0 : mNewVideoDataList.size();
        } else {
            return mHotVideoDataList == null ? 0 : mHotVideoDataList.size();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        // Every row uses the one item layout, so the view type argument is never consulted.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_video_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        ViewGroup.LayoutParams layoutParams1 = viewHolder.videoImg.getLayoutParams();
        // Fixing the cover height to `videoHeight` keeps every cover in the computed box, whatever
        // image loads into it.
        layoutParams1.height = videoHeight;
        viewHolder.videoImg.setLayoutParams(layoutParams1);
        return viewHolder;
    }

    /**
     * Returns a `LiveInfo` in live mode and a `Video` otherwise. Callers cast according to
     * `isShowLive`.
     */
    public Object getItem(int position) {
        return isShowLive ? mLiveDataList.get(position) : mVideoSortType == 1 ? mPlayVideoDataList
                .get(position) : mVideoSortType == 2 ? mNewVideoDataList
                .get(position) : mHotVideoDataList.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        final View convertView = viewHolder.itemView;

        // Live and video rows share one holder type, so each branch has to set every view property
        // the other branch may have changed on a recycled row.
        if (isShowLive) {

            final LiveInfo data = (LiveInfo) getItem(i);
            initLiveView(data, viewHolder, convertView);
        } else {
            final Video data = (Video) getItem(i);
            initVideoView(data, viewHolder, convertView);
        }

    }

    private void initLiveView(final LiveInfo data, final ViewHolder viewHolder, View convertView) {
        if (data != null) {
            ImageUtils.getImageLoader().displayImage(data.getImage_url(), viewHolder.videoImg, optionsLive);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveVideoActivity.active(mContext, data);
                }
            });
            SpannableStringBuilder spanString = new SpannableStringBuilder();
            String cat_name = data.getCat_name();
            if (TextUtils.isEmpty(cat_name)) {
            }

            viewHolder.gameExplain.setText(data.getName());
            viewHolder.playNumTv.setText(data.getNick());
            // Sex 0 shows the girl icon beside the nick, and any other value shows the boy icon.
            if (data.getSex() == 0) {
                viewHolder.playNumTv.setCompoundDrawablesWithIntrinsicBounds(mContext
                        .getResources().getDrawable(R.drawable.girl_icon), null, null, null);
            } else {
                viewHolder.playNumTv.setCompoundDrawablesWithIntrinsicBounds(mContext
                        .getResources().getDrawable(R.drawable.boy_icon), null, null, null);
            }

            viewHolder.playNumTv.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 5));

            int popularity = data.getPopularity();
            // Counts under 100 show as the literal text <100. Larger counts go through
            // `getShortString`.
            viewHolder.durationTv.setText(popularity < 100 ? "<100" : StringUtils
                    .getShortString(mContext, popularity));
            viewHolder.durationTv.setCompoundDrawablesWithIntrinsicBounds(mContext
                    .getResources().getDrawable(R.drawable.live_popularity_icon), null, null, null);
            viewHolder.durationTv.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 5));
        }
    }

    private void initVideoView(final Video data, final ViewHolder viewHolder, View convertView) {
        if (data != null) {
            ImageUtils.getImageLoader().displayImage(data.getImage_url(), viewHolder.videoImg, optionsVideo);
            // Only videos with a positive vid open the detail screen. Others get a null listener
            // so a recycled row does not keep the previous item's click.
            if (data.getVid() > 0) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoInforActivity.active(mContext, data);
                    }
                });
            } else {
                convertView.setOnClickListener(null);
            }

            SpannableStringBuilder spanString = new SpannableStringBuilder();
            String cat_name = data.getNick();
            if (TextUtils.isEmpty(cat_name)) {
                cat_name = "";
            }
            // `ToDBC` runs before the length is measured, so the span below matches the text
            // actually appended.
            cat_name = StringUtils.ToDBC(cat_name);
            spanString.append("【").append(cat_name).append("】").append(data.getTitle());
            ForegroundColorSpan span = new ForegroundColorSpan(convertView.getResources().getColor(R.color.color_dashen));
            // The span covers the name plus its two brackets. For example, nick ab builds
            // 【ab】title and colours indices 0 to 4, leaving the title plain.
            spanString.setSpan(span, 0, cat_name.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.gameExplain.setText(spanString);
            viewHolder.playNumTv.setText("播放:" + StringUtils.getShortString(mContext, data.getClick_num()));
            // Clears the gender icon a recycled live row may have set. The matching call on
            // `durationTv` clears the popularity icon.
            viewHolder.playNumTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.durationTv.setText(StringUtils.formatDurtion(data.getDuration()));
            viewHolder.durationTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Looks up the cover, title, count and duration views once per inflated item so binding does
     * not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView videoImg;
        TextView gameExplain;
        TextView playNumTv;
        TextView durationTv;
        RelativeLayout rlVideoInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            videoImg = (ImageView) itemView.findViewById(R.id.network_video_img);
            gameExplain = (TextView) itemView.findViewById(R.id.game_explain);
            playNumTv = (TextView) itemView.findViewById(R.id.play_num_tv);
            durationTv = (TextView) itemView.findViewById(R.id.duration_tv);
        }
    }


}
