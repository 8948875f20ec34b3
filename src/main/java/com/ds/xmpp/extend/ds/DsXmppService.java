/*
 * Android service built on XmppService that turns multi-user-chat events (room messages, its own
 * join, other occupants arriving, affiliation changes, reconnect attempts) into DsExtendMsg
 * objects and broadcasts them inside the app under MessgeReceiver.ACTION, with CHAT_ID and
 * CHAT_DATA extras. Parsing and message building go through a DsDefaultParser created in onCreate.
 * After authentication it joins every room in mInfoMap and starts a handler check that repeats
 * every 10 s, logging in again or rejoining rooms while unauthenticated or after a presence error.
 * Joining a room mutes presence-change handling until the room's affiliation list request ends.
 * Arrivals and presence changes within 3 s of its own join are not reported.
 */
package com.ds.xmpp.extend.ds;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.ds.xmpp.Config;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.User;
import com.ds.xmpp.extend.node.parser.AbstractParser;
import com.ds.xmpp.lib.RoomsManager;
import com.ds.xmpp.lib.XmppService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.PingModule;
import tigase.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class DsXmppService extends XmppService {
    /**
     * Handler message code for the periodic connection check; handleMessage acts on it before
     * passing every message to super.
     */
    private static final int CHECK_CONNECTING = 20;
    /**
     * Type strings set on broadcast DsExtendMsg objects: reconnect placeholders, user arrivals and
     * affiliation changes.
     */
    private static final String TYPE_RECONNECTING = "reconnecting";
    private static final String TYPE_COMES = "comes";
    private static final String TYPE_CHANGE = "change";
    /**
     * Set when this user joins a room and reset to 0 on auth failure and disconnect; 0, or 3000 ms
     * or less since it was set, suppresses arrival and presence-change broadcasts.
     */
    private long mUserLoginTime;
    /**
     * Set by onPresenceError and cleared on join and auth failure; while authenticated, a true
     * value makes the periodic check rejoin rooms.
     */
    private boolean mPresenceError;
    /**
     * Created in onCreate; every parse and message build in this class goes through it.
     */
    private AbstractParser mParser;
    private Config info;
    /**
     * Own username and nick from the last onYouJoined, compared in isMeComesAgain so the user's
     * own arrival is not announced again.
     */
    private String mJoinedName, mJoinedNick;
    /**
     * Keyed by chat id (room JID local part). The latest received or reconnecting message is kept
     * here before it is broadcast.
     */
    private HashMap<String, ArrayList<ExtendMsg>> mExtendMsgMap = new HashMap<String, ArrayList<ExtendMsg>>();
    /**
     * True from onAuthSuccess until auth failure or disconnect; while false the periodic check
     * drives login and room joins.
     */
    private boolean mAuthed = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mParser = new DsDefaultParser();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder on each bind; its get() hands out this service instance.
        return new XmppBinder();
    }

    @Override
    protected RoomsManager.XMessage createMessage(RoomsManager.XRoom chatRoom, String message, Msg extend) throws XMLException {
        return mParser.createMessage(chatRoom, message, extend);
    }

    @Override
    protected RoomsManager.XRoom createChatRoom(MucModule mucModule, Config info) {
        return mParser.createChatRoom(mucModule, info);
    }

    @Override
    public void onMucMessageReceived(SessionObject sessionObject, Message stanza, Room room,
                                     String nickname, Date timestamp) {
        // The timestamp is turned into epoch milliseconds, and the room JID's local part becomes
        // the chat id used for caching and broadcasting.
        ExtendMsg eMsg = mParser.parserMessage(room, stanza, nickname, timestamp.getTime());
        onExtendMsgReceived(room.getRoomJid().getLocalpart(), eMsg);
    }

    @Override
    public void onYouJoined(SessionObject sessionObject, Room room, String nick, Affiliation affiliation) {
        // Starts the 3 s quiet window that onOccupantComes and onOccupantChangedPresence check.
        mUserLoginTime = getCurrentTime();
        mPresenceError = false;

        try {
            // No occupant or extend element is passed here; if the parser yields no User, one is
            // built from the join nick so the fields below are set.
            Extend extend = mParser.parserUser(room, null, nick, null);
            extend.setAffiliation(affiliation);

            User user = extend.getUser();
            if (user == null) {
                user = new User();
                user.setNick(nick);
                extend.setUser(user);
            }

            // Remembered for isMeComesAgain, which compares later arrivals against them.
            mJoinedName = user.getUsername();
            mJoinedNick = user.getNick();

            // Broadcast with mySelfComes = true so receivers can tell their own join apart.
            onExtendUserComes(room.getRoomJid().getLocalpart(), extend, true);

            // The reply to this request re-enables presence-change handling that joinRoom turned
            // off.
            getSpecialAffiliations(room);
        } catch (XMLException e) {
            // If parsing or broadcasting throws, getSpecialAffiliations is skipped, so presence
            // changes stay ignored until a later affiliation request ends.
            e.printStackTrace();
        }
    }

    /**
     * Requests the room's affiliation list and adds each item as an occupant. Errors and timeouts
     * still re-enable presence-change handling.
     */
    private void getSpecialAffiliations(final Room room) {
        final MucModule mMucModule = getMucModule();
        if (mMucModule != null && room != null) {
            try {
                // Asks with a null affiliation filter for the room's bare JID; each item in the
                // reply is added to the local room.
                mMucModule.getAffiliation(JID.jidInstance(room.getRoomJid()), null, new MucModule.MucAffiliationItemsAsyncCallback() {
                    @Override
                    public void onError(Stanza stanza, XMPPException.ErrorCondition errorCondition) throws JaxmppException {
                        isDealWithChange = true;
                    }

                    @Override
                    public void onTimeout() throws JaxmppException {
                        isDealWithChange = true;
                    }

                    @Override
                    public void affiliationListReceived(BareJID bareJID, ArrayList<DiscoveryModule.Item> items) {
                        isDealWithChange = true;
                        for (DiscoveryModule.Item item : items) {
                            addOccupantToRoom(room, item);
                        }
                    }
                });
            } catch (JaxmppException e) {
                // A request that cannot be sent also lifts the mute, as the callbacks do.
                isDealWithChange = true;
                e.printStackTrace();
            }
        } else
            Log.e("XMPP", "grant: mMucModule or mChatRoom is null.");
    }

    private void addOccupantToRoom(Room room, DiscoveryModule.Item item) {
        // The occupant carries the item's JID, name, affiliation and extend element.
        Occupant oc = new Occupant(item.getJid(), item.getName(), item.getAffiliation(), item.getExtend());
        try {
            room.add(oc);
        } catch (XMLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the room's occupants map with the username as key; a missing room or occupant gives
     * Affiliation.none.
     */
    public Affiliation getUserAffiliationFromRoom(String chatId, String domain, String username) {
        RoomsManager.XRoom chatRoom = getXRoom(chatId, domain);
        if (chatRoom == null) {
            return Affiliation.none;
        } else {
            Occupant occupant = (Occupant) chatRoom.getOccupants().get(username);
            return occupant == null ? Affiliation.none : occupant.getAffiliation();
        }
    }

    @Override
    public void onOccupantComes(SessionObject sessionObject, Room room, Occupant occupant,
                                String nickname, Element extend) {
        try {
            // Example: joined at 10000 ms, arrival at 12500 ms gives 2500 <= 3000 and is skipped;
            // arrival at 13001 ms is shown. A time of 0 means no join yet.
            if (mUserLoginTime == 0 || getCurrentTime() - mUserLoginTime <= 3000){
                Log.i("System.out","时间不够三秒 不展示");
                return;
            }
            User user;
            Extend et;
            // Without an extend element a minimal Extend is built from the nickname and the
            // occupant's affiliation.
            if (extend == null) {
                et = new Extend();
                user = new User();
                user.setNick(nickname);
                et.setUser(user);
                et.setAffiliation(occupant.getAffiliation());
            } else {
                // The parser may return null or an Extend without a User; both are filled in so
                // username and nick can be read below.
                et = mParser.parserUser(room, occupant, nickname, extend);
                if (et == null) {
                    et = new Extend();
                }
                user = et.getUser();
                if (user == null) {
                    user = new User();
                    user.setNick(nickname);
                    et.setUser(user);
                }
                Msg msg = null;
                // Clears any message part so the arrival broadcast carries no Msg.
                et.setMsg(msg);

                // Falls back to the occupant's affiliation when the parser gave none.
                if (et.getAffiliation() == null) et.setAffiliation(occupant.getAffiliation());
            }

            String username = user.getUsername();
            String nick = user.getNick();

            // 如果用户的昵称和当前用户所用昵称相同 则不显示 登录和登出信息
            if (isMeComesAgain(mJoinedNick, nick, mJoinedName, username)) return;

            // Broadcast with mySelfComes = false.
            onExtendUserComes(room.getRoomJid().getLocalpart(), et, false);
        } catch (XMLException e) {
            e.printStackTrace();
        }
    }

    /**
     * False from joinRoom until the affiliation request ends (list, error or timeout), so changes in
     * that gap are dropped.
     */
    private boolean isDealWithChange = true;

    @Override
    public void onOccupantChangedPresence(SessionObject sessionObject, Room room,
                                          Occupant occupant, Presence presence, Affiliation oldAffiliation) {
        // Dropped while the affiliation request started by joinRoom is still pending.
        if (!isDealWithChange) return;

        if (mUserLoginTime == 0 || getCurrentTime() - mUserLoginTime <= 3000) {
            Log.i("System.out","时间不够三秒 不展示");
            return;
        }
        Affiliation currAffiliation = occupant.getAffiliation();
        // Only real changes are reported, and none that end at sa: none→admin is broadcast,
        // admin→admin and any change to sa are not.
        if (currAffiliation != Affiliation.sa && oldAffiliation != currAffiliation) {
            try {
                Extend extend;
                Element element = occupant.getExtend();
                if (element == null) {
                    extend = new Extend();
                    User user = new User();
                    user.setNick(occupant.getNickname());
                    extend.setUser(user);
                } else {
                    // The parser gets no nickname here; a User with the occupant's nickname is
                    // filled in if it returns none.
                    extend = mParser.parserUser(room, occupant, null, occupant.getExtend());
                    User user = extend.getUser();
                    if (user == null) {
                        User user1 = new User();
                        user1.setNick(occupant.getNickname());
                        extend.setUser(user1);
                    }
                }

                onAffiliationChange(room.getRoomJid().getLocalpart(), extend, oldAffiliation, currAffiliation);
            } catch (XMLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Broadcasts a TYPE_CHANGE message carrying both the old and the new affiliation; unlike
     * onExtendMsgReceived, nothing is cached.
     */
    protected void onAffiliationChange(String chatId, Extend extend, Affiliation oldAffiliation,
                                       Affiliation currAffiliation) {
        DsExtendMsg msg = new DsExtendMsg();
        msg.setExtend(extend);
        msg.setType(TYPE_CHANGE);
        msg.setOldAffiliation(oldAffiliation);
        msg.setAffiliation(currAffiliation);
        // setPackage limits delivery to receivers in this app's package.
        Intent intent = new Intent(MessgeReceiver.ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra("CHAT_ID", chatId);
        intent.putExtra("CHAT_DATA", msg);
        sendBroadcast(intent);
    }

    /**
     * Keeps only the latest message per chat: the list is created on first use, then cleared and
     * refilled, so it holds exactly one entry after each call.
     */
    protected void onExtendMsgReceived(String chatId, ExtendMsg msg) {
        if (!mExtendMsgMap.containsKey(chatId)) {
            mExtendMsgMap.put(chatId, new ArrayList<ExtendMsg>());
        }
        mExtendMsgMap.get(chatId).clear();
        mExtendMsgMap.get(chatId).add(msg);

        // 发送广播
        Intent intent = new Intent(MessgeReceiver.ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra("CHAT_ID", chatId);
        intent.putExtra("CHAT_DATA", msg);
        sendBroadcast(intent);
    }

    /**
     * Broadcasts a TYPE_COMES message whose affiliation is taken from the Extend and may be null;
     * it is not cached.
     */
    protected void onExtendUserComes(String chatId, Extend user, boolean mySelfComes) throws XMLException {
        DsExtendMsg msg = new DsExtendMsg();
        msg.setExtend(user);
        msg.setAffiliation(user.getAffiliation());
        msg.setType(TYPE_COMES);
        msg.setMyself(mySelfComes);

        Intent intent = new Intent(MessgeReceiver.ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra("CHAT_ID", chatId);
        intent.putExtra("CHAT_DATA", msg);
        sendBroadcast(intent);
    }

    /**
     * The chat's Config must exist, since its room domain is read directly to find the room.
     */
    private void sendText(String chatId, String message, Gift extend) {
        Config info = getConfig(chatId);
        String roomName = info.getRoomDomain();

        RoomsManager.XRoom room = getXRoom(chatId, roomName);

        if (room != null) {
            try {
                RoomsManager.XMessage msg = mParser.createMessage(room, message, extend);
                room.sendExtendMessage(msg);
            } catch (JaxmppException e) {
                e.printStackTrace();
            }
        } else {
            // No room for this chat id and domain: nothing is sent.
            Log.e("XMPP", "Room " + chatId + " not exist.");
        }
    }

    /**
     * Single clock for the 3 s window; overriding it changes every timing check in this class.
     */
    protected long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Block maps to outcast, Admin to admin and Restpose to none; ByNick variants pass a null JID
     * and ByJID variants a null nick.
     */
    public void grant2BlockByNick(String chatId, String nick, Extend extend, String reason) {
        grant(chatId, nick, null, Affiliation.outcast, extend, reason);
    }

    public void grant2BlockByJID(String chatId, JID jid, Extend extend, String reason) {
        grant(chatId, null, jid, Affiliation.outcast, extend, reason);
    }

    public void grant2AdminByNick(String chatId, String nick, Extend extend, String reason) {
        grant(chatId, nick, null, Affiliation.admin, extend, reason);
    }

    public void grant2AdminByJID(String chatId, JID jid, Extend extend, String reason) {
        grant(chatId, null, jid, Affiliation.admin, extend, reason);
    }

    public void grant2RestposeByNick(String chatId, String nick, Extend extend, String reason) {
        grant(chatId, nick, null, Affiliation.none, extend, reason);
    }

    public void grant2RestposeByJID(String chatId, JID jid, Extend extend, String reason) {
        grant(chatId, null, jid, Affiliation.none, extend, reason);
    }

    /**
     * A non-empty nick grants by nickname with no extend element; otherwise grants by JID with
     * extend.toElement(), so extend must be non-null in that case. On success the affiliation list
     * is fetched again to refresh local occupants.
     */
    public void grant(String chatId, String nick, final JID grantJID, Affiliation newAffiliation, Extend extend, String reason) {
        // The chat's Config must exist, as getRoomDomain is called on it directly.
        Config info = getConfig(chatId);
        String roomName = info.getRoomDomain();
        final RoomsManager.XRoom room = getXRoom(chatId, roomName);

        final AsyncCallback roomGrantAsyncCallback = new AsyncCallback() {
            @Override
            public void onTimeout() throws JaxmppException {
                Log.i("XMPP", "grant " + grantJID + " onTimeout.");
            }

            @Override
            public void onError(Stanza stanza, XMPPException.ErrorCondition errorCondition)
                    throws JaxmppException {
                Log.i("XMPP", "grant " + grantJID + " onError:" + errorCondition.toString());
            }

            @Override
            public void onSuccess(Stanza stanza) throws JaxmppException {
                Log.i("XMPP", "grant " + grantJID + " successed.");
                // Refreshing the list also sets isDealWithChange back to true when it ends.
                getSpecialAffiliations(room);
            }
        };

        MucModule mMucModule = getMucModule();
        if (mMucModule != null && room != null) {
            try {
                Log.e("System.out","grantJID: " + grantJID);
                Log.e("System.out","affiliation: " + newAffiliation.toString());
                Log.e("System.out","reason: " + reason);
                // room.getExtend() must be non-null or this log line throws.
                Log.e("System.out","room.getExtend(): " + room.getExtend().toString());
                if (!TextUtils.isEmpty(nick))
                    mMucModule.grant(room, nick, newAffiliation, reason, null, roomGrantAsyncCallback);
                else
                    mMucModule.grant(room, grantJID, newAffiliation, reason, extend.toElement(), roomGrantAsyncCallback);
            } catch (XMLException e) {
                e.printStackTrace();
            }

        } else
            Log.e("XMPP", "grant: mMucModule or mChatRoom is null.");
    }

    /**
     * Asks the room for the list of the given affiliation (null: no filter).
     */
    @Override
    public void obtain(Room room, JID jid, Affiliation fAffiliation, AsyncCallback roomObtainAsyncCallback) {
        try {
            MucModule mMucModule = getMucModule();
            Log.i("XMPP", "mMucModule != null ? " + (mMucModule != null) + ",  mChatRoom != null ? " + (room != null));
            if (mMucModule != null && room != null) {
                // The room is only checked for null; the request is made for the given jid.
                mMucModule.getAffiliation(jid, fAffiliation, roomObtainAsyncCallback);
            } else
                Log.e("XMPP", "obtain: mMucModule or mChatRoom is null.");
        } catch (JaxmppException e) {
            Log.e("XMPP", "obtain failed:" + e.getMessage());
        }
    }

    @Override
    public void login(Config info) {
        // Stored before the base login runs.
        this.info = info;
        super.login(info);
    }

    @Override
    public void onPresenceError(SessionObject sessionObject, Room room, Presence stanza, String error) {
        super.onPresenceError(sessionObject, room, stanza, error);
        // Set after the base handling so the next periodic check rejoins the rooms.
        mPresenceError = true;
    }

    @Override
    public void onAuthFailed(SessionObject sessionObject, SaslModule.SaslError error) throws JaxmppException {
        // Reset so the next periodic check treats the client as logged out and no arrivals slip
        // through the quiet window.
        mPresenceError = false;
        mAuthed = false;
        mUserLoginTime = 0;
        super.onAuthFailed(sessionObject, error);
    }

    @Override
    public void onAuthSuccess(SessionObject sessionObject) throws JaxmppException {
        Log.i("XMPP", "onAuthSuccess");
        mAuthed = true;
        super.onAuthSuccess(sessionObject);
        // Rejoins every configured room; each joinRoom mutes presence changes until its
        // affiliation request ends.
        for (HashMap.Entry<String, Config> entry : mInfoMap.entrySet()) {
            joinRoom(entry.getValue());
        }
        // Starts the periodic check with the user's bare JID, which is carried through every
        // rescheduled check.
        checkConnecting(JID.jidInstance(sessionObject.getUserBareJid()));
    }

    @Override
    public void joinRoom(Config info) {
        // Presence changes are dropped until getSpecialAffiliations' request ends.
        isDealWithChange = false;
        super.joinRoom(info);
    }

    private void checkConnecting(JID userJID) {
        // With no handler, no check is scheduled.
        if (mXmppHandler != null) {
            android.os.Message msg = mXmppHandler.obtainMessage(CHECK_CONNECTING);
            msg.obj = userJID;
            mXmppHandler.sendMessage(msg);
        }
    }

    /**
     * Delay in milliseconds between connection checks.
     */
    private static int CHECK_CONNECTING_TIME = 10000;

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // Pending checks are removed first, so only one check stays queued however often it is
        // triggered.
        if (msg.what == CHECK_CONNECTING) {
            if (mXmppHandler != null)
                mXmppHandler.removeMessages(CHECK_CONNECTING);

            JID userJID = (JID) msg.obj;
            boolean isConnected = mXmppClient.isConnected();
            Log.d("XMPP", "is xmpp connecting ? " + isConnected);
            // Not authenticated: a reconnect placeholder is broadcast per room. If connected, only
            // the first room is rejoined; if not, login runs with the first room's Config and the
            // loop stops. Example with three rooms: connected gives three placeholders and one
            // join; disconnected gives one placeholder and one login.
            if (!mAuthed) {
                boolean isLogin = true;
                for (HashMap.Entry<String, Config> entry : mInfoMap.entrySet()) {
                    String xmpp_live_chat_id = entry.getValue().getRoomId();
                    onReconnecting(xmpp_live_chat_id);

                    if (isLogin) {
                        Log.d("XMPP", "checkConnecting. [joinChatRoom]");
                        if (isConnected) {
                            joinRoom(entry.getValue());
                            isLogin = false;
                        } else {
                            login(entry.getValue());
                            break;
                        }
                    }
                }
            } else if (mPresenceError) {
                Log.d("XMPP", "checkConnecting. [mPresenceError]");
                for (HashMap.Entry<String, Config> entry : mInfoMap.entrySet()) {
                    String xmpp_live_chat_id = entry.getValue().getRoomId();
                    onReconnecting(xmpp_live_chat_id);
                    if (!isConnected) {
                        login(entry.getValue());
                        break;
                    } else {
                        joinRoom(entry.getValue());
                    }
                }
            } else {
                Log.d("XMPP", "checkConnecting. []");
            }

            // Reschedules itself after CHECK_CONNECTING_TIME with the same JID, so checks keep
            // repeating until leaveRoom removes them.
            if (mXmppHandler != null)
                mXmppHandler.sendMessageDelayed(mXmppHandler.obtainMessage(CHECK_CONNECTING, userJID), CHECK_CONNECTING_TIME);
        }
        return super.handleMessage(msg);
    }

    /**
     * Binder returned from onBind; clients call get() to reach this service directly.
     */
    public class XmppBinder extends Binder {
        public DsXmppService get() {
            return DsXmppService.this;
        }
    }

    @Override
    public void leaveRoom(String chatId) {
        // Removes the pending check so no reconnect attempts follow until another auth success
        // schedules one.
        if (mXmppHandler != null)
            mXmppHandler.removeMessages(CHECK_CONNECTING);
        super.leaveRoom(chatId);
    }

    /**
     * Leaves the room, which cancels the periodic check, then drops the connection at once.
     */
    public void leaveRoomAndDisconnect(String chatId) {
        leaveRoom(chatId);
        disconnectImmediately();
    }

    /**
     * Broadcasts a placeholder with an empty Extend through onExtendMsgReceived, so it also
     * replaces the cached latest message for that chat.
     */
    public void onReconnecting(String chatId) {
        Log.d("XMPP", "onReconnecting");
        DsExtendMsg msg = new DsExtendMsg();
        Extend e = new Extend();
        msg.setExtend(e);
        msg.setType(DsXmppService.TYPE_RECONNECTING);
        onExtendMsgReceived(chatId, msg);
    }

    @Override
    public void onDisconnected(SessionObject sessionObject) {
        super.onDisconnected(sessionObject);
        // Clears the auth flag and the join time after the base handling; the periodic check is
        // not cancelled here.
        mAuthed = false;
        mUserLoginTime = 0;
    }

    /**
     * Username match is tested first, then nick; empty or null values never match. Example: names
     * "a" and "b" differ but nicks "x" and "x" match, so it returns true.
     */
    public boolean isMeComesAgain(String joinedNick, String nick, String joinedName, String username) {
        if (!TextUtils.isEmpty(joinedName) && !TextUtils.isEmpty(username) && joinedName.equals(username))
            return true;
        else if (!TextUtils.isEmpty(joinedNick) && !TextUtils.isEmpty(nick) && joinedNick.equals(nick))
            return true;

        return false;
    }

    /**
     * Ping callback that only logs timeout, error and pong time.
     */
    private final PingModule.PingAsyncCallback mPingAsyncCallback = new PingModule.PingAsyncCallback() {

        @Override
        public void onTimeout() throws JaxmppException {
            Log.v("XMPP", "PingAsyncCallback.onTimeout");
        }

        @Override
        public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
            Log.v("XMPP", "PingAsyncCallback.onError = " + responseStanza.getAsString());
        }

        @Override
        protected void onPong(long time) {
            Log.v("XMPP", "PingAsyncCallback.onPong time=" + time);
        }

    };
}
