/*
 * Shows the replies of a community post as list rows and keeps that list in step with local edits.
 * The adapter holds a list of AnswerItem and always adds one pagination footer as its last row.
 * getView chooses the row kind from each item's type string and data layer: a check-more row, a
 * full layer-2 reply row with author, emoji text and up to three pictures, or a compact layer-3
 * comment row. Each kind stores its view holder under its own tag key from getTagKey, so a
 * recycled view is reused only by rows of the same kind. Callers can insert placeholder messages
 * with negative ids, then swap in the server's id and floor number, remove them all, or delete
 * items by id.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.yxgl.lib.GlobalConfig;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.manager.EmoManager;
import com.seldaro.yxgllib.manager.MsgCellBuilder;
import com.seldaro.yxgllib.model.AnswerItem;
import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.ui.widget.MoreActionView;
import com.seldaro.yxgllib.ui.widget.PaginationListItem;
import com.seldaro.yxgllib.ui.widget.textwidget.CellTextView;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every public method that changes mDataList ends with notifyDataSetChanged, so the list view
 * rebinds right after each change.
 */
public class CommunityGenTieAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Owned by the adapter. setDataList and addFakeMsg copy entries into this list, so later
     * changes to a caller's list do not show up here.
     */
    private List<AnswerItem> mDataList;
    /**
     * Always used as the last row. This single instance is returned directly and is never rebuilt
     * from convertView. updatePageState and getPageState read and write its state.
     */
    private PaginationListItem mPagenationPage;
    private LayoutInflater mInflater;

    /**
     * Holder for the check-more row. Only the text view is looked up, and no data is bound to it.
     */
    class CheckMoreViewHolder {
        TextView checkMore;
    }

    /**
     * Holder for layer-2 reply rows. The picture fields cover two layouts: a one-picture layout
     * with three alternative image views, and a multi-picture layout with up to three thumbnails
     * and a count label.
     */
    class ViewHolderGenTie {
        View line;
        HeadView headView;
        TextView nickName;
        ImageView sex;
        ImageView level;
        ImageView isLouZhu;
        TextView content;
        TextView timeInfo;
        ImageView userAction;
        RelativeLayout pic_area;
        RelativeLayout onepic_layout;
        ImageView preview_pic;
        ImageView preview_pic_vertical;
        ImageView preview_pic_defalut;
        RelativeLayout morepic_layout;
        ImageView preview_pic_one;
        ImageView preview_pic_two;
        ImageView preview_pic_three;
        TextView picNum;
    }

    /**
     * Holder for layer-3 comment rows. getGenTieCommentView fills only time and content; the other
     * fields stay null.
     */
    class ViewHolderGenTieComment {
        TextView time;
        ImageView userAction;
        HeadView headViewSmall;
        TextView nickName;
        ImageView is_louzhu;
        CellTextView content;
    }

    /**
     * The list starts empty, so getCount returns 1 and the only row is the pagination footer,
     * created with the same context.
     */
    public CommunityGenTieAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mDataList = new ArrayList<AnswerItem>();
        mContext = context;
        mPagenationPage = new PaginationListItem(mContext);
    }

    /**
     * Removes all data rows. The pagination footer stays, so the count drops to 1.
     */
    public void clearList() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    private MoreActionView mMoreAction;

    private OnMoreClickListener mOnMoreClickListener;

    /**
     * The listener runs when the user-action icon of a reply row is tapped. It receives that icon,
     * the row's DataItem and DATA_LAYER_2.
     */
    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.mOnMoreClickListener = listener;
    }

    /**
     * With isReset false, the new items are appended after the current ones, which suits loading
     * the next page. With true, the current items are replaced. Duplicates are not filtered out,
     * and addAll throws on a null list.
     */
    public void setDataList(List<AnswerItem> list, boolean isReset) {
        if (isReset) {
            mDataList.clear();
        }
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * One more than the data size, for the footer. Example: 10 items give 11 rows, and position 10
     * is the footer.
     */
    @Override
    public int getCount() {
        return mDataList.size() + 1;
    }

    /**
     * Returns null for the footer position, so callers must check the position against getCount
     * before using the result.
     */
    @Override
    public AnswerItem getItem(int position) {
        return position < mDataList.size() ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnMoreClickListener {
        void onMoreViewClick(View view, CSProto.DataItem mDataItem, CSProto.eDataLayer mLayer);
    }

    /**
     * The last position always returns the footer and ignores convertView. Other positions are
     * sent to a row builder in the same order of checks that getTagKey uses. An item that matches
     * no branch, including one with a null DataItem, is built as a layer-2 row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView = null;
        if (position == getCount() - 1) {
            retView = mPagenationPage;
        } else {
            AnswerItem mDataItem = getItem(position);
            if (mDataItem.getType() == "answer_type_checkmore") {
                retView = getCheckMoreView(position, convertView, parent,
                        mDataItem);
            } else if (mDataItem.getDataItem() != null
                    && mDataItem.getType() == "answer_type_normol"
                    && (mDataItem.getDataItem().getLayer() == CSProto.eDataLayer.DATA_LAYER_2)) {
                retView = getGenTieView(position, convertView, parent);
            } else if (mDataItem.getDataItem() != null
                    && mDataItem.getType() == "answer_type_normol"
                    && (mDataItem.getDataItem().getLayer() == CSProto.eDataLayer.DATA_LAYER_3)) {
                retView = getGenTieCommentView(position, convertView, parent);
            } else {
                retView = getGenTieView(position, convertView, parent);
            }
        }
        return retView;
    }

    /**
     * The holder is created or fetched but never filled, so the inflated layout is shown as it is.
     */
    private View getCheckMoreView(int position, View view, ViewGroup parent,
                                  AnswerItem mDataItem) {
        View retView = view;
        CheckMoreViewHolder holder = null;
        int tagKey = getTagKey(mDataItem);
        // A recycled view is reused only if it carries a holder under this row kind's tag key. A
        // view from another kind, or the footer, gives null here, and a fresh view is inflated
        // instead.
        if (view == null || view.getTag(tagKey) == null) {
            holder = new CheckMoreViewHolder();
            view = mInflater.inflate(R.layout.community_detail_checkmore,
                    parent, false);
            holder.checkMore = (TextView) view.findViewById(R.id.checkMore);
            view.setTag(tagKey, holder);
        } else {
            holder = (CheckMoreViewHolder) view.getTag(tagKey);
        }
        retView = view;
        return retView;
    }

    /**
     * Builds or reuses a compact comment row, then binds the item's text and time through
     * fillGenTieCommentValue.
     */
    private View getGenTieCommentView(int position, View view, ViewGroup parent) {
        View retView = view;
        AnswerItem mDataItem = getItem(position);
        ViewHolderGenTieComment holder = null;
        int tagKey = getTagKey(mDataItem);
        if (view == null || view.getTag(tagKey) == null) {
            holder = new ViewHolderGenTieComment();
            view = mInflater.inflate(
                    R.layout.community_gentie_item_comment_layout, parent,
                    false);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.content = (CellTextView) view.findViewById(R.id.content);
            view.setTag(tagKey, holder);
        } else {
            holder = (ViewHolderGenTieComment) view.getTag(tagKey);
        }
        fillGenTieCommentValue(holder, mDataItem);
        retView = view;
        return retView;
    }

    /**
     * The link colour is set before the text so that spans produced by MsgCellBuilder show in that
     * colour. Nothing is bound when the DataItem is null, so a recycled view keeps its previous
     * text.
     */
    private void fillGenTieCommentValue(final ViewHolderGenTieComment holder,
                                        final AnswerItem mDataItem) {
        holder.content.setTextColorLink(mContext.getResources().getColor(
                R.color.ask_at_user_color));
        if (mDataItem.getDataItem() != null) {
            final CSProto.DataItem dataItemChild = mDataItem.getDataItem();
            String mContent = "";
            // Builds the string passed to MsgCellBuilder.scan: "u" plus the author's user id, a
            // host marker only when getBHost is true, a full-width colon, then the content.
            // Example: user 42, not the host, content "hi" gives "u42：hi".
            if (dataItemChild.getBHost()) {
                mContent = "u" + dataItemChild.getUserInfo().getUserId()
                        + "[楼主]： " + dataItemChild.getContent();
            } else {
                mContent = "u" + dataItemChild.getUserInfo().getUserId() + "："
                        + dataItemChild.getContent();
            }
            // The at-user list and the author info go to scan along with the string. The returned
            // value is set on the CellTextView.
            holder.content
                    .setText(new MsgCellBuilder().scan(mContext, mContent,
                            dataItemChild.getAtUsersList(),
                            dataItemChild.getUserInfo()));
            WLog.d("test", "content:" + dataItemChild.getContent());

            // getFormatTime receives the raw time from the DataItem; its output format is decided
            // there.
            holder.time.setText(CommonUtils.getFormatTime(mContext,
                    dataItemChild.getTime()));
        }

    }

    /**
     * position is final because the click listeners created in fillValue capture it.
     */
    private View getGenTieView(final int position, View view, ViewGroup parent) {
        final AnswerItem mDataItem = getItem(position);
        ViewHolderGenTie holder = null;
        int tagKey = getTagKey(mDataItem);
        // Same reuse rule as the other builders: inflate and look up all views once per new view,
        // then store the holder under the layer-2 tag key.
        if (view == null || view.getTag(tagKey) == null) {
            holder = new ViewHolderGenTie();
            view = mInflater.inflate(R.layout.community_gentie_item_layout,
                    parent, false);
            holder.line = view.findViewById(R.id.line);
            holder.headView = (HeadView) view.findViewById(R.id.headview);
            holder.nickName = (TextView) view.findViewById(R.id.author);
            holder.sex = (ImageView) view.findViewById(R.id.sex);
            holder.level = (ImageView) view.findViewById(R.id.level);
            holder.isLouZhu = (ImageView) view.findViewById(R.id.is_louzhu);
            holder.content = (TextView) view.findViewById(R.id.content);

            holder.timeInfo = (TextView) view.findViewById(R.id.timeinfo);
            holder.userAction = (ImageView) view.findViewById(R.id.userAction);
            holder.pic_area = (RelativeLayout) view
                    .findViewById(R.id.pic_area);
            holder.onepic_layout = (RelativeLayout) view
                    .findViewById(R.id.onepic_layout);
            holder.preview_pic = (ImageView) view
                    .findViewById(R.id.preview_pic);
            holder.preview_pic_vertical = (ImageView) view
                    .findViewById(R.id.preview_pic_vertical);
            holder.preview_pic_defalut = (ImageView) view
                    .findViewById(R.id.preview_pic_defalut);
            holder.morepic_layout = (RelativeLayout) view
                    .findViewById(R.id.morepic_layout);
            holder.preview_pic_one = (ImageView) view
                    .findViewById(R.id.preview_pic_one);
            holder.preview_pic_two = (ImageView) view
                    .findViewById(R.id.preview_pic_two);
            holder.preview_pic_three = (ImageView) view
                    .findViewById(R.id.preview_pic_three);
            holder.picNum = (TextView) view.findViewById(R.id.picNum);
            view.setTag(tagKey, holder);
        } else {
            holder = (ViewHolderGenTie) view.getTag(tagKey);
        }
        fillValue(holder, position, mDataItem);
        return view;
    }

    /**
     * Replaces bracketed emoji names with images while keeping the original text underneath.
     * Example: "hi[smile]!" matches "[smile]" from index 2 to 9 with name "smile". If EmoManager
     * returns a positive resource id for that name, an ImageSpan covers those seven characters;
     * otherwise the brackets stay as plain text.
     */
    private void setEmojiText(String text, TextView textview) {
        SpannableString spannableString = new SpannableString(text);
        // The lazy \S+? makes "[a][b]" give two matches instead of one spanning both. A name
        // containing whitespace never matches.
        String regex = "\\[(\\S+?)\\]";
        Pattern p = Pattern.compile(regex);// 表情
        Matcher m = p.matcher(text);
        int start;
        int end;
        while (m.find()) {
            start = m.start();
            end = m.end();
            String emoName = m.group(1);
            Integer emoResId = EmoManager.getInstance().getEmoResId(emoName);
            if (emoResId != null && emoResId > 0) {
                Resources res = mContext.getResources();
                Drawable emoDrawable = res.getDrawable(emoResId);
                // ImageSpan draws the drawable within its bounds, so they are set to the intrinsic
                // size first; without them the emoji would draw at zero size.
                emoDrawable.setBounds(0, 0,
                        emoDrawable.getIntrinsicWidth(),
                        emoDrawable.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(emoDrawable,
                        ImageSpan.ALIGN_BOTTOM);
                spannableString.setSpan(imageSpan, start, end, 0);
            }
        }
        textview.setText(spannableString);
    }

    /**
     * Binds every part of a reply row. Each visibility is set on both sides of each branch because
     * a recycled view may still show state from the previous item. A null DataItem skips all
     * binding.
     */
    private void fillValue(final ViewHolderGenTie holder, final int postion,
                           final AnswerItem mDataItem) {
        if (mDataItem.getDataItem() != null) {

            final CSProto.DataItem dataItem = mDataItem.getDataItem();
            holder.headView.setHeadAndFlag(ExhangeUserInfoAndUserDetail
                            .getmInstance().getUserDetail(dataItem.getUserInfo()),
                    mContext);
            // The divider line is hidden only for the first row of the list.
            if (postion == 0) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            holder.nickName.setText(dataItem.getUserInfo().getUserName());
            // Male and female set the icon. Any other sex value hides the icon, so a recycled row
            // does not keep the previous icon.
            if (dataItem.getUserInfo().getSex() == CSProto.eSex.E_Sex_M) {
                holder.sex.setVisibility(View.VISIBLE);
                holder.sex.setImageResource(R.drawable.icon_sex_man);
            } else if (dataItem.getUserInfo().getSex() == CSProto.eSex.E_Sex_F) {
                holder.sex.setVisibility(View.VISIBLE);
                holder.sex.setImageResource(R.drawable.icon_sex_woman);
            } else {
                holder.sex.setVisibility(View.GONE);
            }
            if (dataItem.getBHost()) {
                holder.isLouZhu.setVisibility(View.VISIBLE);
            } else {
                holder.isLouZhu.setVisibility(View.GONE);
            }
            CommonUtils.setUsersLevelPic(mContext, dataItem.getUserInfo()
                    .getHeadLevel(), holder.level);
            // The content view's layout params are reset on every bind before the emoji text is
            // applied.
            holder.content.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            setEmojiText(dataItem.getContent(), holder.content);
            String time = CommonUtils.getFormatTime(mContext,
                    dataItem.getTime());
            // Both branches format the time and floor number with the same resource string. Dev
            // builds add "| " and the item id after it.
            if (GlobalConfig.isDev()) {
                String timeInfo = String.format(
                        mContext.getString(R.string.time_info_format),
                        new Object[]{time, dataItem.getFloorNo()});
                timeInfo = timeInfo + "| " + dataItem.getId();
                holder.timeInfo.setText(timeInfo);
            } else {
                String timeInfo = String.format(
                        mContext.getString(R.string.time_info_format),
                        new Object[]{time, dataItem.getFloorNo()});
                holder.timeInfo.setText(timeInfo);
            }

            holder.userAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onUseActionClickListener(v, postion);
                    }
                }
            });
            // The picture count picks the layout. One picture uses the single-picture layout, two
            // use the first two thumbnails, more than two show only the first three, and zero
            // hides the whole picture area.
            if (dataItem.getPicItemsList().size() == 1) {
                holder.pic_area.setVisibility(View.VISIBLE);
                holder.onepic_layout.setVisibility(View.VISIBLE);
                holder.morepic_layout.setVisibility(View.GONE);
                // The default view stays visible until loading completes. The image is loaded into
                // preview_pic, which stays hidden, and the completion callback moves the bitmap
                // into one of the other two views.
                holder.preview_pic_defalut.setVisibility(View.VISIBLE);
                holder.preview_pic.setVisibility(View.GONE);
                holder.preview_pic_vertical.setVisibility(View.GONE);
                String imageUrl = CommonUtils.getOneThunailImageUrl(dataItem
                        .getPicItemsList().get(0).getUrl());
                ImageLoader.getInstance().displayImage(imageUrl,
                        holder.preview_pic, ImageLoaderUtils.sNormalOption,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view,
                                                        FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view,
                                                          Bitmap bitmap) {
                                // Only bitmaps with both sides at least 300 pixels go to the
                                // vertical view. Example: 400x300 goes to preview_pic_vertical,
                                // while 400x250 stays in the default view.
                                if (bitmap.getWidth() >= 300
                                        && bitmap.getHeight() >= 300) {
                                    holder.preview_pic_defalut
                                            .setVisibility(View.GONE);
                                    holder.preview_pic.setVisibility(View.GONE);
                                    holder.preview_pic_vertical
                                            .setVisibility(View.VISIBLE);
                                    holder.preview_pic_vertical
                                            .setImageBitmap(bitmap);

                                } else {
                                    holder.preview_pic_defalut
                                            .setVisibility(View.VISIBLE);
                                    holder.preview_pic.setVisibility(View.GONE);
                                    holder.preview_pic_vertical
                                            .setVisibility(View.GONE);
                                    holder.preview_pic_defalut
                                            .setImageBitmap(bitmap);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }
                        });
                // The whole single-picture area is clickable. Since the list has one entry,
                // setViewClick opens the viewer with that single full-size URL.
                setViewClick(
                        holder.onepic_layout,
                        dataItem.getPicItemsList().get(0).getUrl(),
                        dataItem.getPicItemsList());
            } else if (dataItem.getPicItemsList().size() == 2) {
                holder.pic_area.setVisibility(View.VISIBLE);
                holder.onepic_layout.setVisibility(View.GONE);
                holder.morepic_layout.setVisibility(View.VISIBLE);
                // The third thumbnail is hidden so that a recycled row from a post with three or
                // more pictures does not show a stale image.
                holder.preview_pic_three.setVisibility(View.GONE);
                holder.preview_pic_one.setVisibility(View.VISIBLE);
                holder.preview_pic_two.setVisibility(View.VISIBLE);
                // Thumbnails use getOneThunailImageUrl, while the click handlers get the original
                // URLs.
                String imageurl1 = CommonUtils.getOneThunailImageUrl(dataItem
                        .getPicItemsList().get(0).getUrl());
                String imageurl2 = CommonUtils.getOneThunailImageUrl(dataItem
                        .getPicItemsList().get(1).getUrl());
                ImageLoader.getInstance().displayImage(imageurl1,
                        holder.preview_pic_one, ImageLoaderUtils.sNormalOption);
                ImageLoader.getInstance().displayImage(imageurl2,
                        holder.preview_pic_two, ImageLoaderUtils.sNormalOption);
                setViewClick(
                        holder.preview_pic_one,
                        dataItem.getPicItemsList().get(0).getUrl(),
                        dataItem.getPicItemsList());
                setViewClick(
                        holder.preview_pic_two,
                        dataItem.getPicItemsList().get(1).getUrl(),
                        dataItem.getPicItemsList());
            } else if (dataItem.getPicItemsList().size() > 2) {
                // Only the first three pictures get thumbnails, but each click handler receives
                // the full list, so the viewer gets every URL.
                holder.pic_area.setVisibility(View.VISIBLE);
                holder.onepic_layout.setVisibility(View.GONE);
                holder.morepic_layout.setVisibility(View.VISIBLE);
                holder.preview_pic_three.setVisibility(View.VISIBLE);
                holder.preview_pic_one.setVisibility(View.VISIBLE);
                holder.preview_pic_two.setVisibility(View.VISIBLE);
                String imageurl1 = CommonUtils.getOneThunailImageUrl(dataItem
                        .getPicItemsList().get(0).getUrl());
                String imageurl2 = CommonUtils.getOneThunailImageUrl(dataItem
                        .getPicItemsList().get(1).getUrl());
                String imageurl3 = CommonUtils.getOneThunailImageUrl(dataItem
                        .getPicItemsList().get(2).getUrl());
                ImageLoader.getInstance().displayImage(imageurl1,
                        holder.preview_pic_one, ImageLoaderUtils.sNormalOption);
                ImageLoader.getInstance().displayImage(imageurl2,
                        holder.preview_pic_two, ImageLoaderUtils.sNormalOption);
                ImageLoader.getInstance().displayImage(imageurl3,
                        holder.preview_pic_three,
                        ImageLoaderUtils.sNormalOption);
                setViewClick(
                        holder.preview_pic_one,
                        dataItem.getPicItemsList().get(0).getUrl(),
                        dataItem.getPicItemsList());
                setViewClick(
                        holder.preview_pic_two,
                        dataItem.getPicItemsList().get(1).getUrl(),
                        dataItem.getPicItemsList());
                setViewClick(
                        holder.preview_pic_three,
                        dataItem.getPicItemsList().get(2).getUrl(),
                        dataItem.getPicItemsList());
            } else {
                // No pictures: the area and both inner layouts are hidden.
                holder.pic_area.setVisibility(View.GONE);
                holder.onepic_layout.setVisibility(View.GONE);
                holder.morepic_layout.setVisibility(View.GONE);
            }


            // A view keeps only its last click listener, so this one is the listener in effect. It
            // notifies the more-click listener with DATA_LAYER_2 first, then the user-action
            // listener with the row position.
            holder.userAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMoreClickListener != null) {
                        mOnMoreClickListener.onMoreViewClick(holder.userAction,
                                dataItem, CSProto.eDataLayer.DATA_LAYER_2);
                    }
                    if (mListener != null) {
                        mListener.onUseActionClickListener(v, postion);
                    }
                }
            });
        }
    }

    /**
     * Runs when the picture is tapped. With one picture, only the tapped URL is passed. Otherwise
     * every picture's original URL is collected in list order and passed with the tapped URL.
     */
    private void setViewClick(final View view, final String imageUrl,
                              final List<CSProto.PicItem> allUrls) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (allUrls.size() == 1) {
                    IntentForwardUtils.gotoLargePhotoActivity(mContext,
                            imageUrl);
                } else {
                    // The URL list is built at click time from the captured picture list, so it
                    // matches the item that was bound.
                    ArrayList<String> mAllUrls = new ArrayList<String>();
                    for (CSProto.PicItem picItem : allUrls) {
                        mAllUrls.add(picItem.getUrl());
                    }
                    IntentForwardUtils.gotoLargePhotoActivity(mContext,
                            imageUrl, mAllUrls);
                }
            }

        });
    }

    private static final int DATA_LAYER_ID_L2 = 2;
    private static final int DATA_LAYER_ID_L3 = 3;

    /**
     * Must match getView's dispatch. Check-more rows use tag_three, layer-3 rows use tag_second,
     * and layer-2 rows and the fallback both use tag_first, the same key as the ViewHolderGenTie
     * rows they are built as. If the two drift apart, a holder of the wrong class could be cast.
     */
    private int getTagKey(AnswerItem objItem) {
        int retKey = -1;
        if (objItem.getType() == "answer_type_checkmore") {
            retKey = R.id.tag_three;
        } else if (objItem.getDataItem() != null
                && objItem.getType() == "answer_type_normol"
                && objItem.getDataItem().getLayer() == CSProto.eDataLayer.DATA_LAYER_2) {
            retKey = R.id.tag_first;
        } else if (objItem.getDataItem() != null
                && objItem.getType() == "answer_type_normol"
                && objItem.getDataItem().getLayer() == CSProto.eDataLayer.DATA_LAYER_3) {
            retKey = R.id.tag_second;
        } else {
            retKey = R.id.tag_first;
        }
        return retKey;
    }

    /**
     * Notified with the tapped view and the adapter position of the row whose user-action icon was
     * tapped.
     */
    public interface OnUserActionListener {
        void onUseActionClickListener(View view, int position);
    }

    private OnUserActionListener mListener;

    /**
     * Setter for the user-action listener; passing null stops the callbacks because each call site
     * checks for null.
     */
    public void OnUserActionListener(OnUserActionListener onGentieListener) {
        mListener = onGentieListener;
    }

    /**
     * State values are defined by PaginationListItem; this only passes them on.
     */
    public void updatePageState(int newState) {
        if (mPagenationPage != null) {
            mPagenationPage.setState(newState);
        }
    }

    public int getPageState() {
        return mPagenationPage.getState();
    }

    /**
     * Wraps the DataItem as a normal answer and puts it at the head or the tail of the list. The
     * adapter does not assign an id. replaceFakeMsg and clearFakeMsg treat any item with a
     * negative id as a placeholder, so callers must give placeholders a negative id.
     */
    public void addFakeMsg(CSProto.DataItem dataItem, boolean isAdd2Head) {
        AnswerItem mAnswerItem = new AnswerItem();
        mAnswerItem.setDataItem(dataItem);
        mAnswerItem.setType("answer_type_normol");
        if (isAdd2Head) {
            if (mDataList != null) {
                mDataList.add(0, mAnswerItem);
            }
        } else {
            if (mDataList != null) {
                mDataList.add(mAnswerItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Each call replaces only the first placeholder, the first item with a negative id. The new
     * item copies every field of the local placeholder and takes only the id and floor number from
     * the server item. If there is no placeholder, the list is unchanged but still refreshed.
     */
    public void replaceFakeMsg(CSProto.DataItem dataItem) {
        // Items without a DataItem, such as check-more rows, are skipped, so placeholders after
        // such an item are still reached.
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getDataItem() == null) {
                continue;
            }
            CSProto.DataItem localDataItem = mDataList.get(i).getDataItem();
            if (localDataItem.getId() < 0) {
                AnswerItem mAnswerItem = new AnswerItem();
                CSProto.DataItem.Builder mBuilder = CSProto.DataItem
                        .newBuilder(localDataItem);
                mBuilder.setId(dataItem.getId());
                mBuilder.setFloorNo(dataItem.getFloorNo());
                mAnswerItem.setDataItem(mBuilder.build());
                mAnswerItem.setType("answer_type_normol");
                // Removing and inserting again at the same index keeps the confirmed item in the
                // placeholder's row position.
                mDataList.remove(mDataList.get(i));
                mDataList.add(i, mAnswerItem);
                break;
            } else {
                continue;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes every item whose own id or parent id equals contentId. Example: contentId 7 removes
     * item 7 and each item whose parent id is 7, in one pass.
     */
    public void deletePostCommentItem(int contentId) {
        List<AnswerItem> tempDelList = new ArrayList<AnswerItem>();
        AnswerItem mAnswerItem = null;
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getDataItem() != null) {
                CSProto.DataItem localDataItem = mDataList.get(i).getDataItem();
                if (localDataItem.getId() == contentId
                        || localDataItem.getParentId() == contentId) {
                    mAnswerItem = new AnswerItem();
                    mAnswerItem.setType("answer_type_normol");
                    mAnswerItem.setDataItem(localDataItem);
                    tempDelList.add(mAnswerItem);
                }
            }
        }
        mDataList.removeAll(tempDelList);
        notifyDataSetChanged();
    }

    /**
     * Matching items are collected first and removed afterwards, because removing from mDataList
     * during the for-each loop would throw ConcurrentModificationException. Every negative-id item
     * is removed, unlike replaceFakeMsg, which handles one per call.
     */
    public void clearFakeMsg() {
        List<AnswerItem> tempDelList = new ArrayList<AnswerItem>();
        for (AnswerItem dataItem : mDataList) {
            if (dataItem.getDataItem() != null && dataItem.getDataItem().getId() < 0) {
                tempDelList.add(dataItem);
            }
        }
        mDataList.removeAll(tempDelList);
        notifyDataSetChanged();
    }
}
