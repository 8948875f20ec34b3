// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JaxmppCore;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

/**
 * A joined room: its JID, our nick in it, the extend element we joined with, and its occupants by nick.
 */
public class Room {
    private final JaxmppCore context;
    private final BareJID roomJid;
    private final String nickname;
    private final Element extend;
    private final Map<String, Occupant> occupants = Collections.synchronizedMap(new HashMap<String, Occupant>());

    public Room(JaxmppCore context, BareJID roomJid, String nickname, Element extend) {
        this.context = context;
        this.roomJid = roomJid;
        this.nickname = nickname;
        this.extend = extend;
    }

    public BareJID getRoomJid() {
        return roomJid;
    }

    public String getNickname() {
        return nickname;
    }

    public Element getExtend() {
        return extend;
    }

    public Map<String, Occupant> getOccupants() {
        return occupants;
    }

    public void add(Occupant occupant) throws XMLException {
        occupants.put(occupant.getNickname(), occupant);
    }

    protected void send(Element stanza) throws JaxmppException {
        context.send(stanza);
    }
}
