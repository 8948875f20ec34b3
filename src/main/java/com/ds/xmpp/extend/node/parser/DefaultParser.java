/*
 * Implements the conversion layer with the element layout of Extend, Msg and User. Incoming
 * messages become ExtendMsg objects with sender, body, time, parsed extend, sender affiliation and
 * broadcast data. Occupant or room data becomes an Extend tagged with an affiliation. Outgoing
 * messages copy the room's extend and append a msg child, and joins send the configured user's
 * element and nick.
 */
package com.ds.xmpp.extend.node.parser;

import android.text.TextUtils;
import android.util.Log;

import com.ds.xmpp.Config;
import com.ds.xmpp.extend.node.BroadcastMsg;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.User;
import com.ds.xmpp.lib.ExtendElement;
import com.ds.xmpp.lib.RoomsManager;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.ElementFactory;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

public class DefaultParser extends AbstractParser {
    private static final String TAG = DefaultParser.class.getSimpleName();

    @Override
    public ExtendMsg parserMessage(Room room, Message message, String fromJid, long time) {
        ExtendMsg msg = new ExtendMsg();
        try {
            msg.setUuid(fromJid);
            msg.setBody(message.getBody());
            msg.setTime(time);
            Extend extend = new Extend().parser(message.getExtend());
            msg.setExtend(extend);

            //设置角色
            if (room.getOccupants().containsKey(fromJid)) {
                Occupant occupant = room.getOccupants().get(fromJid);
                msg.setAffiliation(occupant.getAffiliation());
            } else {
                msg.setAffiliation(Affiliation.none);
            }

            msg.setBroadcastMsg(new BroadcastMsg().parser(message));
        } catch (XMLException e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public Extend parserUser(Room room, Occupant occupant, String uuid, Element extend) throws XMLException {
        Extend ex;
        // When neither occupant nor extend is given, the room's own extend is parsed and no
        // affiliation is set. Otherwise an explicit extend takes precedence over the occupant's.
        if (occupant == null && extend == null) {
            ex = new Extend().parser(room.getExtend());
        } else {
            ex = new Extend().parser(extend == null ? occupant.getExtend() : extend);
            // The affiliation is looked up by uuid, not taken from the occupant argument, and it
            // is set only when uuid is non-null.
            if (ex != null && uuid != null) {
                if (room.getOccupants().containsKey(uuid)) {
                    Occupant amount = room.getOccupants().get(uuid);
                    ex.setAffiliation(amount.getAffiliation());
                } else {
                    ex.setAffiliation(Affiliation.none);
                }
            }
        }
        return ex;
    }

    @Override
    public RoomsManager.XMessage createMessage(RoomsManager.XRoom xRoom, String body, Msg msgExtend) throws XMLException {
        RoomsManager.XMessage message = new RoomsManager.XMessage(ElementFactory.create("message"));
        // A null or empty body leaves the body unset, so a message can carry only the extend.
        if (!TextUtils.isEmpty(body)) {
            message.setBody(body);
        }
        Element extend = xRoom.getExtend();

        if (extend != null) {
            // Depth 2 copies the extend element, its children and their children, as in extend,
            // then user, then uid, and nothing deeper. A null msg is sent as new Msg(0) with a
            // null context.
            ExtendElement extendElement = ExtendElement.copy(extend, 2);
            Msg msg = msgExtend;
            if (msg == null) {
                msg = new Msg(0);
            }
            extendElement.addChild(msg.toElement());
            message.addChild(extendElement);
        }
        return message;
    }

    @Override
    public RoomsManager.XRoom createChatRoom(MucModule mMucModule, Config conf) {
        try {
            if (mMucModule != null) {
                String roomDomain = conf.getRoomDomain();
                User user = conf.getUser();
                // Any exception is logged and turns into a null return, as does a null module.
                return (RoomsManager.XRoom) mMucModule.join(conf.getRoomId(), roomDomain, user.getNick(), user.toElement());
            }
        } catch (Exception e) {
            Log.e(TAG, "createChatRoom Exception : " + Log.getStackTraceString(e));
        }
        return null;
    }


}
