/*
 * Renders one pinned topic row: its title, post and like counts, formatted publish time, and a
 * divider that changes for the last row. Every constructor stores the context and skin engine
 * before init inflates the layout and applies the skin. setData binds a TopicItem and makes a tap
 * on the row open that topic's community detail.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgl.lib.skin.SkinEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

public class CommunityTopPostingItem extends LinearLayout {

    private TextView mTitle, mInfo, mTime;
    private View mLine, mLastLine;
    private Context mContext;
    private LinearLayout mRlTopTie;
    private SkinEngine mSkinEngine;

    public CommunityTopPostingItem(Context context) {
        super(context);
        mContext = context;
        mSkinEngine = SkinEngine.getInstance();
        init();
    }

    public CommunityTopPostingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mSkinEngine = SkinEngine.getInstance();
        init();
    }

    public CommunityTopPostingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mSkinEngine = SkinEngine.getInstance();
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.top_tie_item, this);
        mTitle = (TextView) findViewById(R.id.title);
        mInfo = (TextView) findViewById(R.id.info);
        mTime = (TextView) findViewById(R.id.time);
        mLine = (View) findViewById(R.id.line);
        mLastLine = (View) findViewById(R.id.lastLine);
        mRlTopTie = (LinearLayout) findViewById(R.id.rlTopTie);
        // The skin is applied once, right after inflation, so the views set up in init are styled
        // before any data is bound.
        applySkin(CommunityTopPostingItem.this);
    }

    public void setData(final CSProto.TopicItem data, final boolean isLastPosition) {
        mTitle.setText(String.valueOf(data.getTitle()));
        // The string resource is formatted with the post count and like count and then parsed as
        // HTML, so markup in the resource styles the result.
        Spanned info = Html.fromHtml(mContext.getResources().getString(R.string.top_tie_info,
                data.getPostNum(), data.getLikeNum()));
        mInfo.setText(info);
        mTime.setText(CommonUtils.getFormatTime(mContext, data.getPublishTime()));
        // The last row shows lastLine in place of the normal divider; the else branch restores the
        // normal one when a view is bound to a different row.
        if (isLastPosition) {
            mLine.setVisibility(View.GONE);
            mLastLine.setVisibility(View.VISIBLE);
        } else {
            mLine.setVisibility(View.VISIBLE);
            mLastLine.setVisibility(View.GONE);
        }

        // Each call replaces the listener, so a reused item always opens the topic it was last
        // bound to.
        mRlTopTie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentForwardUtils.gotoCommunityDetailActivity(mContext, data.getTid());
            }
        });
    }

    private String getPageName() {
        return this.getClass().getSimpleName();
    }

    /**
     * The skin is looked up by this class's simple name, the same key for every instance.
     */
    private View applySkin(View convertView) {
        return mSkinEngine.applySkin(convertView, getPageName());
    }

}
