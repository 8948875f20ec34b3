/*
 * Sugar ORM record for one chat entry, also Serializable. Sender, text, type, gift fields and
 * timestamps are kept in public fields. copy pushes this item's fields into another item, and save
 * stamps a creation time before delegating to SugarRecord.
 */
package com.ixsatro.gameshow.model;

import android.net.Uri;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * 直播间聊天记录
 */
public class ChatItem extends SugarRecord implements Serializable {
	private static final long serialVersionUID = 3944835795185837425L;

	public static final Uri NOTIFICATION_URI = Uri.parse("content://chat_msg/changed/");
	
	public static final int DOUBLE_CLICK_INTERVAL = 3000;
	
	/**
	 * Every type above zero is a distinct power of two, for example TYPE_GRAY_TIP is 1 << 4 = 16,
	 * so types can be combined and tested with bitwise AND.
	 */
	public static final int TYPE_OTHER = 0;
	public static final int TYPE_SYS_TIP = 1;//普通系统提醒
	public static final int TYPE_FLOWER = 2;//鲜花
	public static final int TYPE_UP = 4;
	public static final int TYPE_GIFT = 8;//礼物
	public static final int TYPE_GRAY_TIP = 1 << 4;//灰色提醒
    public static final int TYPE_ORANGE_TIP = 1 << 5;//橙色提醒
	
	public static final int TYPE_LOCAL_GRAY_TIP = 1 << 6;

	public String username;
	public String name;//昵称
	public String content;//内容
	public String extend;
	public int type;//类型
	public String imgUrl;
	public int mine;
	//Gifts
	public int quantity;//数量
	public int productId;
	public long timestamp;
	public int currentDoubleHit = 1;
	public String chatId;
	public String uid;

	public String headimg;//头像
	public String level;//等级
	public String gift;
	public String anchorName;

    public long addTime;

	public ChatItem() {
		super();
	}
	
	/**
	 * Copies from this item into the argument, not the reverse. addTime is not copied, so the
	 * target keeps its own value.
	 */
	public void copy(ChatItem item){
		item.username = username;
		item.name = name;
		item.content = content;
		item.extend = extend;
		item.type = type;
		item.imgUrl = imgUrl;
		item.mine = mine;
		item.quantity = quantity;
		item.productId = productId;
		item.timestamp = timestamp;
		item.currentDoubleHit = currentDoubleHit;
		item.chatId = chatId;
		item.anchorName = anchorName;
		item.uid = uid;
		item.headimg = headimg;
		item.level = level;
		item.gift = gift;
	}

    /**
     * A zero addTime is replaced with the current epoch millis, so the first save fixes the time
     * and later saves keep it; the result is whatever SugarRecord.save returns.
     */
    @Override
    public long save() {
        if(addTime == 0){
            addTime = System.currentTimeMillis();
        }
        return super.save();
    }
}
