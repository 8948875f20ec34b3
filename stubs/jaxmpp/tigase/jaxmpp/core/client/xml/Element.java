// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.core.client.xml;

import java.util.List;
import java.util.Map;

/**
 * An XML element: name, text value, attributes (the namespace is the "xmlns" attribute) and children.
 */
public interface Element {
    String getName();

    String getValue();

    String getAttribute(String name);

    void setAttribute(String name, String value);

    Map<String, String> getAttributes();

    void setAttributes(Map<String, String> attributes);

    /**
     * The live list of children.
     */
    List<Element> getChildren();

    /**
     * The first child of that name, or null.
     */
    Element getFirstChild(String name);

    Element addChild(Element child);

    void setParent(Element parent);

    /**
     * The element as XML text.
     */
    String getAsString();
}
