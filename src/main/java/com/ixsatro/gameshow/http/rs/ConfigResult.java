/*
 * Response wrapper for one Config payload; the constructor only delegates to Result.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Config;

public class ConfigResult extends Result<Config> {


    public ConfigResult() {
        super();
    }
    
}
