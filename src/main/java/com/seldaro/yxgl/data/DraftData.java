package com.seldaro.yxgl.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One draft the publish screens keep (DraftDataMananger): its kind (1 a post, 2 an answer, 3 a
 * reply to a post), the text, the local pictures, and the game and the object (question, post)
 * it belongs to.
 */
public class DraftData {
	public int mType;
	public String mDraftTitle;
	public String mDraftContent;
	public List<String> mLocalImagePath;
	public int mGameId;
	public int mObjectId;

	public DraftData(int type, String title, String content, List<String> localImagePath, int gameId, int objectId) {
		mType = type;
		mDraftTitle = title;
		mDraftContent = content;
		mLocalImagePath = localImagePath == null ? null : new ArrayList<String>(localImagePath);
		mGameId = gameId;
		mObjectId = objectId;
	}
}
