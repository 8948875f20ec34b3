package net.erenxing.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

/**
 * Replacement of net.erenxing.pullrefresh's RefreshableGridView (not served), written from the
 * live list's calls: a grid under a "refreshing" header, with a no-data text shown while the grid
 * is empty (see RefreshableLayout) and a "no more" footer. A pull down at the top refreshes; a
 * scroll that reaches the last cell asks the listener for more while setHasMoreData says there is
 * more.
 */
public class RefreshableGridView extends RefreshableLayout<GridView> {
    private final TextView mNoMore;
    private boolean mHasMore = true;

    public RefreshableGridView(Context context) {
        this(context, null);
    }

    public RefreshableGridView(Context context, AttributeSet attrs) {
        super(context, attrs, new GridView(context));
        mNoMore = text(context, "没有更多了");
        mNoMore.setVisibility(GONE);
        addView(mNoMore, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mView.setOnScrollListener(new AbsListView.OnScrollListener() {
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
        listenForPull();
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
        mView.setSelection(0);
    }
}
