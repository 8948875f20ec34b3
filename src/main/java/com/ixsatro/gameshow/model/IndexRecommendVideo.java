/*
 * Holds one named group of videos with its id and recommend_type; getVideo_list returns the stored
 * list itself, so changes made to it show here.
 */
package com.ixsatro.gameshow.model;

import java.util.ArrayList;

public class IndexRecommendVideo {
    private int id;
    private String name;
    private int recommend_type;
    private ArrayList<Video> video_list;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRecommend_type() {
        return recommend_type;
    }

    public ArrayList<Video> getVideo_list() {
        return video_list;
    }
}
