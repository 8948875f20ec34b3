/*
 * Serializable holder for chat connection details: nick, live_chat_id, user_rand_str and the XMPP
 * server, domain, port, username and room domain, each with a plain getter and setter.
 */
package com.ixsatro.gameshow.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Changing fields or
 * members changes that id and breaks reading of instances serialized before the change.
 */
public class AnchorLandingInfo implements Serializable {
    private String nick;
    private String live_chat_id;
    private String user_rand_str;

    private String xmpp_server;
    private String xmpp_domain;
    /**
     * xmpp_port is an int and reads 0 when never set.
     */
    private int xmpp_port;
    private String username;
    private String xmpp_room_domain;

    public String getLive_chat_id() {
        return live_chat_id;
    }

    public void setLive_chat_id(String live_chat_id) {
        this.live_chat_id = live_chat_id;
    }

    public String getUser_rand_str() {
        return user_rand_str;
    }

    public void setUser_rand_str(String user_rand_str) {
        this.user_rand_str = user_rand_str;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getXmpp_domain() {
        return xmpp_domain;
    }

    public void setXmpp_domain(String xmpp_domain) {
        this.xmpp_domain = xmpp_domain;
    }

    public String getXmpp_server() {
        return xmpp_server;
    }

    public void setXmpp_server(String xmpp_server) {
        this.xmpp_server = xmpp_server;
    }

    public int getXmpp_port() {
        return xmpp_port;
    }

    public void setXmpp_port(int xmpp_port) {
        this.xmpp_port = xmpp_port;
    }

    public String getXmpp_room_domain() {
        return xmpp_room_domain;
    }

    public void setXmpp_room_domain(String xmpp_room_domain) {
        this.xmpp_room_domain = xmpp_room_domain;
    }

    /**
     * The labels differ from the field names: xmpp_server prints as tigase_server, xmpp_port as
     * ropt and xmpp_room_domain as room_domain. Match output by these labels.
     */
    @Override
    public String toString() {
        return "AnchorLandingInfo [domain=" + xmpp_domain + ", tigase_server=" + xmpp_server + ", ropt="
                + xmpp_port + ", "
                + " room_domain="
                + xmpp_room_domain
                + ", live_chat_id="
                + live_chat_id + ",user_rand_str=" + user_rand_str + ",nick=" + nick + " username=" + username + "]";
    }

}
