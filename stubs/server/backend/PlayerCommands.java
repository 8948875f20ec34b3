package backend;

import static CSProtocol.CSProto.eBodyDimen.BODY_DIMEN_GAME;
import static CSProtocol.CSProto.eBodyDimen.BODY_DIMEN_USER;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A player's page (/v2_user/get_user_info_by_uid, the user named by its ysxUid as the viewer, oid,
 * sees it; an unknown user is code 1029) and, with a type, a page (limit, ten a page) of its data:
 * 1 its videos (order 2 most played, 3 most praised, 4 newest, else as stored), 3 the users it
 * follows, 4 the games it follows, 6 its fans. A user is an anchor when a live room is its. On
 * one's own page a video can be deleted (/v2_video/wb_del_video: wb_oid the app's user id, only
 * the owner's; else code 403).
 */
class PlayerCommands {
	static final int NO_SUCH_USER = 1029;
	private static final int PAGE = 10;

	static void register(BackEnd b) {
		Store s = b.store;
		b.api("/v2_user/get_user_info_by_uid", form -> {
			JsonObject user = s.find("users", "ysxUid", CoreCommands.number(form.get("uid")));
			if (user == null)
				throw new BackEnd.Failure(NO_SUCH_USER, "no such user");
			JsonObject viewer = s.find("users", "ysxUid", CoreCommands.number(form.get("oid")));
			int type = (int) CoreCommands.number(form.get("type"));
			int page = (int) CoreCommands.number(form.get("limit"));
			if (type == 0)
				return user(b, user, viewer);
			if (type == 1) {
				List<JsonObject> videos = s.all("cloudVideos", "uid", user.get("ysxUid").getAsLong());
				String order = form.getOrDefault("order", "1");
				if ("2".equals(order))
					videos.sort(Comparator.comparingLong((JsonObject v) -> v.get("click_num").getAsLong()).reversed());
				else if ("3".equals(order))
					videos.sort(Comparator.comparingInt((JsonObject v) -> v.has("praisers") ? v.getAsJsonArray("praisers").size() : 0).reversed());
				else if ("4".equals(order))
					videos.sort(Comparator.comparingLong((JsonObject v) -> v.get("add_time").getAsLong()).reversed());
				return VideoCommands.page(b, videos, false, page, CoreCommands.number(form.get("oid")));
			}
			List<JsonObject> rows = new ArrayList<>();
			if (type == 3 || type == 6) {
				for (JsonElement e : s.list("users")) {
					JsonObject other = e.getAsJsonObject();
					boolean row = type == 3 ? CoreCommands.follows(user, BODY_DIMEN_USER).contains(other.get("uid"))
							: CoreCommands.follows(other, BODY_DIMEN_USER).contains(user.get("uid"));
					if (row)
						rows.add(user(b, other, viewer));
				}
			} else if (type == 4) {
				for (JsonElement gameId : CoreCommands.follows(user, BODY_DIMEN_GAME)) {
					JsonObject game = s.find("games", "gameId", gameId.getAsLong());
					if (game != null)
						rows.add(game(s, game, viewer));
				}
			} else {
				throw new BackEnd.Failure(500, "unknown type");
			}
			JsonArray list = new JsonArray();
			for (int i = page * PAGE; i < Math.min(rows.size(), (page + 1) * PAGE); i++)
				list.add(rows.get(i));
			JsonObject result = new JsonObject();
			result.add("result", list);
			result.addProperty("count", rows.size());
			return result;
		});
		b.api("/v2_video/wb_del_video", form -> {
			JsonObject user = s.find("users", "uid", CoreCommands.number(form.get("wb_oid")));
			JsonObject video = s.find("cloudVideos", "vid", CoreCommands.number(form.get("vid")));
			if (video == null)
				throw new BackEnd.Failure(VideoCommands.VIDEO_DELETED, "no such video");
			if (user == null || !video.get("uid").equals(user.get("ysxUid")))
				throw new BackEnd.Failure(403, "not the owner's video");
			s.list("cloudVideos").remove(video);
			return "ok";
		});
	}

	/** The user as the viewer sees it: 4 followed by the viewer, 3 not, 5 the viewer itself. */
	static JsonObject user(BackEnd b, JsonObject user, JsonObject viewer) {
		Store s = b.store;
		long ysxUid = user.get("ysxUid").getAsLong();
		JsonObject room = s.find("liveRooms", "anchor_id", ysxUid);
		JsonObject o = new JsonObject();
		o.addProperty("uid", ysxUid);
		o.addProperty("anchor", room != null ? 1 : 0);
		o.addProperty("anchor_id", room != null ? ysxUid : 0);
		o.add("nick", user.get("nickName"));
		if (room != null)
			o.add("sex", room.get("sex"));
		else if (user.has("sex"))
			o.addProperty("sex", CSProtocol.CSProto.eSex.valueOf(user.get("sex").getAsString()).getNumber());
		if (user.has("portraitUrl"))
			o.addProperty("head_image_url", CoreCommands.own(b, user.get("portraitUrl").getAsString()));
		if (user.has("signature"))
			o.add("signature", user.get("signature"));
		o.addProperty("yb", user.get("youbi").getAsString());
		o.addProperty("v_count", s.all("cloudVideos", "uid", ysxUid).size());
		int fans = 0;
		for (JsonElement e : s.list("users"))
			if (CoreCommands.follows(e.getAsJsonObject(), BODY_DIMEN_USER).contains(user.get("uid")))
				fans++;
		o.addProperty("f_count", fans);
		boolean follows = viewer != null && CoreCommands.follows(viewer, BODY_DIMEN_USER).contains(user.get("uid"));
		o.addProperty("focus_user_state", viewer == user ? 5 : follows ? 4 : 3);
		return o;
	}

	/** A game as the game card shows it, as get_game_info gives it. */
	private static JsonObject game(Store s, JsonObject game, JsonObject viewer) {
		int fans = 0;
		for (JsonElement e : s.list("users"))
			if (CoreCommands.follows(e.getAsJsonObject(), BODY_DIMEN_GAME).contains(game.get("gameId")))
				fans++;
		JsonObject o = new JsonObject();
		o.add("id", game.get("ysxGameId"));
		o.add("cat_name", game.get("name"));
		o.addProperty("v_count", s.all("cloudVideos", "cid", game.get("ysxGameId").getAsLong()).size());
		o.addProperty("focus_game_count", fans);
		o.addProperty("focus_game_state", viewer != null
				&& CoreCommands.follows(viewer, BODY_DIMEN_GAME).contains(game.get("gameId")) ? 4 : 3);
		return o;
	}
}
