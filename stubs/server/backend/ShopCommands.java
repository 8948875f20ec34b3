package backend;

import static CSProtocol.CSProto.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Wanba eggs, the shop, orders and youbi. The store keeps the "goods" (GoodsStruct fields, with
 * their stock in remainNum), the "orders" (OrderStruct fields with the buyer's uid and a trade
 * status), each user's egg records ("eggRecords"), sign-ins (the user's signDay and signStreak),
 * invite codes (inviteCode, invitedBy), and the youbi "youbiProducts" and "youbiOrders"; "shop"
 * holds the egg rewards. 63 signs in once a day (the streak goes on from yesterday's), 312 gives
 * the user a code, 313 takes another user's code once per user, 74 and 318 list and show goods
 * (buyTimes: the asker's orders of it), 75 lists a goods' orders, or with no goods id the asker's
 * own, 76 orders (egg goods are paid from the eggs at once, RMB goods wait for payment; either
 * lowers the stock), 314 lists the user's egg records, 66 and 1811 change the profile and the
 * head, 4001 lists the youbi products and 4002 orders one. Commands with CltSendCommon name the
 * user by its userId; those with BasicParam by the session.
 */
class ShopCommands {

	static void register(BackEnd b) {
		Store s = b.store;
		b.command(63, req -> {
			JsonObject user = s.find("users", "uid", SignInCS.parseFrom(req).getCommonData().getUserId());
			if (user == null)
				return SignInSC.newBuilder().setRet(eCommRet.NoPermission).build();
			long today = LocalDate.now().toEpochDay();
			long last = user.has("signDay") ? user.get("signDay").getAsLong() : 0;
			if (last == today)
				return SignInSC.newBuilder().setRet(eCommRet.AlreadySigned).setUContinueSignedDays(streak(user)).build();
			int days = last == today - 1 ? streak(user) + 1 : 1;
			int eggs = s.object("shop").get("signEggs").getAsInt();
			user.addProperty("signDay", today);
			user.addProperty("signStreak", days);
			addEggs(s, user, eggs, "签到");
			return SignInSC.newBuilder().setRet(eCommRet.Succ).setUContinueSignedDays(days).setUGoldCoins(eggs).build();
		});
		b.command(312, req -> {
			JsonObject user = s.find("users", "uid", GenInviteCodeCS.parseFrom(req).getCommonData().getUserId());
			if (user == null)
				return GenInviteCodeSC.newBuilder().setRet(eCommRet.NoPermission).build();
			if (!user.has("inviteCode"))
				user.addProperty("inviteCode", "WB" + Integer.toString(user.get("uid").getAsInt(), 36).toUpperCase());
			return GenInviteCodeSC.newBuilder().setRet(eCommRet.Succ).setInviteCode(user.get("inviteCode").getAsString()).build();
		});
		b.command(313, req -> {
			UseInviteCodeCS cs = UseInviteCodeCS.parseFrom(req);
			JsonObject user = s.find("users", "uid", cs.getCommonData().getUserId());
			JsonObject friend = null;
			for (JsonElement e : s.list("users")) {
				JsonObject u = e.getAsJsonObject();
				if (u.has("inviteCode") && u.get("inviteCode").getAsString().equalsIgnoreCase(cs.getInviteCode()))
					friend = u;
			}
			if (user == null || friend == null || friend == user)
				return UseInviteCodeSC.newBuilder().setRet(eCommRet.NoPermission).build();
			if (user.has("invitedBy"))
				return UseInviteCodeSC.newBuilder().setRet(eCommRet.AlreadyDone).build();
			user.addProperty("invitedBy", friend.get("uid").getAsInt());
			int eggs = s.object("shop").get("inviteEggs").getAsInt();
			addEggs(s, user, eggs, "邀请码");
			return UseInviteCodeSC.newBuilder().setRet(eCommRet.Succ).setChgGoldCoins(eggs).build();
		});
		b.command(314, req -> {
			int uid = GetStatementRecordListCS.parseFrom(req).getUserId();
			GetStatementRecordListSC.Builder sc = GetStatementRecordListSC.newBuilder().setRet(eCommRet.Succ);
			List<JsonObject> records = s.all("eggRecords", "uid", uid);
			for (int i = records.size() - 1; i >= 0; i--)
				sc.addRecords(Store.<StatementRecord>message(records.get(i), StatementRecord.newBuilder()));
			return sc.build();
		});
		b.command(74, req -> {
			GetGoodsListByGameIdCS cs = GetGoodsListByGameIdCS.parseFrom(req);
			List<GoodsStruct> all = new ArrayList<>();
			for (JsonObject goods : s.all("goods", "gameId", cs.getGetGameId())) {
				if (goods.get("goodsType").getAsString().equals(cs.getGoodsType().name()))
					all.add(goods(b, goods, cs.getCommonData().getUserId()));
			}
			int size = Math.max(1, cs.getPageSize());
			int from = Math.min(all.size(), cs.getPageNum() * size);
			return GetGoodsListByGameIdSC.newBuilder().setRet(eCommRet.Succ).setCurrentPageNum(cs.getPageNum())
					.setTotalPageNum((all.size() + size - 1) / size)
					.addAllGoods(all.subList(from, Math.min(all.size(), from + size))).build();
		});
		b.command(318, req -> {
			GetGoodsDetailCS cs = GetGoodsDetailCS.parseFrom(req);
			JsonObject goods = s.find("goods", "goodsId", cs.getId());
			if (goods == null)
				return GetGoodsDetailSC.newBuilder().setRet(eCommRet.Deleted).build();
			return GetGoodsDetailSC.newBuilder().setRet(eCommRet.Succ)
					.setInfo(goods(b, goods, cs.getCommonData().getUserId())).build();
		});
		b.command(75, req -> {
			GetOrderListByWayCS cs = GetOrderListByWayCS.parseFrom(req);
			List<OrderStruct> all = new ArrayList<>();
			List<JsonObject> orders = cs.getGoodsId() == 0 ? s.all("orders", "uid", cs.getCommonData().getUserId())
					: s.all("orders", "goodsId", cs.getGoodsId());
			for (int i = orders.size() - 1; i >= 0; i--) {
				JsonObject order = orders.get(i);
				JsonObject goods = s.find("goods", "goodsId", order.get("goodsId").getAsInt());
				if (goods != null && goods.get("goodsType").getAsString().equals(cs.getGoodsType().name())
						&& (cs.getGoodsId() == 0 || order.get("status").getAsInt() == cs.getStatus().getNumber()))
					all.add(Store.<OrderStruct>message(order, OrderStruct.newBuilder()));
			}
			int size = Math.max(1, cs.getPageSize());
			int from = Math.min(all.size(), cs.getPageNum() * size);
			return GetOrderListByWaySC.newBuilder().setRet(eCommRet.Succ).setCurrentPageNum(cs.getPageNum())
					.setTotalPageNum((all.size() + size - 1) / size)
					.addAllOrders(all.subList(from, Math.min(all.size(), from + size))).build();
		});
		b.command(76, req -> {
			GoodsTradeCS cs = GoodsTradeCS.parseFrom(req);
			OrderStruct asked = cs.getOrderInfo();
			JsonObject user = s.find("users", "uid", cs.getCommonData().getUserId());
			JsonObject goods = s.find("goods", "goodsId", asked.getGoodsId());
			if (user == null || goods == null || asked.getCount() < 1)
				return GoodsTradeSC.newBuilder().setRet(eCommRet.NoPermission).build();
			boolean eggs = goods.get("goodsType").getAsString().equals(eGoodsType.ENUM_GOODS_TYPE_WANBA_EGG.name());
			int price = goods.get("currentPrice").getAsInt() * asked.getCount();
			if (goods.get("remainNum").getAsInt() < asked.getCount())
				return GoodsTradeSC.newBuilder().setRet(eCommRet.SoldOut).build();
			if (eggs && bought(s, goods, user.get("uid").getAsInt()) > 0)
				return GoodsTradeSC.newBuilder().setRet(eCommRet.AlreadyExchanged).build();
			if (eggs && user.get("wbd").getAsInt() < price)
				return GoodsTradeSC.newBuilder().setRet(eCommRet.EggsNotEnough).build();
			goods.addProperty("remainNum", goods.get("remainNum").getAsInt() - asked.getCount());
			if (eggs)
				addEggs(s, user, -price, goods.get("goodsName").getAsString());
			OrderStruct order = asked.toBuilder().setOrderId("G" + (s.list("orders").size() + 1001))
					.setBuyUserId(user.get("uid").getAsInt()).setBuyUserName(user.get("nickName").getAsString())
					.setGoodsName(goods.get("goodsName").getAsString()).setCurrentPrice(goods.get("currentPrice").getAsDouble())
					.setBuyTime((int) (System.currentTimeMillis() / 1000)).build();
			JsonObject stored = new JsonObject();
			stored.addProperty("orderId", order.getOrderId());
			stored.addProperty("uid", order.getBuyUserId());
			stored.addProperty("buyUserId", order.getBuyUserId());
			stored.addProperty("buyUserName", order.getBuyUserName());
			stored.addProperty("goodsId", order.getGoodsId());
			stored.addProperty("goodsName", order.getGoodsName());
			stored.addProperty("count", order.getCount());
			stored.addProperty("currentPrice", order.getCurrentPrice());
			stored.addProperty("buyTime", order.getBuyTime());
			stored.addProperty("base64GameArea", Base64.getEncoder().encodeToString(order.getBase64GameArea().toByteArray()));
			stored.addProperty("base64RoleName", Base64.getEncoder().encodeToString(order.getBase64RoleName().toByteArray()));
			stored.addProperty("status", (eggs ? eGoodsTradeStatus.E_GoodsTrade_Status_TradeSucc
					: eGoodsTradeStatus.E_GoodsTrade_Status_WaitPay).getNumber());
			s.list("orders").add(stored);
			return GoodsTradeSC.newBuilder().setRet(eCommRet.Succ).setOrderInfo(order).build();
		});
		b.command(66, req -> {
			ModifyUserInfoCS cs = ModifyUserInfoCS.parseFrom(req);
			JsonObject user = s.find("users", "uid", cs.getCommonData().getUserId());
			if (user == null)
				return ModifyUserInfoSC.newBuilder().setRet(eCommRet.NoPermission).build();
			if (cs.hasUserNickName()) {
				JsonObject other = null;
				for (JsonElement e : s.list("users"))
					if (e.getAsJsonObject().get("nickName").getAsString().equals(cs.getUserNickName()))
						other = e.getAsJsonObject();
				if (other != null && other != user)
					return ModifyUserInfoSC.newBuilder().setRet(eCommRet.AlreadyDone).build();
				user.addProperty("nickName", cs.getUserNickName());
			}
			if (cs.hasDescText())
				user.addProperty("signature", cs.getDescText());
			if (cs.hasQQ())
				user.addProperty("qq", cs.getQQ());
			if (cs.hasLocation())
				user.addProperty("location", cs.getLocation());
			user.addProperty("manualModified", true);
			return ModifyUserInfoSC.newBuilder().setRet(eCommRet.Succ).build();
		});
		b.command(1811, req -> {
			ChangePortraitCS cs = ChangePortraitCS.parseFrom(req);
			JsonObject user = CoreCommands.sessionUser(s, cs.getBasicParam());
			if (user == null)
				return ChangePortraitSC.newBuilder().setRcode(eResultCode.RESULT_CODE_NO_ACCOUNT).build();
			user.addProperty("portraitUrl", cs.getPortraitUrl());
			return ChangePortraitSC.newBuilder().setRcode(eResultCode.RESULT_CODE_SUCC).setPortraitUrl(cs.getPortraitUrl()).build();
		});
		b.command(4001, req -> {
			LiveGetProductsCS.parseFrom(req);
			LiveGetProductsSC.Builder sc = LiveGetProductsSC.newBuilder().setRcode(eResultCode.RESULT_CODE_SUCC);
			return sc.addAllItems(s.<YsxProduct>messages("youbiProducts", YsxProduct.newBuilder())).build();
		});
		b.command(4002, req -> {
			LiveOrderProductCS cs = LiveOrderProductCS.parseFrom(req);
			JsonObject user = CoreCommands.sessionUser(s, cs.getBasicParam());
			JsonObject product = null;
			for (JsonElement e : s.list("youbiProducts"))
				if (e.getAsJsonObject().get("productId").getAsString().equals(cs.getProductId()))
					product = e.getAsJsonObject();
			if (user == null || product == null)
				return LiveOrderProductSC.newBuilder().setRcode(eResultCode.RESULT_CODE_NO_ACCOUNT).build();
			JsonObject order = new JsonObject();
			order.addProperty("orderId", "Y" + (s.list("youbiOrders").size() + 1001));
			order.addProperty("ysxUid", user.get("ysxUid").getAsInt());
			order.addProperty("productId", cs.getProductId());
			order.addProperty("totalAmount", product.get("price").getAsDouble());
			order.addProperty("paid", false);
			s.list("youbiOrders").add(order);
			return LiveOrderProductSC.newBuilder().setRcode(eResultCode.RESULT_CODE_SUCC)
					.setOrderId(order.get("orderId").getAsString()).setTotalAmount(product.get("price").getAsDouble())
					.setProductName(product.get("productName").getAsString()).build();
		});
	}

	/** The user's streak of daily sign-ins, 0 once a day has been missed. */
	static int streak(JsonObject user) {
		long last = user.has("signDay") ? user.get("signDay").getAsLong() : 0;
		return last >= LocalDate.now().toEpochDay() - 1 ? user.get("signStreak").getAsInt() : 0;
	}

	/** Whether the user signed in today. */
	static boolean signedToday(JsonObject user) {
		return user.has("signDay") && user.get("signDay").getAsLong() == LocalDate.now().toEpochDay();
	}

	/** Changes the user's eggs and keeps the change among the user's egg records. */
	private static void addEggs(Store s, JsonObject user, int eggs, String desc) {
		user.addProperty("wbd", user.get("wbd").getAsInt() + eggs);
		JsonObject record = new JsonObject();
		record.addProperty("uid", user.get("uid").getAsInt());
		record.addProperty("time", System.currentTimeMillis() / 1000);
		record.addProperty("changeNum", eggs);
		record.addProperty("desc", desc);
		s.list("eggRecords").add(record);
	}

	private static int bought(Store s, JsonObject goods, int uid) {
		int n = 0;
		for (JsonObject order : s.all("orders", "goodsId", goods.get("goodsId").getAsInt()))
			if (order.get("uid").getAsInt() == uid)
				n++;
		return n;
	}

	/** The goods as the asker sees it: its pictures on the stand-in, how often the asker bought it. */
	private static GoodsStruct goods(BackEnd b, JsonObject goods, int uid) {
		GoodsStruct.Builder g = Store.<GoodsStruct>message(goods, GoodsStruct.newBuilder()).toBuilder().clearGoodsPicUrls();
		for (JsonElement pic : goods.getAsJsonArray("goodsPicUrls"))
			g.addGoodsPicUrls(CoreCommands.own(b, pic.getAsString()));
		return g.setBuyTimes(bought(b.store, goods, uid)).build();
	}
}
