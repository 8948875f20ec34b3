package backend;

import static CSProtocol.CSProto.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * What the social tab sends: community posts (a game's newest, most liked, or elite ones, a tag's
 * or a user's; paged) and its pinned ones, deleting one's own post, the questions (newest first, paged), the
 * games to follow (paged), and its video page: the recommended videos, the commentators (the
 * videos' authors) and the videos of games (newest, most played, or the elite ones; ten a page).
 */
class SocialCommands {
	/** Items in one page of the protobuf lists. */
	private static final int PAGE = 10;

	static void register(BackEnd b) {
		Store s = b.store;
		b.command(1007, req -> {
			CommunityGetTopicListCS cs = CommunityGetTopicListCS.parseFrom(req);
			List<JsonObject> topics = new ArrayList<>();
			for (JsonElement e : s.list("topics")) {
				JsonObject topic = e.getAsJsonObject();
				if (named(topic, cs.getScreeningMode(), cs.getObjectIdsList())
						&& (cs.getScreeningMode() != eScreeningMode.SCREENING_MODE_ELITE || flag(topic, "elite")))
					topics.add(topic);
			}
			topics.sort(Comparator.comparingInt((JsonObject o) -> o.get("tid").getAsInt()).reversed());
			if (cs.getScreeningMode() == eScreeningMode.SCREENING_MODE_HOT)
				topics.sort(Comparator.comparingInt((JsonObject o) -> o.get("likeNum").getAsInt()).reversed());
			int start = start(cs.getSlide(), cs.getBottom(), topics.size());
			int end = Math.min(topics.size(), start + PAGE);
			CommunityGetTopicListSC.Builder sc = CommunityGetTopicListSC.newBuilder().setRet(eCommRet.Succ)
					.setSlide(cs.getSlide()).setTop(PagingParam.newBuilder().setOffset(start))
					.setBottom(PagingParam.newBuilder().setOffset(end));
			int viewer = HomeCommands.viewer(s, cs.getBasicParam());
			for (JsonObject topic : topics.subList(start, end))
				sc.addItems(HomeCommands.topicItem(s, topic, viewer));
			return sc.build();
		});
		b.command(1014, req -> {
			CommunityGetTopTopicsSC.Builder sc = CommunityGetTopTopicsSC.newBuilder().setRcode(eResultCode.RESULT_CODE_SUCC);
			for (JsonObject topic : s.all("topics", "gameId", CommunityGetTopTopicsCS.parseFrom(req).getGameId()))
				if (flag(topic, "top"))
					sc.addItems(HomeCommands.topicItem(s, topic, 0));
			return sc.build();
		});
		b.command(1808, req -> {
			DeleteObjectCS cs = DeleteObjectCS.parseFrom(req);
			if (cs.getType() == eBodyType.BODY_TYPE_QUORA)
				return AskCommands.delete(s, cs);
			DeleteObjectSC.Builder sc = DeleteObjectSC.newBuilder().setId(cs.getId()).setLayer(cs.getLayer());
			JsonObject topic = s.find("topics", "tid", cs.getId());
			if (cs.getType() != eBodyType.BODY_TYPE_COMMUNITY || topic == null)
				return sc.setRet(eCommRet.Deleted).build();
			if (topic.get("uid").getAsInt() != HomeCommands.viewer(s, cs.getBasicParam()))
				return sc.setRet(eCommRet.NoPermission).build();
			s.list("topics").remove(topic);
			return sc.setRet(eCommRet.Succ).build();
		});
		b.command(1206, req -> {
			QuoraGetQuestionListCS cs = QuoraGetQuestionListCS.parseFrom(req);
			List<JsonObject> questions = new ArrayList<>();
			for (JsonElement e : s.list("questions"))
				if (named(e.getAsJsonObject(), cs.getScreeningMode(), cs.getObjectIdsList()))
					questions.add(e.getAsJsonObject());
			questions.sort(Comparator.comparingInt((JsonObject o) -> o.get("qid").getAsInt()).reversed());
			int start = start(cs.getSlide(), cs.getBottom(), questions.size());
			int end = Math.min(questions.size(), start + PAGE);
			QuoraGetQuestionListSC.Builder sc = QuoraGetQuestionListSC.newBuilder().setRet(eCommRet.Succ)
					.setSlide(cs.getSlide()).setTop(PagingParam.newBuilder().setOffset(start))
					.setBottom(PagingParam.newBuilder().setOffset(end));
			for (JsonObject question : questions.subList(start, end))
				sc.addItems(AskCommands.question(s, question));
			return sc.build();
		});
		b.command(1615, req -> {
			GameGetAdviceListCS cs = GameGetAdviceListCS.parseFrom(req);
			JsonArray games = s.list("games");
			int start = start(cs.getSlide(), cs.getBottom(), games.size());
			int end = Math.min(games.size(), start + PAGE);
			GameGetAdviceListSC.Builder sc = GameGetAdviceListSC.newBuilder().setRet(eCommRet.Succ).setSlide(cs.getSlide())
					.setTop(PagingParam.newBuilder().setOffset(start)).setBottom(PagingParam.newBuilder().setOffset(end));
			for (int i = start; i < end; i++)
				sc.addItems(Store.<GameMiniInfo>message(games.get(i), GameMiniInfo.newBuilder()));
			return sc.build();
		});
		b.api("/v2_video/index_recommended", form -> {
			List<JsonObject> videos = videos(s);
			videos.sort(Comparator.comparingLong((JsonObject o) -> o.get("click_num").getAsLong()).reversed());
			JsonObject column = new JsonObject();
			column.addProperty("id", "1");
			column.add("video_list", VideoCommands.page(b, videos, false, 0, 0).get("result"));
			JsonArray columns = new JsonArray();
			columns.add(column);
			return columns;
		});
		b.api("/v2_recommended/get_commentary_user_recomm", form -> {
			JsonArray commentaries = new JsonArray();
			for (JsonElement e : s.list("users")) {
				JsonObject user = e.getAsJsonObject();
				int count = s.all("cloudVideos", "uid", user.get("ysxUid").getAsLong()).size();
				if (count == 0)
					continue;
				JsonObject c = new JsonObject();
				c.addProperty("uid", user.get("ysxUid").getAsString());
				c.addProperty("wb_uid", user.get("uid").getAsString());
				c.addProperty("anchor_id", s.find("lives", "anchor_id", user.get("ysxUid").getAsLong()) != null
						? user.get("ysxUid").getAsString() : "0");
				c.add("nick", user.get("nickName"));
				if (user.has("portraitUrl"))
					c.addProperty("head_image_url", CoreCommands.own(b, user.get("portraitUrl").getAsString()));
				c.addProperty("v_count", String.valueOf(count));
				commentaries.add(c);
			}
			return commentaries;
		});
		b.api("/v2_wbapi/get_game_list", form -> {
			List<String> cids = java.util.Arrays.asList(form.getOrDefault("cid", "").split(","));
			String order = form.getOrDefault("order", "1");
			List<JsonObject> videos = new ArrayList<>();
			for (JsonObject video : videos(s))
				if (cids.contains(video.get("cid").getAsString()) && (!"3".equals(order) || flag(video, "essence")))
					videos.add(video);
			videos.sort(Comparator.comparingLong((JsonObject o) -> "2".equals(order) ? o.get("click_num").getAsLong()
					: o.get("add_time").getAsLong()).reversed());
			return VideoCommands.page(b, videos, false, Integer.parseInt(form.getOrDefault("limit", "0")),
					Long.parseLong(form.getOrDefault("oid", "0")));
		});
	}

	private static List<JsonObject> videos(Store s) {
		List<JsonObject> videos = new ArrayList<>();
		for (JsonElement e : s.list("cloudVideos"))
			videos.add(e.getAsJsonObject());
		return videos;
	}

	/** Whether the filter's ids name the item: as tag ids in tag mode, user ids in user mode, else game ids. */
	static boolean named(JsonObject item, eScreeningMode mode, List<Integer> ids) {
		if (mode == eScreeningMode.SCREENING_MODE_TAG) {
			if (item.has("tagIds"))
				for (JsonElement tag : item.getAsJsonArray("tagIds"))
					if (ids.contains(tag.getAsInt()))
						return true;
			return false;
		}
		return ids.contains(item.get(mode == eScreeningMode.SCREENING_MODE_USER ? "uid" : "gameId").getAsInt());
	}

	/** Where a page starts: the top for a refresh, after the last page's end for more. */
	private static int start(eSlide slide, PagingParam bottom, int size) {
		return slide == eSlide.SLIDE_UP ? Math.min(size, bottom.getOffset()) : 0;
	}

	private static boolean flag(JsonObject o, String name) {
		return o.has(name) && (o.get(name).isJsonPrimitive() && o.get(name).getAsJsonPrimitive().isBoolean()
				? o.get(name).getAsBoolean() : o.get(name).getAsInt() == 1);
	}
}
