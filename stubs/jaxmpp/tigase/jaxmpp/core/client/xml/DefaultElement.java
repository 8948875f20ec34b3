// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.core.client.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tigase.jaxmpp.core.client.xmpp.utils.EscapeUtils;

public class DefaultElement implements Element {
    private final String name;
    private String value;
    private Element parent;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final List<Element> children = new ArrayList<Element>();

    public DefaultElement(String name) {
        this(name, null, null);
    }

    public DefaultElement(String name, String value, String xmlns) {
        this.name = name;
        this.value = value;
        if (xmlns != null) {
            attributes.put("xmlns", xmlns);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getAttribute(String name) {
        return attributes.get(name);
    }

    @Override
    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    @Override
    public Map<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public void setAttributes(Map<String, String> attributes) {
        this.attributes.putAll(attributes);
    }

    @Override
    public List<Element> getChildren() {
        return children;
    }

    @Override
    public Element getFirstChild(String name) {
        for (Element child : children) {
            if (name.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }

    @Override
    public Element addChild(Element child) {
        children.add(child);
        child.setParent(this);
        return child;
    }

    @Override
    public void setParent(Element parent) {
        this.parent = parent;
    }

    /**
     * Null attributes are left out; an element with neither value nor children is closed at once.
     */
    @Override
    public String getAsString() {
        StringBuilder xml = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            if (a.getValue() != null) {
                xml.append(' ').append(a.getKey()).append("=\"").append(EscapeUtils.escape(a.getValue())).append('"');
            }
        }
        if (value == null && children.isEmpty()) {
            return xml.append("/>").toString();
        }
        xml.append('>');
        if (value != null) {
            xml.append(EscapeUtils.escape(value));
        }
        for (Element child : children) {
            xml.append(child.getAsString());
        }
        return xml.append("</").append(name).append('>').toString();
    }
}
