/*
 * Typed response for an album-info request, giving the AlbumInfo payload only when the call
 * succeeded.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.AlbumInfo;

public class AlbumListResult extends Result<AlbumInfo> {

    /**
     * Returns null whenever isSuccess() is false, whatever the payload holds.
     */
    public AlbumInfo getAlbumInfo() {
        AlbumInfo albumInfo = null;
        if (isSuccess()) {
            albumInfo = getResult_data();
        }
        return albumInfo == null ? null : albumInfo;
    }
}
