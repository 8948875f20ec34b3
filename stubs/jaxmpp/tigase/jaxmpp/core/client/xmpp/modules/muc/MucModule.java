// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jxmpp.util.XmppDateTime;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XmppModule;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * Group chat (XEP-0045): joins a room with an extend element in the join presence, leaves it, grants
 * and lists affiliations, and turns the rooms' presences and messages into events on the event bus.
 */
public class MucModule extends XmppModule {
    private static final String ADMIN_XMLNS = "http://jabber.org/protocol/muc#admin";
    private static final String USER_XMLNS = "http://jabber.org/protocol/muc#user";

    private final AbstractRoomsManager roomsManager;

    public MucModule(AbstractRoomsManager roomsManager) {
        this.roomsManager = roomsManager;
    }

    /**
     * Sends the join presence and returns the room at once; YouJoined follows when the room answers.
     */
    public Room join(String roomName, String mucServer, String nickname, Element extend) throws JaxmppException {
        Room room = roomsManager.createRoomInstance(context, BareJID.bareJIDInstance(roomName, mucServer), nickname, extend);
        roomsManager.register(room);
        Element presence = new DefaultElement("presence");
        presence.setAttribute("to", room.getRoomJid() + "/" + nickname);
        presence.addChild(new DefaultElement("x", null, "http://jabber.org/protocol/muc"));
        if (extend != null) {
            presence.addChild(extend);
        }
        context.send(presence);
        return room;
    }

    public void leave(Room room) throws JaxmppException {
        roomsManager.remove(room);
        Element presence = new DefaultElement("presence");
        presence.setAttribute("to", room.getRoomJid() + "/" + room.getNickname());
        presence.setAttribute("type", "unavailable");
        context.send(presence);
    }

    public void grant(Room room, JID jid, Affiliation affiliation, String reason, Element extend, AsyncCallback callback) {
        grant(room, "jid", jid.toString(), affiliation, reason, extend, callback);
    }

    public void grant(Room room, String nick, Affiliation affiliation, String reason, Element extend, AsyncCallback callback) {
        grant(room, "nick", nick, affiliation, reason, extend, callback);
    }

    /**
     * A muc#admin item for the user named by key ("jid" or "nick"); a failed send is only logged.
     */
    private void grant(Room room, String key, String user, Affiliation affiliation, String reason, Element extend,
                       AsyncCallback callback) {
        Element iq = createIq("set", room.getRoomJid().toString(), ADMIN_XMLNS);
        Element item = iq.getFirstChild("query").addChild(new DefaultElement("item"));
        item.setAttribute("affiliation", affiliation.name());
        item.setAttribute(key, user);
        if (reason != null) {
            item.addChild(new DefaultElement("reason", reason, null));
        }
        if (extend != null) {
            item.addChild(extend);
        }
        try {
            context.send(iq, callback);
        } catch (JaxmppException e) {
            Logger.getLogger("jaxmpp").log(Level.WARNING, "grant failed", e);
        }
    }

    /**
     * Asks the room for the users of one affiliation; a null filter asks with no affiliation named.
     */
    public void getAffiliation(JID roomJid, Affiliation filter, AsyncCallback callback) throws JaxmppException {
        Element iq = createIq("get", roomJid.toString(), ADMIN_XMLNS);
        Element item = iq.getFirstChild("query").addChild(new DefaultElement("item"));
        if (filter != null) {
            item.setAttribute("affiliation", filter.name());
        }
        context.send(iq, callback);
    }

    public abstract static class MucAffiliationItemsAsyncCallback implements AsyncCallback {
        public abstract void affiliationListReceived(BareJID roomJid, ArrayList<DiscoveryModule.Item> items);

        @Override
        public void onSuccess(Stanza responseStanza) throws JaxmppException {
            affiliationListReceived(BareJID.bareJIDInstance(responseStanza.getAttribute("from")),
                    DiscoveryModule.items(responseStanza.getFirstChild("query")));
        }
    }

    /**
     * Takes the presences and messages that come from a room of the rooms manager. Our own presence
     * (our nick) joins us; another's first presence is a newcomer, a later one a change; an error to
     * our own nick drops the room, so a later join sends a new join presence. Only group-chat messages
     * with a body are passed on (the subject a room sends on join has none).
     */
    @Override
    protected boolean process(Stanza stanza) throws JaxmppException {
        String from = stanza.getAttribute("from");
        Room room = from == null ? null : roomsManager.get(BareJID.bareJIDInstance(from));
        if (room == null) {
            return false;
        }
        JID jid = JID.jidInstance(from);
        String nick = jid.getResource();
        String type = stanza.getAttribute("type");
        SessionObject session = context.getProperties();
        EventBus bus = context.getEventBus();
        if (stanza instanceof Message) {
            Message message = (Message) stanza;
            if ("error".equals(type)) {
                bus.fire(new MessageErrorHandler.MessageErrorEvent(session, message, room, nick, timestamp(message)));
            } else if ("groupchat".equals(type) && message.getBody() != null) {
                bus.fire(new MucMessageReceivedHandler.MucMessageReceivedEvent(session, message, room, nick, timestamp(message)));
            }
            return true;
        }
        Presence presence = (Presence) stanza;
        boolean myself = room.getNickname().equals(nick);
        if ("error".equals(type)) {
            if (myself) {
                roomsManager.remove(room);
            }
            bus.fire(new PresenceErrorHandler.PresenceErrorEvent(session, room, presence, nick));
        } else if ("unavailable".equals(type)) {
            // An unavailable presence here only drops the occupant and fires no event, unlike
            // jaxmpp, whose MucModule also fires an OccupantLeavesEvent to OccupantLeavesHandler
            // handlers.
            room.getOccupants().remove(nick);
        } else {
            Element extend = presence.getFirstChild("extend");
            Affiliation affiliation = affiliation(presence);
            Occupant occupant = room.getOccupants().get(nick);
            if (occupant == null) {
                occupant = new Occupant(jid, nick, affiliation, extend);
                room.add(occupant);
                if (myself) {
                    bus.fire(new YouJoinedHandler.YouJoinedEvent(session, room, nick, affiliation));
                } else {
                    bus.fire(new OccupantComesHandler.OccupantComesEvent(session, room, occupant, nick, extend));
                }
            } else {
                Affiliation old = occupant.getAffiliation();
                occupant.update(affiliation, extend);
                bus.fire(new OccupantChangedPresenceHandler.OccupantChangedPresenceEvent(session, room, occupant, presence, old));
            }
        }
        return true;
    }

    /**
     * The affiliation in the muc#user item of a presence; none when it names none.
     */
    private static Affiliation affiliation(Presence presence) {
        for (Element x : presence.getChildren()) {
            Element item = USER_XMLNS.equals(x.getAttribute("xmlns")) ? x.getFirstChild("item") : null;
            if (item != null && item.getAttribute("affiliation") != null) {
                return Affiliation.valueOf(item.getAttribute("affiliation"));
            }
        }
        return Affiliation.none;
    }

    /**
     * The delay stamp of a message from the room's history, else now.
     */
    private static Date timestamp(Message message) {
        Element delay = message.getFirstChild("delay");
        if (delay != null && delay.getAttribute("stamp") != null) {
            try {
                return XmppDateTime.parseXEP0082Date(delay.getAttribute("stamp"));
            } catch (ParseException e) {
                Logger.getLogger("jaxmpp").log(Level.FINE, "bad delay stamp", e);
            }
        }
        return new Date();
    }

    public interface PresenceErrorHandler {
        void onPresenceError(SessionObject sessionObject, Room room, Presence presence, String nickname);

        class PresenceErrorEvent extends EventBus.Event<PresenceErrorHandler> {
            private final SessionObject sessionObject;
            private final Room room;
            private final Presence presence;
            private final String nickname;

            PresenceErrorEvent(SessionObject sessionObject, Room room, Presence presence, String nickname) {
                this.sessionObject = sessionObject;
                this.room = room;
                this.presence = presence;
                this.nickname = nickname;
            }

            @Override
            protected void dispatch(PresenceErrorHandler handler) {
                handler.onPresenceError(sessionObject, room, presence, nickname);
            }
        }
    }

    public interface OccupantComesHandler {
        void onOccupantComes(SessionObject sessionObject, Room room, Occupant occupant, String nickname, Element extend);

        class OccupantComesEvent extends EventBus.Event<OccupantComesHandler> {
            private final SessionObject sessionObject;
            private final Room room;
            private final Occupant occupant;
            private final String nickname;
            private final Element extend;

            OccupantComesEvent(SessionObject sessionObject, Room room, Occupant occupant, String nickname, Element extend) {
                this.sessionObject = sessionObject;
                this.room = room;
                this.occupant = occupant;
                this.nickname = nickname;
                this.extend = extend;
            }

            @Override
            protected void dispatch(OccupantComesHandler handler) {
                handler.onOccupantComes(sessionObject, room, occupant, nickname, extend);
            }
        }
    }

    public interface OccupantChangedPresenceHandler {
        void onOccupantChangedPresence(SessionObject sessionObject, Room room, Occupant occupant, Presence presence,
                                       Affiliation oldAffiliation);

        class OccupantChangedPresenceEvent extends EventBus.Event<OccupantChangedPresenceHandler> {
            private final SessionObject sessionObject;
            private final Room room;
            private final Occupant occupant;
            private final Presence presence;
            private final Affiliation oldAffiliation;

            OccupantChangedPresenceEvent(SessionObject sessionObject, Room room, Occupant occupant, Presence presence,
                                         Affiliation oldAffiliation) {
                this.sessionObject = sessionObject;
                this.room = room;
                this.occupant = occupant;
                this.presence = presence;
                this.oldAffiliation = oldAffiliation;
            }

            @Override
            protected void dispatch(OccupantChangedPresenceHandler handler) {
                handler.onOccupantChangedPresence(sessionObject, room, occupant, presence, oldAffiliation);
            }
        }
    }

    public interface YouJoinedHandler {
        void onYouJoined(SessionObject sessionObject, Room room, String nickname, Affiliation affiliation);

        class YouJoinedEvent extends EventBus.Event<YouJoinedHandler> {
            private final SessionObject sessionObject;
            private final Room room;
            private final String nickname;
            private final Affiliation affiliation;

            YouJoinedEvent(SessionObject sessionObject, Room room, String nickname, Affiliation affiliation) {
                this.sessionObject = sessionObject;
                this.room = room;
                this.nickname = nickname;
                this.affiliation = affiliation;
            }

            @Override
            protected void dispatch(YouJoinedHandler handler) {
                handler.onYouJoined(sessionObject, room, nickname, affiliation);
            }
        }
    }

    public interface MucMessageReceivedHandler {
        void onMucMessageReceived(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp);

        class MucMessageReceivedEvent extends EventBus.Event<MucMessageReceivedHandler> {
            private final SessionObject sessionObject;
            private final Message message;
            private final Room room;
            private final String nickname;
            private final Date timestamp;

            MucMessageReceivedEvent(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp) {
                this.sessionObject = sessionObject;
                this.message = message;
                this.room = room;
                this.nickname = nickname;
                this.timestamp = timestamp;
            }

            @Override
            protected void dispatch(MucMessageReceivedHandler handler) {
                handler.onMucMessageReceived(sessionObject, message, room, nickname, timestamp);
            }
        }
    }

    public interface MessageErrorHandler {
        void onMessageError(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp);

        class MessageErrorEvent extends EventBus.Event<MessageErrorHandler> {
            private final SessionObject sessionObject;
            private final Message message;
            private final Room room;
            private final String nickname;
            private final Date timestamp;

            MessageErrorEvent(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp) {
                this.sessionObject = sessionObject;
                this.message = message;
                this.room = room;
                this.nickname = nickname;
                this.timestamp = timestamp;
            }

            @Override
            protected void dispatch(MessageErrorHandler handler) {
                handler.onMessageError(sessionObject, message, room, nickname, timestamp);
            }
        }
    }
}
