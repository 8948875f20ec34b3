/*
 * Paged comment response: the ResultList payload is unwrapped into its item list and its count,
 * each guarded by isSuccess() and a null payload check.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Comment;

import java.util.ArrayList;

public class CommentListResult extends Result<ResultList<Comment>> {
    
    public CommentListResult() {
        super();
    }

    /**
     * Null on failure or a missing payload, so callers need their own null check before adapting
     * the list.
     */
    public ArrayList<Comment> getList() {
        ArrayList<Comment> datas = null;
        if (isSuccess()) {
            ResultList<Comment> data = getResult_data();
            if (data != null) {
                datas = data.getResult();
            }
        }
        return datas;
    }
    
    /**
     * Count comes from the payload's own count field, not from the list size, so it can exceed the
     * items on this page.
     */
    public int getTotalCount() {
        int count = 0;
        if (isSuccess()) {
            ResultList<Comment> data = getResult_data();
            if (data != null) {
                count = data.getCount();
            }
        }
        return count;
    }
    
}
