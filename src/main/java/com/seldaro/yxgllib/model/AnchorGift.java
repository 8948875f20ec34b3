/*
 * Wraps a result list of Gift entries, which getResult returns as held.
 */
package com.seldaro.yxgllib.model;

import java.util.ArrayList;

public class AnchorGift {
    private ArrayList<Gift> result;

    public ArrayList<Gift> getResult() {
        return result;
    }
}
