/*
 * List adapter for a live-room chat. Messages are appended through addChatHistory, which keeps
 * only the newest entries. getView picks a layout by the anchor flag and a style by the item's
 * numeric type. Types 2, 4 and 8 are rendered as HTML with an inline image from imageGetter, which
 * refreshes the list once a missing image has loaded. doubleHit must run on an incoming type 8
 * item before it is added; otherwise its backward scan finds the item itself. Clicks on a name go
 * to showMunePop.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.ChatItem;
import com.ixsatro.gameshow.tools.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {

    /**
     * Trim threshold used by addChatHistory.
     */
    private static final int GAME_MAX_RECORDER = 200;

    private static final int TIP_COLOR = Color.parseColor("#969696");

    private static final int NICKNAME_COLOR = Color.parseColor("#00b7ee");

    private static final int NICKNAME_MINE_COLOR = Color.parseColor("#39c0a7");

    /**
     * Chooses between the chat background drawable and a transparent background for every row
     * bound in getView.
     */
    private boolean isShowBg = false;
    private Context mContext;

    /**
     * Selects the anchor layout and styling. It is fixed at construction, so all rows share one
     * layout.
     */
    private boolean isAnchor;

    private ArrayList<ChatItem> mChatList;

    private Listener mListener;
    private int mImgWidth;

    private DisplayImageOptions options;

    public ChatListAdapter(Context context, boolean isAnchor) {
        this.mContext = context;
        this.isAnchor = isAnchor;
        if (mChatList == null)
            mChatList = new ArrayList<>();
        mImgWidth = AndroidUtils.dip2px(mContext, 20);
        // In-memory caching matters here. imageGetter looks only in the memory cache, so a bitmap
        // loaded with these options is found there on the redraw it triggers.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Trimming happens before the add, and only when the list already holds more than 200 items.
     * For example, 201 items lose the oldest one and drop to 200, and the add brings the list back
     * to 201. Growing one item at a time, the list therefore settles at 201 entries.
     */
    public void addChatHistory(ChatItem item) {
        int size = mChatList.size();
        if (size > GAME_MAX_RECORDER) {
            // The bound is re-read after each removal while i grows, so a larger overflow is only
            // partly removed in one call: 210 items drop to 205.
            for (int i = GAME_MAX_RECORDER; i < mChatList.size(); i++) {
                mChatList.remove(0);
            }
        }
        mChatList.add(item);
        notifyDataSetChanged();
    }

    public void isShowItemBg(boolean isShowBg) {
        this.isShowBg = isShowBg;
    }

    public void clearHistory() {
        mChatList.clear();
        notifyDataSetChanged();
    }

    /**
     * 连击
     */
    public void doubleHit(ChatItem item) {
        // Only type 8 items take part in combos; other items keep their current count.
        if (item.type != 8) {
            return;
        }
        int size = mChatList.size();
        // The scan starts at the newest entry. The first entry with the same name, product and
        // quantity decides, and the loop stops there even if that entry is too old.
        for (int i = size - 1; i >= 0; i--) {
            ChatItem chatItem = mChatList.get(i);
            if (chatItem.type == 8
                    && chatItem.name.equals(item.name)
                    && chatItem.productId == item.productId
                    && chatItem.quantity == item.quantity) {
                // A previous item at 10000 ms with count 2 and a new one at 12500 ms gives count
                // 3. At 13000 ms or later, the new item's count is left unchanged.
                if (item.timestamp - chatItem.timestamp < 3000) {// 连击，在3秒之内
                    item.currentDoubleHit = chatItem.currentDoubleHit + 1;
                }
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return mChatList.size();
    }

    @Override
    public ChatItem getItem(int position) {
        return mChatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Because isAnchor never changes, every recycled row comes from the same layout, so the
        // cached Holder always matches its views.
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            if (isAnchor) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.chat_anchor_item_view, parent, false);

            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.chat_item_view, parent, false);
            }
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final ChatItem item = mChatList.get(position);
        // In anchor mode the name is folded into red content text. Otherwise the name shows in
        // red, or as "您" for the user's own messages. The combo suffix appears only from 2 hits
        // upward.
        if (item.type == 2
                || item.type == 4
                || item.type == 8) {// 弹幕消息
            if (isAnchor) {// 如果是主播，弹幕消息全部变红
                holder.tvName.setVisibility(View.GONE);
                holder.tvContent.setTextColor(Color.RED);
                // Every dynamic part is HTML-escaped before going into the markup, so a "<" in a
                // name shows as text instead of being parsed as a tag.
                String text = htmlEncode(item.name) + htmlEncode(item.extend) + "<img src='"
                        + htmlEncode(item.imgUrl) + "'/>";
                if (item.currentDoubleHit > 1) {
                    text += "<font color='red'>" + item.currentDoubleHit
                            + "连击</font>";
                }
                holder.tvContent.setText(Html.fromHtml(text, imageGetter, null));
            } else {
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(Color.RED);
                holder.tvName
                        .setText(item.mine == 1 ? "您" : item.name);// 自己发的显示为“您”
                holder.tvContent.setTextColor(Color.BLACK);
                String text = htmlEncode(item.extend) + "<img src='" + htmlEncode(item.imgUrl)
                        + "'/>";
                if (item.currentDoubleHit > 1) {
                    text += "<font color='red'>" + item.currentDoubleHit
                            + "连击</font>";
                }
                holder.tvContent.setText(Html.fromHtml(text, imageGetter, null));
            }
        } else if (item.type == 1) {
            // Type 1 is shown as plain red content with the name hidden.
            holder.tvName.setVisibility(View.GONE);
            holder.tvContent.setTextColor(Color.RED);
            holder.tvContent.setText(item.content);
        } else if (item.type == 16) {
            // Type 16 is tip text, coloured like a nickname when mine is 1 and grey otherwise.
            holder.tvName.setVisibility(View.GONE);
            holder.tvContent
                    .setTextColor(item.mine == 1 ? NICKNAME_COLOR : TIP_COLOR);
            holder.tvContent.setText(item.content);
        } else {
            // Any other type is a normal "name:" line followed by the content. The name colour
            // depends on mine: 0 means another user, and any other value means the user's own
            // message.
            if (isAnchor) {
                holder.tvContent.setTextColor(Color.WHITE);
            } else {
                holder.tvContent.setTextColor(Color.BLACK);
            }
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText(item.name + ":");
            holder.tvName.setTextColor(item.mine == 0 ? NICKNAME_COLOR
                    : NICKNAME_MINE_COLOR);
            setText(holder.tvContent, item.content);
        }

        // Both branches attach the same click logic. The anchor branch also clears the name's
        // background and compound drawables.
        if (isAnchor) {
            holder.tvName.setBackgroundDrawable(null);
            holder.tvName.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, null, null);
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name colour stands in for the message kind here. In anchor mode no
                    // branch above sets the name red, so these clicks pass item.username.
                    if (holder.tvName.getCurrentTextColor() == Color.RED) {
                        showMunePop("", v, position);
                    } else
                        showMunePop(item.username, v, position);
                }
            });
        } else {
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Red names come only from the gift branch above, so clicks on those rows pass
                    // an empty user name instead of item.username.
                    if (holder.tvName.getCurrentTextColor() == Color.RED) {
                        showMunePop("", v, position);
                    } else
                        showMunePop(item.username, v, position);
                }
            });
        }
        // This runs on every bind, so a recycled row picks up the current flag.
        if (isShowBg) {
            convertView.setBackgroundResource(R.drawable.live_manager_chat_bg);
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.transparent));
        }

        return convertView;
    }

    /**
     * Null maps to the literal text "null" instead of throwing, as plain string concatenation
     * would also print it.
     */
    private static String htmlEncode(String s) {
        return s == null ? "null" : TextUtils.htmlEncode(s);
    }

    /* 处理文本重复刷新 */
    private void setText(TextView tvContent, String str) {
        if (!tvContent.getText().toString().equals(str))
            tvContent.setText(str);
    }

    static final class Holder {
        TextView tvName;
        TextView tvContent;
    }

    /**
     * Html.fromHtml calls this while parsing. Images not yet in memory cache are loaded in the
     * background and the list is refreshed once they arrive. Every image is drawn as a 20 dp square.
     */
    private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(source,
                    ImageUtils.getImageLoader().getMemoryCache());
            Drawable drawable;
            if (cached.isEmpty()) {
                ImageUtils.getImageLoader().loadImage(source, options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                    Bitmap loadedImage) {
                                if (loadedImage != null)
                                    ChatListAdapter.this.notifyDataSetChanged();
                            }
                        });
                // The transparent placeholder keeps the 20 dp slot, so the line does not reflow
                // when the real image arrives on the next refresh.
                drawable = new ColorDrawable(Color.TRANSPARENT);
            } else {
                drawable = new BitmapDrawable(cached.get(0));
            }
            drawable.setBounds(0, 0, mImgWidth, mImgWidth);
            return drawable;
        }
    };

    public static interface Listener {
        abstract void onViewClickedRelease();

        abstract void onViewClicked();
    }


    /**
     * Empty here. The click listeners in getView call it with the row's user name or an empty
     * string.
     */
    public void showMunePop(String userName, View v, int position) {}

    /**
     * Empty, and not called from this class.
     */
    public void onMute(String userName) {}
}
