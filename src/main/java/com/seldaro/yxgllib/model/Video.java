/*
 * One video as a reply item: who posted it, its category and game, title, text, picture, timing
 * and counters. Counters such as click_num, up_count, comment_count and duration arrive as Strings
 * and must be parsed before any arithmetic. essence and v_hot are ints, and the tags arrive
 * wrapped in a ResultList of TagInfo, the same shape VideoDetail uses.
 */
package com.seldaro.yxgllib.model;

import com.seldaro.yxgllib.ysxresult.ResultList;

public class Video {
    private String vid;
    private String uid;
    private String cid;
    private String wb_game_id;
    private String cat_name;
    private String title;
    private String content;
    private String image_url;
    private String nick;
    private String sex;
    private String head_image_url;
    private String user_level;
    private String add_time;
    private String duration;
    private String click_num;
    private String up_count;
    private String comment_count;
    /**
     * These are ints, not Strings, so a value missing from the reply reads as 0 rather than null.
     */
    private int essence;
    private int v_hot;
    /**
     * A ResultList and not a bare list, so the parsed reply must nest the tag items the same way.
     */
    private ResultList<TagInfo> tag;

    public String getVid() {
        return vid;
    }

    public String getUid() {
        return uid;
    }

    public String getCid() {
        return cid;
    }

    public String getWb_game_id() {
        return wb_game_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getNick() {
        return nick;
    }

    public String getSex() {
        return sex;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public String getUser_level() {
        return user_level;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getDuration() {
        return duration;
    }

    public String getClick_num() {
        return click_num;
    }

    public String getUp_count() {
        return up_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public int getEssence() {
        return essence;
    }

    public int getV_hot() {
        return v_hot;
    }

    public ResultList<TagInfo> getTag() {
        return tag;
    }
}
