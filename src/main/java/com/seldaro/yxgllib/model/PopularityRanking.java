/*
 * A reply whose result field holds the FunsPopularity rows.
 */
package com.seldaro.yxgllib.model;

import java.util.ArrayList;

public class PopularityRanking {
    private ArrayList<FunsPopularity> result;

    public ArrayList<FunsPopularity> getResult() {
        return result;
    }
}
