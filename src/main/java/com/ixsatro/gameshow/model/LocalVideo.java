/*
 * Describes one local video file as a Sugar row: its ids and names, path, size, creation time,
 * duration and icon url. Values go in only through setters and are stored when the record is
 * saved; getVideo_path is the only reader in this class.
 */
package com.ixsatro.gameshow.model;

import com.orm.SugarRecord;

/**
 * A recorded video file found on the SD card, kept in a Sugar table.
 */
public class LocalVideo extends SugarRecord {
    private String video_id;
    private String video_name;
    private String video_path;
    private String videoNewName;
    /**
     * video_size, video_create_time and video_duration are longs, so they can hold values beyond
     * int range; this class sets no units for them.
     */
    private long video_size;
    private long video_create_time;
    private long video_duration;
    private String video_icon_url;

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public void setVideoNewName(String videoNewName) {
        this.videoNewName = videoNewName;
    }

    public void setVideo_size(long video_size) {
        this.video_size = video_size;
    }

    public void setVideo_create_time(long video_create_time) {
        this.video_create_time = video_create_time;
    }

    public void setVideo_duration(long video_duration) {
        this.video_duration = video_duration;
    }

    public void setVideo_icon_url(String video_icon_url) {
        this.video_icon_url = video_icon_url;
    }
}
