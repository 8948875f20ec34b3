/*
 * Wraps a result list of Achieve entries, which getResult returns as held.
 */
package com.seldaro.yxgllib.model;

import java.util.ArrayList;

public class AchieveList {
    private ArrayList<Achieve> result;

    public ArrayList<Achieve> getResult() {
        return result;
    }
}
