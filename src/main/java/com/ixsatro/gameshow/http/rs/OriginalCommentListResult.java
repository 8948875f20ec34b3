/*
 * Response wrapper whose payload is a flat ArrayList of OriginalComment, with no paging count or
 * accessors.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.OriginalComment;

import java.util.ArrayList;

public class OriginalCommentListResult extends Result<ArrayList<OriginalComment>> {
    
    public OriginalCommentListResult() {
        super();
    }

}
