/*
 * Shows a scrolling row of commentator avatars and nicknames, one child view per item in the list
 * passed to setData. Construction inflates the section layout, sets its heading and places an
 * empty horizontal container inside the scroll view. setData grows or shrinks that container to
 * the list size, then binds each item to the child whose id is its index plus 2000. Tapping a
 * child opens the player page for that item's anchor.
 */
package com.ixsatro.gameshow.widget.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.OriginalComment;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.ui.PlayerPageActivity1;
import com.ixsatro.gameshow.widget.HotCommentaryViewLayout;

import java.util.List;

/**
 * Horizontal strip of original column commentators
 */
public class HomeOriginalCommentViewLayout extends LinearLayout implements View.OnClickListener {

    private View mHotCommentrayTitle;
    private HorizontalScrollView mHorizontalScrollView;
    private Context mContext;
    private LinearLayout mContainer;
    /**
     * Zero, so the container starts with no children and setData creates them all.
     */
    private static final int DEFAULT_COMMENTARY = 0;
    private TextView mMainpage;


    @SuppressLint("NewApi")
    public HomeOriginalCommentViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initialView();
    }

    public HomeOriginalCommentViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeOriginalCommentViewLayout(Context context) {
        this(context, null);
    }

    public View getHorizontalScrollView() {
        return mHorizontalScrollView;
    }

    /**
     * The layout is inflated straight into this view, and the shared heading view is relabelled
     * with the original-column string.
     */
    private void initialView() {
        LayoutInflater.from(mContext).inflate(R.layout.hot_commentary_layout, this);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hot_commentray_container);
        mHotCommentrayTitle = findViewById(R.id.hot_commentray_title_layout);
        mMainpage = (TextView)findViewById(R.id.mainpage_hot_game);
        mMainpage.setText(R.string.original_column);
        initContainer();
    }

    /**
     * A HorizontalScrollView can hold only one direct child, so existing children are cleared
     * before the new container is added.
     */
    private void initContainer() {
        mContainer = new LinearLayout(mContext);
        for(int i = 0;i<DEFAULT_COMMENTARY;i++){
            HotCommentaryViewLayout hotView = new HotCommentaryViewLayout(mContext);
            hotView.setIsPlayer(false);
            hotView.setId(i + 2000);
            hotView.setTag(R.id.home_hot_commentary_index, i);
            hotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mContainer.addView(hotView);
        }
        mHorizontalScrollView.removeAllViews();
        mHorizontalScrollView.addView(mContainer);
    }

    /**
     * Children are added as needed. If a later list is shorter, the extra children
     * are removed. Each child's id is its index plus 2000, for
     * example index 3 gets id 2003.
     */
    public void setData(List<OriginalComment> originalComments ){
        // For example, with 2 children and a list of 5, needAddCount is 3 and children with ids
        // 2002, 2003 and 2004 are appended, so the ids stay contiguous from 2000.
        int childCount = mContainer.getChildCount();
        int needAddCount = originalComments.size() - childCount;
        if(needAddCount>0){
            for(int i = 0;i<needAddCount;i++){
                HotCommentaryViewLayout hotView = new HotCommentaryViewLayout(mContext);
                hotView.setIsPlayer(false);
                hotView.setId(childCount + 2000 + i);
                hotView.setTag(R.id.home_original_comment_index, childCount + i);
                hotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mContainer.addView(hotView);
            }
        }

        // With 5 children and a list of 3, needAddCount is -2 and the views at indexes 3 and 4 are
        // removed, leaving ids 2000 to 2002.
        if(needAddCount<0){
            mContainer.removeViews(originalComments.size(), -needAddCount);
        }

        for(int i = 0;i<originalComments.size();i++){
            OriginalComment original = originalComments.get(i);
            // Each child is found by its id; the plain tag set on the next line stores the item so
            // onClick can read it back.
            HotCommentaryViewLayout hotCommLayout = (HotCommentaryViewLayout) mContainer.findViewById(i+ 2000);
            if(hotCommLayout != null) {
                hotCommLayout.setTag(original);
                hotCommLayout.setAnchorIcon(original.getAnchor());
                hotCommLayout.setImageUrl(original.getHead_image_url());
                hotCommLayout.setHotNameText(original.getNick());
                hotCommLayout.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The user id is parsed from the item, but the player page opens only when the anchor id
        // is non-empty.
        OriginalComment comm = (OriginalComment) v.getTag();
        if (comm != null) {
            String anchor_id = comm.getAnchor_id();
            int uid = StringUtils.toInt(comm.getUid());
            if (!TextUtils.isEmpty(anchor_id)) {
                PlayerPageActivity1.active(mContext, StringUtils.toInt(anchor_id),uid);
            }
        }
    }
}
