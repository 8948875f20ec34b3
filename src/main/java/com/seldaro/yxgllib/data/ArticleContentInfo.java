/*
 * Carries an article's HTML together with two string lists, picture entries and video picture
 * entries. Each constructor creates both lists empty, and the setters refill them in place, so the
 * getters always return the same list objects.
 */
package com.seldaro.yxgllib.data;

import java.util.ArrayList;
import java.util.List;

public class ArticleContentInfo {

	private String         html;
	private List<String>   picList;
	private List<String>   videoPicList;
	
	public ArticleContentInfo() {
		picList = new ArrayList<String>();
		videoPicList = new ArrayList<String>();
	}
	public ArticleContentInfo(String html, List<String> picList) {
		this.picList = new ArrayList<String>();
		this.videoPicList = new ArrayList<String>();
		this.html = html;
		// A null list leaves picList empty; otherwise its entries are copied, so later changes to
		// the caller's list do not reach this object.
		if (picList != null) {
			this.picList.clear();
			this.picList.addAll(picList);
		}
	}
	
	public void setHtml(String html) {
		this.html = html;
	}
	
	public String getHtml() {
		return this.html;
	}
	
	public void setPicList(List<String> piclist) {
		this.picList.clear();
		this.picList.addAll(piclist);
	}
	public void setVideoList(List<String> videoList) {
		this.videoPicList.clear();
		this.videoPicList.addAll(videoList);
	}
	
	public List<String> getPicList() {
		return picList;
	}
	public List<String> getVideoPicList() {
		return videoPicList;
	}
}
