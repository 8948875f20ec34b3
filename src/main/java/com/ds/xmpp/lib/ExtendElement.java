/*
 * A DefaultElement subclass that builds the extend, user and msg elements, with a helper that
 * copies any Element down to a chosen depth.
 */
package com.ds.xmpp.lib;

import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class ExtendElement extends DefaultElement {


    public ExtendElement(String name) {
        super(name);
    }

    protected ExtendElement(String name, String value, String xmlns) {
        super(name, value, xmlns);
    }


    public ExtendElement(String name, String value) {
        super(name, value, null);
    }

    public static ExtendElement copy(Element src, int deep) throws XMLException {
        // With deep 0 only the name, value and attributes are copied, and each recursion lowers
        // deep by one. A negative deep never reaches 0, so the whole tree is copied.
        ExtendElement result = new ExtendElement(src.getName(), src.getValue());
        result.setAttributes(src.getAttributes());
        if (deep != 0) {
            for (Element e : src.getChildren()) {
                DefaultElement c = copy(e, deep - 1);
                c.setParent(result);
                result.getChildren().add(c);
            }
        }
        return result;

    }

}
