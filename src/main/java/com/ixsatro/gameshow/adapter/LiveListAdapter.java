/*
 * Fills LiveVideoView cells with live broadcasts, binding one LiveInfo per cell and alternating
 * side padding by position. addData appends broadcasts and changeData replaces the whole list.
 * Clicking a cell opens LiveVideoActivity for that broadcast. When camera-live mode is set with
 * setCameraLive, a click instead asks the LoginCallBack to log in if no user is signed in. The
 * type set with setType is pushed to every cell on each bind.
 */
package com.ixsatro.gameshow.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldaro.yxgl.engine.AppEngine;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.tools.AndroidUtils;
import com.ixsatro.gameshow.ui.LiveVideoActivity;
import com.ixsatro.gameshow.view.LiveVideoView;

import java.util.ArrayList;

public class LiveListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<LiveInfo> mlist;
    private int type = 0;
    private int padding;
    public static interface LoginCallBack{
        void toLogin(LiveInfo item);
    }
    private LoginCallBack mLoginCallBack;
    private boolean mIsShow;
    private boolean mCameraLive;

    public void setCallBack(LoginCallBack callBack){
        this.mLoginCallBack = callBack;
    }

    private Request mRequest;

    private int count;
    public LiveListAdapter(Context context,Request request) {
        this(context,request,true);
    }
    public void isShowHeaderView(boolean isShow){//是否显示主播头部内容
        mIsShow = isShow;
    }
    public LiveListAdapter(Context context,Request request,boolean showFousBtn) {
        mContext = context;

        // Base spacing of 5 dp converted to pixels; getView doubles it on one side of each cell.
        padding = (int) AndroidUtils.dip2px(mContext, 5.0F);
        mRequest = request;
    }

    /**
     * The first non-empty list becomes the backing list itself, and later ones are appended to it;
     * empty or null input returns without a refresh.
     */
    public void addData(ArrayList list) {
        if (list == null || list.size() == 0)
            return;
        if (mlist == null) {
            mlist = list;
        } else {
            mlist.addAll(list);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {

        // Falls back to count while no list has been supplied.
        return mlist == null ? count : mlist.size();
    }

    @Override
    public LiveInfo getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void changeData(ArrayList<LiveInfo> mlist) {
        this.mlist = mlist;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new LiveVideoView(mContext);
        }
        // Even positions get double left padding and odd ones double right: with padding of 10 px,
        // even cells get 20/10/10/10 and odd cells 10/10/20/10 (left, top, right, bottom).
        if (position%2==0) {
            convertView.setPadding(padding*2, padding, padding, padding);
        } else {
            convertView.setPadding(padding, padding, padding*2, padding);
        }
        ((LiveVideoView) convertView).setType(type);
        final LiveInfo liveInfo = getItem(position);

        LiveVideoView mLiveVideoLayout=(LiveVideoView) convertView;
        mLiveVideoLayout.bindValue(liveInfo);
        // A new listener is set on each bind, so a recycled cell acts on the broadcast it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCameraLive){
                    CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
                    // A missing user or a uid of 0 counts as not logged in.
                    if(user==null||user.getYsxUid()==0){
                        if(mLoginCallBack!=null){
                            mLoginCallBack.toLogin(liveInfo);
                        }
                    }
                }else {
                    LiveVideoActivity.active(mContext, liveInfo);
                }


            }
        });

        return convertView;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCameraLive(boolean is){
        mCameraLive = is;
    }
}
