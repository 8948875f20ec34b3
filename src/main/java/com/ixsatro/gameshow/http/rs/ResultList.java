package com.ixsatro.gameshow.http.rs;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of a list reply: {"result": [...], "count": total}.
 */
public class ResultList<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<T> result;

    private int count;

    public ArrayList<T> getResult() {
        return result;
    }

    public int getCount() {
        return count;
    }
}
