/*
 * Response wrapper for one PushToken payload; the constructor only delegates to Result.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.PushToken;

public class PushTokenResult extends Result<PushToken> {

    public PushTokenResult() {
        super();
    }

}
