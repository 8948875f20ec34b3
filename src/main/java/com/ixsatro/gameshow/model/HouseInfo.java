/*
 * Holds a room's popularity, its is_live and is_push flags and its gift list; getGift_give_list
 * returns the stored list itself, not a copy.
 */
package com.ixsatro.gameshow.model;

import java.util.ArrayList;

public class HouseInfo {
    private int popularity;
    private int is_live;
    private int is_push;
    private ArrayList<Gift> gift_give_list;

    public int getPopularity() {
        return popularity;
    }

    public int getIs_live() {
        return is_live;
    }

    public int getIs_push() {
        return is_push;
    }

    public ArrayList<Gift> getGift_give_list() {
        return gift_give_list;
    }
}
