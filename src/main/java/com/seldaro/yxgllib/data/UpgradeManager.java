/*
 * Holds the latest UpgradeInfo in a lazily created shared instance; getUpgradeInfo returns null
 * until setUpgradleInfo is called.
 */
package com.seldaro.yxgllib.data;

import CSProtocol.CSProto.UpgradeInfo;

public class UpgradeManager {
	
	private static UpgradeManager mInstance;
	private UpgradeInfo mUpgradleInfo;
	
	public static UpgradeManager getInstance() {
		if (mInstance == null)
			mInstance = new UpgradeManager();
		return mInstance;
	}
		
	public void setUpgradleInfo(UpgradeInfo info) {
		mUpgradleInfo = info;
	}
	
	public UpgradeInfo getUpgradeInfo() {
		return mUpgradleInfo;
	}

}
