/*
 * Bottom-anchored action sheet with two alternative button groups: photo actions (album, camera,
 * delete) when constructed with isToPhoto true, otherwise report and share. The constructor
 * inflates the layout, hides the unused group and then sizes the window. Taps on action rows are
 * forwarded to the OnPhotoCallBack registered with setCallback, and only the cancel row closes the
 * dialog. The setHideBtn methods can trim single rows at any time after construction because every
 * view is looked up in the constructor.
 */
package com.ixsatro.gameshow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class AnchorBottomDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private LinearLayout mLlPlayerController;
    private TextView mTvReport;
    private TextView mTvShare;
    private TextView mTvCancel;
    private LinearLayout mLlPhotoController;
    private View mShareLine;
    private View mLine;

    /**
     * Receiver for the action rows, one method per row; a row tapped before setCallback is called,
     * or with a null callback, does nothing.
     */
    public interface OnPhotoCallBack {
        void getPhotoFromAlbum();

        void getPhotoFromCarema();

        void deletePhoto();

        void share();

        void reportAnchor();
    }

    private boolean isPhoto;

    private TextView mTvDeletePhoto;
    private TextView mTvAddPhotoFromAlbum;
    private TextView mTvAddPhotoFromCarema;

    private OnPhotoCallBack mCallBack;

    public void setCallback(OnPhotoCallBack callback) {
        mCallBack = callback;
    }


    /**
     * Window parameters are changed after initView, so the content is already set. With
     * Gravity.BOTTOM, y = 15 lifts the sheet 15 px above the bottom edge, and the width is 98% of
     * the display: for example, 1080 px gives (int) 1058.4 = 1058.
     */
    public AnchorBottomDialog(Context context, boolean isToPhoto) {
        super(context, R.style.MyDialogStyleBottom);
        this.mContext = context;
        this.isPhoto = isToPhoto;
        setCanceledOnTouchOutside(true);
        initView(isToPhoto);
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

    public void setHideBtnGift() {
    }

    /**
     * Hides the delete row together with its divider view, so no separator is left behind.
     */
    public void setHideBtnDelete() {
        mLine.setVisibility(View.GONE);
        mTvDeletePhoto.setVisibility(View.GONE);
    }

    public void setHideBtnShare() {
        mShareLine.setVisibility(View.GONE);
        mTvShare.setVisibility(View.GONE);
    }

    //初始化view
    private void initView(boolean isPhoto) {
        setContentView(R.layout.dialog_anchor_photo);
        mLlPlayerController = (LinearLayout) findViewById(R.id.ll_player_controller);
        mTvReport = (TextView) findViewById(R.id.tv_report);
        mTvShare = (TextView) findViewById(R.id.tv_share);
        mShareLine = findViewById(R.id.line_share);

        mLlPhotoController = (LinearLayout) findViewById(R.id.ll_photo_controller);
        mTvAddPhotoFromAlbum = (TextView) findViewById(R.id.tv_add_from_album);
        mTvAddPhotoFromCarema = (TextView) findViewById(R.id.tv_add_from_carema);
        mLine = findViewById(R.id.view_dialog_line);
        mTvDeletePhoto = (TextView) findViewById(R.id.tv_delete_photo);
        // Exactly one of the two groups stays visible: photo mode hides the player controls, and
        // any other mode hides the photo controls.
        if (isPhoto) {
            mLlPlayerController.setVisibility(View.GONE);
        } else {
            mLlPhotoController.setVisibility(View.GONE);
        }
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvReport.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        mTvAddPhotoFromAlbum.setOnClickListener(this);
        mTvAddPhotoFromCarema.setOnClickListener(this);
        mTvDeletePhoto.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }


    /**
     * Dispatches by view identity. Action rows leave the dialog open, so the callback decides
     * whether to dismiss it, while the cancel row dismisses without notifying the callback.
     */
    @Override
    public void onClick(View v) {
        if (v == mTvReport) {
            if (mCallBack != null) {
                mCallBack.reportAnchor();
            }
            //举报
        } else if (v == mTvShare) {
            if (mCallBack != null) {
                mCallBack.share();
            }
            //分享
        } else if (v == mTvAddPhotoFromAlbum) {
            if (mCallBack != null) {
                mCallBack.getPhotoFromAlbum();
            }
            //相册
        } else if (v == mTvAddPhotoFromCarema) {
            if (mCallBack != null) {
                mCallBack.getPhotoFromCarema();
            }
            //相机
        } else if (v == mTvDeletePhoto) {
            //删除
            if (mCallBack != null) {
                mCallBack.deletePhoto();
            }
        } else if (v == mTvCancel) {
            //取消
            dismiss();
        }
    }
}
