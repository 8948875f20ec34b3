/*
 * Response wrapper whose payload is a flat ArrayList of Gift entries.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Gift;

import java.util.ArrayList;

public class GiftResult extends Result<ArrayList<Gift>> {

    public GiftResult() {
        super();
    }

}
