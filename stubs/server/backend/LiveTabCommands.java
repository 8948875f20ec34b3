package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * What the live tab and the live list send: the rooms on air (of one game when the request names
 * its cid), the tab's games with their rooms (the games marked "liveHome", each with its first
 * SECTION rooms) and the other games' rooms, under cid 0 and the name 其他游戏. A room's game is its
 * "gameId"; the live API names a game by its ysxGameId (the cid). Rooms come most popular first.
 * Pages are read as all the app's paged calls send them: the page (from 0) in "limit", the
 * page's size in "offset".
 */
class LiveTabCommands {
	/** Rooms of one game on the tab: as many as the tab asks for of the other games. */
	private static final int SECTION = 4;

	static void register(BackEnd b) {
		Store s = b.store;
		b.api("/v2_anchor/get_live_list", form -> {
			List<JsonObject> rooms = new ArrayList<>();
			for (JsonObject room : onAir(s)) {
				if (!form.containsKey("cid") || cid(s, room) == CoreCommands.number(form.get("cid")))
					rooms.add(room);
			}
			JsonObject page = new JsonObject();
			page.add("result", page(b, rooms, form));
			page.addProperty("count", rooms.size());
			return page;
		});
		b.api("/v2_anchor/get_anchor_list_game", form -> {
			JsonArray games = new JsonArray();
			for (JsonElement e : s.list("games")) {
				JsonObject game = e.getAsJsonObject();
				List<JsonObject> rooms = new ArrayList<>();
				for (JsonObject room : onAir(s)) {
					if (game.has("liveHome") && game == game(s, room))
						rooms.add(room);
				}
				if (!rooms.isEmpty())
					games.add(catGame(game.get("ysxGameId").getAsString(), game.get("name").getAsString(),
							listed(b, rooms.subList(0, Math.min(SECTION, rooms.size())))));
			}
			return games;
		});
		b.api("/v2_anchor/get_other_game_anchor_list", form -> {
			List<JsonObject> rooms = new ArrayList<>();
			for (JsonObject room : onAir(s)) {
				if (game(s, room) == null || !game(s, room).has("liveHome"))
					rooms.add(room);
			}
			return catGame("0", "其他游戏", page(b, rooms, form));
		});
	}

	private static List<JsonObject> onAir(Store s) {
		List<JsonObject> rooms = s.all("liveRooms", "is_live", 1);
		rooms.sort(Comparator.comparingInt((JsonObject o) -> o.get("popularity").getAsInt()).reversed());
		return rooms;
	}

	private static JsonObject game(Store s, JsonObject room) {
		return room.has("gameId") ? s.find("games", "gameId", room.get("gameId").getAsInt()) : null;
	}

	private static long cid(Store s, JsonObject room) {
		JsonObject game = game(s, room);
		return game == null ? 0 : game.get("ysxGameId").getAsLong();
	}

	private static JsonObject catGame(String cid, String name, JsonArray rooms) {
		JsonObject cat = new JsonObject();
		cat.addProperty("cid", cid);
		cat.addProperty("cat_name", name);
		cat.add("anchor_list", rooms);
		return cat;
	}

	private static JsonArray page(BackEnd b, List<JsonObject> rooms, Map<String, String> form) {
		int size = (int) CoreCommands.number(form.get("offset"));
		int from = Math.min(rooms.size(), (int) CoreCommands.number(form.get("limit")) * size);
		return listed(b, rooms.subList(from, Math.min(rooms.size(), from + size)));
	}

	/** The rooms as a list shows them: without the gifts they got, addresses on the stand-in made whole. */
	static JsonArray listed(BackEnd b, List<JsonObject> rooms) {
		JsonArray list = new JsonArray();
		for (JsonObject room : rooms) {
			JsonObject info = room.deepCopy();
			info.remove("gifts");
			info.addProperty("image_url", CoreCommands.own(b, info.get("image_url").getAsString()));
			info.addProperty("head_image_url", CoreCommands.own(b, info.get("head_image_url").getAsString()));
			list.add(info);
		}
		return list;
	}
}
