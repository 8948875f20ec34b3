/*
 * Paged game response: the ResultList payload yields a page of games and a total count, each read
 * only after isSuccess() and a null payload check.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Game;

import java.util.ArrayList;

public class GameResultList extends Result<ResultList<Game>> {
    
    public GameResultList() {
        super();
    }

    /**
     * Null rather than empty on failure or missing payload; callers must guard before iterating.
     */
    public ArrayList<Game> getList(){
        ArrayList<Game> list = null;
        if (isSuccess()){
            ResultList<Game> result = getResult_data();
            if (result != null) {
                list = result.getResult();
            }
        }
        return list;
    }
    
    /**
     * Total comes from the payload's count, not this page's size; for example, 20 items shown with
     * a count of 87 returns 87.
     */
    public int getTotalCount() {
        int totalCount = 0;
        if (isSuccess()) {
            ResultList<Game> result = getResult_data();
            if (result != null) {
                totalCount = result.getCount();
            }
        }
        return totalCount;
    }
    
}
