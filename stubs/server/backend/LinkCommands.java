package backend;

import static CSProtocol.CSProto.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * What the Discovery page's other links send: the comments on a card of the game database (56,
 * newest first, paged; 55 adds one, the store's "cardComments"), and the love accounts (the
 * store's "loveAccounts"): others' (24) and one's own (28) of a game, paged; adding one (23); a
 * like (25, once per user); its comments (27) and commenting (26, the store's "loveComments").
 * Each names the user by the app's id, who must be in the store to write.
 */
class LinkCommands {

	static void register(BackEnd b) {
		Store s = b.store;
		b.command(56, req -> {
			GetDBCardCommentListCS cs = GetDBCardCommentListCS.parseFrom(req);
			GetDBCardCommentListSC.Builder sc = GetDBCardCommentListSC.newBuilder().setRet(eCommRet.Succ);
			for (JsonObject comment : page(newest(s.all("cardComments", "itemId", cs.getItemId()), "cid"), cs.getPageNum(), cs.getPageSize()))
				sc.addComments(comment(s, comment));
			return sc.build();
		});
		b.command(55, req -> {
			DBCardCommentCS cs = DBCardCommentCS.parseFrom(req);
			if (s.find("users", "uid", cs.getUserId()) == null)
				return DBCardCommentSC.newBuilder().setRet(eCommRet.NoPermission).build();
			JsonObject comment = new JsonObject();
			comment.addProperty("cid", s.nextId("cardComments", "cid"));
			comment.addProperty("itemId", cs.getItemId());
			comment.addProperty("uid", cs.getUserId());
			comment.addProperty("content", cs.getContent());
			comment.addProperty("time", System.currentTimeMillis() / 1000);
			s.list("cardComments").add(comment);
			return DBCardCommentSC.newBuilder().setRet(eCommRet.Succ).build();
		});
		b.command(24, req -> {
			GetLoveAccountListCS cs = GetLoveAccountListCS.parseFrom(req);
			GetLoveAccountListSC.Builder sc = GetLoveAccountListSC.newBuilder().setRet(eCommRet.Succ);
			for (JsonObject account : page(accounts(s, cs.getGameId(), cs.getUserId(), false), cs.getPageNum(), cs.getPageSize()))
				sc.addAccounts(account(s, account));
			return sc.build();
		});
		b.command(28, req -> {
			GetMyLoveAccountCS cs = GetMyLoveAccountCS.parseFrom(req);
			GetMyLoveAccountSC.Builder sc = GetMyLoveAccountSC.newBuilder().setRet(eCommRet.Succ);
			for (JsonObject account : page(accounts(s, cs.getGameId(), cs.getUserId(), true), cs.getPageNum(), cs.getPageSize()))
				sc.addAccounts(account(s, account));
			return sc.build();
		});
		b.command(23, req -> {
			NewLoveAccountCS cs = NewLoveAccountCS.parseFrom(req);
			if (s.find("users", "uid", cs.getUserId()) == null)
				return NewLoveAccountSC.newBuilder().setRet(eCommRet.NoPermission).build();
			JsonObject account = new JsonObject();
			account.addProperty("uid", s.nextId("loveAccounts", "uid"));
			account.addProperty("ownerUid", cs.getUserId());
			account.addProperty("gameId", cs.getGameId());
			account.addProperty("accountId", cs.getAccountId());
			account.addProperty("nickName", cs.getNickName());
			account.addProperty("sex", cs.getSex().name());
			account.addProperty("info", cs.getInfo());
			s.list("loveAccounts").add(account);
			return NewLoveAccountSC.newBuilder().setRet(eCommRet.Succ).build();
		});
		b.command(25, req -> {
			LoveActionCS cs = LoveActionCS.parseFrom(req);
			JsonObject account = s.find("loveAccounts", "uid", cs.getUid());
			if (account == null || s.find("users", "uid", cs.getUserId()) == null)
				return LoveActionSC.newBuilder().setRet(eCommRet.NoPermission).build();
			if (!account.has("likedBy"))
				account.add("likedBy", new JsonArray());
			JsonArray likedBy = account.getAsJsonArray("likedBy");
			if (likedBy.contains(new JsonPrimitive(cs.getUserId())))
				return LoveActionSC.newBuilder().setRet(eCommRet.AlreadyDone).build();
			likedBy.add(cs.getUserId());
			return LoveActionSC.newBuilder().setRet(eCommRet.Succ).build();
		});
		b.command(27, req -> {
			GetLoveCommentListCS cs = GetLoveCommentListCS.parseFrom(req);
			GetLoveCommentListSC.Builder sc = GetLoveCommentListSC.newBuilder().setRet(eCommRet.Succ);
			for (JsonObject comment : page(newest(s.all("loveComments", "accountUid", cs.getUid()), "cid"), cs.getPageNum(), cs.getPageSize()))
				sc.addComments(comment(s, comment));
			return sc.build();
		});
		b.command(26, req -> {
			LoveCommentCS cs = LoveCommentCS.parseFrom(req);
			if (s.find("loveAccounts", "uid", cs.getUid()) == null || s.find("users", "uid", cs.getUserId()) == null)
				return LoveCommentSC.newBuilder().setRet(eCommRet.NoPermission).build();
			JsonObject comment = new JsonObject();
			comment.addProperty("cid", s.nextId("loveComments", "cid"));
			comment.addProperty("accountUid", cs.getUid());
			comment.addProperty("uid", cs.getUserId());
			comment.addProperty("content", cs.getComment());
			comment.addProperty("toUid", cs.getToUserId());
			comment.addProperty("toCid", cs.getToCommentId());
			comment.addProperty("time", System.currentTimeMillis() / 1000);
			s.list("loveComments").add(comment);
			return LoveCommentSC.newBuilder().setRet(eCommRet.Succ).build();
		});
	}

	/** A game's love accounts of the user (mine) or of the others, newest first. */
	private static List<JsonObject> accounts(Store s, int gameId, int userId, boolean mine) {
		List<JsonObject> accounts = new ArrayList<>();
		for (JsonObject account : s.all("loveAccounts", "gameId", gameId))
			if ((account.get("ownerUid").getAsInt() == userId) == mine)
				accounts.add(account);
		return newest(accounts, "uid");
	}

	private static LoveAccountStruct account(Store s, JsonObject account) {
		LoveAccountStruct.Builder a = LoveAccountStruct.newBuilder().setUid(account.get("uid").getAsInt())
				.setAccountId(account.get("accountId").getAsString()).setNickName(account.get("nickName").getAsString())
				.setSex(eSex.valueOf(account.get("sex").getAsString())).setInfo(account.get("info").getAsString())
				.setLikeNum(account.has("likedBy") ? account.getAsJsonArray("likedBy").size() : 0)
				.setCommentNum(s.all("loveComments", "accountUid", account.get("uid").getAsInt()).size());
		JsonObject owner = s.find("users", "uid", account.get("ownerUid").getAsInt());
		if (owner != null)
			a.setOwner(CoreCommands.forumUser(owner));
		return a.build();
	}

	private static CommentItem comment(Store s, JsonObject comment) {
		CommentItem.Builder c = CommentItem.newBuilder().setCid(comment.get("cid").getAsInt())
				.setContent(comment.get("content").getAsString()).setTime(comment.get("time").getAsInt());
		JsonObject user = s.find("users", "uid", comment.get("uid").getAsInt());
		if (user != null)
			c.setUserInfo(CoreCommands.forumUser(user));
		return c.build();
	}

	private static List<JsonObject> newest(List<JsonObject> items, String id) {
		items.sort(Comparator.comparingInt((JsonObject o) -> o.get(id).getAsInt()).reversed());
		return items;
	}

	/** Page pageNum (from 1) of pageSize items. */
	private static List<JsonObject> page(List<JsonObject> items, int pageNum, int pageSize) {
		int start = Math.min(items.size(), Math.max(0, pageNum - 1) * pageSize);
		return items.subList(start, Math.min(items.size(), start + pageSize));
	}
}
