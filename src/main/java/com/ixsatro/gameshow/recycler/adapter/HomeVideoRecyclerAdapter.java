/*
 * Turns recommendation groups into rows for a RecyclerView: each group with videos becomes one
 * title row followed by rows of two videos. `addData` builds `Data` rows from
 * `IndexRecommendVideo` items and refreshes; `changeData` empties the rows first.
 * `getItemViewType` returns each row's `Data.type`. `onCreateViewHolder` uses that type to build
 * either an inflated title view or a horizontal pair of `HomeVideoView` cells, and
 * `onBindViewHolder` fills them. Clicking a category title sends an analytics event chosen by the
 * group's id.
 */
package com.ixsatro.gameshow.recycler.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.Commentray;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.model.IndexRecommendVideo;
import com.ixsatro.gameshow.model.RecommendAct;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.Util;
import com.ixsatro.gameshow.view.HomeVideoView;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoRecyclerAdapter extends RecyclerView.Adapter<HomeVideoRecyclerAdapter.ViewHolder> {

    /**
     * Rows in display order. The list is null until the first `addData`, and `getItemCount`
     * reports null as zero.
     */
    private ArrayList<Data> mDataList;

    private Context mContext;

    private int screenWidth;

    private int videoWidth;

    private int videoHeight;

    private LinearLayout.LayoutParams mLpLeft;

    private LinearLayout.LayoutParams mLpRight;


    public HomeVideoRecyclerAdapter(Context context) {
        mContext = context;
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Half the screen width minus 5dp plus 10px. For example, 1080px with `dip2px(5)`
        // returning 15 gives 540 - 25 = 515.
        videoWidth = screenWidth / 2 - (AndroidUtils.dip2px(context, 5) + 10);
        // Integer division gives 515 / 16 = 32, so the height is 32 * 9 = 288.
        videoHeight = videoWidth / 16 * 9;

        // Zero width with weight 1 splits the row evenly between the two cells. The left cell has
        // 10dp outside and 5dp inside margins and the right cell mirrors it, leaving a 10dp gutter
        // between them.
        mLpLeft = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0,
                AndroidUtils.dip2px(mContext, 5), 0);
        mLpRight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0,
                AndroidUtils.dip2px(mContext, 10), 0);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public Data getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A group with a null or empty video list adds no rows, not even its title. Videos are taken
     * two at a time: five videos make rows (0,1), (2,3) and (4), with video2 left null in the
     * last. Pairing restarts in every group. The method ends with a full refresh even when nothing
     * was added.
     */
    public void addData(ArrayList<IndexRecommendVideo> list) {
        if (mDataList == null) {
            mDataList = new ArrayList<Data>();
        }
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                IndexRecommendVideo indexRecommendVideo = list.get(i);
                ArrayList<Video> videoList = indexRecommendVideo.getVideo_list();
                if (videoList != null && !videoList.isEmpty()) {

                    Data titleData = new Data();
                    titleData.type = Data.TITLE;
                    titleData.recommend_id = indexRecommendVideo.getId();
                    titleData.recommend_type = indexRecommendVideo.getRecommend_type();
                    titleData.title = indexRecommendVideo.getName();
                    mDataList.add(titleData);

                    int size = videoList.size();
                    for (int j = 0; j < size; j += 2) {
                        Data data1 = new Data();
                        data1.type = Data.VIDEO;
                        data1.recommend_type = indexRecommendVideo.getRecommend_type();
                        data1.video1 = videoList.get(j);
                        if (j + 1 < size) {
                            data1.video2 = videoList.get(j + 1);
                        }
                        mDataList.add(data1);
                    }
                }

            }
        }

        notifyDataSetChanged();
    }

    /**
     * Clears the rows without a refresh, so the caller has to notify.
     */
    public void removeData() {
        mDataList = new ArrayList<Data>();
    }

    /**
     * Starts from an empty row list, so the new groups replace the old rows, and `addData` issues
     * the refresh.
     */
    public void changeData(ArrayList<IndexRecommendVideo> list) {
        mDataList = new ArrayList<>();
        addData(list);
    }

    /**
     * Each row's own type (`TITLE` 0 or `VIDEO` 1) is the view type, so title and pair views
     * recycle separately and `onCreateViewHolder` can build the right one.
     */
    @Override
    public int getItemViewType(int position) {

        Data data = getItem(position);
        return data.type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        ViewHolder viewHolder;
        // Builds the pair row in code. Each `HomeVideoView` gets the computed cover size before
        // being added with the left or right params.
        if (Data.VIDEO == type) {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            HomeVideoView video1 = new HomeVideoView(mContext);
            video1.setVideoImageSize(videoWidth, videoHeight);
            HomeVideoView video2 = new HomeVideoView(mContext);
            video2.setVideoImageSize(videoWidth, videoHeight);

            layout.addView(video1, mLpLeft);
            layout.addView(video2, mLpRight);
            viewHolder = new ViewHolder(layout, video1, video2);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.mainpage_video_title_layout,
                    null);
            viewHolder = new ViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        int type = getItemViewType(i);
        final Data data = getItem(i);
        if (type == Data.TITLE) {
            final TextView titile = viewHolder.mTitle;
            // A new listener on every bind captures this row's `Data`, so a recycled title reports
            // its current id. Only category titles send an event; tag titles do nothing when
            // clicked.
            titile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.recommend_type == Data.RECOMMEND_TYPE_CLASSIFY) {
                        videoTypeById("" + data.recommend_id);
                    } else if (data.recommend_type == Data.RECOMMEND_TYPE_TAG) {
                    }
                }
            });
            titile.setText(data.title);
            Drawable topLeftDrawable = null;
            // Category titles get one icon and tag titles another. Any other recommend type gets
            // none, which also clears an icon left by a recycled row.
            if (data.recommend_type == Data.RECOMMEND_TYPE_CLASSIFY) {
                topLeftDrawable = mContext.getResources().getDrawable(R.drawable.other_video_iocn);
            } else if (data.recommend_type == Data.RECOMMEND_TYPE_TAG) {
                topLeftDrawable = mContext.getResources().getDrawable(R.drawable.game_video_iocn);
            }
            // The padding is 15 raw pixels, not converted from dp as the margins are.
            titile.setCompoundDrawablePadding(15);
            titile.setCompoundDrawablesWithIntrinsicBounds(topLeftDrawable, null, null, null);

        } else {
            if (data.video1 != null) {
                viewHolder.video1.bindValue(data.video1);
            }
            // A row with one video hides the second cell as `INVISIBLE` rather than `GONE`, so the
            // cell keeps its half of the width and the first cell does not stretch. `VISIBLE` is
            // restored when a recycled row gets a full pair.
            if (data.video2 != null) {
                viewHolder.video2.setVisibility(View.VISIBLE);
                viewHolder.video2.bindValue(data.video2);
            } else {
                viewHolder.video2.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Title holders set only `mTitle` and pair holders set only `video1` and `video2`. Binding
     * relies on the view type to read the fields that were set.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        int itemType = Data.TITLE;
        HomeVideoView video1;
        HomeVideoView video2;
        TextView mTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            itemType = Data.TITLE;
            mTitle = (TextView) itemView.findViewById(R.id.video_title_text);
        }

        public ViewHolder(View itemView, HomeVideoView video1, HomeVideoView video2) {
            super(itemView);
            itemType = Data.VIDEO;
            this.video1 = video1;
            this.video2 = video2;
        }
    }

    // reports a click on a category title to analytics, keyed by category id
    private void videoTypeById(String cid) {
        // The id arrives as the long `recommend_id` turned into a string. Each listed id maps to
        // its own event name, and any other id sends nothing.
        switch (cid) {
            case "5435":
                Util.mobclickAgent(mContext, "click_video_editorRecommendation");
                break;
            case "7223":
                Util.mobclickAgent(mContext, "click_video_gloryOfKing");
                break;
            case "7944":
                Util.mobclickAgent(mContext, "click_video_cf");
                break;
            case "128":
                Util.mobclickAgent(mContext, "click_video_minecraft");
                break;
            case "7240":
                Util.mobclickAgent(mContext, "click_video_battleOfBalls");
                break;
            case "8712":
                Util.mobclickAgent(mContext, "click_video_clashRoyale");
                break;
            case "7115":
                Util.mobclickAgent(mContext, "click_video_celucasn");
                break;
            case "5439":
                Util.mobclickAgent(mContext, "click_video_horrorGame");
                break;
            case "5704":
                Util.mobclickAgent(mContext, "click_video_weFire");
                break;
            case "5804":
                Util.mobclickAgent(mContext, "click_video_vanity");
                break;
            case "7106":
                Util.mobclickAgent(mContext, "click_video_weLegendary");
                break;
            case "7000":
                Util.mobclickAgent(mContext, "click_video_slobberThree");
                break;
            case "162":
                Util.mobclickAgent(mContext, "click_video_weGunBattle");
                break;
            case "8773":
                Util.mobclickAgent(mContext, "click_video_slobberGods");
                break;
            case "5437":
                Util.mobclickAgent(mContext, "click_video_warOfFreedom");
                break;
            default:
                break;
        }
    }

    /**
     * One display row. Title rows use `title`, `recommend_id` and `recommend_type`; video rows use
     * `video1`, `video2` and `recommend_type`.
     */
    private static class Data {
        static final int TITLE = 0;
        static final int VIDEO = 1;

        static final int RECOMMEND_TYPE_CLASSIFY = 1;
        static final int RECOMMEND_TYPE_TAG = 2;
        int type;
        int recommend_type;
        long recommend_id;
        RecommendAct act;
        List<Video> banner_video;
        List<Game> hotGames;
        List<Commentray> hotCommentrays;
        String title;
        Video video1;
        Video video2;
    }


}
