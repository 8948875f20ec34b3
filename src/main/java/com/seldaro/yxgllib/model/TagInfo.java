package com.seldaro.yxgllib.model;

/**
 * A reply item of the JSON API: a video's tag, shown by name.
 */
public class TagInfo {
	private String tag_name;

	public String getTag_name() {
		return tag_name;
	}
}
