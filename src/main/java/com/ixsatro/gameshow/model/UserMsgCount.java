/*
 * Holds two int counts, count and focus_count, both read-only here.
 */
package com.ixsatro.gameshow.model;

public class UserMsgCount {
    private int count;
    private int focus_count;

    public int getCount() {
        return count;
    }

    public int getFocus_count() {
        return focus_count;
    }
}
