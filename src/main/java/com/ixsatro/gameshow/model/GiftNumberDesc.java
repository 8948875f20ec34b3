package com.ixsatro.gameshow.model;

import com.orm.SugarRecord;

/**
 * A gift count choice of the gift panel, cached in a Sugar table.
 */
public class GiftNumberDesc extends SugarRecord {
    private int number;
    private String text;

    public int getNumber() {
        return number;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
