/*
 * Stores uid, anchor_id, nick, head_image_url and anchor as a Sugar row, read through getters
 * only; its uid is a String, whereas User keeps uid as an int.
 */
package com.ixsatro.gameshow.model;

import com.orm.SugarRecord;

public class OriginalComment extends SugarRecord {
    private String uid;
    private String anchor_id;
    private String nick;
    private String head_image_url;
    private int anchor;

    public String getUid() {
        return uid;
    }

    public String getAnchor_id() {
        return anchor_id;
    }

    public String getNick() {
        return nick;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public int getAnchor() {
        return anchor;
    }
}
