/*
 * Shows a vertical list of commentary video entries, one per drawable in mImageResource, each with
 * an optional badge counting new items for the matching group. Tapping an entry opens that group's
 * screen. init builds the list once from onCreate. getItemView inflates each row and stores its
 * badge TextView in mNewTips at the row's index. onClick reads that same index back from the view
 * tag to hide the badge and choose the title and group ID. mImageResource, mGroupIDs, mTitles and
 * mNewTips are all indexed by row position, so their entries must line up in the same order.
 */
package com.seldaro.lscs.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.lscs.R;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.data.CardGroupNewManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.ArrayList;
import java.util.List;

public class GameCommentaryVideoActivity extends NewBaseActivity implements View.OnClickListener {

    private LinearLayout mLinearLayoutContainer;

    private ImageView mImageViewBack;
    private ImageView mImageViewTemp;

    private LayoutInflater mInflater;

    /**
     * Row i shows the new-item count for mGroupIDs[i] and opens that group when tapped.
     */
    public static Integer[] mGroupIDs = new Integer[] {1459,1460,1461,1462,1463,1464,1465,1466,1467};
    /**
     * Badge views for each row, filled in row order by getItemView.
     */
    private List<TextView> mNewTips;

    private String[] mTitles;
    /**
     * True only when the manager reports at least one group badge. Only then are per-group counts
     * looked up.
     */
    private boolean mFlag = false;

    private CardGroupNewManager mCardGroupNewManager;
    private Integer[] mImageResource = new Integer[]{
            R.drawable.game_commentary_1, R.drawable.game_commentary_2,R.drawable.game_commentary_3,R.drawable.game_commentary_4,
            R.drawable.game_commentary_5, R.drawable.game_commentary_6,R.drawable.game_commentary_7,R.drawable.game_commentary_8,
            R.drawable.game_commentary_9};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_commentary_video_activity);
        setConvertView(R.id.game_commentary_video_parent);
        init();
    }

    /**
     * Responses delivered to this activity are ignored.
     */
    @Override
    protected void handleHttpResponse(Message msg) {
    }

    /**
     * 初始化
     */
    private void init () {
        mLinearLayoutContainer = (LinearLayout) findViewById(R.id.game_commentary_video_container);
        mImageViewBack = (ImageView) findViewById(R.id.game_commentary_back);
        // The back button has its own listener, so it never reaches this class's onClick, which
        // expects an Integer tag on the view.
        mImageViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameCommentaryVideoActivity.this.finish();
            }
        });

        mCardGroupNewManager = CardGroupNewManager.getInstance();
        // A null or empty badge collection leaves mFlag false. Every row is then built with count
        // 0, and no badge shows.
        if (mCardGroupNewManager.getGroupbadge() != null) {
            if (mCardGroupNewManager.getGroupbadge().size() > 0) {
                mFlag = true;
            }
        }

        mInflater = LayoutInflater.from(this);
        mNewTips = new ArrayList<TextView>();

        mTitles = getResources().getStringArray(R.array.game_commentary_titles);
        List<View> views = new ArrayList<View>();
        // The row count follows mImageResource, which has nine entries. mGroupIDs is read with the
        // same index, so it needs at least as many entries.
        for (int i = 0; i < mImageResource.length;i++) {
            if (mFlag) {
                // For example, row 0 asks the manager for the new count of group 1459.
                mLinearLayoutContainer.addView(getItemView(i,mCardGroupNewManager.getCardGroupNewNum(mGroupIDs[i])));
            } else {
                mLinearLayoutContainer.addView(getItemView(i, 0));
            }
        }

        for (int i = 0; i < views.size(); i++) {
            Log.d("mozrte", "init: " + String.valueOf(views.get(i)));
        }
    }

    /**
     * 添加单个条目的布局
     */
    private ImageView getImageView(int position) {
        // Builds a single image entry with the same Integer tag and click listener as getItemView,
        // so onClick would handle it the same way.
        ImageView iv = new ImageView(this);
        iv.setImageResource(mImageResource[position]);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin is 30 raw pixels and is not scaled for screen density.
        params.bottomMargin = 30;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        iv.setLayoutParams(params);
        iv.setTag(position);
        iv.setOnClickListener(this);
        return iv;
    }

    /**
     * i is the new-item count for the row. The badge gets the number and is made visible only when
     * i is positive; otherwise it keeps its layout default.
     */
    private View getItemView(int position, int i) {
        View view = mInflater.inflate(R.layout.video_item,null);
        // add(position, ...) needs rows built in order 0, 1, 2 and so on. Inserting at an index
        // past the list's current size throws IndexOutOfBoundsException.
        mNewTips.add(position, (TextView)view.findViewById(R.id.video_text_new_tips));
        if (i > 0) {
            mNewTips.get(position).setText(String.valueOf(i));
            mNewTips.get(position).setVisibility(View.VISIBLE);
        }
        // mImageViewTemp is overwritten for each row, so after init it holds only the last row's
        // image.
        mImageViewTemp = (ImageView)view.findViewById(R.id.video_image_commentary);
        mImageViewTemp.setImageResource(mImageResource[position]);
        // The tag stores the row position as an Integer, which onClick casts back to pick the row.
        mImageViewTemp.setTag(position);
        mImageViewTemp.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The view's tag must be an Integer. A view with no tag would throw a NullPointerException
        // when it is unboxed.
        int position = (Integer) view.getTag();
        // The badge is hidden on this screen before navigating away.
        mNewTips.get(position).setVisibility(View.GONE);
        // Each case passes the title at the tapped row's index, the configured game ID and the
        // row's group ID. For example, tapping row 3 opens mTitles[3] with group 1462.
        switch (position){
            case 0:
                IntentForwardUtils.gotoSplecialGroupActivity(
                        GameCommentaryVideoActivity.this,
                        mTitles[0],
                        AppEngine.getInstance().getAppConfig().getGameID(), mGroupIDs[position]
                );
                break;
            case 1:
                IntentForwardUtils.gotoSplecialGroupActivity(
                        GameCommentaryVideoActivity.this,
                        mTitles[1],
                        AppEngine.getInstance().getAppConfig().getGameID(), mGroupIDs[position]
                );
                break;
            case 2:
                IntentForwardUtils.gotoSplecialGroupActivity(
                        GameCommentaryVideoActivity.this,
                        mTitles[2],
                        AppEngine.getInstance().getAppConfig().getGameID(), mGroupIDs[position]
                );
                break;
            case 3:
                IntentForwardUtils.gotoSplecialGroupActivity(
                        GameCommentaryVideoActivity.this,
                        mTitles[3],
                        AppEngine.getInstance().getAppConfig().getGameID(), mGroupIDs[position]
                );
                break;
            case 4:
                IntentForwardUtils.gotoSplecialGroupActivity(
                        GameCommentaryVideoActivity.this,
                        mTitles[4],
                        AppEngine.getInstance().getAppConfig().getGameID(), mGroupIDs[position]
                );
                break;
            case 5:
                IntentForwardUtils.gotoSplecialGroupActivity(
                        GameCommentaryVideoActivity.this,
                        mTitles[5],
                        AppEngine.getInstance().getAppConfig().getGameID(), mGroupIDs[position]
                );
                break;
            case 6:
                IntentForwardUtils.gotoSplecialGroupActivity(
                        GameCommentaryVideoActivity.this,
                        mTitles[6],
                        AppEngine.getInstance().getAppConfig().getGameID(), mGroupIDs[position]
                );
                break;
            case 7:
                IntentForwardUtils.gotoSplecialGroupActivity(
                        GameCommentaryVideoActivity.this,
                        mTitles[7],
                        AppEngine.getInstance().getAppConfig().getGameID(), mGroupIDs[position]
                );
                break;
            case 8:
                IntentForwardUtils.gotoSplecialGroupActivity(
                        GameCommentaryVideoActivity.this,
                        mTitles[8],
                        AppEngine.getInstance().getAppConfig().getGameID(), mGroupIDs[position]
                );
                break;
            case 9:
                IntentForwardUtils.gotoSplecialGroupActivity(
                        GameCommentaryVideoActivity.this,
                        mTitles[9],
                        AppEngine.getInstance().getAppConfig().getGameID(), mGroupIDs[position]
                );
                break;
        }
    }
}
