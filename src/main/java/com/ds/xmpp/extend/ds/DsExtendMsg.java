/*
 * Message model that adds gift text, a type, a previous affiliation, a self flag and a double-hit
 * count to ExtendMsg.
 */
package com.ds.xmpp.extend.ds;

import com.ds.xmpp.extend.node.ExtendMsg;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class DsExtendMsg extends ExtendMsg {
    private String gift;
    private String type;
    private Affiliation oldAffiliation;
    private boolean isMyself;
    /**
     * A plain counter with no range checks; zero until set.
     */
    private int doubleHit;

    public DsExtendMsg() {
        super();
    }

    /**
     * Copies only uuid, body, time, extend and broadcast data. Affiliation and every field added
     * here keep their defaults, so callers must set them again.
     */
    public DsExtendMsg(ExtendMsg extendMsg) {
        setUuid(extendMsg.getUuid());
        setBody(extendMsg.getBody());
        setTime(extendMsg.getTime());
        setExtend(extendMsg.getExtend());
        setBroadcastMsg(extendMsg.getBroadcastMsg());
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Affiliation getOldAffiliation() {
        return oldAffiliation;
    }

    public void setOldAffiliation(Affiliation oldAffiliation) {
        this.oldAffiliation = oldAffiliation;
    }

    public boolean isMyself() {
        return isMyself;
    }

    public void setMyself(boolean myself) {
        isMyself = myself;
    }

    public int getDoubleHit() {
        return doubleHit;
    }

    public void setDoubleHit(int doubleHit) {
        this.doubleHit = doubleHit;
    }
}
