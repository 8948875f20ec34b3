package com.ixsatro.gameshow.model;

import com.orm.SugarRecord;

/**
 * A commentator of the video home page, cached in a Sugar table in the order the reply lists them.
 */
public class Commentray extends SugarRecord {
    private String uid;
    private String anchor_id;
    private String nick;
    private String head_image_url;
    private int order_index;

    public String getUid() {
        return uid;
    }

    public String getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(String anchor_id) {
        this.anchor_id = anchor_id;
    }

    public String getNick() {
        return nick;
    }

    public String getHead_image_url() {
        return head_image_url;
    }
}
