package com.ixsatro.gameshow.view;

import android.content.Context;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;

/**
 * The detail tab of a video's page: what the video is about.
 */
public class VideoInfoView extends TextView {

    public VideoInfoView(Context context) {
        super(context);
        int padding = AndroidUtils.dip2px(context, 10);
        setPadding(padding, padding, padding, padding);
    }

    public void setInfo(String info) {
        setText(info);
    }
}
