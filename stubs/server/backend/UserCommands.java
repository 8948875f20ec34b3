package backend;

import static CSProtocol.CSProto.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's circle: the viewer's relation to a user (2011 carries it, see AccountCommands), a
 * user's fans or follows (2012, paged), the anchors a user follows (their rooms; a user's live
 * profile by the live part's id is PlayerCommands'), the blacklist (315, for a user whose authSet
 * has the bit) and an
 * official account's posts marked read (321). A follow is kept in the follower's "follows"; a
 * user's fans are the users whose follows name it.
 */
class UserCommands {
	/** Users in one page of 2012. */
	private static final int PAGE = 20;

	static void register(BackEnd b) {
		Store s = b.store;
		b.command(2012, req -> {
			UserGetSocialCircleCS cs = UserGetSocialCircleCS.parseFrom(req);
			JsonObject user = s.find("users", "uid", cs.getObjectUid());
			UserGetSocialCircleSC.Builder sc = UserGetSocialCircleSC.newBuilder().setSlide(cs.getSlide());
			if (user == null)
				return sc.setRcode(eResultCode.RESULT_CODE_NO_ACCOUNT).build();
			List<JsonObject> circle = new ArrayList<>();
			for (JsonElement e : s.list("users")) {
				JsonObject other = e.getAsJsonObject();
				if (cs.getRelation() == eUserRelation.USER_RELATION_UNIDIR_FANS ? follows(other, user) : follows(user, other))
					circle.add(other);
			}
			int start = cs.getSlide() == eSlide.SLIDE_UP ? Math.min(circle.size(), cs.getBottom().getOffset()) : 0;
			int end = Math.min(circle.size(), start + PAGE);
			JsonObject viewer = CoreCommands.sessionUser(s, cs.getBasicParam());
			for (JsonObject other : circle.subList(start, end)) {
				UserMiniInfo.Builder info = AccountCommands.miniInfo(other).toBuilder().setRelation(relation(viewer, other))
						.setLevel(level(other)).setUserFlag(eUserFlag.E_UserFlag_Normal);
				for (JsonElement g : array(other, "groups"))
					info.addGroups(eAdvancedGroup.valueOf(g.getAsString()));
				sc.addItems(info);
			}
			return sc.setRcode(eResultCode.RESULT_CODE_SUCC).setTop(PagingParam.newBuilder().setOffset(start))
					.setBottom(PagingParam.newBuilder().setOffset(end)).build();
		});
		b.api("/v2_anchor/get_focus_list", form -> {
			JsonObject user = ysxUser(s, form.get("uid"));
			List<JsonObject> rooms = new ArrayList<>();
			for (JsonElement e : s.list("liveRooms")) {
				JsonObject anchor = s.find("users", "ysxUid", e.getAsJsonObject().get("anchor_id").getAsLong());
				if (anchor != null && follows(user, anchor))
					rooms.add(e.getAsJsonObject());
			}
			int size = (int) CoreCommands.number(form.get("offset"));
			int from = Math.min(rooms.size(), (int) CoreCommands.number(form.get("limit")) * size);
			JsonObject page = new JsonObject();
			page.add("result", LiveTabCommands.listed(b, rooms.subList(from, Math.min(rooms.size(), from + size))));
			page.addProperty("count", rooms.size());
			return page;
		});
		b.command(315, req -> {
			DoAuthOperationCS cs = DoAuthOperationCS.parseFrom(req);
			JsonObject user = s.find("users", "uid", cs.getCommonData().getUserId());
			JsonObject target = s.find("users", "uid", cs.getObjectUserid());
			if (user == null || (CoreCommands.number(text(user, "authSet")) >> cs.getAuthBit().getNumber() & 1) == 0)
				return DoAuthOperationSC.newBuilder().setRet(eCommRet.NoPermission).build();
			if (target == null)
				return DoAuthOperationSC.newBuilder().setRet(eCommRet.Deleted).build();
			if (!user.has("blacklist"))
				user.add("blacklist", new JsonArray());
			if (!user.getAsJsonArray("blacklist").contains(target.get("uid")))
				user.getAsJsonArray("blacklist").add(target.get("uid"));
			return DoAuthOperationSC.newBuilder().setRet(eCommRet.Succ).build();
		});
		b.command(321, req -> {
			ReadTabBadgeCS cs = ReadTabBadgeCS.parseFrom(req);
			JsonObject user = s.find("users", "uid", cs.getCommonData().getUserId());
			JsonObject account = s.find("users", "uid", cs.getUserId());
			if (user == null)
				return ReadTabBadgeSC.newBuilder().setRet(eCommRet.NoPermission).build();
			if (account == null || !array(account, "groups").contains(new JsonPrimitive(eAdvancedGroup.ADVANCED_GROUP_V_USER.name())))
				return ReadTabBadgeSC.newBuilder().setRet(eCommRet.Deleted).build();
			int newest = 0;
			for (JsonObject topic : s.all("topics", "uid", cs.getUserId()))
				newest = Math.max(newest, topic.get("tid").getAsInt());
			if (!user.has("accountsRead"))
				user.add("accountsRead", new JsonObject());
			user.getAsJsonObject("accountsRead").addProperty(String.valueOf(cs.getUserId()), newest);
			return ReadTabBadgeSC.newBuilder().setRet(eCommRet.Succ).build();
		});
	}

	/** The viewer's relation to the user: whether the viewer follows it, it the viewer, or both. */
	static eUserRelation relation(JsonObject viewer, JsonObject user) {
		if (viewer == null || viewer == user)
			return eUserRelation.USER_RELATION_NONE;
		boolean follows = follows(viewer, user), followed = follows(user, viewer);
		return follows ? (followed ? eUserRelation.USER_RELATION_MUTUAL_FANS : eUserRelation.USER_RELATION_UNIDIR_FOLLOW)
				: (followed ? eUserRelation.USER_RELATION_UNIDIR_FANS : eUserRelation.USER_RELATION_NONE);
	}

	/** The user's level: its stored one, else 0. */
	static int level(JsonObject user) {
		return (int) CoreCommands.number(text(user, "level"));
	}

	private static boolean follows(JsonObject user, JsonObject other) {
		return CoreCommands.follows(user, eBodyDimen.BODY_DIMEN_USER).contains(other.get("uid"));
	}

	private static JsonObject ysxUser(Store s, String ysxUid) {
		JsonObject user = s.find("users", "ysxUid", CoreCommands.number(ysxUid));
		if (user == null)
			throw new BackEnd.Failure(404, "no such user");
		return user;
	}

	private static JsonArray array(JsonObject o, String name) {
		return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
	}

	private static String text(JsonObject o, String name) {
		return o.has(name) ? o.get(name).getAsString() : "";
	}
}
