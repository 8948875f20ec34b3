// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JaxmppCore;
import tigase.jaxmpp.core.client.xml.Element;

/**
 * The rooms of one client by room JID; the subclass makes the room instances.
 */
public abstract class AbstractRoomsManager {
    private final Map<BareJID, Room> rooms = new ConcurrentHashMap<BareJID, Room>();

    protected abstract Room createRoomInstance(JaxmppCore context, BareJID roomJid, String nickname, Element extend);

    public boolean contains(BareJID roomJid) {
        return rooms.containsKey(roomJid);
    }

    public Room get(BareJID roomJid) {
        return rooms.get(roomJid);
    }

    public boolean remove(Room room) {
        return room != null && rooms.remove(room.getRoomJid()) != null;
    }

    void register(Room room) {
        rooms.put(room.getRoomJid(), room);
    }
}
