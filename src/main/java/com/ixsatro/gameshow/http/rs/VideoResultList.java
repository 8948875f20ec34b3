/*
 * Unpacks a paged ResultList of Video on success, in the same way as UserResultList.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Video;

import java.util.ArrayList;

public class VideoResultList extends Result<ResultList<Video>> {

    /**
     * Returns null on failure or a null payload, so callers null-check before iterating.
     * getTotalCount returns the ResultList count field, and nothing here ties that count to the
     * list's size.
     */
    public ArrayList<Video> getList(){
        ArrayList<Video> list = null;
        if(isSuccess()){
            ResultList<Video> resultList = getResult_data();
            if(resultList != null){
                list = resultList.getResult();
            }
        }
        return list;
    }

    public int getTotalCount() {
        int count = 0;
        if (isSuccess()) {
            ResultList<Video> resultList = (ResultList<Video>) getResult_data();
            if (resultList != null) {
                count = resultList.getCount();
            }
        }
        return count;
    }
}
