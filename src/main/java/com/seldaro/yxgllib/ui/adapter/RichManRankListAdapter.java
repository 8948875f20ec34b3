/*
 * Lists ranking entries on top of SkinSupportAdapter, each row showing a rank number, an avatar, a
 * nickname and a yb value. setData appends to or replaces the held list and redraws, and clearData
 * empties it. getView binds each row from the entry at its position through a ViewHolder kept as
 * the view's tag.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.gameshow.model.Ranking;

import java.util.ArrayList;
import java.util.List;

public class RichManRankListAdapter extends SkinSupportAdapter {

    /**
     * The adapter owns this list. setData copies entries into it, so the caller's list is not
     * kept.
     */
    private List<Ranking> mData;
    private Context mContext;
    /**
     * Holds only the holder of the most recently bound row; getView reassigns it on every call.
     */
    private ViewHolder mViewHolder;

    public RichManRankListAdapter(Context context) {
        super(context);
        mContext = context;
        mData = new ArrayList<Ranking>();
    }

    /**
     * list must not be null, since addAll throws on null. With isNeedClear false, the new entries
     * are appended after the current rows.
     */
    public void setData(List<Ranking> list,boolean isNeedClear){
        if(isNeedClear){
            mData.clear();
        }
        mData.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Ranking getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rich_man_rank_list_item,parent,false);
            mViewHolder = new ViewHolder();

            mViewHolder.mTextViewNum = (TextView) convertView.findViewById(R.id.rich_man_item_text_view_num);
            mViewHolder.mImageViewUserIcon =(ImageView) convertView.findViewById(R.id.rich_man_item_image_view_user_icon);
            mViewHolder.mTextViewNickName = (TextView) convertView.findViewById(R.id.rich_man_item_text_view_nickname);
            mViewHolder.mTextViewYBCount = (TextView) convertView.findViewById(R.id.rich_man_item_text_view_yb_count);

            convertView.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Rank labels start at 4, so row 0 shows "4" and row 9 shows "13".
        mViewHolder.mTextViewNum.setText(String.valueOf(position + 4));
        mViewHolder.mTextViewNickName.setText(mData.get(position).getNick());
        mViewHolder.mTextViewYBCount.setText(mData.get(position).getYb());
        // The avatar is loaded through ImageLoader with the circle ranking option. A new image
        // request is made on every bind, so a recycled row shows the avatar of its current entry.
        ImageLoader.getInstance().displayImage(mData.get(position).getHead_image_url(), mViewHolder.mImageViewUserIcon,
                ImageLoaderUtils.sCircleOptionRank);
        return convertView;
    }

    static class ViewHolder{
        TextView mTextViewNum;//数字
        ImageView mImageViewUserIcon;//用户头像
        TextView mTextViewNickName;//用户昵称
        TextView mTextViewYBCount;//习币总数
    }
    public void clearData(){
        mData.clear();
        notifyDataSetChanged();
    }
}
