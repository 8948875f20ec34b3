/*
 * Stores XMPP chat connection values (server, port, domains, room id, nick and credentials)
 * together with a room owner, a uid and a member level. copyLiveInfo fills the object in bulk from
 * a LiveInfo, while the setters change one field at a time. Equality and hashing use only the
 * eight connection fields. Two configs with the same connection fields compare equal whatever
 * their owner, uid or level. The class is Serializable with a fixed serialVersionUID.
 */
package com.ixsatro.gameshow.model;

import java.io.Serializable;

public class XMPPConfigureInfo implements Serializable {

	/**
	 * Java serialization checks this value when reading, so serialized instances stay readable
	 * only while it stays the same.
	 */
	private static final long serialVersionUID = 8034580741444477102L;

	private String xmpp_domain;// 聊天室域名
	private String xmpp_server;// 服务器地址
	private int xmpp_port;// 服务器端口
	private String xmpp_room_domain;// 房间地址
	private String xmpp_live_chat_id;// 房间名
	private String xmpp_nick;// 聊天昵称
	private String xmpp_username;// 用户名
	private String xmpp_password;// 密码
	/**
	 * copyLiveInfo fills this from the LiveInfo's nick, not from one of its XMPP fields.
	 */
	private String xmpp_room_owner;
	private String uid;
	/**
	 * copyLiveInfo never sets this field, and equals and hashCode ignore it.
	 */
	private String level;// 会员等级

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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * Overwrites ten of the eleven fields and leaves only level unchanged. Values are assigned
	 * directly, so a null returned by a LiveInfo getter replaces the current value. A null
	 * liveInfo throws NullPointerException at the first getter call, before any field changes.
	 */
	public void copyLiveInfo(LiveInfo liveInfo) {
		xmpp_domain = liveInfo.getXmpp_domain();
		xmpp_server = liveInfo.getXmpp_server();
		xmpp_port = liveInfo.getXmpp_port();
		xmpp_room_domain = liveInfo.getXmpp_room_domain();
		xmpp_live_chat_id = liveInfo.getXmpp_live_chat_id();
		xmpp_username = liveInfo.getXmpp_username(); 
		xmpp_nick = liveInfo.getXmpp_nick(); 
		xmpp_password = liveInfo.getXmpp_password(); 
		xmpp_room_owner = liveInfo.getNick();
		uid = liveInfo.getUid();
	}

	public String getXmpp_live_chat_id() {
		return xmpp_live_chat_id;
	}

	public void setXmpp_live_chat_id(String xmpp_live_chat_id) {
		this.xmpp_live_chat_id = xmpp_live_chat_id;
	}

	public String getXmpp_password() {
		return xmpp_password;
	}

	public void setXmpp_password(String xmpp_password) {
		this.xmpp_password = xmpp_password;
	}

	public String getXmpp_nick() {
		return xmpp_nick;
	}

	public void setXmpp_nick(String xmpp_nick) {
		this.xmpp_nick = xmpp_nick;
	}

	public String getXmpp_username() {
		return xmpp_username;
	}

	public void setXmpp_username(String xmpp_username) {
		this.xmpp_username = xmpp_username;
	}

	public String getXmpp_room_owner() {
		return xmpp_room_owner;
	}

	public void setXmpp_room_owner(String xmpp_room_owner) {
		this.xmpp_room_owner = xmpp_room_owner;
	}

	/**
	 * Folds the same eight fields that equals compares, multiplying by 31 at each step and
	 * counting a null as 0. Owner, uid and level are left out of both methods, so equal objects
	 * always produce equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((xmpp_domain == null) ? 0 : xmpp_domain.hashCode());
		result = prime
				* result
				+ ((xmpp_live_chat_id == null) ? 0 : xmpp_live_chat_id
						.hashCode());
		result = prime * result
				+ ((xmpp_nick == null) ? 0 : xmpp_nick.hashCode());
		result = prime * result
				+ ((xmpp_password == null) ? 0 : xmpp_password.hashCode());
		result = prime * result + xmpp_port;
		result = prime
				* result
				+ ((xmpp_room_domain == null) ? 0 : xmpp_room_domain.hashCode());
		result = prime * result
				+ ((xmpp_server == null) ? 0 : xmpp_server.hashCode());
		result = prime * result
				+ ((xmpp_username == null) ? 0 : xmpp_username.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass instead of instanceof, so an instance of a subclass never equals a plain
		// XMPPConfigureInfo even when their fields match.
		if (getClass() != obj.getClass())
			return false;
		XMPPConfigureInfo other = (XMPPConfigureInfo) obj;
		// Each string is compared in a null-safe way: two nulls match, while null against a value
		// does not.
		if (xmpp_domain == null) {
			if (other.xmpp_domain != null)
				return false;
		} else if (!xmpp_domain.equals(other.xmpp_domain))
			return false;
		if (xmpp_live_chat_id == null) {
			if (other.xmpp_live_chat_id != null)
				return false;
		} else if (!xmpp_live_chat_id.equals(other.xmpp_live_chat_id))
			return false;
		if (xmpp_nick == null) {
			if (other.xmpp_nick != null)
				return false;
		} else if (!xmpp_nick.equals(other.xmpp_nick))
			return false;
		if (xmpp_password == null) {
			if (other.xmpp_password != null)
				return false;
		} else if (!xmpp_password.equals(other.xmpp_password))
			return false;
		if (xmpp_port != other.xmpp_port)
			return false;
		if (xmpp_room_domain == null) {
			if (other.xmpp_room_domain != null)
				return false;
		} else if (!xmpp_room_domain.equals(other.xmpp_room_domain))
			return false;
		if (xmpp_server == null) {
			if (other.xmpp_server != null)
				return false;
		} else if (!xmpp_server.equals(other.xmpp_server))
			return false;
		if (xmpp_username == null) {
			if (other.xmpp_username != null)
				return false;
		} else if (!xmpp_username.equals(other.xmpp_username))
			return false;
		// Reaching here means all eight fields matched. For example, two objects that differ only
		// in uid are still equal.
		return true;
	}

	@Override
	public String toString() {
		// Leaves out the password, room owner, uid and level.
		return "XMPPConfigureInfo [xmpp_domain=" + xmpp_domain
				+ ", xmpp_server=" + xmpp_server + ", xmpp_port=" + xmpp_port
				+ ", xmpp_room_domain=" + xmpp_room_domain
				+ ", xmpp_live_chat_id=" + xmpp_live_chat_id + ", " + " xmpp_nick="
				+ xmpp_nick + ", xmpp_username=" + xmpp_username + "]";
	}

}
