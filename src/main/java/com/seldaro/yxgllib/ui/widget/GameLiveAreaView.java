/*
 * Shows a two-column grid of live-stream cards meant to sit inside a scrolling parent. setDataList
 * records whether the entries belong to other games and hands the list to the adapter, which
 * replaces its rows and refreshes. Each card shows the thumbnail, streamer name, shortened
 * popularity and stream name. When mIsOtherGame is set, the category is added to the name through
 * an HTML-formatted string. Tapping a thumbnail logs an analytics event and opens the live video
 * screen for that stream.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.adapter.SkinSupportAdapter;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.ui.LiveVideoActivity;

import java.util.ArrayList;
import java.util.List;

public class GameLiveAreaView extends GridView {
    private static final int MOST_COL_NUM = 2;
    private LiveAdapter mAdapter;
    /**
     * Read on every card fill, so a new value applies to all rows the next time they are drawn.
     */
    private boolean mIsOtherGame = false;

    public GameLiveAreaView(Context context) {
        super(context);
        init();
    }

    public GameLiveAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setNumColumns(MOST_COL_NUM);
        setGravity(Gravity.CENTER);
        mAdapter = new LiveAdapter(getContext());
        setAdapter(mAdapter);
    }

    /**
     * The flag is stored before the data, so the refresh that addDataList triggers already draws
     * names with it. A null list keeps the old rows but still changes the flag for later redraws.
     */
    public void setDataList(ArrayList<LiveInfo> liveInfoList,boolean isOtherGame) {
        mIsOtherGame = isOtherGame;
        mAdapter.addDataList(liveInfoList);
    }

    // measure at full content height so the grid is not scrollable inside a parent scroll view
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
        // bits hold the mode. AT_MOST with that size lets the grid take as much height as its rows
        // need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE
                >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private class LiveAdapter extends SkinSupportAdapter{
        private List<LiveInfo> mDataList = new ArrayList<LiveInfo>();
        private LayoutInflater mInflater;
        private Context mContext;
        private LiveAdapter(Context context){
            super(context);
            // The inflater comes from the grid's own context. mContext, taken from the argument,
            // is used for string shortening and for starting the video screen.
            mInflater = LayoutInflater.from(GameLiveAreaView.this.getContext());
            mContext = context;
        }

        public void addDataList(List<LiveInfo> data){
            if(data != null){
                mDataList.clear();
                mDataList.addAll(data);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public LiveInfo getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView != null && convertView.getTag() != null){
                holder = (ViewHolder)convertView.getTag();
            }else{
                holder = new ViewHolder();
                // Inflated against parent for its layout params but not attached; the grid
                // attaches the returned view.
                convertView = mInflater.inflate(R.layout.live_item, parent, false);
                holder.priviewPic = (ImageView)convertView.findViewById(R.id.live_preview_pic);
                holder.sex = (ImageView)convertView.findViewById(R.id.sex);
                holder.name = (TextView)convertView.findViewById(R.id.live_username);
                holder.watchingNum = (TextView)convertView.findViewById(R.id.watchingNum);
                holder.liveName = (TextView)convertView.findViewById(R.id.liveName);
            }
            fillValue(holder,position);
            applySkin(convertView);
            return convertView;
        }

        private void fillValue(ViewHolder holder, int position){
            // info is captured as final so the click listener opens the stream this card was
            // filled with.
            final LiveInfo info = getItem(position);
            ImageLoader.getInstance().displayImage(info.getImage_url(),holder.priviewPic, ImageLoaderUtils.sNormalOption);
            holder.name.setText(info.getNick());
            holder.watchingNum.setText(StringUtils.getShortString(mContext,info.getPopularity()));
            holder.priviewPic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An analytics event is recorded through MobclickAgent before the live video
                    // screen opens.
                    MobclickAgent.onEvent(GameLiveAreaView.this.getContext(), "242", "ZBXQ");
                    LiveVideoActivity.active(mContext, info);
                }
            });
            // For other games, the category and stream names are put into an HTML string resource.
            // String.valueOf turns a null name into the text null instead of failing.
            if(mIsOtherGame){
                CharSequence liveName = Html.fromHtml(GameLiveAreaView.this.getContext().getResources().getString(R.string.live_game_name,String.valueOf(info.getCat_name()),String.valueOf(info.getName())));
                holder.liveName.setText(liveName);
            }else{
                holder.liveName.setText(info.getName());
            }
        }

         class ViewHolder{
            ImageView priviewPic;
            ImageView sex;
            TextView name;
            TextView watchingNum;
            TextView liveName;
        }
    }

}
