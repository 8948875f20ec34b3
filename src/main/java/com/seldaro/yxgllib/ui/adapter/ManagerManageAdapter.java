/*
 * Lists steward records, one row each. A row shows the member's avatar, name, sex icon and level
 * picture, plus an HTML-formatted summary of their gag, delete and elite counts. The mIsManager
 * flag given at construction decides whether rows offer a cancel control; when it is shown, a tap
 * passes the record's id to the OnCancleClickListener. Data arrives through setDataList or is
 * wiped by clear, and getView binds each row through fillValues.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ManagerManageAdapter extends BaseAdapter {
    private BaseFragment mFragment;
    private List<CSProto.StewardItem> mDataList = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnCancleClickListener mListener;
    /**
     * Fixed at construction: true hides the cancel control on every row, false shows it on every
     * row.
     */
    private boolean mIsManager;

    public interface OnCancleClickListener {
        void onCancleClick(int stewardId);
    }

    /**
     * The fragment must be attached, since its context is read at once for the inflater.
     */
    public ManagerManageAdapter(BaseFragment fragment, boolean isManager) {
        mFragment = fragment;
        mInflater = LayoutInflater.from(fragment.getContext());
        mIsManager = isManager;
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends, clearing first when isNeedClear is true; a null list would throw from addAll.
     */
    public void setDataList(List<CSProto.StewardItem> list, boolean isNeedClear) {
        if (isNeedClear) {
            mDataList.clear();
        }
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnCancleClick(OnCancleClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CSProto.StewardItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CSProto.StewardItem item = getItem(position);
        final ViewHolder holder;
        // A recycled view without a holder tag is treated like no view, and a fresh row is
        // inflated.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.manager_manage_list_item, parent, false);
            holder.headView = (HeadView) convertView.findViewById(R.id.headView);
            holder.author = (TextView) convertView.findViewById(R.id.name);
            holder.sex = (ImageView) convertView.findViewById(R.id.sex);
            holder.level = (ImageView) convertView.findViewById(R.id.level);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.cancle = (TextView) convertView.findViewById(R.id.cancle);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        fillValues(holder, item);
        return convertView;
    }

    private void fillValues(ViewHolder holder, final CSProto.StewardItem item) {
        holder.headView.setHeadAndFlag(
                ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(item.getUserInfo()), mFragment.getContext());
        holder.author.setText(String.valueOf(item.getUserInfo().getUserName()));
        // An empty user name falls back to the username_tips format filled with the user id.
        if (TextUtils.isEmpty(item.getUserInfo().getUserName())) {
            holder.author.setText(String.format(
                    mFragment.getContext().getResources().getString(R.string.username_tips), item.getUserInfo().getUserId()));
        } else {
            holder.author.setText(item.getUserInfo().getUserName());
        }
        // Male and female set their icons; any other sex value hides the icon, so a recycled row
        // never keeps the previous user's icon.
        if(item.getUserInfo().getSex() == CSProto.eSex.E_Sex_M){
            holder.sex.setVisibility(View.VISIBLE);
            holder.sex.setImageResource(R.drawable.icon_sex_man);
        }else if(item.getUserInfo().getSex() == CSProto.eSex.E_Sex_F){
            holder.sex.setVisibility(View.VISIBLE);
            holder.sex.setImageResource(R.drawable.icon_sex_woman);
        }else{
            holder.sex.setVisibility(View.GONE);
        }

        // CommonUtils picks the level picture from the user's head level and sets it on the view.
        CommonUtils.setUsersLevelPic(mFragment.getContext(), item.getUserInfo().getHeadLevel(),holder.level);
        // The manager_manage_num resource is formatted with the gag, delete and elite counts in
        // that order, then parsed as HTML, so markup in the resource is rendered.
        CharSequence info = Html.fromHtml(mFragment.getContext().getResources().getString(R.string.manager_manage_num,
                item.getGagNum(),item.getDeleteNum(),item.getEliteNum()));

        holder.time.setText(info);
        // The cancel handler is rebound on each bind, so it always targets the record currently
        // shown in this row.
        if(mIsManager){
            holder.cancle.setVisibility(View.GONE);
        }else{
            holder.cancle.setVisibility(View.VISIBLE);
            holder.cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs a listener registered through setOnCancleClick; the id sent is the
                    // steward record's own id, not the user id.
                    mListener.onCancleClick(item.getId());
                }
            });
        }
    }

    /**
     * Caches a row's child views so rebinding skips repeated findViewById lookups.
     */
    static class ViewHolder {
        HeadView headView;
        TextView author;
        ImageView level;
        TextView time;
        TextView cancle;
        ImageView sex;
    }
}
