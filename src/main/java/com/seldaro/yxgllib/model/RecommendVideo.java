/*
 * A recommendation group: its id and the Video items it holds.
 */
package com.seldaro.yxgllib.model;

import java.util.ArrayList;

public class RecommendVideo {
    private String id;
    private ArrayList<Video> video_list;

    public String getId() {
        return id;
    }

    public ArrayList<Video> getVideo_list() {
        return video_list;
    }
}
