package com.seldaro.yxgllib.manager;

import com.seldaro.yxgl.engine.AppEngine;

/**
 * The counts the tabs show as badges. A change goes out as a UI event: 1007 for the Mine tab's
 * counts, 1061 for the special area's (community), 1010 for a new discovery page.
 */
public class UpdateBadgeManager {
	private static UpdateBadgeManager sInstance;
	private int mNewZqCount;
	private int mNewCommunityCount;
	private int mNewOriginalCount;
	private int mNewFriendCount;
	private int mNewFanCount;
	private int mNewMsgCenterCount;
	private int mMsgCenterCommentCount;
	private int mMsgCenterLikeCount;
	private int mMsgCenterNoticeCount;
	private boolean mHasNewDiscoveryVersion;

	public static synchronized UpdateBadgeManager getInstance() {
		if (sInstance == null)
			sInstance = new UpdateBadgeManager();
		return sInstance;
	}

	private void send(int event) {
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(
				AppEngine.getInstance().getEventDispatcher().obtainMessage(event));
	}

	/** What the Mine tab shows: new fans and the message center's new items. */
	public int getMineCount() {
		return mNewFanCount + mNewMsgCenterCount + mMsgCenterCommentCount + mMsgCenterLikeCount + mMsgCenterNoticeCount;
	}

	public int getNewCommunityCount() {
		return mNewCommunityCount;
	}

	public void setNewZqCount(int count) {
		mNewZqCount = count;
		send(1061);
	}

	/** The special area has been looked at. */
	public void onZQRead() {
		mNewZqCount = 0;
		mNewCommunityCount = 0;
		send(1061);
	}

	/** The community list has been looked at. */
	public void onCommunityRead() {
		mNewCommunityCount = 0;
		send(1061);
	}

	/** The original posts have been looked at. */
	public void onOriginalRead() {
		mNewOriginalCount = 0;
	}

	public void setNewCommunityCount(int count) {
		mNewCommunityCount = count;
		send(1061);
	}

	public int getNewOriginalCount() {
		return mNewOriginalCount;
	}

	public void setNewOriginalCount(int count) {
		mNewOriginalCount = count;
	}

	public void setNewFriendCount(int count) {
		mNewFriendCount = count;
	}

	public void setNewFanCount(int count) {
		mNewFanCount = count;
		send(1007);
	}

	public void setNewMsgCenterCount(int count) {
		mNewMsgCenterCount = count;
		send(1007);
	}

	public void setMsgCenterCommentCount(int count) {
		mMsgCenterCommentCount = count;
		send(1007);
	}

	public void setMsgCenterLikeCount(int count) {
		mMsgCenterLikeCount = count;
		send(1007);
	}

	public void setMsgCenterNoticeCount(int count) {
		mMsgCenterNoticeCount = count;
		send(1007);
	}

	public boolean isHasNewDiscoveryVersion() {
		return mHasNewDiscoveryVersion;
	}

	public void setHasNewDiscoveryVersion(boolean hasNew) {
		mHasNewDiscoveryVersion = hasNew;
		send(1010);
	}

	/** Every count back to none. */
	public void reset() {
		mNewZqCount = mNewCommunityCount = mNewOriginalCount = mNewFriendCount = 0;
		mNewFanCount = mNewMsgCenterCount = mMsgCenterCommentCount = mMsgCenterLikeCount = mMsgCenterNoticeCount = 0;
		send(1007);
		send(1061);
	}
}
