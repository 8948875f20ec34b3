package com.ds.xmpp.lib;

import java.util.concurrent.atomic.AtomicInteger;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JaxmppCore;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.modules.muc.AbstractRoomsManager;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

/**
 * Makes XRooms for the MucModule: rooms that count their joins and send extend messages.
 */
public class RoomsManager extends AbstractRoomsManager {

    @Override
    protected Room createRoomInstance(JaxmppCore context, BareJID roomJid, String nickname, Element extend) {
        return new XRoom(context, roomJid, nickname, extend);
    }

    /**
     * A room with a join count: XmppService raises it on each join and lowers it on each leave.
     */
    public static class XRoom extends Room {
        private final AtomicInteger mCount = new AtomicInteger();

        public XRoom(JaxmppCore context, BareJID roomJid, String nickname, Element extend) {
            super(context, roomJid, nickname, extend);
        }

        public void increase() {
            mCount.incrementAndGet();
        }

        public void decrease() {
            mCount.decrementAndGet();
        }

        public int get() {
            return mCount.get();
        }

        /**
         * Sends the message to the room as group chat.
         */
        public void sendExtendMessage(XMessage message) throws JaxmppException {
            message.setAttribute("to", getRoomJid().toString());
            message.setAttribute("type", "groupchat");
            send(message);
        }
    }

    /**
     * A message that can carry extra named children, such as "gift".
     */
    public static class XMessage extends Message {
        public XMessage(Element element) {
            super(element);
        }

        public void setExtend(String name, String value) {
            addChild(new ExtendElement(name, value));
        }
    }
}
