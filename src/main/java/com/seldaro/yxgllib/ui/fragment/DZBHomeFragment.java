/*
 * Builds and runs the home feed screen. onCreateView registers for app-wide UI events, requests
 * group badge counts for four hard-coded game IDs and may show an upgrade dialog. It then posts
 * init() 350 ms later, which inflates the list headers, shows cached feeds and starts the banner,
 * feed and public-number requests. Replies come back through mHandler into handleHttpResponse,
 * which fills the banner, the public-number view and the feed adapter, and stores top/bottom
 * paging params so that later pull-up loads continue from the last page. Listener registration in
 * onCreateView is undone in onDestroyView.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.FeedsDataManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgl.protocol.SendMessageHelper;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.data.AdInfoMananger;
import com.seldaro.yxgllib.data.CardGroupNewManager;
import com.seldaro.yxgllib.data.PublicNumberAccountListManager;
import com.seldaro.yxgllib.data.UpgradeManager;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.PushManager;
import com.seldaro.yxgllib.manager.ThridPartOpenWanbaManager;
import com.seldaro.yxgllib.ui.adapter.FeedListAdapter;
import com.seldaro.yxgllib.ui.widget.AdBannerView;
import com.seldaro.yxgllib.ui.widget.BannerWithIndicator;
import com.seldaro.yxgllib.ui.widget.ITOAlertDialog;
import com.seldaro.yxgllib.ui.widget.MoreActionView;
import com.seldaro.yxgllib.ui.widget.PopUpAdDialog;
import com.seldaro.yxgllib.ui.widget.RecommendLiveView;
import com.seldaro.yxgllib.ui.widget.WanbaEggSignDialog;
import com.seldaro.yxgllib.ui.widget.WanbaPublicNumberView;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.seldaro.yxgllib.ysxresult.AnchorBannerListResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the MessagePage data source, so the list's pull-down and pull-up gestures call doRefresh
 * and doLoadMore, which start a feed request; the answer then arrives in handleHttpResponse.
 */
public class DZBHomeFragment extends BaseFragment implements View.OnClickListener, MessagePage.MessagePageDataSource, UIEventListener{

	public static final String ACTION_RECEIVE_LIMIT = "action_receive_limit";
	/**
	 * Handled in onFragmentResult, which passes the message to updateFeedItem with the comment
	 * count in arg1 and the like count in arg2.
	 */
	public static final int MSG_ID_SYNC_FEEDS = 1001;
	protected LayoutInflater mInflater;

	protected TextView mGameName;
	protected RelativeLayout mRlTop;
	private ImageView btnEnterGame;
	protected MessagePage mMessagePage;
	private FeedListAdapter mAdapter;
	/**
	 * Handled in onFragmentResult as a fresh top-of-list feed load (SLIDE_DOWN), the same request
	 * a pull-down makes.
	 */
	public static final int MSG_ID_REFRESH = 1002;
	private BannerWithIndicator mBanner;
	private RecommendLiveView mRcommentLiveView;
	private View viewRecommendArticleLine;
	private WanbaPublicNumberView mPublicNumberView;
	/**
	 * Paging cursors copied from the last successful feed reply; loadData sends them back on
	 * SLIDE_UP so the server continues after the items already shown, and sends nulls on
	 * SLIDE_DOWN.
	 */
	private CSProto.PagingParam mTopParam;
	private CSProto.PagingParam mBottomParam;
	/**
	 * mRecommList takes the list passed to refreshRecommendList; the QA and article lists are
	 * rebuilt from it on each call.
	 */
	private List<CSProto.RecommendStruct> mRecommList = new ArrayList<CSProto.RecommendStruct>();
	private List<CSProto.RecommendStruct> mRecommQAList = new ArrayList<CSProto.RecommendStruct>();
	private List<CSProto.RecommendStruct> mRecommArticleList = new ArrayList<CSProto.RecommendStruct>();
	/**
	 * Adapter index of the feed item awaiting a count update, or -1 when none; updateFeedItem
	 * resets it to -1 after use.
	 */
	private int mClickedPosition = -1;
	private WanbaPublicNumberView mPublicView;
	private View mUderLine;
	private AdBannerView mUnderBanner;

	
	/**
	 * Set to true only when onCreateView has run handleUpgradeinfo, which happens only after the
	 * app config loaded (bGetConfigSuc).
	 */
	private boolean mIsShowUpgrade = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registration happens before any view exists, so handleUIEvent may run before init() has
		// created mBanner and the other views; its branches null-check them for that reason.
		registerEvent();	
		
		mInflater = inflater;
		mRoot = mInflater.inflate(R.layout.dzb_base_homefragment, container, false);
		//圈子小红点
		int gameId =AppEngine.getInstance().getAppConfig().getGameID();
		// These four IDs are the only ones for which getCardFroupBadge fills a group list; any
		// other game would send an empty badge request, so the call is skipped.
		if (gameId == 106 || gameId == 12 || gameId == 79 || gameId == 109) {
			getCardFroupBadge();
		}
		// Must come after getCardFroupBadge: it clears the first-launch flag that
		// getCardFroupBadge reads to decide whether to send zero tids.
		openRecommandPage();
		// The views and requests are built 350 ms later, not here, so the returned root can be
		// attached and drawn first.
		lazyInit();
		if (AppEngine.bGetConfigSuc) {
			handleUpgradeinfo();
			mIsShowUpgrade = true;
		}
		applySkin();
		return mRoot;
	}

	/**
	 * Shows at most one dialog and only when the upgrade info has a non-empty URL. The advice type
	 * offers OK and Cancel. Any other type shows only a confirm button, and both confirm buttons
	 * open the URL in the web activity.
	 */
	private void handleUpgradeinfo() {
		if (UpgradeManager.getInstance().getUpgradeInfo() != null) {
			if (UpgradeManager.getInstance().getUpgradeInfo().getType() == CSProto.eUpgradeType.UPGRADE_TYPE_ADVICE) {
		    	if (UpgradeManager.getInstance().getUpgradeInfo().getUrl() != null && !TextUtils.isEmpty(UpgradeManager.getInstance().getUpgradeInfo().getUrl())) {
		    		final ITOAlertDialog dialog = new ITOAlertDialog(getContext());
		    		dialog.setTitle(R.string.remind_new_version);
		    		dialog.setMessage(R.string.has_new_version);
		    		dialog.setPositiveButton(R.string.ok,new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							IntentForwardUtils.gotoWebActivity(getContext(), UpgradeManager.getInstance().getUpgradeInfo().getUrl());
						}
					});
		    		dialog.setNegativeButton(R.string.cancel, null);
		    		dialog.show();
		    	}
		    } else {
		    	// The non-advice dialog has no negative button set, so the confirm button is the
		    	// only action it offers.
		    	if (UpgradeManager.getInstance().getUpgradeInfo().getUrl() != null && !TextUtils.isEmpty(UpgradeManager.getInstance().getUpgradeInfo().getUrl())) {
			    	if (UpgradeManager.getInstance().getUpgradeInfo().getUrl() != null && !TextUtils.isEmpty(UpgradeManager.getInstance().getUpgradeInfo().getUrl())) {
			    		final ITOAlertDialog dialog = new ITOAlertDialog(getBaseActivity());
			    		dialog.setTitle(R.string.remind_new_version);
			    		dialog.setMessage(R.string.must_upto_newversion);
			    		dialog.setPositiveButton(R.string.makesure,new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								IntentForwardUtils.gotoWebActivity(getContext(), UpgradeManager.getInstance().getUpgradeInfo().getUrl());
							}
						});
			    		dialog.show();
			    	}
		    	}
		    }
		  }
	}
	
	/**
	 * Group IDs sent in badge requests. Their order in getCardFroupBadge matters, because each
	 * group is paired by index with a stored newest tid.
	 */
	public static final int COC_VIDEO_1 = 1445;
	public static final int COC_VIDEO_2 = 1444;
	public static final int COC_VIDEO_3 = 1450;
	public static final int COC_VIDEO_4 = 1448;
	public static final int COC_VIDEO_5 = 1447;
	public static final int COC_VIDEO_6 = 1457;
	public static final int COC_VIDEO_7 = 1449;
	public static final int COC_VIDEO_8 = 1451;
	public static final int COC_VIDEO_9 = 1446;
	public static final int COC_VIDEO_10 = 1452;
	public static final int COC_VIDEO_11 = 1453;
	public static final int COC_VIDEO_12 = 1454;
	public static final int COC_VIDEO_13 = 1456;
	public static final int BEN_EIGHT = 895;
	public static final int BEN_FIVE = 892;
	public static final int BEN_SIX = 893;
	public static final int BEN_SEVEN = 894;
	public static final int BEN_NINE = 896;
	public static final int BEN_TEN = 897;
	
	public static final int BEN_ELEVEN = 1169;
	public static final int BEN_ENTERTAINMENT = 1383;
	
	public static final int CARD_LEGEND = 1232;
	public static final int CARD_HIGN = 1231;
	public static final int CARD_MIDDLE = 1230;
	public static final int CARD_LOW = 1229;
	public static final int ALL_CARD = 1196;
	
	public static final int HOT_CARDS = 950;
	public static final int SOLDIER_CARDS = 769;
	public static final int SAMAN_CARDS = 770;
	public static final int DELUYI_CARDS = 772;
	public static final int MUSHI_CARDS = 775;
	public static final int DAOZEI_CARDS = 776;
	public static final int QISHI_CARDS = 773;
	public static final int LIEREN_CARDS = 771;
	public static final int SHUSHI_CARDS = 774;
	public static final int FASHI_CARDS = 768;
	public static final int LSCS_VIDEO_1 = 1459;
	public static final int LSCS_VIDEO_2 = 1460;
	public static final int LSCS_VIDEO_3 = 1461;
	public static final int LSCS_VIDEO_4 = 1462;
	public static final int LSCS_VIDEO_5 = 1463;
	public static final int LSCS_VIDEO_6 = 1464;
	public static final int LSCS_VIDEO_7 = 1465;
	public static final int LSCS_VIDEO_8 = 1466;
	public static final int LSCS_VIDEO_9 = 1467;
	
	public static final int GLASS_LAN_GROUP_ID = 1472;
	public static final int DESERT_GROUP_ID = 1473;
	public static final int OCEAN_GROUP_ID = 1474;
	public static final int SNOW_LAND_GROUP_ID = 1475;
	public static final int CONTRYSIDE_GROUP_ID = 1476;
	public static final int RELIC_GROUP_ID = 1477;
	public static final int MINE_GROUP_ID = 1478;
	public static final int AIR_LAND_GROUP_ID = 1479;
	public static final int MUSHROOMISLAND_GROUP_ID = 1480;
	public static final int SANDY_HILL_GROUP_ID = 1481;
	
	public static final int VIDEO_AUTHOR_1 = 1483;
	public static final int VIDEO_AUTHOR_2 = 1484;
	public static final int VIDEO_AUTHOR_3 = 1485;
	public static final int VIDEO_AUTHOR_4 = 1486;
	public static final int VIDEO_AUTHOR_5 = 1487;
	public static final int VIDEO_AUTHOR_6 = 1488;
	public static final int VIDEO_AUTHOR_7 = 1489;
	public static final int VIDEO_AUTHOR_8 = 1490;
	
	/**
	 * Builds one GroupBadge per group ID of the current game: 5 groups for game 106, 21 for 12, 19
	 * for 79 and 18 for 109. Counts are always sent as 0. The reply, with arg1 319, goes to
	 * CardGroupNewManager.
	 */
	private void getCardFroupBadge() {
		List<CSProto.GroupBadge> gbs = new ArrayList<CSProto.GroupBadge>();
		List<Integer> lists = new ArrayList<Integer>();
		if (AppEngine.getInstance().getAppConfig().getGameID() == 106) {
			lists.add(ALL_CARD);
			lists.add(CARD_LOW);
			lists.add(CARD_MIDDLE);
			lists.add(CARD_HIGN);
			lists.add(CARD_LEGEND);
		} else if (AppEngine.getInstance().getAppConfig().getGameID() == 12) {
			lists.add(BEN_FIVE);
			lists.add(BEN_SIX);
			lists.add(BEN_SEVEN);
			lists.add(BEN_EIGHT);
			lists.add(BEN_NINE);
			lists.add(BEN_TEN);
			lists.add(BEN_ELEVEN);
			lists.add(BEN_ENTERTAINMENT);
			lists.add(COC_VIDEO_1);
			lists.add(COC_VIDEO_2);
			lists.add(COC_VIDEO_3);
			lists.add(COC_VIDEO_4);
			lists.add(COC_VIDEO_5);
			lists.add(COC_VIDEO_6);
			lists.add(COC_VIDEO_7);
			lists.add(COC_VIDEO_8);
			lists.add(COC_VIDEO_9);
			lists.add(COC_VIDEO_10);
			lists.add(COC_VIDEO_11);
			lists.add(COC_VIDEO_12);
			lists.add(COC_VIDEO_13);
		} else if (AppEngine.getInstance().getAppConfig().getGameID() == 79) {
			lists.add(HOT_CARDS);
			lists.add(SOLDIER_CARDS);
			lists.add(SAMAN_CARDS);
			lists.add(DELUYI_CARDS);
			lists.add(MUSHI_CARDS);
			lists.add(DAOZEI_CARDS);
			lists.add(LIEREN_CARDS);
			lists.add(SHUSHI_CARDS);
			lists.add(QISHI_CARDS);
			lists.add(FASHI_CARDS);
			lists.add(LSCS_VIDEO_1);
			lists.add(LSCS_VIDEO_2);
			lists.add(LSCS_VIDEO_3);
			lists.add(LSCS_VIDEO_4);
			lists.add(LSCS_VIDEO_5);
			lists.add(LSCS_VIDEO_6);
			lists.add(LSCS_VIDEO_7);
			lists.add(LSCS_VIDEO_8);
			lists.add(LSCS_VIDEO_9);
		} else if (AppEngine.getInstance().getAppConfig().getGameID() == 109) {
			lists.add(GLASS_LAN_GROUP_ID);
			lists.add(DESERT_GROUP_ID);
			lists.add(OCEAN_GROUP_ID);
			lists.add(SNOW_LAND_GROUP_ID);
			lists.add(CONTRYSIDE_GROUP_ID);
			lists.add(RELIC_GROUP_ID);
			lists.add(MINE_GROUP_ID);
			lists.add(AIR_LAND_GROUP_ID);
			lists.add(MUSHROOMISLAND_GROUP_ID);
			lists.add(SANDY_HILL_GROUP_ID);
			
			lists.add(VIDEO_AUTHOR_1);
			lists.add(VIDEO_AUTHOR_2);
			lists.add(VIDEO_AUTHOR_3);
			lists.add(VIDEO_AUTHOR_4);
			lists.add(VIDEO_AUTHOR_5);
			lists.add(VIDEO_AUTHOR_6);
			lists.add(VIDEO_AUTHOR_7);
			lists.add(VIDEO_AUTHOR_8);
			
		} 
		
		// On first launch every group is sent with last tid 0, since no newest tids have been
		// stored yet.
		if (AppEngine.getInstance().getSettings().getIsFirstFlag()) {
			for (int i = 0; i < lists.size(); i++) {
				CSProto.GroupBadge.Builder gb = CSProto.GroupBadge.newBuilder();
				gb.setGroupId(lists.get(i));
				gb.setLastTid(0);
				gb.setNum(0);
				gbs.add(gb.build());
			}
		} else {
			for (int i = 0; i < lists.size(); i++) {
				CSProto.GroupBadge.Builder gb = CSProto.GroupBadge.newBuilder();
				gb.setGroupId(lists.get(i));
				// Tids are matched to groups by position. With 3 stored tids and 5 groups, groups
				// 0–2 get the stored tids and groups 3 and 4 fall back to 0.
				if (CardGroupNewManager.getInstance().getNewestTids() != null 
						&& CardGroupNewManager.getInstance().getNewestTids().size() != 0
						&& CardGroupNewManager.getInstance().getNewestTids().size() > i ) {
					gb.setLastTid(CardGroupNewManager.getInstance().getNewestTids().get(i));
				} else {
					gb.setLastTid(0);
				}
				gb.setNum(0);
				gbs.add(gb.build());
			}
		}
		HttpHelper.getGroupBadge(mHandler, gbs);
	}
	
	/**
	 * Any event ID added here must also be added to unRegisterEvent. Otherwise the controller
	 * keeps a reference to this fragment after its view is destroyed.
	 */
	private void registerEvent(){
		AppEngine.getInstance().getEventController().addUIEventListener(1015, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1016, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1023, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1053, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1062, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1076, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1086, this);
	}
	
	private void unRegisterEvent(){
		AppEngine.getInstance().getEventController().removeUIEventListener(1015, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1016, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1023, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1053, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1062, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1076, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1086, this);
	}

	/**
	 * True only when the user follows at least one family, has not checked in today, and has not
	 * been reminded today or at a time later than today. Because both dialog buttons store the
	 * reminder time, the prompt appears at most once per day.
	 */
	private boolean isNeedAlertCheckIn(){
		return  (AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs().size() != 0)
				&& !CommonUtils.isToday(AppEngine.getInstance().getSettings().getCheckInTime())
				&& !CommonUtils.isToday(AppEngine.getInstance().getSettings().getAlertCheckInTime())
				&& !CommonUtils.isAfterOfToday(AppEngine.getInstance().getSettings().getAlertCheckInTime());
	}
	
	private void remindGoToSign(){
		// Posted from init, which itself runs 350 ms after onCreateView, so the prompt appears
		// about 1350 ms after the view is created. Login status and check-in state are read when
		// the runnable fires, not when it is posted.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if( AppEngine.getInstance().getLoginInfoManager().getLoginStatus() == 2
						&& isNeedAlertCheckIn()){
					final WanbaEggSignDialog wanbaEggSignDialog = new WanbaEggSignDialog(getContext());
					wanbaEggSignDialog.setTitle(R.string.wanba_egg_sign_today);
					wanbaEggSignDialog.setMessage(R.string.wanba_egg_sign_today_content);
					wanbaEggSignDialog.setPositiveButton(R.string.wanba_egg_sign_today_now, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both buttons log Umeng event "198", with a different label per
							// button.
							MobclickAgent.onEvent(getContext(), "198","Sign in");
							// The jump and the timestamp happen only while the fragment is still
							// attached to an activity; otherwise the tap does nothing and the
							// dialog stays open.
							if( getBaseActivity() != null){
								IntentForwardUtils.gotoGetWanbaDanActivity(getContext());
								AppEngine.getInstance().getSettings().setAlertCheckInTime(System.currentTimeMillis());
								wanbaEggSignDialog.dismiss();
							}
						}
					});
					wanbaEggSignDialog.setNegativeButton(R.string.wanba_egg_sign_today_cancle, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getContext(), "198","cancel");
							AppEngine.getInstance().getSettings().setAlertCheckInTime(System.currentTimeMillis());
							wanbaEggSignDialog.dismiss();
						}
					});
					wanbaEggSignDialog.show();
				}
			}
		}, 1000);
	}
	
	private  void lazyInit(){
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				init();
			}
		},350);
		
	}
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return null;
	}

	/**
	 * Order matters: headers are added before the adapter is set in initFeedsList, and
	 * mUnderBanner and mUderLine are created by initHeader before refreshSmallBanner uses them.
	 */
	private void init() {
		// 统计
		mPageName = "HomeFragment";
		if( AppEngine.getInstance().getFamilyDataManager() != null){
		}
		btnEnterGame = (ImageView)mRoot.findViewById(R.id.tvEnterGame);
		mGameName = (TextView)mRoot.findViewById(R.id.tvName);
		mRlTop = (RelativeLayout)mRoot.findViewById(R.id.rlTop);
		mMessagePage = (MessagePage)mRoot.findViewById(R.id.lscs_messagepage);

		// Headers appear top to bottom as banner header, optional game-specific header, then the
		// bottom header. The header count is later subtracted from click positions.
		mMessagePage.addHeaderView(initHeader());
		View dzbHeaderView = AppEngine.getInstance().getAppConfig().getDZBHeaderView();
		if( dzbHeaderView != null){
			mMessagePage.addHeaderView(dzbHeaderView);
		}
		mMessagePage.addHeaderView(initBottomHeaderView());
		getBannerInfo();
		initFeedsList();
		// Shows the banners already held in memory right away; getBannerInfo's reply replaces them
		// when it arrives.
		refreshBanner(AppEngine.getInstance().getMyADDataManager().getBannerListInMemoery());
		refreshSmallBanner();
		// Cached feeds from the database are shown first; setRefreshing below then starts a live
		// refresh through doRefresh.
		refreshFeedsList(FeedsDataManager.getFeeds(0),true);
		startBanner();
		mMessagePage.setRefreshing();
		mMessagePage.setEmptyViewEnable(false);
		remindGoToSign();
		// Runs before the delayed pop-up check, so it reads the pop-up time stored on an earlier
		// launch, not one set in this session.
		deleAdData();
		// These delayed tasks fire 300 to 400 ms after init, about 650 to 750 ms after
		// onCreateView.
		lazyHandlePushInfo();
		//加载第三方互动
		lazyhandleThridPartInfo();
		lazyshowPopUpAdIfNeed();
		loadPublicNumberList();
		applySkin();
		
	}
	
	/**
	 * Both requests carry only the current game ID, and both replies are handled in
	 * handleHttpResponse through mHandler.
	 */
	private void getBannerInfo(){
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(AppEngine.getInstance().getAppConfig().getGameID());
		HttpHelper.getRecommendData(mHandler, ids);
		HttpHelper.getBannerInfos(mHandler, SendMessageHelper.getVersion(), ids);
	}
	
	/**
	 * Leaves the ad table untouched if a pop-up was already shown today, or if the stored time
	 * lies after today. Otherwise it empties the table.
	 */
	private void deleAdData() {
		if (CommonUtils.isToday(AppEngine.getInstance().getSettings().getShowPopUpTime())
				|| CommonUtils.isAfterOfToday(AppEngine.getInstance().getSettings().getShowPopUpTime())) {
			return;
		}
		clearFeeds();
	}
	
	
	/**
	 * Deletes every row of the ad table in one transaction. Any exception is caught and dropped,
	 * so a database error never stops init.
	 */
	private static void clearFeeds(){
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		try{
			db.beginTransaction();
			db.delete("tb_ad_item_dyread", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		catch(Exception e){
			
		}
	}
	
	private View initBottomHeaderView(){
		View bottomHeaderView = mInflater.inflate(R.layout.dzb_home_bottom_header_layout, null, false);
		viewRecommendArticleLine = bottomHeaderView.findViewById(R.id.viewRecommendArticleLine);
		mPublicNumberView = (WanbaPublicNumberView)bottomHeaderView.findViewById(R.id.wanba_publicnumber);
		// The view is hidden when community content is limited. Event 1076 can show it again
		// later.
		if( AppEngine.bIsCommunityLimit){
			mPublicNumberView.setVisibility(View.GONE);
		} else {
			mPublicNumberView.setVisibility(View.VISIBLE);
		}
		if( mPublicNumberView != null){
			mPublicNumberView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list activity is opened on every tap. The title of the first account
					// item is then copied into the view, so the entry shows the newest article and
					// its unread badge is cleared.
					IntentForwardUtils.gotoPublicNumberAccountListActivity(getContext());
					if(PublicNumberAccountListManager.getInstance().getAccountItems() != null
							&& PublicNumberAccountListManager.getInstance().getAccountItems().size() != 0){
						MobclickAgent.onEvent(getContext(), "213","SYGZH");
						mPublicNumberView.setNewestArticleTitle(PublicNumberAccountListManager.getInstance().getAccountItems().get(0).getTitle());
					}
					mPublicNumberView.setReadBadgeVisible(false);
				}
			});
		}
		return bottomHeaderView;
	}
	private void lazyhandleThridPartInfo(){
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ThridPartOpenWanbaManager.getInstance().handleThridPartValue(getContext());
			}
		},400);
	}
	/**
	 * Waits 300 ms after init before checking for a pop-up ad.
	 */
	private void lazyshowPopUpAdIfNeed(){
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showPopUpAdIfNeed();
			}
		},300);
	}
	/**
	 * The dialog appears only after its image has loaded. The show time that deleAdData checks is
	 * stored at that moment, so a failed or cancelled load leaves no record and the pop-up can be
	 * tried again. The customized build shows it always; other builds only when the user follows a
	 * family.
	 */
	private void showPopUpAdIfNeed(){
		if (AdInfoMananger.getInstance().getAavailableAdInfo(CSProto.eAdPlace.PopUp) != null) {
			final CSProto.AdInfo popUpAdInfo = AdInfoMananger.getInstance().getAavailableAdInfo(CSProto.eAdPlace.PopUp);
			if(AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()){
				ImageLoader.getInstance().loadImage(popUpAdInfo.getMainPicUrl(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						PopUpAdDialog popUpAdDialog = new PopUpAdDialog(getContext(),popUpAdInfo,loadedImage);
						popUpAdDialog.showDialog();
						AppEngine.getInstance().getSettings().setShowPopUpTime(System.currentTimeMillis());
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			} else{
				if(AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs().size() != 0){
					ImageLoader.getInstance().loadImage(popUpAdInfo.getMainPicUrl(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						}
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							PopUpAdDialog popUpAdDialog = new PopUpAdDialog(getContext(),popUpAdInfo,loadedImage);
							popUpAdDialog.showDialog();
							AppEngine.getInstance().getSettings().setShowPopUpTime(System.currentTimeMillis());
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
				}
			}
		}
	}
	/**
	 * The under-banner ad and its divider line are shown or hidden together, depending on whether
	 * an ad exists for the Banner_Under place.
	 */
	private void refreshSmallBanner(){
		if (AdInfoMananger.getInstance().getAavailableAdInfo(CSProto.eAdPlace.Banner_Under) != null) {
			mUnderBanner.setVisibility(View.VISIBLE);
			mUderLine.setVisibility(View.VISIBLE);
			mUnderBanner.setAdData(AdInfoMananger.getInstance().getAavailableAdInfo(CSProto.eAdPlace.Banner_Under));
		} else {
			mUnderBanner.setVisibility(View.GONE);
			mUderLine.setVisibility(View.GONE);
		}
	}

	/**
	 * In the customized build the request covers only this app's game. Otherwise it covers every
	 * followed family's game, and an empty follow list sends an empty ID list. The reply goes to
	 * the engine's common handler rather than mHandler.
	 */
	private void loadPublicNumberList() {
		List<CSProto.GameMiniInfo> followList = AppEngine.getInstance().getFamilyDataManager().getFollowedFamilies(true,true);
		List<Integer> gameIds = new ArrayList<Integer>();
		if(AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()){
			gameIds.clear();
			gameIds.add(AppEngine.getInstance().getAppConfig().getGameID());
		}
		else {
			gameIds.clear();
			for( int i = 0 ;i < followList.size(); i++){
				gameIds.add(i,followList.get(i).getGameId());
			}
		}
		HttpHelper.getPublicNumberAccountList(AppEngine.getInstance().getCommonHandler(), gameIds
				, CSProto.eAdvancedGroup.ADVANCED_GROUP_V_USER, CSProto.eSlide.SLIDE_DOWN, null, null);
	}
	private void lazyHandlePushInfo(){
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handlePushInfo();
			}
		},400);
	}
	private void handlePushInfo(){
		PushManager.getInstance().handlePushInfo(getContext());
	}
	/**
	 * Runs on the thread pool and posts its reply to mHandler. The list holds exactly one game ID,
	 * so count is 1, nextInt(1) returns 0 and groupID is always the current game ID.
	 */
	private void loadData(final CSProto.eSlide slide) {
		AppThreadPoolService.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				List<Integer> ids = new ArrayList<Integer>();
				ids.add(AppEngine.getInstance().getAppConfig().getGameID());
				int count = 0;
				if(ids != null){
					count = ids.size() > 0 ? ids.size() : 0 ;
				}
				if( count > 0){
					Random rand = new Random();
					int num = rand.nextInt(ids.size());
					int groupID = ids.get(num);
					// A refresh from the top sends null paging params and asks for the newest
					// page. Load-more sends the cursors saved from the previous reply.
					if( slide == CSProto.eSlide.SLIDE_DOWN){
						HttpHelper.getJingXuanFeedList(mHandler, ids,slide, groupID, null, null);
					}else{
						HttpHelper.getJingXuanFeedList(mHandler, ids,slide, groupID, mTopParam, mBottomParam);
					}
				}
			}
		});
	}
	
	/**
	 * The first-launch flag is cleared on every view creation, so only the first onCreateView of a
	 * fresh install sees it as true.
	 */
	private void openRecommandPage(){
		if( AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs().size() == 0){
			mPublicView = new WanbaPublicNumberView(getContext());
			mPublicView.setNewestArticleTitle("0");
		}
		AppEngine.getInstance().getSettings().setIsFirstFLag(false);
	}
	
	private void sendUserAction(int tid,int gameId){
		HttpHelper.sendUserAction(mHandler, tid, CSProto.eAction.valueOf(1), gameId);
	}
	
	private void sendVideoUserAction(int vid,int gameId){
		HttpHelper.sendVideoUserAction(mHandler, vid, CSProto.eVideoUserAction.valueOf(2), gameId);
	}
	
	/**
	 * The more-menu builds two actions in a fixed order, so position 0 is always like and position
	 * 1 is always reply.
	 */
	private void initFeedsList() {
		mAdapter = new FeedListAdapter(getContext(),true);
		mMessagePage.setAdapter(mAdapter);
		// 设置数据源
		mMessagePage.setDataSource(this);
		mMessagePage.setUseEmptyView(false);
		mAdapter.setOnMoreClickLintener(new FeedListAdapter.OnMoreClickListener() {

			@Override
			public void onMoreViewClick(View anthorView, final CSProto.FeedItem feedItem, final CSProto.TopicItem topicItem) {
				List<MoreActionView.MoreActionItem> list = new ArrayList<MoreActionView.MoreActionItem>();
				// The like label reflects whether the topic is already liked. support() then
				// decides between sending the like and showing a toast.
				list.add(new MoreActionView.MoreActionItem(R.drawable.useraction_zan, topicItem.getStatusSet().getLiked() ? getString(R.string.showmore_already_zan) : getString(R.string.showmore_zan)));
				list.add(new MoreActionView.MoreActionItem(R.drawable.useraction_reply, getString(R.string.showmore_reply)));
				MoreActionView moreActionView = new MoreActionView(getContext(), anthorView, list);
				moreActionView.setOnActionListener(new MoreActionView.OnActionClickLister() {
					@Override
					public void onItemClick(int postion) {
						if (postion == 0) {
							support(topicItem);
						} else if (postion == 1) {
							reply(feedItem);
						}
					}
				});
			}

			@Override
			public void onTabClick(CSProto.TagItem tagItem,String gameName) {
				IntentForwardUtils.gotoBrowseTagActivity(getContext(),tagItem,gameName);
			}
		});
		mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
			@Override
			public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(getContext(), "106","Feed");
				if( mAdapter != null) {
					// List positions include the header views, so the header count is subtracted.
					// With 3 headers, a tap at position 5 opens adapter item 2.
					int pos = position - mMessagePage.getHeaderViewsCount();
					CSProto.FeedItem item = mAdapter.getItem(pos);
					if (item != null) {
						if (item.getType() == CSProto.eBodyType.BODY_TYPE_COMMUNITY) {
							// A community item with a jump URL always opens the web page. Only
							// without one does it choose the article view (game dimension) or the
							// community view.
							if (!TextUtils.isEmpty(item.getTopic().getJumpUrl())) {
								IntentForwardUtils.gotoWebActivity(getContext(), item.getTopic().getJumpUrl());
							} else {
								if (item.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
									IntentForwardUtils.gotoArticleDetailActivity(getContext(), item.getTopic().getTid(), false);
								} else {
									IntentForwardUtils.gotoCommunityDetailActivity(getContext(), item.getTopic().getTid(), item.getTopic().getBrief(), false);
								}
							}
						} else if (item.getType() == CSProto.eBodyType.BODY_TYPE_QUORA) { //QA
							IntentForwardUtils.gotoAskDetail(getContext(), item.getQuestion().getQid(), false);
						} else if (item.getType() == CSProto.eBodyType.BODY_TYPE_VIDEO) { //VIDEO
							IntentForwardUtils.gotoVideoWatchingActivity(getContext(), String.valueOf(item.getVideo().getVid()));
						} else if (item.getType() == CSProto.eBodyType.BODY_TYPE_AD) { //广告
							IntentForwardUtils.gotoAdLink(getContext(), item.getAdInfo().getClickUrl());

						}
					}
				}
			}
        });
	}

	/**
	 * Without a login, the call starts the login flow and opens nothing. The caller has to tap
	 * reply again after logging in.
	 */
	private void reply(CSProto.FeedItem feedItem) {
		if (LoginManager.getInstance().isLogin()) {
			if (feedItem.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
				IntentForwardUtils.gotoArticleDetailActivity(getContext(), feedItem.getTopic().getTid(), true);
			} else {
				IntentForwardUtils.gotoCommunityDetailActivity(getContext(), feedItem.getTopic().getTid(), feedItem.getTopic().getBrief(), true);
			}
		} else {
			LoginManager.getInstance().doLogin(getContext());
			return;
		}
	}

	/**
	 * Checks are made in order: already liked, then network, then login. The like request is sent
	 * only when all three pass, and its result toast comes from the reply with arg1 1006.
	 */
	private void support(CSProto.TopicItem topicItem) {
		if(!topicItem.getStatusSet().getLiked()){
			if(Utils.isNetworkConnected(getContext())){
				if(LoginManager.getInstance().isLogin()){
					HttpHelper.sendCommunityLike(mHandler, topicItem.getTid());
				}else{
					LoginManager.getInstance().doLogin(getContext());
				}
			}else{
				Toast.makeText(getContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getContext(), getString(R.string.already_support), Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * With ads limited, the banner gets an empty list so nothing is shown. Otherwise switching
	 * starts now, before any banner data has been set.
	 */
	private View initHeader() {
		View header = mInflater.inflate(R.layout.daz_home_headerview, null,false);
		mBanner = (BannerWithIndicator)header.findViewById(R.id.home_banner);
		mUnderBanner = (AdBannerView)header.findViewById(R.id.under_ad_banner);
		mUderLine = header.findViewById(R.id.line2);
		mBanner.setActivity(getBaseActivity());
		if( AppEngine.bIsAdLimit){
			List<CSProto.BannerInfo> fakeList = new ArrayList<CSProto.BannerInfo>();
			mBanner.setBannerInfoList(fakeList);
		} else{
			startBanner();
		}
		return header;
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// Banner auto-switching stops while the fragment is paused and restarts in
		// onFragmentResume.
		stopBanner();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		startBanner();
	}

	private void startBanner(){
		if(mBanner != null && mBanner.getBanner() != null){
			mBanner.getBanner().startSwitching();
		}
	}

	private void stopBanner(){
		if(mBanner != null && mBanner.getBanner() != null){
			mBanner.getBanner().stopSwitching();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unRegisterEvent();
	}

	/**
	 * Does nothing for a null list or before initHeader has created mBanner. An event that arrives
	 * during the 350 ms before init is therefore dropped.
	 */
	public void refreshBanner(List<CSProto.BannerInfo> list){
		if( list != null && mBanner != null) {
			if( AppEngine.bIsAdLimit){
				List<CSProto.BannerInfo> fakeList = new ArrayList<CSProto.BannerInfo>();
				mBanner.setBannerInfoList(fakeList);
			}else {
				mBanner.setBannerInfoList(list);
				refreshBannerAd();
			}
			WLog.d("good", "adList:" + list.size());
		}
	}

	/**
	 * A non-empty cache is added through the adapter. With an empty cache the list allows only
	 * pull-down, so there is no load-more before the first live page. The newer flag is not read
	 * here.
	 */
	private void refreshFeedsList(List<CSProto.FeedItem> list,boolean newer){
		if(list != null && list.size() != 0){
			mAdapter.addDataList(list,true,null);
		}else{
			mMessagePage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		mMessagePage.setLoadingViewEnable(false);
	}
	
	@Override
	public void handleBroadcast(Message msg) {
		final int what = msg.what;
	}

	@Override
	public void onFragmentResult(Message msg) {
		if (msg.what == MSG_ID_SYNC_FEEDS){
			updateFeedItem(msg);
		}else if(msg.what == MSG_ID_REFRESH){
			loadData(CSProto.eSlide.SLIDE_DOWN);
		}
	}

	@Override
	public void handleHttpResponse(Message msg) {
		// When checkNetworkMsg passes, arg1 holds the command of the reply. Otherwise msg.obj
		// holds the Integer command of the request that failed.
		if (checkNetworkMsg(msg)) {			
			if (msg.arg1 == 300) {
				CSProto.GetRecommendDataSC sc = (CSProto.GetRecommendDataSC) msg.obj;
				if( sc != null && sc.getRet().getNumber() == 1){
					// The refresh time is stored only when the return code number is 1. The splash
					// list is handed to the splash manager for its next choice.
					HttpHelper.setRecommendRefreshTime(sc.getRefreshTime());
					//设置闪屏
					AppEngine.getInstance().getSplashImageManager().calculateNextSplash(sc.getFlashsList());
				}
			}else if (msg.arg1 == 1814) {
				CSProto.GetBannersSC sc = (CSProto.GetBannersSC) msg.obj;
				if( sc != null &&  sc.getRet() == CSProto.eCommRet.Succ){
					// New banner items are merged into the ad data manager first. Then the
					// manager's full banner list is redrawn.
					AppEngine.getInstance().getMyADDataManager().addAdList(sc.getItemsList());
					refreshBanner(AppEngine.getInstance().getMyADDataManager().getBannerList());
				}
			} else if (msg.arg1 == 1803) {
				CSProto.GetFeedListSC sc = (CSProto.GetFeedListSC) msg.obj;
				if( sc != null && sc.getRet().getNumber() == 1){
					List<CSProto.FeedItem> list = new ArrayList<CSProto.FeedItem>();
					// An empty page stops the refresh animation without changing the stored paging
					// cursors.
					if (sc.getItemsList() == null || sc.getItemsList().size() <= 0) {
						mMessagePage.completeRefresh(false, true);
					} else {
						// With community content limited, only game-dimension items are kept. A
						// page of 10 items with 4 game items adds and caches just those 4.
						if (AppEngine.bIsCommunityLimit) {
							list.clear();
							for (int i = 0; i < sc.getItemsList().size(); i++) {
								if (sc.getItemsList().get(i) != null && sc.getItemsList().get(i).getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
									list.add(sc.getItemsList().get(i));
								}
							}
						} else {
							list.clear();
							list.addAll(sc.getItemsList());
						}

						// Only a refresh from the top mixes in the home-page feed ads. Load-more
						// pages are added without ads.
						if (sc.getSlide() == CSProto.eSlide.SLIDE_DOWN) {
							mAdapter.addDataList(list, sc.getSlide() == CSProto.eSlide.SLIDE_DOWN, AdInfoMananger.getInstance().getFeedAdInfoList(CSProto.eAdPlace.Feed_HomePage));
						} else {
							mAdapter.addDataList(list, sc.getSlide() == CSProto.eSlide.SLIDE_DOWN, null);
						}
						mMessagePage.setRefreshMode(PullToRefreshBase.Mode.BOTH);
						mMessagePage.completeRefresh(sc.getItemsList().size() > 0, true);
						// These cursors are the ones loadData sends on the next pull-up.
						mTopParam = sc.getTop();
						mBottomParam = sc.getBottom();
						// The filtered list is written to the database only for top refreshes, so
						// the cache init shows holds just the first page.
						AppThreadPoolService.getInstance().execute(new SyncDbRunnable(list, (sc.getSlide() == CSProto.eSlide.SLIDE_DOWN) ? true : false));
						mMessagePage.setEmptyViewEnable(false);
						mMessagePage.completeRefresh(true, true);
					}
				} else {
					mMessagePage.completeRefresh(true, false);
				}
			} else if ( msg.arg1 == 100008) {
				String bannerJson = (String) msg.obj;
				Gson bannerGson = new Gson();
				AnchorBannerListResult result = bannerGson.fromJson(bannerJson, AnchorBannerListResult.class);
			}	else if( msg.arg1 == 1802){
					CSProto.GetAdvancedUserListSC sc = (CSProto.GetAdvancedUserListSC) msg.obj;
					if( sc != null && sc.getRet().getNumber() == 1){
						if( sc.getItemsList().size() != 0){
							// The newest item fills the public-number view. The whole list and its
							// paging cursors go to PublicNumberAccountListManager for the list
							// activity.
							mPublicNumberView.setPublicNumberContent(sc.getItemsList().get(0).getUserInfo(), sc.getItemsList().get(0).getTitle());
						}

						PublicNumberAccountListManager.getInstance().setPublicNumberList(sc.getItemsList());
						WLog.d("good","size:"+sc.getItemsList().size());
						PublicNumberAccountListManager.getInstance().setTopAndBottom(sc.getTop(),sc.getBottom());
					}
			} else if (msg.arg1 == 1006) {
				CSProto.CommunityLikeSC sc = (CSProto.CommunityLikeSC)msg.obj;
				if(sc != null && sc.getRet().getNumber() == 1){
					Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.article_support_suc), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.article_support_fail), Toast.LENGTH_SHORT).show();
				}
			}else if (msg.arg1 == 319) {
				CSProto.GetGroupsBadgeSC sc = (CSProto.GetGroupsBadgeSC)msg.obj;
				if (sc != null && sc.getRet().getNumber() == 1) {
					// An empty badge result list returns early, so the counts held in
					// CardGroupNewManager stay unchanged.
					if (sc.getResultsList()==null ||sc.getResultsList().size() == 0) {
						return;
					} else {
						CardGroupNewManager.getInstance().setCardGroupsNewNum(sc.getResultsList());
					}
				}
			}

		} else {
			if (msg.obj != null) {
				final int cmd = (Integer)msg.obj;
				// After a failed feed request the pull animation is stopped, so the list does not
				// spin forever.
				if (cmd == 301) {
					mMessagePage.completeRefresh(true, false);
					Toast.makeText(this.getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
				} else if (cmd == 321) {
					Toast.makeText(this.getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
				} else if (cmd == 1803) {
					mMessagePage.completeRefresh(true, false);
					Toast.makeText(this.getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
				}else if( msg.arg1 == 100008){
					if (mRcommentLiveView != null) {
						mRcommentLiveView.setVisibility(View.GONE);
					}
				}else if( cmd == 1802){
					Toast.makeText(this.getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tvEnterGame) {
		}
	}

	/**
	 * The QA and article lists are cleared before they are filled. Items with action type number 2
	 * go to QA, types 3 and 4 go to articles, and all others are dropped. Types [2,3,5,4] give 1
	 * QA item and 2 article items.
	 */
	private void refreshRecommendList(List<CSProto.RecommendStruct> list){
		mRecommList = list;
		if(mRecommQAList != null){
			mRecommQAList.clear();
		}
		if(mRecommArticleList != null){
			mRecommArticleList.clear();
		}
		if( list != null && list.size() > 0){
			for(CSProto.RecommendStruct item : list){
				int type = item.getActionType().getNumber();
				switch (type) {
				case 2:
					mRecommQAList.add(item);
					break;
				case 3:
				case 4:
					mRecommArticleList.add(item);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Works only after a click position has been recorded, and resets it to -1 so a repeated sync
	 * message does nothing.
	 */
	private void updateFeedItem(Message msg){
		if(mClickedPosition != -1){
			CSProto.FeedItem item = mAdapter.getItem(mClickedPosition);
			if(item != null){
				CSProto.FeedStruct data = (CSProto.FeedStruct) (Object) item;
				CSProto.FeedStruct.Builder builder = CSProto.FeedStruct.newBuilder(data);
				builder.setCommentNum(msg.arg1);//评论数
				builder.setGoodNum(msg.arg2);//点赞数
				builder.build();
				mClickedPosition = -1;
			}
		}
	}

	@Override
	public boolean doLoadMore() {
		AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs();
		loadData(CSProto.eSlide.SLIDE_UP);
		return true;
	}

	@Override
	public boolean doRefresh() {
		loadData(CSProto.eSlide.SLIDE_DOWN);
		getGameLiveBanner();
		return true;
	}

	private void getGameLiveBanner() {
		HttpHelper.getAnchorBanner(mHandler,  getContext());
	}

	/**
	 * All events listed in registerEvent arrive here. Several branches null-check views, because
	 * an event can come before init has built them.
	 */
	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1016:
			refreshBanner(AppEngine.getInstance().getMyADDataManager().getBannerList());

			if (mPublicNumberView != null
					&& PublicNumberAccountListManager.getInstance().getAccountItems() != null
					&& PublicNumberAccountListManager.getInstance().getAccountItems().size() != 0) {
				mPublicNumberView.setPublicNumberContent(PublicNumberAccountListManager.getInstance().getAccountItems().get(0).getUserInfo(), PublicNumberAccountListManager.getInstance().getAccountItems().get(0).getTitle());
			}
			break;
		case 1023:
			// Only puts the list into the refreshing state. The fetch itself starts from the
			// MessagePage data source.
			refresh();
			break;
		case 1062:
			if (mPublicNumberView != null
					&& PublicNumberAccountListManager.getInstance().getAccountItems() != null
					&& PublicNumberAccountListManager.getInstance().getAccountItems().size() != 0) {
				mPublicNumberView.setPublicNumberContent(PublicNumberAccountListManager.getInstance().getAccountItems().get(0).getUserInfo(), PublicNumberAccountListManager.getInstance().getAccountItems().get(0).getTitle());
			}
			break;
		case 1053:
			if( mBanner != null){
				refreshBannerAd();
			}
			if(mUnderBanner != null){
				refreshSmallBanner();
			}
			// Unlike the startup path, this shows the pop-up at once, with no 300 ms delay.
			showPopUpAdIfNeed();
			break;
		case 1076:
			// This branch only makes views visible and never hides them, so a limit switched on
			// later does not hide views already shown.
			if (!AppEngine.bIsAdLimit && mBanner != null) {
				mBanner.setVisibility(View.VISIBLE);
			}
			if (!AppEngine.bIsCommunityLimit && mPublicNumberView != null) {
				mPublicNumberView.setVisibility(View.VISIBLE);
			}
			break;
		case 1086:
			applySkin();
			break;
		default:
			break;
		}
	}

	/**
	 * Ad slides are set on the banner only when ads are not limited and the ad list is non-empty.
	 * An empty list leaves the existing slides in place.
	 */
	private void refreshBannerAd() {
		if (!AppEngine.bIsAdLimit &&
				mBanner != null && AdInfoMananger.getInstance().getBannerAdInfoList() != null && AdInfoMananger.getInstance().getBannerAdInfoList().size() != 0) {
			mBanner.setAdInfoList(AdInfoMananger.getInstance().getBannerAdInfoList());

		}
	}
	
	private void refresh(){
		if( mMessagePage != null) {
			mMessagePage.setRefreshing();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}
	
	/**
	 * Writes a feed page to the database off the UI thread, so the next launch can show it at once
	 * through FeedsDataManager.getFeeds(0).
	 */
	private class SyncDbRunnable implements Runnable{

		private List<CSProto.FeedItem> mFeedList;
		private boolean mNeedSysnDb;
		public SyncDbRunnable(List<CSProto.FeedItem> list, boolean needSysnDb) {
			mFeedList = list;
			mNeedSysnDb = needSysnDb;
		}
		
		@Override
		public void run() {
			if( mNeedSysnDb){
				// Replaces the cached list at slot 0, the same slot init reads back.
				FeedsDataManager.replaceFeedList(mFeedList,0);
			}
		}
		
	}
}
