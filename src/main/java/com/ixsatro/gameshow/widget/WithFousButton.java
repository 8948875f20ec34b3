package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

/**
 * The follow button. Its state is the API's focus state: 1 follow each other, 2 followed by the
 * other only, 3 no follow, 4 following the other; 0 and 5 (one's own) hide the button. 1 and 4
 * read "已关注", 2 and 3 "关注". It may carry an icon left of the text and a menu arrow right of it.
 */
public class WithFousButton extends TextView {
    private int mState;

    public WithFousButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void changeState(int state) {
        mState = state;
        setVisibility(state == 0 || state == 5 ? GONE : VISIBLE);
        boolean followed = state == 1 || state == 4;
        setSelected(followed);
        setText(followed ? R.string.followed : R.string.follow);
    }

    /** The state a follow (from 2 or 3) or an unfollow (from 1 or 4) leads to; 5 for any other. */
    public int getNextState() {
        switch (mState) {
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 4;
            case 4:
                return 3;
        }
        return 5;
    }

    public void setImageResource(int resId) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resId), null, drawables[2], null);
    }

    /** Shows (View.VISIBLE) or hides the menu arrow. */
    public void setPullImageViewState(int visibility) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], null,
                visibility == VISIBLE ? getResources().getDrawable(R.drawable.pull_arrow) : null, null);
    }
}
