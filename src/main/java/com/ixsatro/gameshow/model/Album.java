/*
 * Plain holder for an album row: two int ids and two image URL strings, with getters, setters and
 * a toString that lists all four fields.
 */
package com.ixsatro.gameshow.model;

public class Album {
    /**
     * Both ids are ints, so they read 0 when never set.
     */
    private int album_id;
    private int anchor_id;
    private String image_url;
    private String thumb_image_url;

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public int getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getThumb_image_url() {
        return thumb_image_url;
    }

    public void setThumb_image_url(String thumb_image_url) {
        this.thumb_image_url = thumb_image_url;
    }

    /**
     * Prints every field, so a null URL shows as the text null instead of failing.
     */
    @Override
    public String toString() {
        return "Album [album_id=" + album_id + ", anchor_id=" + anchor_id + ", image_url=" + image_url
                + ", thumb_image_url=" + thumb_image_url + "]";
    }

}
