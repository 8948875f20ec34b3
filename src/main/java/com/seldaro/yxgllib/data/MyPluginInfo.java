/*
 * Tracks one plugin's download state: its status code, byte progress and the group it is being
 * downloaded for. The setters reject out-of-range values, so the status stays within the five
 * constants and the progress stays within 0..total. PluginComparator orders instances by status.
 */
package com.seldaro.yxgllib.data;

import CSProtocol.CSProto;

import java.util.Comparator;

/**
 * 表示我玩的过程中一个插件的下载状态
 */
public class MyPluginInfo {
	
	public static final int STATUS_UNDOWALOADED = 0;
	public static final int STATUS_DOWALOADING = 1;
	public static final int STATUS_DOWALOADED = 2;
	public static final int STATUS_DOWALOAD_FAIL = 3;
	public static final int STATUS_INSTALLED = 4;

	private CSProto.PluginInfo mPlugin;
	//下载状态
	private int mStatus;
	private long mProgress = 0L;
	private long mTotal = 1L;
	private int mDownloadingGroupId = 0;

	public MyPluginInfo(CSProto.PluginInfo plugin, int status) {
		mPlugin = plugin;
		mStatus = status;
	}
	/**
	 * Copies the status, progress and group id into a new object that shares the same PluginInfo
	 * reference.
	 */
	public static MyPluginInfo clone(MyPluginInfo src) {
	    MyPluginInfo inf = new MyPluginInfo(src.getFamily(), src.getStatus());
	    inf.mProgress = src.mProgress;
	    inf.mTotal = src.mTotal;
	    inf.mDownloadingGroupId = src.mDownloadingGroupId;
	    return inf;
	}
	
	public CSProto.PluginInfo getFamily() {
		return mPlugin;
	}

	public int getStatus() {
		return mStatus;
	}
	
	public void setStatus(int status) {
		// Values outside 0..4 are ignored and the previous status is kept.
		if (STATUS_UNDOWALOADED <= status &&
			status <= STATUS_INSTALLED) {
			mStatus = status;
		}
	}

	public int getDownloadingGroupId() {
		return mDownloadingGroupId;
	}

	public void setDownloadingGroupId(int groupId) {
		mDownloadingGroupId = groupId;
	}

	public void setDownloadProgress(long progress, long total) {
		if (0 <= progress && 0 < total && progress <= total) {
			mProgress = progress;
			mTotal = total;
		}
	}

	public int getDownloadProgressInPercent() {
		// mTotal starts at 1 and only accepts positive values, so the divisor is never zero. For
		// example, 50 of 200 gives 25, and before any progress is set it gives 0.
		return (int)(mProgress * 100 / mTotal);
	}
    
    private CSProto.ePluginType mPluginType;
    public void setPluginType(CSProto.ePluginType pluginType) {
    	mPluginType = pluginType;
    }
    public CSProto.ePluginType getPluginType() {
    	return mPluginType;
    }
    
    
	public static class PluginComparator implements Comparator<MyPluginInfo>
	{
		@Override
		public int compare(MyPluginInfo plugin1, MyPluginInfo plugin2) {
			// Sorts higher status first, e.g. STATUS_INSTALLED (4) before STATUS_UNDOWALOADED (0).
			return plugin2.mStatus - plugin1.mStatus;
		}
		
	}
}
