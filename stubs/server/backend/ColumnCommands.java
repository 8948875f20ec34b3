package backend;

import static CSProtocol.CSProto.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The masters (大神榜) of a game, as 1606 (the area's data) carries them in its active experts. */
class ColumnCommands {

	/**
	 * The users in the expert or legendary group who follow the game, each with the games they
	 * follow and their counts: fans, posts of the game, videos, and score.
	 */
	static List<UserDetail> masters(Store s, JsonObject game) {
		List<UserDetail> masters = new ArrayList<>();
		for (JsonElement e : s.list("users")) {
			JsonObject user = e.getAsJsonObject();
			UserDetail detail = AccountCommands.detail(s, user);
			boolean master = detail.getGroupsList().contains(eAdvancedGroup.ADVANCED_GROUP_EXPERT)
					|| detail.getGroupsList().contains(eAdvancedGroup.ADVANCED_GROUP_LEGENDARY);
			if (!master || !CoreCommands.follows(user, eBodyDimen.BODY_DIMEN_GAME).contains(game.get("gameId")))
				continue;
			int topics = 0;
			for (JsonObject topic : s.all("topics", "uid", user.get("uid").getAsLong()))
				topics += topic.get("gameId").equals(game.get("gameId")) ? 1 : 0;
			UserDetail.Builder b = detail.toBuilder();
			b.getStatisticsBuilder().setTopicNum(topics).setVideoNum(s.all("cloudVideos", "uid", user.get("ysxUid").getAsLong()).size());
			if (user.has("score"))
				b.getProfileBuilder().setScore(user.get("score").getAsInt());
			masters.add(b.build());
		}
		return masters;
	}
}
