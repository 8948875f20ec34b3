/*
 * Runs one XMPP client connection inside an Android service and lets callers join multi-user chat
 * rooms, send messages to them, leave them and manage affiliations. The public methods login,
 * joinRoom, sendText and leaveRoom only post a message to a background handler thread, and
 * handleMessage then calls their private synchronous variants, so all network work runs one step
 * at a time on that thread. mInfoMap holds one Config per room id and is shared between threads
 * under a lock on the map itself. Room support (RoomsManager plus MucModule) is set up only after
 * authentication succeeds. Rooms are reference-counted: when the last room is left, a close is
 * scheduled ten minutes later, and any later join cancels it.
 */
package com.ds.xmpp.lib;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ds.xmpp.Config;
import com.ds.xmpp.extend.node.Msg;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.JaxmppCore;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import tigase.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.j2se.ConnectionConfiguration;
import tigase.jaxmpp.j2se.Jaxmpp;

/**
 * Subclasses supply the concrete room and message objects through the two abstract factories. The
 * service registers itself as the handler for the auth success and failure events and, once
 * authenticated, for disconnect and MUC events.
 */
public abstract class XmppService extends Service implements Handler.Callback, JaxmppCore.DisconnectedHandler, AuthModule.AuthSuccessHandler, AuthModule.AuthFailedHandler,
        MucModule.PresenceErrorHandler, MucModule.OccupantComesHandler, MucModule.YouJoinedHandler,
        MucModule.MucMessageReceivedHandler, MucModule.MessageErrorHandler, MucModule.OccupantChangedPresenceHandler {

    /**
     * Message codes understood by handleMessage: negative codes cover leave and close, positive
     * codes cover login, join and send.
     */
    private static final int XMPP_GRAND = -1;
    private static final int XMPP_LEAVE_ROOM = -2;
    private static final int XMPP_CLOSE = -3;
    private static final int XMPP_CLOSE_NOW = -4;
    private static final int XMPP_LOGIN = 1;
    private static final int XMPP_JOIN_ROOM = 11;
    private static final int XMPP_SEND_TEXT = 21;

    /**
     * Read only in initXmppClient, where it is inverted into the connector's disable-debug-log
     * property, so a change affects only clients created afterwards.
     */
    public static boolean DEBUG_XMPP_LOG = true;
    protected static final String TAG = "XMPP";
    /**
     * Keyed by room id and locked on the map itself. Whether it is empty decides when the
     * connection is closed, and the deferred login takes its server and credentials from one of
     * its entries.
     */
    public HashMap<String/* chatId */, Config> mInfoMap = new HashMap<String, Config>();

    /**
     * Set to null by the synchronous disconnect; login creates a fresh client when it finds null.
     */
    public Jaxmpp mXmppClient;

    /**
     * Bound to the looper of mXmppHandlerThread, so every posted operation runs in order on that
     * single background thread.
     */
    public Handler mXmppHandler;
    private HandlerThread mXmppHandlerThread;

    /**
     * 10 * 60 * 1000 = 600000 ms, the delay between leaving the last room and closing the
     * connection.
     */
    private final static long TIME_WAIT_CLOSE = 10 * 60 * 1000L;
    /**
     * Stays null until the first authentication success on the current client, and while it is
     * null, joinRoom refuses to join.
     */
    private RoomsManager mRoomsManager;

    protected abstract RoomsManager.XRoom createChatRoom(MucModule mucModule, Config info);

    protected abstract RoomsManager.XMessage createMessage(RoomsManager.XRoom room, String msg,Msg extendMsg) throws XMLException;

    @Override
    public void onCreate() {
        super.onCreate();
        initXmppClient();

        mXmppHandlerThread = new HandlerThread("XMPP_HANDLER_THREAD");
        mXmppHandlerThread.start();
        // Passing this as the callback routes every posted message to handleMessage on the
        // background thread.
        mXmppHandler = new Handler(mXmppHandlerThread.getLooper(), this);

    }

    public void login(Config xmppInfo) {
        login(xmppInfo, true);
    }


    /**
     * The config is stored before any branch so that the deferred XMPP_LOGIN message, which
     * carries no payload, can find it in mInfoMap.
     */
    private void login(Config xmppInfo, boolean async) {
        synchronized (mInfoMap) {
            mInfoMap.put(xmppInfo.getRoomId(), xmppInfo);
        }
        if (mXmppClient == null) {
            initXmppClient();
        }
        // When already connected, no new login happens; the room is joined through the
        // asynchronous joinRoom instead.
        if (mXmppClient.isConnected()) {
            Log.i(TAG, "mXmppClient already connected.");
            joinRoom(xmppInfo);
            return;
        } else if (async) {
            // The message carries no config; handleMessage takes the first value the HashMap
            // iterates, so with several stored configs it may be a different entry than this one.
            mXmppHandler.sendEmptyMessage(XMPP_LOGIN);
            return;
        }
        // Synchronous path: configures a plain socket connection with SASL, using this config's
        // host, port and domain.
        ConnectionConfiguration conConfig = mXmppClient.getConnectionConfiguration();

        conConfig.setConnectionType(ConnectionConfiguration.ConnectionType.socket);

        conConfig.setUseSASL(true);
        conConfig.setServer(xmppInfo.getHost());
        conConfig.setPort(xmppInfo.getPort());
        String xmpp_username = xmppInfo.getUsername();
        // Without a username, the JID is the bare domain and no password is set.
        if (!TextUtils.isEmpty(xmpp_username)) {
            conConfig.setUserJID(BareJID.bareJIDInstance(xmpp_username, xmppInfo.getDomain()));
            conConfig.setUserPassword(xmppInfo.getPassword());
        } else {
            conConfig.setUserJID(BareJID.bareJIDInstance(xmppInfo.getDomain()));
        }
        try {
            Log.i(TAG, "mXmppClient logining...");
            // A failed login is only logged and is not retried here.
            mXmppClient.login(true);
        } catch (Exception e) {
            Log.e(TAG, "mXmppClient login failed: " + e.getMessage());
        }
    }

    private void initXmppClient() {
        mXmppClient = new Jaxmpp();
        // The property is a "disable" flag, so the debug setting is negated: DEBUG_XMPP_LOG true
        // gives false.
        mXmppClient.getProperties().setUserProperty("CONNECTOR#DISABLEDEBUGLOG", !DEBUG_XMPP_LOG);
        AuthModule authModule = mXmppClient.getModule(AuthModule.class);
        authModule.addAuthFailedHandler(this);
        authModule.addAuthSuccessHandler(this);
        // Clearing the manager makes the next authentication register a new MucModule and new
        // event handlers on this new client.
        mRoomsManager = null;
    }

    /**
     * Called from onAuthSuccess; the null guard keeps the MucModule and event handlers from being
     * registered twice on the same client.
     */
    private void initXmppChatEvent(){
        if(mRoomsManager != null){
            Log.i(TAG, "mRoomsManager already inited.");
            return;
        }
        Log.i(TAG, "initXmppChatEvent...");
        mRoomsManager = new RoomsManager();
        mXmppClient.getModulesManager().register(new MucModule(mRoomsManager));
        EventBus eventBus = mXmppClient.getEventBus();

        eventBus.addHandler(JaxmppCore.DisconnectedHandler.DisconnectedEvent.class, this);
        eventBus.addHandler(MucModule.PresenceErrorHandler.PresenceErrorEvent.class, this);
        eventBus.addHandler(MucModule.OccupantComesHandler.OccupantComesEvent.class, this);
        eventBus.addHandler(MucModule.OccupantChangedPresenceHandler.OccupantChangedPresenceEvent.class, this);
        eventBus.addHandler(MucModule.YouJoinedHandler.YouJoinedEvent.class, this);
        eventBus.addHandler(MucModule.MucMessageReceivedHandler.MucMessageReceivedEvent.class, this);
        eventBus.addHandler(MucModule.MessageErrorHandler.MessageErrorEvent.class, this);
    }

    protected MucModule getMucModule() {
        return mXmppClient.getModule(MucModule.class);
    }

    protected Config getConfig(String chatId) {
        synchronized (mInfoMap) {
            return mInfoMap.get(chatId);
        }
    }

    /**
     * Builds the room's bare JID from chatId and domain, then looks it up in the manager; returns
     * null before MUC setup.
     */
    protected RoomsManager.XRoom getXRoom(String chatId, String domain) {
        if(mRoomsManager == null){
            return null;
        }
        BareJID roomJid = BareJID.bareJIDInstance(chatId, domain);
        return (RoomsManager.XRoom) mRoomsManager.get(roomJid);
    }

    /**
     * Returns null both before MUC setup and for rooms the manager does not hold.
     */
    public RoomsManager.XRoom getXRoom(BareJID bareJID) {
        if (mRoomsManager == null || !mRoomsManager.contains(bareJID)) {
            return null;
        }
        return (RoomsManager.XRoom) mRoomsManager.get(bareJID);
    }

    /**
     * Returns false only when a login is requested but no config is stored; every other code is
     * treated as handled.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == XMPP_LOGIN) {
            Config loginConfig;
            synchronized (mInfoMap) {
                if (mInfoMap == null || mInfoMap.values() == null || mInfoMap.values().isEmpty()) {
                    return false;
                }
                loginConfig = mInfoMap.values().iterator().next();
            }
            // async false so the login runs here instead of posting XMPP_LOGIN again.
            login(loginConfig, false);

        } else if (msg.what == XMPP_JOIN_ROOM) {
            Config config = (Config) msg.obj;
            joinRoom(config, false);
        } else if (msg.what == XMPP_SEND_TEXT) {
            Bundle data = msg.getData();
            // The Bundle keys must match those written by the asynchronous sendText.
            sendText(data.getString("CHAT_ID"), data.getString("CHAT_MSG"), (Msg) data.getSerializable("CHAT_EXTEND_MSG"), false);
        } else if (msg.what == XMPP_LEAVE_ROOM) {
            leaveRoom((String) msg.obj, false);
        } else if (msg.what == TIME_WAIT_CLOSE) {
            disconnect(false);
        } else if (msg.what == XMPP_CLOSE) {
            disconnect(false);
        } else if (msg.what == XMPP_CLOSE_NOW) {
            disconnectNow();
        }
        return true;
    }

    /**
     * Removes the room of every stored config from the manager, so a later join creates the room
     * again. The configs stay in mInfoMap.
     */
    public void onDisconnected(SessionObject sessionObject) {
        RoomsManager.XRoom room;
        synchronized (mInfoMap) {
            for (String chatId : mInfoMap.keySet()) {
                room = getXRoom(chatId, mInfoMap.get(chatId).getRoomDomain());
                mRoomsManager.remove(room);
            }
        }
    }

    public void onAuthSuccess(SessionObject sessionObject) throws JaxmppException {
        Log.i(TAG, "onAuthSuccess");
        // MUC support is deferred to this point, which is why joinRoom fails before the first
        // successful authentication.
        initXmppChatEvent();
    }

    public void joinRoom(Config mXmppInfo) {
        joinRoom(mXmppInfo, true);
    }

    /**
     * Each join adds one reference to the room. For a known room only the count rises; an unknown
     * room is created on the handler thread and then counted. Example: two joins of the same id
     * give a count of 2, so one leaveRoom keeps the room.
     */
    private void joinRoom(Config mXmppInfo, boolean async) {
        if (mXmppInfo == null) {
            Log.e(TAG, "mXmppInfo is null and can't join chat room");
            return;
        } else if (mRoomsManager == null) {
            Log.e(TAG, "RoomsManager not init!");
            return;
        }
        // Cancels the delayed close scheduled when the last room was left, so a rejoin within ten
        // minutes keeps the current connection.
        mXmppHandler.removeMessages(XMPP_CLOSE);
        String chatId = mXmppInfo.getRoomId();
        synchronized (mInfoMap) {
            mInfoMap.put(chatId, mXmppInfo);
        }
        Log.d(TAG, "join ChatRoom [" + chatId + "]");
        RoomsManager.XRoom mRoom = getXRoom(chatId, mXmppInfo.getRoomDomain());
        if (mRoom == null) {
            if (async) {
                Message msg = Message.obtain(mXmppHandler, XMPP_JOIN_ROOM);
                msg.obj = mXmppInfo;
                mXmppHandler.sendMessage(msg);
            } else {
                MucModule mMucModule = mXmppClient.getModule(MucModule.class);
                mRoom = createChatRoom(mMucModule, mXmppInfo);
                if (mRoom != null) {
                    // createChatRoom may return null, in which case nothing is counted and later
                    // sends find no room.
                    mRoom.increase();
                }
            }
        } else {
            mRoom.increase();
        }
        return;
    }

    public void onAuthFailed(SessionObject sessionObject, SaslModule.SaslError error) throws JaxmppException {
        Log.e(TAG, "onAuthFailed");
    }

    public void onMessageError(SessionObject sessionObject, tigase.jaxmpp.core.client.xmpp.stanzas.Message stanza, Room room, String nickname, Date timestamp) {

    }

    public void onMucMessageReceived(SessionObject sessionObject, tigase.jaxmpp.core.client.xmpp.stanzas.Message stanza, Room room, String nickname, Date timestamp) {
    }

    public void onPresenceError(SessionObject sessionObject, Room room, Presence presence, String nickname) {
    }

    public void onYouJoined(SessionObject sessionObject, Room room, String nickname, Affiliation affiliation) {
    }

    public void onOccupantComes(SessionObject sessionObject, Room room, Occupant occupant, String nickname, Element extend) {
    }

    public void onOccupantChangedPresence(SessionObject sessionObject, Room room, Occupant occupant, Presence presence, Affiliation oldAffiliation) {
        occupant.getAffiliation();
    }

    public final void sendText(final String chatId, final String text, final Msg extendMsg) {
        sendText(chatId, text, extendMsg, true);
    }

    /**
     * The asynchronous path packs the arguments into the message Bundle and posts them. The
     * synchronous path resolves the config and then the room, and logs instead of sending when
     * either is missing.
     */
    private final void sendText(final String chatId, final String text, final Msg extendMsg, boolean async) {
        if (async) {
            Message msg = Message.obtain(mXmppHandler, XMPP_SEND_TEXT);
            Bundle data = msg.getData();
            data.putString("CHAT_ID", chatId);
            data.putString("CHAT_MSG", text);
            data.putSerializable("CHAT_EXTEND_MSG", extendMsg);
            mXmppHandler.sendMessage(msg);
            return;
        }

        Log.v("System.out", "chatId = " + chatId + ", text = " + text + ", extendMsg = " + extendMsg);

        Config mXmppInfo = getConfig(chatId);
        RoomsManager.XRoom room = mXmppInfo == null ? null : getXRoom(chatId, mXmppInfo.getRoomDomain());
        if (room != null) {
            try {
                RoomsManager.XMessage message = createMessage(room, text, extendMsg);
                // Send failures surface as JaxmppException and are only logged.
                room.sendExtendMessage(message);
            } catch (JaxmppException e) {
                Log.v("System.out", "e = " + e.toString());
            }
        } else {
            Log.e(TAG, "Room " + chatId + " not exist.");
        }
    }

    /**
     * Runs on the caller's thread, not the handler thread. The outcome is reported only through
     * log lines in the callback below.
     */
    public void grant(String chatID, final JID grantJID, Affiliation affiliation, String reason) {

        Config mXmppInfo = getConfig(chatID);
        RoomsManager.XRoom room = mXmppInfo == null ? null : getXRoom(chatID, mXmppInfo.getRoomDomain());
        AsyncCallback roomGrantAsyncCallback = new AsyncCallback() {
            public void onTimeout() throws JaxmppException {
                Log.i(TAG, "grant " + grantJID.toString() + " onTimeout.");
            }

            public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
                Log.i(TAG, "grant " + grantJID.toString() + " onError:" + error.toString());
            }

            public void onSuccess(Stanza responseStanza) throws JaxmppException {
                Log.i(TAG, "grant " + grantJID.toString() + " successed.");
            }
        };
        MucModule mMucModule = getMucModule();
        if (mMucModule == null || room == null) {
            Log.e(TAG, "grant: mMucModule or mChatRoom is null.");
        } else {
            mMucModule.grant(room, grantJID, affiliation, reason, room.getExtend(), roomGrantAsyncCallback);
        }
    }

    /**
     * Builds both the local room lookup and the room JID from the same chatId and domain. The
     * caller's callback receives the affiliation list.
     */
    public void obtain(String chatId, String domain, Affiliation affiliation,AsyncCallback roomObtainAsyncCallback) {
        RoomsManager.XRoom room = getXRoom(chatId, domain);
        JID roomJID = JID.jidInstance(chatId, domain);
        obtain(room, roomJID, affiliation, roomObtainAsyncCallback);
    }

    public void obtain(Room room, JID roomJID, Affiliation affiliation,AsyncCallback roomObtainAsyncCallback) {
        try {
            MucModule mMucModule = mXmppClient.getModule(MucModule.class);
            Log.i(TAG,"mMucModule != null ? " + (mMucModule != null) + ",  mChatRoom != null ? " + (room != null));
            if (mMucModule == null || room == null) {
                Log.e(TAG, "obtain: mMucModule or mChatRoom is null.");
            } else {
                // The affiliation query is sent only when the room is present locally.
                mMucModule.getAffiliation(roomJID, affiliation, roomObtainAsyncCallback);
            }
        } catch (JaxmppException e) {
            Log.e(TAG, "obtain failed:" + e.getMessage());
        }
    }


    public void leaveRoom(String chatId) {
        leaveRoom(chatId, true);
    }

    /**
     * The asynchronous path posts the chat id. The synchronous path drops one reference and acts
     * only when the count reaches zero.
     */
    private void leaveRoom(String chatId, boolean async) {
        try {
            if (async) {
                Message msg = new Message();
                msg.what = XMPP_LEAVE_ROOM;
                msg.obj = chatId;
                mXmppHandler.sendMessage(msg);
                return;
            }
            Config mXmppInfo = getConfig(chatId);
            RoomsManager.XRoom room = getXRoom(chatId, mXmppInfo.getRoomDomain());
            if (room == null) {
                Log.i(TAG, "Not found room[" + chatId + "]");
            } else {
                room.decrease();
                // At zero the MUC room is left and its config removed. If that was the last
                // config, the connection is scheduled to close.
                if (room.get() == 0) {
                    MucModule mMucModule = mXmppClient.getModule(MucModule.class);
                    if (mMucModule != null) {
                        mMucModule.leave(room);
                        Log.i(TAG, "mMucModule.leave");
                    }
                    boolean noRoomsLeft;
                    // The removal and the emptiness check happen under the same lock, so the
                    // decision reflects the map right after this removal.
                    synchronized (mInfoMap) {
                        mInfoMap.remove(chatId);
                        Log.i(TAG, "mInfoMap. size  = " + mInfoMap.size());
                        noRoomsLeft = mInfoMap.isEmpty();
                    }
                    if (noRoomsLeft) {
                        // Posts XMPP_CLOSE with the ten-minute delay; a joinRoom in that window
                        // cancels it.
                        disconnect(true);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "TYPE_LEAVE_ROOM:" + Log.getStackTraceString(e));
        }
    }

    /**
     * The synchronous path nulls mXmppClient and stops the service; a later login creates a new
     * client. A second close finds it null and only logs.
     */
    public void disconnect(boolean async) {
        if (async) {
            mXmppHandler.sendEmptyMessageDelayed(XMPP_CLOSE, TIME_WAIT_CLOSE);
        } else {
            try {
                if (mXmppClient == null) {
                    Log.e(TAG, "mXmppClient is null.");
                } else {
                    mXmppClient.disconnect();
                    mXmppClient = null;
                    Log.i(TAG, "mXmppClient disconnected");
                    stopSelf();
                }
            } catch (Exception e) {
                Log.w(TAG, "disconnect:" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Drops any pending delayed close and schedules an immediate one 300 ms later.
     */
    public void disconnectImmediately() {
        mXmppHandler.removeMessages(XMPP_CLOSE);
        mXmppHandler.sendEmptyMessageDelayed(XMPP_CLOSE_NOW, 300);
    }

    /**
     * Unlike disconnect(false), keeps mXmppClient and leaves the service running.
     */
    private void disconnectNow() {
        try {
            if (mXmppClient == null) {
                Log.e(TAG, "mXmppClient is null.");
            } else {
                mXmppClient.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, "disconnect:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Sends a service-discovery items request to the room JID built from the config. The callbacks
     * only log, so no item list is returned to the caller.
     */
    public void getOccupantsListItem(final Config xmppInfo) throws XMLException, JaxmppException {
        final JID roomJID = JID.jidInstance(xmppInfo.getRoomId(), xmppInfo.getRoomDomain());

        try {
            final DiscoveryModule mDiscoItemsModule = mXmppClient.getModule(DiscoveryModule.class);
            mDiscoItemsModule.getItems(roomJID, new DiscoveryModule.DiscoItemsAsyncCallback() {
                @Override
                public void onError(Stanza stanza, XMPPException.ErrorCondition errorCondition) throws JaxmppException {
                    Log.i(TAG, "occupantsListReceived onError():" + stanza.getAsString());
                }

                @Override
                public void onTimeout() throws JaxmppException {
                    Log.i(TAG, "occupantsListReceived onTimeout.");
                }

                @Override
                public void onInfoReceived(String node, ArrayList<DiscoveryModule.Item> items) throws XMLException {
                    Log.i(TAG, "occupantsListReceived onTimeout():");
                }
            });
        } catch (XMLException e) {
            e.printStackTrace();
        } catch (JaxmppException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "XMPP-onDestroyed.");
        // The queued close runs disconnect(false) on the handler thread.
        mXmppHandler.sendEmptyMessage(XMPP_CLOSE);

        try{
            // The pause gives the handler thread time to run the close, because quit() discards
            // messages that are still pending.
            Thread.sleep(200);
        }catch (InterruptedException e){
            e.printStackTrace();
        }

        mXmppHandlerThread.quit();
    }

}
