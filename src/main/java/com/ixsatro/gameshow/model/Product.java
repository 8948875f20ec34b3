/*
 * Holds one gift's name, image, prices, stock, interval and start-play numbers as a Sugar row.
 * Every field except order_index is only read here; order_index is only written, through
 * setOrder_index, and is saved with the row.
 */
package com.ixsatro.gameshow.model;

import com.orm.SugarRecord;

/**
 * A gift of the live room, cached in a Sugar table; its id is the server's.
 */
public class Product extends SugarRecord {
    private String name;
    private String image;
    private int currency_type;
    /**
     * need_xd and need_yb are Strings, so comparing them with numeric amounts needs parsing first.
     */
    private String need_xd;
    private String need_yb;
    private int quantity;
    private int gift_interval_time;
    private int start_play_gift_num;
    private int order_index;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getCurrency_type() {
        return currency_type;
    }

    public String getNeed_xd() {
        return need_xd;
    }

    public String getNeed_yb() {
        return need_yb;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getGift_interval_time() {
        return gift_interval_time;
    }

    public int getStart_play_gift_num() {
        return start_play_gift_num;
    }

    public void setOrder_index(int order_index) {
        this.order_index = order_index;
    }
}
