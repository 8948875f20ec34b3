/*
 * A LinearLayout whose two constructors both call an init method with an empty body, so it lays
 * out children exactly like a plain LinearLayout.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class InputEmojiView extends LinearLayout{
    
    private LayoutInflater mInfalter;

    public InputEmojiView(Context context) {
        super(context);
        init();
    }
    
    public InputEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {

    }

   
}
