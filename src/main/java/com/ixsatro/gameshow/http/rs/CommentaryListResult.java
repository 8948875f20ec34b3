/*
 * Response wrapper whose payload is a flat ArrayList of Commentray, with no paging count or
 * accessors.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Commentray;

import java.util.ArrayList;

public class CommentaryListResult extends Result<ArrayList<Commentray>> {
    
    public CommentaryListResult() {
        super();
    }

}
