package net.erenxing.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Replacement of net.erenxing.pullrefresh's RefreshableGridView (not served), written from the
 * live list's calls: a grid under a "refreshing" header, with a no-data text shown while the grid
 * is empty and a "no more" footer. Pulling the grid down at its top, or openHeader(), shows the
 * header and asks the listener to refresh; a scroll that reaches the last cell asks it for more
 * while setHasMoreData says there is more; loadFinished() hides the header.
 */
public class RefreshableGridView extends LinearLayout {
    private static final int PULL_DISTANCE = 60;

    private final TextView mHeader;
    private final GridView mGridView;
    private final TextView mNoData;
    private final TextView mNoMore;
    private OnRefreshListener mListener;
    private boolean mLoading;
    private boolean mHasMore = true;
    private float mDownY = -1;

    public RefreshableGridView(Context context) {
        this(context, null);
    }

    public RefreshableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = text(context, "正在刷新...");
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mGridView = new GridView(context);
        addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mNoData = text(context, null);
        addView(mNoData, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mGridView.setEmptyView(mNoData);
        mNoMore = text(context, "没有更多了");
        mNoMore.setVisibility(GONE);
        addView(mNoMore, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total && mHasMore && !mLoading && mListener != null) {
                    mLoading = true;
                    mListener.onPullUpToRefresh();
                }
            }
        });
        mGridView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDownY = event.getY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mDownY >= 0
                        && event.getY() - mDownY > PULL_DISTANCE && !mGridView.canScrollVertically(-1)) {
                    mDownY = -1;
                    openHeader();
                }
                return false;
            }
        });
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        return view;
    }

    public GridView getRefreshableView() {
        return mGridView;
    }

    public void setNoData(String text) {
        mNoData.setText(text);
    }

    public void setAdapter(ListAdapter adapter) {
        mGridView.setAdapter(adapter);
    }

    /** Shows the header and asks the listener to refresh, unless a load is running. */
    public void openHeader() {
        if (mLoading)
            return;
        mLoading = true;
        mHeader.setVisibility(VISIBLE);
        if (mListener != null)
            mListener.onPullDownToRefresh();
    }

    public void loadFinished() {
        mLoading = false;
        mHeader.setVisibility(GONE);
    }

    /** Whether reaching the last cell asks for more. */
    public void setHasMoreData(boolean hasMore) {
        mHasMore = hasMore;
    }

    /** Shows "no more" under a list of more than one page (index from 0) that has no more. */
    public void checkOnePage(int pageIndex) {
        mNoMore.setVisibility(!mHasMore && pageIndex > 0 ? VISIBLE : GONE);
    }

    /** Back to the first cell. */
    public void resetScroll() {
        mGridView.setSelection(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }
}
