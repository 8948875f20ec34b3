/*
 * Collects text and spans in one SpannableStringBuilder, and build() hands out that builder. The
 * click span reads mTextClick, mMsg and mPosition when the tap happens, not when the span is
 * added, so the setters may be called before or after addClickText and the latest values are the
 * ones reported.
 */
package com.ixsatro.gameshow.widget;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.ds.xmpp.extend.ds.DsExtendMsg;

/**
 * Builds one line of mixed text for a chat row or a hint: coloured texts, images, and names a tap
 * on which passes the row's message and position to the TextClickCallback.
 */
public class MixTextBuilder {

    public interface TextClickCallback {
        void showMunePop(DsExtendMsg msg, View parent, int position);
    }

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private TextClickCallback mTextClick;
    private int mPosition;
    private DsExtendMsg mMsg;

    public void setTextClick(TextClickCallback callback) {
        mTextClick = callback;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setDsExtendMsg(DsExtendMsg msg) {
        mMsg = msg;
    }

    /** Appends the text as it is; null appends nothing. */
    public void addText(String text) {
        if (text != null)
            mBuilder.append(text);
    }

    public void addText(String text, int color) {
        append(text, new ForegroundColorSpan(color));
    }

    public void addClickText(String text, final int color) {
        // The tap passes the tapped widget as the parent for the callback's menu.
        append(text, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mTextClick != null)
                    mTextClick.showMunePop(mMsg, widget, mPosition);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link colour and underline, so the name looks like coloured
                // text and not like a link.
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        });
    }

    /** Appends the image at its own size. */
    public void addImg(Drawable drawable) {
        addImg(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public void addImg(Drawable drawable, int width, int height) {
        // ImageSpan draws the drawable within its bounds, so these must be set before the span is
        // added.
        drawable.setBounds(0, 0, width, height);
        // A single space carries the image, and ALIGN_BOTTOM puts the image's bottom on the line's
        // bottom.
        append(" ", new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM));
    }

    public CharSequence build() {
        // This is the live builder, not a copy, so anything appended later also shows in text
        // already taken from it.
        return mBuilder;
    }

    private void append(String text, Object span) {
        if (text == null)
            return;
        // Example: the builder holds "ab" (length 2), and "cd" is appended, so the span covers 2
        // to 4. EXCLUSIVE_EXCLUSIVE keeps text appended later from taking on this span.
        int start = mBuilder.length();
        mBuilder.append(text);
        mBuilder.setSpan(span, start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
