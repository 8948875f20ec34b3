/*
 * Response wrapper for one AnchorGift payload; the constructor only delegates to Result.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.AnchorGift;

public class AnchorGiftResult extends Result<AnchorGift>{

    public AnchorGiftResult() {
        super();
    }
}
