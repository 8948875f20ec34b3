/*
 * Plain holder for one entry of AchieveList: a name, an image string and an int status, each
 * stored and read as given with no checks.
 */
package com.ixsatro.gameshow.model;

public class Achieve {
    private String name;
    private String achieve_image;
    private int achieve_status;

    public String getName() {
        return name;
    }

    public String getAchieve_image() {
        return achieve_image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAchieve_image(String achieve_image) {
        this.achieve_image = achieve_image;
    }

    public int getAchieve_status() {
        return achieve_status;
    }

    public void setAchieve_status(int achieve_status) {
        this.achieve_status = achieve_status;
    }
}
