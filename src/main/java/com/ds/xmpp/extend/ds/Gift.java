/*
 * Builds and reads the gift part of a room message on top of Msg. toElement takes the element the
 * parent builds and appends six children (id, num, desc, type, url, receiver) in that order.
 * parser lets the parent read its part first, then reads the same six names back into the fields.
 */
package com.ds.xmpp.extend.ds;

import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.lib.ExtendElement;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

/**
 * A gift in a room message: a msg of type 1 whose children carry the product id, count, name
 * (desc), currency type, image url and receiver.
 */
public class Gift extends Msg {
    private int id;
    private int num;
    private String desc;
    private int type;
    private String url;
    private String receiver;

    public Gift() {
        super(1);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The gift's currency type; the msg type stays 1.
     */
    @Override
    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        // The parent's element comes first, so the gift children follow whatever it already holds.
        ExtendElement element = super.toElement();
        // Numbers are written as decimal text; num 3 becomes "3", and parser turns it back into 3
        // through number().
        element.addChild(new ExtendElement("id", String.valueOf(id)));
        element.addChild(new ExtendElement("num", String.valueOf(num)));
        element.addChild(new ExtendElement("desc", desc));
        element.addChild(new ExtendElement("type", String.valueOf(type)));
        element.addChild(new ExtendElement("url", url));
        element.addChild(new ExtendElement("receiver", receiver));
        return element;
    }

    /**
     * Missing or non-numeric numbers read as 0.
     */
    @Override
    public Gift parser(Element e) throws XMLException {
        // The parent reads its own part first. The gift fields are then found by child name, so
        // their order in the element does not matter.
        super.parser(e);
        id = number(e.getFirstChild("id"));
        num = number(e.getFirstChild("num"));
        type = number(e.getFirstChild("type"));
        desc = text(e.getFirstChild("desc"));
        url = text(e.getFirstChild("url"));
        receiver = text(e.getFirstChild("receiver"));
        return this;
    }

    private static String text(Element e) {
        // A missing child gives null, so desc, url and receiver stay null when their child is
        // absent.
        return e == null ? null : e.getValue();
    }

    private static int number(Element e) {
        try {
            // For a missing child text() returns null, and Integer.parseInt(null) throws
            // NumberFormatException, so both an absent child and text such as "abc" end up in the
            // catch.
            return Integer.parseInt(text(e));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
