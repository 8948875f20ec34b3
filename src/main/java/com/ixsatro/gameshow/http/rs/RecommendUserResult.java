/*
 * Response wrapper holding a flat ArrayList of User, with no paging count or extra accessors.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.User;

import java.util.ArrayList;

/**
 * 
 * 为你推荐主播列表
 * 
 */
public class RecommendUserResult extends Result<ArrayList<User>> {
    
    public RecommendUserResult() {
        super();
    }
    
}
