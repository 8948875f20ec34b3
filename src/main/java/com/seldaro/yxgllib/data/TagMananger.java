/*
 * Keeps recommended tags grouped by game id and the user's current tag selection, capped at
 * MAX_TAG_NUM, in one lazily created shared instance. Changes are announced through AppEngine's
 * event dispatcher: 1081 after recommended tags arrive, 1035 for selection changes, and 1046 when
 * a caller passes false as the event flag. saveTagHistoryToDbAndReset hands a copy of the
 * selection to TagDataManager on a pool thread and empties the selection. getTagHistoryList reads
 * from TagDataManager.
 */
package com.seldaro.yxgllib.data;

import CSProtocol.CSProto;
import CSProtocol.CSProto.TagItem;

import android.os.Message;
import android.widget.Toast;

import com.seldaro.yxgl.data.TagDataManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.engine.AppThreadPoolService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagMananger {
	
	public static final int MAX_TAG_NUM = 3;
	
	private static TagMananger mInstance;
	
	/**
	 * Entries accumulate across calls because setRecommendTags only appends and never clears the
	 * map.
	 */
	private Map<Integer,List<TagItem>> mRecommendTagMap= new HashMap<Integer,List<TagItem>>();
	private List<TagItem> mSelectedTagItemList = new ArrayList<CSProto.TagItem>();
	
	
	public static TagMananger getInstance() {
		if (mInstance == null)
			mInstance = new TagMananger();
		return mInstance;
	}
	
	private TagMananger() {
		
	}
	
	/**
	 * Appends each item to its game's list, creating the list the first time a game id appears;
	 * passing the same items twice stores them twice. Event 1081 is sent for any non-null
	 * argument, even an empty list.
	 */
	public void setRecommendTags(List<TagItem> tagsItems) {
		if (tagsItems != null) {
			for (TagItem tagItem : tagsItems) {
				List<TagItem> tagList = mRecommendTagMap.get(tagItem.getGameId());
				if (tagList == null) 
					tagList = new ArrayList<CSProto.TagItem>();
				tagList.add(tagItem);
				mRecommendTagMap.put(tagItem.getGameId(), tagList);
			}
			Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1081);
			AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
		}
	}
	
	/**
	 * Returns null for a game that has received no recommended tags.
	 */
	public List<TagItem> getTagItemsByGameId(int gameId) {
		return mRecommendTagMap.get(gameId);
	}
	
	public boolean isSelectedItemListFull() {
		// Uses >= rather than == because setSelectedTagItemList applies no cap and can load more
		// than MAX_TAG_NUM items.
		return mSelectedTagItemList.size() >= MAX_TAG_NUM;
	}
	
	public boolean isNotSelectTag () {
		return mSelectedTagItemList == null || mSelectedTagItemList.size() == 0;
	}
	
	public void addTagItem(TagItem tag) {
		addTagItem(tag, true);
	}
	
	/**
	 * Rejects a tag whose id is already selected, then rejects when MAX_TAG_NUM tags are already
	 * selected; each rejection shows a long toast and sends no event. On success, needSendEvent
	 * chooses the event: true sends 1035 and false sends 1046.
	 */
	public void addTagItem(TagItem tag, boolean needSendEvent) {
		if (!isAlreadySelectedTagItem(tag)) {
			if (mSelectedTagItemList.size() < MAX_TAG_NUM) {
				mSelectedTagItemList.add(tag);
				if (needSendEvent)
					sendSelectTagChangedEvent();
				else 
					sendRecommandTagChangedEvent();
			}
			else {
				Toast.makeText(AppEngine.getInstance().getContext(), AppEngine.getInstance().getContext().getString(R.string.add_tag_max_error), Toast.LENGTH_LONG).show();
			}
		}
		else {
			Toast.makeText(AppEngine.getInstance().getContext(), AppEngine.getInstance().getContext().getString(R.string.create_tag_duplicate), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Replaces the selection without the duplicate-id or size checks of addTagItem, and sends 1035
	 * even when the result is empty.
	 */
	public void setSelectedTagItemList(List<TagItem> items) {
		if (items == null || items.size() == 0)
			mSelectedTagItemList.clear();
		else {
			mSelectedTagItemList.clear();
			for (TagItem item : items) {
				mSelectedTagItemList.add(item);
			}
		}
		sendSelectTagChangedEvent();
	}
	
	public void removeTagItem(TagItem tag) {
		removeTagItem(tag, true);
	}
	
	public void removeTagItem(TagItem tag, boolean needSentEvent) {
		// List.remove matches by the item's equals, not by the id comparison used in
		// isAlreadySelectedTagItem; the event is sent whether or not anything was removed.
		mSelectedTagItemList.remove(tag);
		if (needSentEvent)
			sendSelectTagChangedEvent();
		else 
			sendRecommandTagChangedEvent();
	}
	
	public void removeAllSelectedTags(boolean needSentEvent) {
		mSelectedTagItemList.clear();
		if (needSentEvent)
			sendSelectTagChangedEvent();
		else 
			sendRecommandTagChangedEvent();
	}
	
	private void sendRecommandTagChangedEvent() {
		Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1046);
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
	}

	private void sendSelectTagChangedEvent() {
		Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1035);
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
	}
	
	public List<TagItem> getSelectedTagList() {
		return mSelectedTagItemList;
	}
	
	/**
	 * Compares ids only, so a different TagItem object with the same id counts as already
	 * selected.
	 */
	public boolean isAlreadySelectedTagItem(TagItem tag) {
		for (TagItem item : mSelectedTagItemList) {
			if (item.getId() == tag.getId())
				return true;
		}
		return false;
	}
	
	public void clean() {
		mSelectedTagItemList.clear();
		sendSelectTagChangedEvent();
	}
	
	/**
	 * Copies the selection before clearing it, so the background task works on its own list and
	 * later edits cannot change it. Unlike clean, this method dispatches no event.
	 */
	public void saveTagHistoryToDbAndReset() {
		final List<TagItem> savedTagItemList = new ArrayList<TagItem>(mSelectedTagItemList);
		mSelectedTagItemList.clear();
		AppThreadPoolService.getInstance().execute(new Runnable(){

			@Override
			public void run() {
				TagDataManager.getInstance().addTagList(savedTagItemList);
			}
			
		});
	}

	public List<TagItem> getTagHistoryList() {
		return TagDataManager.getInstance().getTagHistoryList();
	}

	/**
	 * Returns ids in selection order, as a new list that is empty when nothing is selected.
	 */
	public List<Integer> getSelectTagIds() {
		List<Integer> tagIds= new ArrayList<Integer>();
		for (TagItem tag : mSelectedTagItemList) {
			tagIds.add(tag.getId());
		}
		return tagIds;
	}
}
