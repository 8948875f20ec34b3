/*
 * Response wrapper whose payload is a flat ArrayList of RechargeType entries, with no extra
 * accessors.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.RechargeType;

import java.util.ArrayList;

public class RechargeTypeResultList extends Result<ArrayList<RechargeType>> {
    
    public RechargeTypeResultList() {
        super();
    }

}
