/*
 * A reply envelope carrying a ResultList of Video. Its getters unwrap the list and its count, and
 * give null and 0 when the reply failed or has no data.
 */
package com.seldaro.yxgllib.ysxresult;

import com.seldaro.yxgllib.model.Video;

import java.util.ArrayList;

public class VideoListResult extends Result<ResultList<Video>> {

    public ArrayList<Video> getList() {
        return isSuccess() ? getResult_data() != null ? getResult_data().getResult() : null : null;
    }

    public int getTotalCount() {
        return isSuccess() ? getResult_data() != null ? getResult_data().getCount() : 0 : 0;
    }
}
