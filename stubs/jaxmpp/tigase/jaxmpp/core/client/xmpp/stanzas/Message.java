// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.core.client.xmpp.stanzas;

import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;

public class Message extends Stanza {
    public Message(Element element) {
        super(element);
    }

    public String getBody() {
        Element body = getFirstChild("body");
        return body == null ? null : body.getValue();
    }

    public void setBody(String body) {
        addChild(new DefaultElement("body", body, null));
    }

    /**
     * The "extend" child, or null.
     */
    public Element getExtend() {
        return getFirstChild("extend");
    }
}
