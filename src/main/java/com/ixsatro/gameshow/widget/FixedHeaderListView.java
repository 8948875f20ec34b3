package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.FixedHeaderListViewBaseAdapter;

import net.erenxing.pullrefresh.RefreshableListView;

/**
 * A refreshable list under a fixed header (addHeaderView) whose rows come from one of several
 * FixedHeaderListViewBaseAdapters in turn. A tapped row carries its adapter's type and item under
 * R.id.fixed_tag_type and R.id.fixed_tag_data, so one listener serves every adapter. Opening the
 * header asks for a refresh once the header is open, after the current event; the empty list
 * shows why it is empty (and only that), and a full last page says there is no more.
 */
public class FixedHeaderListView extends RefreshableListView {
    private final TextView mNoMore;
    private FixedHeaderListViewBaseAdapter mAdapter;
    private boolean mHasMoreData = true;
    private final DataSetObserver mFooter = new DataSetObserver() {
        @Override
        public void onChanged() {
            mNoMore.setVisibility(mHasMoreData || isEmpty() ? GONE : VISIBLE);
        }
    };

    public FixedHeaderListView(Context context) {
        super(context);
        mNoMore = new TextView(context);
        mNoMore.setText(R.string.no_more_data);
        mNoMore.setVisibility(GONE);
        getRefreshableView().addFooterView(mNoMore, null, false);
    }

    /** The divider between the rows (and between the layout's parts); the layout sets one while it is made. */
    @Override
    public void setDividerDrawable(Drawable divider) {
        super.setDividerDrawable(divider);
        if (getRefreshableView() != null)
            getRefreshableView().setDivider(divider);
    }

    public void addHeaderView(View header) {
        getRefreshableView().addHeaderView(header, null, false);
    }

    /**
     * A copy of the last header (a tab bar) that stands over the list: shown while that header is
     * scrolled off the top, hidden while it shows.
     */
    public void addFixedHeaderView(final View fixed) {
        fixed.setVisibility(GONE);
        getRefreshableView().getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                ListView list = getRefreshableView();
                int last = list.getHeaderViewsCount() - 1;
                int first = list.getFirstVisiblePosition();
                boolean off = first > last || (first == last && list.getChildCount() > 0 && list.getChildAt(0).getTop() < 0);
                fixed.setVisibility(off ? VISIBLE : GONE);
            }
        });
    }

    public void setAdapter(FixedHeaderListViewBaseAdapter adapter) {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mFooter);
        mAdapter = adapter;
        super.setAdapter(adapter);
        if (adapter != null)
            adapter.registerDataSetObserver(mFooter);
        mFooter.onChanged();
    }

    public boolean isEmpty() {
        return mAdapter == null || mAdapter.getCount() == 0;
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - getRefreshableView().getHeaderViewsCount();
                view.setTag(R.id.fixed_tag_type, mAdapter.getType());
                view.setTag(R.id.fixed_tag_data, mAdapter.getItem(index));
                listener.onItemClick(parent, view, index, id);
            }
        });
    }

    @Override
    public void openHeader() {
        post(new Runnable() {
            @Override
            public void run() {
                FixedHeaderListView.super.openHeader();
            }
        });
    }

    /** Opens the header after the delay (ms); the flag is whether it shows while opening, as it always does here. */
    public void doPullRefreshing(boolean smooth, long delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                FixedHeaderListView.super.openHeader();
            }
        }, delay);
    }

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        mFooter.onChanged();
    }

    public void noData() {
        setNoData(getContext().getString(R.string.no_data));
    }

    public void networkErr() {
        setNoData(getContext().getString(R.string.not_active_network));
    }
}
