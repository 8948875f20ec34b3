/*
 * Holds the optional user, msg and device parts of an extend XML element plus an affiliation, and
 * converts between the parts and that element. parser fills the parts from the element's children,
 * and toElement writes back only the parts that are set. Each part class implements the same parse
 * and serialize pair, so this class only delegates to them.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class Extend implements INode<Extend> {


    private User user ;
    private Msg msg;
    private Device device ;
    /**
     * Set by DefaultParser from the room's occupant list rather than read from XML, and toElement
     * never writes it.
     */
    private Affiliation affiliation ;

    public User getUser() {
        return user;
    }

    public void setUser(User userExtend) {
        this.user = userExtend;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msgElement) {
        this.msg = msgElement;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        // Children are added in the fixed order device, user, msg, and unset parts are skipped, so
        // an empty Extend yields a bare extend element.
        ExtendElement element = new ExtendElement("extend");
        if (device != null) {
            element.addChild(this.device.toElement());
        }
        if (user != null) {
            element.addChild(this.user.toElement());
        }
        if (msg != null) {
            element.addChild(this.msg.toElement());
        }
        return element;
    }

    @Override
    public Extend parser(Element extend) throws XMLException {
        for (Element e : extend.getChildren()) {
            if ("user".equals(e.getName())) {
                setUser(new User().parser(e));
                continue;
            }
            if ("msg".equals(e.getName())) {
                setMsg(parserMsg(e));
                continue;
            }
            if ("device".equals(e.getName())) {
                setDevice(new Device().parser(e));
                continue;
            }
        }
        return this;
    }


    /**
     * Subclasses can override this to parse msg children into their own Msg type; the 0 is
     * replaced by the parsed type attribute.
     */
    protected Msg parserMsg(Element msg) throws XMLException {
        return new Msg(0).parser(msg);
    }
}
