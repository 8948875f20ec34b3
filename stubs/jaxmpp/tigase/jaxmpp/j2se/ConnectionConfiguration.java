// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.j2se;

import tigase.jaxmpp.core.client.BareJID;

/**
 * Where and as whom Jaxmpp logs in. A user JID with no local part logs in anonymously.
 */
public class ConnectionConfiguration {

    /**
     * Only a plain TCP socket (STARTTLS when the server offers it).
     */
    public enum ConnectionType {
        socket
    }

    ConnectionType connectionType = ConnectionType.socket;
    boolean useSASL = true;
    String server;
    int port = 5222;
    BareJID userJID;
    String userPassword;

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public void setUseSASL(boolean useSASL) {
        this.useSASL = useSASL;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUserJID(BareJID userJID) {
        this.userJID = userJID;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
}
