/*
 * Models a msg element that has an integer type attribute and a context child holding text, and
 * converts it to and from XML.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class Msg implements INode<Msg> {


    private int type;
    private String context;


    public Msg(int type) {
        this.type = type;
    }


    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }


    @Override
    public ExtendElement toElement() throws XMLException {
        ExtendElement element = new ExtendElement("msg");
        element.setAttribute("type", String.valueOf(type));
        // The context child is always written, even when context is null.
        ExtendElement contextEle = new ExtendElement("context", this.context);
        element.addChild(contextEle);
        return element;
    }

    @Override
    public Msg parser(Element e) throws XMLException {
        // A missing or non-numeric type such as "abc" makes Integer.valueOf throw, and type falls
        // back to 0. A value of "3" gives 3.
        String type = e.getAttribute("type");
        try {
            setType(Integer.valueOf(type));
        } catch (Exception ex) {
            setType(0);
        }

        Element context = e.getFirstChild("context");
        // Without a context child, the previous context is kept.
        if (context != null) {
            setContext(context.getValue());
        }
        return this;
    }
}
