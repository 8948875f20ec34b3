/*
 * A result whose payload is a paged ResultList of LiveInfo. getList returns its getResult list and
 * getTotalCount its getCount value, giving null or 0 when the call failed or the payload is
 * absent.
 */
package com.seldaro.yxgllib.ysxresult;

import com.ixsatro.gameshow.model.LiveInfo;

import java.util.ArrayList;

public class LiveListResult extends Result<ResultList<LiveInfo>> {

    public LiveListResult() {
    }

    public ArrayList<LiveInfo> getList() {
        return isSuccess() ? getResult_data() != null ? getResult_data().getResult() : null : null;
    }

    public int getTotalCount() {
        return isSuccess() ? getResult_data() != null ? getResult_data().getCount() : 0 : 0;
    }
}
