package com.ixsatro.gameshow.view;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * An "@nick" in a comment that can be tapped: the tap hands the text it covers, "@" included, to
 * the callback.
 */
public class AtClickSpan extends ClickableSpan {

    public interface Callback {
        void onCallback(String s);
    }

    private final CharSequence mText;
    private final Callback mCallback;

    public AtClickSpan(CharSequence text, Callback callback) {
        mText = text;
        mCallback = callback;
    }

    @Override
    public void onClick(View widget) {
        mCallback.onCallback(mText.toString());
    }
}
