/*
 * Paged response of collected videos: the payload is a ResultList, and both accessors unwrap it
 * only after isSuccess() and a null check on the payload.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.CollectVideo;

import java.util.ArrayList;

/**
 * <p>
 * 收藏
 * 
 */
public class CollectVideoResult extends Result<ResultList<CollectVideo>> {

    public CollectVideoResult() {
        super();
    }

    /**
     * Falls back to 0 on failure or a missing payload, so a zero count cannot tell an empty page
     * from a failed call.
     */
    public int getTotalCount() {
        int totalCount = 0;
        if (isSuccess()) {
            ResultList<CollectVideo> result = getResult_data();
            if (result != null) {
                totalCount = result.getCount();
            }
        }
        return totalCount;
    }

    /**
     * Gives null, not an empty list, when the call failed or the payload is absent; callers must
     * guard before iterating.
     */
    public ArrayList<CollectVideo> getList() {
        ArrayList<CollectVideo> list = null;
        if (isSuccess()) {
            ResultList<CollectVideo> result = getResult_data();
            if (result != null) {
                list = result.getResult();
            }
        }
        return list;
    }
}
