package com.ixsatro.gameshow.infiniteindicator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/** One page of the banner slider: its view, the object it shows (tag), its index and its click listener. */
public abstract class BaseSliderView {
    private final Context mContext;
    private Object mTag;
    private int mIndex;
    private OnSliderClickListener mOnSliderClickListener;

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract View getView();

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
    }

    /** A tap on the page's view tells the listener. */
    protected void bindEventAndShow(View v, ImageView targetImageView) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSliderClickListener != null)
                    mOnSliderClickListener.onSliderClick(BaseSliderView.this);
            }
        });
    }
}
