package com.ds.xmpp.extend.node;

import java.io.Serializable;

import tigase.jaxmpp.core.client.xml.Element;

/**
 * The text of a room message's "broadcast" child, null when it has none.
 */
public class BroadcastMsg implements Serializable {
    private String context;

    public BroadcastMsg parser(Element message) {
        Element broadcast = message.getFirstChild("broadcast");
        if (broadcast != null) {
            context = broadcast.getValue();
        }
        return this;
    }
}
