/*
 * Handles server responses delivered on the given Looper. Only messages whose what is 1 are
 * processed; arg1 is then the request id that selects how msg.obj is read. Each branch casts obj
 * to the matching CSProto response (a JSON string for 100038). On success it writes the data into
 * AppEngine settings, AppEngine static flags or singleton managers. Many branches then send an
 * event id through the AppEngine event dispatcher, after the data is stored, so listeners read the
 * new state. The static installApp stands apart from the message flow.
 */
package com.seldaro.yxgllib.engine;

import CSProtocol.CSProto;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.AdSystemDataManager;
import com.seldaro.yxgl.data.OrderDataManager;
import com.seldaro.yxgl.data.StatisticsDataManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.data.AdInfoMananger;
import com.seldaro.yxgllib.data.AppEnginePlugin;
import com.seldaro.yxgllib.data.FreeGameUrlManager;
import com.seldaro.yxgllib.data.GameDetailInfoManager;
import com.seldaro.yxgllib.data.IsNeedShowLiveManaget;
import com.seldaro.yxgllib.data.PublicNumberAccountListManager;
import com.seldaro.yxgllib.data.ShopGameListManager;
import com.seldaro.yxgllib.data.SpecialAreaGroupListManager;
import com.seldaro.yxgllib.data.SpecialAreaRankingMananger;
import com.seldaro.yxgllib.data.StewardAddJingOrSilenceNumManager;
import com.seldaro.yxgllib.data.TagMananger;
import com.seldaro.yxgllib.data.UpgradeManager;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.UpdateBadgeManager;
import com.seldaro.yxgllib.manager.UploadImageManager;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.utils.WLog;
import com.seldaro.yxgllib.ysxresult.SimpleResult;
import com.ixsatro.gameshow.tools.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonHandler extends Handler {
	/**
	 * Static, so one counter is shared by every CommonHandler instance; resetRetryTimes puts it
	 * back to zero.
	 */
	private static int mCurrentRetryTimes = 0;// 当前重复请求次数
	private static final int MAX_RETRY = 3;// 最大重复请求次数3次
	private static final int MAX_PROMPT_COUNT = 8;// 最大提示次数8次
	private boolean mIsFristLogin = false;

	/**
	 * Messages are processed on the thread that owns the given looper, so every manager update
	 * below runs there.
	 */
	public CommonHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		// Anything but a success result (what == 1) is dropped before arg1 is looked at.
		if (!checkResult(msg))
			return;
		if (msg.arg1 == 37) {// 游戏配置
			// The instanceof test lets a wrong object be logged and ignored here instead of
			// failing at the cast.
			if (!(msg.obj instanceof CSProto.GetGameConfigSC)) {
				Utils.debug("obj is not GetGameConfigSC.");
				return;
			}
			CSProto.GetGameConfigSC ggcf = (CSProto.GetGameConfigSC) msg.obj;
			if (ggcf.getRet() == CSProto.eCommRet.Succ) {// CsSc返回成功
				// Key 0x06 is cleared just before the family list from this response is added
				// under the same key, so older entries under it are removed first.
				AppEngine.getInstance().getCacheDataManager().clearData(0x06);
				AppEngine
						.getInstance()
						.getCacheDataManager()
						.addDataList(ggcf.getFamilyList(), 0x06);
				AppEngine.getInstance().getSplashImageManager()
						.calculateNextSplash(ggcf.getFlashsList());
			}
		} else if (msg.arg1 == 5) {// 用户行为
			CSProto.UserActionSC sc = (CSProto.UserActionSC) msg.obj;
			if (sc != null && sc.getRet().getNumber() == 1) {

			}
		} else if (msg.arg1 == 35) {// 视频用户行为
			CSProto.VideoUserActionSC sc = (CSProto.VideoUserActionSC) msg.obj;
			if (sc != null && sc.getRet().getNumber() == 1
					&& sc.getAction().getNumber() == 3) {

			}
		} else if (msg.arg1 == 308) {
			// 统计数据上报
			CSProto.PlatClientTjSC sc = (CSProto.PlatClientTjSC) msg.obj;
			// Feeds are cleared only when ret is 1; a null response or any other result leaves
			// them as they were.
			if (sc != null && sc.getRet().getNumber() == 1) {
				StatisticsDataManager.clearFeeds();
			}
		} else if (msg.arg1 == 307) {// 同步关注的游戏
			CSProto.PlatSyncFollowSC sc = (CSProto.PlatSyncFollowSC) msg.obj;
			if (sc != null && sc.getRet().getNumber() == 1) {
				// The server's followed game ids are handed over as a list to the family data
				// manager.
				AppEngine
						.getInstance()
						.getFamilyDataManager()
						.syncFamilies(sc.getServerFollowGameIdsList());
			}
		} else if (msg.arg1 == 77) {
			CSProto.ChangeGoodsTradeStatusSC sc = (CSProto.ChangeGoodsTradeStatusSC) msg.obj;
			if (sc != null && sc.getRet().getNumber() == 1) {// 只有修改交易状态成功后才删除数据
				OrderDataManager.getInstance().deleteOrderInfo(
						sc.getOrderId());
			}
		} else if (msg.arg1 == 1403) {// 推荐标签
			CSProto.AdditiveGetAdviceTagsSC sc = (CSProto.AdditiveGetAdviceTagsSC) msg.obj;
			// The null and ret checks for this response are done inside handleRecommendTags, not
			// here.
			handleRecommendTags(sc);
		} else if (msg.arg1 == 1405) {// 七牛上传授权
			CSProto.AdditiveQiNiuAuthSC sc = (CSProto.AdditiveQiNiuAuthSC) msg.obj;
			if (sc != null && sc.getRet().getNumber() == 1) {
				String accessKey = sc.getAccessKey();
				String secretKey = sc.getSecretKey();
				String uploadToken = sc.getUploadToken();
				String imageDomain = sc.getDomainName();
				// The three credentials are kept in settings and also passed, with the image
				// domain, to UploadImageManager; the domain is not written to settings.
				AppEngine.getInstance().getSettings()
						.setQiniuAccessKey(accessKey);
				AppEngine.getInstance().getSettings()
						.setQiniuSecretKey(secretKey);
				AppEngine.getInstance().getSettings()
						.setQiniuUploadToken(uploadToken);
				UploadImageManager.getInstance().setQiniuUploadInfo(accessKey,
						secretKey, uploadToken, imageDomain);
			}
		} else if (msg.arg1 == 1602) {// 获取游戏ranking的栏目数据
			CSProto.GameGetTabsSC sc = (CSProto.GameGetTabsSC) msg.obj;
			if (sc != null && sc.getRet().getNumber() == 1) {
				SpecialAreaRankingMananger.getInstance().setRankingKind(
						sc.getItemsList());

				// Event 1064 is sent only after setRankingKind, so listeners see the new ranking
				// kinds.
				Message message = AppEngine.getInstance().getEventDispatcher()
						.obtainMessage(1064);
				AppEngine.getInstance().getEventDispatcher()
						.dispatchMessage(message);

			}
		} else if (msg.arg1 == 1802) {// 获取公众号列表
			CSProto.GetAdvancedUserListSC sc = (CSProto.GetAdvancedUserListSC) msg.obj;
			if (sc != null && sc.getRet().getNumber() == 1) {
				// The list and the top/bottom values are both stored before event 1062 is sent.
				PublicNumberAccountListManager.getInstance()
						.setPublicNumberList(sc.getItemsList());
				WLog.d("good", "size:" + sc.getItemsList().size());
				PublicNumberAccountListManager.getInstance().setTopAndBottom(
						sc.getTop(), sc.getBottom());
				Message message = AppEngine.getInstance().getEventDispatcher()
						.obtainMessage(1062);
				AppEngine.getInstance().getEventDispatcher()
						.dispatchMessage(message);
			}
		} else if (msg.arg1 == 1804) {// 用户财富
			CSProto.GetUserWealthSC sc = (CSProto.GetUserWealthSC) msg.obj;
			if (sc != null && sc.getRet().getNumber() == 1) {
				int wbd = sc.getWbd();
				int youbi = sc.getYoubi();
				AppEngine.getInstance().getLoginInfoManager()
						.setUserYouBi(youbi);
			}
		} else if (msg.arg1 == 3001) {// 广告列表
			CSProto.AdSystemGetListSC sc = (CSProto.AdSystemGetListSC) msg.obj;
			if (sc != null && sc.getRet().getNumber() == 1) {
				// The ad version comes from the response's lastupdate field and is stored even
				// when the item list is empty.
				AppEngine.getInstance().getSettings()
						.setADVersion(sc.getLastupdate());
				// saveAdInfoList hands the list to a pool thread and returns at once, so
				// loadAdInfo and event 1053 below run without waiting for setAdInfoList.
				saveAdInfoList(sc.getItemsList());
				for (int i = 0; i < sc.getItemsList().size(); i++) {
					WLog.d("good", "adScId:"
							+ sc.getItemsList().get(i).getChannelId());
				}
				AdInfoMananger.getInstance().loadAdInfo();
				Message message = AppEngine.getInstance().getEventDispatcher()
						.obtainMessage(1053);
				AppEngine.getInstance().getEventDispatcher()
						.dispatchMessage(message);
			}
		} else if (msg.arg1 == 1813) {// 获取交易所游戏列表
			CSProto.GetTradeGameListSC sc = (CSProto.GetTradeGameListSC) msg.obj;
			if (sc != null && sc.getRet().getNumber() == 1) {
				// An empty item list returns here, leaving whatever shop list was set earlier
				// unchanged.
				if (sc.getItemsList() == null
						|| sc.getItemsList().size() == 0) {
					return;
				}
				ShopGameListManager.getInstance().setShopGameList(
						sc.getItemsList());
				WLog.d("test", "shopSize :" + sc.getItemsList().size());
				for (int i = 0; i < sc.getItemsList().size(); i++) {
					WLog.d("test", "gameName: "
							+ sc.getItemsList().get(i).getGameName());
				}
			}
		} else if (msg.arg1 == 1606) {// 获取游戏区数据
			CSProto.GameGetAreaDataSC sc = (CSProto.GameGetAreaDataSC) msg.obj;
			if (sc != null && sc.getRet().getNumber() == 1) {
				// The single GameMiniInfo is wrapped in a one-element list because replaceFamilies
				// takes a list.
				List<CSProto.GameMiniInfo> list = new ArrayList<CSProto.GameMiniInfo>();
				list.add(sc.getGameMiniInfo());
				AppEngine.getInstance().getFamilyDataManager()
						.replaceFamilies(list, true);
				if (AppEngine.getInstance().getAppConfig().getGameID() == sc
						.getGameMiniInfo().getGameId()) {
					
				}

				// Event 1074 is sent for every successful area response, whichever game id it
				// carries.
				Message message = AppEngine.getInstance().getEventDispatcher()
						.obtainMessage(1074);
				AppEngine.getInstance().getEventDispatcher()
						.dispatchMessage(message);
			}
		} else if (msg.arg1 == 1613) {// 游戏附加信息
			CSProto.GameGetExtraInfoSC sc = (CSProto.GameGetExtraInfoSC) msg.obj;
			if (sc != null && sc.getRet().getNumber() == 1) {
				GameDetailInfoManager
						.getInstance()
						.setGameExtraInfo(sc.getGroupsList(),
								sc.getPluginsList());
			}
		} else if (msg.arg1 == 2008) {// 换票
			CSProto.UserChangeTicketSC sc = (CSProto.UserChangeTicketSC) msg.obj;
			// Ticket and follow responses report success through getRcode rather than getRet,
			// unlike most branches.
			if (sc != null
					&& sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
				// Uid, session id and deadline are all written to settings before autoLogin is
				// called.
				AppEngine.getInstance().getSettings()
						.setUserId(sc.getUid());
				AppEngine.getInstance().getSettings()
						.setUserSeesionId(sc.getSession().getSid());
				AppEngine
						.getInstance()
						.getSettings()
						.setUserSessionDeadLine(sc.getSession().getDeadline());
				LoginManager.getInstance().autoLogin();
			}
		}else if(msg.arg1 == 1815){// 配置数据
			CSProto.GetConfigDataSC sc = (CSProto.GetConfigDataSC)msg.obj;
			// A null response is treated as failure and falls to the else branch below.
			if(sc!=null&&sc.getRet()==CSProto.eCommRet.Succ)
			{
				if(sc.getSwitches()!=null)
					setVideoAndLiveConfig(sc);
				if(sc.getNums()!=null)
					setStewardNumList(sc);
				if(sc.getFreeGameInfo() != null)
					setFreeGameInfo(sc);
				if (sc.getLimitInfo() != null)
					setUploadLimit(sc);
				// Upgrade info is set on every successful response, with no presence check like
				// the sections above.
				UpgradeManager.getInstance().setUpgradleInfo(sc.getUpgradeInfo());
				// The flag is set before event 1076 goes out, so a listener that reads
				// bGetConfigSuc sees true.
				AppEngine.bGetConfigSuc = true;
				sendGetConfigDataSucNotyfy();
			}else
			{
				// Failure only clears the flag; no event is sent and the earlier configuration
				// stays in the managers.
				AppEngine.bGetConfigSuc = false;
			}
		}else if(msg.arg1 == 2009) {//关注
			CSProto.UserFollowSC sc = (CSProto.UserFollowSC) msg.obj;
			// Only non-game follows change the attention count, raised by the number of followed
			// ids; game follows fall through with no action here.
			if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC && sc.getDimen() != CSProto.eBodyDimen.BODY_DIMEN_GAME) {
				AppEngine.getInstance().getLoginInfoManager().onUserAttionNumberChanged(true, sc.getObjectIdsList().size());

				Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1072);
				// The event carries the first followed id in arg1.
				message.arg1 = sc.getObjectIdsList().get(0);
				AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
			}
		}else if(msg.arg1 == 2010){//取消关注
			CSProto.UserUnfollowSC sc = (CSProto.UserUnfollowSC) msg.obj;
			if(sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
				// Only game unfollows remove families, and the count below drops only for other kinds
				// of target.
				if (sc.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
					AppEngine.getInstance().getFamilyDataManager().unfollowFamilyIds(sc.getObjectIdsList());
				} else {
					AppEngine.getInstance().getLoginInfoManager().onUserAttionNumberChanged(false, sc.getObjectIdsList().size());
				}
			}
		} else if(msg.arg1 == 1614){//special area的子群组数据
			CSProto.GameGetSubGroupsSC sc = (CSProto.GameGetSubGroupsSC) msg.obj;
			// Listeners can tell the two outcomes apart: 1078 after a list is stored, 1079 after
			// the list is set to null on failure or a null response.
			if (sc != null && sc.getRet() == CSProto.eCommRet.Succ) {
				SpecialAreaGroupListManager.getInstance().setGroupList(sc.getItemsList());
				Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1078);
				AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
			} else {
				SpecialAreaGroupListManager.getInstance().setGroupList(null);
				Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1079);
				AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
			}
		}else if(msg.arg1 == 1816){//发现插件的版本检查
			CSProto.GetDiscoveryHomepageSC sc = (CSProto.GetDiscoveryHomepageSC) msg.obj;
			if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
				// The plugin record combines the current game id and the fixed name "discovery"
				// with the download URL and version from the response.
				CSProto.PluginInfo.Builder plugin = CSProto.PluginInfo.newBuilder();
				plugin.setGameId(AppEngine.getInstance().getAppConfig().getGameID());
				plugin.setPluginName("discovery");
				plugin.setPluginType(CSProto.ePluginType.E_Plugin_DiscoverHomepage);
				plugin.setPluginUrl(sc.getDownloadUrl());
				plugin.setPluginVerCode(sc.getVerNo());
				GameDetailInfoManager.getInstance().setDiscoveryPluginInfo(plugin.build());//设置插件信息

				//检查发现插件是否存在
				int gameId = AppEngine.getInstance().getAppConfig().getGameID();
				String pluginName="discovery";
				// The settings key is the name followed by the game id, so game 25 gives
				// "discovery25".
				String key=pluginName+String.valueOf(gameId);
				String rootPath = AppEngine.getInstance().getSettings().getPluginIndex(key);

				// Download when the server version is newer than the stored one or no path is
				// stored for the key: stored 3 and server 4 downloads; server 3 with a stored path
				// does nothing.
				if(sc.getVerNo() > AppEngine.getInstance().getSettings().getDiscoveryVersionCode() || TextUtils.isEmpty(rootPath)) {
					//下载发现插件
					AppEnginePlugin.getInstance().getPluginInfoDataManager().setPluginInfo(plugin.build());
					// The current activity is cast to BaseActivity for the download call.
					AppEnginePlugin.getInstance().getPluginInfoDataManager().downloadPlugin(AppEngine.getInstance().getAppConfig().getGameID(), 100000,
							(BaseActivity) AppEngine.getInstance().getCurrActivity(), CSProto.ePluginType.E_Plugin_DiscoverHomepage);
					UpdateBadgeManager.getInstance().setHasNewDiscoveryVersion(true);
					// The new version is stored right after the download starts, so a repeat
					// response with the same version skips the download unless the stored path is
					// empty.
					AppEngine.getInstance().getSettings().setDiscoveryVerisonCode(sc.getVerNo());
				}
			}
		}else if(msg.arg1 == 100038) {// 游币数量
			// This branch reads a JSON string, not a CSProto message, parsed into SimpleResult
			// with Gson.
			String liveListJson = (String) msg.obj;
			Gson videogson = new Gson();
			SimpleResult result = videogson.fromJson(liveListJson,
					SimpleResult.class);
			if (!result.isSuccess()) {
				WLog.e("phil", "get RecommendVideo failed");
				return;
			} else {
				// The (int) cast drops any fraction, so a result of "12.7" sets the youbi count to
				// 12.
				AppEngine.getInstance().getLoginInfoManager().setUserYouBi((int)StringUtils.toDouble(result.getResult_data()));
				Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1084);
				AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
			}
		}
	}

	private void sendGetConfigDataSucNotyfy(){
		// Event 1076 tells listeners that configuration data was applied.
		Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1076);
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
	}

	private void setUploadLimit(CSProto.GetConfigDataSC sc) {
		// The five limit flags map in order limit1 to limit5 onto the ad, shop, Gonglue, video and
		// community statics.
		AppEngine.bIsAdLimit = sc.getLimitInfo().getLimit1();
		AppEngine.bIsShopLimit = sc.getLimitInfo().getLimit2();
		AppEngine.bIsGonglueLimit = sc.getLimitInfo().getLimit3();
		AppEngine.bIsVideoLimit = sc.getLimitInfo().getLimit4();
		AppEngine.bIsCommunityLimit = sc.getLimitInfo().getLimit5();

	}

	private void setFreeGameInfo(CSProto.GetConfigDataSC sc) {
		FreeGameUrlManager.getInstance().setFreeGameUrl(sc.getFreeGameInfo().getUrl());
		FreeGameUrlManager.getInstance().setVersionNum(sc.getFreeGameInfo().getVerNo());
	}

	private void  setStewardNumList(CSProto.GetConfigDataSC sc)
	{
		// The caller checks only getNums, yet level bases are read here too.
		StewardAddJingOrSilenceNumManager.getInstance().setSilenceDayList(sc.getNums().getSilencesList());
		StewardAddJingOrSilenceNumManager.getInstance().setJingNumList(sc.getNums().getElitesList());
		StewardAddJingOrSilenceNumManager.getInstance().setLevelBaseSet(sc.getLevelBases().getBaseValuesList());
	}

	private void   setVideoAndLiveConfig(CSProto.GetConfigDataSC sc){
		// The record switch drives the publish-video setting; live and video map to their own
		// settings.
		IsNeedShowLiveManaget.getInstance().setIsNeedShowPublishvideo(sc.getSwitches().getRecord());
		IsNeedShowLiveManaget.getInstance().setIsNeedShowLive(sc.getSwitches().getLive());
		IsNeedShowLiveManaget.getInstance().setIsNeedShowVideo(sc.getSwitches().getVideo());
	}

	/**
	 * The list is final so the anonymous Runnable can capture it; it is passed to setAdInfoList as
	 * given, on the pool thread.
	 */
	private void saveAdInfoList(final List<CSProto.AdInfo> adInfosList) {
		AppThreadPoolService.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				AdSystemDataManager.getInstance().setAdInfoList(adInfosList);
			}
		});
	}

	private void handleRecommendTags(CSProto.AdditiveGetAdviceTagsSC sc) {
		if (sc != null && sc.getRet().getNumber() == 1) {
			TagMananger.getInstance().setRecommendTags(sc.getItemsList());
		}
	}

	/**
	 * Only a rise is acted on: stored 10 and newFollowed 13 saves 13 and sets the badge to 3;
	 * newFollowed 9 changes nothing and the stored count stays 10.
	 */
	private void setNewFans(int newFollowed) {
		int oldCount = AppEngine.getInstance().getSettings()
				.getFollowedCount();

		int currentNewFansCount = newFollowed - oldCount;
		if (currentNewFansCount > 0) {// 如果有新粉丝
			AppEngine.getInstance().getSettings()
					.setFollowedCount(newFollowed);
			UpdateBadgeManager.getInstance().setNewFanCount(
					currentNewFansCount);
		}
	}

	private void resetRetryTimes() {
		mCurrentRetryTimes = 0;
	}

	// 只有 what == 1 (请求成功) 才继续处理
	private boolean checkResult(Message msg) {
		if (msg.what == 1) {
			return true;
		} else if (msg.what == 3
				|| msg.what == 4)
			return false;
		return false;
	}

	public static void installApp(String localPath) {
		// A null or empty path returns without starting anything.
		if (TextUtils.isEmpty(localPath))
			return;
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(localPath)),
				"application/vnd.android.package-archive");
		// With no activity able to open the package file, the exception is printed and the method
		// returns normally.
		try {
			AppEngine.getInstance().getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static void broacastLoginSuc(Context baseActivity) {
		// The broadcast carries only the action "bd_login_suc", with no extras.
		Intent intent = new Intent();
		intent.setAction("bd_login_suc");
		baseActivity.sendBroadcast(intent);
	}

	private void sendOrderInfoToServerIfNeed() {
		List<CSProto.OrderStruct> mOrderInfoList = OrderDataManager.getInstance()
				.getAllOrderInfo();
		if (mOrderInfoList != null && mOrderInfoList.size() > 0) {
			for (CSProto.OrderStruct cmd : mOrderInfoList) {
				// This handler is passed with each order id; the arg1 77 branch above deletes an
				// order from OrderDataManager when a ChangeGoodsTradeStatusSC reports success.
				HttpHelper.sendGoodStatusToPaySuc(this,
						cmd.getOrderId());
			}
		}
	}

	/**
	 * Returns the first plugin whose type equals the given type, or null when none matches.
	 */
	private CSProto.PluginInfo getPluginInfoByType(List<CSProto.PluginInfo> pluginList, CSProto.ePluginType type) {
		for (Iterator<CSProto.PluginInfo> iterator = pluginList.iterator(); iterator.hasNext(); ) {
			CSProto.PluginInfo plugin = iterator.next();
			if (plugin.getPluginType() == type) {
				return plugin;
			}
		}
		return null;
	}

	/**
	 * A null list or no matching game id gives null; otherwise the first entry with that game id
	 * is returned.
	 */
	private CSProto.FamilyStruct getFamilyById(List<CSProto.FamilyStruct> serverList, int gameId) {
		if (serverList != null) {
			for (Iterator<CSProto.FamilyStruct> iterator = serverList.iterator(); iterator.hasNext(); ) {
				CSProto.FamilyStruct info = iterator.next();
				if (info.getGameId() == gameId) {
					return info;
				}
			}
		}
		return null;
	}
}
