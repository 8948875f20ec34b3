package net.erenxing.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Replacement of net.erenxing.pullrefresh's RefreshableListView (not served), written from the
 * live room's calls: a list under a "refreshing" header, with a no-data text shown while the list
 * is empty (see RefreshableLayout). Once setup() has wired the gestures, a pull down at the top
 * refreshes and a scroll that stops at the last row asks the listener for more.
 */
public class RefreshableListView extends RefreshableLayout<ListView> {

    public RefreshableListView(Context context) {
        this(context, null);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
    }

    /** Wires the gestures: a pull down at the top refreshes, the last row loads more. */
    public void setup() {
        mView.setOnScrollListener(new AbsListView.OnScrollListener() {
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
        listenForPull();
    }
}
