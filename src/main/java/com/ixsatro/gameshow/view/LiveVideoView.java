/*
 * Builds a room cell by inflating live_item into itself once and keeping its four views, then
 * fills them again on each bindValue, so a list can reuse the cell for another room. setType must
 * come before bindValue, as it picks how the name line is built.
 */
package com.ixsatro.gameshow.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;

/**
 * One live room's cell in a list of rooms: its picture, anchor, popularity and name. Type 0 (a
 * list of every game's rooms) puts the room's game before its name.
 */
public class LiveVideoView extends LinearLayout {
    private ImageView mPreview;
    private TextView mNick;
    private TextView mPopularity;
    private TextView mName;
    /**
     * Stays 0 unless setType is called, so a cell whose type was never set shows the game before
     * the name.
     */
    private int mType;

    public LiveVideoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.live_item, this, true);
        mPreview = (ImageView) findViewById(R.id.live_preview_pic);
        mNick = (TextView) findViewById(R.id.live_username);
        mPopularity = (TextView) findViewById(R.id.watchingNum);
        mName = (TextView) findViewById(R.id.liveName);
    }

    public void setType(int type) {
        mType = type;
    }

    public void bindValue(LiveInfo liveInfo) {
        ImageUtils.getImageLoader().displayImage(liveInfo.getImage_url(), mPreview, ImageLoaderUtils.sNormalOption);
        mNick.setText(liveInfo.getNick());
        mPopularity.setText(StringUtils.getShortString(getContext(), liveInfo.getPopularity()));
        // A null game name falls back to the plain name, even for type 0.
        if (mType == 0 && liveInfo.getCat_name() != null) {
            // The resource is read as HTML, and String.valueOf writes a null room name as the text
            // null.
            mName.setText(Html.fromHtml(getResources().getString(R.string.live_game_name, liveInfo.getCat_name(),
                    String.valueOf(liveInfo.getName()))));
        } else {
            mName.setText(liveInfo.getName());
        }
    }
}
