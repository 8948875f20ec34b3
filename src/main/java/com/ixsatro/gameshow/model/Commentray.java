package com.ixsatro.gameshow.model;

import com.orm.SugarRecord;

/**
 * A commentator of the video home page, cached in a Sugar table in the order the reply lists them.
 */
public class Commentray extends SugarRecord {
    private String anchor_id;
    private int order_index;

    public void setAnchor_id(String anchor_id) {
        this.anchor_id = anchor_id;
    }
}
