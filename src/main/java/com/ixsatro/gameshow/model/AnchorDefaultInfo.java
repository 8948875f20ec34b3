/*
 * Holds one profile record: head image URL, nick, signature, hobby, sex, birthday, two tag ints,
 * ids, an edit counter and an income string. Each has a getter and a setter that store values
 * unchecked.
 */
package com.ixsatro.gameshow.model;

public class AnchorDefaultInfo {
    private String head_image_url;
    /**
     * Held as a long, not a date object; no unit conversion happens here.
     */
    private long birthday;
    private String nick;
    private String hobby;
    /**
     * uid and anchor_id are ints here, while AnchorInfo stores the same names as Strings. Moving
     * values between the two classes therefore needs parsing or formatting.
     */
    private int uid;
    private String signature;
    private int sex;
    /**
     * These are plain ints, whereas AnchorInfo keeps tag_one and tag_two as AnchorTag objects.
     */
    private int tag_one;
    private int tag_two;
    private int anchor_id;
    /**
     * No bound or increment logic exists here; the value is whatever was last set.
     */
    private int nick_edit_count;
    private String income_yb;

    public String getHead_image_url() {
        return head_image_url;
    }
    public int getUid() {
        return uid;
    }
    public long getBirthday() {
        return birthday;
    }
    public String getHobby() {
        return hobby;
    }
    public String getNick() {
        return nick;
    }
    public int getSex() {
        return sex;
    }
    public String getSignature() {
        return signature;
    }
    public int getAnchor_id() {
        return anchor_id;
    }
    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }
    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }
    public void setHobby(String hobby) {
        this.hobby = hobby;
    }
    public void setNick(String nick) {
        this.nick = nick;
    }
    public void setSex(int sex) {
        this.sex = sex;
    }
    public void setSignature(String signature) {
        this.signature = signature;
    }
    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }
    public int getTag_one() {
        return tag_one;
    }
    public int getTag_two() {
        return tag_two;
    }
    public void setTag_one(int tag_one) {
        this.tag_one = tag_one;
    }
    public void setTag_two(int tag_two) {
        this.tag_two = tag_two;
    }

    public int getNick_edit_count() {
        return nick_edit_count;
    }

    public void setIncome_yb(String income_yb) {
        this.income_yb = income_yb;
    }

    public String getIncome_yb() {
        return income_yb;
    }

    public void setNick_edit_count(int nick_edit_count) {
        this.nick_edit_count = nick_edit_count;
    }
}
