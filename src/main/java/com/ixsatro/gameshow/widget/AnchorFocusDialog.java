package com.ixsatro.gameshow.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

/**
 * Asks to confirm a follow change (the title is the question): confirm tells the callback, which
 * dismisses the dialog; cancel only closes it.
 */
public class AnchorFocusDialog extends Dialog implements View.OnClickListener {

    public interface AnchorFocusCallBack {
        void onConfirmClick();
    }

    private AnchorFocusCallBack mCallBack;

    public AnchorFocusDialog(Context context, String title) {
        super(context);
        setContentView(R.layout.dialog_anchor_focus);
        ((TextView) findViewById(R.id.tv_focus_title)).setText(title);
        findViewById(R.id.tv_focus_confirm).setOnClickListener(this);
        findViewById(R.id.tv_focus_cancel).setOnClickListener(this);
    }

    public void setCallBack(AnchorFocusCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_focus_confirm && mCallBack != null)
            mCallBack.onConfirmClick();
        else
            dismiss();
    }
}
