/*
 * Carries one video record with its uploader's profile, counters and per-viewer flags as a plain
 * data holder. Each getter and setter reads or assigns its field directly, with no validation,
 * defaulting or derived values, so readers see exactly what was stored. The class implements
 * Serializable, so serializing an instance also writes every field, including the Integral
 * reference. When that reference is non-null, Integral must also be serializable or the write
 * fails.
 */
package com.ixsatro.gameshow.model;

import java.io.Serializable;

/**
 * A new instance has every int and long at 0 and every String and the Integral at null until a
 * setter assigns them.
 */
public class VideoDetail implements Serializable{
	// ##################视频################################
	private int cid;// 视频分类ID
	private String head_image_url;// 用户头像
	private String image_url;// 视频截图链接
	private String video_url;// 视频链接
	private int vid;// 视频id
	private String nick;// 昵称
	private String signature;// 签名
	private int sex;// 性别
	private String title;// 标题
	/**
	 * Held as a raw long that nothing here converts or formats, so its unit is whatever the code
	 * filling it uses.
	 */
	private long add_time;// 发布时间
	private String android_download_url;// android视频下载地址
	private int uid;// 用户ID
	private int up_count;// 总被赞次数
	private int f_count;// 总被关注数
	private int sr_count; // 点评总数
	private int click_num; // 点击数
	/**
	 * The only count held as a long; the other counters are int, so mixing them in arithmetic
	 * widens to long.
	 */
	private long video_count;
	private int r_count;// 分享数
	/**
	 * Held as a raw int like praised below; nothing in this class interprets or limits its values.
	 */
	private int nature;
	private int hot_index;// 热门指数
	private int praised;
	private int comment_count;// 评论数
	private String share_url;// 分享链接
	/**
	 * An int flag rather than a boolean, like is_live, praised and collected; the setter accepts
	 * any int value.
	 */
	private int focus_user_state;// 是否已关注
	private String cat_name;
	private int is_live;// 是否在直播
	private String sub_title;// 排期副标题
	/**
	 * Held by reference: the setter stores the caller's instance, so changes made through either
	 * reference are seen by both.
	 */
	private Integral integral;
	private String anchor_id; // 主播ID
	/**
	 * These accessors sit above the collected field's declaration, which Java allows because
	 * methods may use a field declared later in the class body.
	 */
	public int getCollected() {
		return collected;
	}

	public void setCollected(int collected) {
		this.collected = collected;
	}

	private int collected;// 是否被收藏

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public int getNature() {
		return nature;
	}

	public void setNature(int nature) {
		this.nature = nature;
	}

	public int getHot_index() {
		return hot_index;
	}

	public void setHot_index(int hot_index) {
		this.hot_index = hot_index;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUp_count() {
		return up_count;
	}

	public void setUp_count(int up_count) {
		this.up_count = up_count;
	}

	public long getVideo_count() {
		return video_count;
	}

	public void setVideo_count(long video_count) {
		this.video_count = video_count;
	}

	public int getR_count() {
		return r_count;
	}

	public void setR_count(int r_count) {
		this.r_count = r_count;
	}

	public int getFocus_user_state() {
		return focus_user_state;
	}

	public void setFocus_user_state(int focus_user_state) {
		this.focus_user_state = focus_user_state;
	}

	public int getSr_count() {
		return sr_count;
	}

	public void setSr_count(int sr_count) {
		this.sr_count = sr_count;
	}

	public int getClick_num() {
		return click_num;
	}

	public void setClick_num(int click_num) {
		this.click_num = click_num;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public String getAndroid_download_url() {
		return android_download_url;
	}

	public void setAndroid_download_url(String android_download_url) {
		this.android_download_url = android_download_url;
	}

	@Override
	public String toString() {
		// Prints the fields from cid through cat_name in declaration order; is_live, sub_title,
		// integral, anchor_id and collected do not appear in the string.
		return "VideoDetail [cid=" + cid + ", head_image_url="
				+ head_image_url + ", image_url=" + image_url + ", video_url="
				+ video_url + ", vid=" + vid + ", nick=" + nick
				+ ", signature=" + signature + ", sex=" + sex + ", title="
				+ title + ", add_time=" + add_time
				+ ", android_download_url=" + android_download_url + ", uid="
				+ uid + ", up_count=" + up_count + ", f_count=" + f_count
				+ ", sr_count=" + sr_count + ", click_num=" + click_num
				+ ", video_count=" + video_count + ", r_count=" + r_count
				+ ", nature=" + nature + ", hot_index=" + hot_index
				+ ", praised=" + praised + ", comment_count=" + comment_count
				+ ", share_url=" + share_url + ", focus_user_state="
				+ focus_user_state + ", cat_name=" + cat_name + "]";
	}

	public int getF_count() {
		return f_count;
	}

	public void setF_count(int f_count) {
		this.f_count = f_count;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public int getPraised() {
		return praised;
	}

	public void setPraised(int praised) {
		this.praised = praised;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public int getIs_live() {
		return is_live;
	}

	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public Integral getIntegral() {
		return integral;
	}

	public void setIntegral(Integral integral) {
		this.integral = integral;
	}

	public String getAnchor_id() {
		return anchor_id;
	}

	public void setAnchor_id(String anchor_id) {
		this.anchor_id = anchor_id;
	}

}
