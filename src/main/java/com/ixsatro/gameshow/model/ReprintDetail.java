/*
 * Carries a reprint's own post data and, beside it, fields of the original video. All of them are
 * read through getters only; nothing in the class sets them. The reprinter part mirrors Video's
 * fields, while the original part uses camelCase names, unlike the rest.
 */
package com.ixsatro.gameshow.model;

/**
 * A reprint: the reprinter's fields, and the original video's id, title, cover, duration and plays.
 */
public class ReprintDetail {
    private int id;
    private int uid;
    /**
     * anchor_id is a String here, though uid beside it is an int.
     */
    private String anchor_id;
    private String nick;
    private int sex;
    private String head_image_url;
    private String content;
    private long add_time;
    private int up_count;
    private int r_count;
    private int comment_count;
    private int praised;
    private int is_live;
    private int focus_user_state;
    /**
     * Only original_id keeps snake_case; the originalXxx fields after it are camelCase, so any key
     * or column named after them must match that spelling exactly.
     */
    private int original_id;
    private String originalNick;
    private String originalTitle;
    private String originalImageUrl;
    /**
     * originalDuration is an int, while MyHistoryVideo keeps duration as a String, so passing it
     * on needs conversion.
     */
    private int originalDuration;
    private int originalClick_num;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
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

    public String getContent() {
        return content;
    }

    public long getAdd_time() {
        return add_time;
    }

    public int getUp_count() {
        return up_count;
    }

    public int getR_count() {
        return r_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getPraised() {
        return praised;
    }

    public int getIs_live() {
        return is_live;
    }

    public int getFocus_user_state() {
        return focus_user_state;
    }

    public int getOriginal_id() {
        return original_id;
    }

    public String getOriginalNick() {
        return originalNick;
    }

    public String getOriginalTitle() {
        return originalTitle;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public int getOriginalDuration() {
        return originalDuration;
    }

    public int getOriginalClick_num() {
        return originalClick_num;
    }
}
