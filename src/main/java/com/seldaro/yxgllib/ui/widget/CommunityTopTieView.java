/*
 * Shows a list of topics as a divider-less ListView, each row showing the title, post and like
 * counts, publish time and a separator line. Callers pass topics to setDataList; the inner adapter
 * copies them into the shared mDataList and refreshes the list. getView inflates a row, fills it
 * from mDataList by position and then applies the current skin. Tapping a row's container opens
 * the detail screen for that topic's id. The adapter reads the outer view's inflater, context and
 * list, so init must run before any data arrives, and every constructor calls it.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.adapter.SkinSupportAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunityTopTieView extends ListView{
    private LayoutInflater mInflater;

    private Context mContext;
    private TopTieAdapter mAdapter;
    private MessagePage mMessage;
    /**
     * Backing store for the adapter. Each setDataList call replaces its whole content; items are
     * never appended.
     */
    private List<CSProto.TopicItem> mDataList = new ArrayList<>();


    public CommunityTopTieView(Context context) {
        super(context);
        init();
    }

    public CommunityTopTieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommunityTopTieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Creates the adapter and attaches it, so setDataList can be called right after construction.
     * setDivider(null) removes the list's own dividers and leaves the per-row line views to draw
     * the separators.
     */
    private void init(){
        mInflater = LayoutInflater.from(getContext());
        mContext = getContext();
        mAdapter = new TopTieAdapter(mContext);
        setAdapter(mAdapter);
        setDivider(null);
    }

    /**
     * A null list is ignored and the current rows stay. An empty list clears them.
     */
    public void setDataList(List<CSProto.TopicItem> datas){
        if(datas != null){
            mAdapter.setDataList(datas);
        }
    }

    private class TopTieAdapter extends SkinSupportAdapter {

        public TopTieAdapter(Context context) {
            super(context);
        }

        /**
         * Copies the items into mDataList instead of keeping the caller's list, so later changes
         * to that list don't reach the rows until the next call.
         */
        public void setDataList(List<CSProto.TopicItem> datas){
            if(datas != null){
                mDataList.clear();
                mDataList.addAll(datas);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public CSProto.TopicItem getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A holder is reused only when the recycled row carries one as its tag. Otherwise a
            // new row is inflated against parent, for its layout params, without being attached,
            // because the ListView attaches the returned view itself.
            if(convertView != null && convertView.getTag() != null){
                holder = (ViewHolder)convertView.getTag();
            }else{
                holder= new ViewHolder();
                convertView = mInflater.inflate(R.layout.top_tie_item, parent, false);
                holder.title = (TextView)convertView.findViewById(R.id.title);
                holder.info = (TextView)convertView.findViewById(R.id.info);
                holder.time = (TextView)convertView.findViewById(R.id.time);
                holder.line = convertView.findViewById(R.id.line);
                holder.lastLine = convertView.findViewById(R.id.lastLine);
                holder.rlTopTie = (LinearLayout)convertView.findViewById(R.id.rlTopTie);
            }
            fillvalue(position,holder);
            // The skin is applied after filling, so every returned row gets the current skin.
            applySkin(convertView);
            return convertView;
        }

        private void fillvalue(int position, ViewHolder holder){
            // The item is captured as final so the click listener below opens the topic bound to
            // this row when it was filled.
            final CSProto.TopicItem item = mDataList.get(position);
            if(item !=null){
                holder.title.setText(String.valueOf(item.getTitle()));
                // Fills the info string resource with the post and like counts, then parses it as
                // HTML so markup in the resource renders as styled text.
                CharSequence str = Html.fromHtml(mContext.getResources().getString(R.string.top_tie_info,item.getPostNum(),item.getLikeNum()));
                holder.info.setText(str);
                holder.time.setText(CommonUtils.getFormatTime(mContext,item.getPublishTime()));
                // only the last item shows the closing line
                if(position == mDataList.size() - 1){
                    holder.line.setVisibility(View.GONE);
                    holder.lastLine.setVisibility(View.VISIBLE);
                }else{
                    holder.line.setVisibility(View.VISIBLE);
                    holder.lastLine.setVisibility(View.GONE);
                }
                // Each fill installs a new listener that replaces the old one, so a row always
                // opens the topic it currently shows.
                holder.rlTopTie.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentForwardUtils.gotoCommunityDetailActivity(mContext,item.getTid());
                    }
                });
            }

        }

        class ViewHolder{
            TextView title;
            TextView info;
            TextView time;
            View  line;
            View lastLine;
            LinearLayout rlTopTie;
        }
    }
}
