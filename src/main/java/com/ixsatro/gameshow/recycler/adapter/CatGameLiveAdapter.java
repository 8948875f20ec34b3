/*
 * Feeds a RecyclerView a flat list of two kinds of row: category titles, and live rows that show
 * two streams side by side. Callers build the list with addTitle and addLive, or replace it with
 * setData or removeData. None of these methods calls a notify method, so callers must notify the
 * adapter themselves. onCreateViewHolder builds either an inflated title view or a horizontal
 * two-cell LinearLayout, chosen by the row's type tag. onBindViewHolder fills that view and wires
 * its clicks.
 */
package com.ixsatro.gameshow.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.tools.Util;
import com.ixsatro.gameshow.ui.LiveVideoActivity;
import com.ixsatro.gameshow.view.LiveVideoView;

import java.util.ArrayList;

public class CatGameLiveAdapter extends RecyclerView.Adapter<CatGameLiveAdapter.ViewHolder>{
    private Context mContext;
    /**
     * Each entry is one row. The whole list may be swapped out by setData or removeData.
     */
    private ArrayList<Data> mDataList;
    private LinearLayout.LayoutParams mLpLeft;
    private LinearLayout.LayoutParams mLpTitle;
    private LinearLayout.LayoutParams mLpRight;
    private int screenWidth;
    private int videoWidth;
    private int videoHeight;
    public CatGameLiveAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<Data>();
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Half the screen width minus 5 dp and another 10 px. For example, with a width of 1080 px
        // and dip2px(context, 5) returning 15, this gives 540 - 25 = 515.
        videoWidth = screenWidth/2 - (AndroidUtils.dip2px(context, 5)+10);
        // The division runs before the multiply, so 515 gives 515/16 = 32 and then 32*9 = 288,
        // while 515*9/16 would give 289.
        videoHeight = videoWidth/16*9;
        // Zero width with weight 1 in both cells splits the row equally. These params objects are
        // built once and passed to every live row, so all left cells share one instance and all
        // right cells another.
        mLpLeft = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0, AndroidUtils.dip2px(mContext, 5), 0);
        mLpTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLpRight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0, AndroidUtils.dip2px(mContext, 10), 0);

    }
    @Override
    public int getItemCount() {
        // Returns 0 after setData(null) instead of throwing.
        return mDataList == null ? 0 : mDataList.size();
    }

    public Data getItem(int position) {
        return mDataList.get(position);
    }
    /**
     * Ids equal positions, so they are not tied to a row's content and shift when rows are
     * inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list change the rows once
     * the adapter is notified.
     */
    public void setData(ArrayList<Data> data){
        this.mDataList=data;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 11 for a title row or 10 for a live row. onCreateViewHolder treats any value
        // other than 11 as a live row.
        return getItem(position).type;
    }
    /**
     * Installs a fresh empty list and leaves the old list object intact for anyone who still holds
     * it.
     */
    public void removeData() {
        int position = getItemCount();
        mDataList = new ArrayList<Data>();
    }
    /**
     * Appends at the end, so rows appear in the order of the calls. The cid is later compared
     * against "0" and against the cases in liveTypeById.
     */
    public void addTitle(String title,String cid){
        Data data = new Data();
        data.type = Data.TITLE;
        data.title = title;
        data.cid = cid;
        mDataList.add(data);
    }
    /**
     * One row holds two streams, and cat is passed to both cells' setType at bind time.
     */
    public void addLive(LiveInfo lv1,LiveInfo lv2,int cat){
        Data data = new Data();
        data.type = Data.LIVE;
        data.live1 = lv1;
        data.live2 = lv2;
        data.cat = cat;
        mDataList.add(data);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder viewHolder;
        if (viewType == Data.TITLE){
            // Inflating with a null parent drops the layout's root params, so mLpTitle is applied
            // on the next line.
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_title, null);
            view.setLayoutParams(mLpTitle);
            viewHolder = new ViewHolder(view);
        }else{
            LinearLayout ll = new LinearLayout(mContext);
            ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            LiveVideoView videoViewLeft = new LiveVideoView(mContext);
            // Both cells start with type 1, and every bind overwrites it with the row's cat.
            videoViewLeft.setType(1);

            LiveVideoView videoViewRight = new LiveVideoView(mContext);
            videoViewRight.setType(1);

            ll.addView(videoViewLeft, mLpLeft);


            ll.addView(videoViewRight, mLpRight);
            viewHolder = new ViewHolder(ll,videoViewLeft,videoViewRight);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final Data data = getItem(position);
        if (getItemViewType(position) == Data.TITLE){
            viewHolder.mTitle.setText(data.title);
            // A new listener is created on every bind and captures this row's data, so a recycled
            // view never keeps the previous row's cid.
            viewHolder.mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cid "0" reports a fixed event; any other cid goes to liveTypeById, which
                    // reports only the cids it lists.
                    if ("0".equals(data.cid)){
                        Util.mobclickAgent(mContext,"click_living_other");
                    }else{
                        liveTypeById(data.cid);
                    }
                }
            });
        }else{
            viewHolder.video1.setType(data.cat);
            viewHolder.video1.bindValue(data.live1);
            viewHolder.video2.setType(data.cat);
            viewHolder.video2.bindValue(data.live2);
            // Each cell opens LiveVideoActivity with its own LiveInfo, captured at each bind in
            // the same way as the title listener.
            viewHolder.video1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveVideoActivity.active(mContext,data.live1);
                }
            });
            viewHolder.video2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveVideoActivity.active(mContext,data.live2);
                }
            });

        }
    }


    /**
     * Which fields are set depends on the constructor used; the rest stay null. Binding therefore
     * relies on the view type matching the way the holder was built.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        int itemType;

        TextView mTitle;
        LiveVideoView video1;
        LiveVideoView video2;
        public ViewHolder(View itemView) {  //标题
            super(itemView);
            this.itemType = Data.TITLE;
            mTitle = (TextView)itemView.findViewById(R.id.tv_video_title_text);
        }

        public ViewHolder(View itemView,LiveVideoView video1,LiveVideoView video2) {  //直播
            super(itemView);
            this.itemType = Data.LIVE;
            this.video1 = video1;
            this.video2 = video2;
        }
    }

    private static class Data{
        final static int TITLE = 11;
        final static int LIVE = 10;
        int type;
        /**
         * Only addLive sets this, so title rows keep 0.
         */
        int cat = 0;
        String cid;
        String title;
        LiveInfo live1;
        LiveInfo live2;
    }

    /*自定义友盟事件：按分类cid上报点击*/
    private void liveTypeById(String cid){
        // A switch on a String matches with equals; a cid not among these cases reports no event.
        switch (cid){
            case "64"://cid
                //每日跑酷
                Util.mobclickAgent(mContext,"click_living_runningEveryDay");
                break;
            case "5437"://cid
                //自由之战
                Util.mobclickAgent(mContext,"click_living_warOfFreedom");
                break;
            case "7944"://cid
                Util.mobclickAgent(mContext,"click_living_cf");
                break;
            case "128"://cid
                //我的世界
                Util.mobclickAgent(mContext,"click_living_minecraft");
                break;
            case "7223"://cid
                //王者荣耀
                Util.mobclickAgent(mContext,"click_living_gloryOfKing");
                break;
            case "7240"://cid
                //球球大作战
                Util.mobclickAgent(mContext,"click_living_battleOfBalls");
                break;
        }
    }
}
