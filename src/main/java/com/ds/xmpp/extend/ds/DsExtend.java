/*
 * Chooses the Msg subtype for an extend child by its type attribute: "1" gives a Gift, "0" a plain
 * Msg(0), and anything else, including a missing attribute, gives null.
 */
package com.ds.xmpp.extend.ds;

import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class DsExtend extends Extend {

    @Override
    protected Msg parserMsg(Element tempElement) throws XMLException {
        String type = tempElement.getAttribute("type");
        if("1".equals(type))
            return new Gift().parser(tempElement);
        else if("0".equals(type))
        {
            return new Msg(0).parser(tempElement);
        }
        return null;
    }
}
