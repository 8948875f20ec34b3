/*
 * Shows the first four videos of one recommended column as a two-row grid of cards, with a "more"
 * entry that opens the full column. init inflates the layout, finds every card view and hides
 * everything. setData then either fills all four cards and shows the view, or hides it. Each card
 * shows a preview image, a duration, a shortened click count, a title and at most one status
 * badge. Tapping a preview logs an analytics event and opens that video's detail screen. The
 * "more" tap reads the column id that the latest setData stored.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.common.YSXUtils;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.model.RecommendVideo;
import com.seldaro.yxgllib.model.Video;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.ui.VideoInforActivity;

import java.util.ArrayList;

public class RecommendVideoView extends LinearLayout implements View.OnClickListener {

    /**
     * Row containers that each hold two cards. Card views are looked up inside these rows rather
     * than on the whole view, which lets both rows reuse the same child ids.
     */
    private View mLineOneLayout, mLineTwoLayout;
    private RelativeLayout mTvMore;
    /**
     * Card views, where no suffix means the first card and 2 to 4 mean the later cards. Cards 1
     * and 2 are in row one and cards 3 and 4 are in row two.
     */
    private TextView mPlayTimes, mPlayTimes2, mPlayTimes3, mPlayTimes4, mLiveName,
            mLiveName2, mLiveName3, mLiveName4, mVideoName, mVideoName2,
            mVideoName3, mVideoName4, mTvEssence, mTvHot, mTvEssence2, mTvHot2,
            mTvEssence3, mTvHot3, mTvEssence4, mTvHot4;
    private ImageView mPreviewImg, mPreviewImg2, mPreviewImg3, mPreviewImg4;
    /**
     * Null until setData runs. After that it holds the id of the column passed most recently,
     * which the "more" click forwards.
     */
    private String mColumnId;
    private View mLine, mLine2, mLine3;
    private LayoutInflater mInflater;

    public RecommendVideoView(Context context) {
        super(context);
        init();
    }

    public RecommendVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        mInflater = LayoutInflater.from(getContext());
        // Attaches the layout's views as children of this LinearLayout, so the findViewById calls
        // below can resolve them.
        inflate(getContext(), R.layout.recommend_video_layout, this);
        mLineOneLayout = findViewById(R.id.lineone_layout);
        mLineTwoLayout = findViewById(R.id.linetwo_layout);

        // This view handles the "more" tap itself in onClick, which compares the clicked view
        // against this field.
        mTvMore = (RelativeLayout) findViewById(R.id.more_live);
        mTvMore.setOnClickListener(this);

        mPreviewImg = (ImageView) mLineOneLayout.findViewById(R.id.live_preview_pic);
        mLiveName = (TextView) mLineOneLayout.findViewById(R.id.live_username);
        mPlayTimes = (TextView) mLineOneLayout.findViewById(R.id.play_times);
        mVideoName = (TextView) mLineOneLayout.findViewById(R.id.live_video_name);
        mTvEssence = (TextView) mLineOneLayout.findViewById(R.id.jinghua_icon);
        mTvHot = (TextView) mLineOneLayout.findViewById(R.id.hot_icon);

        mPreviewImg2 = (ImageView) mLineOneLayout.findViewById(R.id.live_preview_pic2);
        mLiveName2 = (TextView) mLineOneLayout.findViewById(R.id.live_username2);
        mPlayTimes2 = (TextView) mLineOneLayout.findViewById(R.id.play_times2);
        mVideoName2 = (TextView) mLineOneLayout.findViewById(R.id.live_video_name2);
        mTvEssence2 = (TextView) mLineOneLayout.findViewById(R.id.jinghua_icon2);
        mTvHot2 = (TextView) mLineOneLayout.findViewById(R.id.hot_icon2);

        // These ids are the same ones used for card 1, but resolving them inside row two returns
        // row two's own views. The name and title views use distinct ids instead.
        mPreviewImg3 = (ImageView) mLineTwoLayout.findViewById(R.id.live_preview_pic);
        mLiveName3 = (TextView) mLineTwoLayout.findViewById(R.id.live_username3);
        mPlayTimes3 = (TextView) mLineTwoLayout.findViewById(R.id.play_times);
        mVideoName3 = (TextView) mLineTwoLayout.findViewById(R.id.live_video_name3);
        mTvEssence3 = (TextView) mLineTwoLayout.findViewById(R.id.jinghua_icon);
        mTvHot3 = (TextView) mLineTwoLayout.findViewById(R.id.hot_icon);

        mPreviewImg4 = (ImageView) mLineTwoLayout.findViewById(R.id.live_preview_pic2);
        mLiveName4 = (TextView) mLineTwoLayout.findViewById(R.id.live_username4);
        mPlayTimes4 = (TextView) mLineTwoLayout.findViewById(R.id.play_times2);
        mVideoName4 = (TextView) mLineTwoLayout.findViewById(R.id.live_video_name4);
        mTvEssence4 = (TextView) mLineTwoLayout.findViewById(R.id.jinghua_icon2);
        mTvHot4 = (TextView) mLineTwoLayout.findViewById(R.id.hot_icon2);

        // Everything starts hidden, so nothing appears until setData receives a column with at
        // least four videos.
        mLineOneLayout.setVisibility(View.GONE);
        mLineTwoLayout.setVisibility(View.GONE);
        setVisibility(View.GONE);

    }

    /**
     * Shows at most one badge per card, and the essence flag takes priority. For example, essence
     * 1 with v_hot 1 shows only the essence badge. Essence 0 with v_hot 1 shows only the hot
     * badge. Any other values hide both badges.
     */
    private void setVideoStatus(Video video, TextView tvEssence, TextView tvHot) {
        if (video.getEssence() == 1) {
            tvEssence.setVisibility(View.VISIBLE);
            tvHot.setVisibility(View.GONE);
        } else if (video.getV_hot() == 1) {
            tvEssence.setVisibility(View.GONE);
            tvHot.setVisibility(View.VISIBLE);
        } else {
            tvEssence.setVisibility(View.GONE);
            tvHot.setVisibility(View.GONE);
        }
    }

    /**
     * A null track throws here. A column with fewer than four videos hides the whole view.
     */
    public void setData(RecommendVideo track) {
        final ArrayList<Video> videos = track.getVideo_list();
        // Stored before the size check, so the "more" target follows the latest column even when
        // the view ends up hidden.
        mColumnId = track.getId();
        // four videos are shown in two rows
        if (videos != null && videos.size() > 3) {
            setVisibility(View.VISIBLE);
            mLineOneLayout.setVisibility(VISIBLE);
            mLineTwoLayout.setVisibility(VISIBLE);
            // Only indexes 0 to 3 are read. A list of six videos shows its first four, and the
            // rest are ignored.
            final Video firstVideo = videos.get(0);
            final Video secondVideo = videos.get(1);
            final Video thirdVideo = videos.get(2);
            final Video forthVideo = videos.get(3);

            // Universal Image Loader fetches and sets the preview asynchronously, using the
            // options shared across the library.
            ImageLoader.getInstance().displayImage(firstVideo.getImage_url(), mPreviewImg, ImageLoaderUtils.sNormalOption);
            // The formatted duration goes into the view held in mLiveName, not a user name.
            mLiveName.setText(YSXUtils.formatDurtion(firstVideo.getDuration()));
            // The click count string is converted to a double and shortened through
            // StringUtils.getShortString, and a trailing space is appended to the result.
            mPlayTimes.setText(StringUtils.getShortString(getContext(), StringUtils.toDouble(firstVideo.getClick_num())) + " ");
            mVideoName.setText(firstVideo.getTitle());
            // Every setData call replaces this listener. It captures the final local for this
            // card, so a tap always opens the video from the most recent bind.
            mPreviewImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is sent first, and then the detail screen opens with the
                    // video id converted to an int.
                    MobclickAgent.onEvent(getContext(), "240", "SPXQ");
                    VideoInforActivity.active(getContext(), StringUtils.toInt(firstVideo.getVid()));
                }
            });
            setVideoStatus(firstVideo, mTvEssence, mTvHot);

            ImageLoader.getInstance().displayImage(secondVideo.getImage_url(), mPreviewImg2, ImageLoaderUtils.sNormalOption);
            mLiveName2.setText(YSXUtils.formatDurtion(secondVideo.getDuration()));
            mPlayTimes2.setText(StringUtils.getShortString(getContext(), StringUtils.toDouble(secondVideo.getClick_num())) + " ");
            mVideoName2.setText(secondVideo.getTitle());
            mPreviewImg2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getContext(), "240", "SPXQ");
                    VideoInforActivity.active(getContext(), StringUtils.toInt(secondVideo.getVid()));
                }
            });
            setVideoStatus(secondVideo, mTvEssence2, mTvHot2);

            ImageLoader.getInstance().displayImage(thirdVideo.getImage_url(), mPreviewImg3, ImageLoaderUtils.sNormalOption);
            mLiveName3.setText(YSXUtils.formatDurtion(thirdVideo.getDuration()));
            mPlayTimes3.setText(StringUtils.getShortString(getContext(), StringUtils.toDouble(thirdVideo.getClick_num())) + " ");
            mVideoName3.setText(thirdVideo.getTitle());
            mPreviewImg3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getContext(), "240", "SPXQ");
                    VideoInforActivity.active(getContext(), StringUtils.toInt(thirdVideo.getVid()));
                }
            });
            setVideoStatus(thirdVideo, mTvEssence3, mTvHot3);

            ImageLoader.getInstance().displayImage(forthVideo.getImage_url(), mPreviewImg4, ImageLoaderUtils.sNormalOption);
            mLiveName4.setText(YSXUtils.formatDurtion(forthVideo.getDuration()));
            mPlayTimes4.setText(StringUtils.getShortString(getContext(), StringUtils.toDouble(forthVideo.getClick_num())) + " ");
            mVideoName4.setText(forthVideo.getTitle());
            mPreviewImg4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getContext(), "240", "SPXQ");
                    VideoInforActivity.active(getContext(), StringUtils.toInt(forthVideo.getVid()));
                }
            });
            setVideoStatus(forthVideo, mTvEssence4, mTvHot4);
        } else {
            // Hiding only the outer view leaves the cards holding their previous content and
            // listeners until a later bind with at least four videos.
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only mTvMore is registered with this listener, so the identity check matches nothing
        // else.
        if (v == mTvMore)
            IntentForwardUtils.gotoMoreRecommendVideoActivity(getContext(), mColumnId);
    }

}
