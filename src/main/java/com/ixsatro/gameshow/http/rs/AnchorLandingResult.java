/*
 * Typed response carrying an AnchorLandingInfo payload, with a success-guarded accessor for it.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.AnchorLandingInfo;

public class AnchorLandingResult extends Result<AnchorLandingInfo> {
    /**
     * Null means either a failed call or an absent payload; the two cases are not told apart.
     */
    public AnchorLandingInfo getAnchorLanding() {
        AnchorLandingInfo landingInfo = null;
        if (isSuccess()) {
            landingInfo = getResult_data();
        }
        return landingInfo == null ? null : landingInfo;
    }
}
