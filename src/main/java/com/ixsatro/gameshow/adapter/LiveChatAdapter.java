/*
 * Feeds a chat list with messages from an XMPP room and draws each one as a single line of mixed
 * text and images built by MixTextBuilder. addExtendMsg appends to a capped list. getView then
 * finds each message's sender and uses the extend node, the gift string and the type to pick a
 * renderer: a system notice, an extended gift, a gift node string, a join notice, an affiliation
 * change or plain chat. The gift manager and the sensitive word filter are used without null
 * checks, so set them before rows that need them are drawn. getSameUserGiftMsg scans the same list
 * backwards to find a user's most recent gift.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ds.xmpp.extend.ds.Gift;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.User;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.gift.GiftManager;
import com.ixsatro.gameshow.model.ChatItem;
import com.ixsatro.gameshow.model.Product;
import com.ixsatro.gameshow.tools.AndroidUtils;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.wordFilter.SensitiveWordFilter;
import com.ixsatro.gameshow.view.URLDrawable;
import com.ixsatro.gameshow.widget.MixTextBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.utils.EscapeUtils;

public class LiveChatAdapter extends BaseAdapter implements MixTextBuilder.TextClickCallback {

    /**
     * Once the list grows past this cap, the oldest message is dropped; for example, adding the
     * 301st message removes index 0 and leaves 300.
     */
    private static int CHAT_ITEM_NUM = 300; // 最多保存的消息条数
    /**
     * The four type strings below are matched only for messages with no sender, in
     * createChatDataWithNoNick.
     */
    private static final String TYPE_COMMING = "comming";
    private static final String TYPE_RECONNECTING = "reconnecting";
    private static final String TYPE_JOIN_ERROR = "join_error";
    private static final String TYPE_ERROR = "error";

    private Context mContext;
    private GiftManager mGiftManager;
    private ArrayList<DsExtendMsg> mData;
    /**
     * Each message's resolved sender is compared with this value to decide whether a row is the
     * user's own message.
     */
    private String mCurrentUserName;
    /**
     * 20dp converted to pixels; it is used as both the width and the height of gift icons.
     */
    private int mImgWidth;
    private ChatItemNameClick mCallback;
    private SensitiveWordFilter mSensitiveWordFilter;

    public LiveChatAdapter(Context ctx, String name, ChatItemNameClick callback) {
        mContext = ctx;
        mCurrentUserName = name;
        mCallback = callback;
        mImgWidth = AndroidUtils.dip2px(mContext, 20);
    }

    /**
     * Receives the message, the view and the row position when a sender's name is tapped.
     */
    public interface ChatItemNameClick {
        public void showMunePop(DsExtendMsg msg, View parent, int position);
    }

    public void setGiftManager(GiftManager gift) {
        mGiftManager = gift;
    }

    public void setSensitiveWordFilter(SensitiveWordFilter wordFilter) {
        mSensitiveWordFilter = wordFilter;
    }

    /**
     * The list is created on the first message. Because only one item is added per call, removing
     * a single item keeps the size at or below CHAT_ITEM_NUM.
     */
    public void addExtendMsg(DsExtendMsg msg) {
        if (mData == null) {
            mData = new ArrayList<DsExtendMsg>();
        }
        mData.add(msg);
        if (mData.size() > CHAT_ITEM_NUM) {
            mData.remove(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports zero until the first message creates the list.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public DsExtendMsg getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift by one each time the oldest message is trimmed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_view2, parent, false);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DsExtendMsg message = getItem(position);

        // A fresh builder is made for every bind. This adapter is set as its click target, and the
        // row position and message are passed with it.
        MixTextBuilder builder = new MixTextBuilder();
        builder.setTextClick(this);
        builder.setPosition(position);
        builder.setDsExtendMsg(message);

        //XXX 获取用户身份："owner"是主播，"admin"是房管，"sa"是超级管理员
        Affiliation affiliation = message.getAffiliation();
        // The sender is the extend node's user nick when present, otherwise the message uuid.
        // getSameUserGiftMsg resolves the sender the same way.
        String uuid = null;
        boolean myself;
        Extend extend = message.getExtend();
        if (extend != null) {
            User user = extend.getUser();
            if (user != null) {
                uuid = user.getNick();
            } else {
                uuid = message.getUuid();
            }
        } else {
            uuid = message.getUuid();
        }

        // A message counts as the user's own only when the sender is non-empty and matches
        // mCurrentUserName exactly.
        if (!TextUtils.isEmpty(uuid) && uuid.equals(mCurrentUserName)) {
            myself = true;
        } else {
            myself = false;
        }
        // Messages with no sender are system notices, chosen by their type.
        if (TextUtils.isEmpty(uuid)) {
            //XXX 没有昵称时显示的系统提示
            String type = message.getType();
            createChatDataWithNoNick(type, builder);
        } else if (extend != null) {
            Msg msg = extend.getMsg();
            // An extend node carrying a Msg is either a Gift or ordinary chat whose text comes
            // from the message body.
            if (msg != null) {
                //XXX 发送礼物时使用的激励
                if (msg instanceof Gift) {
                    createChatDataWithExtendGift(builder, uuid, myself, message);
                } else {
                    createChatDataWithBody(myself, builder, false, uuid, affiliation, message.getBody());
                }
            } else {
                //XXX 发送礼物时使用的激励
                String userSendGiftNode = message.getGift();
                // With no Msg, a gift string takes priority. After that, a non-empty type is
                // checked, and any type other than "comes" or "change" leaves the row empty.
                if (!TextUtils.isEmpty(userSendGiftNode)) {
                    createChatDataWithGiftNode(builder, userSendGiftNode, myself, message, uuid);
                } else {
                    //XXX 加入房间使用的激励
                    String type = message.getType();
                    if (!TextUtils.isEmpty(type)) {
                        if (type.equals("comes")) {
                            //XXX 加入房间提示
                            if (myself) {
                                builder.addText("欢迎来到直播间，喜欢就关注我吧！", mContext.getResources().getColor(R.color.color_dashen));
                            } else {
                                // A join that does not match by name is still treated as the
                                // user's own when the message flags itself as myself.
                                boolean isMyself = message.isMyself();
                                if (isMyself) {
                                    builder.addText("欢迎来到直播间，喜欢就关注我吧！", mContext.getResources().getColor(R.color.color_dashen));
                                } else {
                                    //XXX 进入房间节点(其他人)
                                    User user = extend.getUser();
                                    // Without a user node, nothing is drawn for another person's
                                    // join.
                                    if (user != null) {
                                        builder.addImg(mContext.getResources().getDrawable(R.drawable.entry_tips_icon));
                                        builder.addText(" ");
                                        String userName = user.getNick();
                                        // Only admin and owner get a badge in join notices; sa
                                        // does not, unlike in setNameColor.
                                        if (affiliation == Affiliation.admin) {
                                            builder.addImg(mContext.getResources().getDrawable(R.drawable.icon_room_admin));
                                            builder.addText(" ");
                                        } else if (affiliation == Affiliation.owner) {
                                            builder.addImg(mContext.getResources().getDrawable(R.drawable.icon_anchor));
                                            builder.addText(" ");
                                        }
                                        builder.addText(userName + " 进入房间", mContext.getResources().getColor(R.color.color_969696));
                                    }
                                }
                            }
                        } else if (type.equals("change")) {
                            Affiliation oldAffiliation = message.getOldAffiliation();
                            createChatDataWithChange(builder, uuid, myself, oldAffiliation, affiliation);
                        }
                    } else {
                        // 普通聊天
                        createChatDataWithBody(myself, builder, false, uuid, affiliation, message.getBody());
                    }
                }
            }
        } else {
            //XXX 发送礼物时使用的激励
            String userSendGiftNode = message.getGift();
            message.getTime();
            if (!TextUtils.isEmpty(userSendGiftNode)) {
                createChatDataWithGiftNode(builder, userSendGiftNode, myself, message, uuid);
            } else {
                createChatDataWithBody(myself, builder, false, uuid, affiliation, message.getBody());
            }
        }
        // LinkMovementMethod lets clickable spans in the built text receive touch events.
        holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        holder.content.setText(builder.build());
        return convertView;
    }

    @Override
    public void showMunePop(DsExtendMsg msg, View parent, int position) {
    }

    /**
     * A null or empty type adds nothing, so the row text stays empty. An unknown type is logged
     * and also adds nothing.
     */
    private void createChatDataWithNoNick(String type, MixTextBuilder builder) {
        if (!TextUtils.isEmpty(type)) {
            if (type.equals(TYPE_COMMING)) {
                builder.addText("正在进入直播间...", mContext.getResources().getColor(R.color.color_dashen));
            } else if (type.equals(TYPE_RECONNECTING)) {
                builder.addText("系统提示：进入聊天室失败，正在帮您重连...", 0xFFFF0000);
            } else if (type.equals(TYPE_JOIN_ERROR)) {
                builder.addText("系统提示：进入聊天室失败,当前网络不可用！", 0xFFFF0000);
            } else if (type.equals(TYPE_ERROR)) {
                builder.addText("系统提示：进入聊天室失败", 0xFFFF0000);
            } else {
                LogUtils.e("XMPP", "cannot show chat data without nick");
            }
        }
    }

    private void createChatDataWithExtendGift(MixTextBuilder builder, String uuid, boolean myself, DsExtendMsg msg) {
        // getView calls this only after checking that the extend's Msg is a Gift.
        Gift gift = (Gift) msg.getExtend().getMsg();
        String giftTips = null;
        int id = gift.getId();
        Product p = mGiftManager.getProduct(id);
        // For an unknown product id, giftTips stays null but is still passed to addText.
        if (p != null) {
            giftTips = " 给主播送了" + gift.getNum() + "个" + p.getName();
        }
        builder.addText(myself ? "我" : uuid, mContext.getResources().getColor(R.color.color_dashen));
        builder.addText(giftTips, 0xFF000000);
        // The icon comes from the gift's own URL. On a cache miss, the icon is left out now and
        // added when the finished load refreshes the list.
        URLDrawable draw = getImgDrawable(gift.getUrl());
        if (draw != null) {
            builder.addImg(draw, mImgWidth, mImgWidth);
        } else {
            LogUtils.w("test", " get image failed");
        }
        int doubleHit = msg.getDoubleHit();
        // The combo count is shown only above one; for example, 3 adds "3连击".
        if (doubleHit > 1) {
            builder.addText(doubleHit + "连击", mContext.getResources().getColor(R.color.color_dashen));
        }
    }

    private void createChatDataWithGiftNode(MixTextBuilder builder, String clientId, boolean myself, DsExtendMsg msg, String userName) {
        // The string must start with "#@gift_", end with "_@#" and split on "_" into exactly five
        // parts, where index 2 is the gift id and index 3 is the count. For example,
        // "#@gift_x_12_5_@#" gives id 12 and count 5. Any other shape draws nothing.
        if (clientId.startsWith("#@gift_") && clientId.endsWith("_@#")) {
            String[] strs = clientId.split("_");
            if (strs != null && strs.length == 5) {
                // The name is added before the product lookup, so it appears even when the gift id
                // is unknown.
                builder.addText(myself ? "我" : userName, mContext.getResources().getColor(R.color.color_dashen));
                int giftId = StringUtils.toInt(strs[2]);
                String giftTips = null;
                String img = null;
                Product p = mGiftManager.getProduct(giftId);
                int doubleHit = msg.getDoubleHit();
                if (p != null) {
                    // Arguments are a space, the count parsed from index 3 and the product name.
                    // The icon URL comes from the product rather than the string.
                    giftTips = mContext.getString(R.string.gift_send_from_user, " ", StringUtils.toInt(strs[3]), p.getName());
                    img = p.getImage();
                }
                builder.addText(giftTips, 0xFF000000);
                URLDrawable draw = getImgDrawable(img);
                if (draw != null) {
                    builder.addImg(draw, mImgWidth, mImgWidth);
                } else {
                    LogUtils.w("test", " get image failed");
                }
                if (doubleHit > 1) {
                    builder.addText(doubleHit + "连击", mContext.getResources().getColor(R.color.color_dashen));
                }
            }
        }
    }

    /**
     * The message depends on the old affiliation. Leaving admin or outcast is reported as removal
     * or unmuting; moving from none to admin or outcast is reported as promotion or muting. Any
     * other transition leaves only the leading icon.
     */
    private void createChatDataWithChange(MixTextBuilder builder, String from, boolean myself, Affiliation oldAffiliation, Affiliation newAffilation) {
        //XXX 身份变更提示
        builder.addImg(mContext.getResources().getDrawable(R.drawable.entry_tips_icon));
        if (oldAffiliation == Affiliation.admin) {
            if (myself) {
                builder.addText("你已被解除房管！", mContext.getResources().getColor(R.color.color_969696));
            } else {
                builder.addText(from + " 已被解除房管！", mContext.getResources().getColor(R.color.color_969696));
            }
        } else if (oldAffiliation == Affiliation.outcast) {
            if (myself) {
                builder.addText("你已被解除禁言！", mContext.getResources().getColor(R.color.color_969696));
            } else {
                builder.addText(from + " 已被解除禁言！", mContext.getResources().getColor(R.color.color_969696));
            }
        } else if (oldAffiliation == Affiliation.none) {
            // The promotion notice has no separate wording for the current user.
            if (newAffilation == Affiliation.admin) {
                builder.addText("恭喜  " + from + "  被主播设为房管~", mContext.getResources().getColor(R.color.color_969696));
            } else if (newAffilation == Affiliation.outcast) {
                if (myself) {
                    builder.addText("你已被禁言！", mContext.getResources().getColor(R.color.color_969696));
                } else {
                    builder.addText(from + " 已被禁言！", mContext.getResources().getColor(R.color.color_969696));
                }
            }
        }
    }

    /**
     * 正常数据直接拼接消息：先加名字，再加过滤后的内容
     */
    private void createChatDataWithBody(boolean myself, MixTextBuilder builder, boolean isGift, String from, Affiliation affilation, String message) {
        // The full-width colon is appended before setNameColor shortens the name, so it counts
        // toward the length limit.
        setNameColor(myself, builder, isGift, from + "：", affilation);
        String body = replaceSensitiveWord(message); // 进行过滤
        builder.addText(body);
    }

    private void setNameColor(boolean myself, MixTextBuilder builder, boolean isGift, String from, Affiliation affilation) {
        // Names longer than eight characters keep their first and last four. For example,
        // "abcdefghij：" becomes "abcd...hij：".
        if (from != null && from.length() > 8) {
            from = from.substring(0, 4) + "..." + from.substring(from.length() - 4);
        }
        // Own names always use the dashen color after any badge. Other users' names are blue and
        // clickable, except plain users with isGift set, whose names are red, non-clickable text.
        if (myself) {
            //XXX 区分用户身份 超级管理员 --> 房管 --> 主播 --> 普通人员
            if (Affiliation.sa == affilation) {                //超级管理员
                builder.addImg(mContext.getResources().getDrawable(R.drawable.icon_super_admin));
                builder.addText(" ");
            } else if (Affiliation.admin == affilation) {    //房管
                builder.addImg(mContext.getResources().getDrawable(R.drawable.icon_room_admin));
                builder.addText(" ");
            } else if (Affiliation.owner == affilation) {    //主播
                builder.addImg(mContext.getResources().getDrawable(R.drawable.icon_anchor));
                builder.addText(" ");
            }
            //普通人员不添加认证图片
            builder.addClickText(from, mContext.getResources().getColor(R.color.color_dashen));
        } else {
            if (Affiliation.sa == affilation) {    //超级管理员
                builder.addImg(mContext.getResources().getDrawable(R.drawable.icon_super_admin));
                builder.addText(" ");
                builder.addClickText(from, mContext.getResources().getColor(R.color.color_0099ff));
            } else if (Affiliation.admin == affilation) {    //房管
                builder.addImg(mContext.getResources().getDrawable(R.drawable.icon_room_admin));
                builder.addText(" ");
                builder.addClickText(from, mContext.getResources().getColor(R.color.color_0099ff));
            } else if (Affiliation.owner == affilation) {    //主播
                builder.addImg(mContext.getResources().getDrawable(R.drawable.icon_anchor));
                builder.addText(" ");
                builder.addClickText(from, mContext.getResources().getColor(R.color.color_0099ff));
            } else {    //普通人员
                if (isGift) {
                    builder.addText(from, 0xFFFF0000);
                } else {
                    builder.addClickText(from, mContext.getResources().getColor(R.color.color_0099ff));
                }
            }
        }
    }

    /**
     * Returns a new drawable wrapping the url's bitmap from the memory cache. When it is not there
     * yet, it is loaded in the background and null is returned.
     */
    private URLDrawable getImgDrawable(String url) {
        URLDrawable draw = new URLDrawable(mContext);
        // Every bitmap cached for this URI is looked up; when there are several, the first one is
        // used.
        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                ImageUtils.getImageLoader().getMemoryCache());
        if (cached.isEmpty()) {
            // Loaded in the background; the list is refreshed once the image is in memory.
            ImageUtils.getImageLoader().loadImage(url, new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).build(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null)
                        notifyDataSetChanged();
                }
            });
            return null;
        }
        draw.setDrawable(new BitmapDrawable(cached.get(0)));
        return draw;
    }

    static final class ViewHolder {
        TextView content;
    }

    /**
     * A null body becomes an empty string; any other body is passed through the sensitive word
     * filter.
     */
    public String replaceSensitiveWord(String body) {
        if (body == null) {
            return "";
        }
        return mSensitiveWordFilter.replaceSensitiveWord(body);
    }

    /**
     * Messages are scanned from newest to oldest, and the result comes from the first message by
     * this user that carries a gift. It returns null when the user has no messages, and an empty
     * ChatItem when the user has messages but none of them carries a gift.
     */
    public ChatItem getSameUserGiftMsg(String username) {
        ChatItem chatItem = null;

        if (mData != null && mData.size() > 0) {
            for (int i = mData.size() - 1; i >= 0; i--) {
                DsExtendMsg deMsg = mData.get(i);
                String uuid = null;
                Extend extend = deMsg.getExtend();
                if (extend != null) {
                    User user = extend.getUser();
                    if (user != null) {
                        uuid = user.getNick();
                    } else {
                        uuid = deMsg.getUuid();
                    }
                } else {
                    uuid = deMsg.getUuid();
                }

                // The resolved sender is unescaped with the XMPP escape rules before it is
                // compared with username.
                uuid = EscapeUtils.unescape(uuid);

                if (username.equals(uuid)) {
                    // The item is created as soon as a sender matches, which is why a match with
                    // no gift returns it with its fields unset.
                    chatItem = new ChatItem();

                    Msg msg = extend != null ? extend.getMsg() : null;
                    // An extend Gift wins over a gift string on the same message, and its count
                    // comes from the Gift node.
                    if (msg != null && msg instanceof Gift) {
                        Gift gift = (Gift) msg;
                        int productId = gift.getId();
                        int diValue = deMsg.getDoubleHit();
                        int quantity = gift.getNum();
                        long timestamp = deMsg.getTime();
                        chatItem.timestamp = timestamp;
                        chatItem.productId = productId;
                        chatItem.currentDoubleHit = diValue;
                        chatItem.quantity = quantity;
                        return chatItem;
                    }

                    String clientId = deMsg.getGift();
                    if (!TextUtils.isEmpty(clientId)) {
                        // This uses the same five-part format as createChatDataWithGiftNode: index
                        // 2 is the product id and index 3 is the quantity.
                        if (clientId.startsWith("#@gift_") && clientId.endsWith("_@#")) {
                            String[] strs = clientId.split("_");
                            if (strs != null && strs.length == 5) {
                                int productId = StringUtils.toInt(strs[2]);
                                int diValue = deMsg.getDoubleHit();
                                long timestamp = deMsg.getTime();
                                int quantity = StringUtils.toInt(strs[3]);
                                chatItem.timestamp = timestamp;
                                chatItem.productId = productId;
                                chatItem.currentDoubleHit = diValue;
                                chatItem.quantity = quantity;
                                return chatItem;
                            }
                        }
                    }
                }
            }
        }
        return chatItem;
    }
}
