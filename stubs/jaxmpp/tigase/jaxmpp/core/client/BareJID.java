// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.core.client;

/**
 * "local@domain", or only "domain" when there is no local part.
 */
public class BareJID {
    private final String localpart;
    private final String domain;

    private BareJID(String localpart, String domain) {
        this.localpart = localpart;
        this.domain = domain;
    }

    public static BareJID bareJIDInstance(String localpart, String domain) {
        return new BareJID(localpart, domain);
    }

    /**
     * Reads "local@domain" or "domain"; a "/resource" is dropped.
     */
    public static BareJID bareJIDInstance(String jid) {
        int slash = jid.indexOf('/');
        if (slash >= 0) {
            jid = jid.substring(0, slash);
        }
        int at = jid.indexOf('@');
        return at < 0 ? new BareJID(null, jid) : new BareJID(jid.substring(0, at), jid.substring(at + 1));
    }

    public String getLocalpart() {
        return localpart;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return localpart == null ? domain : localpart + "@" + domain;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BareJID && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
