/*
 * Typed response for an anchor house request, unwrapping the AnchorHouse payload on success.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.AnchorHouse;

public class AnchorHouseResult extends Result<AnchorHouse> {
    /**
     * Reads getResult_data() only when isSuccess() holds; otherwise the result is null.
     */
    public AnchorHouse getAnchorHouse() {
        AnchorHouse anchorHouse = null;
        if (isSuccess()) {
            anchorHouse = getResult_data();
        }
        return anchorHouse == null ? null : anchorHouse;
    }
}
