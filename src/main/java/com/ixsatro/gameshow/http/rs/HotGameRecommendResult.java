/*
 * Response wrapper for a flat ArrayList of Game, unlike HotGameResult, which nests games in a
 * paged ResultList.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Game;

import java.util.ArrayList;

public class HotGameRecommendResult extends Result<ArrayList<Game>>{

    public HotGameRecommendResult() {
        super();
    }
    

}
