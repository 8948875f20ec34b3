package backend;

import static CSProtocol.CSProto.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * What the main screen sends while a user is logged in: the user's notices not yet handed out
 * (306; the store's "notices", marked delivered once sent) and the tabs' badges (320): what came
 * since the user's previous poll, the posts that others wrote in the followed games (the first
 * poll only marks where the user is) and the notices to the user. Both name the user by the app's
 * id.
 */
class ShellCommands {

	static void register(BackEnd b) {
		Store s = b.store;
		b.command(306, req -> {
			int uid = GetPlatNotifyListCS.parseFrom(req).getCommonData().getUserId();
			GetPlatNotifyListSC.Builder sc = GetPlatNotifyListSC.newBuilder();
			for (JsonObject notice : s.all("notices", "uid", uid)) {
				if (notice.has("delivered"))
					continue;
				PlatNotifyStruct.Builder item = Store.<PlatNotifyStruct>message(notice, PlatNotifyStruct.newBuilder()).toBuilder();
				JsonObject from = s.find("users", "uid", notice.get("fromUid").getAsInt());
				if (from != null)
					item.setFromUser(CoreCommands.forumUser(from));
				sc.addNotifys(item);
				notice.addProperty("delivered", true);
			}
			return sc.build();
		});
		b.command(320, req -> {
			GetTabsBadgeCS cs = GetTabsBadgeCS.parseFrom(req);
			JsonObject user = s.find("users", "uid", cs.getCommonData().getUserId());
			if (user == null)
				return GetTabsBadgeSC.newBuilder().setRet(eCommRet.NoPermission).build();
			int newest = 0;
			for (JsonElement e : s.list("topics")) {
				if (cs.getFollowGameIdsList().contains(e.getAsJsonObject().get("gameId").getAsInt()))
					newest = Math.max(newest, e.getAsJsonObject().get("tid").getAsInt());
			}
			int seen = user.has("badgeTid") ? user.get("badgeTid").getAsInt() : newest;
			int posts = 0;
			for (JsonElement e : s.list("topics")) {
				JsonObject topic = e.getAsJsonObject();
				if (cs.getFollowGameIdsList().contains(topic.get("gameId").getAsInt()) && topic.get("tid").getAsInt() > seen
						&& topic.get("uid").getAsInt() != user.get("uid").getAsInt())
					posts++;
			}
			user.addProperty("badgeTid", newest);
			long since = user.has("badgeTime") ? user.get("badgeTime").getAsLong() : 0;
			int notices = 0;
			for (JsonObject notice : s.all("notices", "uid", user.get("uid").getAsInt()))
				if (notice.get("createTime").getAsLong() > since)
					notices++;
			user.addProperty("badgeTime", System.currentTimeMillis() / 1000);
			return GetTabsBadgeSC.newBuilder().setRet(eCommRet.Succ)
					.addResults(TabBadge.newBuilder().setTabId(eTabId.E_TAB_ID_COMMUNITY).setNum(posts))
					.addResults(TabBadge.newBuilder().setTabId(eTabId.E_TAB_ID_MSGCENTER_NOTICE).setNum(notices)).build();
		});
	}
}
