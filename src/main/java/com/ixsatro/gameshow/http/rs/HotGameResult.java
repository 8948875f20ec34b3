/*
 * Paged hot-game response whose accessor gives the page of games, falling back to a fresh empty
 * list.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Game;

import java.util.ArrayList;

public class HotGameResult extends Result<ResultList<Game>> {
    
    public HotGameResult() {
        super();
    }

    /**
     * Branches on isEmpty(), not isSuccess(); when isEmpty() reports true a new empty ArrayList is
     * returned instead of null.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<Game> getResult() {
        ResultList<Game> data = super.getResult_data();
        if (!isEmpty()) {
            return data.getResult();
        }
        return new ArrayList<Game>();
    }
    
}
