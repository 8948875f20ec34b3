/*
 * Shows a list of comments, each wrapped in a Data object whose type constant picks between a
 * comment row and a centred title row. changeData replaces the list and addData appends to it, and
 * both keep only the all-comments list. getView binds each comment's nickname, text, date, avatar
 * and praise state. Its praise button calls mRequest.praise with mUpType, so setUpType must run
 * before users can praise. On success the callback updates the stored user's integral, marks the
 * comment praised, adds one to its count and refreshes the list. mOnCommentTextClick must be set
 * before rows are bound, because each comment row takes it at bind time.
 */
package com.ixsatro.gameshow.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.IntegralNodeResult;
import com.ixsatro.gameshow.http.rs.IntegralResult;
import com.ixsatro.gameshow.model.Comment;
import com.ixsatro.gameshow.model.Integral;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.AndroidUtils;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.tools.UiUtil;
import com.ixsatro.gameshow.view.CommentTextView2;

import java.util.ArrayList;

public class CommentAdapter extends FixedHeaderListViewBaseAdapter {

    private Context mContext;
    /**
     * Holds every row in display order. getCount, getItem and getView's last-row check all read
     * this list.
     */
    private ArrayList<Data> mList = new ArrayList<Data>();
    protected Request mRequest;

    /**
     * Passed as the first argument of mRequest.praise. Until setUpType is called it stays 0.
     */
    protected int mUpType;

    private OnClickListener mOnCommentTextClick;

    private DisplayImageOptions mOptions;

    public CommentAdapter(Context context, Request request) {
        super(context);
        this.mRequest = request;
        this.mContext = context;
        // Avatar display options, built from 21dp converted to pixels for the current screen
        // density.
        mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 21));
    }

    public void setUpType(int type) {
        mUpType = type;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Data getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Comment rows report the comment's own id and title rows report 0. Because hasStableIds
        // returns true, list views may key row state on these ids.
        Data data = getItem(position);
        boolean isComment = false;
        if (data.type == Data.TYPE_HOT_COMMENT || data.type == Data.TYPE_ALL_COMMENT) {
            isComment = true;
        }
        return isComment ? ((Comment) data.data).getId() : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every Data type constant, 0 through 3, because getItemViewType returns the
        // row's type constant directly as the view type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    public void changeData(ArrayList<Comment> hotCommentList, ArrayList<Comment> allCommentList) {
        // Each call rebuilds the list from scratch. hotCommentList is not read, so only
        // TYPE_ALL_COMMENT rows are created.
        mList.clear();

        if (allCommentList != null) {
            int size = allCommentList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    mList.add(new Data<Comment>(Data.TYPE_ALL_COMMENT, allCommentList.get(i)));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Comment> hotCommentList, ArrayList<Comment> allCommentList) {
        // Appends a later page after the rows already present. A null list adds nothing but still
        // triggers a refresh.
        if (allCommentList != null) {
            int size = allCommentList.size();
            for (int i = 0; i < size; i++) {
                mList.add(new Data<Comment>(Data.TYPE_ALL_COMMENT, allCommentList.get(i)));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        ViewHolder h = null;
        final Data data = getItem(position);
        // A recycled view is reused only when its holder was built for the same row type.
        // Otherwise a fresh view of the right kind is created, because comment rows and title rows
        // hold different children.
        if (convertView == null || (((h = (ViewHolder) convertView.getTag()) != null) && h.type != type)) {
            if (type == Data.TYPE_ALL_COMMENT || type == Data.TYPE_HOT_COMMENT) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, null);
                h = new ViewHolder();
                h.img = (ImageView) convertView.findViewById(R.id.headImg);
                h.praiseImg = (ImageView) convertView.findViewById(R.id.praise_img);
                h.nickNameTv = (TextView) convertView.findViewById(R.id.nickNameTv);
                h.contentTv = (CommentTextView2) convertView.findViewById(R.id.contentTv);
                h.publish_data_tv = (TextView) convertView.findViewById(R.id.publish_data_tv);
                h.praiseCountTv = (TextView) convertView.findViewById(R.id.praise_count_tv);
                h.sexImg = (ImageView) convertView.findViewById(R.id.sex_img);
                h.line = convertView.findViewById(R.id.line);
                h.lineLast = convertView.findViewById(R.id.lineLast);
                h.contentTv.setRequest(mRequest);
                h.type = type;
                convertView.setTag(h);
            } else {
                // Title rows are built in code: a label between two short line images, centred
                // across the full width.
                LinearLayout view = new LinearLayout(mContext);
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                view.setOrientation(LinearLayout.HORIZONTAL);
                view.setGravity(Gravity.CENTER);
                ImageView left = new ImageView(mContext);
                left.setImageResource(R.drawable.comment_short_line);

                ImageView right = new ImageView(mContext);
                right.setImageResource(R.drawable.comment_short_line);

                TextView tv = new TextView(mContext);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = AndroidUtils.dip2px(mContext, 10);
                lp.rightMargin = AndroidUtils.dip2px(mContext, 10);
                lp.topMargin = AndroidUtils.dip2px(mContext, 10);
                lp.bottomMargin = AndroidUtils.dip2px(mContext, 10);
                tv.setLayoutParams(lp);
                // This id is how the binding step below finds the label again, since title holders
                // keep no view references.
                tv.setId(R.id.comment_content_index);
                tv.setTextColor(mContext.getResources().getColor(R.color.color_969696));
                tv.setTextSize(12.0F);
                view.addView(left);
                view.addView(tv);
                view.addView(right);

                convertView = view;
                h = new ViewHolder();
                // Title holders record only their type, so all their view fields stay null.
                h.type = type;
                convertView.setTag(h);
            }
        }
        if (type == Data.TYPE_HOT_TITLE || type == Data.TYPE_ALL_TITLE) {
            ((TextView) convertView.findViewById(R.id.comment_content_index)).setText((String) data.data);
        } else {
            final Comment comment = (Comment) data.data;
            h.nickNameTv.setText(comment.getNick());
            h.sexImg.setImageLevel(comment.getSex());
            String commentText = "";
            // A reply prefix naming the target nickname is added only when pid is positive and
            // to_nick is non-empty. For example, pid 12 with to_nick "A" gives "回复@A:" followed by
            // the content.
            if (comment.getPid() > 0 && !TextUtils.isEmpty(comment.getTo_nick())) {
                commentText = "回复@" + comment.getTo_nick() + ":";
            }
            // Attaches the Comment to the text view under R.id.content, so the shared
            // mOnCommentTextClick listener can tell which comment was tapped.
            UiUtil.setViewTagValue(h.contentTv, R.id.content, comment);
            // Only the final row shows lineLast in place of the normal divider. Both views are set
            // on every bind because recycled rows may carry the other state.
            if (position == mList.size() - 1) {
                h.lineLast.setVisibility(View.VISIBLE);
                h.line.setVisibility(View.GONE);
            } else {
                h.lineLast.setVisibility(View.GONE);
                h.line.setVisibility(View.VISIBLE);
            }
            h.contentTv.setCommentText(commentText + comment.getContent());
            h.contentTv.setOnClickListener(mOnCommentTextClick);
            h.publish_data_tv.setText(StringUtils.getDateString(comment.getAdd_time()));
            h.praiseCountTv
                    .setText(comment.getUp_count() == 0 ? "" : StringUtils.getShortString(mContext, comment.getUp_count()));
            String imgUrl = comment.getHead_image_url();
            ImageUtils.getImageLoader().displayImage(imgUrl, h.img, mOptions);
            // Any positive praised value shows the filled praise icon.
            if (comment.getPraised() > 0) {
                h.praiseImg.setImageResource(R.drawable.praiseed_icon);
            } else {
                h.praiseImg.setImageResource(R.drawable.praise_icon);
            }
            h.img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment.getAnchor_id();
                }
            });
            h.nickNameTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment.getAnchor_id();
                }
            });
            h.praiseImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CSProto.UserDetail user = checkUserLogin();
                    if (user == null) {
                        return;
                    }
                    // A comment already praised shows a message and sends no request.
                    if (comment.getPraised() > 0) {
                        ToastUtil.showToast(mContext.getApplicationContext(), R.string.code_1062, Toast.LENGTH_SHORT);
                    } else {
                        ResultCallback<IntegralResult> callback = new ResultCallback<IntegralResult>() {
                            @Override
                            public void onCallback(IntegralResult result) {
                                if (result.isSuccess()) {
                                    // The integral part of the result is optional. When it is
                                    // null, the comment is still marked praised below.
                                    IntegralNodeResult<Integral> integraNodeResult = (IntegralNodeResult) result.getResult_data();
                                    if (integraNodeResult != null) {
                                        Integral integrat = integraNodeResult.getIntegral();
                                        // Loads the stored user, attaches the new integral and
                                        // saves it back.
                                        User user = User.last(User.class);
                                        user.setIntegral(integrat);
                                        user.save();
                                        String reward_info = integrat.getReward_info();
                                        if (!TextUtils.isEmpty(reward_info))
                                            Toast.makeText(mContext.getApplicationContext(), reward_info, Toast.LENGTH_LONG).show();
                                        String promote_tip = integrat.getPromote_tip();
                                        // The promotion tip shows only when is_promote is exactly
                                        // 1 and the tip is non-empty.
                                        if (integrat.getIs_promote() == 1 && !TextUtils.isEmpty(promote_tip)) {
                                            ToastUtil.showToast(mContext.getApplicationContext(), promote_tip, Toast.LENGTH_LONG);
                                        }
                                    }
                                    // Updates the comment in place, for example 5 praises becoming
                                    // 6. The refresh then redraws the row with the filled icon and
                                    // the new count.
                                    comment.setPraised(1);
                                    comment.setUp_count(comment.getUp_count() + 1);
                                    notifyDataSetChanged();

                                } else {
                                    ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                                }

                            }
                        };
                        mRequest.praise(mUpType, user.getYsxUid(), comment.getId(), callback);
                    }

                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView img;
        ImageView praiseImg;
        TextView nickNameTv;
        CommentTextView2 contentTv;
        TextView publish_data_tv;
        TextView praiseCountTv;
        ImageView sexImg;
        View line;
        View lineLast;
        int type;
    }

    public static class Data<T> {
        /**
         * Title types carry a String payload and comment types carry a Comment. getView casts
         * data.data on that basis.
         */
        public static final int TYPE_HOT_TITLE = 0;
        public static final int TYPE_ALL_TITLE = 1;
        public static final int TYPE_HOT_COMMENT = 2;
        public static final int TYPE_ALL_COMMENT = 3;
        public T data;
        public int type;

        public Data(int type, T data) {
            this.type = type;
            this.data = data;
        }

        public boolean isComment() {
            return type == TYPE_HOT_COMMENT || type == TYPE_ALL_COMMENT;
        }

    }

    public void setOnCommentTextClick(OnClickListener onCommentTextClick) {
        mOnCommentTextClick = onCommentTextClick;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getType() {
        return 4;
    }
}
