/*
 * A reply envelope carrying a list of RecommendVideo; getList hands the list out only when the
 * reply succeeded.
 */
package com.seldaro.yxgllib.ysxresult;

import com.seldaro.yxgllib.model.RecommendVideo;

import java.util.ArrayList;

public class RecommendVideoResult extends Result<ArrayList<RecommendVideo>> {

    public ArrayList<RecommendVideo> getList() {
        return isSuccess() ? getResult_data() : null;
    }
}
