/*
 * Holds the list of LiveInfo items read from anchor_list.
 */
package com.ixsatro.gameshow.model;

import java.util.ArrayList;

public class CatGame {
    private ArrayList<LiveInfo> anchor_list;

    public ArrayList<LiveInfo> getAnchor_list() {
        return anchor_list;
    }
}
