/*
 * Response wrapper whose payload is itself the ArrayList of HotSreachKey, not a paged ResultList.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.HotSreachKey;

import java.util.ArrayList;

/**
 * 热搜关键字返回结果
 */
public class HotSreachKeyResultList extends Result<ArrayList<HotSreachKey>> {

    public HotSreachKeyResultList() {
        super();
    }

    /**
     * The payload is returned as the list directly; null when isSuccess() is false.
     */
    public ArrayList<HotSreachKey> getList(){
        ArrayList<HotSreachKey> list = null;
        if (isSuccess()){
            list = getResult_data();
        }
        return list;
    }
}
