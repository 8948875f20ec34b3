package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.Commentray;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.ui.PlayerPageActivity1;

import java.util.List;

/**
 * Horizontal strip of hot commentators under its title, rebuilt on each setData. A commentator
 * shows the anchor mark when the anchor id is above 0, and a tap opens the player's page; the
 * entry whose anchor id is "-1" stands for all commentators and shows as a name alone.
 */
public class HomeHotCommentaryViewLayout extends LinearLayout implements View.OnClickListener {
    private static final String ALL = "-1";
    private final LinearLayout mContainer;

    public HomeHotCommentaryViewLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.hot_commentary_layout, this);
        ((TextView) findViewById(R.id.mainpage_hot_game)).setText(R.string.hot_commentary);
        HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.hot_commentray_container);
        mContainer = new LinearLayout(context);
        scrollView.addView(mContainer);
    }

    public void setData(List<Commentray> commentrays) {
        mContainer.removeAllViews();
        for (Commentray commentray : commentrays) {
            HotCommentaryViewLayout hotView = new HotCommentaryViewLayout(getContext());
            hotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (ALL.equals(commentray.getAnchor_id())) {
                hotView.setAnchorIcon(0);
                hotView.setHotNameText(getContext().getString(R.string.all_commentary));
            } else {
                hotView.setTag(commentray);
                hotView.setAnchorIcon(StringUtils.toInt(commentray.getAnchor_id()) > 0 ? 1 : 0);
                hotView.setImageUrl(commentray.getHead_image_url());
                hotView.setHotNameText(commentray.getNick());
                hotView.setOnClickListener(this);
            }
            mContainer.addView(hotView);
        }
    }

    @Override
    public void onClick(View v) {
        Commentray commentray = (Commentray) v.getTag();
        PlayerPageActivity1.active(getContext(), StringUtils.toInt(commentray.getAnchor_id()),
                StringUtils.toInt(commentray.getUid()));
    }
}
