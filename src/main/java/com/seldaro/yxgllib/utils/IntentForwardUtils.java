/*
 * Each static method starts one screen. Most build an explicit Intent for the target class, put
 * the arguments under that class's extra-key constants and call startActivity on the given
 * Context. Others hand off to a screen's own static active method, to FragmentHostActivity.start
 * with a Bundle of fragment arguments, or to BaseActivity.startFragment. Targets named as
 * Fragments are started through Intents in the same way as the Activities. The class keeps no
 * state, and each short overload only fills in defaults and calls the fuller one. None of the
 * Intents built here adds FLAG_ACTIVITY_NEW_TASK, so the Context passed in has to be an Activity,
 * as the platform requires for startActivity.
 */
package com.seldaro.yxgllib.utils;

import CSProtocol.CSProto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.ui.LiveVideoActivity;
import com.ixsatro.gameshow.ui.ReportActivity;
import com.ixsatro.gameshow.ui.VideoInforActivity;
import com.seldaro.lscs.ui.GameCommentaryVideoActivity;
import com.seldaro.lscs.ui.StrategyDiagramActivity;
import com.seldaro.yxgllib.login.OauthHelperActivity;
import com.seldaro.yxgllib.login.RegisterEditUserInfoActivity;
import com.seldaro.yxgllib.ui.AnchorInfoActivity;
import com.seldaro.yxgllib.login.WabbaRegisterActivity;
import com.seldaro.yxgllib.login.WanbaFindBackPasswordActivity;
import com.seldaro.yxgllib.ui.fragment.LoveAccountFragment;
import com.seldaro.yxgllib.ui.FeedsBackActivity;
import com.seldaro.yxgllib.ui.FragmentHostActivity;
import com.seldaro.yxgllib.ui.LargePhotoActivity;
import com.seldaro.yxgllib.ui.fragment.ArticleDetailFragment;
import com.seldaro.yxgllib.ui.fragment.MyWebView;
import com.seldaro.yxgllib.login.WanbaFindPassword;
import com.seldaro.yxgllib.ui.AboutWanbaActivity;
import com.seldaro.yxgllib.ui.fragment.SettingFragment;
import com.seldaro.yxgllib.ui.fragment.CommunityDetailActivity;
import com.seldaro.yxgllib.ui.fragment.ArticleListActivity;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.ui.fragment.ActiveRankingActivity;
import com.seldaro.yxgllib.ui.fragment.AddGameSpecialAreaFragment;
import com.seldaro.yxgllib.ui.fragment.ApplyToBeManagerFragment;
import com.seldaro.yxgllib.ui.fragment.SpecialAreaFragment;
import com.seldaro.yxgllib.ui.fragment.SpecialAreaManageActivity;
import com.seldaro.yxgllib.ui.fragment.StrategyFragment;
import com.seldaro.yxgllib.ui.fragment.DsShowDetailFragment;
import com.seldaro.yxgllib.ui.fragment.MoreRecommendVideoActivity;
import com.seldaro.yxgllib.ui.fragment.RichManRankListActivity;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.ui.fragment.CommodityDetailFragment;
import com.seldaro.yxgllib.ui.fragment.EditInfoFragment;
import com.seldaro.yxgllib.ui.fragment.EggExchangeRecordActivity;
import com.seldaro.yxgllib.ui.fragment.GetWanbaEggFragment;
import com.seldaro.yxgllib.ui.fragment.GetYouBiActivity;
import com.seldaro.yxgllib.ui.fragment.InvatationCodeExchangeFragment;
import com.seldaro.yxgllib.ui.fragment.MyOrderActivity;
import com.seldaro.yxgllib.ui.fragment.ShopFragment;
import com.seldaro.yxgllib.ui.fragment.SureOrderActivity;
import com.seldaro.yxgllib.ui.fragment.WanbaEggExchange;
import com.seldaro.yxgllib.ui.fragment.WanbaEggSureOrderFragment;
import com.seldaro.yxgllib.ui.fragment.AddPublishFragment;
import com.seldaro.yxgllib.ui.fragment.AnswerDetailActivity;
import com.seldaro.yxgllib.ui.fragment.AskDetailActivity;
import com.seldaro.yxgllib.ui.fragment.BBSAddView;
import com.seldaro.yxgllib.ui.fragment.BBSListViewFragment;
import com.seldaro.yxgllib.ui.fragment.BBSUserListView;
import com.seldaro.yxgllib.ui.fragment.PublishTieActivity;
import com.seldaro.yxgllib.ui.fragment.UserCenterFragment;
import com.seldaro.yxgllib.ui.fragment.PublicNumberUserCenterFragment;
import com.seldaro.yxgllib.ui.fragment.PublicNumberAccountListActivity;
import com.seldaro.yxgllib.ui.fragment.MyFriendFragment;

import java.util.ArrayList;

/**
 * Opens the app's screens; the README lists what each opens, and the few that open nothing because
 * nothing in the app gives their screen content.
 */
public class IntentForwardUtils {

	// ---- screens in the build

	/** The article list of a group of the game's special area. */
	public static void gotoSplecialGroupActivity(Context context, String title, int gameId, int groupId) {
		// The keys here are string literals, not constants of ArticleListActivity. Renaming a key
		// on only one side compiles fine but silently drops that value.
		Intent intent = new Intent(context, ArticleListActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("gameId", gameId);
		intent.putExtra("groupId", groupId);
		context.startActivity(intent);
	}

	// ---- screens of the first commit

	public static void gotoZqActivity(Context context, int gameId, int ysxGameId, String gameName) {
		// Opens the area on SpecialAreaFragment.OPEN_TYPE_HOME by passing it as openType to the
		// five-argument version.
		gotoZqActivity(context, gameId, ysxGameId, gameName, SpecialAreaFragment.OPEN_TYPE_HOME);
	}

	/** A game's special area (in the build), on the tab openType names (0 to 3). */
	public static void gotoZqActivity(Context context, int gameId, int ysxGameId, String gameName, int openType) {
		// Every value goes under a key constant of the target, so a key can only be renamed in one
		// place.
		Intent intent = new Intent(context, SpecialAreaFragment.class);
		intent.putExtra(SpecialAreaFragment.EXTRA_GAME_ID, gameId);
		intent.putExtra(SpecialAreaFragment.YSX_GAME_ID, ysxGameId);
		intent.putExtra(SpecialAreaFragment.GAME_NAME, gameName);
		intent.putExtra(SpecialAreaFragment.OPEN_TYPE, openType);
		context.startActivity(intent);
	}

	public static void gotoUserCenterActivity(Context context, int userId, String ysxUserId, int userFlag) {
		// Opens the page on UserCenterFragment.OPEN_TYPE_HOME through the five-argument overload.
		gotoUserCenterActivity(context, userId, ysxUserId, userFlag, UserCenterFragment.OPEN_TYPE_HOME);
	}

	/** A user's page (in the build), on the tab openType names (0 to 3). */
	public static void gotoUserCenterActivity(Context context, int userId, String ysxUserId, int userFlag,
			int openType) {
		// The page gets both ids: userId as an int and ysxUserId as a String under separate keys,
		// with userFlag and the tab next to them.
		context.startActivity(new Intent(context, UserCenterFragment.class).putExtra(UserCenterFragment.USER_ID, userId)
				.putExtra(UserCenterFragment.KEY_YSXUSERID, ysxUserId).putExtra(UserCenterFragment.KEY_USERFLAG, userFlag)
				.putExtra(UserCenterFragment.KEY_TYPE, openType));
	}

	/** An official account's page (in the build); fromList has no extra there. */
	public static void gotoPublicNumberUserCenterActivity(Context context, int userId, boolean fromList) {
		context.startActivity(new Intent(context, PublicNumberUserCenterFragment.class)
				.putExtra(PublicNumberUserCenterFragment.KEY_USERID, userId));
	}

	/**
	 * tagItem must not be null. Its id, name and game id come from the tag itself, while the
	 * game's name comes from the caller.
	 */
	public static void gotoBrowseTagActivity(Context context, CSProto.TagItem tagItem, String gameName) {
		Intent intent = new Intent(context, com.seldaro.yxgllib.ui.fragment.BrowseTagFragment.class);
		intent.putExtra(com.seldaro.yxgllib.ui.fragment.BrowseTagFragment.KEY_TAGID, tagItem.getId());
		intent.putExtra(com.seldaro.yxgllib.ui.fragment.BrowseTagFragment.KEY_TAGNAME, tagItem.getName());
		intent.putExtra(com.seldaro.yxgllib.ui.fragment.BrowseTagFragment.KEY_GAMEID, tagItem.getGameId());
		intent.putExtra(com.seldaro.yxgllib.ui.fragment.BrowseTagFragment.KEY_GAME_NAME, gameName);
		context.startActivity(intent);
	}

	public static void gotoAskDetail(Context context, int qid, boolean toAnswer) {
		// toAnswer is sent under IS_NEED_SHOW_KEY_BOARD, next to the question id.
		context.startActivity(new Intent(context, AskDetailActivity.class).putExtra(AskDetailActivity.QUSTION_ID, qid)
				.putExtra(AskDetailActivity.IS_NEED_SHOW_KEY_BOARD, toAnswer));
	}

	public static void gotoAnchorInfoDetail(Context context, String anchorId) {
		// Uses the literal key "anchor_id" rather than a constant of AnchorInfoActivity, so both
		// sides must spell it the same way.
		Intent intent = new Intent(context, AnchorInfoActivity.class);
		intent.putExtra("anchor_id", anchorId);
		context.startActivity(intent);
	}

	public static void gotoShareActivity(Context context, String title, String content, String url,
			boolean showReport, int shareType, int from) {
		// the panel shows its report entry for articles of type 1; "from" has no key in it
		Intent intent = new Intent(context, com.seldaro.yxgllib.ui.fragment.ShareFragment.class);
		intent.putExtra(com.seldaro.yxgllib.ui.fragment.ShareFragment.TITLE, title);
		// The caller's content becomes the share's SUMMARY. The url and title go under the keys of
		// the same name.
		intent.putExtra(com.seldaro.yxgllib.ui.fragment.ShareFragment.SUMMARY, content);
		intent.putExtra(com.seldaro.yxgllib.ui.fragment.ShareFragment.URL, url);
		intent.putExtra(com.seldaro.yxgllib.ui.fragment.ShareFragment.ATICLE_TYPE,
				showReport ? com.seldaro.yxgllib.ui.fragment.ShareFragment.ARTICLE_NORMAL : 0);
		// shareType is passed through unchanged. Which values are allowed is decided by
		// ShareFragment, not here.
		intent.putExtra(com.seldaro.yxgllib.ui.fragment.ShareFragment.KEY_SHARE_TYPE, shareType);
		context.startActivity(intent);
	}

	public static void gotoSettingActivity(Context context) {
		context.startActivity(new Intent(context, SettingFragment.class));
	}

	public static void gotoAddPublishActivity(Context context) {
		context.startActivity(new Intent(context, AddPublishFragment.class));
	}

	/** doWhat: WabbaRegisterActivity.KEY_REGISTER or KEY_BIND_MOBILE. */
	public static void gotoWanbaRegisterActivity(Context context, int doWhat) {
		context.startActivity(new Intent(context, WabbaRegisterActivity.class)
				.putExtra(WabbaRegisterActivity.KEY_DO_WHAT, doWhat));
	}

	public static void gotoRegisterEditUserInfo(Context context, String mobile) {
		// The mobile number goes under USER_ACCOUNT, the key the new account's details are filed
		// under.
		context.startActivity(new Intent(context, RegisterEditUserInfoActivity.class)
				.putExtra(RegisterEditUserInfoActivity.USER_ACCOUNT, mobile));
	}

	public static void gotoFindBackPasswordActivity(Context context) {
		context.startActivity(new Intent(context, WanbaFindBackPasswordActivity.class));
	}

	public static void gotoGetWanbaDanActivity(Context context) {
		context.startActivity(new Intent(context, GetWanbaEggFragment.class));
	}

	public static void gotoInvatationCodeExchangeFragment(Context context) {
		context.startActivity(new Intent(context, InvatationCodeExchangeFragment.class));
	}

	public static void gotoWanbaEggExchangeActivity(Context context) {
		context.startActivity(new Intent(context, WanbaEggExchange.class));
	}

	public static void gotoGoodsDetailActivity(Context context, int goodsId) {
		context.startActivity(new Intent(context, CommodityDetailFragment.class)
				.putExtra(CommodityDetailFragment.ALL_CONTENT_GOODS_ID, goodsId));
	}

	public static void gotoWanbaEggSureOrderFragment(Context context, CSProto.GoodsStruct goods) {
		// goods must not be null. It travels as its serialized bytes from toByteArray because an
		// Intent extra cannot hold the message itself. The screen has to parse those bytes back
		// into a GoodsStruct.
		context.startActivity(new Intent(context, WanbaEggSureOrderFragment.class)
				.putExtra(WanbaEggSureOrderFragment.KEY_GOOD_INFO, goods.toByteArray()));
	}

	/** A user's fans (type 0), follows (1) or followed anchors (2), in the build. */
	public static void gotoMyFriendActivity(Context context, int userId, int ysxUserId, int type) {
		// ysxUserId is an int here, while gotoUserCenterActivity takes it as a String. type
		// selects the list, as the comment above gives it.
		context.startActivity(new Intent(context, MyFriendFragment.class).putExtra(MyFriendFragment.KEY_TYPE, type)
				.putExtra(MyFriendFragment.EXTRA_USERID, userId).putExtra(MyFriendFragment.EXTRA_YSXUSERID, ysxUserId));
	}

	public static void gotoRichManListActivity(Context context) {
		context.startActivity(new Intent(context, RichManRankListActivity.class));
	}

	public static void gotorechargerYoubi(Context context) {
		context.startActivity(new Intent(context, GetYouBiActivity.class));
	}

	/** The application for a new area (in the build). */
	public static void gotoAddSpecialAreaActivity(Context context) {
		context.startActivity(new Intent(context, AddGameSpecialAreaFragment.class));
	}

	/** The application to be a steward of an area (in the build). */
	public static void gotoApplyManagerActivity(Context context, int gameId, String gameName) {
		// game_id and game_name are literal keys, not constants of ApplyToBeManagerFragment.
		Intent intent = new Intent(context, ApplyToBeManagerFragment.class);
		intent.putExtra("game_id", gameId);
		intent.putExtra("game_name", gameName);
		context.startActivity(intent);
	}

	/** A group's article lists (in the build), for the config's game; the flags have no extra. */
	public static void gotoStrategyFragment(Fragment fragment, int groupId, String title, boolean flag,
			boolean flag2) {
		// The Intent needs the fragment's Activity as its Context. A fragment that is not attached
		// returns null from getActivity, and building the Intent with that throws, so call this
		// only while the fragment is added.
		Intent intent = new Intent(fragment.getActivity(), StrategyFragment.class);
		intent.putExtra(StrategyFragment.KEY_TITLE, title);
		// The game id comes from the app config held by AppEngine, not from the caller. Every call
		// therefore opens the lists of the one game the app is built for.
		intent.putExtra(StrategyFragment.KEY_GAME_ID, AppEngine.getInstance().getAppConfig().getGameID());
		intent.putExtra(StrategyFragment.KEY_GROUP_ID, groupId);
		// Started through the fragment rather than its Activity, so the launch belongs to this
		// fragment.
		fragment.startActivity(intent);
	}

	public static void gotoExpertRank(Context context, int gameId, boolean invite) {
		// invite goes under EXIRAL_USE_CHECKBOX on the expert list.
		context.startActivity(new Intent(context, BBSUserListView.class).putExtra(BBSUserListView.EXTRA_GAME_ID, gameId)
				.putExtra(BBSUserListView.EXIRAL_USE_CHECKBOX, invite));
	}

	public static void gotoExpertRankActiviy(Context context, int gameId, boolean invite) {
		// Same screen and extras as gotoExpertRank; this only keeps a second name for it.
		gotoExpertRank(context, gameId, invite);
	}

	public static void gotoAskListActivity(Context context, int gameId, int type) {
		// type is passed to BBSListViewFragment unchanged.
		context.startActivity(new Intent(context, BBSListViewFragment.class).putExtra(BBSListViewFragment.KEY_GAMEID, gameId)
				.putExtra(BBSListViewFragment.KEY_TYPE, type));
	}

	/** Reports the content (in the build); the report screen has no use for the flag. */
	public static void gotoReportActivity(Context context, int id, int type, boolean flag) {
		// ReportActivity.active builds the Intent itself from the id and the content type.
		ReportActivity.active(context, id, type);
	}

	/** A video's page (in the build) by its id as text, which the page reads as "videoId". */
	public static void gotoVideoWatchingActivity(Context context, String videoId) {
		Intent intent = new Intent(context, VideoInforActivity.class);
		intent.putExtra("videoId", videoId);
		// REORDER_TO_FRONT brings an existing VideoInforActivity in this task to the top instead
		// of stacking a second one. SINGLE_TOP stops a new instance when it is already on top. In
		// both cases the open page gets this Intent through onNewIntent.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	/** A video's page (in the build), its comment bar open when toComment. */
	public static void gotoVideoDetailActivity(Context context, int videoId, boolean toComment) {
		// Only the id is set on the Video. VideoInforActivity.active gets a bare object and has to
		// load the rest itself.
		Video video = new Video();
		video.setVid(videoId);
		VideoInforActivity.active(context, video, toComment);
	}

	/** A live room (in the build). */
	public static void gotoGameLiveDetail(Context context, LiveInfo liveInfo) {
		LiveVideoActivity.active(context, liveInfo);
	}

	// ---- screens written from their parts; the last few, with no content, open nothing

	/** An article's page, its comment box open when toComment. */
	public static void gotoArticleDetailActivity(Context context, int articleId, boolean toComment) {
		Bundle args = new Bundle();
		// These argument keys, ArticleId and toComment, are plain strings read inside the fragment
		// hosted by FragmentHostActivity.
		args.putInt("ArticleId", articleId);
		args.putBoolean("toComment", toComment);
		FragmentHostActivity.start(context, ArticleDetailFragment.class, args);
	}

	public static void gotoCommunityDetailActivity(Context context, int tid) {
		// Opens the thread with no brief and the comment box closed.
		gotoCommunityDetailActivity(context, tid, null, false);
	}

	public static void gotoCommunityDetailActivity(Context context, int tid, String brief, boolean toComment) {
		// brief may be null. putExtra takes a null String and stores the key with no value.
		context.startActivity(new Intent(context, CommunityDetailActivity.class).putExtra(CommunityDetailActivity.KEY_TID, tid)
				.putExtra(CommunityDetailActivity.KEY_BRIEF, brief).putExtra(CommunityDetailActivity.KEY_TO_COMMENT, toComment));
	}

	/** The web page on url. */
	public static void gotoWebActivity(Context context, String url) {
		Bundle args = new Bundle();
		// The page's address travels as the fragment argument url. FragmentHostActivity hosts
		// MyWebView with it.
		args.putString("url", url);
		FragmentHostActivity.start(context, MyWebView.class, args);
	}

	/** An ad's link: the same web page. */
	public static void gotoAdLink(Context context, String url) {
		gotoWebActivity(context, url);
	}

	public static void gotoPublishAcitivty(Context context) {
		context.startActivity(new Intent(context, PublishTieActivity.class));
	}

	public static void gotoPublishAcitivty(Context context, int gameId, String gameName, boolean fixedGame) {
		// fixedGame goes under KEY_FIXED_GAME together with the game's id and name.
		context.startActivity(new Intent(context, PublishTieActivity.class).putExtra(PublishTieActivity.KEY_GAME_ID, gameId)
				.putExtra(PublishTieActivity.KEY_GAME_NAME, gameName).putExtra(PublishTieActivity.KEY_FIXED_GAME, fixedGame));
	}

	public static void gotoPublishAcitivty(Context context, int gameId, String gameName, int tagId, String tagName) {
		// Pre-fills the post with a game and a tag, each given by id and name.
		context.startActivity(new Intent(context, PublishTieActivity.class).putExtra(PublishTieActivity.KEY_GAME_ID, gameId)
				.putExtra(PublishTieActivity.KEY_GAME_NAME, gameName).putExtra(PublishTieActivity.KEY_TAG_ID, tagId)
				.putExtra(PublishTieActivity.KEY_TAG_NAME, tagName));
	}

	public static void gotoPublishAskActiviy(Context context) {
		// Passes an empty Bundle rather than null, so the hosted fragment always gets an argument
		// Bundle.
		FragmentHostActivity.start(context, BBSAddView.class, new Bundle());
	}

	public static void gotoPublishAskActiviy(Context context, int gameId, String gameName, boolean fixedGame) {
		Bundle args = new Bundle();
		// The game id goes in as the fragment argument BBSAddView.KEY_GAMEID.
		args.putInt(BBSAddView.KEY_GAMEID, gameId);
		FragmentHostActivity.start(context, BBSAddView.class, args);
	}

	public static void gotoVideoActivity(Context context, int gameId) {
		context.startActivity(new Intent(context, GameCommentaryVideoActivity.class));
	}

	public static void gotoMoreRecommendVideoActivity(Context context, String columnId) {
		// The column is identified by a String id under MoreRecommendVideoActivity.COLUMN_ID.
		context.startActivity(new Intent(context, MoreRecommendVideoActivity.class).putExtra(MoreRecommendVideoActivity.COLUMN_ID, columnId));
	}

	/** The picture at full size. */
	public static void gotoLargePhotoActivity(Context context, String url) {
		// Wraps the one picture in a list of one, so the gallery opens on it at position 0.
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(url);
		gotoLargePhotoActivity(context, url, urls);
	}

	/** All the pictures at full size, opened at url. */
	public static void gotoLargePhotoActivity(Context context, String url, ArrayList<String> allUrls) {
		// The list goes under the literal key PicListId. The start position is the index of url in
		// it, and indexOf gives -1 when url is missing, which Math.max raises to 0. For example,
		// with the list [a, b, c], url b opens at 1 and url z at 0. allUrls must not be null.
		context.startActivity(new Intent(context, LargePhotoActivity.class).putStringArrayListExtra("PicListId", allUrls)
				.putExtra(LargePhotoActivity.PIC_POSITION, Math.max(0, allUrls.indexOf(url))));
	}

	public static void gotoOauthHelperActivity(Context context) {
		context.startActivity(new Intent(context, OauthHelperActivity.class));
	}

	public static void gotoChangeLoginPassword(Context context, String mobile, boolean findBack) {
		// findBack goes under KEY_FIND_BACK alongside the mobile number.
		context.startActivity(new Intent(context, WanbaFindPassword.class)
				.putExtra(WanbaFindPassword.KEY_MOBILE, mobile).putExtra(WanbaFindPassword.KEY_FIND_BACK, findBack));
	}

	public static void gotoEditInfoFragment(Context context) {
		context.startActivity(new Intent(context, EditInfoFragment.class));
	}

	public static void gotoMyOrderActivity(Context context, int type) {
		// type is passed to MyOrderActivity unchanged.
		context.startActivity(new Intent(context, MyOrderActivity.class).putExtra(MyOrderActivity.KEY_TYPE, type));
	}

	public static void gotoEggExchangeRecord(Context context) {
		context.startActivity(new Intent(context, EggExchangeRecordActivity.class));
	}

	public static void gotoSureOrderActivity(Context context, CSProto.GoodsStruct goods, int gameId) {
		// Like gotoWanbaEggSureOrderFragment, the goods travel as toByteArray bytes and must not
		// be null, here with the game id added.
		context.startActivity(new Intent(context, SureOrderActivity.class)
				.putExtra(SureOrderActivity.KEY_GOOD_INFO, goods.toByteArray()).putExtra(SureOrderActivity.KEY_GAME_ID, gameId));
	}

	/**
	 * Only a BaseActivity can host the shop fragment, which it gets with null arguments. Any other
	 * Context makes this call open nothing.
	 */
	public static void gotoShopActivity(Context context) {
		// over the page that asks, as the lscs shell opens it
		if (context instanceof BaseActivity)
			((BaseActivity) context).startFragment(new ShopFragment(), null);
	}

	public static void gotoLoveActivity(Context context, int gameId) {
		Bundle args = new Bundle();
		// The literal argument key gameId is read by LoveAccountFragment, hosted through
		// FragmentHostActivity.
		args.putInt("gameId", gameId);
		FragmentHostActivity.start(context, LoveAccountFragment.class, args);
	}

	public static void gotoStrategyDiagram(Context context) {
		context.startActivity(new Intent(context, StrategyDiagramActivity.class));
	}

	/** An area's stewards (in the build), for its host or a steward. */
	public static void gotoSpecialAreaManageActivity(Context context, int gameId, int position, String gameName) {
		Intent intent = new Intent(context, SpecialAreaManageActivity.class);
		// The area is named by its game id and game name. The position goes along under
		// EXTRA_POSITION.
		intent.putExtra(SpecialAreaManageActivity.EXTRA_GAME_ID, gameId);
		intent.putExtra(SpecialAreaManageActivity.EXTRA_POSITION, position);
		intent.putExtra(SpecialAreaManageActivity.EXTRA_GAME_NAME, gameName);
		context.startActivity(intent);
	}

	/** An area's ranking: 2 the active users (in the build); 3 the experts (BBSUserListView, not yet). */
	public static void gotoActiveRankingActivity(Context context, int gameId, int type) {
		// Only type 2 starts a screen. Any other value returns without opening anything.
		if (type == 2) {
			Intent intent = new Intent(context, ActiveRankingActivity.class);
			intent.putExtra(ActiveRankingActivity.EXTRA_GAME_ID, gameId);
			context.startActivity(intent);
		}
	}

	public static void gotoBecomeExpertActivity(Context context) {
	}

	public static void gotoManagerDiscreptionActivity(Context context) {
	}

	/** The official accounts' list (in the build). */
	public static void gotoPublicNumberAccountListActivity(Context context) {
		context.startActivity(new Intent(context, PublicNumberAccountListActivity.class));
	}

	public static void gotoDsDetailActivity(Context context) {
		context.startActivity(new Intent(context, DsShowDetailFragment.class));
	}

	public static void gotoAnswerDetail(Context context, int qid, int solvedId, int gameId, int askUserId,
			int answerId, boolean toComment) {
		// All six values travel under AnswerDetailActivity's own keys. toComment rides along with
		// the ids of the question, the solved answer, the game, the asker and this answer.
		context.startActivity(new Intent(context, AnswerDetailActivity.class).putExtra(AnswerDetailActivity.KEY_QID, qid)
				.putExtra(AnswerDetailActivity.KEY_SOLVED_ID, solvedId).putExtra(AnswerDetailActivity.KEY_GAME_ID, gameId)
				.putExtra(AnswerDetailActivity.KEY_ASK_UID, askUserId).putExtra(AnswerDetailActivity.KEY_AID, answerId)
				.putExtra(AnswerDetailActivity.KEY_TO_COMMENT, toComment));
	}

	public static void gotoAboutWanbaActivity(Context context) {
		context.startActivity(new Intent(context, AboutWanbaActivity.class));
	}

	public static void gotoBBSHelpActivity(Context context, String page, String title) {
	}

	public static void gotoFeedsBackActivity(Context context, int type) {
		// type goes under the literal key type.
		context.startActivity(new Intent(context, FeedsBackActivity.class).putExtra("type", type));
	}

	public static void gotoWanBaDanHelpActivity(Context context) {
	}

	public static void gotoWanBaDouHelpActivity(Context context) {
	}
}
