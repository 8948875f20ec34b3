/*
 * Result typed to one Video payload, adding no methods.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Video;

public class VideoResult extends Result<Video> {

}
