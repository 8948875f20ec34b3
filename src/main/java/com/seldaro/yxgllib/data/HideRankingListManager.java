package com.seldaro.yxgllib.data;

//是否显示专区的活跃排行
public class HideRankingListManager {

	private static HideRankingListManager mInstance;
	private boolean mIsNeedShowRankList = true;

	/**
	 * Created on the first call, without locking; the ranking shows until told otherwise.
	 */
	public static HideRankingListManager getInstance() {
		if (mInstance == null) {
			mInstance = new HideRankingListManager();
		}
		return mInstance;
	}

	public void setIsNeedShowRankList(boolean isNeed) {
		mIsNeedShowRankList = isNeed;
	}

	public boolean getIsNeedShowRankList() {
		return mIsNeedShowRankList;
	}
}
