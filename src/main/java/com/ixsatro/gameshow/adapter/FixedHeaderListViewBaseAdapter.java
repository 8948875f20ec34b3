package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base of the adapters shown under a list's fixed header: each tells the list its type.
 */
public abstract class FixedHeaderListViewBaseAdapter extends BaseAdapter {

    public FixedHeaderListViewBaseAdapter(Context context) {
    }

    public abstract int getType();
}
