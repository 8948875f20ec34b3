package com.ixsatro.gameshow.model;

import java.util.ArrayList;

/**
 * An anchor's album (/v2_anchor/get_album_list): its photos.
 */
public class AlbumInfo {
    private ArrayList<Album> result;

    public ArrayList<Album> getResult() {
        return result;
    }
}
