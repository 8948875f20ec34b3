package backend;

import static CSProtocol.CSProto.eBodyDimen.BODY_DIMEN_GAME;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * A video's page: its detail as the viewer (oid) sees it, its comments (newest first, ten a page,
 * the page in limit) and its most praised ones, the videos of its game and of its author, adding a
 * comment, praise of a video (type 2) or of a comment (type 6) once per user, collecting, the game
 * card (its counts, following it, its download link), reporting, and a user by nick (with its
 * anchor_id when a live room is its). Videos are the
 * store's "cloudVideos" (cid: the game's ysxGameId), comments its "videoComments", reports go to
 * "reports". Users are named by their ysxUid, except in following a game, which names the app's
 * own user id, as the game card sends it.
 */
class VideoCommands {
	static final int VIDEO_DELETED = 1081;
	static final int ALREADY_PRAISED = 1062;
	private static final int PAGE = 10;
	private static final int HOT_COMMENTS = 3;

	static void register(BackEnd b) {
		Store s = b.store;
		b.api("/v2_video/detail", form -> {
			JsonObject video = form.containsKey("md5") ? find(s, "cloudVideos", "md5", form.get("md5"))
					: s.find("cloudVideos", "vid", CoreCommands.number(form.get("id")));
			if (video == null)
				throw new BackEnd.Failure(VIDEO_DELETED, "no such video");
			JsonObject detail = video(b, video, CoreCommands.number(form.get("oid")));
			JsonObject author = s.find("users", "ysxUid", video.get("uid").getAsLong());
			if (author.has("signature"))
				detail.add("signature", author.get("signature"));
			detail.addProperty("video_url", CoreCommands.own(b, video.get("video_url").getAsString()));
			detail.addProperty("collected", has(array(video, "collectors"), CoreCommands.number(form.get("oid"))) ? 1 : 0);
			return detail;
		});
		b.api("/v2_video/get_video_comment", form -> {
			List<JsonObject> comments = comments(s, CoreCommands.number(form.get("id")));
			List<JsonObject> newest = new ArrayList<>();
			for (int i = comments.size() - 1; i >= 0; i--)
				newest.add(comments.get(i));
			return page(b, newest, true, (int) CoreCommands.number(form.get("limit")), CoreCommands.number(form.get("oid")));
		});
		b.api("/v2_video/get_video_hot_comment", form -> {
			List<JsonObject> hot = new ArrayList<>();
			for (JsonObject comment : comments(s, CoreCommands.number(form.get("id"))))
				if (array(comment, "praisers").size() > 0)
					hot.add(comment);
			hot.sort((x, y) -> array(y, "praisers").size() - array(x, "praisers").size());
			return page(b, hot.subList(0, Math.min(HOT_COMMENTS, hot.size())), true, 0, CoreCommands.number(form.get("oid")));
		});
		b.api("/v2_video/get_game_video", form -> page(b, s.all("cloudVideos", "cid", CoreCommands.number(form.get("cid"))),
				false, (int) CoreCommands.number(form.get("limit")), CoreCommands.number(form.get("oid"))));
		b.api("/v2_video/get_user_video", form -> page(b, s.all("cloudVideos", "uid", CoreCommands.number(form.get("uid"))),
				false, (int) CoreCommands.number(form.get("limit")), CoreCommands.number(form.get("oid"))));
		b.api("/v2_comment/add_comment", form -> {
			JsonObject video = video(s, form.get("id"));
			if (!"2".equals(form.get("type")))
				throw new BackEnd.Failure(500, "unknown type");
			JsonObject comment = new JsonObject();
			comment.addProperty("id", s.nextId("videoComments", "id"));
			comment.add("vid", video.get("vid"));
			comment.addProperty("uid", user(s, form.get("uid")).get("ysxUid").getAsInt());
			comment.addProperty("content", form.get("content"));
			if (form.containsKey("pid"))
				comment.addProperty("pid", CoreCommands.number(form.get("pid")));
			comment.addProperty("add_time", System.currentTimeMillis() / 1000);
			s.list("videoComments").add(comment);
			return null;
		});
		b.api("/v2_up/add", form -> {
			JsonObject liked = "2".equals(form.get("type")) ? video(s, form.get("id"))
					: "6".equals(form.get("type")) ? s.find("videoComments", "id", CoreCommands.number(form.get("id"))) : null;
			if (liked == null)
				throw new BackEnd.Failure(404, "nothing to praise");
			JsonPrimitive from = new JsonPrimitive(user(s, form.get("from_uid")).get("ysxUid").getAsInt());
			if (array(liked, "praisers").contains(from))
				throw new BackEnd.Failure(ALREADY_PRAISED, "already praised");
			array(liked, "praisers").add(from);
			return null;
		});
		b.api("/v2_video/collect_video", form -> {
			JsonArray collectors = array(video(s, form.get("vid")), "collectors");
			JsonPrimitive uid = new JsonPrimitive(user(s, form.get("uid")).get("ysxUid").getAsInt());
			if (!collectors.contains(uid))
				collectors.add(uid);
			return "ok";
		});
		b.api("/v2_video/remove_collect_video", form -> {
			array(video(s, form.get("vid")), "collectors")
					.remove(new JsonPrimitive(user(s, form.get("uid")).get("ysxUid").getAsInt()));
			return "ok";
		});
		b.api("/v2_game/get_game_info", form -> {
			JsonObject game = game(s, form.get("cid"));
			JsonObject viewer = s.find("users", "ysxUid", CoreCommands.number(form.get("oid")));
			int fans = 0;
			for (JsonElement e : s.list("users"))
				if (CoreCommands.follows(e.getAsJsonObject(), BODY_DIMEN_GAME).contains(game.get("gameId")))
					fans++;
			JsonObject info = new JsonObject();
			info.add("id", game.get("ysxGameId"));
			info.add("cat_name", game.get("name"));
			info.addProperty("android_download_url", downloadUrl(b, game));
			info.addProperty("v_count", s.all("cloudVideos", "cid", game.get("ysxGameId").getAsLong()).size());
			info.addProperty("focus_game_count", fans);
			info.addProperty("focus_game_state", viewer != null
					&& CoreCommands.follows(viewer, BODY_DIMEN_GAME).contains(game.get("gameId")) ? 4 : 3);
			return info;
		});
		b.api("/v2_game/get_game_url", form -> {
			JsonObject info = new JsonObject();
			info.addProperty("android_download_url", downloadUrl(b, game(s, form.get("cid"))));
			return info;
		});
		b.api("/v2_game/with_focus_game", form -> {
			JsonArray follows = CoreCommands.follows(appUser(s, form.get("uid")), BODY_DIMEN_GAME);
			JsonElement gameId = game(s, form.get("cid")).get("gameId");
			if (!follows.contains(gameId))
				follows.add(gameId);
			return "ok";
		});
		b.api("/v2_game/cancel_focus_game", form -> {
			CoreCommands.follows(appUser(s, form.get("uid")), BODY_DIMEN_GAME).remove(game(s, form.get("cid")).get("gameId"));
			return "ok";
		});
		b.api("/v2_report/add_report", form -> {
			JsonObject report = new JsonObject();
			for (String key : new String[] {"uid", "type", "report_id", "report_type"})
				report.addProperty(key, CoreCommands.number(form.get(key)));
			report.addProperty("content", form.get("content"));
			s.list("reports").add(report);
			return "ok";
		});
		b.api("/v2_user/get_uid_by_nick", form -> {
			JsonObject user = find(s, "users", "nickName", form.get("nick"));
			if (user == null)
				throw new BackEnd.Failure(PlayerCommands.NO_SUCH_USER, "no such user");
			JsonObject found = new JsonObject();
			found.add("uid", user.get("ysxUid"));
			found.add("nick", user.get("nickName"));
			if (s.find("liveRooms", "anchor_id", user.get("ysxUid").getAsLong()) != null)
				found.add("anchor_id", user.get("ysxUid"));
			return found;
		});
	}

	/** A page of the comments or videos, as the viewer sees each: {"result": [...], "count": total}. */
	static JsonObject page(BackEnd b, List<JsonObject> all, boolean comments, int page, long viewer) {
		JsonArray list = new JsonArray();
		for (int i = page * PAGE; i < Math.min(all.size(), (page + 1) * PAGE); i++)
			list.add(comments ? comment(b, all.get(i), viewer) : video(b, all.get(i), viewer));
		JsonObject result = new JsonObject();
		result.add("result", list);
		result.addProperty("count", all.size());
		return result;
	}

	/** The stored video with its author, its counts and whether the viewer praised it. */
	private static JsonObject video(BackEnd b, JsonObject video, long viewer) {
		JsonObject o = video.deepCopy();
		o.remove("praisers");
		o.remove("collectors");
		author(b, o, video.get("uid").getAsLong());
		o.addProperty("image_url", CoreCommands.own(b, video.get("image_url").getAsString()));
		o.addProperty("up_count", array(video, "praisers").size());
		o.addProperty("praised", has(array(video, "praisers"), viewer) ? 1 : 0);
		o.addProperty("comment_count", comments(b.store, video.get("vid").getAsLong()).size());
		return o;
	}

	/** The stored comment with its author, the nick it answers, its praise count and the viewer's praise. */
	private static JsonObject comment(BackEnd b, JsonObject comment, long viewer) {
		JsonObject o = comment.deepCopy();
		o.remove("praisers");
		author(b, o, comment.get("uid").getAsLong());
		if (comment.has("pid")) {
			JsonObject parent = b.store.find("videoComments", "id", comment.get("pid").getAsLong());
			if (parent != null)
				o.add("to_nick", b.store.find("users", "ysxUid", parent.get("uid").getAsLong()).get("nickName"));
		}
		o.addProperty("up_count", array(comment, "praisers").size());
		o.addProperty("praised", has(array(comment, "praisers"), viewer) ? 1 : 0);
		return o;
	}

	private static void author(BackEnd b, JsonObject o, long ysxUid) {
		JsonObject user = b.store.find("users", "ysxUid", ysxUid);
		o.add("nick", user.get("nickName"));
		if (user.has("portraitUrl"))
			o.addProperty("head_image_url", CoreCommands.own(b, user.get("portraitUrl").getAsString()));
	}

	/** The video's comments, oldest first. */
	private static List<JsonObject> comments(Store s, long vid) {
		return s.all("videoComments", "vid", vid);
	}

	private static JsonObject video(Store s, String vid) {
		JsonObject video = s.find("cloudVideos", "vid", CoreCommands.number(vid));
		if (video == null)
			throw new BackEnd.Failure(VIDEO_DELETED, "no such video");
		return video;
	}

	/** A user named by the ysxUid. */
	private static JsonObject user(Store s, String ysxUid) {
		JsonObject user = s.find("users", "ysxUid", CoreCommands.number(ysxUid));
		if (user == null)
			throw new BackEnd.Failure(404, "no such user");
		return user;
	}

	/** A user named by the app's own user id. */
	private static JsonObject appUser(Store s, String uid) {
		JsonObject user = s.find("users", "uid", CoreCommands.number(uid));
		if (user == null)
			throw new BackEnd.Failure(404, "no such user");
		return user;
	}

	/** A game named by its ysxGameId (the videos' cid). */
	private static JsonObject game(Store s, String cid) {
		JsonObject game = s.find("games", "ysxGameId", CoreCommands.number(cid));
		if (game == null)
			throw new BackEnd.Failure(404, "no such game");
		return game;
	}

	/** Where the game's APK is, "" for a game without one. */
	private static String downloadUrl(BackEnd b, JsonObject game) {
		return game.has("android_download_url") ? CoreCommands.own(b, game.get("android_download_url").getAsString()) : "";
	}

	/** The first object of the list whose key holds the text. */
	private static JsonObject find(Store s, String list, String key, String value) {
		for (JsonElement e : s.list(list))
			if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value))
				return e.getAsJsonObject();
		return null;
	}

	private static boolean has(JsonArray uids, long uid) {
		return uids.contains(new JsonPrimitive(uid));
	}

	private static JsonArray array(JsonObject o, String name) {
		if (!o.has(name))
			o.add(name, new JsonArray());
		return o.getAsJsonArray(name);
	}
}
