/*
 * Holds a ranking row's nick, head image url and yb, all Strings, read through getters only.
 */
package com.ixsatro.gameshow.model;

public class Ranking {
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
