/*
 * Holds is_push and is_live as Strings rather than booleans, so callers compare text and must
 * handle null.
 */
package com.ixsatro.gameshow.model;

public class AnchorOnlineStatus {

    private String is_push;
    private String is_live;
    public String getIs_live() {
        return is_live;
    }

    public String getIs_push() {
        return is_push;
    }

    public void setIs_live(String is_live) {
        this.is_live = is_live;
    }

    public void setIs_push(String is_push) {
        this.is_push = is_push;
    }
}
