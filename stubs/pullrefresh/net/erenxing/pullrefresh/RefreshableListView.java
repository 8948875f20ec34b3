package net.erenxing.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Replacement of net.erenxing.pullrefresh's RefreshableListView (not served), written from the
 * live room's calls: a list under a "refreshing" header, with a no-data text shown while the list
 * is empty. Pulling the list down at its top, or openHeader(), shows the header and asks the
 * listener to refresh; a scroll that stops at the last row asks it for more; loadFinished() hides
 * the header.
 */
public class RefreshableListView extends LinearLayout {
    private static final int PULL_DISTANCE = 60;

    private final TextView mHeader;
    private final ListView mListView;
    private final TextView mNoData;
    private OnRefreshListener mListener;
    private boolean mLoading;
    private float mDownY = -1;

    public RefreshableListView(Context context) {
        this(context, null);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = new TextView(context);
        mHeader.setText("正在刷新...");
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mListView = new ListView(context);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mNoData = new TextView(context);
        mNoData.setGravity(Gravity.CENTER);
        mNoData.setTextColor(Color.GRAY);
        addView(mNoData, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mListView.setEmptyView(mNoData);
    }

    public ListView getRefreshableView() {
        return mListView;
    }

    /** Wires the gestures: a pull down at the top refreshes, the last row loads more. */
    public void setup() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean mAtEnd;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && mAtEnd && !mLoading && mListener != null)
                    mListener.onPullUpToRefresh();
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                mAtEnd = total > 0 && first + visible >= total;
            }
        });
        mListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDownY = event.getY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mDownY >= 0
                        && event.getY() - mDownY > PULL_DISTANCE && !mListView.canScrollVertically(-1)) {
                    mDownY = -1;
                    openHeader();
                }
                return false;
            }
        });
    }

    public void setNoData(String text) {
        mNoData.setText(text);
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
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

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }
}
