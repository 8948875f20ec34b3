/*
 * Shows a tabbed ranking list of games under a header that holds a banner, an ad block and a tab
 * indicator, and lets a logged-in user follow a listed game. Setup runs 300 ms after the view is
 * created: init builds the header and list, then either loads the first cached tab or asks the
 * server for tabs first. Server replies arrive in handleHttpResponse keyed by command number (1602
 * tabs, 1603 list page, 1604 billboard). They update the shared state mKindsId, mTop and mBottom,
 * which later paging and retry requests reuse. UI events registered in onCreateView and removed in
 * onDestroyView trigger list redraws, ad refreshes, tab rebuilds or a full refresh.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;
import CSProtocol.CSProto.AdInfo;
import CSProtocol.CSProto.BannerInfo;
import CSProtocol.CSProto.GameGetBillboardSC;
import CSProtocol.CSProto.GameGetListSC;
import CSProtocol.CSProto.GameGetTabsSC;
import CSProtocol.CSProto.GameMiniInfo;
import CSProtocol.CSProto.GameTabItem;
import CSProtocol.CSProto.PagingParam;
import CSProtocol.CSProto.eAdPlace;
import CSProtocol.CSProto.eBodyDimen;
import CSProtocol.CSProto.eGameLevel;
import CSProtocol.CSProto.eSlide;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.FamilyCacheMananger;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.data.AdInfoMananger;
import com.seldaro.yxgllib.data.SpecialAreaListManager;
import com.seldaro.yxgllib.data.SpecialAreaRankingMananger;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.adapter.NewSpecialAreaListAdapter;
import com.seldaro.yxgllib.ui.adapter.NewSpecialAreaListAdapter.OnFollowClickListener;
import com.seldaro.yxgllib.ui.widget.BannerWithIndicator;
import com.seldaro.yxgllib.ui.widget.RankingListIndicator;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage.MessagePageDataSource;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage.OnListViewItemClickListener;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewSpecialAreaListFragment extends BaseFragment implements
		MessagePageDataSource, OnClickListener, UIEventListener {
	/**
	 * Argument key read by initArguments; when true the title bar with a back button is shown and
	 * the banner and ad area are hidden.
	 */
	public static final String IS_FOR_ADDFOLLOW = "is_for_add_follow";
	private MessagePage mMessage;
	private NewSpecialAreaListAdapter mAdapter;
	private View mEmptyView;
	private LinearLayout mFailedView;
	/**
	 * Paging cursors from the last successful list reply, or from the cache on a tab switch;
	 * getRankingList sends them only with SLIDE_UP requests.
	 */
	private PagingParam mTop;
	private PagingParam mBottom;
	/**
	 * Id of the selected tab. 0 means none is chosen yet: doRefresh and the failed view then ask
	 * for the tab list, and handleHttpResponse accepts a list reply for any tab.
	 */
	private int mKindsId = 0;
	private LayoutInflater mInflater;
	private BannerWithIndicator mBanner;
	private RelativeLayout mAdviseArea;
	private ImageView mIvGameIcon;
	private TextView mGameName;
	private TextView mGameInfo;
	private TextView mActiveNum;
	private TextView mDownload;
	private ImageView mStar1, mStar2, mStar3, mStar4, mStar5;
	private LinearLayout mStarLevel;
	private RankingListIndicator mRankingListIndicator;

	private RelativeLayout mRelTop;
	private ImageView mBack;
	private TextView mRefresh;
	private boolean isForAddFollow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered before inflation and paired with unRegisterUIEvent in onDestroyView, so
		// events can come before the deferred init has set the view fields; the event handlers
		// guard the fields they use against null.
		registerUIEvent();
		mRoot = inflater.inflate(R.layout.special_area_list_new_layout,
				container, false);
		lazyInit(mRoot);
		return mRoot;
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {
		// Returning null supplies no animation of this fragment's own for any transition.
		return null;
	}

	/**
	 * init runs 300 ms later on mHandler, so until then the view fields and mAdapter set in init
	 * and initHeader are still null.
	 */
	private void lazyInit(final View mRoot) {

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				init(mRoot);
			}
		}, 300);

	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// stopBanner and startBanner check for a null banner, so pause and resume are harmless
		// before the deferred init has run.
		stopBanner();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		startBanner();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unRegisterUIEvent();
	}

	/**
	 * With no arguments isForAddFollow keeps its default of false.
	 */
	private void initArguments() {
		if (getArguments() != null) {
			isForAddFollow = getArguments().getBoolean(IS_FOR_ADDFOLLOW);
		}
	}

	private void init(View mRoot) {
		// Must come before initHeader, because the banner and ad area visibility there depends on
		// isForAddFollow.
		initArguments();
		// The header returned here is not used; the call at addHeaderView inflates a second header
		// and reassigns every header field, so the fields end up pointing at the views of the
		// header actually added.
		initHeader();
		mRefresh = (TextView) mRoot.findViewById(R.id.refresh);
		mRelTop = (RelativeLayout) mRoot.findViewById(R.id.rlTitleBar);
		mBack = (ImageView) mRoot.findViewById(R.id.ivBack);
		mMessage = (MessagePage) mRoot.findViewById(R.id.messagePage);
		mMessage.setDataSource(this);
		mMessage.setUseEmptyView(false);
		mMessage.addHeaderView(initHeader());
		// In add-follow mode the back button pops this fragment off the activity's stack.
		if (isForAddFollow) {
			mRelTop.setVisibility(View.VISIBLE);
			mBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getBaseActivity().popFragment();
				}
			});
		}
		mMessage.setOnListViewItemClickListener(new OnListViewItemClickListener() {

			@Override
			public void onListViewItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions count header views, so subtracting the header count gives the
				// adapter index; with one header, a tap on position 1 reads item 0.
				GameMiniInfo miniInfo = mAdapter.getItem(position
						- mMessage.getHeaderViewsCount());
				if (miniInfo != null) {
					// Base-level games are opened with 2 as the last argument to gotoZqActivity;
					// every other level is opened with 0.
					if (miniInfo.getLevel() == eGameLevel.GAME_LEVEL_BASE) {
						IntentForwardUtils.gotoZqActivity(getContext(),
								miniInfo.getGameId(), miniInfo.getYsxGameId(),
								miniInfo.getName(), 2);
					} else {
						IntentForwardUtils.gotoZqActivity(getContext(),
								miniInfo.getGameId(), miniInfo.getYsxGameId(),
								miniInfo.getName(), 0);
					}
				}
			}
		});

		// Built while mKindsId still holds its earlier value (0 on first init), since the tab
		// lookup below runs afterwards; setData later passes the real kind.
		mAdapter = new NewSpecialAreaListAdapter(this, mKindsId);
		mAdapter.setOnFollowClickLstener(new OnFollowClickListener() {

			@Override
			public void followOnClick(GameMiniInfo miniInfo) {
				MobclickAgent.onEvent(getContext(), "115", "ZQLB");

				// Checks run in order: login, already followed, then the follow limit.
				// followZqGame runs only when all three pass; a logged-out user is sent to login
				// instead.
				if (LoginManager.getInstance().isLogin()) {

					if (FamilyCacheMananger.getInstance().isFollowedFamily(
							miniInfo.getGameId())) {
						Toast.makeText(
								getContext(),
								getString(R.string.special_area_already_follow),
								Toast.LENGTH_SHORT).show();
					} else {
						// The limit counts followed family ids: with 10 already followed the limit
						// message is shown and nothing is sent, while 9 lets the follow go ahead.
						if (AppEngine.getInstance().getFamilyDataManager()
								.getFollowedFamilyIDs().size() >= 10) {
							Toast.makeText(
									getContext(),
									WBApplication.getSelf().getString(
											R.string.most_follow),
									Toast.LENGTH_SHORT).show();
						} else {
							followZqGame(miniInfo);
						}
					}

				} else {
					LoginManager.getInstance().doLogin(getContext());
				}
			}
		});
		mMessage.setAdapter(mAdapter);
		// Pull gestures are off. Refreshes come only from performRefresh, doRefresh via UI event
		// 1016, tab clicks and the failed view.
		mMessage.setRefreshMode(Mode.DISABLED);

		// With cached tabs the first tab is selected and the list page is asked to refresh.
		// Without them the tabs are requested, and the 1602 reply later picks the first tab and
		// loads its list; completeRefresh ends the page's refresh state meanwhile.
		if (SpecialAreaRankingMananger.getInstance().getTabItems() != null
				&& SpecialAreaRankingMananger.getInstance().getTabItems().size() > 0) {
			mKindsId = SpecialAreaRankingMananger.getInstance().getTabItems()
					.get(0).getId();
			getAdvertiseInfo();
			mMessage.performRefresh();
		} else {
			HttpHelper.getSpecialAreaRankingKinds(mHandler);
			getAdvertiseInfo();
			mMessage.completeRefresh(true, false);
		}
		// Fills the ad block from whatever AdInfoMananger already holds and starts banner
		// switching, even before any billboard reply arrives.
		refreshAdInfo();
		startBanner();
	}

	/**
	 * When shown, the failed view becomes its own click target, and onClick retries the request
	 * that failed.
	 */
	private void refreshLoadFailedView(boolean needShow) {
		if (needShow) {
			mFailedView.setVisibility(View.VISIBLE);
			mFailedView.setOnClickListener(this);
		} else {
			mFailedView.setVisibility(View.GONE);
		}
	}

	private void getAdvertiseInfo() {
		HttpHelper.getAdvertiseInfo(mHandler);
	}

	/**
	 * Work is split across threads. On the pool thread the game is stored in the local family
	 * cache and synced to the server. Back on mHandler a progress dialog is shown, then the
	 * success toast, extra-info request and adapter refresh run after 100 ms, followed by the
	 * dialog removal.
	 */
	private void followZqGame(final GameMiniInfo miniInfo) {
		final List<GameMiniInfo> gameMiniInfos = new ArrayList<CSProto.GameMiniInfo>();
		gameMiniInfos.add(miniInfo);
		AppThreadPoolService.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// 本地缓存
				AppEngine.getInstance().getFamilyDataManager()
						.followFamily(gameMiniInfos);
				// Collects the game ids to send to the server; the list here always holds the
				// single followed game.
				final List<Integer> followIds = new ArrayList<Integer>();
				for (int i = 0; i < gameMiniInfos.size(); i++) {
					followIds.add(gameMiniInfos.get(i).getGameId());
				}
				// 向服务区同步关注
				syncFollowZq(followIds, true);
				// UI 线程toast
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showProgressDialog();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										getContext(),
										String.format(
												getString(R.string.follow_zq_suc),
												miniInfo.getName()),
										Toast.LENGTH_LONG).show();

								// Requests extra info for the newly followed game, with the reply
								// going to the engine's common handler rather than this fragment.
								HttpHelper.getGameExtraInfo(AppEngine
										.getInstance().getCommonHandler(),
										miniInfo.getGameId(), 0);
								// The adapter is told the followed set changed, then redrawn, so
								// its follow buttons reflect the new state.
								mAdapter.sendChangeZqNotify();
								mAdapter.notifyDataSetChanged();

							}
						}, 100);
						// Same 100 ms delay as the task above and posted after it on the same
						// handler, so the dialog is removed right after the toast step runs.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								removeProgressDialog();
							}
						}, 100);
					}
				});

			}
		});
	}

	/**
	 * Logged in with a network connection, the ids go to the server as a game follow. Logged in
	 * but offline, nothing is sent and only the local cache changed. Logged out, the login flow
	 * opens.
	 */
	private void syncFollowZq(List<Integer> ids, boolean follow) {

		if (LoginManager.getInstance().isLogin()) {
			if (Utils.isNetworkConnected(getContext())) {
				HttpHelper.followUserOrGame(AppEngine.getInstance()
						.getCommonHandler(), eBodyDimen.BODY_DIMEN_GAME, ids);
			}
		} else {
			LoginManager.getInstance().doLogin(getContext());
		}
	}

	/**
	 * Inflates a new header each call with no parent and rebinds every header field to it.
	 */
	private View initHeader() {
		mInflater = LayoutInflater.from(getContext());
		View header = mInflater.inflate(
				R.layout.special_area_list_header_layout, null, false);
		mBanner = (BannerWithIndicator) header
				.findViewById(R.id.bannerIndicator);
		mAdviseArea = (RelativeLayout) header.findViewById(R.id.adviseArea);
		mIvGameIcon = (ImageView) header.findViewById(R.id.ivGameIcon);
		mGameName = (TextView) header.findViewById(R.id.name);
		mGameInfo = (TextView) header.findViewById(R.id.gameInfo);
		mActiveNum = (TextView) header.findViewById(R.id.activeNum);
		mDownload = (TextView) header.findViewById(R.id.download);
		mRankingListIndicator = (RankingListIndicator) header
				.findViewById(R.id.rankinglistIndicator);
		mStar1 = (ImageView) header.findViewById(R.id.star1);
		mStar2 = (ImageView) header.findViewById(R.id.star2);
		mStar3 = (ImageView) header.findViewById(R.id.star3);
		mStar4 = (ImageView) header.findViewById(R.id.star4);
		mStar5 = (ImageView) header.findViewById(R.id.star5);
		mStarLevel = (LinearLayout) header.findViewById(R.id.starLevel);
		mFailedView = (LinearLayout) header.findViewById(R.id.failedUi);
		// The tab indicator is filled only when the ranking manager already holds tabs; otherwise
		// the 1602 reply or UI event 1064 fills it later.
		if (SpecialAreaRankingMananger.getInstance().getTabItems() != null
				&& SpecialAreaRankingMananger.getInstance().getTabItems().size() != 0) {
			mRankingListIndicator.setVisibility(View.VISIBLE);
			mRankingListIndicator.creatData(SpecialAreaRankingMananger
					.getInstance().getTabItems());
		}

		mRankingListIndicator
				.setOnItemClickListener(new RankingListIndicator.OnItemClickListener() {
					@Override
					public void onItemClick(final GameTabItem gameTabItem) {
						// No progress dialog is shown for the first tab. The selected kind changes
						// and the list is cleared before the data source is chosen.
						if (gameTabItem.getId() != SpecialAreaRankingMananger
								.getInstance().getTabItems().get(0).getId()) {
							showProgressDialog();
						}
						mKindsId = gameTabItem.getId();
						mAdapter.clearList();
						// With no cached list for the tab, its first page is requested after 300
						// ms. Otherwise the cached page is shown at once and the cursors are
						// restored from the cache.
						if (SpecialAreaListManager.getInstance()
								.getSpecialAreaList(mKindsId) == null
								|| SpecialAreaListManager.getInstance()
										.getSpecialAreaList(mKindsId).size() == 0) {
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									getRankingList(gameTabItem.getId(),
											eSlide.SLIDE_DOWN);
								}
							}, 300);

						} else {
							removeProgressDialog();
							mAdapter.setData(SpecialAreaListManager
									.getInstance().getSpecialAreaList(mKindsId),
									true, mKindsId);
							if (SpecialAreaListManager.getInstance()
									.getTopAndBottomList(mKindsId) != null
									&& SpecialAreaListManager.getInstance()
											.getTopAndBottomList(mKindsId)
											.size() != 0) {
								// The cached top-and-bottom list holds the top cursor at index 0
								// and the bottom cursor at index 1, in the order setTopAndBottom
								// received them.
								mTop = SpecialAreaListManager.getInstance()
										.getTopAndBottomList(mKindsId).get(0);
								mBottom = SpecialAreaListManager.getInstance()
										.getTopAndBottomList(mKindsId).get(1);
							}
						}

					}

				});
		// In add-follow mode the banner and ad area are hidden. Otherwise the banner starts with
		// an empty list until the billboard reply fills it.
		if (isForAddFollow) {
			mBanner.setVisibility(View.GONE);
			mAdviseArea.setVisibility(View.GONE);
		} else {
			mBanner.setVisibility(View.VISIBLE);
			mBanner.setBannerInfoList(new ArrayList<BannerInfo>());
			mBanner.setActivity(getBaseActivity());

		}
		return header;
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

	/**
	 * Does nothing when the list or the banner is null. When AppEngine.bIsAdLimit is set, an empty
	 * list replaces the given one, so no banner items show.
	 */
	public void refreshBanner(List<BannerInfo> list) {
		// 如果为限制地区，隐藏广告位。
		if (null != list && null != mBanner) {
			if (AppEngine.bIsAdLimit) {
				List<BannerInfo> fakeList = new ArrayList<BannerInfo>();
				mBanner.setBannerInfoList(fakeList);
			} else {
				mBanner.setBannerInfoList(list);
			}
		}
	}

	@Override
	public void handleHttpResponse(Message msg) {
		// The progress dialog is dismissed for every reply, whichever request it belongs to and
		// whether it succeeded or failed.
		removeProgressDialog();
		if (checkNetworkMsg(msg)) {
			// Billboard reply; a return code of 1 counts as success, and then the failed view is
			// hidden and the header is refreshed.
			if (msg.arg1 == 1604) {
				GameGetBillboardSC response = (GameGetBillboardSC) msg.obj;
				if (response != null
						&& response.getRet().getNumber() == 1) {
					mFailedView.setVisibility(View.GONE);
					refreshHeader(response);

				}
			} else if (msg.arg1 == 1603) {
				GameGetListSC response = (GameGetListSC) msg.obj;
				if (response != null
						&& response.getRet().getNumber() == 1) {
					// A reply for a tab other than the current one is dropped. With no current
					// kind, the kind is taken from the response.
					if (mKindsId != 0 && response.getTabId() != mKindsId) {
						mMessage.completeRefresh(true, true);
						return;
					}
					mKindsId = response.getTabId();
					// Only SLIDE_DOWN replies with items are cached, so the cache holds each
					// kind's first page and a later tab switch restores it without a request.
					if (response.getSlide() == eSlide.SLIDE_DOWN) {
						if (response.getItemsList() != null
								&& response.getItemsList().size() != 0) {
							SpecialAreaListManager.getInstance()
									.setSpecialAreaMap(
											response.getMinitemsList(), mKindsId);
							SpecialAreaListManager.getInstance()
									.setTopAndBottom(response.getTop(),
											response.getBottom(), mKindsId);
						}
					}

					// The second argument is true for SLIDE_DOWN replies and false for load-more
					// pages.
					mAdapter.setData(response.getMinitemsList(), response
							.getSlide() == eSlide.SLIDE_DOWN, mKindsId);
					// Cursors are taken from every successful list reply, so the next doLoadMore
					// continues from this page.
					mTop = response.getTop();
					mBottom = response.getBottom();
					// The first flag is true only when the reply carried items; an empty page
					// passes false.
					mMessage.completeRefresh(
							response.getMinitemsList().size() > 0, true);
					refreshLoadFailedView(false);

				} else {
					mMessage.completeRefresh(false, true);

				}
			} else if (msg.arg1 == 1602) {
				// Tabs reply: accepted only with at least one item. The tabs are cached, the
				// indicator is rebuilt, the first tab is selected and its first page is requested.
				GameGetTabsSC response = (GameGetTabsSC) msg.obj;

				if (response != null
						&& response.getRet().getNumber() == 1
						&& response.getItemsList().size() > 0) {
					SpecialAreaRankingMananger.getInstance().setRankingKind(
							response.getItemsList());
					mRankingListIndicator.setVisibility(View.VISIBLE);
					mRankingListIndicator.creatData(response.getItemsList());
					mKindsId = response.getItems(0).getId();
					getRankingList(mKindsId, eSlide.SLIDE_DOWN);
					refreshLoadFailedView(false);
				} else {
					Toast.makeText(getContext(),
							getString(R.string.get_data_failed),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// On failure msg.obj holds the command number as an Integer. Every failure shows a
			// network toast; a failed list or tabs request also shows the failed view, and a
			// failed list request also empties the list.
			removeProgressDialog();
			if (msg.obj != null) {
				int cmd = (Integer) msg.obj;
				if (cmd == 1604) {
					Toast.makeText(getContext(),
							WBApplication.getSelf()
									.getString(R.string.network_erro),
							Toast.LENGTH_SHORT).show();
				} else if (cmd == 1603) {
					Toast.makeText(getContext(),
							WBApplication.getSelf()
									.getString(R.string.network_erro),
							Toast.LENGTH_SHORT).show();
					mMessage.completeRefresh(false, true);
					mAdapter.clearList();
					refreshLoadFailedView(true);
				} else if (cmd == 1602) {
					Toast.makeText(getContext(),
							WBApplication.getSelf()
									.getString(R.string.network_erro),
							Toast.LENGTH_SHORT).show();
					refreshLoadFailedView(true);
				}
			}

		}
	}

	private void refreshHeader(GameGetBillboardSC response) {
		// In add-follow mode only the ad area is hidden; the banner is not touched.
		if (isForAddFollow) {
			mAdviseArea.setVisibility(View.GONE);
		} else {
			refreshBanner(response.getItemsList());
			refreshAdInfo();
			refreshBannerAdInfo();
		}
	}

	/**
	 * Uses the available ad for the FreeGame_Block place. With no ad, or before the header exists,
	 * the ad area keeps its current state. Showing an ad also makes the tab indicator visible.
	 */
	private void refreshAdInfo() {
		AdInfo adInfo = AdInfoMananger.getInstance().getAavailableAdInfo(
				eAdPlace.FreeGame_Block);
		if (null != adInfo && null != mAdviseArea) {
			mAdviseArea.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(adInfo.getGameLogoUrl(),
					mIvGameIcon, ImageLoaderUtils.sRoundedCornersOption);
			mGameName.setText(String.valueOf(adInfo.getName()));
			mGameInfo.setText(String.valueOf(adInfo.getDescription()));
			// The click URL is captured when the ad is shown, so the download button opens that
			// ad's link even if the manager's ad changes later.
			final String url = adInfo.getClickUrl();
			mDownload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentForwardUtils.gotoAdLink(getContext(), url);
				}
			});
			setStarlevel(adInfo.getScore());
			mRankingListIndicator.setVisibility(View.VISIBLE);
		}
	}

	private void refreshBannerAdInfo() {
		// 如果为限制地区，隐藏广告位。
		if (!AppEngine.bIsAdLimit && null != mBanner) {
			mBanner.setAdInfoList(AdInfoMananger.getInstance()
					.getBannerAdInfoList());
		}
	}

	/**
	 * A score from 1 to 5 lights that many stars from star1 upward, so 3 sets star1 to star3. Any
	 * other value, such as 0 or 6, hides the star row.
	 */
	private void setStarlevel(int score) {
		if (score == 1) {
			mStarLevel.setVisibility(View.VISIBLE);
			mStar1.setImageResource(R.drawable.game_level_star_useful);
		} else if (score == 2) {
			mStarLevel.setVisibility(View.VISIBLE);
			mStar1.setImageResource(R.drawable.game_level_star_useful);
			mStar2.setImageResource(R.drawable.game_level_star_useful);
		} else if (score == 3) {
			mStarLevel.setVisibility(View.VISIBLE);
			mStar1.setImageResource(R.drawable.game_level_star_useful);
			mStar2.setImageResource(R.drawable.game_level_star_useful);
			mStar3.setImageResource(R.drawable.game_level_star_useful);
		} else if (score == 4) {
			mStarLevel.setVisibility(View.VISIBLE);
			mStar1.setImageResource(R.drawable.game_level_star_useful);
			mStar2.setImageResource(R.drawable.game_level_star_useful);
			mStar3.setImageResource(R.drawable.game_level_star_useful);
			mStar4.setImageResource(R.drawable.game_level_star_useful);
		} else if (score == 5) {
			mStarLevel.setVisibility(View.VISIBLE);
			mStar1.setImageResource(R.drawable.game_level_star_useful);
			mStar2.setImageResource(R.drawable.game_level_star_useful);
			mStar3.setImageResource(R.drawable.game_level_star_useful);
			mStar4.setImageResource(R.drawable.game_level_star_useful);
			mStar5.setImageResource(R.drawable.game_level_star_useful);
		} else {
			mStarLevel.setVisibility(View.GONE);
		}
	}

	private void getRankingList(int kingdsId, eSlide slide) {
		// A SLIDE_DOWN request sends null cursors for the first page; any other slide sends mTop
		// and mBottom from the last reply.
		if (slide == eSlide.SLIDE_DOWN) {
			HttpHelper.getSpecialAreaRankingList(mHandler, kingdsId, slide,
					null, null);
		} else {
			HttpHelper.getSpecialAreaRankingList(mHandler, kingdsId, slide,
					mTop, mBottom);

		}
	}

	@Override
	public boolean doLoadMore() {
		// Always requests the next page of the selected kind and reports the request as started.
		getRankingList(mKindsId, eSlide.SLIDE_UP);
		return true;
	}

	@Override
	public boolean doRefresh() {
		// With no kind chosen the tabs are requested too, but the list request below still goes
		// out with kind 0.
		if (mKindsId == 0) {
			HttpHelper.getSpecialAreaRankingKinds(mHandler);
		}
		getRankingList(mKindsId, eSlide.SLIDE_DOWN);
		return true;
	}

	@Override
	public void onClick(View v) {
		// The retry reloads the current kind's first page, or asks for the tabs when no kind is
		// known yet.
		if (v.getId() == R.id.failedUi) {
			if (mKindsId != 0) {
				getRankingList(mKindsId, eSlide.SLIDE_DOWN);
			} else {
				HttpHelper.getSpecialAreaRankingKinds(mHandler);
			}
		}

	}

	/**
	 * Four event ids are registered; unRegisterUIEvent must remove the same four, or the engine
	 * keeps a reference to this fragment.
	 */
	private void registerUIEvent() {
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1023, this);
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1053, this);
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1064, this);
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1016, this);
	}

	private void unRegisterUIEvent() {
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1023, this);
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1053, this);
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1064, this);
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1016, this);
	}

	@Override
	public void handleUIEvent(Message msg) {
		// 1023 redraws the list, 1053 refreshes both ad areas, 1064 rebuilds the tab indicator
		// from cached tabs, and 1016 runs a full refresh.
		switch (msg.what) {
		case 1023:
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			break;
		case 1053:
			refreshAdInfo();
			refreshBannerAdInfo();
			break;
		case 1064:
			if (mRankingListIndicator != null) {
				mRankingListIndicator.setVisibility(View.VISIBLE);
				if (SpecialAreaRankingMananger.getInstance().getTabItems() != null
						&& SpecialAreaRankingMananger.getInstance()
								.getTabItems().size() != 0) {
					mRankingListIndicator
							.creatData(SpecialAreaRankingMananger.getInstance()
									.getTabItems());
				}
			}
			break;
		case 1016:
			doRefresh();
			break;
		default:
			break;
		}
	}
}
