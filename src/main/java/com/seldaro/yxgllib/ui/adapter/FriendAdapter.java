/*
 * Backs a list of users built from protocol user records, one row per entry, showing avatar, name,
 * level, an optional group badge and a follow-status icon. Callers fill the list through
 * setDataList and later patch single entries through changeFansStatus or changeMyFolloewedStatus,
 * each of which refreshes the view. getView binds each row and wires the status icon to the
 * registered OnStatusClickListener. That listener receives the user id and whether the row
 * currently counts as followed, and decides what to do next. Every mutation ends with
 * notifyDataSetChanged, so list changes are expected on the UI thread.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends BaseAdapter {
    /**
     * Rows in display order; an entry is replaced by a rebuilt copy rather than edited, because
     * the protocol records are built through builders.
     */
    private List<CSProto.UserMiniInfo> mDataList = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnStatusClickListener mListener;
    /**
     * Supplies the Context for inflating, string resources and the avatar view; the constructor
     * reads its context at once, so the fragment must be attached when the adapter is created.
     */
    private BaseFragment mFragment;

    public FriendAdapter(BaseFragment context) {
        mFragment = context;
        mInflater = LayoutInflater.from(context.getContext());

    }

    public void setOnStatusClickListener(OnStatusClickListener listener) {
        mListener = listener;
    }

    /**
     * Gets the tapped row's uid and a followed flag derived from that row's relation.
     */
    public interface OnStatusClickListener {
        void OnClick(int userId, boolean isHasAttention);
    }

    /**
     * Appends the given records, dropping the old ones first when isNeedClear is true; passing
     * false supports paging, e.g. 20 rows plus a page of 20 gives 40. A null list would throw from
     * addAll.
     */
    public void setDataList(List<CSProto.UserMiniInfo> list, boolean isNeedClear) {
        if (isNeedClear) {
            mDataList.clear();
        }
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CSProto.UserMiniInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are not used here, so every row reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = null;
        final ViewHolder holder;
        // Inflates a row and caches its child views in a ViewHolder tag only when no recycled view
        // is given; a recycled row reuses the holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.fragment_myfriend_list_item, parent, false);
            holder.ivHead = (HeadView) contentView.findViewById(R.id.hvAvatar);
            holder.tvName = (TextView) contentView.findViewById(R.id.tvName);
            holder.tvLevel = (TextView) contentView.findViewById(R.id.tvLevel);
            holder.btnXunZhang = (Button) contentView.findViewById(R.id.btnXunZhang);
            holder.tvDesc = (TextView) contentView.findViewById(R.id.tvDesc);
            holder.ivStatus = (ImageView) contentView.findViewById(R.id.ivStatus);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            contentView = convertView;
        }
        final CSProto.UserMiniInfo user = mDataList.get(position);
        if (user == null) {
            return null;
        } else {
            holder.ivHead.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(user), mFragment.getContext());
            // Without a nickname the name falls back to the username_tips format filled with the
            // uid.
            if (TextUtils.isEmpty(user.getNickname())) {
                holder.tvName.setText(String.format(mFragment.getContext().getResources().getString(R.string.username_tips),
                        user.getUid()));
            } else {
                holder.tvName.setText(user.getNickname());
            }
            setContent(user, holder.tvDesc);
            // The status icon is hidden on the signed-in user's own row, found by comparing the
            // uid with the user id in the stored settings.
            if (user.getUid() == AppEngine.getInstance().getSettings().getUserId()) {
                holder.ivStatus.setVisibility(View.GONE);
            } else {
                holder.ivStatus.setVisibility(View.VISIBLE);
                // NONE and UNIDIR_FANS show the add-follow icon; MUTUAL_FANS and UNIDIR_FOLLOW
                // show the followed icon. A relation outside these four keeps the image already
                // set on the view.
                switch (user.getRelation()) {
                    case USER_RELATION_NONE:
                        holder.ivStatus.setImageResource(R.drawable.icon_add_attention);
                        break;
                    case USER_RELATION_UNIDIR_FANS:
                        holder.ivStatus.setImageResource(R.drawable.icon_add_attention);
                        break;
                    case USER_RELATION_MUTUAL_FANS:
                        holder.ivStatus.setImageResource(R.drawable.icon_attentioned);
                        break;
                    case USER_RELATION_UNIDIR_FOLLOW:
                        holder.ivStatus.setImageResource(R.drawable.icon_attentioned);
                        break;
                }
            }
            // The row's record is stored on the icon so the click handler can check that a record
            // is bound before notifying.
            holder.ivStatus.setTag(user);
            holder.ivStatus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CSProto.UserMiniInfo userTemp = (CSProto.UserMiniInfo) v.getTag();
                    if (mListener == null || userTemp == null) {
                        return;
                    }
                    int userId = user.getUid();
                    boolean isHasAttention = false;

                    // Maps the relation to the flag the listener gets, matching the icon chosen
                    // above: true for MUTUAL_FANS and UNIDIR_FOLLOW, false for NONE and
                    // UNIDIR_FANS.
                    switch (user.getRelation()) {
                        case USER_RELATION_NONE:
                            isHasAttention = false;
                            break;
                        case USER_RELATION_UNIDIR_FANS:
                            isHasAttention = false;
                            break;
                        case USER_RELATION_MUTUAL_FANS:
                            isHasAttention = true;
                            break;
                        case USER_RELATION_UNIDIR_FOLLOW:
                            isHasAttention = true;
                            break;
                    }
                    mListener.OnClick(userId, isHasAttention);
                }
            });
            holder.tvLevel.setText("Lv " + user.getLevel());
            // getHeadGroupFlag returns -1 when the user's groups give no badge; any other value is
            // used as the badge background drawable.
            int res = CommonUtils.getHeadGroupFlag(mFragment.getContext(), user.getGroupsList());
            if (res != -1) {
                holder.btnXunZhang.setVisibility(View.VISIBLE);
                holder.btnXunZhang.setBackgroundResource(res);
            } else {
                holder.btnXunZhang.setVisibility(View.GONE);
            }
        }
        return contentView;
    }

    private void setContent(CSProto.UserMiniInfo user, TextView tvContent) {
        // Description text is hidden on every row.
        tvContent.setVisibility(View.GONE);
        user.getGroupsList();
    }

    /**
     * Finds the first record with the uid and swaps in a rebuilt copy whose relation is
     * UNIDIR_FOLLOW when isFollow is true and UNIDIR_FANS otherwise. Removing and then inserting
     * at i keeps the row in place: a match at index 3 ends up back at index 3. An unknown uid
     * changes nothing but still triggers a refresh.
     */
    public void changeFansStatus(int userId, boolean isFollow) {
        for (int i = 0; i < mDataList.size(); i++) {
            CSProto.UserMiniInfo info = mDataList.get(i);
            if (info.getUid() == userId) {
                CSProto.UserMiniInfo.Builder b = CSProto.UserMiniInfo.newBuilder(info);
                if (isFollow) {
                    b.setRelation(CSProto.eUserRelation.USER_RELATION_UNIDIR_FOLLOW);
                } else {
                    b.setRelation(CSProto.eUserRelation.USER_RELATION_UNIDIR_FANS);
                }
                mDataList.remove(info);
                mDataList.add(i, b.build());
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first record whose uid matches, so its row disappears; the break ends the
     * loop right after removal, before indices shift.
     */
    public void changeMyFolloewedStatus(int userId) {
        for (int i = 0; i < mDataList.size(); i++) {
            CSProto.UserMiniInfo info = mDataList.get(i);
            if (info.getUid() == userId) {
                mDataList.remove(info);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so rebinding skips repeated findViewById lookups.
     */
    static class ViewHolder {
        HeadView ivHead;
        TextView tvName;
        ImageView ivStatus;
        TextView tvDesc;
        Button btnXunZhang;
        TextView tvLevel;
    }
}
