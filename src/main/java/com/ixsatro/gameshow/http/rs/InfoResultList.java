/*
 * Paged Info response exposing the payload's total count and its item page, each read only after
 * isSuccess() and a null payload check.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Info;

import java.util.ArrayList;

public class InfoResultList extends Result<ResultList<Info>>{

    /**
     * Yields 0 on failure or a missing payload, so zero alone does not prove the list is empty.
     */
    public int getTotalCount() {
        int totalCount = 0;
        if (isSuccess()) {
            ResultList<Info> result = getResult_data();
            if(result != null) {
                totalCount = result.getCount();
            }
        }
        return totalCount;
    }

    /**
     * Null when the call failed or no payload came back.
     */
    public ArrayList<Info> getList(){
        ArrayList<Info> list = null;
        if (isSuccess()){
            ResultList<Info> result = getResult_data();
            if(result!=null) {
                list = result.getResult();
            }
        }
        return list;
    }
}
