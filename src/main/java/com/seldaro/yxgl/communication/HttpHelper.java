/*
 * Builds the client's outgoing requests and hands each one to SendMessageHelper.send along with a
 * numeric command code and the caller's Handler. Most methods fill a generated protobuf request
 * builder from their arguments, add a shared header, serialize the message with toByteArray and
 * send the bytes. The header comes from one of three private builders: buildSendCommon,
 * buildPTBSendCommon or buildBasicParam. Each reads the current user, game, version and session
 * from AppEngine at the moment of the call, so a request reflects the login state when it is
 * built. From getRecommedUser on, methods instead build a form or multipart body through
 * OkHttpUtils.addParams and send it to a JsonProtocolConfig URL. The only mutable field is the
 * recommend refresh time that setRecommendRefreshTime stores and the list overload of
 * getRecommendData reads.
 */
package com.seldaro.yxgl.communication;

import CSProtocol.CSProto;
import CSProtocol.CSProto.*;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.seldaro.common.Base64Coder;
import com.seldaro.common.OkHttpUtils;
import com.seldaro.common.Utils;
import com.seldaro.common.YSXUtils;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.protocol.SendMessageHelper;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static. Callers use the class as a set of stateless request factories, except
 * for sRecommendRefreshTime, which is shared across all callers and threads.
 */
public class HttpHelper{

	/**
	 * Page size written into most paged requests below. sendGetGoodListByGameId and
	 * sendGetDealRecordListByGoodId take their own size, and getVideoCatalog asks for 30 instead.
	 */
	public static final int PAGE_SIZE = 10;
	
	public static final int MSG_SC_SUCC = 1;
	public static final int MSG_SC_ERROR = 3;
	public static final int MSG_SC_DATA_PARSE_ERROR = 4;
	public static final int MSG_PARSE_MSG_ERROR = 5;
	
	/**
	 * Sent as the "type" form field by both sendComment and praise, so changing it changes what
	 * both video requests declare.
	 */
	private static final String VIDEO_COMMENT_TYPE = "2";
	
	/**
	 * 发送第三方账号绑定消息
	 * @param handler
	 * @param qqBind
	 * @param authorizationCode
	 * @param deadLine
	 * @param openId
	 */
	public static void sendBindAccount(Handler handler, CSProto.eThirdType qqBind, String authorizationCode,int deadLine, String openId) {
	}
	/**
	 * 获取分享key
	 * @param handler
	 */
	public static void getShareKey(Handler handler){
		 }
	
	/**
	 * 获取推荐页数据 
	 * @param handler
	 */
	public static void getRecommendData(Handler handler){
		 // Uses the buildSendCommon header, which carries the app's own game id from getGameID. It
		 // sends no followed game ids and no refresh time, unlike the overload that takes a list
		 // of ids.
		 CSProto.GetRecommendDataCS.Builder builder = CSProto.GetRecommendDataCS.newBuilder();
		 builder.setCommonData(buildSendCommon());
		 CSProto.GetRecommendDataCS cs = builder.build();
		 byte[] sendBuff = cs.toByteArray();
		 SendMessageHelper.send(sendBuff, 300, handler);
	 }
	
	/**
	 * Holds the last value passed to setRecommendRefreshTime and starts at 0. Only the list
	 * overload of getRecommendData reads it, so a refresh time set here affects the next such call
	 * and every later one until it is set again.
	 */
	private static int sRecommendRefreshTime = 0;
	/**
	 * Stores the value without any check, so a caller that never calls this keeps sending 0 as
	 * lastRefreshTime.
	 */
	public static void setRecommendRefreshTime(int time) {
		sRecommendRefreshTime = time;
	}
	
	/**
	 * 获取推荐页数据 
	 * @param handler
	 */
	public static void getRecommendData(Handler handler,List<Integer> ids){
		 CSProto.GetRecommendDataCS.Builder builder = CSProto.GetRecommendDataCS.newBuilder();
		 // Uses the PTB header, which carries getPTBGameID and the channel, rather than the game
		 // id used by the one-argument overload.
		 builder.setCommonData(buildPTBSendCommon());
		 // The ids list is passed straight to addAll with no null check here, unlike getFeedsData,
		 // so callers must pass a list; an empty list simply adds nothing.
		 builder.addAllFollowGameIds(ids);
		 // Reads the static refresh time at build time. Calling setRecommendRefreshTime after this
		 // line has no effect on the request already being built.
		 builder.setLastRefreshTime(sRecommendRefreshTime);
		 CSProto.GetRecommendDataCS cs = builder.build();
		 byte[] sendBuff = cs.toByteArray();
		 SendMessageHelper.send(sendBuff, 300, handler);
	 }
	
	/**
	 * 获取feed Url列表
	 * @param handler
	 * @param ids
	 */
	public static void getFeedsData(Handler handler,List<Integer> ids,eCltArticleType type, int userId, PageParam topPageParam, PageParam bottomPageParam,boolean isGetNewPage){
		// Logs every argument before building, including the paging params, so the debug output
		// shows exactly which cursors were requested.
		Utils.debug("getFeedData ids :" + ids + " topPageParam :"+ topPageParam + " bottomPageParam : "+ bottomPageParam + " isgetnewPage "+ isGetNewPage);
		CSProto.GetFeedDataCS.Builder  builder = CSProto.GetFeedDataCS.newBuilder();
		 // bGetNewData is always true in this overload whatever the caller passes. The caller's
		 // isGetNewPage goes into the separate bGetNewerPage field, which chooses the paging
		 // direction relative to the top and bottom params.
		 builder.setCommonData(buildPTBSendCommon())
		 		.setBGetNewData(true).setUserid(userId)
		 		.setBGetNewerPage(isGetNewPage);
		 // Generated protobuf setters and addAll reject null with a NullPointerException, so each
		 // optional input is checked and left unset when absent. For example, a first load with
		 // both page params null sends neither cursor.
		 if(ids != null)
			 builder.addAllFollowGameIds(ids);
		 builder.setArticleType(type);
		 if(topPageParam != null)
			 builder.setTopPageParam(topPageParam);
		 if(bottomPageParam != null)
			 builder.setBotPageParam(bottomPageParam);
		 CSProto.GetFeedDataCS cs = builder.build();
		 byte[] sendBuff = cs.toByteArray();
		 SendMessageHelper.send(sendBuff, 301, handler);
	}
	
	/**
	 * 获取feed Url列表
	 * @param handler
	 * @param gameId
	 */
	public static void getFeedsData(Handler handler,int gameId, int limitId, boolean newer){
		Utils.debug("getfeedData gameid :" + gameId + " limitId :" + limitId + " newer: "+newer);
		CSProto.GetFeedDataCS.Builder builder = CSProto.GetFeedDataCS.newBuilder();
		 // Follows exactly one game, the caller's gameId. It pins the article type to
		 // E_CltSearch_Type_Originality and sets bHaveUserFeed to false, so it cannot be reused
		 // for other article types without changing these fixed values.
		 builder.setCommonData(buildSendCommon()).setBGetNewData(newer).setLimitId(limitId).addFollowGameIds(gameId)
		 .setBHaveUserFeed(false).setArticleType(eCltArticleType.E_CltSearch_Type_Originality);
		 CSProto.GetFeedDataCS cs = builder.build();
		 byte[] sendBuff = cs.toByteArray();
		 SendMessageHelper.send(sendBuff, 301, handler);
	}
	
	/**
	 * 获取FeedUrl列表
	 * @param handler
	 */
	public static void getFeedsData(Handler handler,int limitId,boolean newer){
		 CSProto.GetFeedDataCS.Builder builder = CSProto.GetFeedDataCS.newBuilder();
		 // Same request as the gameId overload, but the followed game is always the configured app
		 // game, and article type and bHaveUserFeed are left unset.
		 builder.setCommonData(buildSendCommon()).setBGetNewData(newer).setLimitId(limitId).addFollowGameIds(AppEngine.getInstance().getAppConfig().getGameID());
		 CSProto.GetFeedDataCS cs = builder.build();
		 byte[] sendBuff = cs.toByteArray();
		 SendMessageHelper.send(sendBuff, 301, handler);
	 }
	
	/**
	 * 获取FeedUrl列表
	 * @param handler
	 */
	public static void getFeedsData(Handler handler, boolean newer){
		 CSProto.GetFeedDataCS.Builder builder = CSProto.GetFeedDataCS.newBuilder();
		 // Shortcut for the previous overload with limitId fixed at 0, so the request carries no
		 // cursor and starts from the default position.
		 builder.setCommonData(buildSendCommon()).setBGetNewData(newer).setLimitId(0).addFollowGameIds(AppEngine.getInstance().getAppConfig().getGameID());
		 CSProto.GetFeedDataCS cs = builder.build();
		 byte[] sendBuff = cs.toByteArray();
		 SendMessageHelper.send(sendBuff, 301, handler);
	 }
	
	/**
	 * 获取好友列表
	 * @param handler
	 */
	public static void getFriendData(Handler handler, int pageNum, int getUserId, eUserFollowType type){
		 CSProto.GetFollowListCS.Builder builder = CSProto.GetFollowListCS.newBuilder();
		 // Pages are addressed by number, with PAGE_SIZE per page. getUserId selects whose follow
		 // list is read, and it can differ from the logged-in user in the header.
		 builder.setCommonData(buildSendCommon()).setFollowType(type).setGetUserId(getUserId).setPageNum(pageNum).setPageSize(PAGE_SIZE);
		 CSProto.GetFollowListCS cs = builder.build();
		 byte[] sendBuff = cs.toByteArray();
		 SendMessageHelper.send(sendBuff, 302, handler);
	 }
	
	/**
	 * 获取最新或最好的帖子
	 * @param handler
	 * @param groupId
	 * @param pageNum
	 * @param isGood
	 */
	public static void getNewArticalList(Handler handler, int groupId, int pageNum, boolean isGood){
		 CSProto.NewGongLueCS.Builder builder = CSProto.NewGongLueCS.newBuilder();
		 // Builds its header fields directly on the request instead of through a common builder.
		 // It does carry channel and client version but no user id or IMEI, and it is sent with
		 // command 9.
		 builder.setGameId(AppEngine.getInstance().getAppConfig().getGameID()).setGroupId(groupId).setPageNum(pageNum).setPageSize(PAGE_SIZE)
		 		.setPlatform(ePlatform.E_PlatformAndroid).setCltVer(SendMessageHelper.getVersion())
		 		.setBGetGoodArticle(isGood).setChannel(SendMessageHelper.getChannelInfo());
		 CSProto.NewGongLueCS cs = builder.build();
		 byte[] sendBuff = cs.toByteArray();
		 SendMessageHelper.send(sendBuff, 9, handler);
	 }
	
	
	/**
	 * 获取帖子列表
	 * @param groupId
	 * @param pageNum
	 * @param isGood  最新/最热
	 */
	public static void getOrdinaryList(Handler handler, int groupId, int pageNum,boolean isGood){
		CSProto.OrdinaryListCS.Builder builder = CSProto.OrdinaryListCS.newBuilder();
		// The user, game, platform, version and channel fields are set inline. isGood goes into
		// bGetGoodArticle, which picks the good-article listing or the ordinary one for the same
		// group and page.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId())
				 .setGameId(AppEngine.getInstance().getAppConfig().getGameID())
				 .setGroupId(groupId).setBGetGoodArticle(isGood).setPageNum(pageNum).setPlatform(ePlatform.E_PlatformAndroid)
				 .setCltVer(SendMessageHelper.getVersion())
				 .setPageSize(PAGE_SIZE)
				 .setChannel(SendMessageHelper.getChannelInfo())
				 ;
		CSProto.OrdinaryListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 3, handler);
	}
	/**
	 * Older style header: current user id, IMEI, the app game id from getGameID, Android platform
	 * and client version, all read fresh on each call. Unlike buildPTBSendCommon, it sets the IMEI
	 * without a null check and carries no channel.
	 */
	private static CSProto.CltSendCommon buildSendCommon() {
		CSProto.CltSendCommon.Builder commBuilder = CSProto.CltSendCommon.newBuilder();
	    commBuilder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setImei(SendMessageHelper.getIMEI())
	      .setGameId(AppEngine.getInstance().getAppConfig().getGameID()).setPlatform(ePlatform.E_PlatformAndroid)
	      .setCltVer(SendMessageHelper.getVersion());
	    return commBuilder.build();
	  }
	
	/**
	 * Header for the newer list and message requests. It uses getPTBGameID instead of getGameID
	 * and adds the channel.
	 */
	private static  CltSendCommon buildPTBSendCommon(){
		CltSendCommon.Builder commBuilder = CSProto.CltSendCommon.newBuilder();
		commBuilder.setUserId(AppEngine.getInstance().getSettings().getUserId())
		   .setGameId(AppEngine.getInstance().getAppConfig().getPTBGameID()).setPlatform(  ePlatform.E_PlatformAndroid)
		   .setCltVer(SendMessageHelper.getVersion()).setChannel(SendMessageHelper.getChannelInfo());
		// The IMEI is copied only when SendMessageHelper returns one, because the protobuf setter
		// would throw NullPointerException on null. The header then goes out without that field.
		if (SendMessageHelper.getIMEI() != null)
			commBuilder.setImei(SendMessageHelper.getIMEI());
	    
	    return commBuilder.build();
	}
	
	/**
	 * Header for the community, question, game-area and account requests from publishTie onward.
	 * The app id takes getPTBGameID. The IMEI and session id are optional and are copied only when
	 * non-null, so a request made before login carries no sid.
	 */
	private static BasicParam buildBasicParam(){
		BasicParam.Builder builder = BasicParam.newBuilder();
		builder.setUid(AppEngine.getInstance().getSettings().getUserId())
		.setAppId(AppEngine.getInstance().getAppConfig().getPTBGameID())
				.setPlatform(ePlatform.E_PlatformAndroid).setVersion(SendMessageHelper.getVersion())
				.setChannel(SendMessageHelper.getChannelInfo());			
		if (SendMessageHelper.getIMEI() != null)
			builder.setImei(SendMessageHelper.getIMEI());
		if(AppEngine.getInstance().getSettings().getUserSessionId() != null)
			builder.setSid(AppEngine.getInstance().getSettings().getUserSessionId());
		return  builder.build();
	}
	
	/**
	 * 通过Blockid获取帖子列表
	 * @param userId
	 * @param blockId
	 * @param pageNum
	 */
	public static void getArticlesListByBlockId(Handler handler, int userId, int blockId, int pageNum) {
		// 47: a page of PAGE_SIZE posts, the reply GetArticleListSC; userId 0 asks for all of them.
		GetArticleListCS.Builder builder = GetArticleListCS.newBuilder();
		// The user id here is the argument, not the logged-in user from settings. The header
		// fields are written flat onto the request instead of through a shared builder.
		builder.setUserId(userId).setImei(SendMessageHelper.getIMEI())
		        .setGameId(AppEngine.getInstance().getAppConfig().getGameID()).setPlatform(ePlatform.E_PlatformAndroid)
		        .setCltVer(SendMessageHelper.getVersion()).setBlockId(blockId).setPageNum(pageNum).setPageSize(PAGE_SIZE);
		SendMessageHelper.send(builder.build().toByteArray(), 47, handler);
	}
	/**
	 * 发帖
	 * @param handler
	 * @param postType
	 * @param article
	 * @param picCount
	 * @param atUserId
	 * @param refArticleTid
	 */
	public static void postArticle(Handler handler, ePostType postType, StForumArticle article,int picCount, List<String> atUserId, int refArticleTid) {
		 PostArticleCS.Builder builder = PostArticleCS.newBuilder();
		 // replyToArticleId takes refArticleTid as given. The caller's article and picCount are
		 // sent unchanged, and this method does not compare picCount with the article's contents.
		 builder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setImei(SendMessageHelper.getIMEI())
		        .setGameId(AppEngine.getInstance().getAppConfig().getGameID()).setPlatform(ePlatform.E_PlatformAndroid)
		        .setCltVer(SendMessageHelper.getVersion()).setPostType(postType).setArticle(article).setPageSize(PAGE_SIZE)
		        .setPicCount(picCount).setReplyToArticleId(refArticleTid);
		 // A null list means no invited users. Each entry must be a decimal integer string:
		 // ["12","7"] adds invite ids 12 and 7. A non-numeric entry throws NumberFormatException
		 // from parseInt, which leaves this method before send is reached.
		 if (atUserId != null) {
			for (int i = 0; i < atUserId.size(); i++) {
				builder.addInviteUserIds(Integer.parseInt(atUserId.get(i)));
			}
		}
		 PostArticleCS cs = builder.build();
		 byte[] sendBuff = cs.toByteArray();
		 SendMessageHelper.send(sendBuff, 46, handler);
		
		
		
	}
	
	public static void getSpecialGroupList(Handler handler, int blockId, eForumGroupType type, int pageNum) {
		SpecialGroupListCS.Builder builder = SpecialGroupListCS.newBuilder();
		// blockId, pageNum and the group type select the listing. The page size is fixed to
		// PAGE_SIZE like the other block requests, and the request goes out on command 49.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setImei(SendMessageHelper.getIMEI())
		        .setGameId(AppEngine.getInstance().getAppConfig().getGameID()).setPlatform(ePlatform.E_PlatformAndroid)
		        .setCltVer(SendMessageHelper.getVersion()).setBlockId(blockId).setPageNum(pageNum).setPageSize(PAGE_SIZE)
		        .setGroupType(type);
		SpecialGroupListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 49, handler);
	}
	
	/**
	 * 获取视频分类
	 * @param handler
	 */
	public static void getVideoCatalog(Handler handler, int gameId){
		GetVideoCatalogCS.Builder builder = GetVideoCatalogCS.newBuilder();
		// The game id is the caller's, not the configured one. The page size is 30 rather than
		// PAGE_SIZE and no page number is set, so the request asks for the first 30 catalog
		// entries.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId())
				.setGameId(gameId).setPlat(ePlatform.E_PlatformAndroid).setCltVer(SendMessageHelper.getVersion())
				.setPageSize(30);
		
		GetVideoCatalogCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		
		SendMessageHelper.send(sendBuff, 33, handler);
	}
	
	/***
	 * 获取视频列表
	 * @param handler
	 * @param pageNum
	 */
	public static void getVideoList(Handler handler, int catalogId, int pageNum){
		GetVideoListCS.Builder builder = GetVideoListCS.newBuilder();
		// Pages through one catalog's videos PAGE_SIZE at a time. The game id comes from getGameID
		// while the user id comes from settings.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId())
				.setGameId(AppEngine.getInstance().getAppConfig().getGameID())
				.setPlat(ePlatform.E_PlatformAndroid).setCltVer(SendMessageHelper.getVersion())
				.setPageNum(pageNum).setCatalogId(catalogId).setPageSize(PAGE_SIZE);
		GetVideoListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 34, handler);
	}
	
	/**
	 * 获取帖子详情
	 * @param handler
	 * @param tId
	 */
	public static void getArticleDetail(Handler handler, int tId){
		 CSProto.ArticleDetailCS.Builder builder = CSProto.ArticleDetailCS.newBuilder();
		 // Two game ids travel in this request: getPTBGameID at the top level, and getGameID
		 // inside the buildSendCommon header. They can differ when the two config values are not
		 // the same.
		 builder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setGameId(AppEngine.getInstance().getAppConfig().getPTBGameID())
		 		.setCommonData(buildSendCommon()).setTid(tId).setPageSize(PAGE_SIZE) ;
		 CSProto.ArticleDetailCS cs = builder.build();
		 byte[] sendBuff = cs.toByteArray();
		 SendMessageHelper.send(sendBuff, 4, handler);
	 }
	
	/**
	 * 取得视频详情
	 * @param handler
	 * @param videoId
	 */
	public static void getVideoDetail(Handler handler, int videoId){
		GetVideoDetailCS.Builder builder = GetVideoDetailCS.newBuilder();
		// Only the header, video id and page size are set. The detail reply can therefore include
		// at most a PAGE_SIZE-long first slice of whatever list the service pages.
		builder.setCommonData(buildSendCommon())
				.setVideoId(videoId).setPageSize(PAGE_SIZE);
		GetVideoDetailCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 305, handler);
	}
	
	/**
	 * 获取帖子评论
	 * @param handler
	 */
	public static void getCommentList(Handler handler, int tId, int pageNum, int type){
		GetCommentCS.Builder builder = GetCommentCS.newBuilder();
		// No header, game id or platform is attached, only the user, the target tid, the page and
		// the caller's fromType. The same tid with another type reads a different comment source.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setTid(tId).setPageNum(pageNum)
				.setPageSize(PAGE_SIZE).setFromType(type);
		 GetCommentCS cs = builder.build();
		 byte[] sendBuff = cs.toByteArray();
		 SendMessageHelper.send(sendBuff, 18, handler);
	}
	
	/**
	 * 分享到玩吧
	 * @param handler
	 * @param tid
	 */
	public static void shareToWanba(Handler handler, int tid){
		UserActionCS.Builder builder = UserActionCS.newBuilder();
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setGameId(AppEngine.getInstance().getAppConfig().getGameID())
				.setTid(tid).setAction(eAction.valueOf(4)).setBToWanba(true);
		 UserActionCS cs = builder.build();
		 byte[] sendBuff = cs.toByteArray();
		 SendMessageHelper.send(sendBuff, 5, handler);	
	}
	
	/**
	 * 分享视频到玩吧
	 * @param handler
	 * @param videoId
	 */
	public static void shareVideoToWanba(Handler handler, int videoId){
		VideoUserActionCS.Builder builder = VideoUserActionCS.newBuilder();
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setGameId(AppEngine.getInstance().getAppConfig().getGameID())
		.setPlat(ePlatform.E_PlatformAndroid).setCltVer(SendMessageHelper.getVersion())
		.setVideoId(videoId).setAction(eVideoUserAction.valueOf(3)).setBToWanba(true);
		 VideoUserActionCS cs = builder.build();
		 byte[] sendBuff = cs.toByteArray();
		 SendMessageHelper.send(sendBuff, 35, handler);
	}
	/**
	 * 分享/点赞等操作
	 * @param handler
	 * @param tid
	 * @param e
	 */
	public static void sendUserAction(Handler handler, int tid, eAction e){
		// Delegates with the configured game id, so callers that act on content from another game
		// must use the four-argument overload.
		sendUserAction(handler, tid, e, AppEngine.getInstance().getAppConfig().getGameID()) ;
	}
	
	public static void sendUserAction(Handler handler, int tid, eAction e, int gameId){
		UserActionCS.Builder builder = UserActionCS.newBuilder();
		// Carries only the user, game, tid and action, with no platform, version or IMEI.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setGameId(gameId)
		.setTid(tid).setAction(e);
		 UserActionCS cs = builder.build();
		 byte[] sendBuff = cs.toByteArray();
		 SendMessageHelper.send(sendBuff, 5, handler);
	}
	
	/**
	 * 视频-点赞/分享
	 * @param handler
	 * @param videoId
	 * @param e
	 */
	public static void sendVideoUserAction(Handler handler, int videoId, eVideoUserAction e){
		// Delegates with getGameID; use the overload with gameid to act on a video that belongs to
		// a different game.
		sendVideoUserAction(handler, videoId, e, AppEngine.getInstance().getAppConfig().getGameID());
	}
	public static void sendVideoUserAction(Handler handler, int videoId, eVideoUserAction e, int gameid){
		VideoUserActionCS.Builder builder = VideoUserActionCS.newBuilder();
		// Unlike sendUserAction, this request also carries platform and client version.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setGameId(gameid)
		.setPlat(ePlatform.E_PlatformAndroid).setCltVer(SendMessageHelper.getVersion())
		.setVideoId(videoId).setAction(e);
		VideoUserActionCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 35, handler);
	}
	
	/**
	 * 发送帖子评论
	 * @param handler
	 * @param tId
	 * @param content
	 * @param fatherCommentId
	 * @param toCommentId
	 * @param type
	 */
	public static void sendArticleComment(Handler handler, int tId, String content, int fatherCommentId, int toCommentId,int type, int toUserId){
		CommentCS.Builder builder = CommentCS.newBuilder();
		// fatherCommentId and toCommentId come from the caller unchanged. Zero or other defaults
		// are passed through as given, and this method does not check them against each other or
		// against toUserId.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setTid(tId)
		.setComment(content).setFatherCommentId(fatherCommentId).setToCommentId(toCommentId).setPageSize(PAGE_SIZE)
		.setFromType(type).setToUserId(toUserId);
		CommentCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 17, handler);
	}
	/**
	 * 获取攻略配置信息
	 */
	public static void getGameConfig(Handler handler){
		GetGameConfigCS.Builder builder = GetGameConfigCS.newBuilder();
		// Game configuration is keyed by getGameID and the user. The request carries the IMEI
		// without a null check and omits the channel.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setImei(SendMessageHelper.getIMEI())
		.setGameId(AppEngine.getInstance().getAppConfig().getGameID()).setPlat(ePlatform.E_PlatformAndroid)
		.setCltVer(SendMessageHelper.getVersion());
		GetGameConfigCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 37, handler);
	}
	
	/**
	 * 意见反馈
	 * @param handler
	 * @param content
	 * @param qq
	 */
	public static void sendFeed(Handler handler, String content, String qq, int channelId){
		FeedBackCS.Builder builder = FeedBackCS.newBuilder();
		// Build.MODEL, the device model string from the Android platform, goes into osType. The
		// request also carries the user's text, contact field and channel id, with no length or
		// null checks.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId())
				.setOpinion(content)
				.setQq(qq)
				.setPlatform(ePlatform.E_PlatformAndroid).setCltVer(SendMessageHelper.getVersion())
				.setOsType(Build.MODEL).setGameId(AppEngine.getInstance().getAppConfig().getGameID())
				.setChannelId(channelId);
		FeedBackCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 2, handler);
	}
	
	/**
	 * 发送签到请求
	 * @param handler
	 */
	public static void signIn(Handler handler) {
		// The client version is read once into a local and reused below.
		int cltVer = SendMessageHelper.getVersion();
		SignInCS.Builder builder = SignInCS.newBuilder();
		
		// The inline header carries the same five fields that buildSendCommon sets: user, game
		// from getGameID, platform, IMEI and version.
		CltSendCommon.Builder cltSendCommonBuilder = CltSendCommon.newBuilder();
		cltSendCommonBuilder.setUserId(AppEngine.getInstance().getSettings().getUserId());
		cltSendCommonBuilder.setGameId(AppEngine.getInstance().getAppConfig().getGameID());
		cltSendCommonBuilder.setPlatform(ePlatform.E_PlatformAndroid);
		cltSendCommonBuilder.setImei(SendMessageHelper.getIMEI());
		cltSendCommonBuilder.setCltVer(cltVer);
		CltSendCommon cltSendCommon = cltSendCommonBuilder.build();
		builder.setCommonData(cltSendCommon);
		
		SignInCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 63, handler);
		
	}
	
	
	public static void getDBCardComments(Handler handler, int itemId, int pageNum) {
		int cltVer = SendMessageHelper.getVersion();
		GetDBCardCommentListCS.Builder builder = GetDBCardCommentListCS.newBuilder();
		// Reads one page of comments for an item, PAGE_SIZE entries per page.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setGameId(AppEngine.getInstance().getAppConfig().getGameID())
				.setPlatform(ePlatform.E_PlatformAndroid).setImei(SendMessageHelper.getIMEI()).setCltVer(cltVer)
				.setItemId(itemId).setPageNum(pageNum).setPageSize(PAGE_SIZE);
		GetDBCardCommentListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 56, handler);
	}
	
	
	public static void sendDBCardComments(Handler handler, int itemId, String content) {
		int cltVer = SendMessageHelper.getVersion();
		DBCardCommentCS.Builder builder = DBCardCommentCS.newBuilder();
		// Posts a single comment to the item. The content is sent as given, and an empty string is
		// not rejected here.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setGameId(AppEngine.getInstance().getAppConfig().getGameID())
				.setPlatform(ePlatform.E_PlatformAndroid).setImei(SendMessageHelper.getIMEI()).setCltVer(cltVer)
				.setItemId(itemId).setContent(content);
		DBCardCommentCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 55, handler);
	}
	/**
	 * 按英雄过滤帖子
	 * @param handler
	 * @param pageNum
	 * @param groupId
	 * @param itemId
	 */
	public static void getHeroArticleList(Handler handler, int pageNum, int groupId, int itemId) {
		CSProto.OrdinaryListCS.Builder builder = CSProto.OrdinaryListCS.newBuilder();
		// Same message and command 3 as getOrdinaryList, but it filters by itemId and leaves
		// bGetGoodArticle unset instead of choosing the good-article listing.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId())
				 .setGameId(AppEngine.getInstance().getAppConfig().getGameID())
				 .setGroupId(groupId).setItemId(itemId).setPageNum(pageNum)
				 .setPlatform(ePlatform.E_PlatformAndroid).setCltVer(SendMessageHelper.getVersion())
				 .setPageSize(PAGE_SIZE).setChannel(SendMessageHelper.getChannelInfo())
				 ;
		CSProto.OrdinaryListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 3, handler);
		
	}
	
	/**
	 * 爱玩账号添加
	 * @param handler
	 * @param type
	 * @param position
	 * @param sex
	 * @param name
	 * @param intro
	 * @param gameId
	 */
	public static void sendLoveAccountAdd(Handler handler, eLoveAccount type, String position, 
			eSex sex, String name, String intro, int gameId) {
		NewLoveAccountCS.Builder builder = NewLoveAccountCS.newBuilder();
		// The position argument is stored in the accountId field, and intro goes to info. The game
		// id is the caller's, so accounts can be added for a game other than the configured one.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setGameId(gameId)
				.setPlat(ePlatform.E_PlatformAndroid).setCltVer(SendMessageHelper.getVersion()).setPageSize(PAGE_SIZE)
				.setType(type).setAccountId(position).setSex(sex).setNickName(name).setInfo(intro);
		
		
		NewLoveAccountCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 23, handler);
		
	}
	/**
	 * 获取其它玩家所有爱玩账号信息
	 * @param handler
	 * @param pageNum
	 */
	public static void getLoveAccountList(Handler handler, int pageNum, int gameId) {
		GetLoveAccountListCS.Builder builder = GetLoveAccountListCS.newBuilder();
		// Pages other players' accounts for the caller's game id, PAGE_SIZE per page, on command
		// 24.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setGameId(gameId)
				.setPlat(ePlatform.E_PlatformAndroid).setCltVer(SendMessageHelper.getVersion())
				.setPageNum(pageNum).setPageSize(PAGE_SIZE);
		GetLoveAccountListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 24, handler);
	}
	
	
	/**
	 * 获取玩家自己的爱玩账号列表
	 * @param handler
	 * @param pageNum
	 */
	public static void getMyLoveAccountList(Handler handler, int pageNum, int gameId) {
		GetMyLoveAccountCS.Builder builder = GetMyLoveAccountCS.newBuilder();
		// Same shape as getLoveAccountList but on command 28, which the method's own comment gives
		// as the current player's list.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setGameId(gameId)
				.setPlat(ePlatform.E_PlatformAndroid).setCltVer(SendMessageHelper.getVersion())
				.setPageNum(pageNum).setPageSize(PAGE_SIZE);
		GetMyLoveAccountCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 28, handler);
	}
	
	/**
	 * 获取单个账号评论列表
	 * @param handler
	 * @param uid
	 * @param pageNum
	 */
	public static void getLoveAccountCommentList(Handler handler, int uid, int pageNum) {
		GetLoveCommentListCS.Builder builder = GetLoveCommentListCS.newBuilder();
		// uid picks the account whose comments are paged. The game is always getGameID, even
		// though the account list methods take a game id argument.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setGameId(AppEngine.getInstance().getAppConfig().getGameID())
				.setPlat(ePlatform.E_PlatformAndroid).setCltVer(SendMessageHelper.getVersion())
				.setUid(uid).setPageNum(pageNum).setPageSize(PAGE_SIZE);
		GetLoveCommentListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 27, handler);
	}
	
	/**
	 * 爱玩帐号动作
	 * @param handler
	 * @param uid
	 * @param action
	 */
	public static void sendLoveAccountAction(Handler handler, int uid, eLoveAction action) {
		LoveActionCS.Builder builder = LoveActionCS.newBuilder();
		// Sends the action for account uid, together with a page size, on command 25.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setGameId(AppEngine.getInstance().getAppConfig().getGameID())
				.setPlat(ePlatform.E_PlatformAndroid).setCltVer(SendMessageHelper.getVersion())
				.setUid(uid).setAction(action).setPageSize(PAGE_SIZE);
		LoveActionCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 25, handler);
	}
	
	/**
	 * 发送爱玩账号评论
	 * @param handler
	 */
	public static void sendLoveAccountComment(Handler handler,int uId, int toUserId, String comment, int fatherCommentId, int toCommentid) {
		LoveCommentCS.Builder builder = LoveCommentCS.newBuilder();
		// Threads the reply the same way sendArticleComment does: fatherCommentId, toCommentId and
		// toUserId are forwarded unchanged.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId()).setGameId(AppEngine.getInstance().getAppConfig().getGameID())
				.setPlat(ePlatform.E_PlatformAndroid).setCltVer(SendMessageHelper.getVersion())
				.setUid(uId).setComment(comment).setFatherCommentId(fatherCommentId)
				.setPageSize(PAGE_SIZE).setToCommentId(toCommentid).setToUserId(toUserId);
		LoveCommentCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 26, handler);
	}
	
	/**
	 * 获取推送消息
	 */
	public static void getPlatNotifyList(Handler handler){
		GetPlatNotifyListCS.Builder builder = GetPlatNotifyListCS.newBuilder();
		// Only the PTB header is sent, so the result depends on the user, game and channel
		// recorded there.
		GetPlatNotifyListCS cs = builder.setCommonData(buildPTBSendCommon()).build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 306, handler);
	}
	
	public static void checkNumForFriend(Handler handler, final int num){
	}
	
	/**
	 * 修改用户信息
	 */
	public static void modifyUserInfo(Handler handler, String nickName, String intro,eSex sex,int birthday, String qq, String location){
		ModifyUserInfoCS.Builder builder = ModifyUserInfoCS.newBuilder();
		// Each field is set only when it carries a value, so untouched profile fields stay absent
		// from the message. Calling with only a new nickname sends just the header and
		// userNickName.
		builder.setCommonData(buildPTBSendCommon());
		if (nickName != null)
			builder.setUserNickName(nickName);
		if (intro != null)
			builder.setDescText(intro);
		// E_Sex_UnKnow stands for "not changed" here and is never sent; a birthday of 0 or less is
		// likewise dropped.
		if (sex != eSex.E_Sex_UnKnow)
			builder.setUserSex(sex);
		if(birthday > 0)
			builder.setBirthTime(birthday);
		// TextUtils.isEmpty treats both null and "" as absent, so an empty QQ string is dropped.
		// An empty nickname, intro or location is still sent, because those are checked only for
		// null.
		if (!TextUtils.isEmpty(qq)) {
			builder.setQQ(qq);
		}
		if (location != null)
			builder.setLocation(location);
	
		ModifyUserInfoCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 66, handler);
	}
	
	/**
	 * 获取消息提醒列表
	 * @param handler
	 * @param followedGameId
	 * @param messageType
	 */
	public static void getMsgReminder(Handler handler, List<Integer> followedGameId,eMessageRemindTab messageType, PageParam topParam) {

		GetMessageRemindCS.Builder builder = GetMessageRemindCS.newBuilder();
		builder.setCommonData(buildPTBSendCommon());
		// A null list sends no followed games; the tab type is set whatever the caller passes.
		if (followedGameId != null)
			builder.addAllFollowGameIds(followedGameId);
		builder.setEMsgRemindTab(messageType);
		
		// The top cursor is always present. When the caller has none, a PageParam with tsNum 0 and
		// tsValue 0 is sent in its place, so the request carries a cursor even on a first load.
		if(topParam != null)
			builder.setTopPageParam(topParam);
		else {
			PageParam.Builder topPage = PageParam.newBuilder();
			topPage.setTsNum(0);
			topPage.setTsValue(0);
			builder.setTopPageParam(topPage.build());
		}
		GetMessageRemindCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 311, handler);
	}
	
	/**
	 * 发帖（玩吧）
	 */
	public static void sendArticle(Handler handler, int gameId, String title, String content, int picCount){
		
	}
	
	/**
	 * 平台统计（玩吧）
	 */
	public static void sendPlatStatistics(Handler handler, List<PlatClientTjCS.PlatTjStruct> list) {
		// A null or empty batch returns before any request is built, and the handler then receives
		// nothing for that call.
		if(list == null || list.size() <=0)
			return;//不发
		
		PlatClientTjCS.Builder builder = PlatClientTjCS.newBuilder();
		builder.setCommonData(buildPTBSendCommon());
		builder.addAllTjData(list);
		PlatClientTjCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 308, handler);
	}
	
	public static void sendGetGoodListByGameId(Handler handler, int gameId, int everyPageSize, int pageNumber, eGoodsType type) {
		GetGoodsListByGameIdCS.Builder builder = GetGoodsListByGameIdCS.newBuilder();
		builder.setCommonData(buildPTBSendCommon());
		// The game id, page size and page number all come from the caller; PAGE_SIZE is not used
		// here.
		builder.setGetGameId(gameId);
		builder.setPageSize(everyPageSize);
		builder.setPageNum(pageNumber);
		builder.setGoodsType(type);
		GetGoodsListByGameIdCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 74, handler);
	}
	
	/**
	 * 根据物品获取交易列表
	 */
	public static void sendGetDealRecordListByGoodId(Handler handler, int goodId, eGoodsTradeStatus type, int page,int pageSize,eGoodsType goodsType){
		GetOrderListByWayCS.Builder builder = GetOrderListByWayCS.newBuilder();
		builder.setCommonData(buildPTBSendCommon());
		// Filters trade records by goods id, trade status and goods type, with caller-supplied
		// paging.
		builder.setGoodsId(goodId);
		builder.setStatus(type);
		builder.setPageSize(pageSize);
		builder.setPageNum(page);
		builder.setGoodsType(goodsType);
		GetOrderListByWayCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 75, handler);
	}
	
	
	public static void sendGetGoosDetailByGoosId(Handler handler, int goodsId){
		GetGoodsDetailCS.Builder builder = GetGoodsDetailCS.newBuilder();
		builder.setCommonData(buildPTBSendCommon());
		// Only the goods id is sent beside the PTB header, on command 318.
		builder.setId(goodsId);
		GetGoodsDetailCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 318, handler);
		
	}
	
	/**
	 * 购买物品
	 */
	public static void sendGoodsOrder(final Handler handler, int goodsId, final String goodsName, final List<String> goodsPicUrls, 
			double orginalPrice, double currentPrice,int goodsCount, 
			final String serverInfo, final String roleName, final String accountName, final String pwd, final int accountType, final int leaveMoney, final String qq, final String mobile){
		GoodsTradeCS.Builder builder = GoodsTradeCS.newBuilder();
		builder.setCommonData(buildPTBSendCommon());
		// The order is assembled in its own builder and attached to the request only after all of
		// its fields are set.
		OrderStruct.Builder order = OrderStruct.newBuilder();
		order.setGoodsId(goodsId);
		order.setGoodsName(goodsName);
		// Unlike sendWanbaEggGoodsOrder, the picture list is added without a null check, so
		// callers must pass a list; an empty one adds nothing.
		order.addAllGoodsPicUrls(goodsPicUrls);
		order.setOriginalPrice(orginalPrice);
		order.setCurrentPrice(currentPrice);
		order.setCount(goodsCount);
		byte[] sendBuff;
		try {
			// Each text field is first encoded by Base64Coder.encodeString, and the encoded
			// string's UTF-8 bytes become the ByteString. The server receives Base64 text, not the
			// raw value.
			order.setBase64GameArea(ByteString.copyFrom(Base64Coder.encodeString(serverInfo),"UTF-8"));
			order.setBase64RoleName(ByteString.copyFrom(Base64Coder.encodeString(roleName),"UTF-8"));
			order.setBase64Account(ByteString.copyFrom(Base64Coder.encodeString(accountName),"UTF-8"));
			order.setBase64AccountPwd(ByteString.copyFrom(Base64Coder.encodeString(pwd),"UTF-8"));
			order.setLoginType(accountType);
			order.setLeaveMoney(leaveMoney);
			order.setBase64QQText(ByteString.copyFrom(Base64Coder.encodeString(qq),"UTF-8"));
			order.setBase64TelphoneNumber(ByteString.copyFrom(Base64Coder.encodeString(mobile),"UTF-8"));
			order.setBuyUserId(AppEngine.getInstance().getSettings().getUserId());
			order.setBuyUserName(AppEngine.getInstance().getSettings().getUserName());
			order.setBuyUserHeadPicUrl(AppEngine.getInstance().getSettings().getUserHeadUrl());
			// The device type is the fixed number 1 on both purchase paths.
			order.setBuyDeviceType(1);
			// order.build() takes a snapshot, so every order field must be set before this line.
			// Anything set on the order builder afterwards would not reach the request.
			builder.setOrderInfo(order.build());
			GoodsTradeCS cs = builder.build();
			sendBuff = cs.toByteArray();
			SendMessageHelper.send(sendBuff, 76, handler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * WANBA蛋的购买
	 * @param handler
	 * @param goodsId
	 * @param goodsName
	 * @param currentPrice
	 * @param goodsPicUrls
	 */
	public static void sendWanbaEggGoodsOrder(final Handler handler, int goodsId, final String goodsName, double currentPrice,final List<String> goodsPicUrls, int goodsCount, final String qq, final String mobile){
		GoodsTradeCS.Builder builder = GoodsTradeCS.newBuilder();
		builder.setCommonData(buildPTBSendCommon());
		OrderStruct.Builder order = OrderStruct.newBuilder();
		order.setGoodsId(goodsId);
		order.setGoodsName(goodsName);
		// The picture list is optional here: null skips it. Area, role, account, password, login
		// type, leftover money and original price are not set on this path.
		if (goodsPicUrls != null)
			order.addAllGoodsPicUrls(goodsPicUrls);
		order.setCurrentPrice(currentPrice);
		order.setCount(goodsCount);
		byte[] sendBuff;
		try {
			// The contact fields go through the same Base64-then-UTF-8 encoding as in
			// sendGoodsOrder, and the send happens only if encoding succeeds.
			order.setBase64QQText(ByteString.copyFrom(Base64Coder.encodeString(qq),"UTF-8"));
			order.setBase64TelphoneNumber(ByteString.copyFrom(Base64Coder.encodeString(mobile),"UTF-8"));
			order.setBuyUserId(AppEngine.getInstance().getSettings().getUserId());
			order.setBuyUserName(AppEngine.getInstance().getSettings().getUserName());
			order.setBuyUserHeadPicUrl(AppEngine.getInstance().getSettings().getUserHeadUrl());
			order.setBuyDeviceType(1);
			builder.setOrderInfo(order.build());
			GoodsTradeCS cs = builder.build();
			sendBuff = cs.toByteArray();
			SendMessageHelper.send(sendBuff, 76, handler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	
		
	}
	
	
	/**
	 * 付款成功
	 */
	public static void sendGoodStatusToPaySuc(Handler handler, String orderId){
		ChangeGoodsTradeStatusCS.Builder builder = ChangeGoodsTradeStatusCS.newBuilder();
		builder.setCommonData(buildPTBSendCommon());
		builder.setOrderId(orderId);
		// A status change names both ends of the transition. This call moves an order from WaitPay
		// to PaySucc; sendCancelOrder uses WaitPay to TradeClose and sendTradeSuc uses WaitRecv to
		// TradeSucc, all on command 77.
		builder.setFromStatus(eGoodsTradeStatus.E_GoodsTrade_Status_WaitPay);
		builder.setToStatus(eGoodsTradeStatus.E_GoodsTrade_Status_PaySucc);
		ChangeGoodsTradeStatusCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 77, handler);
	}
	
	/**
	 * send取消订单
	 * @param handler
	 * @param orderId
	 */
	public static void sendCancelOrder(Handler handler, String orderId){
		ChangeGoodsTradeStatusCS.Builder builder = ChangeGoodsTradeStatusCS.newBuilder();
		builder.setCommonData(buildPTBSendCommon());
		builder.setOrderId(orderId);
		// Cancelling names WaitPay as the expected starting state, so this request only describes
		// cancelling an order that is still waiting for payment.
		builder.setFromStatus(eGoodsTradeStatus.E_GoodsTrade_Status_WaitPay);
		builder.setToStatus(eGoodsTradeStatus.E_GoodsTrade_Status_TradeClose);
		ChangeGoodsTradeStatusCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 77, handler);
	}
	
	
	/**
	 * send交易成功
	 * @param handler
	 * @param orderId
	 */
	public static void sendTradeSuc(Handler handler, String orderId){
		ChangeGoodsTradeStatusCS.Builder builder = ChangeGoodsTradeStatusCS.newBuilder();
		builder.setCommonData(buildPTBSendCommon());
		builder.setOrderId(orderId);
		// Completion starts from WaitRecv rather than WaitPay, so the order must be past payment
		// for this transition to match.
		builder.setFromStatus(eGoodsTradeStatus.E_GoodsTrade_Status_WaitRecv);
		builder.setToStatus(eGoodsTradeStatus.E_GoodsTrade_Status_TradeSucc);
		ChangeGoodsTradeStatusCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 77, handler);
	}

	/**
	 * 获取邀请码
	 * @param handler
	 */
	public static void getGenInvitationCode(Handler handler){
		GenInviteCodeCS.Builder builder = GenInviteCodeCS.newBuilder();
		// No argument is needed beyond the PTB header; the code is generated for whoever that
		// header names.
		builder.setCommonData(buildPTBSendCommon());
		GenInviteCodeCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 312, handler);
	}
	
	
	/**
	 * 填写邀请码
	 * @param handler
	 */
	public static void useInvitationCode(Handler handler, String code){
		UseInviteCodeCS.Builder builder = UseInviteCodeCS.newBuilder();
		builder.setCommonData(buildPTBSendCommon());
		// The code string is sent as given, without trimming or an empty check.
		builder.setInviteCode(code);
		UseInviteCodeCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 313, handler);
	}


	public static void getWanbadanRecordList(Handler handler){
		GetStatementRecordListCS.Builder builder = GetStatementRecordListCS.newBuilder();
		// Only the user id is set, with no header, game or platform.
		builder.setUserId(AppEngine.getInstance().getSettings().getUserId());
		GetStatementRecordListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 314, handler);
	}
	
	
	/**
	 * 拉黑/取消拉黑/取消关注
	 * @param handler
	 * @param userId
	 * @param type
	 */
	public static void blackHe(Handler handler,int userId, eAuthBit type){
		DoAuthOperationCS.Builder builder = DoAuthOperationCS.newBuilder();
		builder.setCommonData(buildPTBSendCommon());
		// The target user and the auth bit go together. The bit chosen by the caller selects
		// blocking, unblocking or unfollowing, as the doc comment lists.
		builder.setObjectUserid(userId);
		builder.setAuthBit(type);
		DoAuthOperationCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 315, handler);
	}
	
	public static void getMessageCenterList(Handler handler, eMessageType messageType, PageParam topPageParam, PageParam bottomPageParam,boolean isGetNewPage){
		GetMessageCenterCS.Builder builder = GetMessageCenterCS.newBuilder();
		builder.setCommonData(buildPTBSendCommon());
		builder.setType(messageType);
		// The newer-page flag and the optional top and bottom cursors work as in getFeedsData:
		// nulls are skipped because protobuf setters reject them.
		builder.setBGetNewerPage(isGetNewPage);		
		if(topPageParam != null)
			builder.setTopPageParam(topPageParam);
		if(bottomPageParam != null)
			builder.setBotPageParam(bottomPageParam);
		GetMessageCenterCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 317, handler);
	}
	
	public static void getTabsBadge(Handler handler, List<Integer> followedGameIds){
		GetTabsBadgeCS.Builder builder = GetTabsBadgeCS.newBuilder();
		builder.setCommonData(buildPTBSendCommon());
		// A null list sends the request with no followed games rather than failing.
		if(followedGameIds != null)
			builder.addAllFollowGameIds(followedGameIds);
		GetTabsBadgeCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 320, handler);
	}
	
	public static void getReadTabsBadge(Handler handler, eTabId tabId, List<Integer> followedIds){
		ReadTabBadgeCS.Builder builder = ReadTabBadgeCS.newBuilder();
		// Marks one tab's badge as read for the PTB header's user. followedIds is not
		// null-checked, unlike getTabsBadge.
		builder.setCommonData(buildPTBSendCommon());
		builder.setTabId(tabId);
		builder.addAllFollowGameIds(followedIds);
		ReadTabBadgeCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 321, handler);
	}
	
	public static void  getPublicReadTabsBadge(Handler handler, eTabId tabId,int user_id,List<Integer> followedIds){
		ReadTabBadgeCS.Builder builder = ReadTabBadgeCS.newBuilder();
		builder.setCommonData(buildPTBSendCommon());
		builder.setTabId(tabId);
		// Same message and command 321 as getReadTabsBadge, plus an explicit userId, so the read
		// mark can be recorded against another user id.
		builder.setUserId(user_id);
		builder.addAllFollowGameIds(followedIds);
		ReadTabBadgeCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 321, handler);
	}
	
	public static void delMsgCenterItem(Handler handler, eMessageType type, String msgId){
		DelMessageCenterItemCS.Builder builder = DelMessageCenterItemCS.newBuilder();
		builder.setCommonData(buildPTBSendCommon());
		builder.setType(type);
		// A null or empty id adds nothing, and the request is still sent with just the message
		// type and no ids.
		if(!TextUtils.isEmpty(msgId))
			builder.addMessageIds(msgId);
		DelMessageCenterItemCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 322, handler);
	}
	
	/**
	 * 获取多个帖子列表的红点信息
	 */
	public static void getGroupBadge(Handler handler, List<GroupBadge> groupBadge){
		GetGroupsBadgeCS.Builder builder = GetGroupsBadgeCS.newBuilder();
		
		// The order of addAllParams and setCommonData does not matter; both only fill the builder
		// before build().
		builder.addAllParams(groupBadge);
		
		builder.setCommonData(buildSendCommon());

		GetGroupsBadgeCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 319, handler);
	}
	
	/**
	 * 上传影响push消息到达率的因素
	 * @param handler
	 */
	public static void uploadUmengPushInfo(Handler handler){
		ReportFactorsOfPushCS.Builder builder = ReportFactorsOfPushCS.newBuilder();
		// Only the PTB header is reported; this method adds no other factor fields to the request.
		builder.setCommonData(buildPTBSendCommon());
		ReportFactorsOfPushCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 323, handler);
	}
	
	
	/**
	 * 发玩吧
	 */
	public static void publishTie(Handler handler, int gameId,  List<PicItem> urls, List<Integer> tagsIds, List<Integer> atUserList, String title, String content){
		CommunityPublishCS.Builder builder = CommunityPublishCS.newBuilder();
		// Each optional list is added only when non-null. Title and content are set
		// unconditionally, so they must be non-null strings.
		builder.setBasicParam(buildBasicParam());
		if(urls != null)
			builder.addAllPicItems(urls);
		if(tagsIds != null)
			builder.addAllTagIds(tagsIds);
		if(atUserList != null)
			builder.addAllAtUids(atUserList);
		
		builder.setGameId(gameId);
		builder.setTitle(title);
		builder.setContent(content);
		
		CommunityPublishCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1001, handler);
	}
	
	/**
	 * 玩吧tie列表
	 */
	public static void getUserCenterTopicTieList(Handler handler, eSlide slide, eScreeningMode sortType, List<Integer> objectLists,PagingParam top,PagingParam bottom){
		// Builds exactly the same request, on the same command 1007, as getTopicTieList. Which
		// topics come back is decided by the arguments, not by which of the two is called.
		CommunityGetTopicListCS.Builder builder = CommunityGetTopicListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		builder.setSlide(slide);
		builder.setScreeningMode(sortType);
		if(objectLists != null)
			builder.addAllObjectIds(objectLists);
		if(top != null)
			builder.setTop(top);
		if(bottom != null)
			builder.setBottom(bottom);
		
		CommunityGetTopicListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1007, handler);
	}
	
	public static void getTopicTieList(Handler handler, eSlide slide, eScreeningMode sortType, List<Integer> objectLists,PagingParam top,PagingParam bottom){
		// slide and the screening mode set the direction and ordering. The top and bottom cursors
		// are optional and left out when null.
		CommunityGetTopicListCS.Builder builder = CommunityGetTopicListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		builder.setSlide(slide);
		builder.setScreeningMode(sortType);
		if(objectLists != null)
			builder.addAllObjectIds(objectLists);
		if(top != null)
			builder.setTop(top);
		if(bottom != null)
			builder.setBottom(bottom);
		
		CommunityGetTopicListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1007, handler);
	}
	
	
	/**
	 * 获取tie详情
	 */
	public static void getTopicDetail(Handler handler, int tid){
		CommunityGetTopicDetailCS.Builder builder = CommunityGetTopicDetailCS.newBuilder();
		// Only the basic param and the topic id are sent.
		builder.setBasicParam(buildBasicParam());
		builder.setTid(tid);
		CommunityGetTopicDetailCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1008, handler);
	}
	
	/**
	 * 发post (跟tie)
	 */
	public static void publishCommunityPost(Handler handler, int tid, List<PicItem> picItem, String contentString){
		CommunityPostCS.Builder builder = CommunityPostCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		builder.setTid(tid);
		// Pictures are added only for a non-empty list, and the count is logged first. The text
		// content is always set, so a picture-only post still needs a non-null string.
		if(picItem != null && picItem.size() != 0){
			Log.d("phil","gentie cs image count : " + picItem.size());
			builder.addAllPicItems(picItem);
		}
		builder.setContent(contentString);
		CommunityPostCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1003, handler);
	}
	
	/**
	 * post list (tie里所有的post)
	 * @param handler
	 * @param tid
	 * @param sequence_type
	 * @param slide
	 * @param top
	 * @param bottom
	 */
	public static void getCommunityPostList(Handler handler, int tid, eSequenceType sequence_type,eSlide slide, PagingParam top,PagingParam bottom){
		CommunityGetPostListCS.Builder builder = CommunityGetPostListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		builder.setTid(tid);
		// The sequence type orders the posts inside the topic, and slide with the top and bottom
		// cursors pages through them.
		builder.setSequenceType(sequence_type);
		builder.setSlide(slide);
		if(top != null)
			builder.setTop(top);
		if(bottom != null)
			builder.setBottom(bottom);
		CommunityGetPostListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1009, handler);
	}
	
	/**
	 * 点赞
	 */
	public static void sendCommunityLike(Handler handler, int tid){
		CommunityLikeCS.Builder builder = CommunityLikeCS.newBuilder();
		// Likes are keyed by the topic id only, with no post id.
		builder.setBasicParam(buildBasicParam());
		builder.setTid(tid);
		CommunityLikeCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1006, handler);
	}
	
/**
 * 删帖子 跟回复
 * @param handler
 * @param layer
 * @param id
 * @param gameId
 * @param type
 */
	public static void deleteContent(Handler handler, eDataLayer layer,int id,int gameId,eBodyType type){
		DeleteObjectCS.Builder builder = DeleteObjectCS.newBuilder();
		// layer, id, gameId and body type together identify the object to delete, so the same id
		// can mean different objects in different layers.
		builder.setBasicParam(buildBasicParam());
		builder.setLayer(layer);
		builder.setId(id);
		builder.setGameId(gameId);
		builder.setType(type);
		DeleteObjectCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1808, handler);
	}
	
	
	/**
	 * 获取post详情
	 */
	public static void getThreadDetail(Handler handler, int postId, int hostId){
		CommunityGetPostDetailCS.Builder builder = CommunityGetPostDetailCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// postId goes into pid and hostId into tid, so callers pass the post first and its topic
		// second.
		builder.setPid(postId);
		builder.setTid(hostId);
		CommunityGetPostDetailCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1012, handler);
		
	}
	
	/**
	 * 打赏
	 */
	public static void CommunityAward(Handler handler, int tid, int awardNum){
		CommunityAwardCS.Builder builder = CommunityAwardCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// awardNum is forwarded without any range check on the client side.
		builder.setTid(tid);
		builder.setAwardNum(awardNum);
		CommunityAwardCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1005, handler);
	}
	
	/**
	 * 后台获取标签推荐
	 */
	public static void getGameRecommendTags(Handler handler, int gameId){
		AdditiveGetAdviceTagsCS.Builder builder = AdditiveGetAdviceTagsCS.newBuilder();
		// Asks for suggested tags for the caller's game id.
		builder.setBasicParam(buildBasicParam());
		builder.setGameId(gameId);
		AdditiveGetAdviceTagsCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1403, handler);
	}
	
	/**
	 * 搜索标签
	 */
	public static void seartTag(Handler handler, String keyword){
		AdditiveSearchTagCS.Builder builder = AdditiveSearchTagCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// The keyword is sent as the tag name to search for, unchanged.
		builder.setName(keyword);
		AdditiveSearchTagCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1402, handler);
	}
	
	/**
	 * 创建新标签
	 */
	public static void createTag(Handler handler, String keyword, int gameId){
		AdditiveNewTagCS.Builder builder = AdditiveNewTagCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Creating a tag takes the same name field as the search, plus the game it belongs to.
		builder.setName(keyword);
		builder.setGameId(gameId);
		AdditiveNewTagCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1401, handler);
	}
	
	/**
	 * 回复post
	 */
	public static void commentCommunityPost(Handler handler, int tid, int pid, int reply_cid, int at_uid, String content){
		CommunityCommentCS.Builder builder = CommunityCommentCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		builder.setTid(tid);
		builder.setPid(pid);
		builder.setReplyCid(reply_cid);
		// Exactly one at-user entry is always added, even when at_uid is 0. The list therefore
		// always has one element, unlike commentAnswer, whose at-list is optional.
		builder.addAtUids(at_uid);
		builder.setContent(content);
		CommunityCommentCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1004, handler);
	}
	
	/**
	 * 获取回复列表
	 */
	public static void getCommunityPostCommentList(Handler handler, int pid, int tid, eSlide slide,PagingParam top,PagingParam bottom){
		CommunityGetCommentListCS.Builder builder = CommunityGetCommentListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Both the post id and its topic id are sent; slide with the optional cursors pages the
		// replies.
		builder.setPid(pid);
		builder.setTid(tid);
		builder.setSlide(slide);
		if(top != null)
			builder.setTop(top);
		if(bottom != null)
			builder.setBottom(bottom);
	
		CommunityGetCommentListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1010, handler);
	}
	
/**
 * 获取多少人打赏
 */
	public static void getMoreDaShangUsers(Handler handler, int tid, eSlide slide,PagingParam top,PagingParam bottom){
		CommunityGetAwardUsersCS.Builder builder = CommunityGetAwardUsersCS.newBuilder();
		// Pages the users who awarded the topic; the top and bottom cursors are optional.
		builder.setBasicParam(buildBasicParam());
		builder.setTid(tid);
		builder.setSlide(slide);
		if(top != null)
			builder.setTop(top);
		if(bottom != null)
			builder.setBottom(bottom);
		
		CommunityGetAwardUsersCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1011, handler);
	}
	
	/**
	 * 举报
	 */
	public static void additiveTipOff(Handler handler, eTipOffContentId contentId, eObjectType objectType, int object_id, String desc){
		AdditiveTipOffCS.Builder builder = AdditiveTipOffCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// contentId and desc are optional and skipped when null; the object type and id are always
		// set.
		if(contentId != null)
			builder.setContentId(contentId);
		builder.setObjectType(objectType);
		builder.setObjectId(object_id);
		if(desc != null)
			builder.setCustomContent(desc);
		AdditiveTipOffCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1404, handler);
	}
	
	/**
	 * 上传七牛图片之前验证
	 * @param handler
	 */
	public static void getQiniuConfigInfo(Handler handler){
		AdditiveQiNiuAuthCS.Builder builder = AdditiveQiNiuAuthCS.newBuilder();
		// The request carries only the basic param.
		builder.setBasicParam(buildBasicParam());
		AdditiveQiNiuAuthCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1405, handler);
	}
	
	/**
	 * 获取特色专区的所有分类
	 * @param handler
	 */
	public static void getSpecialAreaRankingKinds(Handler handler){
		GameGetTabsCS.Builder builder = GameGetTabsCS.newBuilder();
		// Fetches all tab kinds in one request; no paging fields are set.
		builder.setBasicParam(buildBasicParam());
		GameGetTabsCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1602, handler);
	}
	
	/**
	 * 获取单个特色专区的列表
	 * @param handler
	 * @param tab_id
	 * @param slide
	 * @param top
	 * @param bottom
	 */
	public static void getSpecialAreaRankingList (Handler handler,int tab_id,eSlide slide,PagingParam top,PagingParam bottom){
		GameGetListCS.Builder builder = GameGetListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// tab_id picks the tab returned by getSpecialAreaRankingKinds, and the list is paged by
		// slide and the optional cursors.
		builder.setTabId(tab_id);
		builder.setSlide(slide);
		if(top != null)
			builder.setTop(top);
		if(bottom != null)
			builder.setBottom(bottom);
		GameGetListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1603, handler);
	}
	
	/**
	 * 申请特色专区
	 * @param handler
	 * @param name
	 * @param kindsId
	 * @param reason
	 * @param qq
	 */
	public static void addSpecialArea(Handler handler, String name, int kindsId, String reason, String qq){
		GameApplyCS.Builder builder = GameApplyCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// The argument names map onto differently named fields: kindsId goes to genres and reason
		// to description.
		builder.setName(name);
		builder.setGenres(kindsId);
		builder.setDescription(reason);
		builder.setQQ(qq);
		GameApplyCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1601, handler);
	}
	
	/**
	 * 获取用户排行
	 * @param handler
	 * @param gameId
	 * @param rankType
	 * @param slide
	 * @param top
	 * @param bottom
	 */
	public static void getUsersRankingList(Handler handler, int gameId, eRankType rankType,eSlide slide, PagingParam top,PagingParam bottom){
		GetRankListCS.Builder builder = GetRankListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// The rank type selects the ranking and gameId scopes it; paging follows the usual slide
		// and cursor pattern.
		builder.setGameId(gameId);
		builder.setRankType(rankType);
		builder.setSlide(slide);
		if(top != null)
			builder.setTop(top);
		if(bottom != null)
			builder.setBottom(bottom);
		GetRankListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1801, handler);
	}
	

	/**
	 * 获取特色专区的内容.特色游戏，攻略，视频，本专区
	 * @param handler
	 * @param gameId
	 */
	public static void getSpecialAreaInfo(Handler handler, int gameId){
		GameGetAreaDataCS.Builder builder = GameGetAreaDataCS.newBuilder();
		// Fetches the area's content for one game id in a single request.
		builder.setBasicParam(buildBasicParam());
		builder.setGameId(gameId);
		GameGetAreaDataCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1606, handler);
	}
	
	/**
	 * 获取广告信息
	 * @param handler
	 */
	public static void getAdvertiseInfo(Handler handler){
		GameGetBillboardCS.Builder builder = GameGetBillboardCS.newBuilder();
		// Only the basic param is sent, on command 1604.
		builder.setBasicParam(buildBasicParam());
		GameGetBillboardCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1604, handler);
	}	
	
	
	/**
	 * 获取公众账号列表
	 * @param handler
	 * @param game_ids
	 * @param eAdvancedGroup
	 * @param slide
	 * @param top
	 * @param bottom
	 */
	public static void getPublicNumberAccountList(Handler handler, List<Integer> game_ids, eAdvancedGroup eAdvancedGroup,eSlide slide, PagingParam top,PagingParam bottom){
		GetAdvancedUserListCS.Builder builder = GetAdvancedUserListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// game_ids is passed to addAll with no null check, so callers must pass a list.
		builder.addAllGameIds(game_ids);
		builder.setGroup(eAdvancedGroup);
		builder.setSlide(slide);
		if(top != null)
			builder.setTop(top);
		if(bottom != null)
			builder.setBottom(bottom);
		GetAdvancedUserListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1802, handler);
		
	}
	
	
	/**
	 * 获取精选帖子列表(游戏精选)
	 * @param handler
	 * @param game_ids
	 * @param slide
	 * @param top
	 * @param bottom
	 */
	public static void getJingXuanFeedList(Handler handler, List<Integer> game_ids,eSlide slide, int topGameId, PagingParam top,PagingParam bottom){
		GetFeedListCS.Builder builder = GetFeedListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());	
		builder.addAllGameIds(game_ids);
		builder.setSlide(slide);
		// topGameId is sent on its own next to the game id list, and paging uses slide with the
		// optional cursors.
		builder.setTopGameId(topGameId);
		if(top != null)
			builder.setTop(top);
		if(bottom != null)
			builder.setBottom(bottom);
	
		GetFeedListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1803, handler);
	}
	
	/**
	 * 获取问答列表
	 * @param handler
	 * @param eScreeningMode
	 * @param object_ids
	 * @param slide
	 * @param top
	 * @param bottom
	 */
	public static void getAskFeedList(Handler handler, eScreeningMode eScreeningMode, List<Integer> object_ids,eSlide slide,PagingParam top, PagingParam bottom){
		QuoraGetQuestionListCS.Builder builder = QuoraGetQuestionListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// The screening mode and the object id list select the questions. object_ids has no null
		// check here, unlike getUserCenterTopicTieList.
		builder.setScreeningMode(eScreeningMode);
		builder.addAllObjectIds(object_ids);
		builder.setSlide(slide);
		if(top != null)
			builder.setTop(top);
		if(bottom != null)
			builder.setBottom(bottom);	
		QuoraGetQuestionListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1206, handler);
	}
	
	/**
	 * 获取申请列表
	 * @param handler
	 * @param gamaID
	 * @param slide
	 * @param top
	 * @param bottom
	 * @param status
	 */
	public static void getManagerCheckList(Handler handler, int gamaID,eSlide slide,PagingParam top,PagingParam bottom,eApplyStatus status){
		GameGetApplicationListCS.Builder builder = GameGetApplicationListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		builder.setGameId(gamaID);
		builder.setSlide(slide);
		if(top != null)
			builder.setTop(top);
		if(bottom != null)
			builder.setBottom(bottom);
		// The status filter is always set, after the optional cursors, so the list is restricted
		// to one application status.
		builder.setStatus(status);
		GameGetApplicationListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1610, handler);
	}
	
	/**
	 * 获取申请详情的个人信息
	 * @param handler
	 */
	public static void getManagerCheckUserCenter(Handler handler,int audit_id){
		GameGetApplicationDetailCS.Builder builder = GameGetApplicationDetailCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// The application id is sent as id; no game id is needed for the detail.
		builder.setId(audit_id);
		GameGetApplicationDetailCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1611, handler);
	}
	
	/**
	 * 改变申请状态
	 * @param handler
	 * @param audit_id
	 * @param auditStatus
	 */
	public static void setManagerStatus(Handler handler,int audit_id,int gameId, eApplyStatus auditStatus){
		GameReplyApplicationCS.Builder buider = GameReplyApplicationCS.newBuilder();
		buider.setBasicParam(buildBasicParam());
		// The id, the new status and the game id travel together, so the same application id must
		// be paired with its game.
		buider.setId(audit_id);
		buider.setStatus(auditStatus);
		buider.setGameId(gameId);
		GameReplyApplicationCS cs = buider.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1608, handler);
	}
	
	/**
	 * 管理列表
	 * @param handler
	 * @param gameId
	 */
	public static void getManagerManageList(Handler handler,int gameId){
		GameGetStewardListCS.Builder builder = GameGetStewardListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Lists the stewards of one game.
		builder.setGameId(gameId);
		GameGetStewardListCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1612, handler);
	}
	
	/**
	 * The handler parameter is spelled hander here and in applyToBeManager; it is passed to send
	 * like the others.
	 */
	public static void  cancleManager(Handler hander,int gameId,int audit_id){
		GameRemoveStewardCS.Builder builder = GameRemoveStewardCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		builder.setGameId(gameId);
		builder.setId(audit_id);
		GameRemoveStewardCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1609, hander);
	}
	
	/**
	 * The QQ number, reason and position are set unconditionally, so none of them may be null.
	 */
	public static void applyToBeManager(Handler hander,int gameId, String qqNum, String reason, eGamePosition position){
		GameApplyManagerCS.Builder builder = GameApplyManagerCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		builder.setGameId(gameId);
		builder.setQQ(qqNum);
		builder.setReason(reason);
		builder.setPosition(position);
		GameApplyManagerCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1607, hander);
	}
	
	/**
	 * 获取用户的水晶，宝石，玩吧蛋
	 * @param handler
	 */
	public static void getUserWealth(Handler handler){
		GetUserWealthCS.Builder builder = GetUserWealthCS.newBuilder();
		// Only the basic param is sent, on command 1804.
		builder.setBasicParam(buildBasicParam());
		GetUserWealthCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1804, handler);
	}
	
	/**
	 * 获取广告列表
	 * @param handler
	 * @param version
	 */
	public static void getAdInfo(Handler handler,int version){
		AdSystemGetListCS.Builder builder = AdSystemGetListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		builder.setLastupdate(version);
		AdSystemGetListCS cs = builder.build();
		byte[] sendbyte = cs.toByteArray();
		// The only send here that uses the overload with an extra boolean, passed as true. version
		// is sent as lastupdate.
		SendMessageHelper.send(sendbyte, 3001, true, handler);
	}
	
	/**
	 * 获取收藏列表
	 * @param handler
	 * @param slide
	 * @param top
	 * @param bottom
	 */
	public static void getCollectionsList(Handler handler,eSlide slide,PagingParam top,PagingParam bottom){
		GetFavoriteListCS.Builder builder = GetFavoriteListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		builder.setSlide(slide);
		if(top != null)
			builder.setTop(top);
		if(bottom != null)
			builder.setBottom(bottom);
		GetFavoriteListCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1807, handler);
	}
	
	public static int cancleCollection(Handler handler, eBodyType bodyType, int tid, String title ,eBodyDimen dimen){
		RemoveFavoriteCS.Builder builder = RemoveFavoriteCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Removal takes a list of bodies even though this method wraps exactly one. Removing
		// several favourites means one call per item unless the list is built elsewhere.
		List<FavoriteBody> bodies = new ArrayList<FavoriteBody>();
		FavoriteBody.Builder  favoriteBody = FavoriteBody.newBuilder();
		favoriteBody.setType(bodyType);
		favoriteBody.setName(title);
		favoriteBody.setId(tid);
		favoriteBody.setDimen(dimen);
		bodies.add(favoriteBody.build());
		builder.addAllBodies(bodies);
		
		RemoveFavoriteCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		// Returns whatever int SendMessageHelper.send reports for this request.
		return SendMessageHelper.send(sendByte, 1806, handler);
	}
	
	public static void addCollection(Handler handler, eBodyType bodyType, int tid, String title, eBodyDimen dimen){
		AddFavoriteCS.Builder builder = AddFavoriteCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		FavoriteBody.Builder  favoriteBody = FavoriteBody.newBuilder();
		favoriteBody.setType(bodyType);
		favoriteBody.setName(title);
		favoriteBody.setId(tid);
		favoriteBody.setDimen(dimen);
		
		// setBody is given the builder itself, which the generated code builds at this point, so
		// FavoriteBody fields set later would not be included.
		builder.setBody(favoriteBody);
		AddFavoriteCS cs = builder.build();
		byte[] sendbyte = cs.toByteArray();
		SendMessageHelper.send(sendbyte, 1805, handler);
	}
	
	public static void addElite(Handler handler, eBodyType bodyType, int articleId, int wanbaEggNum, int gameId){
		EliteObjectCS.Builder builder = EliteObjectCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Marks an object as elite; wanbaEggNum goes into wbdNum next to the body type, id and
		// game.
		builder.setType(bodyType);
		builder.setId(articleId);
		builder.setWbdNum(wanbaEggNum);
		builder.setGameId(gameId);
		EliteObjectCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1809, handler);
	}
	
	public static void makeUsersNoTalk(Handler handler, int userId, int time, int gameId){
		SilenceUserCS.Builder builder = SilenceUserCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		builder.setUid(userId);
		// The time argument is written to the hours field, so callers pass a count of hours.
		builder.setHours(time);
		builder.setGameId(gameId);
		SilenceUserCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1810, handler);
	}
	
	public static void  changeHeadView(Handler handler, String headPicUrl){
		ChangePortraitCS.Builder builder = ChangePortraitCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Sends only the new portrait URL; the upload itself is not done here.
		builder.setPortraitUrl(headPicUrl);
		ChangePortraitCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1811, handler);
	}
	
	public static void  getFriendCircleList(Handler handler, eSlide slide, PagingParam top,PagingParam bottom){
		GetFriendDynamicsCS.Builder builder = GetFriendDynamicsCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Pages friend activity with slide and optional cursors, on command 1812.
		builder.setSlide(slide);
		if(top != null)
			builder.setTop(top);
		if(bottom != null)
			builder.setBottom(bottom);
		GetFriendDynamicsCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1812, handler);
	}
	
	public static void getSpecialAreaContentNum(Handler handler,int gameId){
		GameGetBatchNumCS.Builder builder = GameGetBatchNumCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Fetches content counts for one game's area.
		builder.setGameId(gameId);
		GameGetBatchNumCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1605, handler);
	}
	
	public static void getShopGameList(Handler handler, int version){
		GetTradeGameListCS.Builder builder = GetTradeGameListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		VersionItem.Builder versionItem = VersionItem.newBuilder();
		versionItem.setVerNo(version);
		GetTradeGameListCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1813, handler);
	}
	
	
	/**
	 * 跟帖排行
	 * @param handler
	 * @param gameId
	 */
	public static void getCommunityWeekBestList(Handler handler,int gameId){
		CommunityGetTWBTopicListCS.Builder builder = CommunityGetTWBTopicListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Fetches the weekly ranked topics for one game id.
		builder.setGameId(gameId);

		CommunityGetTWBTopicListCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1013, handler);
	}

	/**
	 * 发表问题
	 * @param handler
	 * @param gameId
	 * @param rewardNum
	 * @param at_uids
	 * @param pics
	 * @param content
	 */
	public static void publishAsk(Handler handler,  int gameId, int rewardNum, List<Integer> at_uids, List<PicItem> pics, String content){
		QuoraAskCS.Builder builder = QuoraAskCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		builder.setGameId(gameId);
		builder.setRewardNum(rewardNum);
		// The at-list and pictures are optional and skipped when null. Content and reward number
		// are always set.
		if(at_uids != null)
			builder.addAllAtUids(at_uids);
		if(pics != null)
			builder.addAllPicItems(pics);
		builder.setContent(content);
		
		QuoraAskCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1201, handler);
	}
	
	/**
	 * 获取问题详情
	 * @param handler
	 * @param qid
	 */
	public static void getAskDetail(Handler handler, int qid){
		QuoraGetQuestionDetailCS.Builder builder = QuoraGetQuestionDetailCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Sends only the question id beside the basic param.
		builder.setQid(qid);
		
		QuoraGetQuestionDetailCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1207, handler);
	}
	
	/**
	 * 获取回答列表
	 * @param handler
	 * @param qid
	 */
	public static void getAnswerList(Handler handler, int qid, eSlide slide, PagingParam top, PagingParam bottom, int gameId){
		QuoraGetAnswerListCS.Builder builder = QuoraGetAnswerListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// The question, direction and game id are always set; the cursors only when non-null.
		builder.setQid(qid);
		builder.setSlide(slide);
		builder.setGameId(gameId);
		if(top != null)
			builder.setTop(top);
		if(bottom != null)
			builder.setBottom(bottom);
		
		QuoraGetAnswerListCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1208, handler);
	}
	
	/**
	 * 回答问题
	 * @param handler
	 * @param qid 问题ID
	 * @param gameId
	 * @param picItems 图片列表
	 * @param content 问题内容
	 */
	public static void answerAsk(Handler handler, int qid, int gameId, List<PicItem> picItems, String content){
		QuoraAnswerCS.Builder builder = QuoraAnswerCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		builder.setQid(qid);
		builder.setGameId(gameId);
		// Pictures are optional; content is required and must be non-null.
		if(picItems != null)
			builder.addAllPicItems(picItems);
		builder.setContent(content);
		
		QuoraAnswerCS cs = builder.build(); 
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1202, handler);
	}

	/**
	 * 获取回复详情
	 * @param handler
	 * @param aid
	 * @param qid
	 */
	public static void getAnswerdetail(Handler handler, int aid, int qid, int gameId){
		QuoraGetAnswerDetailCS.Builder builder = QuoraGetAnswerDetailCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Both the answer id and its question id are sent, with the game id.
		builder.setAid(aid);
		builder.setQid(qid);
		builder.setGameId(gameId);
		
		QuoraGetAnswerDetailCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1209, handler);
	}
	
	/**
	 * 获取回复列表
	 * @param handler
	 * @param aid
	 * @param slide
	 * @param top
	 * @param bottom
	 */
	public static void getAnswerCommentList(Handler handler, int aid, eSlide slide, PagingParam top ,PagingParam bottom, int gameId){
		QuoraGetCommentListCS.Builder builder = QuoraGetCommentListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Comments are paged per answer id, not per question, using slide and the optional
		// cursors.
		builder.setAid(aid);
		builder.setSlide(slide);
		builder.setGameId(gameId);
		if(top != null)
			builder.setTop(top);
		if(bottom != null)
			builder.setBottom(bottom);
		
		QuoraGetCommentListCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1210, handler);
	}
	
	/**
	 * 添加评论
	 * @param handler
	 * @param qid
	 * @param aid
	 * @param gameId
	 * @param reply_cid
	 * @param at_uids
	 * @param picItems
	 * @param content
	 */
	public static void commentAnswer(Handler handler, int qid, int aid, int gameId, 
			int reply_cid, List<Integer> at_uids,List<PicItem> picItems, String content){
		QuoraCommentCS.Builder builder = QuoraCommentCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		builder.setQid(qid);
		builder.setAid(aid);
		builder.setGameId(gameId);
		// reply_cid points at the comment being answered; at_uids and pictures are optional lists
		// skipped when null.
		builder.setReplyCid(reply_cid);
		if(at_uids != null)
			builder.addAllAtUids(at_uids);
		if(picItems != null)
			builder.addAllPicItems(picItems);
		builder.setContent(content);
		
		QuoraCommentCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1203, handler);
		
	}
	
	/**
	 * 采纳
	 * @param handler
	 * @param qid
	 * @param solveAnswerId
	 * @param solvedAnswerUserId
	 */
	public static void adoptAnswer(Handler handler,int qid, int solveAnswerId, int solvedAnswerUserId, int gameId) {
		QuoraAdoptCS.Builder builder = QuoraAdoptCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		builder.setQid(qid);
		// solveAnswerId is sent as aid and solvedAnswerUserId as auid, so the answer and its
		// author are named together.
		builder.setAid(solveAnswerId);
		builder.setAuid(solvedAnswerUserId);
		builder.setGameId(gameId);
		
		QuoraAdoptCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1204, handler);
	}

	/**
	 * 赞同
	 * @param handler
	 * @param qid
	 * @param aid
	 * @param aUid
	 * @param gameId
	 */
	public static void supportAnswer(Handler handler, int qid,int aid, int aUid, int gameId) {
		QuoraVoteCS.Builder builder = QuoraVoteCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// A vote names the question, the answer and the answer's author, like adoptAnswer, but
		// goes out on command 1205.
		builder.setQid(qid);
		builder.setAid(aid);
		builder.setAuid(aUid);
		builder.setGameId(gameId);
		
		QuoraVoteCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1205, handler);
	}
	
	/**
	 * 推荐特色游戏列表
	 * @param handler
	 */
	public static void getRecommandGameAreaList(Handler handler, eSlide slide, PagingParam top, PagingParam bottom){
		GameGetAdviceListCS.Builder builder = GameGetAdviceListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Pages recommended game areas; no game id is set.
		builder.setSlide(slide);
		if(top != null)
			builder.setTop(top);
		if(bottom != null)
			builder.setBottom(bottom);
		
		GameGetAdviceListCS cs = builder.build();
		byte[] sendbyte = cs.toByteArray();
		SendMessageHelper.send(sendbyte, 1615, handler);
	}
	
	public static void getGameExtraInfo(Handler handler, int gameId, int verId){
		GameGetExtraInfoCS.Builder builder = GameGetExtraInfoCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// The game id and the known version number travel inside a VersionItem that is attached to
		// the request.
		VersionItem.Builder versionitem = VersionItem.newBuilder();
		versionitem.setGameId(gameId);
		versionitem.setVerNo(verId);
		builder.setVerItem(versionitem.build());
		
		GameGetExtraInfoCS cs = builder.build();
		byte[] sendbyte = cs.toByteArray();
		SendMessageHelper.send(sendbyte, 1613, handler);
	}

	public static void getGameSubGroups(Handler handler, int gameId, int groupId) {
		GameGetSubGroupsCS.Builder builder = GameGetSubGroupsCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Lists subgroups for one game and group pair.
		builder.setGameId(gameId);
		builder.setGroupId(groupId);
		
		GameGetSubGroupsCS cs = builder.build();
		byte[] sendBuff = cs.toByteArray();
		SendMessageHelper.send(sendBuff, 1614, handler);
	}


	 /**
     * 登录
     * @param handler 消息提醒handler
     * @param loginType 登录类型
     * @param account 登录的账号
     * @param password 登陆的密码
     * @param token 玩吧token
     */
	public static void doLogin(Handler handler, eLoginType loginType, String account, String password, String token) {
		UserLoginCS.Builder builder = UserLoginCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Account, password and token are each optional and skipped when null, so the same call
		// covers both password and token logins depending on which are given.
		builder.setLoginType(loginType);
		if (account != null)
			builder.setAccount(account);
		if (password != null)
			builder.setPasswd(password);
		if (token != null)
			builder.setToken(token);

		UserLoginCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 2004, handler);
	}

	public static void getUserDetail(Handler handler, int userId) {
		UserGetDetailCS.Builder builder = UserGetDetailCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// The user to describe is the argument, sent as objectUid, not the logged-in user.
		builder.setObjectUid(userId);
		
		UserGetDetailCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 2011, handler);
	}

	public static void getRegisterCode(Handler handler, eSourcePage sourecPage, String phoneNumber) {
		UserSendVCodeCS.Builder builder = UserSendVCodeCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// The source page says which screen asked for the code, and the number is sent as given.
		builder.setSourcePage(sourecPage);
		builder.setMobile(phoneNumber);

		UserSendVCodeCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 2001, handler);
	}

	public static void checkRegisterCode(Handler handler, String phoneNumber, String inputCode) {
		UserCheckVCodeCS.Builder builder = UserCheckVCodeCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Sends the number and the typed code together, on command 2002.
		builder.setMobile(phoneNumber);
		builder.setVcode(inputCode);
		
		UserCheckVCodeCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 2002, handler);
	}

	public static void changeTicket(Handler handler) {
		UserChangeTicketCS.Builder builder = UserChangeTicketCS.newBuilder();
		// Only the basic param is sent; its sid, when present, comes from the stored session id.
		builder.setBasicParam(buildBasicParam());
		
		UserChangeTicketCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 2008, handler);
	}
	
	public static void userRegister(Handler handler, eRegisterType registerType, String account, String password, String nickName, String potraitUrl) {
		UserRegisterCS.Builder builder = UserRegisterCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Type, account, password and nick name are required and set without null checks; only the
		// portrait URL is optional.
		builder.setType(registerType);
		builder.setAccount(account);
		builder.setPasswd(password);
		builder.setNickName(nickName);
		if (potraitUrl != null)
			builder.setPortraitUrl(potraitUrl);
		
		UserRegisterCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 2003, handler);
	}

	public static void ChangePassword(Handler handler, String phoneNumber, String md5) {
		UserChangePasswdCS.Builder builder = UserChangePasswdCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// The md5 argument goes unchanged into newPasswd; this method applies no hashing of its
		// own.
		builder.setMobile(phoneNumber);
		builder.setNewPasswd(md5);
		
		UserChangePasswdCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 2007, handler); 
	}

	public static void doLogout(Handler handler) {
		UserLogoutCS.Builder builder = UserLogoutCS.newBuilder();
		// Only the basic param is sent; this method does not clear any local settings.
		builder.setBasicParam(buildBasicParam());
		
		UserLogoutCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 2005, handler);
	}

	/**
	 * The parameter is named Handler, the same as its type, and is passed to send like the others.
	 */
	public static void getConfigData(Handler Handler) {
		GetConfigDataCS.Builder builder = GetConfigDataCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		
		GetConfigDataCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1815, Handler);
	}

	public static void bindUsermobile(Handler handler, String phoneNumber, String md5) {
		UserBindMobileCS.Builder builder = UserBindMobileCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// The number and the md5 argument are sent unchanged as mobile and passwd.
		builder.setMobile(phoneNumber);
		builder.setPasswd(md5);
		
		
		UserBindMobileCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 2006, handler);

	}

	public static void followUserOrGame(Handler handler, eBodyDimen type, List<Integer> followedIds) {
		UserFollowCS.Builder builder = UserFollowCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// The dimension says whether the ids are users or games; the whole list goes in one
		// request.
		builder.setDimen(type);
		builder.addAllObjectIds(followedIds);
		
		UserFollowCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 2009, handler);
	}

	public static void unfollowUserOrGame(Handler handler, eBodyDimen type, List<Integer> followedIds) {
		UserUnfollowCS.Builder builder = UserUnfollowCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Mirror of followUserOrGame with the same fields, on command 2010.
		builder.setDimen(type);
		builder.addAllObjectIds(followedIds);
		
		UserUnfollowCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 2010, handler);

	}

	public static void getSocialCircle(Handler handler, int objectUserId, eUserRelation relation, eSlide slide, PagingParam top, PagingParam bottom) {
		UserGetSocialCircleCS.Builder builder = UserGetSocialCircleCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// objectUserId picks whose circle is read and relation picks which side of it; paging is
		// by slide and the optional cursors.
		builder.setObjectUid(objectUserId);
		builder.setRelation(relation);
		builder.setSlide(slide);
		if (top != null)
			builder.setTop(top);
		if (bottom != null)
			builder.setBottom(bottom);
		
		UserGetSocialCircleCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 2012, handler);
	}
	
	/**
	 * 获取banner图
	 * @param handler
	 * @param versionNum
	 * @param gameIds
	 */
	public static void getBannerInfos(Handler handler, int versionNum, List<Integer> gameIds) {
		GetBannersCS.Builder builder = GetBannersCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// The version number and game id list are sent together; gameIds is not null-checked.
		builder.setVerNo(versionNum);
		builder.addAllGameIds(gameIds);
		
		GetBannersCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1814, handler);
	}

	/**
	 * 专家库列表
	 * @param handler
	 * @param gameId
	 * @param slide
	 * @param top
	 * @param bottom
	 */
	public static void getExpertList(Handler handler, int gameId, eSlide slide, PagingParam top, PagingParam bottom) {
		
		GameGetExpertListCS.Builder builder = GameGetExpertListCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// Pages a game's expert list by slide and the optional cursors.
		builder.setGameId(gameId);
		builder.setSlide(slide);
		if (top != null)
			builder.setTop(top);
		if (bottom != null)
			builder.setBottom(bottom);
		
		GameGetExpertListCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1616, handler);
		
	
	}

	/**
	 * 获取百宝箱信息
	 * @param handler
	 */
	public static void getDiscoveryPageInfo(Handler handler) {
		GetDiscoveryHomepageCS.Builder builder = GetDiscoveryHomepageCS.newBuilder();
		// Only the basic param is sent, on command 1816.
		builder.setBasicParam(buildBasicParam());
		
		GetDiscoveryHomepageCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 1816, handler);
		
	}
	
	/**
	 * 获取游币列表
	 * @param handler
	 */
	public static void getYouBiList(Handler handler) {
		LiveGetProductsCS.Builder builder = LiveGetProductsCS.newBuilder();
		// Lists products on command 4001 with only the basic param.
		builder.setBasicParam(buildBasicParam());
		
		LiveGetProductsCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 4001, handler);
	}
	
	/**
	 * 预定游币id 由后台生成
	 * @param handler
	 * @param productId
	 */
	public static void oderLiveYoubi(Handler handler, String productId, String productName) {
		LiveOrderProductCS.Builder builder = LiveOrderProductCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// The product id and name are sent as given for the order request.
		builder.setProductId(productId);
		builder.setProductName(productName);
		
		LiveOrderProductCS cs = builder.build();
		byte[] sendByte = cs.toByteArray();
		SendMessageHelper.send(sendByte, 4002, handler);
	}
	
	/**
	 * 获取置顶帖子列表
	 * @param handler
	 * @param gameId
	 */
	public static void getCommunityTopTie(Handler handler, int gameId) {
		CommunityGetTopTopicsCS.Builder builder = CommunityGetTopTopicsCS.newBuilder();
		// Fetches pinned topics for one game id, on command 1014.
		builder.setBasicParam(buildBasicParam());
		builder.setGameId(gameId);
		
		CommunityGetTopTopicsCS cs = builder.build();
		byte[] sendbyte = cs.toByteArray();
		SendMessageHelper.send(sendbyte, 1014, handler);
	}

/**
 * 获取tag对应的详情信息
 * @param handler
 * @param tagId
 */
	public static void getTagDetailInfo(Handler handler, int tagId) {
		CommunityGetTagInfoCS.Builder builder = CommunityGetTagInfoCS.newBuilder();
		builder.setBasicParam(buildBasicParam());
		// The tag id is sent in the generic id field.
		builder.setId(tagId);
		
		CommunityGetTagInfoCS cs = builder.build();
		byte[] sendbyte = cs.toByteArray();
		SendMessageHelper.send(sendbyte, 1015, handler);
		
	}
	
	/**
	 * This and the following methods share one pattern: put text fields in a HashMap, let
	 * OkHttpUtils.addParams write them together with whatever it derives from the context into the
	 * builder, then build the body. build() must come after addParams, or the body would miss the
	 * fields.
	 */
	public static void getRecommedUser(Handler handler,Context context,int place,int type){
		Log.d("phil", "**getRecommedVideo**");
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// Integers become strings by concatenation, so place 3 is sent as "3".
		map.put("place", place+"");
		map.put("type", type+"");
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_HOT_RECOMMEND_COMMENTARTY, requestBody, 100001, handler);
	}
	
	public static void getRecommentVideo(Handler handler,Context context,int limit){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// The limit is the only field this method adds itself.
		map.put("limit", limit+"");
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_HOT_RECOMMENT_VDIEO, requestBody, 100000, handler);
	}

	public static int ysxLoadVideoDetail(Handler handler,Context context,String id){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("id", id);
		// The oid field is added only for a positive id. With an id of 0 the request carries just
		// the video id, unlike loadComment, which always sends oid.
		int ysxUserId = AppEngine.getInstance().getSettings().getYsxUserId();
		if(ysxUserId > 0){		
			map.put("oid",String.valueOf(ysxUserId));				
		}
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		// Returns whatever int SendMessageHelper.send gives back for this request.
		return SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_VIDEO_DETAIL, requestBody, 100002, handler);
	}
	
	public static void getVideoByGame(Handler handler,Context context,String cid,String oid,String limit){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// All three values are put as given. cid, oid and limit are strings supplied by the
		// caller, with no check here.
		map.put("cid", cid);
		map.put("oid", oid);
		map.put("limit", limit);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_GET_VIDEO_BY_GAME, requestBody, 100003, handler);
	}
	
	public static void getVideoByAuthor(Handler handler, Context context, String uid, String oid, String limit){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		// oid is optional: a null or empty string leaves it out, while uid and limit are always
		// put.
		if(!TextUtils.isEmpty(oid)) map.put("oid", oid);
		map.put("limit", limit);
		OkHttpUtils.addParams(context, builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_GET_VIDEO_BY_AUTHOR, requestBody, 100004, handler);
	}
	
	//加载评论数据
	public static void loadComment(Handler handler,Context context,String id,String limit){
		// Comments for one video id, limited by the caller's limit string.
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("id", id);
		// oid is always put, even when no such user is stored. An id of 0 is sent as "0", where
		// ysxLoadVideoDetail would leave oid out.
		String ysxUserId = String.valueOf(AppEngine.getInstance().getSettings().getYsxUserId());
		map.put("oid",ysxUserId);
		map.put("limit", limit);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_LOAD_COMMENT, requestBody, 100005, handler);
	}
	/**
	*用于进入主播间
	* */
	public static void entryAnchorHouse(Handler handler,Context context,String anchor_house_id,String uid,String card){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// The house id, user id and card value are all put as given.
		map.put("anchor_house_id", anchor_house_id);
		map.put("uid", uid);
		map.put("card", card);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_ENTRY_ANCHOR_HOUSE, requestBody, 100006, handler);
	}
	
	public static void getAnchorHouseInfo(Handler handler,Context context,String anchor_house_id,String uid){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// Same key pair as entryAnchorHouse without the card, on its own URL and command.
		map.put("anchor_house_id", anchor_house_id);
		map.put("uid", uid);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_ANCHOR_HOUSE_INFO, requestBody, 100007, handler);
	}
	
	
	public static void getAnchorBanner(Handler handler,Context context){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// The map stays empty, so the body holds only what addParams adds on its own.
		HashMap<String,String> map = new HashMap<String,String>();
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_GET_ANCHOR_BANNER, requestBody, 100008, handler);
	}
	
	/**
	 * 获取直播列表
	 * @param handler
	 * @param context
	 * @param limit
	 * @param offset
	 * @param type
	 */
	public static void getLiveList(Handler handler,Context context,int limit,int offset,int type,int cmd){
		// The command code is the caller's cmd rather than a fixed number, so different list
		// screens can tell their replies apart on the same URL.
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("limit", String.valueOf(limit));
		map.put("offset", String.valueOf(offset));
		map.put("type", String.valueOf(type));
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_GET_LIVE_LIST, requestBody, cmd, handler);
	}
	
	public static void sendComment(Handler handler,Context context,String videoId,String content,String pid){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("type", VIDEO_COMMENT_TYPE);
		map.put("id", videoId);
		// The author is always the stored user id, not a caller argument.
		map.put("uid", String.valueOf(AppEngine.getInstance().getSettings().getYsxUserId()));
		map.put("content", content);
		// pid is sent only when it is non-empty and parses to a positive number: "8" is kept,
		// while "0" and "" are dropped. A non-numeric pid throws NumberFormatException from
		// Integer.valueOf before send is reached.
		if(!TextUtils.isEmpty(pid)&& Integer.valueOf(pid) > 0)
			map.put("pid", pid);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_COMMMENT, requestBody, 100011, handler);
	}
	
	public static void getGameList(Handler handler,Context context,List<Integer> cids,int type,int limit,int order){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// The ids are joined with commas, and the separator is skipped after the last index. [12,
		// 5, 40] becomes "12,5,40", an empty list puts "", and null leaves cid out.
		if(cids != null){
			StringBuffer sb = new StringBuffer();
			for(int i=0; i <cids.size(); i ++){
				sb.append(cids.get(i));
				if(i != cids.size() -1)
					sb.append(",");
			}
			map.put("cid", sb.toString());
		}
		
		map.put("type", String.valueOf(type));
		map.put("limit", String.valueOf(limit));
		// oid is always the stored user id, with 0 sent as "0".
		String loginUid = String.valueOf(AppEngine.getInstance().getSettings().getYsxUserId());
		map.put("oid", loginUid);
		// order is optional and sent only when greater than 0.
		if(order > 0){
			map.put("order", String.valueOf(order));
		}
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_GET_GAME_LIST, requestBody, 100012, handler);
	}
	public static void getGameList(Handler handler,Context context,String cid,int limit,String order){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("cid", cid);
		// The type is fixed to "1" in this overload; the list overload takes it as an argument.
		map.put("type", "1");	
		map.put("limit", String.valueOf(limit));
		String loginUid = String.valueOf(AppEngine.getInstance().getSettings().getYsxUserId());
		map.put("oid", loginUid);
		// order goes in only when YSXUtils.toInt of it is above 0, so "0" is left out.
		if(YSXUtils.toInt(order )>0)
			map.put("order", String.valueOf(order));
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_GET_GAME_LIST, requestBody, 100012, handler);
	}
	
	
	
	
	/**
	 * 获取产品列表
	 * @param handler
	 * @param context
	 * @param limit
	 * @param type
	 */
	public static void getProductList(Handler handler,Context context,String limit,String type){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("type", type);
		map.put("limit", limit);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		// The command code depends on the type string. A comma-separated type such as "1,3" uses
		// 100013, a single value such as "2" uses 100014, and a null or empty type falls back to
		// 100013. Both go to the same URL, so the codes are what tell the two replies apart.
		int cmd;
		if(!TextUtils.isEmpty(type)){
			if(type.contains(",")){
				cmd = 100013;
			}else{
				cmd = 100014;
			}
		}else
			cmd = 100013;
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_GET_PRODUCT_LIST, requestBody,cmd, handler);
	}
	
	/**
	 * 取得礼物数量说明列表
	 * @param handler
	 * @param context
	 */
	public static void getGiftNumberDesList(Handler handler,Context context){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// The map stays empty, so only what addParams adds goes into the body.
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_GET_GIFT_NUMBER_DES_LIST, requestBody, 100015, handler);
	}
	
	/**
	 * Returns the int from send. All four fields are put as the caller's strings, and quantity is
	 * not checked here.
	 */
	public static int giveGifts(Handler handler,Context context,String uid,String anchorId,String productId,String quantity){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("uid", uid);
		map.put("anchor_id", anchorId);
		map.put("product_id", productId);
		map.put("quantity", quantity);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		return SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_GIVE_GIFTS, requestBody, 100016, handler);
	}
	
	/**
	 * 增加人气值
	 * @param handler
	 * @param context
	 * @param oid
	 * @param anchorId
	 * @param popularity
	 */
	public static void addPopularity(Handler handler,Context context,String oid,String anchorId,String popularity){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// The popularity amount is sent as the caller's string, along with oid and anchor_id.
		map.put("oid", oid);
		map.put("anchor_id", anchorId);
		map.put("popularity", popularity);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_ADD_POPULARITY, requestBody, 100017, handler);
	}
	/**
	 * @param handler
	 * @param context
	 * @param anchorId
	 */
	public static void getAnchorInfo(Handler handler,Context context,String anchorId){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// The viewer oid is always the stored user id, not an argument.
		String loginUid = String.valueOf(AppEngine.getInstance().getSettings().getYsxUserId());
		map.put("oid", loginUid);
		map.put("anchor_id", anchorId);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_GET_ANCHOR_INFO, requestBody, 100018, handler);
	}
	public static void getAlbumList(Handler handler,Context context,String anchorId){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// Lists one anchor's albums by anchor_id.
		map.put("anchor_id", anchorId);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_GET_ALBUM_LIST, requestBody, 100019, handler);
	}
	
	public static void uploadAnchorAlbum(Handler handler,Context context,String anchorId,File file){
		// A MultipartBuilder is used because a file goes along. addParams receives the file and
		// the part name "file", and must run before build() for both to be included.
		MultipartBuilder builder = new MultipartBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("anchor_id", anchorId);
		OkHttpUtils.addParams(context,builder, map, file, "file");
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_UPLOAD_ANCHOR_ALBUM, requestBody, 100020, handler);
	}
	
	public static void editAnchorAlbum(Handler handler,Context context,String albumId,String anchorId,File file){
		MultipartBuilder builder = new MultipartBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// Editing sends both the album id and the anchor id with the replacement file.
		map.put("album_id", albumId);
		map.put("anchor_id", anchorId);
		OkHttpUtils.addParams(context,builder, map, file, "file");
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_EDIT_ANCHOR_ALBUM, requestBody, 100021, handler);
	}
	
	public static void deleteAnchorAlbum(Handler handler,Context context,String albumId,String anchorId){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// Deleting needs no file, so it uses a plain form body.
		map.put("album_id", albumId);
		map.put("anchor_id", anchorId);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_DELETE_ANCHOR_ALBUM, requestBody, 100022, handler);
	}
	/**
	 * 获取主播礼物列表
	 * @param handler
	 * @param context
	 * @param limit
	 * @param anchorId
	 */
	public static void getAnchorGift(Handler handler,Context context,String limit,String anchorId){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// The limit and the anchor id are both caller strings.
		map.put("limit", limit);
		map.put("anchor_id", anchorId);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_ANCHOR_GIFT, requestBody, 100023, handler);
	}
	
	public static void getYsxUserInfo(Handler handler,Context context,String ysxuid){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// The caller's ysxuid is sent as uid; it is not read from settings.
		map.put("uid", ysxuid);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_GET_USER_INFO, requestBody, 100024, handler);
	}
	public static void withFocusUser(Handler handler,Context context,String uid){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// The type is fixed to "2" and from_uid is the stored user. Only to_uid comes from the
		// caller, which matches cancelFocusUser apart from URL and command.
		map.put("type", String.valueOf(2));
		String loginUid = String.valueOf(AppEngine.getInstance().getSettings().getYsxUserId());
		map.put("from_uid", loginUid);
		map.put("to_uid", uid);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_WITH_FOCUS, requestBody, 100025, handler);
	}
	public static void cancelFocusUser(Handler handler,Context context,String uid){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// Same fields as withFocusUser; only the URL and command code differ.
		map.put("type", String.valueOf(2));
		String loginUid = String.valueOf(AppEngine.getInstance().getSettings().getYsxUserId());
		map.put("from_uid", loginUid);
		map.put("to_uid", uid);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_CANCEL_FOCUS, requestBody, 100026, handler);
	}
	public static void getPriceOption(Handler handler,Context context){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// No fields beyond what addParams adds.
		HashMap<String,String> map = new HashMap<String,String>();
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_GET_PRICE_OPTION, requestBody, 100027, handler);
	}
	/**
	 * 点赞
	 * @param handler
	 * @param context
	 * @param videoId
	 */
	public static void praise(Handler handler,Context context,String videoId){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// Shares VIDEO_COMMENT_TYPE with sendComment. The liker is the stored user id, and the
		// video id string passes through String.valueOf unchanged.
		map.put("type",VIDEO_COMMENT_TYPE);
		String loginUid = String.valueOf(AppEngine.getInstance().getSettings().getYsxUserId());
		map.put("from_uid", loginUid);
		map.put("id", String.valueOf(videoId));
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_PRAISE, requestBody, 100028, handler);
	}
	
	public static void getVideoRewardList(Handler handler,Context context,String videoId){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// Sent under the key vid, not id.
		map.put("vid", videoId);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_VIDEO_REWARD_LIST, requestBody, 100029, handler);
	}
	public static void addVideoReward(Handler handler,Context context,String videoId,String uid,String wbd){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("vid", videoId);
		// The giver oid is the stored user id. The amount argument is sent under the key xd.
		String loginUid = String.valueOf(AppEngine.getInstance().getSettings().getYsxUserId());
		map.put("oid", loginUid);
		map.put("to_uid", uid);
		map.put("xd", wbd);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_ADD_VIDEO_REWARD, requestBody, 100030, handler);
	}
	/**
	 * 
	 * @param handler
	 * @param context
	 * @param uid
	 * @param type
	 * @param report_id
	 * @param report_type
	 * @param content
	 */
	public static void addReport(Handler handler,Context context,String uid,String type,String report_id,String report_type,String content){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// content is optional and left out when null; the other fields are put as given.
		map.put("uid", String.valueOf(uid));
		map.put("type", type);
		map.put("report_id", report_id);
		map.put("report_type", report_type);	
		if(content != null)
			map.put("content", content);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_ADD_REPORT, requestBody, 100031, handler);
	}
	
	public static void anchorGiftRanking(Handler handler,Context context,String anchorId){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();	
		// Ranks gifts for one anchor id.
		map.put("anchor_id", anchorId);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_ANCHOR_GIFT_RANKING, requestBody, 100032, handler);
	}
	
	public static void wbDeleteVideo(Handler handler,Context context,String vId,int role){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// This reads getUserId, not getYsxUserId. When it is 0 nothing is built or sent, and the
		// handler gets no message.
		int wb_oid  = AppEngine.getInstance().getSettings().getUserId();
		if(wb_oid != 0){
			map.put("wb_oid", String.valueOf(wb_oid));
			map.put("vid", vId);
			map.put("operator_role", String.valueOf(role));
			OkHttpUtils.addParams(context,builder, map);
			RequestBody requestBody = builder.build();
			SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_WB_DELETE_VIDEO, requestBody, 100033, handler);
		}
	}
	
	/**
	 * 加精
	 * @param handler
	 * @param context
	 * @param vId
	 * @param role
	 */
	public static void videoAddEssence(Handler handler,Context context,String vId,int role){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// Same guard as wbDeleteVideo: with a user id of 0 the method returns without sending.
		int wb_oid  = AppEngine.getInstance().getSettings().getUserId();
		if(wb_oid != 0){
			map.put("wb_oid", String.valueOf(wb_oid));
			map.put("vid", vId);
			map.put("operator_role", String.valueOf(role));
			OkHttpUtils.addParams(context,builder, map);
			RequestBody requestBody = builder.build();
			SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_VIDEO_ADD_ESSENCE, requestBody, 100034, handler);
		}
	}
	/**
	* 取得首页各个游戏直播显示
	* */
	public static void getHomeGameLiveList(Handler handler,Context context){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// The map stays empty, so only what addParams adds goes into the body.
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_HOME_LIVE_GAME_LIST, requestBody, 100035, handler);
	}
	/**
	* 取得首页其他游戏直播列表
	* */
	public static void getOtherGameLiveList(Handler handler,Context context,int offset,int limit){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// Pages other games' live lists by offset and limit.
		map.put("limit", String.valueOf(limit));
		map.put("offset", String.valueOf(offset));
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_HOME_LIVE_OTHER_GAME_LIST, requestBody, 100036, handler);
	}
	/**
	* 取得我关注主播的列表
	* */
	public static void getFollowZhuboList(Handler handler,Context context,int offset,int limit,int uid){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// The uid here comes from the caller as an int rather than from settings.
		map.put("limit", String.valueOf(limit));
		map.put("offset", String.valueOf(offset));
		map.put("uid", String.valueOf(uid));
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_GET_FOLLOW_ZHUBO_LIST, requestBody, 100037, handler);
	}
	/**
	* 获取用户游币
	* */
	public static void getUserYoubi(Handler handler,Context context,int ysxUid){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// The type is fixed to "2" and uid comes from the caller.
		map.put("type", "2");
		map.put("uid", String.valueOf(ysxUid));
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_GET_USER_YOUBI, requestBody, 100038, handler);
	}
	
	//守护之星周排名
	public static void getAnchorGuardianStarWeekList(Handler handler,Context context,String anchorId){		
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();	
		// Weekly ranking for one anchor id; the total ranking below sends the same field to
		// another URL and command.
		map.put("anchor_id", anchorId);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_GET_GUARDIANSTAR_WEEK_LIST, requestBody, 100039, handler);
	}
	
	//守护之星总排名
	public static void getAnchorGuardianStarTotalList(Handler handler,Context context,String anchorId){		
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();	
		// Same single field as the weekly list, on command 100040.
		map.put("anchor_id", anchorId);
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_GET_GUARDIANSTAR_TOTAL_LIST, requestBody, 100040, handler);
	}
	//排行榜
	public static void getRichManRankListList(Handler handler,Context context,int type){		
		FormEncodingBuilder builder = new FormEncodingBuilder();
		HashMap<String,String> map = new HashMap<String,String>();
		// The type argument selects the ranking and is sent as its decimal string.
		map.put("type", String.valueOf(type));
		OkHttpUtils.addParams(context,builder, map);
		RequestBody requestBody = builder.build();
		SendMessageHelper.send(JsonProtocolConfig.RequestUrl.URL_GET_RANK_LIST, requestBody, 100041	, handler);
	}

}
