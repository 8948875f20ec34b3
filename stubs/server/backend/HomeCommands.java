package backend;

import static CSProtocol.CSProto.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * What the home tab sends: the banners, the selected feed (paged), likes, the new posts of
 * groups, the recommend data, a group's articles and the live banner; and the news page that
 * banners, splash pictures and ads link (GET /news/..., the files of stubs/server/news).
 */
class HomeCommands {
	/** Items in one page of the feed. */
	private static final int FEED_PAGE = 10;

	static void register(BackEnd b) {
		Store s = b.store;
		b.raw("/news/", (path, type, body) -> {
			Path file = Paths.get("stubs/server", path);
			return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
		});
		b.command(1814, req -> {
			GetBannersCS cs = GetBannersCS.parseFrom(req);
			GetBannersSC.Builder sc = GetBannersSC.newBuilder().setRet(eCommRet.Succ);
			for (JsonElement e : s.list("banners")) {
				if (cs.getGameIdsList().contains(e.getAsJsonObject().get("gameId").getAsInt())) {
					BannerInfo.Builder banner = Store.<BannerInfo>message(e, BannerInfo.newBuilder()).toBuilder();
					sc.addItems(banner.setPicUrl(CoreCommands.own(b, banner.getPicUrl()))
							.setJumpUrl(CoreCommands.own(b, banner.getJumpUrl())));
				}
			}
			return sc.build();
		});
		b.command(300, req -> {
			GetRecommendDataCS cs = GetRecommendDataCS.parseFrom(req);
			GetRecommendDataSC.Builder sc = GetRecommendDataSC.newBuilder().setRet(eCommRet.Succ)
					.setRefreshTime((int) (System.currentTimeMillis() / 1000));
			for (int gameId : cs.getFollowGameIdsList()) {
				JsonObject game = s.find("games", "gameId", gameId);
				if (game != null && game.has("flashs")) {
					for (JsonElement flash : game.getAsJsonArray("flashs"))
						sc.addFlashs(CoreCommands.own(b, flash.getAsString()));
				}
			}
			return sc.build();
		});
		b.command(1803, req -> {
			GetFeedListCS cs = GetFeedListCS.parseFrom(req);
			int viewer = viewer(s, cs.getBasicParam());
			List<JsonObject> topics = new ArrayList<>();
			for (JsonElement e : s.list("topics")) {
				if (cs.getGameIdsList().contains(e.getAsJsonObject().get("gameId").getAsInt()))
					topics.add(e.getAsJsonObject());
			}
			newestFirst(topics);
			int start = cs.getSlide() == eSlide.SLIDE_UP ? cs.getBottom().getOffset() : 0;
			int end = Math.min(topics.size(), start + FEED_PAGE);
			GetFeedListSC.Builder sc = GetFeedListSC.newBuilder().setRet(eCommRet.Succ).setSlide(cs.getSlide())
					.setTop(PagingParam.newBuilder().setOffset(start)).setBottom(PagingParam.newBuilder().setOffset(Math.max(start, end)));
			for (JsonObject topic : topics.subList(Math.min(start, end), end)) {
				sc.addItems(FeedItem.newBuilder().setType(eBodyType.BODY_TYPE_COMMUNITY)
						.setDimen(topic.has("groupId") ? eBodyDimen.BODY_DIMEN_GAME : eBodyDimen.BODY_DIMEN_USER)
						.setTopic(topicItem(s, topic, viewer)));
			}
			return sc.build();
		});
		b.command(1006, req -> {
			CommunityLikeCS cs = CommunityLikeCS.parseFrom(req);
			JsonObject topic = s.find("topics", "tid", cs.getTid());
			int viewer = viewer(s, cs.getBasicParam());
			if (topic == null)
				return CommunityLikeSC.newBuilder().setRet(eCommRet.Deleted).build();
			if (viewer == 0)
				return CommunityLikeSC.newBuilder().setRet(eCommRet.NoPermission).build();
			JsonArray likedBy = likedBy(topic);
			if (likedBy.contains(new JsonPrimitive(viewer)))
				return CommunityLikeSC.newBuilder().setRet(eCommRet.AlreadyDone).build();
			likedBy.add(viewer);
			topic.addProperty("likeNum", (topic.has("likeNum") ? topic.get("likeNum").getAsInt() : 0) + 1);
			return CommunityLikeSC.newBuilder().setRet(eCommRet.Succ).build();
		});
		b.command(319, req -> {
			GetGroupsBadgeSC.Builder sc = GetGroupsBadgeSC.newBuilder().setRet(eCommRet.Succ);
			for (GroupBadge asked : GetGroupsBadgeCS.parseFrom(req).getParamsList()) {
				int newest = 0;
				int newer = 0;
				for (JsonObject topic : s.all("topics", "groupId", asked.getGroupId())) {
					int tid = topic.get("tid").getAsInt();
					newest = Math.max(newest, tid);
					if (tid > asked.getLastTid())
						newer++;
				}
				// a group never seen before (no last post) starts with nothing new
				sc.addResults(GroupBadge.newBuilder().setGroupId(asked.getGroupId()).setLastTid(newest)
						.setNum(asked.getLastTid() == 0 ? 0 : newer));
			}
			return sc.build();
		});
		b.command(3, req -> {
			OrdinaryListCS cs = OrdinaryListCS.parseFrom(req);
			List<JsonObject> topics = new ArrayList<>();
			for (JsonObject topic : s.all("topics", "groupId", cs.getGroupId())) {
				if (topic.get("gameId").getAsInt() == cs.getGameId())
					topics.add(topic);
			}
			newestFirst(topics);
			int start = Math.min(topics.size(), Math.max(0, cs.getPageNum() - 1) * cs.getPageSize());
			OrdinaryListSC.Builder sc = OrdinaryListSC.newBuilder().setRet(eCommRet.Succ);
			for (JsonObject topic : topics.subList(start, Math.min(topics.size(), start + cs.getPageSize())))
				sc.addItems(topicItem(s, topic, 0));
			return sc.build();
		});
		b.api("/v2_anchor/get_anchor_banner", form -> {
			List<JsonObject> lives = new ArrayList<>();
			for (JsonElement e : s.list("liveRooms")) {
				if (e.getAsJsonObject().get("is_live").getAsInt() == 1) {
					JsonObject live = e.getAsJsonObject().deepCopy();
					live.addProperty("image_url", CoreCommands.own(b, live.get("image_url").getAsString()));
					lives.add(live);
				}
			}
			lives.sort(Comparator.comparingInt((JsonObject o) -> o.get("popularity").getAsInt()).reversed());
			return lives;
		});
	}

	/** The logged-in user the request comes from, or 0. */
	static int viewer(Store s, BasicParam param) {
		JsonObject user = CoreCommands.sessionUser(s, param);
		return user == null ? 0 : user.get("uid").getAsInt();
	}

	private static void newestFirst(List<JsonObject> topics) {
		topics.sort(Comparator.comparingInt((JsonObject o) -> o.get("tid").getAsInt()).reversed());
	}

	private static JsonArray likedBy(JsonObject topic) {
		if (!topic.has("likedBy"))
			topic.add("likedBy", new JsonArray());
		return topic.getAsJsonArray("likedBy");
	}

	/** The stored post as the app sees it, with its author, its game, and whether the viewer liked it. */
	static TopicItem topicItem(Store s, JsonObject topic, int viewer) {
		TopicItem.Builder item = Store.<TopicItem>message(topic, TopicItem.newBuilder()).toBuilder();
		JsonObject user = s.find("users", "uid", topic.get("uid").getAsInt());
		if (user != null)
			item.setUserInfo(CoreCommands.forumUser(user));
		JsonObject game = s.find("games", "gameId", topic.get("gameId").getAsInt());
		if (game != null)
			item.setGameInfo(GameInfo.newBuilder().setGameId(game.get("gameId").getAsInt())
					.setGameName(game.get("name").getAsString()).setYsxGameId(game.get("ysxGameId").getAsInt()));
		return item.setStatusSet(StatusSet.newBuilder().setLiked(viewer != 0 && likedBy(topic).contains(new JsonPrimitive(viewer))))
				.build();
	}
}
