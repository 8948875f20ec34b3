/*
 * Lists forum managers as avatar-and-name items inside the layout's contentLayout. When the list
 * is null or empty it shows a single no-manager placeholder instead. setData clears the container
 * first, so it can be called again with a new list.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgl.lib.skin.SkinEngine;
import com.seldaro.yxgllib.R;

import java.util.List;

public class SpecialAreaManagerIndicator extends LinearLayout {
    private LinearLayout mContentLayout;
    private LayoutInflater mInflater;
    private CSProto.FamilyStruct mFamilyStruct;

    public SpecialAreaManagerIndicator(Context context) {
        super(context);
        init();
    }

    public SpecialAreaManagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        // The layout is inflated into this view itself, so contentLayout must exist in it before
        // setData is used.
        mInflater.inflate(R.layout.special_area_manager_layout, this);
        mContentLayout = (LinearLayout)findViewById(R.id.contentLayout);
    }

    public void setData(List<CSProto.StForumUser> managerList) {
        // Clearing first stops repeated calls from stacking old entries on top of new ones.
        mContentLayout.removeAllViews();
        if (managerList == null || managerList.size() == 0){
            View view = mInflater.inflate(R.layout.no_active_ranking_list_item, null);
            TextView noManager = (TextView)view.findViewById(R.id.no_active);
            noManager.setText(R.string.no_manager);
            mContentLayout.addView(view);
            return;
        }
        for (int i = 0;i < managerList.size();i++){
            CSProto.StForumUser userInfo = managerList.get(i);
            View view = mInflater.inflate(R.layout.special_area_manager_item,null);
            HeadView headView = (HeadView)view.findViewById(R.id.hvavtor);
            TextView name = (TextView)view.findViewById(R.id.userName);
            // The avatar is filled from the detail object that
            // ExhangeUserInfoAndUserDetail.getUserDetail returns for this protocol user.
            headView.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(userInfo),getContext());
            // When the user name is empty, the username_tips format is shown with the user id
            // filled in.
            if (TextUtils.isEmpty(userInfo.getUserName()))
                name.setText(String.format(getContext().getResources().getString(R.string.username_tips), userInfo.getUserId()));
            else
                name.setText(userInfo.getUserName());
            // The skin is applied to each freshly inflated item, keyed by this class's simple
            // name.
            SkinEngine.getInstance().applySkin(view, this.getClass().getSimpleName());
            // Inserting at index i keeps the items in list order.
            mContentLayout.addView(view,i);
        }
    }
}
