/*
 * Receives the service's in-package broadcasts and calls the empty onExtendMsgReceived hook, for
 * subclasses to override, only when CHAT_ID equals the chat id set here; ACTION has the same value
 * as MessgeReceiver.ACTION.
 */
package com.ds.xmpp.extend.ds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageReceiver extends BroadcastReceiver {
    private String mChatId;

    public MessageReceiver(String chatId) {
        mChatId = chatId;
    }

    public MessageReceiver() {
    }

    public void setChatId(String chatId) {
        mChatId = chatId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction())) {
            // With the no-argument constructor nothing is delivered until setChatId gives a
            // non-null id.
            if (mChatId != null && mChatId.equals(intent.getStringExtra("CHAT_ID"))) {
                onExtendMsgReceived(intent.getStringExtra("CHAT_ID"), (DsExtendMsg)intent.getSerializableExtra("CHAT_DATA"));
            }
        }
    }

    public static final String ACTION = "com.ds.xmpplib.MessgeReceiver";

    protected void onExtendMsgReceived(String chatId, DsExtendMsg msg) {

    }
}
