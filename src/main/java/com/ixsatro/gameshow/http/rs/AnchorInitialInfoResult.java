/*
 * Typed response carrying an AnchorInitialInfo payload, with a success-guarded accessor for it.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.AnchorInitialInfo;

public class AnchorInitialInfoResult extends Result<AnchorInitialInfo> {
    /**
     * Gives null when isSuccess() is false, so callers can test one value instead of checking
     * status first.
     */
    public AnchorInitialInfo getAnchorInitialInfo() {
        AnchorInitialInfo initialInfo = null;
        if (isSuccess()) {
            initialInfo = getResult_data();
        }
        return initialInfo == null ? null : initialInfo;
    }
}
