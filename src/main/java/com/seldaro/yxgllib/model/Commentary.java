/*
 * A commentator's profile as a reply item: ids, nick, head picture, user_flag and v_count. Every
 * field is a String, kept as the reply sent it, and only a reflective parser such as Gson can fill
 * it, since there are no setters.
 */
package com.seldaro.yxgllib.model;

public class Commentary {
    private String uid;
    private String wb_uid;
    private String anchor_id;
    private String nick;
    private String head_image_url;
    private String user_flag;
    private String v_count;

    public String getUid() {
        return uid;
    }

    public String getWb_uid() {
        return wb_uid;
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

    public String getUser_flag() {
        return user_flag;
    }

    public String getV_count() {
        return v_count;
    }
}
