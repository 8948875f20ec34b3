/*
 * Response wrapper for one AnchorOnlineStatus payload; the constructor only delegates to Result.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.AnchorOnlineStatus;

public class AnchorOnlineStatusResult extends Result<AnchorOnlineStatus> {

    public AnchorOnlineStatusResult() {
        super();
    }

}
