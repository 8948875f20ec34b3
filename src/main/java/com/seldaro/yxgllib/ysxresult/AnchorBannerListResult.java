/*
 * A typed result for a list of LiveInfo; getList returns the payload only when isSuccess is true
 * and null otherwise.
 */
package com.seldaro.yxgllib.ysxresult;

import com.ixsatro.gameshow.model.LiveInfo;

import java.util.ArrayList;

public class AnchorBannerListResult extends Result<ArrayList<LiveInfo>> {

    public AnchorBannerListResult() {
    }

    public ArrayList<LiveInfo> getList() {
        return isSuccess() ? getResult_data() : null;
    }

}
