/*
 * Backs a list of followed streamers, with each row showing a circular head image, a name and one
 * of two live-status labels. Rows come from setDataList, which appends to or replaces the held
 * list, and clear empties it; both refresh the list. getView recycles rows through a ViewHolder
 * stored in the row's tag.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.gameshow.model.LiveInfo;

import java.util.ArrayList;
import java.util.List;

public class FollowZhuboListAdapter extends BaseAdapter {
    private BaseFragment mFragment;
    private LayoutInflater mInflater;
    private List<LiveInfo> mDataList = new ArrayList<LiveInfo>();

    private OnStatusClickListener mListener;

    public void setOnStatusClickListener(OnStatusClickListener listener) {
        mListener = listener;
    }

    public interface OnStatusClickListener {
        public void OnClick(int position, boolean isFollow);
    }

    public FollowZhuboListAdapter(BaseFragment context) {
        mFragment = context;
        mInflater = LayoutInflater.from(mFragment.getContext());
    }

    /**
     * A null list is ignored entirely, even when isNeedClear is true, so the old rows stay.
     */
    public void setDataList(List<LiveInfo> list, boolean isNeedClear) {
        if (null != list) {
            if(isNeedClear) {
                mDataList.clear();
            }
            mDataList.addAll(list);
            FollowZhuboListAdapter.this.notifyDataSetChanged();
        }
    }

    public  void clear() {
        mDataList.clear();
        this.notifyDataSetChanged();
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // The view is built and its holder tagged only when there is no view to recycle; a
        // recycled view is assumed to carry this adapter's ViewHolder.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.follow_zhubo_item, parent, false);
            viewHolder.ivHead = (ImageView)convertView.findViewById(R.id.hvAvatar);
            viewHolder.tvName = (TextView)convertView.findViewById(R.id.tvName);
            viewHolder.tvLevel = (TextView)convertView.findViewById(R.id.tvLevel);
            viewHolder.tvLive = (TextView)convertView.findViewById(R.id.sign);
            viewHolder.tvNoLive = (TextView)convertView.findViewById(R.id.sign_goto);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        LiveInfo user = mDataList.get(position);

        // A null entry makes getView return null instead of a row.
        if(null == user) {
            return null;
        }

        // A new circle option with radius 80 is built on every bind.
        ImageLoader.getInstance().displayImage(user.getHead_image_url(), viewHolder.ivHead,
                ImageLoaderUtils.getCircleOption(80));

        // When the nickname is empty, the row falls back to the username_tips string filled with the
        // user's uid.
        if (TextUtils.isEmpty(user.getNick())) {
            viewHolder.tvName.setText(String.format(mFragment.getContext().getResources().getString(R.string.username_tips), user.getUid()));
        } else {
            viewHolder.tvName.setText(user.getNick());
        }
        // Any is_live value other than 0 counts as live. INVISIBLE, unlike GONE, keeps the hidden
        // label's space, so both states share the same layout.
        if (user.getIs_live() == 0) {
            viewHolder.tvNoLive.setVisibility(View.VISIBLE);
            viewHolder.tvLive.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tvNoLive.setVisibility(View.INVISIBLE);
            viewHolder.tvLive.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    static class ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvLevel;
        TextView tvDesc;
        TextView tvNoLive;
        TextView tvLive;

        Button btnXunZhang;
    }
}
