/*
 * Broadcast receiver that passes a service message to the empty onExtendMsgReceived hook only when
 * the intent's CHAT_ID equals the chat id given here; its ACTION is the one the service broadcasts
 * with.
 */
package com.ds.xmpp.extend.ds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessgeReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.ds.xmpplib.MessgeReceiver";

    private String mChatId;

    public MessgeReceiver(String chatId) {
        mChatId = chatId;
    }

    public void setChatId(String chatId) {
        mChatId = chatId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction())) {
            // A null chat id, or one that differs from CHAT_ID, ignores the broadcast.
            if (mChatId != null && mChatId.equals(intent.getStringExtra("CHAT_ID"))) {
                onExtendMsgReceived(intent.getStringExtra("CHAT_ID"), (DsExtendMsg)intent.getSerializableExtra("CHAT_DATA"));
            }
        }
    }

    protected void onExtendMsgReceived(String chatId, DsExtendMsg msg) {

    }
}
