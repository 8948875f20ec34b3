/*
 * Payload for a live room's audience update, holding lists of viewers entering and leaving plus
 * counters and live or push flags. It is filled only through plain setters and read by
 * LiveUserResultList, which takes the two lists and t_count from it.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.LiveInfo;

import java.util.ArrayList;

public class LiveResult<T> {
    /**
     * Viewers reported as entering; LiveUserResultList returns it directly and uses its size as
     * the entry count.
     */
    private ArrayList<LiveInfo> entry_list;
    /**
     * Viewers reported as leaving, passed on unchanged by LiveUserResultList.getLeaveList.
     */
    private ArrayList<LiveInfo> leave_list;

    /**
     * 用户进入时间列表 （时间戳）
     */
    private long entry_time;
    /**
     * 直播间总用户数
     */
    private int t_count;
    /**
     * 主播是否在直播（0不是，1是）
     */
    private int is_live;
    /**
     * 主播是否推流（0不是，1是）
     */
    private int is_push;

    /**
     * 直播间观看的用户数
     */
    private int u_count;

    public ArrayList<LiveInfo> getEntry_list() {
        return entry_list;
    }

    public void setEntry_list(ArrayList<LiveInfo> entry_list) {
        this.entry_list = entry_list;
    }

    public ArrayList<LiveInfo> getLeave_list() {
        return leave_list;
    }

    public void setLeave_list(ArrayList<LiveInfo> leave_list) {
        this.leave_list = leave_list;
    }

    public long getEntry_time() {
        return entry_time;
    }

    public void setEntry_time(long entry_time) {
        this.entry_time = entry_time;
    }

    /**
     * getUserTotalCount reports this stored value as received; it is not computed from either
     * list.
     */
    public int getT_count() {
        return t_count;
    }

    public void setT_count(int t_count) {
        this.t_count = t_count;
    }

    public int getU_count() {
        return u_count;
    }

    public void setU_count(int u_count) {
        this.u_count = u_count;
    }

    public int getIs_live() {
        return is_live;
    }

    /**
     * No range check is made, so any int in the response is stored even though only 0 and 1 are
     * documented.
     */
    public void setIs_live(int is_live) {
        this.is_live = is_live;
    }

    public int getIs_push() {
        return is_push;
    }

    /**
     * Stored as received with no check on the documented 0 or 1 values.
     */
    public void setIs_push(int is_push) {
        this.is_push = is_push;
    }
}
