/*
 * Base for the app's fragments: it keeps the host context and a shared Request, turns a login
 * activity result into an onLoginRefresh callback, and owns a lazily created wait dialog. The
 * Request comes either from setRequest before onCreate or, failing that, from the host
 * BaseActivity inside onCreate. From onCreate on, subclasses can use mRequest whenever either
 * source supplied one. The wait dialog is shown and hidden through the two helpers and is hidden
 * again in onDestroy.
 */
package com.ixsatro.gameshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.ui.BaseActivity;
import com.ixsatro.gameshow.widget.YSXDialogFragment;
import com.ixsatro.gameshow.view.WaitDialog;

public class BaseFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = BaseFragment.class.getSimpleName();

    public Context mContext;
    protected Request mRequest;

    private static final int FRAGMENT_LOGIN_CODE = 0xf4;

    public void setRequest(Request mRequest) {
        this.mRequest = mRequest;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureRequest();
    }

    /**
     * Only fills mRequest when nothing was injected. The cast means the host must be a
     * BaseActivity, otherwise a ClassCastException is thrown. When detached, getActivity() is null
     * and mRequest stays null.
     */
    protected void ensureRequest() {
        if (mRequest == null) {
            BaseActivity mainActivity = (BaseActivity) getActivity();
            if (mainActivity != null) {
                mRequest = mainActivity.mRequest;
            }
        }
    }

    @Override
    public void onDestroy() {
        hideWaitDialog();
        super.onDestroy();
    }

    /**
     * The fragment must be attached, since getActivity() is dereferenced. A host layout without
     * the header title view is skipped silently.
     */
    public void setBarTitle(String title) {
        TextView tv = (TextView) getActivity().findViewById(R.id.tv_header_mid_title);
        if (tv != null) {
            tv.setText(title);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public boolean checkLogin() {
        return Controller.getInstance(getActivity().getApplicationContext()).isLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult code = " + requestCode);
        // Only the login request code is handled here. RESULT_OK maps to true, and any other
        // result, including a cancel, maps to false.
        if (requestCode == FRAGMENT_LOGIN_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                onLoginRefresh(true);
            } else {
                onLoginRefresh(false);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty hook for subclasses, called from onActivityResult with the login outcome.
     */
    public void onLoginRefresh(boolean isSuccess) {

    }

    public <T> void setData(T obj) {

    }

    private YSXDialogFragment dialog;

    private WaitDialog waitDialog;

    protected void showWaitDialog() {
        LogUtils.d(TAG, "showWaitDialog");
        if (waitDialog == null)
            waitDialog = new WaitDialog(getActivity());
        if (waitDialog != null && !waitDialog.isShowing())
            waitDialog.show();
    }

    /**
     * The dialog is nulled only after being dismissed while showing, so the next showWaitDialog
     * builds a fresh one on the current activity.
     */
    protected void hideWaitDialog() {
        LogUtils.d(TAG, "hideWaitDialog");
        if (waitDialog != null && waitDialog.isShowing()) {
            LogUtils.d(TAG, "hideWaitDialog if true");
            waitDialog.dismiss();
            waitDialog = null;
        }
    }
}
