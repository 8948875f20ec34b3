package backend;

import static CSProtocol.CSProto.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.protobuf.Empty;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The account: verification codes by SMS (kept in the store's "vcodes", one per mobile, for tests
 * to read), registering (a new user gets a chat password, as the seeded ones have), logging in by mobile, e-mail or session, logging out, binding a mobile,
 * changing the password, a user's detail (with the viewer's relation to it), the push report after login; and the image cloud's
 * upload, where a new user's picture goes.
 */
class AccountCommands {
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(BackEnd b) {
		Store s = b.store;
		b.command(2001, req -> {
			UserSendVCodeCS cs = UserSendVCodeCS.parseFrom(req);
			boolean bound = user(s, "mobile", cs.getMobile()) != null;
			if (cs.getSourcePage() == eSourcePage.SOURCE_PAGE_CHANGE_PASSWD && !bound)
				return UserSendVCodeSC.newBuilder().setRcode(eResultCode.RESULT_CODE_NOT_BIND_MOBILE).build();
			if (cs.getSourcePage() != eSourcePage.SOURCE_PAGE_CHANGE_PASSWD && bound)
				return UserSendVCodeSC.newBuilder().setRcode(eResultCode.RESULT_CODE_MOBILE_EXIST).build();
			s.list("vcodes").remove(vcode(s, cs.getMobile()));
			JsonObject vcode = new JsonObject();
			vcode.addProperty("mobile", cs.getMobile());
			vcode.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
			vcode.addProperty("checked", false);
			s.list("vcodes").add(vcode);
			return UserSendVCodeSC.newBuilder().setRcode(eResultCode.RESULT_CODE_SUCC).build();
		});
		b.command(2002, req -> {
			UserCheckVCodeCS cs = UserCheckVCodeCS.parseFrom(req);
			JsonObject vcode = vcode(s, cs.getMobile());
			if (vcode == null || !vcode.get("code").getAsString().equals(cs.getVcode()))
				return UserCheckVCodeSC.newBuilder().setRcode(eResultCode.RESULT_CODE_INVALID_VCODE).build();
			vcode.addProperty("checked", true);
			return UserCheckVCodeSC.newBuilder().setRcode(eResultCode.RESULT_CODE_SUCC).build();
		});
		b.command(2003, req -> {
			UserRegisterCS cs = UserRegisterCS.parseFrom(req);
			UserRegisterSC.Builder sc = UserRegisterSC.newBuilder();
			eResultCode rcode = useCheckedCode(s, cs.getAccount());
			if (rcode == eResultCode.RESULT_CODE_SUCC && user(s, "nickName", cs.getNickName()) != null)
				rcode = eResultCode.RESULT_CODE_NICKNAME_EXIST;
			if (rcode != eResultCode.RESULT_CODE_SUCC)
				return sc.setRcode(rcode).build();
			JsonObject user = new JsonObject();
			user.addProperty("uid", s.nextId("users", "uid"));
			user.addProperty("nickName", cs.getNickName());
			user.addProperty("mobile", cs.getAccount());
			user.addProperty("password", cs.getPasswd());
			user.addProperty("ysxUid", s.nextId("users", "ysxUid"));
			user.addProperty("xmppPassword", String.format("xy-%08x", RANDOM.nextInt()));
			user.addProperty("wbd", 0);
			user.addProperty("youbi", 0);
			if (cs.hasPortraitUrl())
				user.addProperty("portraitUrl", cs.getPortraitUrl());
			s.list("users").add(user);
			return sc.setRcode(rcode).setMiniInfo(miniInfo(user))
					.setSession(CoreCommands.newSession(s, user.get("uid").getAsInt())).build();
		});
		b.command(2004, req -> {
			UserLoginCS cs = UserLoginCS.parseFrom(req);
			UserLoginSC.Builder sc = UserLoginSC.newBuilder().setLoginType(cs.getLoginType());
			JsonObject user = null;
			String passwd = null;
			switch (cs.getLoginType()) {
			case LOGIN_TYPE_MOBILE:
				user = user(s, "mobile", cs.getAccount());
				passwd = user == null ? null : user.get("password").getAsString();
				break;
			case LOGIN_TYPE_EMAIL:
				user = user(s, "email", cs.getAccount());
				passwd = user == null ? null : emailHash(user.get("password").getAsString());
				break;
			case LOGIN_TYPE_SID:
				user = CoreCommands.sessionUser(s, cs.getBasicParam());
				break;
			default: // QQ and Weibo sign-in are not to be had
			}
			if (user == null)
				return sc.setRcode(eResultCode.RESULT_CODE_NO_ACCOUNT).build();
			if (passwd != null && !passwd.equals(cs.getPasswd()))
				return sc.setRcode(eResultCode.RESULT_CODE_WRONG_PASSWD).build();
			int uid = user.get("uid").getAsInt();
			SessionInfo session;
			if (cs.getLoginType() == eLoginType.LOGIN_TYPE_SID) {
				JsonObject stored = s.find("sessions", "uid", uid);
				session = SessionInfo.newBuilder().setSid(stored.get("sid").getAsString())
						.setDeadline(stored.get("deadline").getAsLong()).build();
			} else {
				s.list("sessions").remove(s.find("sessions", "uid", uid));
				session = CoreCommands.newSession(s, uid);
			}
			if (user.has("mobile"))
				sc.setMobile(user.get("mobile").getAsString());
			return sc.setRcode(eResultCode.RESULT_CODE_SUCC).setMiniInfo(miniInfo(user)).setSession(session).build();
		});
		b.command(2005, req -> {
			BasicParam param = UserLogoutCS.parseFrom(req).getBasicParam();
			if (CoreCommands.sessionUser(s, param) == null)
				return UserLogoutSC.newBuilder().setRcode(eResultCode.RESULT_CODE_NO_ACCOUNT).build();
			s.list("sessions").remove(s.find("sessions", "uid", param.getUid()));
			return UserLogoutSC.newBuilder().setRcode(eResultCode.RESULT_CODE_SUCC).build();
		});
		b.command(2006, req -> {
			UserBindMobileCS cs = UserBindMobileCS.parseFrom(req);
			JsonObject user = CoreCommands.sessionUser(s, cs.getBasicParam());
			if (user == null)
				return UserBindMobileSC.newBuilder().setRcode(eResultCode.RESULT_CODE_NO_ACCOUNT).build();
			eResultCode rcode = useCheckedCode(s, cs.getMobile());
			if (rcode == eResultCode.RESULT_CODE_SUCC) {
				user.addProperty("mobile", cs.getMobile());
				user.addProperty("password", cs.getPasswd());
			}
			return UserBindMobileSC.newBuilder().setRcode(rcode).build();
		});
		b.command(2007, req -> {
			UserChangePasswdCS cs = UserChangePasswdCS.parseFrom(req);
			JsonObject user = user(s, "mobile", cs.getMobile());
			JsonObject vcode = vcode(s, cs.getMobile());
			eResultCode rcode = eResultCode.RESULT_CODE_SUCC;
			if (user == null)
				rcode = eResultCode.RESULT_CODE_NOT_BIND_MOBILE;
			else if (vcode == null || !vcode.get("checked").getAsBoolean())
				rcode = eResultCode.RESULT_CODE_INVALID_VCODE;
			else {
				s.list("vcodes").remove(vcode);
				user.addProperty("password", cs.getNewPasswd());
			}
			return UserChangePasswdSC.newBuilder().setRcode(rcode).build();
		});
		b.command(2011, req -> {
			UserGetDetailCS cs = UserGetDetailCS.parseFrom(req);
			JsonObject user = s.find("users", "uid", cs.getObjectUid());
			if (user == null)
				return UserGetDetailSC.newBuilder().setRcode(eResultCode.RESULT_CODE_NO_ACCOUNT).build();
			return UserGetDetailSC.newBuilder().setRcode(eResultCode.RESULT_CODE_SUCC).setDetail(detail(s, user).toBuilder()
					.setRelation(UserCommands.relation(CoreCommands.sessionUser(s, cs.getBasicParam()), user))).build();
		});
		b.command(323, req -> {
			CltSendCommon common = ReportFactorsOfPushCS.parseFrom(req).getCommonData();
			JsonObject report = new JsonObject();
			report.addProperty("uid", common.getUserId());
			report.addProperty("imei", common.getImei());
			s.list("pushReports").add(report);
			return Empty.getDefaultInstance();
		});
		b.raw("/upload", (path, type, body) -> upload(s, type, body));
		b.raw("/img/", (path, type, body) -> {
			JsonObject picture = null;
			for (JsonElement e : s.list("pictures")) {
				if (path.equals("/img/" + e.getAsJsonObject().get("key").getAsString()))
					picture = e.getAsJsonObject();
			}
			return picture == null ? null : Base64.getDecoder().decode(picture.get("data").getAsString());
		});
	}

	/** The user whose key holds the text, or null. */
	private static JsonObject user(Store s, String key, String value) {
		for (JsonElement e : s.list("users")) {
			JsonObject user = e.getAsJsonObject();
			if (user.has(key) && user.get(key).getAsString().equals(value))
				return user;
		}
		return null;
	}

	/** The code last sent to the mobile, or null. */
	private static JsonObject vcode(Store s, String mobile) {
		for (JsonElement e : s.list("vcodes")) {
			if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile))
				return e.getAsJsonObject();
		}
		return null;
	}

	/** A new mobile whose code was checked: the code is used up. */
	private static eResultCode useCheckedCode(Store s, String mobile) {
		JsonObject vcode = vcode(s, mobile);
		if (user(s, "mobile", mobile) != null)
			return eResultCode.RESULT_CODE_MOBILE_EXIST;
		if (vcode == null || !vcode.get("checked").getAsBoolean())
			return eResultCode.RESULT_CODE_INVALID_VCODE;
		s.list("vcodes").remove(vcode);
		return eResultCode.RESULT_CODE_SUCC;
	}

	/** What an e-mail login sends: Base64(MD5(MD5(password))), from the stored MD5 (hex). */
	private static String emailHash(String md5Hex) {
		byte[] md5 = new byte[md5Hex.length() / 2];
		for (int i = 0; i < md5.length; i++)
			md5[i] = (byte) Integer.parseInt(md5Hex.substring(2 * i, 2 * i + 2), 16);
		return Base64.getEncoder().encodeToString(md5(md5));
	}

	private static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	static UserMiniInfo miniInfo(JsonObject user) {
		UserMiniInfo.Builder info = UserMiniInfo.newBuilder().setUid(user.get("uid").getAsInt())
				.setNickname(user.get("nickName").getAsString()).setYsxUid(user.get("ysxUid").getAsInt())
				.setWbd(user.get("wbd").getAsInt());
		if (user.has("portraitUrl"))
			info.setPortraitUrl(user.get("portraitUrl").getAsString());
		return info.build();
	}

	static UserDetail detail(Store s, JsonObject user) {
		int uid = user.get("uid").getAsInt();
		UserProfile.Builder profile = UserProfile.newBuilder().setNickName(user.get("nickName").getAsString())
				.setWbd(user.get("wbd").getAsInt()).setYoubi(user.get("youbi").getAsInt());
		if (user.has("portraitUrl"))
			profile.setPortraitUrl(user.get("portraitUrl").getAsString());
		if (user.has("signature"))
			profile.setSignature(user.get("signature").getAsString());
		if (user.has("sex"))
			profile.setSex(eSex.valueOf(user.get("sex").getAsString()));
		if (user.has("score"))
			profile.setScore(user.get("score").getAsInt());
		profile.setLevel(UserCommands.level(user));
		UserDetail.Builder detail = UserDetail.newBuilder().setUid(uid).setYsxUid(user.get("ysxUid").getAsInt())
				.setProfile(profile).setUserFlag(eUserFlag.E_UserFlag_Normal);
		if (user.has("authSet"))
			detail.setAuthSet(user.get("authSet").getAsInt());
		for (JsonElement id : CoreCommands.follows(user, eBodyDimen.BODY_DIMEN_GAME)) {
			JsonObject game = s.find("games", "gameId", id.getAsInt());
			if (game != null)
				detail.addFollowedGames(Store.<GameMiniInfo>message(game, GameMiniInfo.newBuilder()));
		}
		if (user.has("groups")) {
			for (JsonElement g : user.getAsJsonArray("groups"))
				detail.addGroups(eAdvancedGroup.valueOf(g.getAsString()));
		}
		int fans = 0;
		for (JsonElement e : s.list("users")) {
			if (CoreCommands.follows(e.getAsJsonObject(), eBodyDimen.BODY_DIMEN_USER).contains(new JsonPrimitive(uid)))
				fans++;
		}
		if (user.has("inviteCode"))
			detail.setInviteCode(user.get("inviteCode").getAsString());
		detail.setTodaySignined(ShopCommands.signedToday(user)).setManualModified(user.has("manualModified"));
		return detail.setStatistics(UserStatistics.newBuilder().setFansNum(fans).setConsSigninNum(ShopCommands.streak(user))
				.setFollowUserNum(CoreCommands.follows(user, eBodyDimen.BODY_DIMEN_USER).size())
				.setTopicNum(s.all("topics", "uid", uid).size())
				.setVideoNum(s.all("cloudVideos", "uid", user.get("ysxUid").getAsInt()).size())).build();
	}

	/**
	 * The image cloud's form upload: the token this stand-in signed (1405) and the file; the
	 * picture is kept under its MD5 and served at /img/<key>; answers {"key", "hash"}.
	 */
	private static byte[] upload(Store s, String type, byte[] body) throws IOException {
		String boundary = type == null ? null : type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String token = null;
		byte[] file = null;
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String content = part.substring(head + 4, part.length() - 2);
			if (part.substring(0, head).contains("name=\"token\""))
				token = content;
			else if (part.substring(0, head).contains("name=\"file\""))
				file = content.getBytes(StandardCharsets.ISO_8859_1);
		}
		if (file == null || !validToken(s.object("qiniu"), token))
			return null;
		// The key is the MD5 of the file in hex, and any "key" field in the form is not read.
		// Qiniu's own upload is different: it stores the file under a key given in the form, or
		// failing that under the file's hash. Its reply's "hash" is Qiniu's etag of the file,
		// whereas here "hash" repeats the same MD5 hex.
		StringBuilder key = new StringBuilder();
		for (byte x : md5(file))
			key.append(String.format("%02x", x & 0xff));
		JsonObject picture = new JsonObject();
		picture.addProperty("key", key.toString());
		picture.addProperty("data", Base64.getEncoder().encodeToString(file));
		s.list("pictures").add(picture);
		JsonObject reply = new JsonObject();
		reply.addProperty("key", key.toString());
		reply.addProperty("hash", key.toString());
		return reply.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** accessKey:sign:policy, signed with the secret key, before the policy's deadline. */
	private static boolean validToken(JsonObject qiniu, String token) {
		String[] parts = token == null ? new String[0] : token.split(":");
		if (parts.length != 3 || !parts[0].equals(qiniu.get("accessKey").getAsString()))
			return false;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(qiniu.get("secretKey").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			String sign = Base64.getUrlEncoder().encodeToString(mac.doFinal(parts[2].getBytes(StandardCharsets.UTF_8)));
			String policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
			long deadline = Long.parseLong(policy.replaceAll(".*\"deadline\":(\\d+).*", "$1"));
			return sign.equals(parts[1]) && deadline >= System.currentTimeMillis() / 1000;
		} catch (GeneralSecurityException | RuntimeException e) {
			return false;
		}
	}
}
