/*
 * Response wrapper whose payload is a single Album, with no extra accessors.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Album;

public class AlbumUploadResult extends Result<Album> {
}
