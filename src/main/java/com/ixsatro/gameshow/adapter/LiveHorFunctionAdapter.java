/*
 * Backs a list of room member rows, each showing a user name and, for members whose affiliation is
 * temp or outcast, an orange action button. setData swaps in a new list and addData refills the
 * current one. changeData, cancelAdmin and removeItemData edit rows in place and then refresh.
 * getView reuses row views through a ViewHolder. It sends each button click to the
 * FunctionItemCallBack given at construction, with that row's user name and position. setFrom
 * turns the shortening of long names on or off.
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

public class LiveHorFunctionAdapter extends BaseAdapter {


    /**
     * When true, getView shortens names longer than eight characters.
     */
    private boolean isFromAnchor = false;

    private List<LiveAuthroity> items;
    private Context mContext;
    private FunctionItemCallBack mCallBack;

    static class ViewHolder {
        TextView mTvUserName;

        Button mBtnOrange;

    }

    public LiveHorFunctionAdapter(Context context, FunctionItemCallBack callBack) {
        super();
        mContext = context;
        mCallBack = callBack;
        items = new ArrayList<LiveAuthroity>();

    }

    public void setFrom(boolean fromAnchor) {
        this.isFromAnchor = fromAnchor;
    }

    /**
     * Takes the given list itself as the backing list; a null list makes getCount return 0.
     */
    public void setData(List<LiveAuthroity> liveGiftRanks) {
        items = liveGiftRanks;
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the contents of the current list only when the argument has at least one entry; an
     * empty or null argument leaves the rows unchanged, and no refresh is requested here.
     */
    public void addData(List<LiveAuthroity> LiveAuthroityList) {
        if (LiveAuthroityList != null && LiveAuthroityList.size() > 0) {
            items.clear();
            items.addAll(LiveAuthroityList);
        }
    }

    /**
     * Every row whose name equals the argument is promoted to admin, so rows with duplicate names
     * are all changed.
     */
    public void changeData(String username) {
        for (LiveAuthroity item : items) {
            if (item.getUsername().equals(username)) {
                item.setAffiliation(ADMIN);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * A position at or past the list size is logged and ignored.
     */
    public void removeItemData(int position) {
        if (items == null || items.size() <= position) {
            LogUtils.w("position is up to items.size");
        } else {
            items.remove(position);
            this.notifyDataSetChanged();
        }

    }

    /**
     * Demotes the row to none, which hides its orange button on the next bind.
     */
    public void cancelAdmin(int position) {
        if (items == null || items.size() <= position) {
            LogUtils.w("position is up to items.size");
        } else {
            items.get(position).setAffiliation(NONE);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public LiveAuthroity getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }
    private static final String OWNER = "owner";// 主
    private static final String ADMIN = "admin";// 管理
    private static final String SA = "sa";// 超级管理(代表用户)
    private static final String TEMP = "temp";//临时管理
    private static final String NONE = "none";
    private static final String OUTCAST = "outcast";//拉黑

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View listviewItem = convertView;

        if (listviewItem == null) {
            listviewItem = LayoutInflater.from(mContext).inflate(R.layout.item_live_hor_authority, parent, false);
            holder = new ViewHolder();
            holder.mTvUserName = (TextView) listviewItem.findViewById(R.id.tv_user_name);

            holder.mBtnOrange = (Button) listviewItem.findViewById(R.id.btn_orange);

            listviewItem.setTag(holder);
        } else {
            holder = (ViewHolder) listviewItem.getTag();
        }

        final LiveAuthroity item = getItem(position);

        String str = item.getUsername();
        // Keeps four characters at each end, so "abcdefghij" (10 characters) becomes
        // "abcd...ghij"; a name of exactly eight characters is shown whole.
        if (isFromAnchor && !TextUtils.isEmpty(str) && str.length() > 8) {
            str = str.substring(0, 4) + "..." + str.substring(str.length() - 4);
        }
        holder.mTvUserName.setText(str);
        String affiliation = item.getAffiliation();
        if (TEMP.equals(affiliation) || OUTCAST.equals(affiliation)) {
            holder.mBtnOrange.setVisibility(View.VISIBLE);
            holder.mBtnOrange.setOnClickListener(new onOrangeClickListener(item, position));
        } else {
            holder.mBtnOrange.setVisibility(View.GONE);
            // A recycled row view may still carry a listener from an earlier temp or outcast row,
            // so it is cleared here.
            holder.mBtnOrange.setOnClickListener(null);
        }
        listviewItem.setBackgroundResource(R.color.transparent);
        return listviewItem;
    }

    public interface FunctionItemCallBack {
        void onItemRestpose(String username, int paosition);
    }

    /**
     * Holds the item and position from the bind that created it, so a click reports that row's
     * name and position.
     */
    private class onOrangeClickListener implements View.OnClickListener {

        private LiveAuthroity mItem;
        private int mPosition;

        public onOrangeClickListener(LiveAuthroity item, int position) {
            this.mItem = item;
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mCallBack != null) {
                mCallBack.onItemRestpose(mItem.getUsername(), mPosition);
            }
        }
    }
}
