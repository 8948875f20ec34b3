// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.core.client.xmpp.stanzas;

import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;

/**
 * A stanza made from an element: it takes over the element's name, value, attributes and children.
 */
public class Stanza extends DefaultElement {
    public Stanza(Element element) {
        super(element.getName(), element.getValue(), null);
        setAttributes(element.getAttributes());
        for (Element child : element.getChildren()) {
            addChild(child);
        }
    }
}
