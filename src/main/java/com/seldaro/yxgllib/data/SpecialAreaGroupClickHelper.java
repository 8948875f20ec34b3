package com.seldaro.yxgllib.data;

import CSProtocol.CSProto;

import android.content.Context;

import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.List;

/**
 * Opens a group of a game's special area: its list of articles.
 */
public class SpecialAreaGroupClickHelper {

	/** The game's plugins serve no group (their one type is the discovery page), so none is opened. */
	public static void onGroupClick(Context context, CSProto.GroupItem group, int gameId,
			List<CSProto.PluginInfo> plugins) {
		IntentForwardUtils.gotoSplecialGroupActivity(context, group.getGroupName(), gameId, group.getGroupId());
	}
}
