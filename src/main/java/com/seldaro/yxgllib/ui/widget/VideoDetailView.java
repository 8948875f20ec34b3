/*
 * Shows a video's description, its tags and a link line naming the area the video came from, all
 * filled by setData from a VideoDetail. The link's click action is set on each call. With a
 * category name, it opens that area's screen using the detail's game id, cid and name. Without
 * one, the text falls back to a generic from label and the link has no click action.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.common.YSXUtils;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.model.TagInfo;
import com.seldaro.yxgllib.model.VideoDetail;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.ysxresult.ResultList;

public class VideoDetailView extends LinearLayout implements View.OnClickListener {
    private TextView mTvVideoDetailContent;
    private TagView mTagView;
    private TextView mTvFromZq;

    public VideoDetailView(Context context) {
        super(context);
        initView();
    }

    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public VideoDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_detail, this);
        mTvVideoDetailContent = (TextView) findViewById(R.id.tv_detail_content);
        mTagView = (TagView) findViewById(R.id.tv_tab);
        mTvFromZq = (TextView) findViewById(R.id.from_zq);
        // This class is the first listener, but its onClick is empty and setData replaces it.
        mTvFromZq.setOnClickListener(this);
    }

    public void setData(VideoDetail detail) {
        mTvVideoDetailContent.setText(detail.getContent());
        final String catName = detail.getCat_name();
        final String wbGameId = detail.getWb_game_id();
        final String cid = detail.getCid();
        ResultList<TagInfo> tag = detail.getTag();
        // Tags are shown only when a tag list exists and its count is above zero; a null list or a
        // count of zero hides the TagView.
        if (tag != null) {
            int num = tag.getCount();
            if (num > 0) {
                mTagView.setVisibility(VISIBLE);
                mTagView.setData(tag.getResult(),true);
            } else {
                mTagView.setVisibility(GONE);
            }
        } else {
            mTagView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(catName)) {
            mTvFromZq.setText(getResources().getString(R.string.from_zq, catName));
            mTvFromZq.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // wbGameId and cid are strings converted by YSXUtils.toInt when the click
                    // happens. They are captured as final locals, so the listener uses the values
                    // from the call that installed it.
                    IntentForwardUtils.gotoZqActivity(getContext(), YSXUtils.toInt(wbGameId), YSXUtils.toInt(cid), catName, 0);
                }
            });
        } else {
            mTvFromZq.setText(getResources().getString(R.string.msg_from) + " ...");
            // Clearing the listener stops one installed by an earlier setData call from still
            // opening the previous area.
            mTvFromZq.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
