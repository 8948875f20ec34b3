/*
 * Hides the soft keyboard on every touch event, then passes the event on to children as usual.
 */
package com.ixsatro.gameshow.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ZaldaTo.common.utils.AndroidUtils;

public class HideKeyboardLayout extends FrameLayout {

    public HideKeyboardLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        reset();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Subclasses can override this to change or skip the keyboard hiding.
     */
    protected void reset() {
        AndroidUtils.hideKeyboard(this);
    }
}
