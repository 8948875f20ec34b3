/*
 * One row of PopularityRanking's result: an anchor's id, nick and head picture, each a String.
 */
package com.seldaro.yxgllib.model;

public class FunsPopularity {
    private String anchor_id;
    private String nick;
    private String head_image_url;

    public String getAnchor_id() {
        return anchor_id;
    }

    public String getNick() {
        return nick;
    }

    public String getHead_image_url() {
        return head_image_url;
    }
}
