/*
 * Registers numbered protobuf command handlers with BackEnd. Each handler parses its request,
 * reads or edits JSON objects in the shared Store, and answers with an eCommRet code. A game's
 * host, stewards and steward applications are kept inside that game's own object. The helpers
 * array and list read such a field: array leaves the object unchanged, while list adds the field
 * when it is missing. The paged lists share one offset scheme: SLIDE_UP continues from the
 * client's bottom offset, and any other slide starts again at 0.
 */
package backend;

import static CSProtocol.CSProto.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a game's special area sends: its header (host, stewards, the viewer's position, the most
 * active posters), the steward applications (kept with the game, listed newest first for its
 * host), the stewards (the host cancels one), the active-user ranking (posts in the game, paged),
 * and for the area lists: the areas of a ranking kind (paged), the billboard and a new area's
 * application (kept).
 */
class AreaCommands {
	/** Items in one page of the rankings. */
	private static final int PAGE = 20;
	/** Users in each of the header's rankings. */
	private static final int HEADER_RANK = 5;

	static void register(BackEnd b) {
		Store s = b.store;
		b.command(1606, req -> {
			GameGetAreaDataCS cs = GameGetAreaDataCS.parseFrom(req);
			JsonObject game = s.find("games", "gameId", cs.getGameId());
			if (game == null)
				return GameGetAreaDataSC.newBuilder().setRet(eCommRet.Deleted).build();
			GameGetAreaDataSC.Builder sc = GameGetAreaDataSC.newBuilder().setRet(eCommRet.Succ)
					.setGameMiniInfo(Store.<GameMiniInfo>message(game, GameMiniInfo.newBuilder()))
					.setPosition(position(game, HomeCommands.viewer(s, cs.getBasicParam())));
			if (game.has("host"))
				sc.setHost(CoreCommands.forumUser(s.find("users", "uid", game.get("host").getAsInt())));
			for (JsonElement steward : array(game, "stewards"))
				sc.addStewards(CoreCommands.forumUser(s.find("users", "uid", steward.getAsJsonObject().get("uid").getAsInt())));
			// active returns every poster in order, but only the first HEADER_RANK are added. With
			// 12 posters, the header gets the 5 with the most posts.
			for (JsonObject user : active(s, cs.getGameId()))
				if (sc.getActiveUsersCount() < HEADER_RANK)
					sc.addActiveUsers(AccountCommands.detail(s, user));
			// the game's masters (大神榜)
			for (UserDetail master : ColumnCommands.masters(s, game))
				if (sc.getActiveExpertsCount() < HEADER_RANK)
					sc.addActiveExperts(master);
			return sc.build();
		});
		b.command(1607, req -> {
			GameApplyManagerCS cs = GameApplyManagerCS.parseFrom(req);
			JsonObject game = s.find("games", "gameId", cs.getGameId());
			int viewer = HomeCommands.viewer(s, cs.getBasicParam());
			if (game == null || viewer == 0)
				return GameApplyManagerSC.newBuilder().setRet(eCommRet.NoPermission).build();
			// Hosts and stewards cannot apply. A user with an application of any status cannot
			// apply again, because application() ignores the status.
			if (position(game, viewer) != eGamePosition.GAME_POSITION_COMMON || application(game, viewer) != null)
				return GameApplyManagerSC.newBuilder().setRet(eCommRet.AlreadyDone).build();
			JsonObject application = new JsonObject();
			// The new id is one above the largest stored id. Ids 1, 2 and 5 give 6, and no
			// applications give 1.
			application.addProperty("id", nextId(game, "applications"));
			application.addProperty("uid", viewer);
			application.addProperty("qq", cs.getQQ());
			application.addProperty("reason", cs.getReason());
			application.addProperty("status", eApplyStatus.APPLY_STATUS_PENDING.name());
			// list is needed here rather than array. On a game with no applications, array would
			// return a detached array, and the new application would be lost.
			list(game, "applications").add(application);
			return GameApplyManagerSC.newBuilder().setRet(eCommRet.Succ).build();
		});
		b.command(1610, req -> {
			GameGetApplicationListCS cs = GameGetApplicationListCS.parseFrom(req);
			JsonObject game = s.find("games", "gameId", cs.getGameId());
			// Only the host may list applications. A viewer of 0 is never the host, so that viewer
			// is refused.
			if (game == null || position(game, HomeCommands.viewer(s, cs.getBasicParam())) != eGamePosition.GAME_POSITION_HOST)
				return GameGetApplicationListSC.newBuilder().setRet(eCommRet.NoPermission).build();
			GameGetApplicationListSC.Builder sc = GameGetApplicationListSC.newBuilder().setRet(eCommRet.Succ);
			List<JsonElement> applications = new ArrayList<>();
			array(game, "applications").forEach(applications::add);
			// Applications are appended as they arrive, so walking from the end lists the newest
			// first.
			for (int i = applications.size() - 1; i >= 0; i--) {
				JsonObject a = applications.get(i).getAsJsonObject();
				// The status is stored by its enum name, so valueOf turns it back into the enum.
				// APPLY_STATUS_ALL in the request lets every application through.
				eApplyStatus status = eApplyStatus.valueOf(a.get("status").getAsString());
				if (cs.getStatus() == eApplyStatus.APPLY_STATUS_ALL || cs.getStatus() == status)
					sc.addItems(ApplicationItem.newBuilder().setStatus(status)
							.setUserInfo(CoreCommands.forumUser(s.find("users", "uid", a.get("uid").getAsInt()))));
			}
			return sc.build();
		});
		b.command(1612, req -> {
			GameGetStewardListCS cs = GameGetStewardListCS.parseFrom(req);
			JsonObject game = s.find("games", "gameId", cs.getGameId());
			if (game == null)
				return GameGetStewardListSC.newBuilder().setRet(eCommRet.Deleted).build();
			GameGetStewardListSC.Builder sc = GameGetStewardListSC.newBuilder().setRet(eCommRet.Succ);
			for (JsonElement e : array(game, "stewards")) {
				JsonObject steward = e.getAsJsonObject();
				sc.addItems(StewardItem.newBuilder().setId(steward.get("id").getAsInt())
						.setUserInfo(CoreCommands.forumUser(s.find("users", "uid", steward.get("uid").getAsInt())))
						.setGagNum(steward.get("gagNum").getAsInt()).setDeleteNum(steward.get("deleteNum").getAsInt())
						.setEliteNum(steward.get("eliteNum").getAsInt()));
			}
			return sc.build();
		});
		b.command(1609, req -> {
			GameRemoveStewardCS cs = GameRemoveStewardCS.parseFrom(req);
			JsonObject game = s.find("games", "gameId", cs.getGameId());
			// The requested id is echoed back in every reply, including the refusals.
			GameRemoveStewardSC.Builder sc = GameRemoveStewardSC.newBuilder().setId(cs.getId());
			if (game == null || position(game, HomeCommands.viewer(s, cs.getBasicParam())) != eGamePosition.GAME_POSITION_HOST)
				return sc.setRet(eCommRet.NoPermission).build();
			for (JsonElement e : array(game, "stewards")) {
				if (e.getAsJsonObject().get("id").getAsInt() == cs.getId()) {
					// The handler returns straight after the removal, so the loop never goes on
					// over the changed array. Because the loop found the stewards array, list
					// returns that same array.
					list(game, "stewards").remove(e);
					return sc.setRet(eCommRet.Succ).build();
				}
			}
			// No steward carries the requested id.
			return sc.setRet(eCommRet.Deleted).build();
		});
		b.command(1801, req -> {
			GetRankListCS cs = GetRankListCS.parseFrom(req);
			List<JsonObject> users = active(s, cs.getGameId());
			// Example: with 45 users, SLIDE_UP and bottom offset 40 give start 40 and end 45. An
			// offset of 60 is clamped to 45, which gives an empty page with top and bottom both
			// 45.
			int start = cs.getSlide() == eSlide.SLIDE_UP ? Math.min(cs.getBottom().getOffset(), users.size()) : 0;
			int end = Math.min(users.size(), start + PAGE);
			GetRankListSC.Builder sc = GetRankListSC.newBuilder().setRet(eCommRet.Succ).setSlide(cs.getSlide())
					.setTop(PagingParam.newBuilder().setOffset(start)).setBottom(PagingParam.newBuilder().setOffset(end));
			for (JsonObject user : users.subList(start, end))
				sc.addItems(CoreCommands.forumUser(user));
			return sc.build();
		});
		b.command(1603, req -> {
			GameGetListCS cs = GameGetListCS.parseFrom(req);
			List<JsonObject> games = new ArrayList<>();
			for (JsonElement e : s.list("games")) {
				// The JSON text of the tabIds array, such as [3,12], is matched with word
				// boundaries. Tab 12 matches it. Tab 2 and tab 1 do not, because a digit on either
				// side breaks the boundary.
				if (array(e.getAsJsonObject(), "tabIds").toString().matches(".*\\b" + cs.getTabId() + "\\b.*"))
					games.add(e.getAsJsonObject());
			}
			// The most followed games come first. List.sort is stable, so games with equal counts
			// keep their store order.
			games.sort(Comparator.comparingInt((JsonObject g) -> g.get("followedNum").getAsInt()).reversed());
			int start = cs.getSlide() == eSlide.SLIDE_UP ? Math.min(cs.getBottom().getOffset(), games.size()) : 0;
			int end = Math.min(games.size(), start + PAGE);
			GameGetListSC.Builder sc = GameGetListSC.newBuilder().setRet(eCommRet.Succ).setSlide(cs.getSlide())
					.setTabId(cs.getTabId()).setTop(PagingParam.newBuilder().setOffset(start))
					.setBottom(PagingParam.newBuilder().setOffset(end));
			for (JsonObject game : games.subList(start, end)) {
				GameMiniInfo info = Store.message(game, GameMiniInfo.newBuilder());
				// The same mini info goes into both the items and minitems fields.
				sc.addItems(info).addMinitems(info);
			}
			return sc.build();
		});
		b.command(1604, req -> {
			GameGetBillboardCS.parseFrom(req);
			GameGetBillboardSC.Builder sc = GameGetBillboardSC.newBuilder().setRet(eCommRet.Succ);
			for (JsonElement e : s.list("banners")) {
				// Any banner that has a billboard field is listed, whatever that field's value.
				if (e.getAsJsonObject().has("billboard"))
					sc.addItems(Store.<BannerInfo>message(e, BannerInfo.newBuilder()));
			}
			return sc.build();
		});
		b.command(1601, req -> {
			GameApplyCS cs = GameApplyCS.parseFrom(req);
			int viewer = HomeCommands.viewer(s, cs.getBasicParam());
			if (viewer == 0)
				return GameApplySC.newBuilder().setRet(eCommRet.NoPermission).build();
			// The area name must differ from every earlier application's name, compared exactly
			// and case-sensitively.
			for (JsonElement e : s.list("areaApplications")) {
				if (e.getAsJsonObject().get("name").getAsString().equals(cs.getName()))
					return GameApplySC.newBuilder().setRet(eCommRet.AlreadyDone).build();
			}
			JsonObject application = new JsonObject();
			application.addProperty("uid", viewer);
			application.addProperty("name", cs.getName());
			application.addProperty("genres", cs.getGenres());
			application.addProperty("description", cs.getDescription());
			application.addProperty("qq", cs.getQQ());
			s.list("areaApplications").add(application);
			return GameApplySC.newBuilder().setRet(eCommRet.Succ).build();
		});
	}

	/** The game's posters, most posts first. */
	private static List<JsonObject> active(Store s, int gameId) {
		// Counts topics per uid. Example: uid 7 and uid 3 with two topics each and uid 9 with one
		// give the order 3, 7, 9, since ties go by ascending uid.
		Map<Integer, Integer> posts = new HashMap<>();
		for (JsonObject topic : s.all("topics", "gameId", gameId))
			posts.merge(topic.get("uid").getAsInt(), 1, Integer::sum);
		List<JsonObject> users = new ArrayList<>();
		for (int uid : posts.keySet())
			users.add(s.find("users", "uid", uid));
		users.sort(Comparator.comparingInt((JsonObject u) -> posts.get(u.get("uid").getAsInt())).reversed()
				.thenComparingInt(u -> u.get("uid").getAsInt()));
		return users;
	}

	private static eGamePosition position(JsonObject game, int uid) {
		// The host check comes first, so a host who is also listed as a steward reports as host. A
		// uid of 0 is never treated as the host.
		if (uid != 0 && game.has("host") && game.get("host").getAsInt() == uid)
			return eGamePosition.GAME_POSITION_HOST;
		for (JsonElement steward : array(game, "stewards")) {
			if (steward.getAsJsonObject().get("uid").getAsInt() == uid)
				return eGamePosition.GAME_POSITION_STEWARD;
		}
		return eGamePosition.GAME_POSITION_COMMON;
	}

	/**
	 * Returns the user's first application whatever its status, or null when there is none.
	 */
	private static JsonObject application(JsonObject game, int uid) {
		for (JsonElement a : array(game, "applications")) {
			if (a.getAsJsonObject().get("uid").getAsInt() == uid)
				return a.getAsJsonObject();
		}
		return null;
	}

	private static int nextId(JsonObject game, String name) {
		int id = 0;
		for (JsonElement e : array(game, name))
			id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
		return id + 1;
	}

	/**
	 * A missing field gives a fresh empty array that is not attached to the object. Use it only
	 * for reading.
	 */
	private static JsonArray array(JsonObject o, String name) {
		return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
	}

	/**
	 * Attaches an empty array the first time, so anything added to the returned array is kept in
	 * the object.
	 */
	private static JsonArray list(JsonObject o, String name) {
		if (!o.has(name))
			o.add(name, new JsonArray());
		return o.getAsJsonArray(name);
	}
}
