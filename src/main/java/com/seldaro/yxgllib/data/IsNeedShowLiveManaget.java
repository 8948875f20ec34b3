/*
 * Lazily created singleton holding three flags for showing live, video and publish-video content.
 * The setters store the flags, but every getter returns true regardless of them.
 */
package com.seldaro.yxgllib.data;

//是否需要拉取数据来决定是否需要选择直播
public class IsNeedShowLiveManaget {

	private static IsNeedShowLiveManaget mInstance;
	private boolean  mIsNeedShowLive = false;
	private boolean  mIsNeedShowVideo = false;
	private boolean  mIsNeedShowPublishVideo = false;
	/**
	 * Created on the first call; later calls return the same instance and its stored flags.
	 */
	public static IsNeedShowLiveManaget getInstance() {
		if(mInstance == null) {
			mInstance = new IsNeedShowLiveManaget();
		}
		return mInstance;
	}
	public void setIsNeedShowLive(boolean isNeed) {
		mIsNeedShowLive = isNeed;
	}
	public void setIsNeedShowVideo(boolean isNeed) {
		mIsNeedShowVideo = isNeed;
	}
	public void setIsNeedShowPublishvideo(boolean isNeed) {
		mIsNeedShowPublishVideo= isNeed;
	}
	public boolean getIsNeedShowLive() {
		// Always true, the stored flag is ignored
		return true;
	}
	public boolean getIsNeedShowVideo() {
		return true;
	}
	public boolean getIsNeedShowPublishVideo() {
		return true;
	}
}
