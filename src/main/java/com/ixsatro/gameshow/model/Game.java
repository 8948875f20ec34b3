/*
 * Holds a game's id, name, images, download address, counters and focus state, each exposed
 * through a getter.
 */
package com.ixsatro.gameshow.model;

public class Game {
    private int id;
    private String cat_name;
    private String cat_small_image;
    private String publicity_image;
    private String android_download_url;
    private int v_count;
    private int focus_game_count;
    /**
     * focus_game_state is the only field with a setter, so it can change after loading, while
     * focus_game_count keeps the value that was read.
     */
    private int focus_game_state;

    public int getId() {
        return id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getCat_small_image() {
        return cat_small_image;
    }

    public String getPublicity_image() {
        return publicity_image;
    }

    public String getAndroid_download_url() {
        return android_download_url;
    }

    public int getV_count() {
        return v_count;
    }

    public int getFocus_game_count() {
        return focus_game_count;
    }

    public int getFocus_game_state() {
        return focus_game_state;
    }

    public void setFocus_game_state(int focus_game_state) {
        this.focus_game_state = focus_game_state;
    }
}
