/*
 * Read-only record of one anchor's profile: string fields plus two AnchorTag values, each with a
 * plain getter; serializing it succeeds only if AnchorTag is serializable too.
 */
package com.seldaro.yxgllib.model;

import com.ixsatro.gameshow.model.AnchorTag;

import java.io.Serializable;

public class AnchorInfo implements Serializable {
    /**
     * Fixed version id; changing it makes copies serialized earlier fail to read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * No shown code assigns these fields, so each getter returns null unless the object came from
     * deserialization or reflective filling.
     */
    private String uid;
    private String wb_uid;
    private String anchor_id;
    private String anchor_house_id;
    private String nick;
    private String sex;
    private String head_image_url;
    private String signature;
    private String manifesto;
    /**
     * f_count, focus_user_state and live are kept as strings; callers parse them for any numeric
     * or flag use.
     */
    private String f_count;
    private String focus_user_state;
    private String live;
    private String video_url;
    private String rtmp_video_url;
    /**
     * The two tags are separate fields, not a list, and either may be null.
     */
    private AnchorTag tag_one;
    private AnchorTag tag_two;

    public String getUid() {
        return uid;
    }

    public String getWb_uid() {
        return wb_uid;
    }

    public String getAnchor_id() {
        return anchor_id;
    }

    public String getAnchor_house_id() {
        return anchor_house_id;
    }

    public String getNick() {
        return nick;
    }

    public String getSex() {
        return sex;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public String getSignature() {
        return signature;
    }

    public String getManifesto() {
        return manifesto;
    }

    public String getF_count() {
        return f_count;
    }

    public String getFocus_user_state() {
        return focus_user_state;
    }

    public String getLive() {
        return live;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getRtmp_video_url() {
        return rtmp_video_url;
    }

    public AnchorTag getTag_one() {
        return tag_one;
    }

    public AnchorTag getTag_two() {
        return tag_two;
    }
}
