/*
 * Serializable holder for a full anchor profile: identity strings, counters, status ints, display
 * style strings, media and share URLs, plus a nested PopularityRanking, an AchieveList and two
 * AnchorTag objects. Every accessor is a plain getter or setter. Setters store the given
 * reference, so nested objects are shared with the caller, not copied, and nothing checks ranges
 * or nulls.
 */
package com.ixsatro.gameshow.model;

import java.io.Serializable;

public class AnchorInfo implements Serializable {
    /**
     * Fixed so that changes to the class keep serialized forms matched by id. Changing this value
     * makes instances written earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -35514285198454381L;

    private String head_image_url;
    /**
     * Java serialization walks every non-transient field, so these nested objects and the
     * AnchorTag fields below are written into the same stream as the anchor.
     */
    private PopularityRanking popularity_ranking;
    private AchieveList achieve_list;
    private String nick;
    private int sex;
    private String signature;
    /**
     * These counts are ints that default to 0 when never set, and their setters accept any value.
     */
    private int f_count;
    private int v_count;
    private String hobby;
    private int total_popularity;
    /**
     * These status fields are raw ints; this class gives no meaning to particular values.
     */
    private int focus_user_state;
    private int type;
    private int live;
    private int anchor;
    /**
     * xd and yb are kept as Strings, not numbers, so any arithmetic on them needs parsing first.
     */
    private String xd;
    private String yb;
    private String user_level;
    private String user_group;
    /**
     * name_color and style are stored as text; no color or style parsing happens here.
     */
    private String name_color;
    private String style;
    /**
     * anchor_id and uid are Strings here but ints in AnchorDefaultInfo, so copying between the two
     * needs conversion.
     */
    private String anchor_id;
    private String uid;
    private String anchor_house_id;
    /**
     * URLs are stored without validation, and a malformed value passes through unchanged.
     */
    private String share_url;
    private String video_url;

    /**
     * Uses the same long form as birthday in AnchorDefaultInfo, with no conversion here.
     */
    private long birthday;
    /**
     * These are AnchorTag objects here, while AnchorDefaultInfo holds the same names as ints.
     */
    private AnchorTag tag_one;
    private AnchorTag tag_two;
    private String manifesto;
    /**
     * rtmp_video_url is a separate field next to video_url, and neither is derived from the other.
     */
    private String rtmp_video_url;

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getV_count() {
        return v_count;
    }

    public String getNick() {
        return nick;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public int getF_count() {
        return f_count;
    }

    public AnchorTag getTag_one() {
        return tag_one;
    }

    public AnchorTag getTag_two() {
        return tag_two;
    }

    public String getHobby() {
        return hobby;
    }

    public int getTotal_popularity() {
        return total_popularity;
    }

    public void setV_count(int v_count) {
        this.v_count = v_count;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setF_count(int f_count) {
        this.f_count = f_count;
    }

    public void setTag_one(AnchorTag tag_one) {
        this.tag_one = tag_one;
    }

    public void setTag_two(AnchorTag tag_two) {
        this.tag_two = tag_two;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public void setTotal_popularity(int total_popularity) {
        this.total_popularity = total_popularity;
    }

    public PopularityRanking getPopularity_ranking() {
        return popularity_ranking;
    }

    public AchieveList getAchieve_list() {
        return achieve_list;
    }

    public void setPopularity_ranking(PopularityRanking popularity_ranking) {
        this.popularity_ranking = popularity_ranking;
    }

    public void setAchieve_list(AchieveList achieve_list) {
        this.achieve_list = achieve_list;
    }


    public int getFocus_user_state() {
        return focus_user_state;
    }

    public void setFocus_user_state(int focus_user_state) {
        this.focus_user_state = focus_user_state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public int getAnchor() {
        return anchor;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public String getXd() {
        return xd;
    }

    public void setXd(String xd) {
        this.xd = xd;
    }

    public String getYb() {
        return yb;
    }

    public void setYb(String yb) {
        this.yb = yb;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public String getUser_group() {
        return user_group;
    }

    public void setUser_group(String user_group) {
        this.user_group = user_group;
    }

    public String getName_color() {
        return name_color;
    }

    public void setName_color(String name_color) {
        this.name_color = name_color;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(String anchor_id) {
        this.anchor_id = anchor_id;
    }

    public String getAnchor_house_id() {
        return anchor_house_id;
    }

    public void setAnchor_house_id(String anchor_house_id) {
        this.anchor_house_id = anchor_house_id;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getRtmp_video_url() {
        return rtmp_video_url;
    }

    public void setRtmp_video_url(String rtmp_video_url) {
        this.rtmp_video_url = rtmp_video_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getManifesto() {
        return manifesto;
    }

    public void setManifesto(String manifesto) {
        this.manifesto = manifesto;
    }

}
