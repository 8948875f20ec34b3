/*
 * Adapts the platform's checked-change callback so that the listener receives this instance typed
 * as MyRadioGroup, not the plain RadioGroup argument.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A radio group whose listener is told the group as a MyRadioGroup.
 */
public class MyRadioGroup extends RadioGroup {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The group holds one listener, so this call replaces any listener set before, including one
     * set through the inherited platform overload.
     */
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A null listener is accepted here but fails when the check changes.
                listener.onCheckedChanged(MyRadioGroup.this, checkedId);
            }
        });
    }
}
