/*
 * Defines the conversion layer between Tigase MUC objects and the extend model. It turns incoming
 * messages and occupant data into ExtendMsg and Extend objects, and it builds outgoing messages
 * and room joins. DefaultParser implements it, so a subclass can change the XML layout without
 * touching callers.
 */
package com.ds.xmpp.extend.node.parser;

import com.ds.xmpp.Config;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.lib.RoomsManager;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

public abstract class AbstractParser {
    public abstract ExtendMsg parserMessage(Room room, Message message, String fromJid, long time);

    public abstract Extend parserUser(Room room, Occupant occupant, String uuid, Element extend) throws XMLException;

    public abstract RoomsManager.XMessage createMessage(RoomsManager.XRoom xRoom, String body, Msg msg) throws XMLException;

    public abstract RoomsManager.XRoom createChatRoom(MucModule mucModule, Config conf);
}
