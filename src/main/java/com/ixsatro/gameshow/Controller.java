/*
 * Process-wide holder for session state. A lazily created single instance keeps the first context
 * it was given, the current activity, unread-message and new-follower counters, and the
 * version-dialog and upgrade flags. Login state and the anchor id are read live from AppEngine's
 * login info manager. One display switch is read from preferences.
 */
package com.ixsatro.gameshow;

import CSProtocol.CSProto;

import android.app.Activity;
import android.content.Context;

import com.ZaldaTo.common.utils.PreferencesUtils;
import com.seldaro.yxgl.engine.AppEngine;
import com.ixsatro.gameshow.model.User;

public class Controller {
    private static final String IS_SHOW_DOWNLOAD_BTN = "isShowDownloadBtn";
    static final String TAG = Controller.class.getSimpleName();


    private static Controller sInstance;

    private int anchorId;

    final Context mContext;

    private Activity mActivity;

    private int mNewFocusUserCount;
    private int mUnReadMsgCount;
    
    private boolean isShowVersionDialog = true;

    private boolean isUpgrade = false;

    private Controller(Context _context) {
        mContext = _context;
    }


    /**
     * The context of the first call is kept; contexts passed on later calls are ignored.
     */
    public static Controller getInstance(Context _context) {
        if (sInstance == null) {
            sInstance = new Controller(_context);
        }
        return sInstance;
    }


    /**
     * The value comes from the call to checkIsLivingUser, which refreshes anchorId from the
     * logged-in user before either branch returns it.
     */
    public int getAnchorId() {
        if (!checkIsLivingUser()) {
            return anchorId;
        } else {
            return anchorId;
        }
    }


    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setShowVersionDialog(boolean showVersionDialog) {
        isShowVersionDialog = showVersionDialog;
    }
    
    public boolean isShowVersionDialog(){
        return isShowVersionDialog;
    }

    public boolean isShowDownloadBtn() {
        // True only when the stored int preference equals exactly 1.
        return PreferencesUtils.getInt(mContext, "module_switch_3") == 1;
    }

    public int getUnReadMsgCount() {
        return this.mUnReadMsgCount;
    }

    public int getNewFocusUserCount() {
        return this.mNewFocusUserCount;
    }

    public void setNewFocusUserCount(int newFocusUserCount) {
        this.mNewFocusUserCount = newFocusUserCount;
    }

    public void setUnReadMsgCount(int unReadMsgCount) {
        this.mUnReadMsgCount = unReadMsgCount;
    }


    public boolean hasNewMsg() {
        return mUnReadMsgCount > 0;
    }

    public boolean hasNewFoucusUser() {
        return mNewFocusUserCount > 0;
    }

    public Activity getActivity() {
        // Prefers the activity set through setActivity, then the constructor context if it is an
        // Activity, and otherwise returns null.
        return mActivity != null ? mActivity : (mContext instanceof Activity ? ((Activity) mContext) : null);
    }

    /**
     * This has a side effect: it stores the user's uid in anchorId. With no logged-in user the
     * previous anchorId is kept, so a value of 1001 stored earlier still yields true.
     */
    public Boolean checkIsLivingUser() {
        CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        if (user != null) {
            anchorId = user.getYsxUid();
        }
        if (anchorId > 0) {
            return true;
        }
        return false;
    }

    /**
     * Logged in means the login info manager currently returns user info; nothing is cached here.
     */
    public boolean isLogin() {
        return AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null;
    }

    public User getUser() {
        return User.last(User.class);
    }

    private void getCallback() {
    }

    public boolean isUpgrade() {
        return isUpgrade;
    }

    public void setUpgrade(boolean isUpgrade) {
        this.isUpgrade = isUpgrade;
    }
}
