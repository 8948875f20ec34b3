/*
 * Keeps one history row per watched video in Sugar storage, built either empty or with all
 * thirteen values at once. Afterwards only the view time and the stop point can change, and only
 * the stop point is read back.
 */
package com.ixsatro.gameshow.model;

import com.orm.SugarRecord;

/**
 * A watched video in the viewing history (a Sugar table): who watched it, when, and where
 * playback stopped, in seconds.
 */
public class MyHistoryVideo extends SugarRecord {
    private int user_id;
    private int uid;
    private int video_id;
    private int type;
    private long look_time;
    private String head_image_url;
    private String nick;
    private int sex;
    private String image_url;
    private String title;
    private String duration;
    private int click_num;
    private float exit_time;

    /**
     * Sugar builds the records it loads through this no-argument constructor, so it must stay
     * beside the full one.
     */
    public MyHistoryVideo() {
    }

    /**
     * Arguments follow field order; user_id, uid, video_id and type are adjacent ints, so swapped
     * arguments still compile.
     */
    public MyHistoryVideo(int user_id, int uid, int video_id, int type, long look_time,
            String head_image_url, String nick, int sex, String image_url, String title,
            String duration, int click_num, float exit_time) {
        this.user_id = user_id;
        this.uid = uid;
        this.video_id = video_id;
        this.type = type;
        this.look_time = look_time;
        this.head_image_url = head_image_url;
        this.nick = nick;
        this.sex = sex;
        this.image_url = image_url;
        this.title = title;
        this.duration = duration;
        this.click_num = click_num;
        this.exit_time = exit_time;
    }

    public void setLook_time(long look_time) {
        this.look_time = look_time;
    }

    public float getExit_time() {
        return exit_time;
    }

    public void setExit_time(float exit_time) {
        this.exit_time = exit_time;
    }
}
