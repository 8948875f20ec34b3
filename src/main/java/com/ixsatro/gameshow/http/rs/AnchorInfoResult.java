/*
 * Response wrapper for one AnchorInfo payload; the constructor only delegates to Result.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.AnchorInfo;

public class AnchorInfoResult extends Result<AnchorInfo>{
    
    public AnchorInfoResult() {
        super();
    }
}
