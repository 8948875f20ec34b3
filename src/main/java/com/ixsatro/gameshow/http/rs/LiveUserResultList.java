/*
 * Response for live-room audience changes whose LiveResult payload is split into entering and
 * leaving viewer lists and two counts. Each accessor first checks isSuccess(), then reads one
 * field of the payload.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.LiveInfo;

import java.util.ArrayList;

public class LiveUserResultList extends Result<LiveResult<LiveInfo>> {

    public LiveUserResultList() {
        super();
    }

    /**
     * Hands back the payload's entry list as is; null when isSuccess() is false.
     */
    public ArrayList<LiveInfo> getEntryList() {
        ArrayList<LiveInfo> list = null;
        if (isSuccess()) {
            LiveResult<LiveInfo> result = getResult_data();
            list = result.getEntry_list();
        }
        return list;
    }

    /**
     * Hands back the payload's leave list as is; null when isSuccess() is false.
     */
    public ArrayList<LiveInfo> getLeaveList() {
        ArrayList<LiveInfo> list = null;
        if (isSuccess()) {
            LiveResult<LiveInfo> result = getResult_data();
            list = result.getLeave_list();
        }
        return list;
    }

    /**
     * 直播总人数
     */
    public int getUserTotalCount() {
        // Takes t_count from the payload and falls back to 0 on failure or a missing payload.
        int totalCount = 0;
        if (isSuccess()) {
            LiveResult<LiveInfo> result = getResult_data();
            if (result != null) {
                totalCount = result.getT_count();
            }
        }
        return totalCount;
    }

    /**
     * 进入直播间的人数
     */
    public int getEntryTotalCount() {
        // Counts only this update's entry list, so with 3 entries and a t_count of 120 it returns
        // 3 while getUserTotalCount returns 120.
        int totalCount = 0;
        if (isSuccess()) {
            LiveResult<LiveInfo> result = getResult_data();
            ArrayList<LiveInfo> userList = result.getEntry_list();
            if (userList != null) {
                totalCount = userList.size();
            }
        }
        return totalCount;
    }

}
