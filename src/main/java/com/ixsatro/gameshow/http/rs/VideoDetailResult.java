/*
 * getVideoDetail returns the VideoDetail payload, or null when isSuccess is false or no payload
 * was set.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.VideoDetail;

public class VideoDetailResult extends Result<VideoDetail> {

    public VideoDetail getVideoDetail(){
        VideoDetail videoDetail = null;
        if(isSuccess()){
            videoDetail = getResult_data();
            if(videoDetail == null){
                videoDetail = null;
            }
        }
        return videoDetail;
    }
}
