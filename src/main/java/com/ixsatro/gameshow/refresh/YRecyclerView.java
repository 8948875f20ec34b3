package com.ixsatro.gameshow.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import net.erenxing.pullrefresh.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header views above its items that refreshes like the pull-to-refresh
 * lists: a pull down at its top, or openHeader(), asks the listener to refresh; a scroll that
 * stops at its end asks it for more; refreshComplete() and loadFinished() end the load.
 */
public class YRecyclerView extends RecyclerView {
    private static final int PULL_DISTANCE = 60;

    private final List<View> mHeaders = new ArrayList<View>();
    private Wrapper mWrapper;
    private OnRefreshListener mListener;
    private boolean mLoading;
    private float mDownY = -1;

    public YRecyclerView(Context context) {
        super(context);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && !canScrollVertically(1) && !mLoading && mListener != null) {
                    mLoading = true;
                    mListener.onPullUpToRefresh();
                }
            }
        });
    }

    public void addHeaderView(View header) {
        mHeaders.add(header);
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
        mListener.onPullDownToRefresh();
    }

    public void refreshComplete() {
        mLoading = false;
    }

    public void loadFinished() {
        mLoading = false;
    }

    /** Shows the items the adapter holds now. */
    public void refreshTotalItemCount() {
        if (mWrapper != null)
            mWrapper.notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && mDownY >= 0
                && e.getY() - mDownY > PULL_DISTANCE && !canScrollVertically(-1)) {
            mDownY = -1;
            openHeader();
        }
        return super.onTouchEvent(e);
    }

    /** The headers, then the adapter's items; headers have the view types -1, -2, ... */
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
            return position < mHeaders.size() ? -1 - position : mInner.getItemViewType(position - mHeaders.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= 0)
                return mInner.onCreateViewHolder(parent, viewType);
            View header = mHeaders.get(-1 - viewType);
            header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
