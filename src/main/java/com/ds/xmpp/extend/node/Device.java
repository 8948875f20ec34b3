/*
 * Keeps a device element's children as name-to-text pairs in a LinkedHashMap. parser adds each
 * child, and toElement writes them back under a new "device" element in the order first added.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import java.util.LinkedHashMap;
import java.util.Map;

import tigase.jaxmpp.core.client.xml.Element;

/**
 * The "device" part of an extend element: its children's names and texts, kept in order.
 */
public class Device implements INode<Device> {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    @Override
    public Device parser(Element element) {
        for (Element e : element.getChildren()) {
            // A repeated name overwrites the earlier text but keeps its first position.
            values.put(e.getName(), e.getValue());
        }
        return this;
    }

    @Override
    public ExtendElement toElement() {
        ExtendElement element = new ExtendElement("device");
        for (Map.Entry<String, String> value : values.entrySet()) {
            element.addChild(new ExtendElement(value.getKey(), value.getValue()));
        }
        return element;
    }
}
