// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xml.Element;

/**
 * Someone in a room, with the affiliation and the extend element of their latest presence.
 */
public class Occupant {
    private final JID jid;
    private final String nickname;
    private Affiliation affiliation;
    private Element extend;

    public Occupant(JID jid, String nickname, Affiliation affiliation, Element extend) {
        this.jid = jid;
        this.nickname = nickname;
        this.affiliation = affiliation;
        this.extend = extend;
    }

    public String getNickname() {
        return nickname;
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public Element getExtend() {
        return extend;
    }

    void update(Affiliation affiliation, Element extend) {
        this.affiliation = affiliation;
        this.extend = extend;
    }
}
