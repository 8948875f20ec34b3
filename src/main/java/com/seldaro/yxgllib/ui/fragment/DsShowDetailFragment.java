/*
 * Requests the area data for the configured game id once, on create. handleHttpResponse turns each
 * active expert in a successful 1606 answer into a DsValueBean and replaces the adapter's contents
 * with them. DsValueBean flattens a UserDetail into a StForumUser plus string arrays that the
 * adapter reads. getUserGroup maps a user's first group number to a label from a string-array
 * resource.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.DsShowListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The masters (大神榜) of the app's game: the area's active experts (1606), each with the games
 * the user follows and four scores, drawn by DsShowListAdapter.
 */
public class DsShowDetailFragment extends NewBaseActivity {
	private DsShowListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ds_show_detail_page);
		setConvertView(R.id.ds_show_detail_root);
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new DsShowListAdapter(this);
		((ListView) findViewById(R.id.ds_show_list)).setAdapter(mAdapter);
		applySkin();
		HttpHelper.getSpecialAreaInfo(mHandler, AppEngine.getInstance().getAppConfig().getGameID());
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		// Other commands and failed requests are ignored, and a non-Succ answer leaves the current
		// list in place.
		if (msg.arg1 != 1606 || !checkNetworkMsg(msg))
			return;
		CSProto.GameGetAreaDataSC sc = (CSProto.GameGetAreaDataSC) msg.obj;
		if (sc.getRet() != CSProto.eCommRet.Succ)
			return;
		// One names array is shared by every bean and is paired by index with each bean's value
		// array.
		String[] names = getResources().getStringArray(R.array.ds_value_names);
		ArrayList<DsValueBean> data = new ArrayList<DsValueBean>();
		for (CSProto.UserDetail user : sc.getActiveExpertsList())
			data.add(new DsValueBean(user, names));
		// Clearing the list before adding means each answer replaces the list rather than adding
		// to it.
		mAdapter.clearData();
		mAdapter.addData(data);
	}

	/** The group a user's verify text names: the first of the user's groups, or none. */
	public static UserGroup getUserGroup(List<Integer> userGroups) {
		String[] labels = AppEngine.getInstance().getContext().getResources().getStringArray(R.array.ds_user_groups);
		// Only the first group counts, and an empty list gives 0. Group 0 and any number outside
		// the labels array give an empty text; with 4 labels, for example, group 4 or -1 yields
		// "".
		int group = userGroups.isEmpty() ? 0 : userGroups.get(0);
		return new UserGroup(group > 0 && group < labels.length ? labels[group] : "");
	}

	public static class UserGroup {
		private final String save2;

		UserGroup(String save2) {
			this.save2 = save2;
		}

		/** The group's verify text. */
		public String getSave2() {
			return save2;
		}
	}

	/** One master: the user, the ids of the games the user follows, and the scores with their names. */
	public static class DsValueBean {
		private final CSProto.StForumUser stFormUser;
		private final String[] goodAtGameId;
		private final String[] value;
		private final String[] valueName;

		DsValueBean(CSProto.UserDetail user, String[] valueName) {
			// The groups are stored twice: as enum values through addAllGroups, and as their proto
			// numbers in userGroups.
			CSProto.StForumUser.Builder forumUser = CSProto.StForumUser.newBuilder().setUserId(user.getUid())
					.setYsxUid(user.getYsxUid()).setUserName(user.getProfile().getNickName())
					.setUserHeadPic(user.getProfile().getPortraitUrl()).addAllGroups(user.getGroupsList());
			for (CSProto.eAdvancedGroup group : user.getGroupsList())
				forumUser.addUserGroups(group.getNumber());
			stFormUser = forumUser.build();
			// One string per followed game, in the server's order; a user who follows no games
			// gets an empty array.
			goodAtGameId = new String[user.getFollowedGamesCount()];
			for (int i = 0; i < goodAtGameId.length; i++)
				goodAtGameId[i] = String.valueOf(user.getFollowedGames(i).getGameId());
			CSProto.UserStatistics statistics = user.getStatistics();
			// Exactly four values in a fixed order: fans, topics, videos and score. getSize
			// therefore always returns 4.
			value = new String[] { String.valueOf(statistics.getFansNum()), String.valueOf(statistics.getTopicNum()),
					String.valueOf(statistics.getVideoNum()), String.valueOf(user.getProfile().getScore()) };
			// The array is kept as passed in, so every bean built from one answer holds the same
			// names array.
			this.valueName = valueName;
		}

		public CSProto.StForumUser getStFormUser() {
			return stFormUser;
		}

		public String[] getGoodAtGameId() {
			return goodAtGameId;
		}

		public String[] getValue() {
			return value;
		}

		public String[] getValueName() {
			return valueName;
		}

		public int getSize() {
			return value.length;
		}
	}
}
