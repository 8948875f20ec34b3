// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.core.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The properties of one client session; the user's JID is the one the server bound at login.
 */
public class SessionObject {
    public static final String USER_BARE_JID = "userBareJid";

    private final Map<String, Object> properties = new ConcurrentHashMap<String, Object>();

    public SessionObject setUserProperty(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    public BareJID getUserBareJid() {
        return (BareJID) properties.get(USER_BARE_JID);
    }
}
