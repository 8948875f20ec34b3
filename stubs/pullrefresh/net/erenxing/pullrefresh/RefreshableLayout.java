package net.erenxing.pullrefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Part of the replacement of net.erenxing.pullrefresh (not served): what RefreshableListView and
 * RefreshableGridView share. A list or grid under a "refreshing" header, with a no-data text shown
 * while it is empty; a pull down at its top, or openHeader(), shows the header and asks the
 * listener to refresh; loadFinished() hides the header. The no-data text leaves the list, with its
 * header views, shown.
 */
abstract class RefreshableLayout<V extends AbsListView> extends LinearLayout {
    private static final int PULL_DISTANCE = 60;

    private final TextView mHeader;
    final V mView;
    private final TextView mNoData;
    OnRefreshListener mListener;
    boolean mLoading;
    private float mDownY = -1;
    private ListAdapter mAdapter;
    private final DataSetObserver mEmpty = new DataSetObserver() {
        @Override
        public void onChanged() {
            boolean empty = mAdapter == null || mAdapter.isEmpty();
            // empty, the list keeps the height of its header views and the text takes the rest
            mView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, empty ? LayoutParams.WRAP_CONTENT : 0, empty ? 0 : 1));
            mNoData.setVisibility(empty ? VISIBLE : GONE);
        }
    };

    RefreshableLayout(Context context, AttributeSet attrs, V view) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = text(context, "正在刷新...");
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mView = view;
        addView(mView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mNoData = text(context, null);
        addView(mNoData, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        return view;
    }

    /** A pull down at the top of the list refreshes. */
    void listenForPull() {
        mView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // dispatchTouchEvent has noted where the touch started
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mDownY >= 0
                        && event.getY() - mDownY > PULL_DISTANCE && !mView.canScrollVertically(-1)) {
                    mDownY = -1;
                    openHeader();
                }
                return false;
            }
        });
    }

    /** Notes where a touch starts, also when a clickable row takes it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            mDownY = ev.getY() - mView.getTop();
        return super.dispatchTouchEvent(ev);
    }

    public V getRefreshableView() {
        return mView;
    }

    public void setNoData(String text) {
        mNoData.setText(text);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mEmpty);
        mAdapter = adapter;
        mView.setAdapter(adapter);
        if (adapter != null)
            adapter.registerDataSetObserver(mEmpty);
        mEmpty.onChanged();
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
