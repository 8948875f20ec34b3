package com.ixsatro.gameshow.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.seldaro.yxgl.engine.AppEngine;

/**
 * Base of the adapters shown under a list's fixed header: each tells the list its type. Its rows
 * ask for the logged-in user through checkUserLogin().
 */
public abstract class FixedHeaderListViewBaseAdapter extends BaseAdapter {
    protected final Context mContext;

    public FixedHeaderListViewBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract int getType();

    /** The logged-in user; null, after a toast that says so, when nobody is logged in. */
    protected CSProto.UserDetail checkUserLogin() {
        CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        if (user == null)
            ToastUtil.showToast(mContext.getApplicationContext(), R.string.user_no_login, Toast.LENGTH_SHORT);
        return user;
    }
}
