/*
 * Gives every screen shared plumbing. onCreate fetches the Request helper and notifies the push
 * agent, onStart tags requests with this instance, onStop cancels them, and onResume and onPause
 * report to MobclickAgent analytics. Header helpers look up fixed view ids and do nothing when a
 * layout lacks them. A wait dialog is created on demand and dropped when hidden. Login state comes
 * from AppEngine's login manager, and results for LOGIN_CODE go to the overridable onLoginRefresh.
 */
package com.ixsatro.gameshow.ui;

import CSProtocol.CSProto;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.seldaro.yxgl.engine.AppEngine;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.view.WaitDialog;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Request code that onActivityResult recognizes; whether RESULT_OK came back is passed to
     * onLoginRefresh.
     */
    protected static final int LOGIN_CODE = 0xF5;
    public Request mRequest;
    public Context mContext;
    private WaitDialog waitDialog;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequest = Request.getInstance(getApplicationContext());
        // Holds the activity itself; the analytics calls and the login toast read it.
        mContext = this;
        PushAgent.getInstance(this).onAppStart();
    }

    public void setSinkTypeMenu() {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
    }


    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only that bit and keeps the window's other flags; setAttributes then
        // applies the changed params.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    protected Drawable getDrawable1(int drawable) {
        return getResources().getDrawable(drawable);
    }

    protected int defaultNetworkThreadPoolSize() {
        return 3;
    }


    protected boolean hasFileUploaded() {
        return false;
    }

    protected void onDestroy() {
        // Dismisses the dialog before the activity goes away, so it is not left on a destroyed
        // window.
        hideWaitDialog();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tags requests with the subclass name and this instance. onStop cancels this activity's
        // requests, so their callbacks do not run after it is hidden.
        mRequest.setRequestTag(getClass().getSimpleName() + "@" + hashCode());
    }

    @Override
    protected void onStop() {
        super.onStop();
        mRequest.cancel(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below, so the analytics session for this screen is opened and
        // closed.
        MobclickAgent.onResume(mContext);
        LogUtils.i("MobclickAgent_click", " BaseActivity onResume():" + mContext.getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
        LogUtils.i("MobclickAgent_click", " BaseActivity onPause():" + mContext.getClass().getName());
    }

    public void onTitleClick(View view) {
        AndroidUtils.hideKeyboard(view);
    }

    public void hideHeader() {
        // Like the other header helpers, this checks for null because not every layout includes
        // the header views.
        View view = findViewById(R.id.head_fame_layout);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void setBarTitle(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_header_mid_title);
        if (tvTitle != null)
            tvTitle.setText(title);
    }

    public void hideBarTitle() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_header_mid_title);
        if (tvTitle != null)
            tvTitle.setVisibility(View.GONE);
    }

    public View setLeftBackBtn() {
        TextView tv = (TextView) findViewById(R.id.tv_header_left);
        if (tv != null) {
            // Puts the back icon to the left of the header text; the returned view can be null.
            tv.setCompoundDrawablesWithIntrinsicBounds(getDrawable1(R.drawable.back_icon), null, null, null);
        }

        return tv;
    }

    public TextView getBarTitle() {
        return (TextView) findViewById(R.id.tv_header_mid_title);
    }

    public void setLeftTitleOnClick() {

        View headerLeft = findViewById(R.id.tv_header_left);
        if (headerLeft != null) {
            headerLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtils.hideKeyboard(v);
                    // The left header button hides the keyboard first, then closes the activity.
                    finish();
                }
            });
        }
    }

    public void setBackFrontActivity() {

        setLeftTitleOnClick();
    }

    /**
     * Empty by default; subclasses override it to handle clicks from views that use this activity
     * as their listener.
     */
    public void onClick(View view) {

    }
    public void showWaitDialog() {
        // No dialog is shown for a finishing activity. One instance is created lazily and shown
        // only if it is not already showing.
        if (!isFinishing()) {
            LogUtils.d(TAG, "showWaitDialog");
            if (waitDialog == null) {
                waitDialog = new WaitDialog(this);
            }
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
        }
    }

    public void hideWaitDialog() {
        LogUtils.d(TAG, "hideWaitDialog");
        if (this.waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            // Cleared after dismissing, so the next showWaitDialog builds a fresh dialog.
            waitDialog = null;
        }

    }
    public boolean checkLogin(){
        CSProto.UserDetail loginUser = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        // A user counts as logged in whenever the login manager returns non-null user info.
        if (loginUser == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtils.d(TAG, "onActivityResult code = " + requestCode);
        switch (requestCode) {
            case LOGIN_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    onLoginRefresh(true);
                } else {
                    onLoginRefresh(false);
                }
                break;
            default:
                break;
        }
        // Called after the switch, so FragmentActivity still processes every result.
        super.onActivityResult(requestCode, resultCode, intent);
    }
    public void onLoginRefresh(boolean isSuccess) {
    }
    /**
     * Does the same check as checkLogin, but also shows a not-logged-in toast, and returns the
     * user or null.
     */
    protected CSProto.UserDetail checkUserLogin() {
        CSProto.UserDetail loginUser = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        if (loginUser == null) {
            ToastUtil.showToast(getApplicationContext(), mContext.getText(R.string.user_no_login).toString(), 0);
        }
        return loginUser;
    }

}
