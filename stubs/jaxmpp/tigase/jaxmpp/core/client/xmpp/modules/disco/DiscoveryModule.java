// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.core.client.xmpp.modules.disco;

import java.util.ArrayList;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.XmppModule;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * Asks an entity for its items (XEP-0030 disco#items).
 */
public class DiscoveryModule extends XmppModule {

    /**
     * An item of a disco#items or muc#admin answer: its JID, name (or nick), affiliation and extend.
     */
    public static class Item {
        private final JID jid;
        private final String name;
        private final Affiliation affiliation;
        private final Element extend;

        public Item(JID jid, String name, Affiliation affiliation, Element extend) {
            this.jid = jid;
            this.name = name;
            this.affiliation = affiliation;
            this.extend = extend;
        }

        public JID getJid() {
            return jid;
        }

        public String getName() {
            return name;
        }

        public Affiliation getAffiliation() {
            return affiliation;
        }

        public Element getExtend() {
            return extend;
        }
    }

    public abstract static class DiscoItemsAsyncCallback implements AsyncCallback {
        public abstract void onInfoReceived(String node, ArrayList<Item> items) throws XMLException;

        @Override
        public void onSuccess(Stanza responseStanza) throws JaxmppException {
            Element query = responseStanza.getFirstChild("query");
            onInfoReceived(query.getAttribute("node"), items(query));
        }
    }

    /**
     * The "item" children of an answer's query.
     */
    public static ArrayList<Item> items(Element query) {
        ArrayList<Item> items = new ArrayList<Item>();
        for (Element e : query.getChildren()) {
            if ("item".equals(e.getName())) {
                String jid = e.getAttribute("jid");
                String name = e.getAttribute("name") != null ? e.getAttribute("name") : e.getAttribute("nick");
                String affiliation = e.getAttribute("affiliation");
                items.add(new Item(jid == null ? null : JID.jidInstance(jid), name,
                        affiliation == null ? null : Affiliation.valueOf(affiliation), e.getFirstChild("extend")));
            }
        }
        return items;
    }

    public void getItems(JID jid, DiscoItemsAsyncCallback callback) throws JaxmppException {
        context.send(createIq("get", jid.toString(), "http://jabber.org/protocol/disco#items"), callback);
    }
}
