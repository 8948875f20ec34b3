/*
 * Builds the home screen: a header of banners, a public-number entry, a pager and a live view
 * above a pull-to-refresh feed list, filled first from cached data and then from the network.
 * onCreateView registers for engine UI events and may open a recommendation fragment. It then
 * defers init by 350 ms on mHandler, and init wires the views, shows cached feeds and banners, and
 * schedules delayed prompts. Network replies reach handleHttpResponse keyed by msg.arg1, and
 * engine events reach handleUIEvent keyed by msg.what. Both update the shared view fields and the
 * paging cursors mTopParam and mBottomParam, which loadData sends with the next SLIDE_UP request.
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
import android.widget.LinearLayout;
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
import com.seldaro.yxgllib.data.PublicNumberAccountListManager;
import com.seldaro.yxgllib.data.UpgradeManager;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.PushManager;
import com.seldaro.yxgllib.manager.ThridPartOpenWanbaManager;
import com.seldaro.yxgllib.ui.adapter.FeedListAdapter;
import com.seldaro.yxgllib.ui.widget.AdBannerView;
import com.seldaro.yxgllib.ui.widget.BannerWithIndicator;
import com.seldaro.yxgllib.ui.widget.HomeZqPager;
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

public class HomeFragment extends BaseFragment implements View.OnClickListener,
		MessagePage.MessagePageDataSource, UIEventListener {
	public static final String ACTION_RECEIVE_LIMIT = "action_receive_limit";

	/**
	 * Codes read by onFragmentResult: MSG_ID_SYNC_FEEDS passes counters in arg1 and arg2 to
	 * updateFeedItem, and MSG_ID_REFRESH reloads the newest feeds.
	 */
	public static final int MSG_ID_SYNC_FEEDS = 1001;
	public static final int MSG_ID_REFRESH = 1002;

	private MessagePage mMessagePage;
	private FeedListAdapter mAdapter;

	/**
	 * Paging cursors copied from the last non-empty feed reply. Only SLIDE_UP requests send them;
	 * SLIDE_DOWN requests send null for both.
	 */
	private CSProto.PagingParam mTopParam;
	private CSProto.PagingParam mBottomParam;
	private BannerWithIndicator mBanner;
	private WanbaPublicNumberView mPublicNumberView;
	private LinearLayout mRecommArticle;
	private ImageView mFristView;
	private View viewRecommendArticleLine;
	private WanbaPublicNumberView mPublicView;

	private HomeZqPager mHomeZqPager;
	private RecommendLiveView mRcommentLiveView;
	private List<CSProto.RecommendStruct> mRecommList = new ArrayList<CSProto.RecommendStruct>();
	private List<CSProto.RecommendStruct> mRecommQAList = new ArrayList<CSProto.RecommendStruct>();
	private List<CSProto.RecommendStruct> mRecommArticleList = new ArrayList<CSProto.RecommendStruct>();
	private LayoutInflater mInflater;
	private AdBannerView mUnderBanner;

	/**
	 * Adapter index that updateFeedItem reads. While it is -1 that method does nothing, and it is
	 * set back to -1 after one use.
	 */
	private int mClickedPosition = -1;
	/**
	 * Set when the upgrade dialog was already shown at view creation, so event 1016 does not show
	 * it a second time.
	 */
	private boolean mIsShowUpgrade = false;
	private final int[] mReQuest = { 114, 100, 101, 102, 104, 103, 222, 105, 106 };

	/**
	 * Steps run in a fixed order: listeners first so no event is lost, then the recommendation
	 * check, then the deferred init. Until init runs, every view field except mRoot is still null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		registerEvent();
		mInflater = inflater;
		mRoot = mInflater.inflate(R.layout.fragment_ptb_home, container, false);
		openRecommandPage();
		lazyInit();
		// If the config is already loaded, the upgrade prompt is shown now. Otherwise it is left
		// to event 1016 in handleUIEvent, which checks mIsShowUpgrade.
		if (AppEngine.bGetConfigSuc) {
			handleUpgradeinfo();
			mIsShowUpgrade = true;
		}
		return mRoot;
	}

	/**
	 * Shows one of two dialogs depending on the upgrade type. UPGRADE_TYPE_ADVICE gets OK and
	 * Cancel buttons, and any other type gets a single confirm button with the must-upgrade
	 * message. A null or empty URL shows nothing. Each positive button reads the URL again from
	 * UpgradeManager when clicked, then opens it in the web activity.
	 */
	private void handleUpgradeinfo() {
		// 升级
		if (UpgradeManager.getInstance().getUpgradeInfo() != null) {
			// 版本升级
			if (UpgradeManager.getInstance().getUpgradeInfo().getType() == CSProto.eUpgradeType.UPGRADE_TYPE_ADVICE) {
				if (UpgradeManager.getInstance().getUpgradeInfo().getUrl() == null
						|| TextUtils.isEmpty(UpgradeManager.getInstance()
								.getUpgradeInfo().getUrl())) {
					return;
				}
				final ITOAlertDialog dialog = new ITOAlertDialog(getContext());
				dialog.setTitle(R.string.remind_new_version);
				dialog.setMessage(R.string.has_new_version);
				dialog.setPositiveButton(R.string.ok,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								IntentForwardUtils.gotoWebActivity(
										getContext(),
										UpgradeManager
												.getInstance()
												.getUpgradeInfo()
												.getUrl());
							}
						});
				dialog.setNegativeButton(R.string.cancel, null);
				dialog.show();
			} else {
				if (UpgradeManager.getInstance().getUpgradeInfo().getUrl() == null
						|| TextUtils.isEmpty(UpgradeManager.getInstance()
								.getUpgradeInfo().getUrl())) {
					return;
				}
				if (UpgradeManager.getInstance().getUpgradeInfo().getUrl() == null
						|| TextUtils.isEmpty(UpgradeManager.getInstance()
								.getUpgradeInfo().getUrl())) {

				} else {
					final ITOAlertDialog dialog = new ITOAlertDialog(
							getBaseActivity());
					dialog.setTitle(R.string.remind_new_version);
					dialog.setMessage(R.string.must_upto_newversion);
					dialog.setPositiveButton(R.string.makesure,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									IntentForwardUtils.gotoWebActivity(
											getContext(),
											UpgradeManager
													.getInstance()
													.getUpgradeInfo()
													.getUrl());
								}
							});
					dialog.show();
				}
			}
		}

	}

	/**
	 * Each id subscribed here is removed by the same id in unRegisterEvent, which runs in
	 * onDestroyView. The two lists must stay in step so that no listener is left registered after
	 * the view is gone.
	 */
	private void registerEvent() {
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1015, this);
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1016, this);
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1023, this);
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1053, this);
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1062, this);
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1076, this);
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1080, this);
	}

	private void unRegisterEvent() {
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1015, this);
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1016, this);
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1023, this);
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1053, this);
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1062, this);
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1076, this);
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1080, this);
	}

	/**
	 * True only when at least one family is followed, the user has not checked in today, and the
	 * prompt time is neither today nor later than today. Example: two families followed, last
	 * check-in a week ago, prompt stamped yesterday, so the result is true.
	 */
	private boolean isNeedAlertCheckIn() {
		return AppEngine.getInstance().getFamilyDataManager()
				.getFollowedFamilyIDs().size() != 0
				&& !CommonUtils.isToday(AppEngine.getInstance().getSettings()
						.getCheckInTime())
				&& !CommonUtils.isToday(AppEngine.getInstance().getSettings()
						.getAlertCheckInTime())
				&& !CommonUtils.isAfterOfToday(AppEngine.getInstance()
						.getSettings().getAlertCheckInTime());
	}

	/**
	 * Runs one second after init and needs a logged-in state. Both buttons stamp the alert time
	 * with the current time, so isNeedAlertCheckIn keeps the prompt away for the rest of the day.
	 * The positive button navigates and dismisses only while getBaseActivity is non-null.
	 */
	private void remindGoToSign() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// login status 2: logged in
				if (AppEngine.getInstance().getLoginInfoManager()
						.getLoginStatus() == 2
						&& isNeedAlertCheckIn()) {
					final WanbaEggSignDialog dialog = new WanbaEggSignDialog(
							getContext());
					dialog.setTitle(R.string.wanba_egg_sign_today);
					dialog.setMessage(R.string.wanba_egg_sign_today_content);
					dialog.setPositiveButton(
							R.string.wanba_egg_sign_today_now,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									MobclickAgent.onEvent(getContext(), "198",
											"Sign in");
									if (getBaseActivity() != null) {
										IntentForwardUtils
												.gotoGetWanbaDanActivity(getContext());
										AppEngine
												.getInstance()
												.getSettings()
												.setAlertCheckInTime(
														System.currentTimeMillis());
										dialog.dismiss();
									}
								}
							});
					dialog.setNegativeButton(
							R.string.wanba_egg_sign_today_cancle,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									MobclickAgent.onEvent(getContext(), "198",
											"cancel");
									AppEngine
											.getInstance()
											.getSettings()
											.setAlertCheckInTime(
													System.currentTimeMillis());
									dialog.dismiss();
								}
							});
					dialog.show();
				}
			}
		}, 1000);
	}

	/**
	 * The 350 ms delay lets onCreateView return the inflated root before init does its heavier
	 * setup.
	 */
	private void lazyInit() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				init();
			}
		}, 350);
	}

	/**
	 * Returning null gives this fragment no custom transition animation.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return null;
	}

	/**
	 * Order matters here. initHeader assigns mBanner and mUnderBanner before refreshBanner and
	 * refreshSmallBanner use them. initFeedsList creates mAdapter before refreshFeedsList adds to
	 * it.
	 */
	private void init() {
		mPageName = "HomeFragment";
		mMessagePage = (MessagePage) mRoot.findViewById(R.id.messagepage);
		mFristView = (ImageView) mRoot.findViewById(R.id.fristView);
		mFristView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFristView.setVisibility(View.GONE);
			}
		});
		mMessagePage.addHeaderView(initHeader());
		initFeedsList();
		getBannerInfo();
		refreshBanner(AppEngine.getInstance().getMyADDataManager()
				.getBannerListInMemoery());
		// Page 0 from the local cache is shown at once. SyncDbRunnable overwrites that page after
		// each SLIDE_DOWN reply.
		refreshFeedsList(FeedsDataManager.getFeeds(0), true);
		refreshSmallBanner();
		startBanner();
		mMessagePage.setRefreshing();
		mMessagePage.setEmptyViewEnable(false);
		remindGoToSign();
		deleAdData();
		lazyHandlePushInfo();
		lazyhandleThridPartInfo();
		lazyshowPopUpAdIfNeed();
		loadPublicNumberList();
		// The overlay shows at most once per calendar day. If the stored time is today or later it
		// stays hidden. Otherwise it is shown, the time is stamped, and it hides after 3 seconds
		// or on a tap.
		if (CommonUtils.isToday(AppEngine.getInstance().getSettings()
				.getPublishShowTime())
				|| CommonUtils.isAfterOfToday(AppEngine.getInstance()
						.getSettings().getPublishShowTime())) {
			mFristView.setVisibility(View.GONE);
		} else {

			mFristView.setVisibility(View.VISIBLE);
			AppEngine.getInstance().getSettings()
					.setPublishShowTime(System.currentTimeMillis());
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mFristView.setVisibility(View.GONE);
				}
			}, 3 * 1000);
		}

	}

	/**
	 * Sends the recommend-data and banner requests for the followed families, with replies going
	 * to handleHttpResponse through mHandler. A null or empty follow list sends nothing.
	 */
	private void getBannerInfo() {
		if (AppEngine.getInstance().getFamilyDataManager()
				.getFollowedFamilyIDs() != null
				&& AppEngine.getInstance().getFamilyDataManager()
						.getFollowedFamilyIDs().size() != 0) {
			List<Integer> ids = AppEngine.getInstance()
					.getFamilyDataManager().getFollowedFamilyIDs();
			if (ids.size() > 0) {
				HttpHelper.getRecommendData(mHandler, ids);
				HttpHelper.getBannerInfos(mHandler,
						SendMessageHelper.getVersion(), ids);
			}
		}

	}

	/**
	 * The ad table is wiped on each init until a pop-up ad has been shown that day, because
	 * showPopUpAdIfNeed stamps the pop-up time only after it shows the dialog.
	 */
	private void deleAdData() {
		if (!CommonUtils.isToday(AppEngine.getInstance().getSettings()
				.getShowPopUpTime())
				&& !CommonUtils.isAfterOfToday(AppEngine.getInstance()
						.getSettings().getShowPopUpTime())) {
			clearFeeds();
		}
	}

	/**
	 * Deletes every row of tb_ad_item_dyread, since the where clause is null, inside a
	 * transaction. Any exception is caught and ignored.
	 */
	private static void clearFeeds() {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		try {
			db.beginTransaction();
			db.delete("tb_ad_item_dyread", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
		}
	}

	/**
	 * A non-empty list goes to the adapter with no feed ads. A null or empty list limits the list
	 * to pull-from-start, because no cursors exist yet to page from. The loading view is turned
	 * off in both cases.
	 */
	private void refreshFeedsList(List<CSProto.FeedItem> list, boolean newer) {
		if (list != null && list.size() != 0) {
			mAdapter.addDataList(list, true, null);
		} else {
			mMessagePage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		mMessagePage.setLoadingViewEnable(false);
	}

	/**
	 * Runs on the thread pool so the database write stays off the UI thread. Only SLIDE_DOWN
	 * replies replace cached page 0, so pages loaded by SLIDE_UP are never stored.
	 */
	private class SyncDbRunnable implements Runnable {
		private List<CSProto.FeedItem> mFeedList;
		private boolean mNeedSysnDb;

		public SyncDbRunnable(List<CSProto.FeedItem> feedList, boolean needSysn) {
			mFeedList = feedList;
			mNeedSysnDb = needSysn;
		}

		@Override
		public void run() {
			if (mNeedSysnDb) {
				FeedsDataManager.replaceFeedList(mFeedList, 0);
			}
		}
	}

	/**
	 * Runs 400 ms after init, on the same mHandler as the other delayed start-up steps.
	 */
	private void lazyhandleThridPartInfo() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ThridPartOpenWanbaManager.getInstance().handleThridPartValue(
						getContext());
			}
		}, 400);
	}

	/**
	 * Runs 300 ms after init, so the pop-up check comes before the push and third-party handlers
	 * at 400 ms.
	 */
	private void lazyshowPopUpAdIfNeed() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showPopUpAdIfNeed();
			}
		}, 300);
	}

	/**
	 * Needs an available PopUp ad and at least one followed family. The image is loaded first, and
	 * the dialog is shown and the time stamped only in onLoadingComplete. A failed or cancelled
	 * load shows nothing and leaves the stamp unchanged.
	 */
	private void showPopUpAdIfNeed() {
		if (AdInfoMananger.getInstance().getAavailableAdInfo(
				CSProto.eAdPlace.PopUp) != null) {
			final CSProto.AdInfo popUpAdInfo = AdInfoMananger.getInstance()
					.getAavailableAdInfo(CSProto.eAdPlace.PopUp);
			if (AppEngine.getInstance().getFamilyDataManager()
					.getFollowedFamilyIDs().size() != 0) {
				ImageLoader.getInstance().loadImage(
						popUpAdInfo.getMainPicUrl(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								PopUpAdDialog popUpAdDialog = new PopUpAdDialog(
										getContext(), popUpAdInfo, loadedImage);
								popUpAdDialog.showDialog();
								AppEngine
										.getInstance()
										.getSettings()
										.setShowPopUpTime(
												System.currentTimeMillis());
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}
		}
	}

	/**
	 * mUnderBanner is hidden when no Banner_Under ad is available. It must already be set by
	 * initHeader, which is why init calls this only after adding the header.
	 */
	private void refreshSmallBanner() {
		if (AdInfoMananger.getInstance().getAavailableAdInfo(
				CSProto.eAdPlace.Banner_Under) != null) {
			mUnderBanner.setVisibility(View.VISIBLE);
			mUnderBanner.setAdData(AdInfoMananger.getInstance()
					.getAavailableAdInfo(CSProto.eAdPlace.Banner_Under));
		} else {
			mUnderBanner.setVisibility(View.GONE);
		}
	}

	/**
	 * A DingZhiBan build asks for its one configured game id. Any other build asks for the game id
	 * of each followed family, in list order. The reply goes to the engine's common handler, not
	 * to this fragment's mHandler.
	 */
	private void loadPublicNumberList() {
		List<CSProto.GameMiniInfo> followList = AppEngine.getInstance()
				.getFamilyDataManager()
				.getFollowedFamilies(true, true);
		List<Integer> gameIds = new ArrayList<Integer>();
		if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
			gameIds.clear();
			gameIds.add(Integer.valueOf(AppEngine.getInstance().getAppConfig().getGameID()));
		} else {
			for (int i = 0; i < followList.size(); i++) {
				// Inserting at index i appends, because i always equals the list's current size.
				gameIds.add(i, Integer.valueOf(followList.get(i).getGameId()));
			}
		}
		HttpHelper
				.getPublicNumberAccountList(AppEngine.getInstance()
						.getCommonHandler(), gameIds,
						CSProto.eAdvancedGroup.ADVANCED_GROUP_V_USER,
						CSProto.eSlide.SLIDE_DOWN, null, null);
	}

	/**
	 * Delayed 400 ms like the third-party handler, so both run after the header and the list
	 * exist.
	 */
	private void lazyHandlePushInfo() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				handlePushInfo();
			}
		}, 400);
	}

	private void handlePushInfo() {
		PushManager.getInstance().handlePushInfo(getContext());
	}

	/**
	 * The request is built on the thread pool. A null or empty follow list sends nothing and only
	 * ends the refresh.
	 */
	private void loadData(final CSProto.eSlide slide) {
		AppThreadPoolService.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				if (AppEngine.getInstance().getFamilyDataManager()
						.getFollowedFamilyIDs() != null
						&& AppEngine.getInstance().getFamilyDataManager()
								.getFollowedFamilyIDs().size() != 0) {
					List<Integer> ids = AppEngine.getInstance()
							.getFamilyDataManager().getFollowedFamilyIDs();
					if (ids.size() > 0) {
						Random random = new Random();
						// Picks one followed id uniformly at random. Example: ids [7, 12, 30] with
						// nextInt(3) returning 1 gives 12.
						int randomId = ids.get(random.nextInt(ids.size())).intValue();
						// A pull-down sends null cursors to get the newest page. A load-more sends
						// the cursors saved from the last reply.
						if (slide == CSProto.eSlide.SLIDE_DOWN) {
							HttpHelper.getJingXuanFeedList(mHandler, ids,
									slide, randomId, null, null);
						} else {
							HttpHelper.getJingXuanFeedList(mHandler, ids,
									slide, randomId, mTopParam, mBottomParam);
						}

					}
				} else {
					// The list is a view, so completeRefresh is posted back to mHandler instead of
					// being called on the pool thread.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (mMessagePage != null) {
								mMessagePage.completeRefresh(false, true);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Runs before init, so a user who follows nothing is sent to
	 * RecommendFollowSpecialAreaFragment first. The first-run flag is cleared whether or not that
	 * happens.
	 */
	private void openRecommandPage() {
		if (AppEngine.getInstance().getFamilyDataManager()
				.getFollowedFamilyIDs().size() == 0) {
			getBaseActivity().startFragment(new RecommendFollowSpecialAreaFragment(), null);

			mPublicView = new WanbaPublicNumberView(getContext());
			mPublicView.setNewestArticleTitle("0");
		}

		AppEngine.getInstance().getSettings().setIsFirstFLag(false);
	}

	private void sendVideoUserAction(int tid, int gameid) {
		HttpHelper.sendVideoUserAction(
				mHandler,
				tid,
				CSProto.eVideoUserAction.valueOf(2),
				gameid);
	}

	/**
	 * The fragment is the list's data source, so MessagePage calls back into doRefresh and
	 * doLoadMore.
	 */
	private void initFeedsList() {
		mAdapter = new FeedListAdapter(getContext(), true);
		mMessagePage.setAdapter(mAdapter);
		mMessagePage.setDataSource(this);
		mMessagePage.setUseEmptyView(false);

		mAdapter.setOnMoreClickLintener(new FeedListAdapter.OnMoreClickListener() {

			@Override
			public void onMoreViewClick(View anthorView, final CSProto.FeedItem feedItem,
					final CSProto.TopicItem topicItem) {
				List<MoreActionView.MoreActionItem> list = new ArrayList<MoreActionView.MoreActionItem>();
				// The first entry's label reflects the topic's liked state when the menu opens,
				// and the second entry is always reply.
				list.add(new MoreActionView.MoreActionItem(R.drawable.useraction_zan, topicItem
						.getStatusSet().getLiked() ? getString(R.string.showmore_already_zan)
						: getString(R.string.showmore_zan)));
				list.add(new MoreActionView.MoreActionItem(R.drawable.useraction_reply,
						getString(R.string.showmore_reply)));
				MoreActionView moreActionView = new MoreActionView(getContext(),
						anthorView, list);
				moreActionView.setOnActionListener(new MoreActionView.OnActionClickLister() {

					@Override
					public void onItemClick(int postion) {
						// Positions follow the order of the list built above: 0 calls support and
						// 1 calls reply. Reordering that list means changing this mapping too.
						if (postion == 0) {
							support(topicItem);
						} else if (postion == 1) {
							reply(feedItem);
						}
					}

				});
			}

			@Override
			public void onTabClick(CSProto.TagItem tagItem, String gameName) {
				IntentForwardUtils.gotoBrowseTagActivity(getContext(),
						tagItem, gameName);
			}
		});
		mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {

			@Override
			public void onListViewItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(getContext(), "106", "Feed");
				if (mAdapter != null) {
					// ListView positions count header views. With one header, a tap at position 3
					// is adapter item 2.
					int pos = position - mMessagePage.getHeaderViewsCount();
					CSProto.FeedItem item = mAdapter
							.getItem(pos);
					if (item != null) {
						// Community items open their jump URL when it is non-empty. Otherwise
						// game-dimension items open the article detail and the rest open the
						// community detail. Q&A items use the question id, video items the video
						// id as a string, and ad items the click URL. Any other type does nothing.
						if (item.getType() == CSProto.eBodyType.BODY_TYPE_COMMUNITY) {
							if (!TextUtils.isEmpty(item.getTopic().getJumpUrl())) {
								IntentForwardUtils.gotoWebActivity(getContext(),
										item.getTopic().getJumpUrl());
							} else {
								if (item.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
									IntentForwardUtils
											.gotoArticleDetailActivity(getContext(),
													item.getTopic().getTid(),
													false);
								} else {
									IntentForwardUtils
											.gotoCommunityDetailActivity(getContext(),
													item.getTopic().getTid(),
													item.getTopic().getBrief(),
													false);
								}
							}
						} else if (item.getType() == CSProto.eBodyType.BODY_TYPE_QUORA) {
							IntentForwardUtils.gotoAskDetail(getContext(), item
									.getQuestion().getQid(), false);
						} else if (item.getType() == CSProto.eBodyType.BODY_TYPE_VIDEO) {
							IntentForwardUtils.gotoVideoWatchingActivity(
									getContext(),
									String.valueOf(item.getVideo().getVid()));
						} else if (item.getType() == CSProto.eBodyType.BODY_TYPE_AD) {
							IntentForwardUtils.gotoAdLink(
									getContext(),
									item.getAdInfo()
											.getClickUrl());
						}
					}
				}
			}

		});
	}

	/**
	 * Opens the same detail screens as a tap, but with the last argument true instead of false. A
	 * logged-out user only gets the login flow.
	 */
	private void reply(CSProto.FeedItem feedItem) {
		if (LoginManager.getInstance().isLogin()) {
			if (feedItem.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
				IntentForwardUtils.gotoArticleDetailActivity(getContext(),
						feedItem.getTopic().getTid(), true);
			} else {
				IntentForwardUtils.gotoCommunityDetailActivity(getContext(),
						feedItem.getTopic().getTid(), feedItem.getTopic().getBrief(),
						true);
			}
		} else {
			LoginManager.getInstance().doLogin(getContext());
		}
	}

	/**
	 * Checks run in order: already liked shows a toast, then no network shows a toast, then logged
	 * out starts login. Only after those does it send the like, whose reply comes back as arg1
	 * 1006.
	 */
	private void support(CSProto.TopicItem topicItem) {
		if (!topicItem.getStatusSet().getLiked()) {
			if (Utils.isNetworkConnected(getContext())) {
				if (LoginManager.getInstance().isLogin()) {
					HttpHelper.sendCommunityLike(mHandler, topicItem.getTid());
				} else {
					LoginManager.getInstance().doLogin(getContext());
				}
			} else {
				Toast.makeText(getContext(), getString(R.string.no_connection),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getContext(), getString(R.string.already_support),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The layout must contain home_banner, tv_ds_title, under_ad_banner and recommendLive, since
	 * those views are used without a null check. The pager and the public-number view are checked.
	 * The live view starts hidden.
	 */
	private View initHeader() {
		int layoutResId = R.layout.listheader_ptb_home;
		View header = mInflater.inflate(layoutResId, null, false);
		mRecommArticle = (LinearLayout) header.findViewById(R.id.recommendArticle);
		viewRecommendArticleLine = (View) header.findViewById(R.id.viewRecommendArticleLine);
		mBanner = (BannerWithIndicator) header.findViewById(R.id.home_banner);
		mPublicNumberView = (WanbaPublicNumberView) header
				.findViewById(R.id.wanba_publicnumber);
		mHomeZqPager = (HomeZqPager) header.findViewById(R.id.zq_pager);
		if (mHomeZqPager != null) {
			mHomeZqPager.setActivity(getBaseActivity());
			mHomeZqPager.refresh();
		}
		View dsShowView = (View) header.findViewById(R.id.tv_ds_title);
		dsShowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "183", "fame_home");
				IntentForwardUtils.gotoDsDetailActivity(getContext());
			}
		});
		mUnderBanner = (AdBannerView) header.findViewById(R.id.under_ad_banner);
		mBanner.setActivity(getBaseActivity());
		if (mPublicNumberView != null) {
			mPublicNumberView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentForwardUtils.gotoPublicNumberAccountListActivity(
							getContext());
					// The first account's title is shown and the badge cleared only when the
					// account list is known. The list screen opens either way.
					if (PublicNumberAccountListManager.getInstance()
							.getAccountItems() != null
							&& PublicNumberAccountListManager.getInstance()
									.getAccountItems().size() != 0) {
						MobclickAgent.onEvent(getContext(), "213", "SYGZH");
						mPublicNumberView
								.setNewestArticleTitle(PublicNumberAccountListManager
										.getInstance().getAccountItems().get(0)
										.getTitle());
					}
					mPublicNumberView.setReadBadgeVisible(false);

				}
			});
		}
		mRcommentLiveView = (RecommendLiveView) header
				.findViewById(R.id.recommendLive);
		mRcommentLiveView.setVisibility(View.GONE);
		return header;
	}

	/**
	 * Banner auto-switching stops while the fragment is paused and restarts on resume.
	 */
	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		stopBanner();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		startBanner();
	}

	private void startBanner() {
		if (mBanner != null && mBanner.getBanner() != null) {
			mBanner.getBanner().startSwitching();
		}
	}

	private void stopBanner() {
		if (mBanner != null && mBanner.getBanner() != null) {
			mBanner.getBanner().stopSwitching();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unRegisterEvent();
		// The pager is cleaned here because it was given the activity in initHeader.
		if (mHomeZqPager != null) {
			mHomeZqPager.clean();
		}
	}

	/**
	 * Does nothing with a null list or before init has set mBanner. With bIsAdLimit set, the
	 * banner gets an empty list and no ads are applied. Otherwise the list is set and the banner
	 * ads are layered on.
	 */
	public void refreshBanner(List<CSProto.BannerInfo> list) {
		if (list != null && mBanner != null) {
			List<CSProto.BannerInfo> fakeList;
			if (AppEngine.bIsAdLimit) {
				fakeList = new ArrayList<CSProto.BannerInfo>();
				mBanner.setBannerInfoList(fakeList);
			} else {
				mBanner.setBannerInfoList(list);
				refreshBannerAd();
			}
			// Logs the size of the list passed in, even when the banner was given an empty list.
			WLog.d("good", "adList:" + list.size());
		}
	}

	/**
	 * Broadcast code 3 reloads the newest feeds and refreshes the pager. Every other code is
	 * ignored.
	 */
	@Override
	public void handleBroadcast(Message msg) {
		switch (msg.what) {
		case 3:
			loadData(CSProto.eSlide.SLIDE_DOWN);
			if (mHomeZqPager != null) {
				mHomeZqPager.refresh();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onFragmentResult(Message msg) {
		if (msg.what == MSG_ID_SYNC_FEEDS) {
			updateFeedItem(msg);
		} else if (msg.what == MSG_ID_REFRESH) {
			loadData(CSProto.eSlide.SLIDE_DOWN);
		}
	}

	@Override
	public void handleHttpResponse(Message msg) {
		// On success msg.obj holds the typed reply for command msg.arg1. On failure msg.obj holds
		// the command id as an Integer.
		if (checkNetworkMsg(msg)) {
			if (msg.arg1 == 300) {
				CSProto.GetRecommendDataSC sc = (CSProto.GetRecommendDataSC) msg.obj;
				// A ret number of 1 means success. The refresh time goes to HttpHelper and the
				// splash list goes to the splash manager.
				if (sc != null && sc.getRet().getNumber() == 1) {
					HttpHelper.setRecommendRefreshTime(sc.getRefreshTime());
					AppEngine.getInstance().getSplashImageManager()
							.calculateNextSplash(sc.getFlashsList());
				}
			} else if (msg.arg1 == 1814) {
				CSProto.GetBannersSC sc = (CSProto.GetBannersSC) msg.obj;
				if (sc != null && sc.getRet() == CSProto.eCommRet.Succ) {
					// The new items are merged into the ad manager. The banner is then redrawn
					// from the manager's whole banner list, not only from this reply.
					AppEngine.getInstance().getMyADDataManager()
							.addAdList(sc.getItemsList());
					refreshBanner(AppEngine.getInstance().getMyADDataManager()
							.getBannerList());
				}
			} else if (msg.arg1 == 1803) {
				CSProto.GetFeedListSC sc = (CSProto.GetFeedListSC) msg.obj;
				if (sc != null && sc.getRet().getNumber() == 1) {
					List<CSProto.FeedItem> list = sc.getItemsList();
					if (list != null && list.size() > 0) {
						// SLIDE_DOWN pages are marked as newer and mixed with the home-page feed
						// ads, while SLIDE_UP pages get none. Refresh mode becomes BOTH so that
						// load-more works from then on.
						if (sc.getSlide() == CSProto.eSlide.SLIDE_DOWN) {
							mAdapter.addDataList(
									list,
									sc.getSlide() == CSProto.eSlide.SLIDE_DOWN,
									AdInfoMananger
											.getInstance()
											.getFeedAdInfoList(
													CSProto.eAdPlace.Feed_HomePage));
						} else {
							mAdapter.addDataList(
									list,
									sc.getSlide() == CSProto.eSlide.SLIDE_DOWN,
									null);
						}
						mMessagePage.setRefreshMode(PullToRefreshBase.Mode.BOTH);
						mMessagePage.completeRefresh(
								sc.getItemsList().size() > 0, true);
						// Cursors change only when the page is non-empty. After an empty page, the
						// next load-more sends the same cursors again.
						mTopParam = sc.getTop();
						mBottomParam = sc.getBottom();

						AppThreadPoolService
								.getInstance()
								.execute(
										new SyncDbRunnable(list, sc.getSlide() == CSProto.eSlide.SLIDE_DOWN));
						mMessagePage.setEmptyViewEnable(false);
						mMessagePage.completeRefresh(true, true);
					} else {
						mMessagePage.completeRefresh(false, true);
					}
				} else {
					// A null reply or a ret other than 1 ends the refresh with different flags
					// than an empty page.
					mMessagePage.completeRefresh(true, false);
				}
			} else if (msg.arg1 == 100008) {
				String bannerJson = (String) msg.obj;
				Gson bannerGson = new Gson();
				AnchorBannerListResult result = bannerGson.fromJson(bannerJson,
						AnchorBannerListResult.class);
			} else if (msg.arg1 == 1802) {
				CSProto.GetAdvancedUserListSC sc = (CSProto.GetAdvancedUserListSC) msg.obj;
				// The header shows the first account when there is one. The list and its cursors
				// are stored in the manager even when the list is empty. mPublicNumberView is used
				// without a null check here.
				if (sc != null && sc.getRet().getNumber() == 1) {
					if (sc.getItemsList().size() != 0) {
						mPublicNumberView.setPublicNumberContent(sc.getItemsList()
								.get(0).getUserInfo(), sc.getItemsList().get(0)
								.getTitle());
					}
					PublicNumberAccountListManager.getInstance()
							.setPublicNumberList(sc.getItemsList());
					WLog.d("good", "size:" + sc.getItemsList().size());
					PublicNumberAccountListManager.getInstance().setTopAndBottom(
							sc.getTop(), sc.getBottom());
				}

			} else if (msg.arg1 == 1006) {
				CSProto.CommunityLikeSC sc = (CSProto.CommunityLikeSC) msg.obj;
				// A null reply or any ret other than 1 shows the failure toast.
				if (sc != null && sc.getRet().getNumber() == 1) {
					Toast.makeText(
							getContext(),
							WBApplication.getSelf().getString(
									R.string.article_support_suc),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							getContext(),
							WBApplication.getSelf().getString(
									R.string.article_support_fail),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (msg.obj != null) {
			// Feed (1803) and 301 failures also stop the refresh spinner; a 100008 failure hides the
			// live view. The others only show the toast.
			int cmd = (Integer) msg.obj;
			if (cmd == 301) {
				mMessagePage.completeRefresh(true, false);
				Toast.makeText(getActivity(), R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else if (cmd == 321) {
				Toast.makeText(getActivity(), R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else if (cmd == 1803) {
				mMessagePage.completeRefresh(true, false);
				Toast.makeText(getActivity(), R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else if (cmd == 100008) {
				mRcommentLiveView.setVisibility(View.GONE);
			} else if (cmd == 1802) {
				Toast.makeText(getActivity(), R.string.network_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * arg1 carries the comment count and arg2 the good count for the item at mClickedPosition. The
	 * position is reset to -1 once a non-null item is found.
	 */
	private void updateFeedItem(Message msg) {
		if (mClickedPosition != -1) {
			CSProto.FeedItem item = mAdapter.getItem(mClickedPosition);
			if (item != null) {
				CSProto.FeedStruct data = (CSProto.FeedStruct) (Object) item;
				CSProto.FeedStruct.Builder builder = CSProto.FeedStruct.newBuilder(data);
				builder.setCommentNum(msg.arg1);
				builder.setGoodNum(msg.arg2);
				builder.build();
				mClickedPosition = -1;
			}
		}
	}

	/**
	 * Requests the next older page with SLIDE_UP and returns true.
	 */
	@Override
	public boolean doLoadMore() {
		List<Integer> ids = AppEngine.getInstance().getFamilyDataManager()
				.getFollowedFamilyIDs();
		loadData(CSProto.eSlide.SLIDE_UP);
		return true;
	}

	/**
	 * Reloads the newest feeds and asks for the anchor banner. A failure of that banner request
	 * hides the live view in handleHttpResponse.
	 */
	@Override
	public boolean doRefresh() {
		loadData(CSProto.eSlide.SLIDE_DOWN);
		getGameLiveBanner();
		return true;
	}

	private void getGameLiveBanner() {
		HttpHelper
				.getAnchorBanner(mHandler, getContext());
	}

	/**
	 * Events 1016 and 1062 both fill the header from the first stored public-number account. Event
	 * 1016 also redraws the banner, starts a refresh, and shows the upgrade prompt if it was
	 * skipped at creation. Event 1076 redraws the banner only, and 1080 refreshes the pager only.
	 */
	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1016: {
			refreshBanner(AppEngine.getInstance().getMyADDataManager()
					.getBannerList());
			if (mPublicNumberView != null
					&& PublicNumberAccountListManager.getInstance()
							.getAccountItems() != null
					&& PublicNumberAccountListManager.getInstance()
							.getAccountItems().size() != 0) {
				mPublicNumberView.setPublicNumberContent(
						PublicNumberAccountListManager.getInstance()
								.getAccountItems().get(0).getUserInfo(),
						PublicNumberAccountListManager.getInstance()
								.getAccountItems().get(0).getTitle());
			}
			refresh();
			if (!mIsShowUpgrade) {
				handleUpgradeinfo();
			}
			break;
		}
		case 1023: {
			refresh();
			break;
		}
		// Ad data changed: the banner ads and the small banner are re-applied only when their
		// views exist, and the pop-up check runs again.
		case 1053: {
			if (mBanner != null) {
				refreshBannerAd();
			}
			if (mUnderBanner != null) {
				refreshSmallBanner();
			}
			showPopUpAdIfNeed();
			break;
		}
		case 1062: {
			if (mPublicNumberView != null
					&& PublicNumberAccountListManager.getInstance()
							.getAccountItems() != null
					&& PublicNumberAccountListManager.getInstance()
							.getAccountItems().size() != 0) {
				mPublicNumberView.setPublicNumberContent(
						PublicNumberAccountListManager.getInstance()
								.getAccountItems().get(0).getUserInfo(),
						PublicNumberAccountListManager.getInstance()
								.getAccountItems().get(0).getTitle());
			}
			break;
		}
		case 1076: {
			refreshBanner(AppEngine.getInstance().getMyADDataManager()
					.getBannerList());
			break;
		}
		case 1080: {
			if (mHomeZqPager != null) {
				mHomeZqPager.refresh();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Nothing changes when bIsAdLimit is set or no banner ads are stored, so the ads set earlier
	 * stay in place.
	 */
	private void refreshBannerAd() {
		if (!AppEngine.bIsAdLimit) {
			if (mBanner != null
					&& AdInfoMananger.getInstance().getBannerAdInfoList() != null
					&& AdInfoMananger.getInstance().getBannerAdInfoList().size() != 0) {
				mBanner.setAdInfoList(AdInfoMananger
						.getInstance().getBannerAdInfoList());
			}
		}
	}

	/**
	 * Both fields are null-checked because events 1016 and 1023 can arrive before the deferred
	 * init has set them.
	 */
	private void refresh() {
		if (mHomeZqPager != null) {
			mHomeZqPager.refresh();
		}
		if (mMessagePage != null) {
			mMessagePage.setRefreshing();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
