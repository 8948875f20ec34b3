package com.ixsatro.gameshow.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A navigation bar that the video page keeps a field of but never makes or shows: nothing more of
 * it is used.
 */
public class SyncNavigationBar extends LinearLayout {

    public SyncNavigationBar(Context context) {
        super(context);
    }
}
