/*
 * Lists room members with at most one management button per row, chosen by each entry's
 * affiliation string. Muted members get an unmute button, non-members a "make admin" button,
 * admins a "remove admin" button, and everyone else no button. Button taps are passed to
 * FunctionItemCallBack. changeData, cancelAdmin and removeItemData change the local list and
 * redraw it. setFrom switches name shortening and name color.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.LiveAuthroity;

import java.util.ArrayList;
import java.util.List;

public class LiveFunctionAdapter extends BaseAdapter {

    private Context mContext;

    private List<LiveAuthroity> items;

    private FunctionItemCallBack mCallBack;

    private boolean isFromAnchor = false;// 为true时截断名字并使用另一种颜色

    /**
     * temp and outcast are both treated as muted and render the same way.
     */
    private static final String TEMP = "temp"; // 禁言
    private static final String OUTCAST = "outcast"; // 禁言
    private static final String NONE = "none"; // 非群组成员
    private static final String ADMIN = "admin"; // 管理员
    private static final String OWNER = "owner"; // 主播
    private static final String SA = "sa"; // 超级管理员

    /**
     * onItemRestpose handles both unmuting and removing an admin, and receives the row position
     * that was current when the row was bound.
     */
    public interface FunctionItemCallBack {
        void onItemRestpose(String username, int posiotn);// 取消房管或解除禁言的回调
        void onItemBeAdamin(String username);// 设置成为房管的回调
    }

    public LiveFunctionAdapter(Context ctx, FunctionItemCallBack callBack) {
        mContext = ctx;
        mCallBack = callBack;
        items = new ArrayList<LiveAuthroity>();
    }

    public void setFrom(boolean isFromAnchor) {
        this.isFromAnchor = isFromAnchor;
    }

    // 替换全部数据
    public void setData(List<LiveAuthroity> datas) {
        // The given list becomes the backing list without being copied, so the caller's later
        // changes to it show up here.
        items = datas;
        notifyDataSetChanged();
    }

    /**
     * Rows are appended without calling notifyDataSetChanged, so the list does not redraw until
     * something else triggers it.
     */
    public void addData(List<LiveAuthroity> datas) {
        if (datas != null && datas.size() > 0) {
            items.addAll(datas);
        }
    }

    /***
     * 将该用户设为房管
     *
     * @param username
     */
    public void changeData(String username) {
        // Every entry whose username matches is promoted, not only the first one.
        for (LiveAuthroity authority : items) {
            if (authority.getUsername().equals(username)) {
                authority.setAffiliation(ADMIN);
            }
        }
        notifyDataSetChanged();
    }

    /***
     * 移除 item位置所在的条目
     *
     * @param position
     *            位置
     */
    public void removeItemData(int position) {
        // A position at or past the end is logged and ignored.
        if (this.items == null || this.items.size() <= position) {
            LogUtils.w("position is up to items.size");
        } else {
            this.items.remove(position);
            notifyDataSetChanged();
        }
    }

    /***
     * 取消 房管
     */
    public void cancelAdmin(int position) {
        if (this.items == null || this.items.size() <= position) {
            LogUtils.w("position is up to items.size");
        } else {
            // Setting the affiliation to "none" makes the row show the "设为房管" button on the next
            // draw.
            this.items.get(position).setAffiliation(NONE);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public LiveAuthroity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = null;
        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_live_house_authority, parent, false);
            holder = new ViewHolder();
            holder.mTvUserName = (TextView) v.findViewById(R.id.tv_user_name);
            holder.mBtnOrange = (Button) v.findViewById(R.id.btn_orange);
            holder.mBtnGreen = (Button) v.findViewById(R.id.btn_green);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        LiveAuthroity item = getItem(position);
        String userName = item.getUsername();
        if (isFromAnchor) {
            // Long names keep their first and last four characters; for example, "abcdefghij"
            // becomes "abcd...ghij".
            if (!TextUtils.isEmpty(userName) && userName.length() > 8) {
                userName = userName.substring(0, 4) + "..." + userName.substring(userName.length() - 4);
            }
        }
        holder.mTvUserName.setText(userName);
        if (isFromAnchor) {
            holder.mTvUserName.setTextColor(mContext.getResources().getColor(R.color.color_00b7ee));
        } else {
            holder.mTvUserName.setTextColor(mContext.getResources().getColor(R.color.color_ff5f5f));
        }
        String affiliation = item.getAffiliation();
        // Muted rows reuse the green button but attach the orange listener, so unmuting goes to
        // onItemRestpose.
        if (TEMP.equals(affiliation) || OUTCAST.equals(affiliation)) {// 群成员是禁言状态
            holder.mBtnGreen.setVisibility(View.VISIBLE);
            holder.mBtnOrange.setVisibility(View.GONE);
            holder.mBtnGreen.setText("取消禁言");
            // Listeners are set again on every bind, so a recycled row never keeps the previous
            // item's listener.
            holder.mBtnGreen.setOnClickListener(new onOrangeClickListener(item, position));
        } else if (NONE.equals(affiliation)) {// 群组以外的是显示的 设为管理员
            holder.mBtnOrange.setVisibility(View.GONE);
            holder.mBtnGreen.setVisibility(View.VISIBLE);
            holder.mBtnGreen.setText("设为房管");
            holder.mBtnGreen.setOnClickListener(new onGreenClickListener(item));
        } else if (ADMIN.equals(affiliation)) {// 房管是可以取消的
            holder.mBtnGreen.setVisibility(View.GONE);
            holder.mBtnOrange.setVisibility(View.VISIBLE);
            holder.mBtnOrange.setText("取消房管");
            holder.mBtnOrange.setOnClickListener(new onOrangeClickListener(item, position));
        } else {
            holder.mBtnGreen.setVisibility(View.GONE);
            holder.mBtnOrange.setVisibility(View.GONE);
        }
        v.setBackgroundResource(R.color.transparent);
        return v;
    }

    static class ViewHolder {
        TextView mTvUserName;
        Button mBtnOrange;
        Button mBtnGreen;
    }

    /**
     * Holds the item and position captured when the row was bound.
     */
    private class onOrangeClickListener implements View.OnClickListener {
        private LiveAuthroity mItem;
        private int mPosition;// 点击位置

        public onOrangeClickListener(LiveAuthroity item, int position) {
            mItem = item;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mCallBack != null) {
                mCallBack.onItemRestpose(mItem.getUsername(), mPosition);
            }
        }
    }

    private class onGreenClickListener implements View.OnClickListener {
        private LiveAuthroity mItem;

        public onGreenClickListener(LiveAuthroity item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            if (mCallBack != null) {
                mCallBack.onItemBeAdamin(mItem.getUsername());
            }
        }
    }

}
