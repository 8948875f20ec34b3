/*
 * Shows one video card with thumbnail, duration, play count, title and live badge, and opens the
 * video detail screen when tapped. setVideoImageSize sets the thumbnail height and builds the
 * image options that bindValue later uses, so it should run before bindValue. bindValue stores the
 * Video that onClick passes to the detail screen.
 */
package com.ixsatro.gameshow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.UiUtil;
import com.ixsatro.gameshow.ui.VideoInforActivity;

public class HomeVideoView extends LinearLayout implements View.OnClickListener {
    private ImageView video_img;
    private TextView duration_tv;
    private TextView play_num_tv;
    private TextView video_title;
    private View mLiveIcon;

    private Context mContext;
    private DisplayImageOptions options;
    private ImageView mPlayBt;

    /**
     * Set by bindValue. When it is present, onClick opens the detail screen with it; otherwise it
     * uses mVideoId.
     */
    private Video mVideo;

    private int mVideoId;


    public HomeVideoView(Context context) {
        super(context);
        createView();
    }

    @SuppressLint("NewApi")
    public HomeVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createView();
    }

    public HomeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    private void createView() {
        mContext = getContext();
        LayoutInflater.from(mContext).inflate(R.layout.home_video_view, this, true);
        video_img = (ImageView) findViewById(R.id.video_img);
        duration_tv = (TextView) findViewById(R.id.duration_tv);
        play_num_tv = (TextView) findViewById(R.id.play_num_tv);
        video_title = (TextView) findViewById(R.id.video_title_tv);
        mLiveIcon = findViewById(R.id.live_icon);

        mPlayBt = (ImageView) findViewById(R.id.playBt);
        mPlayBt.setVisibility(View.GONE);

        // The whole card is the click target, handled by this view's own onClick.
        setOnClickListener(this);
    }

    public void setVideoImageSize(int w, int h) {
        if (video_img != null) {
            // The cast requires video_img's parent to be a FrameLayout, or it throws
            // ClassCastException. The width always fills the parent and the height is set to h.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video_img.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = h;
            video_img.setLayoutParams(lp);
            // Shows default_icon for a missing or failed URL, caches in memory and on disk, and
            // decodes as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.default_icon)
                    .showImageOnFail(R.drawable.default_icon)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
    }

    @Override
    public void onClick(View v) {
        int index = UiUtil.getViewTagIntegerValue(this, R.id.recommend_video_index);
        int childIndex = UiUtil.getViewTagIntegerValue(this, R.id.recommend_video_index_child_index);
        // A bound Video is passed whole; otherwise only the id is passed.
        if (mVideo != null) {
            VideoInforActivity.active(mContext, mVideo);
        } else {
            VideoInforActivity.active(mContext, mVideoId);
        }
    }

    public void bindValue(Video video) {
        mVideo = video;
        ImageUtils.getImageLoader(mContext).displayImage(video.getImage_url(), video_img, options);
        duration_tv.setText(StringUtils.formatDurtion(mVideo.getDuration()));
        play_num_tv.setText("播放 "
                + StringUtils.getShortString(mContext, mVideo.getClick_num()));

        String catName = video.getCat_name();
        if (!TextUtils.isEmpty(catName)) {
            // For the category "RPG" the title becomes "【RPG】 title", and the colour span covers
            // indices 0 to 5: the bracketed name only, not the space or the title.
            catName = "【" + catName + "】";
            SpannableStringBuilder spanString = new SpannableStringBuilder();
            spanString.append(catName).append(" ").append(video.getTitle());
            ForegroundColorSpan span = new ForegroundColorSpan(getResources()
                    .getColor(R.color.color_dashen));
            spanString.setSpan(span, 0, catName.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            video_title.setText(spanString);
        } else {
            // Without a category, a null title shows "(无)" instead.
            video_title.setText(video.getTitle() == null ? ("(无)") : video.getTitle());
        }

        if (video.getIs_live() == 1) {
            mLiveIcon.setVisibility(View.VISIBLE);
        } else {
            mLiveIcon.setVisibility(View.GONE);
        }
    }
}
