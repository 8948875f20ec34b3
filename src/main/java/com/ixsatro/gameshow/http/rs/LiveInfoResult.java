/*
 * Response wrapper for one LiveInfo payload, read through a success-guarded accessor.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.LiveInfo;

public class LiveInfoResult extends Result<LiveInfo> {
    public LiveInfoResult() {
        super();
    }

    /**
     * Reads getResult_data() only after isSuccess(); otherwise returns null, as does a missing
     * payload.
     */
    public LiveInfo getLiveInfo() {
        LiveInfo liveInfo = null;
        if (isSuccess()) {
            liveInfo = getResult_data();
        }
        return liveInfo == null ? null : liveInfo;
    }


}
