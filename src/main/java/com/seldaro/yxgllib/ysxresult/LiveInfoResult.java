/*
 * A result holding one LiveInfo; getLiveInfo returns it only when isSuccess is true and null
 * otherwise.
 */
package com.seldaro.yxgllib.ysxresult;

import com.ixsatro.gameshow.model.LiveInfo;

public class LiveInfoResult extends Result<LiveInfo> {

    public LiveInfoResult() {
    }

    public LiveInfo getLiveInfo() {
        return isSuccess() ? getResult_data() : null;
    }
}
