/*
 * TextView for comment lines. setInfoText puts a coloured title before the content, and
 * setCommentText scans the whole buffer for @names, covering each with an AtClickSpan that calls
 * back onCallback. onCallback looks the nickname up through the Request from setRequest, then
 * either opens PlayerPageActivity1 or shows the server message. The view's own click goes through
 * the listener installed in init, which drops taps while a lookup is in flight.
 */
package com.ixsatro.gameshow.view;

import CSProtocol.CSProto;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.UserResult;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.ui.PlayerPageActivity1;

import java.util.ArrayList;

public class CommentTextView extends TextView implements AtClickSpan.Callback{
    private View.OnClickListener mClickListener;
    /**
     * Reused buffer holding the title and the comment text; setCommentText(text, false) appends to
     * it, while setCommentText(text) starts over.
     */
    private SpannableStringBuilder builder;
    private boolean mInterceptEvent;
    private Request mRequest;
    public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CommentTextView(Context context) {
        super(context);
        init();
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 必须要设置MovementMethod对象才有意义
        setMovementMethod(LinkMovementMethod.getInstance());
        builder = new SpannableStringBuilder();
        // 设置TextView的点击事件
        super.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInterceptTouchEvent()) {
                    if (mClickListener != null) {
                        mClickListener.onClick(v);
                    }
                }
            }
        });
    }

    public void setRequest(Request request){
        this.mRequest = request;
    }



    private void setInterceptTouchEvent(boolean intercepted){
        mInterceptEvent = intercepted;
    }

    private boolean isInterceptTouchEvent(){
        return mInterceptEvent;
    }

    /**
     * Stores the listener instead of installing it, so every view click passes through the
     * interception check set up in init.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mClickListener = l;
    }

    /**
     * The colour span covers exactly the title's length. Because the content is appended after the
     * title, the @ scan below also covers the title.
     */
    public void setInfoText(CharSequence title,CharSequence content){
        if(TextUtils.isEmpty(title)){
            title = "";
        }
        builder.clear();
        builder.append(title);
        builder.setSpan(new ForegroundColorSpan(Color.rgb(255, 82, 21)), 0, title.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setCommentText(content, false);
    }

    //isClear 是否清空前面的所有内容
    public void setCommentText(CharSequence text, boolean isClear) {
        if (isClear) {
            builder.clear();
        }
        if (TextUtils.isEmpty(text)) {
            super.setText(builder);
        } else {
            // 存储评论中被@的人名的 起始位置 和 结束位置
            ArrayList<Integer> start = new ArrayList<Integer>();
            ArrayList<Integer> end = new ArrayList<Integer>();
            builder.append(text);
            int length = builder.length();
            // A mention starts at an '@' followed by a name character (ASCII letter, digit,
            // underscore, or CJK U+4E00 to U+9FA5). It ends at the next character that is not one,
            // at the next '@', or at the end of the text. While a mention is open, end is exactly
            // one shorter than start. Example: in "hi @Tom, ok" the mention opens at 3 and closes
            // at the comma, 7, so "@Tom" gets the span [3, 7).
            for (int i = 0; i < length; i++) {
                // 遍历评论内容 找到@人名称
                String s = String.valueOf(builder.charAt(i));
                if (s.equals("@")) {
                    // 说明有特殊情况，要把上一个@...的end给存上
                    if (end.size() == start.size() - 1) {
                        end.add(i);
                    }
                    if (i < (length - 1) && String.valueOf(builder.charAt(i + 1)).matches("^[\\w\u4e00-\u9fa5]+$")) {
                        // 说明满足条件是@名字 要先把@的起始位置记录下来
                        start.add(i);
                    }
                } else if (!s.matches("^[\\w\u4e00-\u9fa5]+$")) {
                    if (end.size() == start.size() - 1) {
                        end.add(i);
                    }
                }
            }
            // 控制最后一次@......这种情况下的数组长度
            if (end.size() == start.size() - 1) {
                end.add(length);
            }
            for (int i = 0; i < (start.size()); i++) {
                int s = start.get(i);
                int e = end.get(i);
                builder.setSpan(new AtClickSpan(builder.subSequence(s, e), this), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            super.setText(builder);
        }
    }

    public void setCommentText(CharSequence text) {
        setCommentText(text, true);
    }

    /**
     * Drops the first character of name, which is the '@' for spans built above; an empty
     * remainder skips the lookup. Requires setRequest first, and the uid sent is 0 when nobody is
     * logged in.
     */
    @Override
    public void onCallback(String name) {
        setInterceptTouchEvent(true);
        String nickname = name.substring(1);
        if(!TextUtils.isEmpty(nickname))
        {
            // 搜索这个名字对应的人员
            CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
            int myUid = user == null ? 0 : user.getYsxUid();
            mRequest.loadUidByNick(nickname,myUid,new ResultCallback<UserResult>() {
                @Override
                public void onCallback(UserResult userResult) {
                    // Result code 1 means a user was found, and its anchor id and uid open
                    // PlayerPageActivity1. On either branch the interception flag is lowered, so
                    // row clicks work again.
                    if(userResult.getResult_code() == 1){
                        User user = userResult.getResult_data();
                        int anchorId = user.getAnchor_id();
                        int playerId = user.getUid();
                        PlayerPageActivity1.active(getContext(), anchorId, playerId);
                    }else {
                        ToastUtil.showToast(getContext().getApplicationContext(), userResult.getMsg(getContext()), 0);
                    }
                    setInterceptTouchEvent(false);
                }
            });

        }
    }
}
