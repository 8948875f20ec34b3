/*
 * Bottom action sheet with a follow/unfollow (or reply) row, a report row, a delete-video row and
 * a cancel row. After construction the caller picks the visible rows with setFocusState or
 * setReplyCommentParams, and optionally setIswithFous. These setters also store the follow state,
 * report id and type that onClick later reads. Follow, reply and delete taps are forwarded to the
 * listener from setOnClickListener, with unfollow first confirmed in a YSXDialogFragment dialog,
 * while report opens ReportActivity. The login check reads the current user from AppEngine's login
 * info manager.
 */
package com.ixsatro.gameshow.view;

import CSProtocol.CSProto;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.ixsatro.gameshow.Controller;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.ui.ReportActivity;
import com.ixsatro.gameshow.widget.YSXDialogFragment;

public class BottomDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Follow-state codes as handled by changeState and onClick: 3 shows the follow text, 4 and 1
     * show the unfollow text and need confirmation, and 0 and 5 hide the row. Code 2 leaves the
     * text as laid out but is still forwarded directly on tap, and other codes change nothing.
     */
    private static final int NOT_WITH_FOUS_STATUS = 3;
    private static final int HAVE_WITH_FOUS_STATUS = 4;
    private static final int EACH_OTHER_WITH_FOUS_STATUS = 1;
    private static final int OWN_WITH_FOUS_STATUS = 5;
    private static final int HIDE_WITH_FOUS_STATUS = 0;
    private Context mContext;
    private TextView withFousTv;
    private TextView reportTv;
    private TextView cancelTv;
    private TextView deleteVideoTv;
    private View lineView;
    private View lineView2;
    private View.OnClickListener mClickListener;
    private View.OnClickListener mCancelListener;
    private int reportId;
    private int type;
    private int mCurrentState;
    private boolean isReply;
    private int userId;

    private Controller mController;

    /**
     * Window attributes are applied after initView, so the content view exists. With bottom
     * gravity, y = 15 is an upward offset from the bottom edge, and the width is 98% of the
     * display.
     */
    public BottomDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        this.mContext = context;
        mController = Controller.getInstance(mContext.getApplicationContext());
        setCanceledOnTouchOutside(true);
        initView();
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;
        p.alpha = 0.8f; // 透明度
        p.y = 15;
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        p.width = (int) (d.getWidth() * 0.98); // 宽度设置为屏幕的0.98
        dialogWindow.setAttributes(p);
    }

    private void initView() {
        setContentView(R.layout.dialog_btn);
        lineView = findViewById(R.id.view_dialog_line);
        lineView2 = findViewById(R.id.view_dialog_line2);
        withFousTv = (TextView) findViewById(R.id.tv_with_fous);
        reportTv = (TextView) findViewById(R.id.tv_report);
        deleteVideoTv = (TextView) findViewById(R.id.tv_delete_video);
        cancelTv = (TextView) findViewById(R.id.tv_cancel);
        reportTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        withFousTv.setOnClickListener(this);
        deleteVideoTv.setOnClickListener(this);
        CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        if (user != null) {
            userId = user.getYsxUid();
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mClickListener = onClickListener;
    }

    public void setCancelListener(View.OnClickListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }

    /**
     * The userId parameter shadows the field of the same name. When isShow is set and userId
     * equals ower, only the delete row is left beside cancel. The later branches decide the follow
     * row: it is hidden when userId equals ower or state is negative, hidden when the logged-in
     * uid equals userId, and otherwise labelled by changeState. Example: userId 7, ower 9, state 3
     * and logged-in uid 5 hide the delete row and show the follow text.
     */
    public void setFocusState(int userId, int ower, int state, int report_id, int type, boolean isPlaymate,
                              boolean isShow) { // 是否是视频进入更多
        this.reportId = report_id;
        this.type = type;
        mCurrentState = state;
        if (isShow && userId == ower) { // 如果是视频列表进入的，且视频是自己的
            deleteVideoTv.setVisibility(View.VISIBLE);
            withFousTv.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            reportTv.setVisibility(View.GONE);
            lineView2.setVisibility(View.GONE);
        }
        if (userId == ower) {
            withFousTv.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            if (state < 0) {
                withFousTv.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);

            } else {
                deleteVideoTv.setVisibility(View.GONE);
                CSProto.UserDetail loginUser = AppEngine.getInstance()
                        .getLoginInfoManager().getUserInfos();
                if (loginUser != null && loginUser.getYsxUid() == userId) {
                    withFousTv.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                } else {
                    changeState(state);
                }
            }
        }
    }

    /**
     * Only hides the follow row and its divider when true; passing false does not bring them back.
     */
    public void setIswithFous(boolean isWithFous) {
        if (isWithFous) {
            withFousTv.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }


    /**
     * Turns the first row into a reply action, which onClick forwards to the click listener
     * without a login check or state test. When ower equals userId, the report row and the divider
     * lineView are hidden.
     */
    public void setReplyCommentParams(boolean isReply, int ower, int userId, int report_id, int type) {
        if (ower == userId) { // 如果是自己的回复提示
            reportTv.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        this.isReply = isReply;
        this.reportId = report_id;
        this.type = type;
        withFousTv.setText(getContext().getResources().getString(
                R.string.reply_commit));
    }

    public void changeState(int status) {
        switch (status) {
            case NOT_WITH_FOUS_STATUS:
                withFousTv.setText(getContext().getResources().getString(
                        R.string.with_fous_status));
                break;
            case HAVE_WITH_FOUS_STATUS:
            case EACH_OTHER_WITH_FOUS_STATUS:
                withFousTv.setText(getContext().getResources().getString(
                        R.string.cancel_with_fous_status));
                break;
            case HIDE_WITH_FOUS_STATUS:
            case OWN_WITH_FOUS_STATUS:
                withFousTv.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == withFousTv) {
            if (isReply) {
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                }
            } else {
                // Without a login, checkUserLogin shows a toast, the sheet is cancelled and the
                // listener is not called.
                CSProto.UserDetail loginUser = checkUserLogin();
                if (loginUser == null) {
                    cancel();
                    return;
                }
                // States 1 and 4 ask for confirmation first, with this sheet's click listener as
                // the confirm action; the sheet itself is cancelled right after the confirmation
                // dialog is shown.
                if (mCurrentState == EACH_OTHER_WITH_FOUS_STATUS
                        || mCurrentState == HAVE_WITH_FOUS_STATUS) {
                        YSXDialogFragment create = new YSXDialogFragment.Builder(
                                getContext()).setCancelable(true).setTitle("提示")
                                .setContent("确定要取消关注么？")
                                .setConfirmListener(mClickListener)
                                .create();
                        Dialog mConfirmDialog = create.createDialog(getContext(),
                                v, false);
                        mConfirmDialog.show();
                } else if (mCurrentState <= HAVE_WITH_FOUS_STATUS
                        && mCurrentState >= EACH_OTHER_WITH_FOUS_STATUS) {
                    if (mClickListener != null) {
                        mClickListener.onClick(v);
                    }
                } else {
                    // 其他状态不关闭对话框
                    return;
                }
            }
            cancel();
        } else if (v == reportTv) { // 举报
            // reportId and type come from whichever of setFocusState or setReplyCommentParams ran
            // last; both are 0 if neither ran.
            ReportActivity.active(mContext, reportId, type);
            cancel();
        } else if (v == cancelTv) {
            // The sheet is cancelled before the cancel listener runs.
            cancel();
            if (mCancelListener != null) {
                mCancelListener.onClick(v);
            }
        } else if (v == deleteVideoTv) {
            if (mClickListener != null) {
                mClickListener.onClick(v);
            }
        }
    }

    /**
     * Returns null when no user is logged in, after showing the not-logged-in toast.
     */
    protected CSProto.UserDetail checkUserLogin() {
        CSProto.UserDetail loginUser = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        if (loginUser == null) {
            ToastUtil
                    .showToast(mContext.getApplicationContext(), mContext.getText(R.string.user_no_login).toString(), 0);
        }
        return loginUser;
    }

}
