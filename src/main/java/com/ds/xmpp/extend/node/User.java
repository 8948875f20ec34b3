/*
 * Models a user element whose uid, username, nick, headimg and level are plain text children, and
 * converts it to and from XML. DefaultParser passes this element to MucModule.join when it enters
 * a room, and Extend reads it back from incoming extend data.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class User implements INode<User> {


    private String uid;
    private String username;
    private String nick;
    private String headimg;
    private String level;


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        // All five children are always written in this order, with null values for unset fields,
        // so the element always has the same shape.
        ExtendElement element = new ExtendElement("user");
        element.addChild(new ExtendElement("uid", uid));
        element.addChild(new ExtendElement("username", username));
        element.addChild(new ExtendElement("nick", nick));
        element.addChild(new ExtendElement("headimg", headimg));
        element.addChild(new ExtendElement("level", level));
        return element;
    }

    @Override
    public User parser(Element e) throws XMLException {
        // Children are matched by name only. Unknown names are skipped, a repeated name keeps the
        // last value, and fields with no matching child keep their previous values.
        for (Element element : e.getChildren()) {
            if ("uid".equals(element.getName())) {
                setUid(element.getValue());
                continue;
            }
            if ("username".equals(element.getName())) {
                setUsername(element.getValue());
                continue;
            }
            if ("nick".equals(element.getName())) {
                setNick(element.getValue());
                continue;
            }
            if ("headimg".equals(element.getName())) {
                setHeadimg(element.getValue());
                continue;
            }
            if ("level".equals(element.getName())) {
                setLevel(element.getValue());
                continue;
            }
        }
        return this;
    }
}
