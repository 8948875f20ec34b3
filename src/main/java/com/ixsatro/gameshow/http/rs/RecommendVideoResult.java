/*
 * Response wrapper holding a flat ArrayList of Video, with no paging count or extra accessors.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Video;

import java.util.ArrayList;

/**
 * 
 * 为你推荐视频列表
 * 
 */
public class RecommendVideoResult extends Result<ArrayList<Video>> {
	
	public RecommendVideoResult() {
		super();
	}
	
}
