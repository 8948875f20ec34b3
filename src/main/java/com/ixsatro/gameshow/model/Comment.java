/*
 * Carries one comment's fields: ids, author details, reply nick, content, time, and praise count
 * and state.
 */
package com.ixsatro.gameshow.model;

public class Comment {
    private int id;
    private int pid;
    private int uid;
    private int vid;
    private String anchor_id;
    private String nick;
    private int sex;
    private String head_image_url;
    private String to_nick;
    private String content;
    /**
     * add_time is kept as a long, unlike the int counters.
     */
    private long add_time;
    private int up_count;
    private int praised;

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public int getUid() {
        return uid;
    }

    /**
     * vid has a setter but no getter, so code outside can assign it but never read it back.
     */
    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getAnchor_id() {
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

    public String getTo_nick() {
        return to_nick;
    }

    public String getContent() {
        return content;
    }

    public long getAdd_time() {
        return add_time;
    }

    public int getUp_count() {
        return up_count;
    }

    /**
     * up_count and praised are the only other fields with setters, so the praise count and state
     * can change after the object is built.
     */
    public void setUp_count(int up_count) {
        this.up_count = up_count;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }
}
