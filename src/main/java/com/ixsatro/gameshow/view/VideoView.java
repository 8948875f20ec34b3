/*
 * Shows a video thumbnail card with duration, play count, comment count and a live badge, and
 * opens the video detail screen when tapped. Each constructor runs createView to inflate the card.
 * A bind method then fills it either from a full Video or from an id, a cover and a text, and
 * onClick uses whichever was bound.
 */
package com.ixsatro.gameshow.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.ui.LiveVideoActivity;
import com.ixsatro.gameshow.ui.VideoInforActivity;
import com.ixsatro.gameshow.widget.RatioFrameLayout;

public class VideoView extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    private DisplayImageOptions mOptions;
    private ImageView video_img;
    private TextView duration_tv;

    private TextView playCountTv;
    private Video mVideo;
    private videoClickListener mListener;
    private int mVideoId;

    private TextView mCommentCountTv;
    private View mLiveIcon;

    public VideoView(Context context) {
        super(context);
        createView();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createView();
    }

    public void setOnVideoClick(videoClickListener listener) {
        mListener = listener;
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    /**
     * The inflated root is a RatioFrameLayout given a ratio of 0.56; children are looked up after
     * addView so findViewById finds them under this view.
     */
    private void createView() {
        mContext = getContext();
        mOptions = ImageUtils.getImgOptions(R.drawable.default_icon);
        View view = LayoutInflater.from(mContext).inflate(R.layout.video_view, null);
        RatioFrameLayout mRatioFrameLayout = (RatioFrameLayout) view;
        mRatioFrameLayout.setRatio(0.56f);
        addView(view);
        video_img = (ImageView) findViewById(R.id.video_img);
        duration_tv = (TextView) findViewById(R.id.duration_tv);
        playCountTv = (TextView) findViewById(R.id.tv_play_count);
        mCommentCountTv = (TextView) findViewById(R.id.tv_comment_count);
        mLiveIcon = findViewById(R.id.live_icon);
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A bound Video takes precedence, and mVideoId is used only while bindValue(Video) has
        // never been called on this view.
        if (mVideo != null) {
            Intent intent = new Intent(mContext, VideoInforActivity.class);
            // Stops the live player before leaving a LiveVideoActivity host.
            if (mContext instanceof LiveVideoActivity) {
                ((LiveVideoActivity) mContext).stopPlayer();
            }
            intent.putExtra("id", mVideo.getVid());
            //在首次进入调用接口时给一个标志
            intent.putExtra("firstDelay", true);
            // Brings an existing detail screen to the front instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mContext.startActivity(intent);
        } else {
            VideoInforActivity.active(mContext, mVideoId);
        }
    }

    /**
     * 绑定数据
     */
    public void bindValue(Video video) {
        mVideo = video;
        ImageUtils.getImageLoader().displayImage(video.getImage_url(), video_img, mOptions);
        duration_tv.setText(StringUtils.formatDurtion(mVideo.getDuration()));
        playCountTv.setText(StringUtils.getShortString(mContext, mVideo.getClick_num()));
        mCommentCountTv.setText(StringUtils.getShortString(mContext, mVideo.getComment_count()));
        // Only an is_live value of 1 shows the live icon.
        if (video.getIs_live() == 1) {
            mLiveIcon.setVisibility(VISIBLE);
        } else {
            mLiveIcon.setVisibility(GONE);
        }
    }

    /**
     * Fills the card from bare values: the third argument goes into the duration label, and the
     * play and comment counts keep their earlier text.
     */
    public void bindValue(int vid, String cover, String comment) {
        mVideoId = vid;
        ImageUtils.getImageLoader().displayImage(cover, video_img, mOptions);
        duration_tv.setText(comment);
    }

    public interface videoClickListener {
        void onVideoClick();
    }
}
