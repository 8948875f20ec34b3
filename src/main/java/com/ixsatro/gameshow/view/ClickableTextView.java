/*
 * TextView whose setText(String) renders HTML and turns every link in it into a span that calls
 * the single listener set with setOnLinkClickListener. The LinkMovementMethod installed by each
 * constructor is what delivers taps to those spans.
 */
package com.ixsatro.gameshow.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ClickableTextView extends TextView {
    private View.OnClickListener mClickListener;

    public ClickableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ClickableTextView(Context context) {
        super(context);
        init();
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        //必须要设置MovementMethod对象才有意义
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnLinkClickListener(OnClickListener l) {
        this.mClickListener = l;
    }

    /**
     * This overload only catches arguments whose static type is String; CharSequence calls still
     * reach TextView.setText unchanged. When links are present, clearSpans drops all parsed
     * formatting, and each link range gets a MyClickableSpan, so the listener receives the widget
     * rather than the URL. Example: "see <a href='x'>here</a>" shows plain "see here" with "here"
     * clickable.
     */
    public void setText(String msg) {
        Spanned text = Html.fromHtml(msg);
        //设置遍历这段文本的起始位置和结束位置
        int end = text.length();

        URLSpan[] urls = text.getSpans(0, end, URLSpan.class);

        if (urls == null || urls.length == 0) {
            super.setText(text);
            return;
        }

        //设置这段文本中的链接可点击
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.clearSpans(); // should clear old spans

        for (URLSpan url : urls) {
            MyClickableSpan myURLSpan = new MyClickableSpan();
            style.setSpan(myURLSpan, text.getSpanStart(url),
                    text.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        super.setText(style);

    }

    private class MyClickableSpan  extends ClickableSpan {
        public  void onClick(View widget){
            if(mClickListener != null)
                mClickListener.onClick(widget);
        }
    }



}
