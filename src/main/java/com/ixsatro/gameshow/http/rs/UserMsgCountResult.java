/*
 * Reads two counters from a UserMsgCount payload and guards against failed responses.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.UserMsgCount;

public class UserMsgCountResult extends Result<UserMsgCount>{


    /**
     * Both counters return 0 unless isSuccess holds and the payload is non-null, so a failed call
     * reads as zero instead of throwing.
     */
    public int getUnReadMsgCount() {
        int msgCount = 0;
        if (isSuccess()) {
            UserMsgCount userMsgCount = getResult_data();
            if (userMsgCount != null) {
                msgCount = userMsgCount.getCount();
            }
        }
        return msgCount;
    }

    public int getNewFocusUserCount() {
        int newFocusUser = 0;
        if (isSuccess()) {
            UserMsgCount userMsgCount = getResult_data();
            if (userMsgCount != null) {
                newFocusUser = userMsgCount.getFocus_count();
            }
        }
        return newFocusUser;
    }
}
