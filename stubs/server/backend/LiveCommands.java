package backend;

import static CSProtocol.CSProto.eBodyDimen.BODY_DIMEN_USER;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The live room's JSON calls: entering a room (its data and its chat server: host and port from
 * the setting lscs.xmpp, default 127.0.0.1:5322, domains from the store's "xmpp"; a logged-in
 * viewer's chat account u<ysxUid> is made there if this stand-in has not made it yet), the room's
 * state, hot words, the gifts on sale and the count choices, giving a gift (the giver's balance
 * goes down by price x count; too little balance is refused with code 1137), the gift ranking,
 * an anchor's videos, follow and unfollow. The app's gift and ranking calls name the room in
 * their anchor_id, so these read it as the room's id.
 */
class LiveCommands {
	static final int BALANCE_TOO_LOW = 1137;
	private static final int VIDEO_PAGE = 10;
	private static int sGuests;

	static void register(BackEnd b) {
		Store s = b.store;
		b.api("/v2_anchor/entry_anchor_house", form -> {
			JsonObject room = room(s, form.get("anchor_house_id"));
			JsonObject viewer = s.find("users", "ysxUid", CoreCommands.number(form.get("uid")));
			JsonObject info = room.deepCopy();
			info.remove("gifts");
			info.addProperty("head_image_url", CoreCommands.own(b, info.get("head_image_url").getAsString()));
			info.addProperty("video_url", CoreCommands.own(b, info.get("video_url").getAsString()));
			info.addProperty("f_count", String.valueOf(fans(s, room)));
			info.addProperty("v_count", String.valueOf(videos(s, room).size()));
			info.addProperty("focus_user_state", focusState(s, viewer, anchor(s, room)));
			info.add("gift_give_list", giftTotals(s, room));
			if (viewer != null) {
				JsonObject userInfo = new JsonObject();
				userInfo.addProperty("yb", viewer.get("youbi").getAsString());
				info.add("user_info", userInfo);
			}
			JsonObject xmpp = s.object("xmpp");
			URI server = URI.create("xmpp://" + System.getProperty("lscs.xmpp", "127.0.0.1:5322"));
			info.addProperty("xmpp_server", server.getHost());
			info.addProperty("xmpp_port", server.getPort());
			info.addProperty("xmpp_room_domain", xmpp.get("roomDomain").getAsString());
			if (viewer != null) {
				info.addProperty("xmpp_domain", xmpp.get("domain").getAsString());
				info.addProperty("xmpp_username", "u" + viewer.get("ysxUid").getAsInt());
				info.addProperty("xmpp_password", viewer.get("xmppPassword").getAsString());
				ChatAccounts.ensure(server.getHost(), server.getPort(), xmpp.get("domain").getAsString(),
						"u" + viewer.get("ysxUid").getAsInt(), viewer.get("xmppPassword").getAsString());
				info.addProperty("xmpp_nick", viewer.get("nickName").getAsString());
			} else {
				info.addProperty("xmpp_domain", xmpp.get("anonDomain").getAsString());
				info.addProperty("xmpp_username", "");
				info.addProperty("xmpp_nick", "游客" + (++sGuests));
			}
			return info;
		});
		b.api("/v2_anchor/anchor_house_info", form -> {
			JsonObject room = room(s, form.get("anchor_house_id"));
			JsonObject info = new JsonObject();
			for (String key : new String[] {"popularity", "is_live", "is_push"})
				info.add(key, room.get(key));
			info.add("gift_give_list", giftTotals(s, room));
			return info;
		});
		b.api("/v2_anchor/get_hot_words", form -> s.list("hotWords"));
		b.api("/v2_product/product_list", form -> {
			String type = form.get("type");
			int limit = (int) CoreCommands.number(form.get("limit"));
			JsonArray list = new JsonArray();
			for (JsonElement e : s.list("products")) {
				JsonObject p = e.getAsJsonObject().deepCopy();
				if (type != null && !type.equals(p.get("currency_type").getAsString()))
					continue;
				if (limit > 0 && list.size() == limit)
					break;
				p.addProperty("image", CoreCommands.own(b, p.get("image").getAsString()));
				list.add(p);
			}
			JsonObject page = new JsonObject();
			page.add("result", list);
			page.addProperty("count", list.size());
			return page;
		});
		b.api("/v2_product/gift_number_des_list", form -> s.list("giftNumberDescs"));
		b.api("/v2_product/give_gifts", form -> {
			JsonObject room = room(s, form.get("anchor_id"));
			JsonObject giver = s.find("users", "ysxUid", CoreCommands.number(form.get("uid")));
			JsonObject product = s.find("products", "id", CoreCommands.number(form.get("product_id")));
			int quantity = (int) CoreCommands.number(form.get("quantity"));
			if (giver == null || product == null || quantity <= 0)
				throw new BackEnd.Failure(404, "no such user or gift");
			boolean yb = product.get("currency_type").getAsInt() == 2;
			String balance = yb ? "youbi" : "wbd";
			int cost = product.get(yb ? "need_yb" : "need_xd").getAsInt() * quantity;
			if (giver.get(balance).getAsInt() < cost)
				throw new BackEnd.Failure(BALANCE_TOO_LOW, "balance too low");
			giver.addProperty(balance, giver.get(balance).getAsInt() - cost);
			JsonObject gift = new JsonObject();
			gift.addProperty("uid", giver.get("ysxUid").getAsInt());
			gift.addProperty("product_id", product.get("id").getAsInt());
			gift.addProperty("quantity", quantity);
			gift.addProperty("yb", yb ? cost : 0);
			gift.addProperty("time", System.currentTimeMillis() / 1000);
			array(room, "gifts").add(gift);
			JsonObject user = new JsonObject();
			user.addProperty("uid", giver.get("ysxUid").getAsInt());
			user.addProperty("nick", giver.get("nickName").getAsString());
			user.addProperty("yb", giver.get("youbi").getAsString());
			user.addProperty("xd", giver.get("wbd").getAsString());
			return user;
		});
		b.api("/v2_popularity/anchor_gift_ranking", form -> {
			Map<Integer, Integer> given = new LinkedHashMap<>();
			for (JsonElement e : array(room(s, form.get("anchor_id")), "gifts")) {
				JsonObject gift = e.getAsJsonObject();
				given.merge(gift.get("uid").getAsInt(), gift.get("yb").getAsInt(), Integer::sum);
			}
			List<Map.Entry<Integer, Integer>> order = new ArrayList<>(given.entrySet());
			order.sort((x, y) -> y.getValue() - x.getValue());
			JsonArray ranking = new JsonArray();
			for (Map.Entry<Integer, Integer> entry : order) {
				JsonObject user = s.find("users", "ysxUid", entry.getKey());
				JsonObject row = new JsonObject();
				row.addProperty("nick", user.get("nickName").getAsString());
				if (user.has("portraitUrl"))
					row.addProperty("head_image_url", CoreCommands.own(b, user.get("portraitUrl").getAsString()));
				row.addProperty("yb", String.valueOf(entry.getValue()));
				ranking.add(row);
			}
			return ranking;
		});
		b.api("/v2_video/get_cloud_video", form -> {
			JsonArray all = new JsonArray();
			for (JsonElement e : s.list("cloudVideos")) {
				JsonObject video = e.getAsJsonObject();
				if (video.get("uid").getAsLong() == CoreCommands.number(form.get("uid"))
						&& video.get("type").getAsString().equals(form.get("type")))
					all.add(video);
			}
			int from = (int) CoreCommands.number(form.get("limit")) * VIDEO_PAGE;
			JsonArray list = new JsonArray();
			for (int i = from; i < Math.min(all.size(), from + VIDEO_PAGE); i++) {
				JsonObject video = all.get(i).getAsJsonObject().deepCopy();
				video.addProperty("image_url", CoreCommands.own(b, video.get("image_url").getAsString()));
				list.add(video);
			}
			JsonObject page = new JsonObject();
			page.add("result", list);
			page.addProperty("count", all.size());
			return page;
		});
		b.api("/v2_common/with_focus", form -> {
			JsonArray follows = CoreCommands.follows(focusUser(s, form, "from_uid"), BODY_DIMEN_USER);
			JsonElement to = focusUser(s, form, "to_uid").get("uid");
			if (!follows.contains(to))
				follows.add(to);
			return "ok";
		});
		b.api("/v2_common/cancel_focus", form -> {
			JsonElement to = focusUser(s, form, "to_uid").get("uid");
			CoreCommands.follows(focusUser(s, form, "from_uid"), BODY_DIMEN_USER).remove(to);
			return "ok";
		});
	}

	private static JsonObject room(Store s, String id) {
		JsonObject room = s.find("liveRooms", "anchor_house_id", CoreCommands.number(id));
		if (room == null)
			throw new BackEnd.Failure(404, "no such room");
		return room;
	}

	private static JsonObject anchor(Store s, JsonObject room) {
		return s.find("users", "ysxUid", room.get("anchor_id").getAsLong());
	}

	/** How many users follow the room's anchor. */
	private static int fans(Store s, JsonObject room) {
		JsonElement anchorUid = anchor(s, room).get("uid");
		int fans = 0;
		for (JsonElement e : s.list("users"))
			if (CoreCommands.follows(e.getAsJsonObject(), BODY_DIMEN_USER).contains(anchorUid))
				fans++;
		return fans;
	}

	private static List<JsonElement> videos(Store s, JsonObject room) {
		List<JsonElement> list = new ArrayList<>();
		for (JsonElement e : s.list("cloudVideos"))
			if (e.getAsJsonObject().get("uid").getAsLong() == room.get("anchor_id").getAsLong())
				list.add(e);
		return list;
	}

	/** 1 both follow, 2 only the anchor follows the viewer, 3 neither, 4 only the viewer, 5 the viewer is the anchor. */
	private static int focusState(Store s, JsonObject viewer, JsonObject anchor) {
		if (viewer == null)
			return 3;
		if (viewer == anchor)
			return 5;
		boolean follows = CoreCommands.follows(viewer, BODY_DIMEN_USER).contains(anchor.get("uid"));
		boolean followed = CoreCommands.follows(anchor, BODY_DIMEN_USER).contains(viewer.get("uid"));
		return follows ? (followed ? 1 : 4) : (followed ? 2 : 3);
	}

	/** The gifts the room got, one entry per product: its name and the count. */
	private static JsonArray giftTotals(Store s, JsonObject room) {
		Map<Integer, Integer> counts = new LinkedHashMap<>();
		for (JsonElement e : array(room, "gifts")) {
			JsonObject gift = e.getAsJsonObject();
			counts.merge(gift.get("product_id").getAsInt(), gift.get("quantity").getAsInt(), Integer::sum);
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
			JsonObject total = new JsonObject();
			total.addProperty("name", s.find("products", "id", entry.getKey()).get("name").getAsString());
			total.addProperty("quantity", entry.getValue());
			list.add(total);
		}
		return list;
	}

	/** The user a follow call names under the key; users are followed as type 2. */
	private static JsonObject focusUser(Store s, Map<String, String> form, String key) {
		if (!"2".equals(form.get("type")))
			throw new BackEnd.Failure(500, "unknown type");
		JsonObject user = s.find("users", "ysxUid", CoreCommands.number(form.get(key)));
		if (user == null)
			throw new BackEnd.Failure(404, "no such user");
		return user;
	}

	private static JsonArray array(JsonObject o, String name) {
		if (!o.has(name))
			o.add(name, new JsonArray());
		return o.getAsJsonArray(name);
	}
}
