/*
 * Comment TextView that puts a title coloured rgb(48, 192, 167) before the content and scans the
 * buffer for @names, covering each with an AtClickSpan. onCallback looks the tapped nickname up
 * through the Request from setRequest, then either opens PlayerPageActivity1 or shows the server
 * message. It does not intercept clicks itself; instead it exposes isClickNick, which callers can
 * read to tell a nickname tap from a plain tap.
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
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.UserResult;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.ui.PlayerPageActivity1;

import java.util.ArrayList;

public class CommentTextView2 extends TextView implements AtClickSpan.Callback {
    /**
     * Reused buffer: setCommentText(text, false) appends after what is already there, while
     * setCommentText(text) and setInfoText start over.
     */
    private SpannableStringBuilder builder;
    private Request mRequest;
    private boolean isClick;

    public CommentTextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CommentTextView2(Context context) {
        super(context);
        init();
    }

    public CommentTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 必须要设置MovementMethod对象才有意义
        setMovementMethod(LinkMovementMethod.getInstance());
        builder = new SpannableStringBuilder();
    }

    public void setRequest(Request request){
        this.mRequest = request;
    }

    /**
     * The content is appended after the title, so the @ scan in setCommentText also covers the
     * title text.
     */
    public void setInfoText(CharSequence title,CharSequence content){
        if(TextUtils.isEmpty(title)){
            title = "";
        }
        builder.clear();
        builder.append(title);
        builder.setSpan(new ForegroundColorSpan(Color.rgb(48, 192, 167)), 0, title.length(),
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
            // A mention opens at an '@' followed by a name character (ASCII letter, digit,
            // underscore, or CJK U+4E00 to U+9FA5). It closes at the next other character, the
            // next '@', or the end of the text. For example, "@Ann hi" yields the span [0, 4).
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
     * True from a nickname tap until its lookup has answered.
     */
    public boolean isClickNick() { // 是否点击了昵称
        return isClick;
    }

    @Override
    public void onCallback(String s) {
        // The flag is raised before the lookup and cleared once the lookup has answered.
        // setRequest must have been called first.
        isClick = true;
        // 搜索这个名字对应的人员
        CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        int myUid = user == null ? 0 : user.getYsxUid();
        mRequest.loadUidByNick(s.substring(1),myUid, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                // Code 1 opens PlayerPageActivity1 with the found user's anchor id and uid; any
                // other code shows the result message as a toast.
                if(result.getResult_code() == 1){
                    User user = result.getResult_data();
                    int anchorId = user.getAnchor_id();
                    int uid = user.getUid();
                    PlayerPageActivity1.active(getContext(), anchorId, uid);
                    isClick = false;
                }else {
                    ToastUtil.showToast(getContext().getApplicationContext(), result.getMsg(getContext()), 0);
                    isClick = false;
                }
            }
        });
    }
}
