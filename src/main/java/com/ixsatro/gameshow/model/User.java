/*
 * Holds a user's profile, balances, counters and follow state, both as a Sugar row and as a
 * Serializable object. Most fields are read-only here. f_count and focus_user_state can also be
 * changed, and integral can only be set, never read back.
 */
package com.ixsatro.gameshow.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class User extends SugarRecord implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored serialized users readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private int uid;
    private int anchor;
    private int anchor_id;
    private String nick;
    private int sex;
    private String head_image_url;
    private String signature;
    private String share_url;
    private String user_level;
    private String name_color;
    private String style;
    /**
     * xd and yb are Strings, while the counters below them are ints.
     */
    private String xd;
    private String yb;
    private int v_count;
    private int f_count;
    private int new_focus;
    private int focus_user_state;
    /**
     * integral holds an Integral, which is Serializable, so it can go along when a User is
     * serialized.
     */
    private Integral integral;

    public int getUid() {
        return uid;
    }

    public int getAnchor() {
        return anchor;
    }

    public int getAnchor_id() {
        return anchor_id;
    }

    public String getNick() {
        return nick;
    }

    public int getSex() {
        return sex;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public String getSignature() {
        return signature;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getUser_level() {
        return user_level;
    }

    public String getName_color() {
        return name_color;
    }

    public String getStyle() {
        return style;
    }

    public String getXd() {
        return xd;
    }

    public String getYb() {
        return yb;
    }

    public int getV_count() {
        return v_count;
    }

    public int getF_count() {
        return f_count;
    }

    /**
     * Stores the new value as is, with no bounds or sign check, so a decrement below zero is kept.
     */
    public void setF_count(int f_count) {
        this.f_count = f_count;
    }

    public int getNew_focus() {
        return new_focus;
    }

    public int getFocus_user_state() {
        return focus_user_state;
    }

    public void setFocus_user_state(int focus_user_state) {
        this.focus_user_state = focus_user_state;
    }

    public void setIntegral(Integral integral) {
        this.integral = integral;
    }
}
