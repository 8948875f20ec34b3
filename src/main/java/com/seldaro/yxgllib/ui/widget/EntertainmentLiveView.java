/*
 * Shows up to two live-stream previews side by side plus a "more" entry, and hides itself when
 * there is nothing to show. setData fills the left slot from the first item and, when there are
 * two or more items, the right slot from the second. Items after the second are not shown.
 * Thumbnails load through the shared ImageLoader with the normal display option, and taps on a
 * slot or on the more area go to the registered listener.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.gameshow.model.LiveInfo;

import java.util.ArrayList;

public class EntertainmentLiveView extends LinearLayout{
    private View mMoreLayout;

    private ImageView preViewPic1;
    private TextView liveUserName1;
    private TextView playTimes1;

    private View leftLayout;
    private TextView liveVideoName1;

    private ImageView preViewPic2;
    private TextView liveUserName2;
    private TextView playTimes2;

    private View rightLayout;
    private TextView liveVideoName2;
    /**
     * Optional. When it is null, taps on the slots and on the more area do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public EntertainmentLiveView(Context context) {
        super(context);
        init();
    }

    public EntertainmentLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private void init(){
        inflate(getContext(), R.layout.enterainment_live_view_layout, this);
        // Starts hidden; setData shows the view only once it receives at least one item.
        setVisibility(GONE);
        mMoreLayout = findViewById(R.id.more_layout);
        mMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.OnMoreClickListener();
                }
            }
        });

        preViewPic1 = (ImageView)findViewById(R.id.live_preview_pic);
        liveUserName1 = (TextView)findViewById(R.id.live_username);
        playTimes1 = (TextView)findViewById(R.id.play_times);
        leftLayout = findViewById(R.id.left_layout);
        liveVideoName1 = (TextView)findViewById(R.id.live_video_name);

        preViewPic2 = (ImageView)findViewById(R.id.live_preview_pic2);
        liveUserName2 = (TextView)findViewById(R.id.live_username2);
        playTimes2 = (TextView)findViewById(R.id.play_times2);
        rightLayout = findViewById(R.id.right_layout);
        liveVideoName2 = (TextView)findViewById(R.id.live_video_name2);
    }

    public void setData(ArrayList<LiveInfo> liveList){
        // Null or empty input hides the whole view instead of showing empty slots.
        if (liveList == null || liveList.size() <= 0){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
            if(liveList.size() == 1){
                final LiveInfo liveInfo = liveList.get(0);
                // With one item, the right slot is made INVISIBLE rather than GONE, so it still
                // takes its space in the layout.
                rightLayout.setVisibility(INVISIBLE);

                ImageLoader.getInstance().displayImage(liveInfo.getImage_url(),preViewPic1, ImageLoaderUtils.sNormalOption);
                liveUserName1.setText(liveInfo.getNick());
                playTimes1.setText(liveInfo.getT_count());
                liveVideoName1.setText(liveInfo.getName());
                // liveInfo is captured as final so a tap reports the item shown in the left slot.
                leftLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.OnItemClick(liveInfo);
                        }
                    }
                });
            }else{
                final LiveInfo liveInfo1 = liveList.get(0);
                ImageLoader.getInstance().displayImage(liveInfo1.getImage_url(),preViewPic1,ImageLoaderUtils.sNormalOption);
                liveUserName1.setText(liveInfo1.getNick());
                playTimes1.setText(liveInfo1.getT_count());
                liveVideoName1.setText(liveInfo1.getName());


                final LiveInfo liveInfo2 = liveList.get(1);
                // The right slot has to be made visible here, because an earlier single-item call
                // may have hidden it.
                rightLayout.setVisibility(VISIBLE);
                ImageLoader.getInstance().displayImage(liveInfo2.getImage_url(),preViewPic2, ImageLoaderUtils.sNormalOption);
                liveUserName2.setText(liveInfo2.getNick());
                playTimes2.setText(liveInfo2.getT_count());
                liveVideoName2.setText(liveInfo2.getName());

                // Both slot listeners are replaced on every call, so taps always report the items
                // from the most recent setData.
                leftLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.OnItemClick(liveInfo1);
                        }
                    }
                });

                rightLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.OnItemClick(liveInfo2);
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives taps on a stream slot, with its LiveInfo, and taps on the more area.
     */
    public interface OnItemClickListener{
        void OnItemClick(LiveInfo liveInfo);
        void OnMoreClickListener();
    }
}
