/*
 * Describes one video entry, both as a Sugar row and as a Serializable object: who posted it, its
 * text and images, its type, time, length and counters, its praised and focus_user_state flags,
 * and its tags. Most fields have both a getter and a setter, so code can build a Video field by
 * field. activity_url, cat_name, type, user_level, name_color and tag can only be read, while
 * r_count, praised and order_index can only be written.
 */
package com.ixsatro.gameshow.model;

import com.ixsatro.gameshow.http.rs.ResultList;
import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A video or a reprint of one (rid > 0); the home page caches its lists in a Sugar table.
 */
public class Video extends SugarRecord implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * vid and rid are separate ints; a field that is never set stays 0.
     */
    private int vid;
    private int rid;
    private int uid;
    /**
     * anchor_id is a String though uid is an int, so comparing it with ids held as ints needs
     * conversion.
     */
    private String anchor_id;
    private String nick;
    /**
     * video_nick is a second nick stored beside nick; each has its own getter and setter, so
     * setting one leaves the other unchanged.
     */
    private String video_nick;
    private int sex;
    private String head_image_url;
    private String user_level;
    private String name_color;
    private String title;
    private String content;
    private String image_url;
    private String activity_url;
    private String cat_name;
    private int type;
    private long add_time;
    /**
     * duration is an int here but a String in MyHistoryVideo, so copying it into a history row
     * needs conversion.
     */
    private int duration;
    private int click_num;
    private int comment_count;
    private int up_count;
    private int r_count;
    private int praised;
    private int is_live;
    private int focus_user_state;
    private ResultList<TagInfo> tag;
    /**
     * order_index has only a setter; it is saved with the Sugar row, but nothing in this class
     * reads it.
     */
    private int order_index;

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getVideo_nick() {
        return video_nick;
    }

    public void setVideo_nick(String video_nick) {
        this.video_nick = video_nick;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public String getUser_level() {
        return user_level;
    }

    public String getName_color() {
        return name_color;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getActivity_url() {
        return activity_url;
    }

    public String getCat_name() {
        return cat_name;
    }

    public int getType() {
        return type;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getClick_num() {
        return click_num;
    }

    public void setClick_num(int click_num) {
        this.click_num = click_num;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getUp_count() {
        return up_count;
    }

    public void setUp_count(int up_count) {
        this.up_count = up_count;
    }

    /**
     * r_count and praised can be written but not read back through this class.
     */
    public void setR_count(int r_count) {
        this.r_count = r_count;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    public int getIs_live() {
        return is_live;
    }

    public void setIs_live(int is_live) {
        this.is_live = is_live;
    }

    public int getFocus_user_state() {
        return focus_user_state;
    }

    public void setFocus_user_state(int focus_user_state) {
        this.focus_user_state = focus_user_state;
    }

    /**
     * Returns the stored tag list itself, or null when no tags were assigned.
     */
    public ResultList<TagInfo> getTag() {
        return tag;
    }
}
