/*
 * Response wrapper whose payload is a flat ArrayList of Ranking entries, not paged.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Ranking;

import java.util.ArrayList;

public class RankingResultList extends Result<ArrayList<Ranking>> {
    
    public RankingResultList() {
        super();
    }

}
