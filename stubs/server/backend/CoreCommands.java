package backend;

import static CSProtocol.CSProto.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * What the app sends at its start and its app-wide handler receives: statistics, the game's
 * data, the server config, ads, the shop's games, sessions, follows, wealth; and feedback (2,
 * kept in the store's "feedbacks").
 */
class CoreCommands {
	private static final long SESSION_MS = 30L * 24 * 3600 * 1000;

	static void register(BackEnd b) {
		Store s = b.store;
		b.command(308, req -> {
			PlatClientTjCS cs = PlatClientTjCS.parseFrom(req);
			JsonObject report = new JsonObject();
			report.addProperty("uid", cs.getCommonData().getUserId());
			report.addProperty("count", cs.getTjDataCount());
			s.list("statistics").add(report);
			return PlatClientTjSC.newBuilder().setRet(eCommRet.Succ).build();
		});
		b.command(37, req -> {
			JsonObject game = s.find("games", "gameId", GetGameConfigCS.parseFrom(req).getGameId());
			GetGameConfigSC.Builder sc = GetGameConfigSC.newBuilder().setRet(game == null ? eCommRet.Deleted : eCommRet.Succ);
			if (game != null) {
				for (JsonElement family : array(game, "families"))
					sc.addFamily(Store.<FamilyStruct>message(family, FamilyStruct.newBuilder()));
				for (JsonElement flash : array(game, "flashs"))
					sc.addFlashs(own(b, flash.getAsString()));
			}
			return sc.build();
		});
		b.command(1403, req -> {
			int gameId = AdditiveGetAdviceTagsCS.parseFrom(req).getGameId();
			AdditiveGetAdviceTagsSC.Builder sc = AdditiveGetAdviceTagsSC.newBuilder().setRet(eCommRet.Succ);
			JsonObject game = s.find("games", "gameId", gameId);
			if (game != null) {
				for (JsonElement tag : array(game, "tags"))
					sc.addItems(Store.<TagItem>message(tag, TagItem.newBuilder().setGameId(gameId)));
			}
			return sc.build();
		});
		b.command(1613, req -> {
			JsonObject game = s.find("games", "gameId", GameGetExtraInfoCS.parseFrom(req).getVerItem().getGameId());
			GameGetExtraInfoSC.Builder sc = GameGetExtraInfoSC.newBuilder().setRet(game == null ? eCommRet.Deleted : eCommRet.Succ);
			if (game != null) {
				for (JsonElement group : array(game, "groups"))
					sc.addGroups(Store.<GroupItem>message(group, GroupItem.newBuilder().setGameId(game.get("gameId").getAsInt())));
				for (JsonElement plugin : array(game, "plugins"))
					sc.addPlugins(Store.<PluginInfo>message(plugin, PluginInfo.newBuilder().setGameId(game.get("gameId").getAsInt())));
			}
			return sc.build();
		});
		b.command(1614, req -> {
			GameGetSubGroupsCS cs = GameGetSubGroupsCS.parseFrom(req);
			JsonObject game = s.find("games", "gameId", cs.getGameId());
			GameGetSubGroupsSC.Builder sc = GameGetSubGroupsSC.newBuilder().setRet(game == null ? eCommRet.Deleted : eCommRet.Succ);
			if (game != null) {
				for (JsonElement group : array(game, "subGroups")) {
					if (group.getAsJsonObject().get("parentId").getAsInt() == cs.getGroupId())
						sc.addItems(Store.<SubGroupItem>message(group, SubGroupItem.newBuilder()));
				}
			}
			return sc.build();
		});
		b.command(2, req -> {
			FeedBackCS cs = FeedBackCS.parseFrom(req);
			JsonObject feedback = new JsonObject();
			feedback.addProperty("uid", cs.getUserId());
			feedback.addProperty("gameId", cs.getGameId());
			feedback.addProperty("channelId", cs.getChannelId());
			feedback.addProperty("opinion", cs.getOpinion());
			feedback.addProperty("qq", cs.getQq());
			s.list("feedbacks").add(feedback);
			return FeedBackSC.newBuilder().setRet(eCommRet.Succ).build();
		});
		b.command(1602, req -> {
			GameGetTabsCS.parseFrom(req);
			return GameGetTabsSC.newBuilder().setRet(eCommRet.Succ)
					.addAllItems(s.<GameTabItem>messages("rankingTabs", GameTabItem.newBuilder())).build();
		});
		b.command(1813, req -> {
			GetTradeGameListCS.parseFrom(req);
			GetTradeGameListSC.Builder sc = GetTradeGameListSC.newBuilder().setRet(eCommRet.Succ);
			for (JsonElement e : s.list("games")) {
				JsonObject game = e.getAsJsonObject();
				if (game.has("trade") && game.get("trade").getAsBoolean())
					sc.addItems(GameInfo.newBuilder().setGameId(game.get("gameId").getAsInt())
							.setGameName(game.get("name").getAsString()).setYsxGameId(game.get("ysxGameId").getAsInt()));
			}
			return sc.build();
		});
		b.command(1815, req -> {
			GetConfigDataCS cs = GetConfigDataCS.parseFrom(req);
			GetConfigDataSC.Builder sc = Store.<GetConfigDataSC>message(s.object("config"), GetConfigDataSC.newBuilder()).toBuilder();
			sc.getFreeGameInfoBuilder().setUrl(own(b, sc.getFreeGameInfo().getUrl()));
			// an upgrade is offered only to an app older than the latest version
			JsonObject latest = s.object("latestVersion");
			if (cs.getBasicParam().getVersion() < latest.get("verCode").getAsInt())
				sc.setUpgradeInfo(UpgradeInfo.newBuilder().setType(eUpgradeType.UPGRADE_TYPE_ADVICE)
						.setUrl(own(b, latest.get("url").getAsString())));
			return sc.setRet(eCommRet.Succ).build();
		});
		b.command(1816, req -> {
			GetDiscoveryHomepageCS.parseFrom(req);
			JsonObject page = s.object("discovery");
			return GetDiscoveryHomepageSC.newBuilder().setRcode(eResultCode.RESULT_CODE_SUCC)
					.setVerNo(page.get("verNo").getAsInt()).setDownloadUrl(own(b, page.get("path").getAsString())).build();
		});
		b.command(1405, req -> {
			AdditiveQiNiuAuthCS.parseFrom(req);
			JsonObject qiniu = s.object("qiniu");
			String accessKey = qiniu.get("accessKey").getAsString();
			String secretKey = qiniu.get("secretKey").getAsString();
			return AdditiveQiNiuAuthSC.newBuilder().setRet(eCommRet.Succ).setAccessKey(accessKey).setSecretKey(secretKey)
					.setDomainName(own(b, qiniu.get("domainName").getAsString()).replaceFirst("^http://", ""))
					.setUploadToken(uploadToken(accessKey, secretKey, qiniu.get("bucket").getAsString())).build();
		});
		b.command(3001, req -> {
			AdSystemGetListCS.parseFrom(req);
			long now = System.currentTimeMillis() / 1000;
			int lastupdate = 0;
			AdSystemGetListSC.Builder sc = AdSystemGetListSC.newBuilder().setRet(eCommRet.Succ);
			for (JsonElement e : s.list("ads")) {
				JsonObject ad = e.getAsJsonObject();
				lastupdate = Math.max(lastupdate, ad.get("version").getAsInt());
				if (ad.get("endTime").getAsLong() >= now) {
					AdInfo.Builder item = Store.<AdInfo>message(ad, AdInfo.newBuilder()).toBuilder();
					sc.addItems(item.setMainPicUrl(own(b, item.getMainPicUrl())).setClickUrl(own(b, item.getClickUrl())));
				}
			}
			return sc.setLastupdate(lastupdate).build();
		});
		b.command(5, req -> {
			UserActionCS cs = UserActionCS.parseFrom(req);
			JsonObject topic = s.find("topics", "tid", cs.getTid());
			if (topic != null)
				count(topic, cs.getAction() == eAction.E_Action_Like ? "likeNum" : "shareNum");
			return UserActionSC.newBuilder().setRet(topic == null ? eCommRet.Deleted : eCommRet.Succ).build();
		});
		b.command(35, req -> {
			VideoUserActionCS cs = VideoUserActionCS.parseFrom(req);
			JsonObject video = s.find("videos", "id", cs.getVideoId());
			if (video != null)
				count(video, cs.getAction() == eVideoUserAction.E_VideoUserAction_Like ? "likeNum" : "shareNum");
			return VideoUserActionSC.newBuilder().setAction(cs.getAction())
					.setRet(video == null ? eCommRet.Deleted : eCommRet.Succ).build();
		});
		b.command(77, req -> {
			ChangeGoodsTradeStatusCS cs = ChangeGoodsTradeStatusCS.parseFrom(req);
			JsonObject order = null;
			for (JsonElement e : s.list("orders")) {
				if (e.getAsJsonObject().get("orderId").getAsString().equals(cs.getOrderId()))
					order = e.getAsJsonObject();
			}
			eCommRet ret = eCommRet.Deleted;
			if (order != null && order.get("status").getAsInt() != cs.getFromStatus().getNumber())
				ret = eCommRet.AlreadyDone;
			else if (order != null) {
				order.addProperty("status", cs.getToStatus().getNumber());
				ret = eCommRet.Succ;
			}
			return ChangeGoodsTradeStatusSC.newBuilder().setOrderId(cs.getOrderId()).setRet(ret).build();
		});
		b.command(1802, req -> {
			GetAdvancedUserListCS cs = GetAdvancedUserListCS.parseFrom(req);
			GetAdvancedUserListSC.Builder sc = GetAdvancedUserListSC.newBuilder().setRet(eCommRet.Succ);
			for (JsonElement e : s.list("users")) {
				JsonObject user = e.getAsJsonObject();
				if (array(user, "groups").contains(new com.google.gson.JsonPrimitive(cs.getGroup().name())))
					sc.addItems(AccountItem.newBuilder().setTitle(user.get("title").getAsString()).setUserInfo(forumUser(user)));
			}
			return sc.build();
		});
		b.command(1804, req -> {
			JsonObject user = sessionUser(s, GetUserWealthCS.parseFrom(req).getBasicParam());
			if (user == null)
				return GetUserWealthSC.newBuilder().setRet(eCommRet.NoPermission).build();
			return GetUserWealthSC.newBuilder().setRet(eCommRet.Succ)
					.setWbd(user.get("wbd").getAsInt()).setYoubi(user.get("youbi").getAsInt()).build();
		});
		b.command(2008, req -> {
			BasicParam param = UserChangeTicketCS.parseFrom(req).getBasicParam();
			JsonObject user = sessionUser(s, param);
			if (user == null)
				return UserChangeTicketSC.newBuilder().setRcode(eResultCode.RESULT_CODE_NO_ACCOUNT).build();
			s.list("sessions").remove(s.find("sessions", "uid", param.getUid()));
			return UserChangeTicketSC.newBuilder().setRcode(eResultCode.RESULT_CODE_SUCC).setUid(param.getUid())
					.setSession(newSession(s, param.getUid())).build();
		});
		b.command(2009, req -> {
			UserFollowCS cs = UserFollowCS.parseFrom(req);
			JsonObject user = sessionUser(s, cs.getBasicParam());
			UserFollowSC.Builder sc = UserFollowSC.newBuilder().setDimen(cs.getDimen()).addAllObjectIds(cs.getObjectIdsList());
			if (user == null)
				return sc.setRcode(eResultCode.RESULT_CODE_NO_ACCOUNT).build();
			JsonArray follows = follows(user, cs.getDimen());
			for (int id : cs.getObjectIdsList()) {
				if (!follows.contains(new com.google.gson.JsonPrimitive(id)))
					follows.add(id);
			}
			return sc.setRcode(eResultCode.RESULT_CODE_SUCC).build();
		});
		b.command(2010, req -> {
			UserUnfollowCS cs = UserUnfollowCS.parseFrom(req);
			JsonObject user = sessionUser(s, cs.getBasicParam());
			UserUnfollowSC.Builder sc = UserUnfollowSC.newBuilder().setDimen(cs.getDimen()).addAllObjectIds(cs.getObjectIdsList());
			if (user == null)
				return sc.setRcode(eResultCode.RESULT_CODE_NO_ACCOUNT).build();
			JsonArray follows = follows(user, cs.getDimen());
			for (int id : cs.getObjectIdsList())
				follows.remove(new com.google.gson.JsonPrimitive(id));
			return sc.setRcode(eResultCode.RESULT_CODE_SUCC).build();
		});
		b.api("/v2_wbapi/increase_wb_yb", form -> {
			if (!"2".equals(form.get("type")))
				throw new BackEnd.Failure(500, "unknown type");
			JsonObject user = s.find("users", "ysxUid", Long.parseLong(form.get("uid")));
			if (user == null)
				throw new BackEnd.Failure(404, "no such user");
			return user.get("youbi").getAsString();
		});
	}

	private static JsonArray array(JsonObject o, String name) {
		return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
	}

	/** The text as a number; 0 when it is none. */
	static long number(String text) {
		try {
			return Long.parseLong(text);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A store address on the stand-in itself ("/…") as a full URL; in a splash entry ("picture||||link") each field. */
	static String own(BackEnd b, String path) {
		return path.replaceAll("(^|\\|)/", "$1" + b.url() + "/");
	}

	private static void count(JsonObject o, String counter) {
		o.addProperty(counter, (o.has(counter) ? o.get(counter).getAsInt() : 0) + 1);
	}

	/** The user whose session the request carries, or null. */
	static JsonObject sessionUser(Store s, BasicParam param) {
		JsonObject session = s.find("sessions", "uid", param.getUid());
		if (session == null || !session.get("sid").getAsString().equals(param.getSid())
				|| session.get("deadline").getAsLong() < System.currentTimeMillis())
			return null;
		return s.find("users", "uid", param.getUid());
	}

	static SessionInfo newSession(Store s, int uid) {
		JsonObject session = new JsonObject();
		session.addProperty("uid", uid);
		session.addProperty("sid", UUID.randomUUID().toString());
		session.addProperty("deadline", System.currentTimeMillis() + SESSION_MS);
		s.list("sessions").add(session);
		return SessionInfo.newBuilder().setSid(session.get("sid").getAsString())
				.setDeadline(session.get("deadline").getAsLong()).build();
	}

	/** The ids the user follows in that dimension (games or users). */
	static JsonArray follows(JsonObject user, eBodyDimen dimen) {
		if (!user.has("follows"))
			user.add("follows", new JsonObject());
		JsonObject all = user.getAsJsonObject("follows");
		if (!all.has(dimen.name()))
			all.add(dimen.name(), new JsonArray());
		return all.getAsJsonArray(dimen.name());
	}

	static StForumUser forumUser(JsonObject user) {
		StForumUser.Builder u = StForumUser.newBuilder().setUserId(user.get("uid").getAsInt())
				.setUserName(user.get("nickName").getAsString()).setYsxUid(user.get("ysxUid").getAsInt());
		if (user.has("signature"))
			u.setDescText(user.get("signature").getAsString());
		for (JsonElement g : array(user, "groups"))
			u.addGroups(eAdvancedGroup.valueOf(g.getAsString()));
		return u.build();
	}

	/** An upload token of the image cloud: access key, signature and put policy for the bucket. */
	private static String uploadToken(String accessKey, String secretKey, String bucket) {
		long deadline = System.currentTimeMillis() / 1000 + 3600;
		String policy = Base64.getUrlEncoder().encodeToString(
				("{\"scope\":\"" + bucket + "\",\"deadline\":" + deadline + "}").getBytes(StandardCharsets.UTF_8));
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			String sign = Base64.getUrlEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
			return accessKey + ":" + sign + ":" + policy;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
