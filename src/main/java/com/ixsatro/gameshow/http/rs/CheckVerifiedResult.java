/*
 * Response wrapper for a CheckVerified payload; the constructor only delegates to Result.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.CheckVerified;

/**
 * <p>
 * 验证验证码返回类
 */
public class CheckVerifiedResult extends Result<CheckVerified> {

    public CheckVerifiedResult() {
        super();
    }

}
