// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * A part of the client that sends through its context and may take received stanzas.
 */
public abstract class XmppModule {
    protected JaxmppCore context;

    /**
     * True when this module took the stanza.
     */
    protected boolean process(Stanza stanza) throws JaxmppException {
        return false;
    }

    /**
     * An IQ of the given type to the given JID, with an empty query child in the given namespace.
     */
    protected Element createIq(String type, String to, String queryXmlns) {
        DefaultElement iq = new DefaultElement("iq");
        iq.setAttribute("type", type);
        iq.setAttribute("to", to);
        iq.addChild(new DefaultElement("query", null, queryXmlns));
        return iq;
    }
}
