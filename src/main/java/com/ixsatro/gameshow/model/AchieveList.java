/*
 * Pairs a List of Achieve with a separate int count; nothing here keeps count equal to the list's
 * size.
 */
package com.ixsatro.gameshow.model;

import java.util.List;

public class AchieveList {
    private List<Achieve> result;
    private int count;

    public List<Achieve> getResult() {
        return result;
    }
    public int getCount() {
        return count;
    }

    public void setResult(List<Achieve> result) {
        this.result = result;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
