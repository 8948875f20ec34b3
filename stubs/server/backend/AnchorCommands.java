package backend;

import static CSProtocol.CSProto.eBodyDimen.BODY_DIMEN_USER;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An anchor's page and the rankings: the anchor's profile (/v2_anchor/get_anchor_info: the
 * anchor is the user whose ysxUid is the anchor_id, the room is the one of that anchor), the
 * gifts its rooms got (anchor_gifts), its guardians this week and of all time (the givers by the
 * youbi they gave in its rooms), the rich-man ranking of all givers (user_tyrants_ranking: type 1
 * all, 2 the last 30 days, 3 the last 7) and its album (the store's "albums"). Gifts are the
 * rooms' "gifts", which giving a gift in a live room adds to, with the time it was given.
 */
class AnchorCommands {
	private static final long DAY = 24 * 3600;

	static void register(BackEnd b) {
		Store s = b.store;
		b.api("/v2_anchor/get_anchor_info", form -> {
			JsonObject anchor = s.find("users", "ysxUid", CoreCommands.number(form.get("anchor_id")));
			if (anchor == null)
				throw new BackEnd.Failure(404, "no such anchor");
			JsonObject room = s.find("liveRooms", "anchor_id", anchor.get("ysxUid").getAsLong());
			JsonObject viewer = s.find("users", "ysxUid", CoreCommands.number(form.get("oid")));
			JsonObject info = new JsonObject();
			info.addProperty("uid", anchor.get("ysxUid").getAsString());
			info.addProperty("wb_uid", anchor.get("uid").getAsString());
			info.addProperty("anchor_id", anchor.get("ysxUid").getAsString());
			info.addProperty("nick", anchor.get("nickName").getAsString());
			if (anchor.has("portraitUrl"))
				info.addProperty("head_image_url", CoreCommands.own(b, anchor.get("portraitUrl").getAsString()));
			if (anchor.has("signature"))
				info.addProperty("signature", anchor.get("signature").getAsString());
			int fans = 0;
			for (JsonElement e : s.list("users"))
				if (CoreCommands.follows(e.getAsJsonObject(), BODY_DIMEN_USER).contains(anchor.get("uid")))
					fans++;
			info.addProperty("f_count", String.valueOf(fans));
			boolean follows = viewer != null && CoreCommands.follows(viewer, BODY_DIMEN_USER).contains(anchor.get("uid"));
			info.addProperty("focus_user_state", viewer == anchor ? "5" : follows ? "4" : "3");
			if (room != null) {
				info.addProperty("anchor_house_id", room.get("anchor_house_id").getAsString());
				info.addProperty("sex", room.get("sex").getAsString());
				if (room.has("manifesto"))
					info.addProperty("manifesto", room.get("manifesto").getAsString());
				info.addProperty("live", room.get("is_live").getAsString());
				info.addProperty("video_url", CoreCommands.own(b, room.get("video_url").getAsString()));
			} else {
				info.addProperty("live", "0");
			}
			return info;
		});
		b.api("/v2_anchor/anchor_gifts", form -> {
			Map<Integer, Integer> counts = new LinkedHashMap<>();
			for (JsonObject gift : gifts(s, CoreCommands.number(form.get("anchor_id"))))
				counts.merge(gift.get("product_id").getAsInt(), gift.get("quantity").getAsInt(), Integer::sum);
			JsonArray list = new JsonArray();
			for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
				JsonObject product = s.find("products", "id", entry.getKey());
				JsonObject row = new JsonObject();
				row.addProperty("name", product.get("name").getAsString());
				row.addProperty("image", CoreCommands.own(b, product.get("image").getAsString()));
				row.addProperty("quantity", entry.getValue());
				list.add(row);
			}
			JsonObject page = new JsonObject();
			page.add("result", list);
			return page;
		});
		b.api("/v2_statis/anchor_weeks_statis", form -> ranking(b, gifts(s, CoreCommands.number(form.get("anchor_id"))), 7));
		b.api("/v2_statis/anchor_total_statis", form -> ranking(b, gifts(s, CoreCommands.number(form.get("anchor_id"))), 0));
		b.api("/v2_statis/user_tyrants_ranking", form -> {
			int type = (int) CoreCommands.number(form.get("type"));
			if (type < 1 || type > 3)
				throw new BackEnd.Failure(500, "unknown type");
			return ranking(b, gifts(s, 0), type == 1 ? 0 : type == 2 ? 30 : 7);
		});
		b.api("/v2_anchor/get_album_list", form -> {
			JsonArray list = new JsonArray();
			for (JsonObject album : s.all("albums", "anchor_id", CoreCommands.number(form.get("anchor_id")))) {
				JsonObject row = album.deepCopy();
				row.addProperty("image_url", CoreCommands.own(b, row.get("image_url").getAsString()));
				row.addProperty("thumb_image_url", CoreCommands.own(b, row.get("thumb_image_url").getAsString()));
				list.add(row);
			}
			JsonObject page = new JsonObject();
			page.add("result", list);
			return page;
		});
	}

	/** The gifts given in the anchor's rooms (all rooms' for anchor 0). */
	private static List<JsonObject> gifts(Store s, long anchorId) {
		List<JsonObject> gifts = new ArrayList<>();
		for (JsonElement r : s.list("liveRooms")) {
			JsonObject room = r.getAsJsonObject();
			if ((anchorId == 0 || room.get("anchor_id").getAsLong() == anchorId) && room.has("gifts"))
				for (JsonElement g : room.getAsJsonArray("gifts"))
					gifts.add(g.getAsJsonObject());
		}
		return gifts;
	}

	/** The givers by the youbi they gave, most first, over the last days (0: all time). */
	private static JsonArray ranking(BackEnd b, List<JsonObject> gifts, int days) {
		long since = days == 0 ? 0 : System.currentTimeMillis() / 1000 - days * DAY;
		Map<Integer, Integer> given = new LinkedHashMap<>();
		for (JsonObject gift : gifts)
			if (gift.get("yb").getAsInt() > 0 && (gift.has("time") ? gift.get("time").getAsLong() : 0) >= since)
				given.merge(gift.get("uid").getAsInt(), gift.get("yb").getAsInt(), Integer::sum);
		List<Map.Entry<Integer, Integer>> order = new ArrayList<>(given.entrySet());
		order.sort((x, y) -> y.getValue() - x.getValue());
		JsonArray ranking = new JsonArray();
		for (Map.Entry<Integer, Integer> entry : order) {
			JsonObject user = b.store.find("users", "ysxUid", entry.getKey());
			JsonObject row = new JsonObject();
			row.addProperty("nick", user.get("nickName").getAsString());
			if (user.has("portraitUrl"))
				row.addProperty("head_image_url", CoreCommands.own(b, user.get("portraitUrl").getAsString()));
			row.addProperty("yb", String.valueOf(entry.getValue()));
			ranking.add(row);
		}
		return ranking;
	}
}
