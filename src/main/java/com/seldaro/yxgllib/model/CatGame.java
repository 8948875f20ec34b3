/*
 * A game category with its list of live anchors, as read from a reply; with no setters or
 * constructor, only a reflective parser fills it.
 */
package com.seldaro.yxgllib.model;

import com.ixsatro.gameshow.model.LiveInfo;

import java.util.ArrayList;

public class CatGame {
    private String cid;
    private String cat_name;
    private ArrayList<LiveInfo> anchor_list;

    public String getCid() {
        return cid;
    }

    public String getCat_name() {
        return cat_name;
    }

    public ArrayList<LiveInfo> getAnchor_list() {
        return anchor_list;
    }
}
