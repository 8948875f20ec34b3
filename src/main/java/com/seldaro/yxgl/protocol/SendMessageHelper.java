package com.seldaro.yxgl.protocol;

import CSProtocol.CSProto;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.communication.RestClient;
import com.seldaro.yxgl.communication.RestMsg;
import com.seldaro.yxgl.engine.AppEngine;
import com.squareup.okhttp.RequestBody;

import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends a request to the back end and hands the reply to the caller's handler as a Message:
 * what = HttpHelper.MSG_SC_SUCC or an error code, arg1 = the command id, arg2 = the request id
 * that send returned, obj = the reply (the command's ...SC message, or the JSON text for the
 * JSON API), or the command id as an Integer when the request failed.
 * A protobuf command goes as an HTTP POST of the request's bytes to
 * RestClient.getServerURL() + "/?cmd=" + the command id.
 */
public class SendMessageHelper {
	private static final AtomicInteger sRequestId = new AtomicInteger();
	/** The reply type of each protobuf command, by command id. */
	private static final SparseArray<Parser<?>> sReplies = new SparseArray<Parser<?>>();

	private static void p(int cmd, Parser<?> parser) {
		sReplies.put(cmd, parser);
	}

	static {
		p(2, CSProto.FeedBackSC.parser()); p(3, CSProto.OrdinaryListSC.parser()); p(4, CSProto.ArticleDetailSC.parser());
		p(17, CSProto.CommentSC.parser()); p(18, CSProto.GetCommentSC.parser());
		p(5, CSProto.UserActionSC.parser()); p(35, CSProto.VideoUserActionSC.parser());
		p(37, CSProto.GetGameConfigSC.parser()); p(46, CSProto.PostArticleSC.parser());
		p(47, CSProto.GetArticleListSC.parser()); p(1209, CSProto.QuoraGetAnswerDetailSC.parser());
		p(1210, CSProto.QuoraGetCommentListSC.parser()); p(1401, CSProto.AdditiveNewTagSC.parser());
		p(1402, CSProto.AdditiveSearchTagSC.parser());
		p(63, CSProto.SignInSC.parser()); p(74, CSProto.GetGoodsListByGameIdSC.parser());
		p(75, CSProto.GetOrderListByWaySC.parser()); p(76, CSProto.GoodsTradeSC.parser());
		p(77, CSProto.ChangeGoodsTradeStatusSC.parser()); p(300, CSProto.GetRecommendDataSC.parser());
		p(306, CSProto.GetPlatNotifyListSC.parser()); p(308, CSProto.PlatClientTjSC.parser());
		p(311, CSProto.GetMessageRemindSC.parser()); p(312, CSProto.GenInviteCodeSC.parser());
		p(313, CSProto.UseInviteCodeSC.parser()); p(315, CSProto.DoAuthOperationSC.parser());
		p(318, CSProto.GetGoodsDetailSC.parser()); p(319, CSProto.GetGroupsBadgeSC.parser());
		p(320, CSProto.GetTabsBadgeSC.parser()); p(321, CSProto.ReadTabBadgeSC.parser());
		p(1001, CSProto.CommunityPublishSC.parser()); p(1003, CSProto.CommunityPostSC.parser());
		p(1004, CSProto.CommunityCommentSC.parser()); p(1006, CSProto.CommunityLikeSC.parser());
		p(1007, CSProto.CommunityGetTopicListSC.parser()); p(1014, CSProto.CommunityGetTopTopicsSC.parser());
		p(1015, CSProto.CommunityGetTagInfoSC.parser()); p(1201, CSProto.QuoraAskSC.parser());
		p(1008, CSProto.CommunityGetTopicDetailSC.parser()); p(1009, CSProto.CommunityGetPostListSC.parser());
		p(1010, CSProto.CommunityGetCommentListSC.parser()); p(1012, CSProto.CommunityGetPostDetailSC.parser());
		p(1202, CSProto.QuoraAnswerSC.parser()); p(1203, CSProto.QuoraCommentSC.parser());
		p(1204, CSProto.QuoraAdoptSC.parser()); p(1205, CSProto.QuoraVoteSC.parser());
		p(1206, CSProto.QuoraGetQuestionListSC.parser()); p(1207, CSProto.QuoraGetQuestionDetailSC.parser());
		p(1208, CSProto.QuoraGetAnswerListSC.parser()); p(1403, CSProto.AdditiveGetAdviceTagsSC.parser());
		p(1405, CSProto.AdditiveQiNiuAuthSC.parser()); p(1601, CSProto.GameApplySC.parser());
		p(1602, CSProto.GameGetTabsSC.parser()); p(1603, CSProto.GameGetListSC.parser());
		p(1604, CSProto.GameGetBillboardSC.parser()); p(1606, CSProto.GameGetAreaDataSC.parser());
		p(1607, CSProto.GameApplyManagerSC.parser()); p(1610, CSProto.GameGetApplicationListSC.parser());
		p(1609, CSProto.GameRemoveStewardSC.parser()); p(1612, CSProto.GameGetStewardListSC.parser());
		p(1801, CSProto.GetRankListSC.parser());
		p(1613, CSProto.GameGetExtraInfoSC.parser()); p(1614, CSProto.GameGetSubGroupsSC.parser());
		p(1615, CSProto.GameGetAdviceListSC.parser()); p(1616, CSProto.GameGetExpertListSC.parser());
		p(1802, CSProto.GetAdvancedUserListSC.parser()); p(1803, CSProto.GetFeedListSC.parser());
		p(1804, CSProto.GetUserWealthSC.parser()); p(1805, CSProto.AddFavoriteSC.parser());
		p(1806, CSProto.RemoveFavoriteSC.parser()); p(1807, CSProto.GetFavoriteListSC.parser());
		p(1808, CSProto.DeleteObjectSC.parser()); p(1809, CSProto.EliteObjectSC.parser());
		p(1810, CSProto.SilenceUserSC.parser()); p(1812, CSProto.GetFriendDynamicsSC.parser());
		p(1813, CSProto.GetTradeGameListSC.parser()); p(1814, CSProto.GetBannersSC.parser());
		p(1815, CSProto.GetConfigDataSC.parser()); p(1816, CSProto.GetDiscoveryHomepageSC.parser());
		p(2001, CSProto.UserSendVCodeSC.parser()); p(2002, CSProto.UserCheckVCodeSC.parser());
		p(2003, CSProto.UserRegisterSC.parser()); p(2004, CSProto.UserLoginSC.parser());
		p(2005, CSProto.UserLogoutSC.parser()); p(2008, CSProto.UserChangeTicketSC.parser());
		p(2006, CSProto.UserBindMobileSC.parser()); p(2007, CSProto.UserChangePasswdSC.parser());
		p(2009, CSProto.UserFollowSC.parser()); p(2010, CSProto.UserUnfollowSC.parser());
		p(2011, CSProto.UserGetDetailSC.parser()); p(2012, CSProto.UserGetSocialCircleSC.parser());
		p(3001, CSProto.AdSystemGetListSC.parser()); p(4001, CSProto.LiveGetProductsSC.parser());
		p(4002, CSProto.LiveOrderProductSC.parser());
		p(23, CSProto.NewLoveAccountSC.parser()); p(24, CSProto.GetLoveAccountListSC.parser());
		p(25, CSProto.LoveActionSC.parser()); p(26, CSProto.LoveCommentSC.parser());
		p(27, CSProto.GetLoveCommentListSC.parser()); p(28, CSProto.GetMyLoveAccountSC.parser());
		p(55, CSProto.DBCardCommentSC.parser()); p(56, CSProto.GetDBCardCommentListSC.parser());
		p(66, CSProto.ModifyUserInfoSC.parser()); p(314, CSProto.GetStatementRecordListSC.parser());
		p(1811, CSProto.ChangePortraitSC.parser());
	}

	public static int send(byte[] body, int cmd, Handler handler) {
		return send(body, cmd, false, handler);
	}

	/**
	 * Same as send(body, cmd, handler); the flag is taken as the caller gives it (only the ad
	 * list passes true) and changes nothing on this transport.
	 */
	public static int send(byte[] body, final int cmd, boolean flag, Handler handler) {
		int requestId = sRequestId.incrementAndGet();
		String url = RestClient.getServerURL() + "/?cmd=" + cmd;
		RestClient.addTask(RestClient.TaskMehod.POST, new RestMsg(url, body, new Reply(cmd, requestId, handler) {
			@Override
			Object parse(byte[] data) throws InvalidProtocolBufferException {
				Parser<?> parser = sReplies.get(cmd);
				return parser == null ? null : parser.parseFrom(data);
			}
		}));
		return requestId;
	}

	/** Posts the form body to the JSON API's URL; the reply is handed on as its text. */
	public static int send(String url, RequestBody body, int cmd, Handler handler) {
		int requestId = sRequestId.incrementAndGet();
		RestClient.addTask(RestClient.TaskMehod.JSON_POST, new RestMsg(url, body, new Reply(cmd, requestId, handler) {
			@Override
			Object parse(byte[] data) {
				return new String(data, Charset.forName("UTF-8"));
			}
		}));
		return requestId;
	}

	private abstract static class Reply implements RestMsg.Callback {
		private final int mCmd;
		private final int mRequestId;
		private final Handler mHandler;

		Reply(int cmd, int requestId, Handler handler) {
			mCmd = cmd;
			mRequestId = requestId;
			mHandler = handler;
		}

		/** The reply as the caller reads it; null when the command has no reply type. */
		abstract Object parse(byte[] data) throws InvalidProtocolBufferException;

		@Override
		public void onResponse(byte[] data) {
			Object reply;
			try {
				reply = parse(data);
			} catch (InvalidProtocolBufferException e) {
				deliver(HttpHelper.MSG_SC_DATA_PARSE_ERROR, mCmd);
				return;
			}
			if (reply == null)
				deliver(HttpHelper.MSG_PARSE_MSG_ERROR, mCmd);
			else
				deliver(HttpHelper.MSG_SC_SUCC, reply);
		}

		@Override
		public void onError(int code) {
			deliver(HttpHelper.MSG_SC_ERROR, mCmd);
		}

		private void deliver(int what, Object obj) {
			if (mHandler != null)
				mHandler.sendMessage(mHandler.obtainMessage(what, mCmd, mRequestId, obj));
		}
	}

	/** The device id; the Android id where the phone's IMEI cannot be read; never null. */
	public static String getIMEI() {
		Context context = AppEngine.getInstance().getContext();
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (RuntimeException e) {
			// no permission to read it
		}
		if (id == null)
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** The app's version code. */
	public static int getVersion() {
		Context context = AppEngine.getInstance().getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** The channel the app was published through (the UMENG_CHANNEL meta-data), or "". */
	public static String getChannelInfo() {
		Context context = AppEngine.getInstance().getContext();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null)
				return info.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			// the app's own package is always there
		}
		return "";
	}
}
