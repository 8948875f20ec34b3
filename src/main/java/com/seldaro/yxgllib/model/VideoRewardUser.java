/*
 * A user who rewarded a video; only the head picture is kept.
 */
package com.seldaro.yxgllib.model;

public class VideoRewardUser {
    private String head_image_url;

    public String getHead_image_url() {
        return head_image_url;
    }
}
