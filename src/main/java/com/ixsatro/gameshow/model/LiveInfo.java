/*
 * Carries everything one live room needs in a single Serializable object: who the anchor is, what
 * to show and play, the room's counters and state flags, a LiveUser in user_info, the gifts given,
 * and the settings and login for the room's chat server. The nested LiveUser and Gift types are
 * Serializable too, so the whole object graph can be serialized. Fields that nothing assigns keep
 * Java's defaults: 0 for ints and null for Strings and lists.
 */
package com.ixsatro.gameshow.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A live room: the anchor, the stream, and the chat server settings of the room.
 */
public class LiveInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized copies readable after compatible field
     * changes; change it only when old forms must be rejected.
     */
    private static final long serialVersionUID = 1L;

    private int anchor_house_id;
    private int anchor_id;
    private String uid;
    private String name;
    private String nick;
    private int sex;
    private String head_image_url;
    private String image_url;
    private String video_url;
    private String cat_name;
    private String manifesto;
    /**
     * These three counts are Strings here, unlike the int counts of User, so any arithmetic on
     * them needs parsing first.
     */
    private String f_count;
    private String v_count;
    private String t_count;
    private int popularity;
    private int rank;
    private int focus_user_state;
    private int is_live;
    private int is_push;
    /**
     * user_info and gift_give_list are returned as the stored objects, so changes made through the
     * getters alter this LiveInfo.
     */
    private LiveUser user_info;
    private ArrayList<Gift> gift_give_list;
    /**
     * The xmpp_ fields have getters but no setters in this class; xmpp_port is 0 when never
     * assigned.
     */
    private String xmpp_domain;
    private String xmpp_server;
    private int xmpp_port;
    private String xmpp_room_domain;
    private String xmpp_live_chat_id;
    private String xmpp_nick;
    private String xmpp_username;
    private String xmpp_password;

    public int getAnchor_house_id() {
        return anchor_house_id;
    }

    public void setAnchor_house_id(int anchor_house_id) {
        this.anchor_house_id = anchor_house_id;
    }

    public int getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getSex() {
        return sex;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getManifesto() {
        return manifesto;
    }

    public String getF_count() {
        return f_count;
    }

    /**
     * Takes the count as a String, the same form the getter returns, and stores it without any
     * check.
     */
    public void setF_count(String f_count) {
        this.f_count = f_count;
    }

    public String getV_count() {
        return v_count;
    }

    public String getT_count() {
        return t_count;
    }

    public int getPopularity() {
        return popularity;
    }

    public int getRank() {
        return rank;
    }

    public int getFocus_user_state() {
        return focus_user_state;
    }

    public void setFocus_user_state(int focus_user_state) {
        this.focus_user_state = focus_user_state;
    }

    public int getIs_live() {
        return is_live;
    }

    public int getIs_push() {
        return is_push;
    }

    public LiveUser getUser_info() {
        return user_info;
    }

    public ArrayList<Gift> getGift_give_list() {
        return gift_give_list;
    }

    public String getXmpp_domain() {
        return xmpp_domain;
    }

    public String getXmpp_server() {
        return xmpp_server;
    }

    public int getXmpp_port() {
        return xmpp_port;
    }

    public String getXmpp_room_domain() {
        return xmpp_room_domain;
    }

    public String getXmpp_live_chat_id() {
        return xmpp_live_chat_id;
    }

    public String getXmpp_nick() {
        return xmpp_nick;
    }

    public String getXmpp_username() {
        return xmpp_username;
    }

    /**
     * Returned as stored; as a plain field of a Serializable class, it is also written out
     * whenever the object is serialized.
     */
    public String getXmpp_password() {
        return xmpp_password;
    }
}
