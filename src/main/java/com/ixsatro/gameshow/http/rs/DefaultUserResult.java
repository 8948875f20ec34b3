/*
 * Typed response carrying a DefaultUser payload, with a success-guarded accessor for it.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.DefaultUser;

public class DefaultUserResult extends Result<DefaultUser> {
    /**
     * Reads the payload only when isSuccess() holds; failure or absence both yield null.
     */
    public DefaultUser getDefaultUser() {
        DefaultUser defaultUser = null;
        if (isSuccess()) {
            defaultUser = getResult_data();
        }
        return defaultUser == null ? null : defaultUser;
    }
}
