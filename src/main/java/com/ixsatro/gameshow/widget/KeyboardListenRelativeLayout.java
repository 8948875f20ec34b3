package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The screen's root, which tells its listener when the soft keyboard opens or closes: the window
 * resizes it, so it is shorter than its full height while the keyboard shows.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }

    private IOnKeyboardStateChangedListener mListener;
    private int mFullHeight;

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        mListener = listener;
    }

    /** Less than three quarters of the full height counts as a shown keyboard. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw != w)
            mFullHeight = 0;
        mFullHeight = Math.max(mFullHeight, h);
        if (oldh != 0 && oldw == w && mListener != null)
            mListener.onKeyboardStateChanged(h < mFullHeight * 3 / 4 ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
    }
}
