package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.Comment;
import com.ixsatro.gameshow.tools.AndroidUtils;

/**
 * The comment bar of a video's comments: the text and its send button, whose listener
 * setOnClickListener sets. It keeps the comment that a reply answers (cacheComment); commenting
 * on the video itself (type 1) forgets it.
 */
public class CommentLayout extends LinearLayout {
    private final EditText mEtComment;
    private final Button mBtnSend;
    private Comment mCacheComment;

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.comment_layout, this, true);
        mEtComment = (EditText) findViewById(R.id.et_comment);
        mBtnSend = (Button) findViewById(R.id.btn_comment_send);
    }

    /** The send button's listener. */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mBtnSend.setOnClickListener(l);
    }

    public Editable getText() {
        return mEtComment.getText();
    }

    public void setHint(String hint) {
        mEtComment.setHint(hint);
    }

    public void cacheComment(Comment comment) {
        mCacheComment = comment;
    }

    public Comment getCacheComment() {
        return mCacheComment;
    }

    public void setCommentBtnEnabled(boolean enabled) {
        mBtnSend.setEnabled(enabled);
    }

    /** Shows the bar: type 1 to comment on the video, 2 to reply to the cached comment. */
    public void showCommentLayout(int type) {
        setVisibility(VISIBLE);
        if (type == 1) {
            mCacheComment = null;
            mEtComment.setHint(R.string.comment_hint);
        }
    }

    public void hideCommentLayout() {
        hideKeyBoard();
        setVisibility(GONE);
    }

    /** Shows the bar with the keyboard open on its text. */
    public void showCommentDialog(int type) {
        showCommentLayout(type);
        mEtComment.requestFocus();
        AndroidUtils.showKeyboard(getContext(), mEtComment);
    }

    public void hideCommentDialog() {
        mEtComment.clearFocus();
        hideKeyBoard();
    }

    public void hideKeyBoard() {
        AndroidUtils.hideKeyboard(mEtComment);
    }

    /** After a comment is sent: the text empty and no reply pending. */
    public void clear() {
        mEtComment.setText("");
        mCacheComment = null;
        mEtComment.setHint(R.string.comment_hint);
    }

    /** Once the keyboard is hidden with nothing typed, the bar comments on the video again. */
    public void resetToPreviousState() {
        hideCommentDialog();
        if (mEtComment.length() == 0)
            showCommentLayout(1);
    }

    /** Opens the keyboard on the text, to comment on the video. */
    public void select() {
        showCommentDialog(1);
    }
}
