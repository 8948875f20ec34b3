/*
 * The detail of one video as a reply item: author ids and profile, category and game, text, add
 * time, focus_user_state and tags. wb_uid and user_flag are ints here, while Commentary keeps both
 * as Strings, so the same values need converting before they are compared across these classes.
 */
package com.seldaro.yxgllib.model;

import com.seldaro.yxgllib.ysxresult.ResultList;

public class VideoDetail {
    private String uid;
    /**
     * An int, so a value missing from the reply reads as 0.
     */
    private int wb_uid;
    private String anchor_id;
    private String cid;
    private String wb_game_id;
    private String cat_name;
    private String content;
    private String nick;
    private String sex;
    private String head_image_url;
    private String add_time;
    private String focus_user_state;
    /**
     * Also an int, 0 when absent.
     */
    private int user_flag;
    private ResultList<TagInfo> tag;

    public String getUid() {
        return uid;
    }

    public int getWb_uid() {
        return wb_uid;
    }

    public String getAnchor_id() {
        return anchor_id;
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

    public String getContent() {
        return content;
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

    public String getAdd_time() {
        return add_time;
    }

    public String getFocus_user_state() {
        return focus_user_state;
    }

    public int getUser_flag() {
        return user_flag;
    }

    public ResultList<TagInfo> getTag() {
        return tag;
    }
}
