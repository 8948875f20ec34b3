package com.ds.xmpp;

import com.ds.xmpp.extend.node.User;

/**
 * One live room's chat settings, as the back end hands them out with the room: the XMPP server
 * (host, port, domain), the account (username and password; an empty username logs in
 * anonymously on the domain), the room (roomId at roomDomain), the nick, and the logged-in user.
 */
public class Config {
    private String domain;
    private String host;
    private int port;
    private String roomDomain;
    private String roomId;
    private String username;
    private String nick;
    private String password;
    private User user;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getRoomDomain() {
        return roomDomain;
    }

    public void setRoomDomain(String roomDomain) {
        this.roomDomain = roomDomain;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
