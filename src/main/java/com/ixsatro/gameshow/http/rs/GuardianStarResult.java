/*
 * Response wrapper whose payload is a flat ArrayList of GuardianStar, with no paging count.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.GuardianStar;

import java.util.ArrayList;

/**
 * 贵族守护券列表返回
 * 
 */
public class GuardianStarResult extends Result<ArrayList<GuardianStar>> {
    
    public GuardianStarResult() {
        super();
    }

}
