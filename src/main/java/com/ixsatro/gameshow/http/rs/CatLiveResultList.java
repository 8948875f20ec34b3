/*
 * Response wrapper whose payload is a flat ArrayList of CatGame, with no paging count.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.CatGame;

import java.util.ArrayList;

public class CatLiveResultList extends Result<ArrayList<CatGame>> {

    public CatLiveResultList() {
        super();
    }
}
