/*
 * Binds platform notification records to rows of a notification list, with the most recently
 * appended record at the top because getItem reads the backing list from its end. getView reuses a
 * ViewHolder and fills the row from the sender, the creation time, and a status text and icon
 * chosen from the notification's action type and object type. It then re-skins the row through
 * applySkin. The row and head click callbacks read their listener fields at tap time, so listeners
 * may be set after rows exist. The read-marking methods swap records for rebuilt copies whose
 * uMark is 1, which hides the unread dot, and then refresh the list.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterAdapter extends SkinSupportAdapter {
    /**
     * Kept in arrival order; display order is the reverse of this list, as worked out in getItem.
     */
    private List<CSProto.PlatNotifyStruct> mDataList = new ArrayList<>();
    private BaseFragment mFragment;
    private LayoutInflater mInflater;
    private OnHeadClickListener mHeadClickListener;
    private OnMyItemClickListener mOnItemClickListener;

    /**
     * The fragment provides the context for skin support and the inflater. It is also kept for the
     * string, drawable and time formatting lookups that getView does on every bind.
     */
    public MessageCenterAdapter(BaseFragment context) {
        super(context.getContext());
        mFragment = context;
        mInflater = LayoutInflater.from(mFragment.getContext());
    }

    public void setOnHeadClickListener(OnHeadClickListener listener) {
        mHeadClickListener = listener;
    }

    public void setOnMyItemClickListener(OnMyItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Captured as final so the click listeners created below report the record bound now; each
        // later bind of this row replaces them with new ones.
        final CSProto.PlatNotifyStruct item = getItem(position);
        ViewHolder viewHolder;
        // Child views are looked up only when a row is first inflated; a recycled row carries its
        // holder as the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.fragment_message_center_item, parent, false);
            viewHolder.llContainer = view.findViewById(R.id.llContainer);
            viewHolder.headView = view.findViewById(R.id.headView);
            viewHolder.ivReadFlag = view.findViewById(R.id.ivReadFlag);
            viewHolder.tvName = view.findViewById(R.id.tvName);
            viewHolder.tvStatus = view.findViewById(R.id.tvStatus);
            viewHolder.tvContent = view.findViewById(R.id.tvContent);
            viewHolder.tvTheme = view.findViewById(R.id.tvTheme);
            viewHolder.tvTime = view.findViewById(R.id.tvTime);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.headView.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(item.getFromUser()), mFragment);
        viewHolder.tvName.setText(item.getFromUser().getUserName());
        viewHolder.tvTime.setText(CommonUtils.getFormatTime(mFragment.getContext(), item.getCreateTime()));

        // These defaults leave status and content empty and no icon when the action type matches
        // none of the branches below.
        String status = "";
        String content = "";
        int themeFlagRes = 0;
        CSProto.eNotifyActionType aciontType = item.getNotifyAction();
        CSProto.eNotifyObjType objType = item.getObjType();

        // Each action type picks the status text. Replies, replies to my comment, forum replies
        // and invitations also show the action's string value as content, while recommendations
        // and accepted answers leave content empty. Example: a normal reply on a video gets
        // back_to_you, the action text and the video icon; on an object that is neither article
        // nor video it gets no icon.
        if (aciontType == CSProto.eNotifyActionType.E_NotifyAction_TypeNormalReplied) {
            status = mFragment.getString(R.string.back_to_you);
            content = item.getActionStrVal();
            if (objType == CSProto.eNotifyObjType.E_NotifyObj_TypeArticle) {
                themeFlagRes = R.drawable.icon_msgcenter_article;
            } else if (objType == CSProto.eNotifyObjType.E_NotifyObj_TypeVideo) {
                themeFlagRes = R.drawable.icon_msgcenter_video;
            }
        } else if (aciontType == CSProto.eNotifyActionType.E_NotifyAction_TypeNormalReplyToMyComment) {
            status = mFragment.getString(R.string.back_to_you);
            content = item.getActionStrVal();
            themeFlagRes = R.drawable.icon_msgcenter_msg;
        } else if (aciontType == CSProto.eNotifyActionType.E_NotifyAction_TypeRecommendByWanba) {
            status = mFragment.getString(R.string.your_recommended);
            if (objType == CSProto.eNotifyObjType.E_NotifyObj_TypeArticle) {
                themeFlagRes = R.drawable.icon_msgcenter_article;
            } else if (objType == CSProto.eNotifyObjType.E_NotifyObj_TypeVideo) {
                themeFlagRes = R.drawable.icon_msgcenter_video;
            }
        } else if (aciontType == CSProto.eNotifyActionType.E_NotifyAction_TypeForumReplied) {
            status = mFragment.getString(R.string.back_to_you);
            content = item.getActionStrVal();
            themeFlagRes = R.drawable.icon_msgcenter_qa;
        } else if (aciontType == CSProto.eNotifyActionType.E_NotifyAction_TypeForumAccepted) {
            status = mFragment.getString(R.string.accepted_your_answer);
            themeFlagRes = R.drawable.icon_msgcenter_qa;
        } else if (aciontType == CSProto.eNotifyActionType.E_NotifyAction_TypeInvited) {
            status = mFragment.getString(R.string.invite_you_to_answer);
            content = item.getActionStrVal();
            themeFlagRes = R.drawable.icon_msgcenter_qa;
        }

        viewHolder.tvStatus.setText(status);
        viewHolder.tvContent.setText(content);
        // Zero means no branch chose an icon, so the compound drawable is cleared.
        if (themeFlagRes != 0) {
            viewHolder.tvTheme.setCompoundDrawablesWithIntrinsicBounds(mFragment.getResources().getDrawable(themeFlagRes), null, null, null);
        } else {
            viewHolder.tvTheme.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        viewHolder.tvTheme.setText(item.getObjStrVal());
        // uMark equal to 1 means read and hides the unread indicator; any other value shows it.
        // Both states are set explicitly so a recycled row never keeps the previous record's
        // state.
        if (item.getUMark() == 1) {
            viewHolder.ivReadFlag.setVisibility(View.GONE);
        } else {
            viewHolder.ivReadFlag.setVisibility(View.VISIBLE);
        }

        // The listener field is checked when the tap happens, so a click before
        // setOnMyItemClickListener does nothing.
        viewHolder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(item);
                }
            }
        });
        viewHolder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHeadClickListener != null) {
                    // Reports only the sender's user id, taken from the record captured at bind
                    // time.
                    mHeadClickListener.onClick(item.getFromUser().getUserId());
                }
            }
        });


        applySkin(view);
        return view;
    }

    static class ViewHolder {
        LinearLayout llContainer;
        HeadView headView;
        ImageView ivReadFlag;
        TextView tvName;
        TextView tvTime;
        TextView tvStatus;
        TextView tvContent;
        TextView tvTheme;
    }

    @Override
    public int getCount() {
        // Returns 0 when the list is null rather than failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public CSProto.PlatNotifyStruct getItem(int position) {
        // Reverses the order. With three records, position 0 returns index 2, position 1 returns
        // index 1 and position 2 returns index 0.
        return mDataList.get(mDataList.size() - position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    /**
     * Appends to the end of the backing list, so because getItem reverses the order, the new
     * records show at the top of the view.
     */
    public void addDataList(List<CSProto.PlatNotifyStruct> list) {
        mDataList.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Protocol buffer messages cannot be changed in place, so each record is copied through a
     * builder with uMark set to 1. The list is then refilled in the same order.
     */
    public void updateAllToRead() {
        List<CSProto.PlatNotifyStruct> tempList = new ArrayList<>();
        for (CSProto.PlatNotifyStruct item : mDataList) {
            CSProto.PlatNotifyStruct.Builder builder = CSProto.PlatNotifyStruct.newBuilder(item);
            builder.setUMark(1);
            tempList.add(builder.build());
        }
        mDataList.clear();
        mDataList.addAll(tempList);
        this.notifyDataSetChanged();
    }

    /**
     * Marks as read every record whose objIntVal equals id, not only the first. Other records and
     * the order stay unchanged. Each matching record, as it was before the change, is also passed
     * to the message center manager.
     */
    public void updateToRead(int id) {
        List<CSProto.PlatNotifyStruct> tempList = new ArrayList<>();
        for (CSProto.PlatNotifyStruct item : mDataList) {
            if (item.getObjIntVal() == id) {
                CSProto.PlatNotifyStruct.Builder builder = item.toBuilder();
                builder.setUMark(1);
                tempList.add(builder.build());
                AppEngine.getInstance().getMessageCenterManager().update(item);
            } else {
                tempList.add(item);
            }
        }
        mDataList.clear();
        mDataList.addAll(tempList);
        this.notifyDataSetChanged();
    }

    /**
     * Receives the sender's user id when a row's head view is tapped.
     */
    public interface OnHeadClickListener {
        void onClick(int userId);
    }

    /**
     * Receives the whole notification record when a row's container is tapped.
     */
    public interface OnMyItemClickListener {
        void onClick(CSProto.PlatNotifyStruct item);
    }
}
