/*
 * Presents a game picker panel with two grids: followed games, headed by a synthetic "all" entry,
 * and the remaining games. setData prepends that entry to the followed list, fills both adapters,
 * shows the total count and preselects the "all" entry. A tap on a grid item is reported to the
 * registered OnSelectGameListener, recorded as the current selection, and then the panel closes.
 * Tapping the root area also closes the panel. openAllGame and closeSelectGame toggle visibility
 * directly, without animation.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.adapter.AllSelectGameAdapter;

import java.util.List;

/**
 * 选择全部游戏视图
 */
public class SelectAllGameView extends LinearLayout {

    private ImageView mBtnCloseTag;
    private NoScrollGridView mGridView;

    /**
     * The non-followed games appear in a plain GridView, while the followed games use
     * NoScrollGridView.
     */
    private GridView mMoreGameZqView;

    private AllSelectGameAdapter mFollowGameZqAdapter;
    private AllSelectGameAdapter mUnFollowGameZqAdapter;
    private TextView mAllGameCount;
    private View mAllGameTitleView;

    private Animation mBottomAnimation;
    private Animation mUpAnimation;

    private OnSelectGameListener mOnSelectGameListener;
    private View mRootView;
    /**
     * Holds the entry picked most recently. setData resets it to the synthetic "all" entry.
     */
    private CSProto.GameMiniInfo mSelectedFamilyStrut;
    /**
     * Negative id given to the synthetic "all followed" entry. The followed grid reports any
     * negative id as an all-follow selection.
     */
    private static final int ALL_FOLLOWER_GAMEID = -100000;

    public SelectAllGameView(Context context) {
        super(context);
        init();
    }

    public SelectAllGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnSelectGameListener(OnSelectGameListener onSelectGameListener) {
        this.mOnSelectGameListener = onSelectGameListener;
    }

    private void init() {
        inflate(getContext(), R.layout.select_all_game_layout, this);

        mBottomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        mUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_out);

        // When this slide-in animation finishes, the panel becomes visible.
        mBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // When this slide-out animation finishes, the panel becomes gone.
        mUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mAllGameTitleView = findViewById(R.id.all_game_title_layout);
        mAllGameCount = (TextView) findViewById(R.id.titletip);
        mGridView = (NoScrollGridView) findViewById(R.id.gridviewcontent);
        mFollowGameZqAdapter = new AllSelectGameAdapter(getContext());
        mGridView.setAdapter(mFollowGameZqAdapter);
        mMoreGameZqView = (GridView) findViewById(R.id.moreGameGridView);
        mUnFollowGameZqAdapter = new AllSelectGameAdapter(getContext());
        mMoreGameZqView.setAdapter(mUnFollowGameZqAdapter);
        mBtnCloseTag = (ImageView) findViewById(R.id.close);
        mRootView = findViewById(R.id.all_game_layout);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener registered, a tap neither records a selection nor closes the
                // panel.
                if (mOnSelectGameListener != null) {
                    CSProto.GameMiniInfo fs = mFollowGameZqAdapter.getItem(position);
                    // The second argument is true only for a negative game id. The synthetic entry
                    // at -100000 yields true, and real followed games with non-negative ids yield
                    // false.
                    mOnSelectGameListener.onItemClick(fs, fs.getGameId() < 0);
                    mSelectedFamilyStrut = fs;
                    closeSelectGame();
                }
            }
        });

        mMoreGameZqView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnSelectGameListener != null) {
                    CSProto.GameMiniInfo fs = mUnFollowGameZqAdapter.getItem(position);
                    // Items in this grid are never reported as all-follow.
                    mOnSelectGameListener.onItemClick(fs, false);
                    mSelectedFamilyStrut = fs;
                    closeSelectGame();
                }
            }
        });

        // A tap on the root area that no child view consumes dismisses the panel without notifying
        // the listener.
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSelectGame();
            }
        });
    }

    public void openAllGame() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Both lists must be non-null. The "all" entry is inserted into the caller's own
     * followDataList, so a list passed twice gains a second copy. For example, 3 followed and 5
     * other games give a followed list of 4 and a displayed count of 9.
     */
    public void setData(List<CSProto.GameMiniInfo> followDataList, List<CSProto.GameMiniInfo> unFollowDataList) {
        CSProto.GameMiniInfo.Builder builder = CSProto.GameMiniInfo.newBuilder();
        builder.setGameId(ALL_FOLLOWER_GAMEID);
        builder.setName(getContext().getString(R.string.home_all));
        CSProto.GameMiniInfo allFollowGame = builder.build();
        followDataList.add(0, allFollowGame);
        mFollowGameZqAdapter.addDataList(followDataList, true);
        mUnFollowGameZqAdapter.addDataList(unFollowDataList, true);
        refreshUi(followDataList.size() + unFollowDataList.size());
        mSelectedFamilyStrut = allFollowGame;
        // Highlights the "all" entry in the followed grid, to match the reset selection field.
        mFollowGameZqAdapter.setSelection(allFollowGame);
    }

    private void refreshUi(int gameCount) {
        mAllGameCount.setText(String.valueOf(gameCount));
    }

    /**
     * Hides the panel immediately. No listener callback is made here, because callers that report
     * a selection do so before calling this.
     */
    public void closeSelectGame() {
        setVisibility(View.GONE);
    }

    public interface OnSelectGameListener {
        void onItemClick(CSProto.GameMiniInfo gameInfo, boolean isAllFollow);
    }
}
