package com.ixsatro.gameshow.model;

/**
 * A row of an anchor's guardian ranking (/v2_statis/anchor_weeks_statis, anchor_total_statis):
 * the giver and the youbi given.
 */
public class GuardianStar {
    private String nick;
    private String head_image_url;
    private String yb;

    public String getNick() {
        return nick;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public String getYb() {
        return yb;
    }
}
