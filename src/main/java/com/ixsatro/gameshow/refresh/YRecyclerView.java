package com.ixsatro.gameshow.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

import net.erenxing.pullrefresh.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header views above its items that refreshes like the pull-to-refresh
 * lists: a pull down at its top, or openHeader(), asks the listener to refresh; a scroll that
 * stops at its end asks it for more, until noMoreLoading() (a refresh asks again);
 * refreshComplete(), loadMoreComplete() and loadFinished() end the load. networkErr() says so on
 * the empty placeholder header (refreshable_empty).
 */
public class YRecyclerView extends RecyclerView {
    private static final int PULL_DISTANCE = 60;

    private final List<View> mHeaders = new ArrayList<View>();
    private final List<Integer> mHeaderTypes = new ArrayList<Integer>();
    private int mNextHeaderType = -1;
    private Wrapper mWrapper;
    private OnRefreshListener mListener;
    private boolean mLoading;
    private boolean mNoMore;
    private float mDownY = -1;

    public YRecyclerView(Context context) {
        this(context, null);
    }

    public YRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && !canScrollVertically(1) && !mLoading && !mNoMore && mListener != null) {
                    mLoading = true;
                    mListener.onPullUpToRefresh();
                }
            }
        });
    }

    public void addHeaderView(View header) {
        mHeaders.add(header);
        mHeaderTypes.add(mNextHeaderType--);
        if (mWrapper != null)
            mWrapper.notifyDataSetChanged();
    }

    public void removemHeaderView(View header) {
        int index = mHeaders.indexOf(header);
        if (index >= 0)
            mHeaderTypes.remove(index);
        mHeaders.remove(header);
        if (mWrapper != null)
            mWrapper.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapper = new Wrapper(adapter);
        super.setAdapter(mWrapper);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Asks the listener to refresh, unless a load is running. */
    public void openHeader() {
        if (mLoading || mListener == null)
            return;
        mLoading = true;
        mNoMore = false;
        mListener.onPullDownToRefresh();
    }

    public void refreshComplete() {
        mLoading = false;
    }

    public void loadMoreComplete() {
        mLoading = false;
    }

    public void noMoreLoading() {
        mNoMore = true;
    }

    /** Whether the adapter has no items (the headers aside). */
    public boolean isEmpty() {
        return mWrapper == null || mWrapper.mInner.getItemCount() == 0;
    }

    public void networkErr() {
        for (View header : mHeaders) {
            TextView text = (TextView) header.findViewById(R.id.refreshable_empty_text);
            if (text != null)
                text.setText(R.string.not_active_network);
        }
    }

    public void loadFinished() {
        mLoading = false;
    }

    /** Shows the items the adapter holds now. */
    public void refreshTotalItemCount() {
        if (mWrapper != null)
            mWrapper.notifyDataSetChanged();
    }

    /** Draws the rows again (when the page shows again). */
    public void refreshTab() {
        refreshTotalItemCount();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            mDownY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // dispatchTouchEvent has noted where the touch started
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && mDownY >= 0
                && e.getY() - mDownY > PULL_DISTANCE && !canScrollVertically(-1)) {
            mDownY = -1;
            openHeader();
        }
        return super.onTouchEvent(e);
    }

    /** The headers (full width, at their own height), then the adapter's items; each header has its own view type -1, -2, ... in the order they were added. */
    private class Wrapper extends Adapter<ViewHolder> {
        private final Adapter mInner;

        Wrapper(Adapter inner) {
            mInner = inner;
        }

        @Override
        public int getItemCount() {
            return mHeaders.size() + mInner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < mHeaders.size() ? mHeaderTypes.get(position) : mInner.getItemViewType(position - mHeaders.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= 0)
                return mInner.onCreateViewHolder(parent, viewType);
            View header = mHeaders.get(mHeaderTypes.indexOf(viewType));
            ViewGroup.LayoutParams own = header.getLayoutParams();
            header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    own != null ? own.height : ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(header) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position >= mHeaders.size())
                mInner.onBindViewHolder(holder, position - mHeaders.size());
        }
    }
}
