/*
 * Turns incoming room messages into DsExtendMsg objects and adds gift data to outgoing ones,
 * building on DefaultParser. parserMessage reads the body, the extend element, a "gift" child, the
 * sender's affiliation from the room occupants and the broadcast data. createMessage lets the
 * parent build the message and then attaches a gift marker. createChatRoom joins the configured
 * room, sending an extend element that may carry the user node.
 */
package com.ds.xmpp.extend.ds;

import android.util.Log;

import com.ds.xmpp.Config;
import com.ds.xmpp.extend.node.BroadcastMsg;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.User;
import com.ds.xmpp.extend.node.parser.DefaultParser;
import com.ds.xmpp.lib.RoomsManager;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

public class DsDefaultParser extends DefaultParser {
    private static final String TAG = "XMPP";

    /**
     * 解析消息
     */
    @Override
    public ExtendMsg parserMessage(Room room, Message msg, String nick, long time) {
        DsExtendMsg ret = new DsExtendMsg();
        try {
            // The sender nick serves as the message uuid.
            ret.setUuid(nick);
            ret.setBody(msg.getBody());
            ret.setTime(time);
            Element tempElement = msg.getExtend();
            if (tempElement != null) {
                // A present extend element is parsed by DsExtend, so only children typed "1" or
                // "0" become Msg objects.
                Extend tempEx = new DsExtend().parser(msg.getExtend());
                ret.setExtend(tempEx);
            }
            tempElement = msg.getFirstChild("gift");
            if (tempElement != null) {
                ret.setGift(tempElement.getValue());
            }
            // Senders not among the current occupants, such as ones who already left, get
            // Affiliation.none.
            if (room.getOccupants().containsKey(nick)) {
                ret.setAffiliation(room.getOccupants().get(nick).getAffiliation());
            } else {
                ret.setAffiliation(Affiliation.none);
            }
            ret.setBroadcastMsg(new BroadcastMsg().parser(msg));
        } catch (XMLException e) {
            e.printStackTrace();
        }
        return ret;
    }
    @Override
    public RoomsManager.XMessage createMessage(RoomsManager.XRoom room, String msg, Msg extend) throws XMLException {
        RoomsManager.XMessage tempXMessage = super.createMessage(room, msg, extend);
        // Any extend that is not a Gift leaves the parent's message unchanged.
        if (extend != null && extend instanceof Gift) {
            Gift tempHb = (Gift) extend;
            // Example: a Gift with id 5 and num 3 yields "#@gift_0000_5_3_@#", stored under the
            // "gift" key.
            String tempGift = "#@gift_0000_" + tempHb.getId() + "_" + tempHb.getNum() + "_@#";
            tempXMessage.setExtend("gift", tempGift);
        }
        return tempXMessage;
    }

    @Override
    public RoomsManager.XRoom createChatRoom(MucModule mMucModule, Config config) {
        try {
            if (mMucModule != null) {
                String nick;
                Room tempRoom;
                String roomDomain = config.getRoomDomain();
                Extend extend = new Extend();
                Element tempElement = extend.toElement();

                // user extend
                User user = config.getUser();
                // With a configured User, its element rides in the join extend and its nick is
                // used; otherwise the plain config nick is used.
                if (user != null) {
                    tempElement.addChild(user.toElement());
                    nick = user.getNick();
                } else {
                    nick = config.getNick();
                }
                tempRoom = mMucModule.join(config.getRoomId(), roomDomain, nick, tempElement);
                return (RoomsManager.XRoom) tempRoom;
            }
        } catch (Exception e) {
            // Any failure ends with the null return below, as does a null module.
            Log.e(TAG, "createChatRoom Exception : " + Log.getStackTraceString(e));
        }
        return null;
    }
}
