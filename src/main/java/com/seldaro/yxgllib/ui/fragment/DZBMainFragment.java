/*
 * Runs a five-page bottom-tab screen: a MainPager backed by a private adapter holding one child
 * fragment per tab, plus a row of tab views whose selected state follows the pager. Tab clicks and
 * page swipes both call per-tab methods that set the selection and mCurrChildId, and onClick then
 * moves the pager to that index. While logged in, a Timer asks for tab badge counts every
 * TIMERDELAY ms, and handleHttpResponse stores the replies in UpdateBadgeManager. UI events
 * registered in onCreateView refresh single badges, the skin or the Social tab, and onDestroyView
 * unregisters them and cancels the timer. Broadcasts and pause/resume are passed on to each child
 * fragment.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.FeedsDataManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.UpdateBadgeManager;
import com.seldaro.yxgllib.ui.adapter.FragmentPagerAdapter;
import com.seldaro.yxgllib.ui.widget.MainPager;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DZBMainFragment extends BaseFragment implements View.OnClickListener, UIEventListener {

	/**
	 * The index values match the positions in the adapter's getItem and the branches of
	 * onPageSelected: Live is 3 and Mine is 4. PAGE_COUNT is the adapter's page count.
	 */
	public static final int PAGE_COUNT = 5;
	public static final int PAGE_HOME = 0;
	public static final int PAGE_COMMUNITY = 1;
	public static final int PAGE_DISCOVERY = 2;
	public static final int PAGE_LIVE = 3;
	public static final int PAGE_MINE = 4;
	private RelativeLayout relHome;
	private RelativeLayout relSocial;
	private RelativeLayout relDiscovery;
	private RelativeLayout relMine;
	private RelativeLayout rel_Live;
	private MainPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private ImageView mPublishBtn;
	private TextView tvHome;
	private TextView tvSocial;
	private TextView tvDiscovery;
	private TextView tvMine;
	private TextView tvLive;
	private View topBar;
	/**
	 * Pager index chosen by the last tab method. onClick compares it with the pager's current item
	 * to decide whether to move the pager.
	 */
	private int mCurrChildId = 0;
	private ImageView ivSetting;

	// 社区角标
	private ImageView ivSocialBadge;
	// 发现角标
	private View ivDisvoryBadge;
	// 我的角标
	private TextView tvMineBadge;
	private TextView mSpecialAreaEdit;

	private TextView mTopBarTitle;

	/**
	 * timerGetAllTabsBadge and timerOrginalAndFriendCrile share these two fields and each cancels
	 * what they hold before replacing them, so starting one schedule stops the other.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	//TIMERDELAY每5分钟获取一次原创和好友圈的
	private final int TIMERDELAY = 300000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Listeners are registered before the views exist. The same seven IDs must be removed in
		// unReigsterEvent and handled in handleUIEvent.
		registerEvent();
		mRoot = inflater.inflate(R.layout.dzb_fragment_main_layout, container, false);
		init(mRoot);
		applySkin();
		return mRoot;
	}

	private void registerEvent() {
		AppEngine.getInstance().getEventController().addUIEventListener(1007, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1061, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1016, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1010, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1076, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1086, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1088, this);
	}

	/**
	 * Called from onDestroyView, so each view creation, which registers in onCreateView, is
	 * matched by one removal.
	 */
	private void unReigsterEvent() {
		AppEngine.getInstance().getEventController().removeUIEventListener(1007, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1061, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1016, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1010, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1076, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1086, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1088, this);
	}

	/**
	 * Returning null leaves this fragment's transitions to the framework's default handling.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return null;
	}

	/**
	 * Finds the views and wires the tab listeners, hides the community tabs when limited, and
	 * builds the pager with Home selected. When logged in it also fetches notifications and starts
	 * the badge timer.
	 */
	protected void init(View root) {
		mPageName = "MainFragment";
		topBar = root.findViewById(R.id.topbar);
		tvHome = (TextView) root.findViewById(R.id.tvHome);
		tvSocial = (TextView) root.findViewById(R.id.tvSocial);
		tvDiscovery = (TextView) root.findViewById(R.id.tvDiscovery);
		tvMine = (TextView) root.findViewById(R.id.tvMine);
		tvLive = (TextView) root.findViewById(R.id.tvLive);

		relHome = (RelativeLayout) root.findViewById(R.id.rel_home);
		relHome.setOnClickListener(this);
		relSocial = (RelativeLayout) root.findViewById(R.id.rel_social);
		relDiscovery = (RelativeLayout) root.findViewById(R.id.rel_discovery);
		relDiscovery.setOnClickListener(this);
		relMine = (RelativeLayout) root.findViewById(R.id.rel_mine);
		relMine.setOnClickListener(this);
		rel_Live = (RelativeLayout) root.findViewById(R.id.rel_live);
		rel_Live.setOnClickListener(this);
		
		// In the limited case relSocial gets no click listener. Event 1076 can later show
		// relSocial and attach the listener, but nothing in this class shows rel_Live again.
		if(AppEngine.bIsCommunityLimit) {
			relSocial.setVisibility(View.GONE);
			rel_Live.setVisibility(View.GONE);
		} else {
			relSocial.setVisibility(View.VISIBLE);
			relSocial.setOnClickListener(this);
			rel_Live.setVisibility(View.VISIBLE);
		}

		ivDisvoryBadge = (ImageView) root.findViewById(R.id.ivDiscovery);
		ivSocialBadge = (ImageView) root.findViewById(R.id.ivSocialBadge);
		tvMineBadge = (TextView) root.findViewById(R.id.tvMineBadge);

		ivSetting = (ImageView) root.findViewById(R.id.ivSetting);
		mPublishBtn = (ImageView) root.findViewById(R.id.enterpublish);
		mPublishBtn.setOnClickListener(this);
		mTopBarTitle = (TextView) root.findViewById(R.id.topbartitle);
		ivSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getBaseActivity(), "119", "setup");
				IntentForwardUtils.gotoSettingActivity(getContext());
			}
		});
		
		mSpecialAreaEdit = (TextView) root.findViewById(R.id.specialAreaEdit);

		topBar = root.findViewById(R.id.topbar);
		// The adapter uses the child fragment manager, so the pages are nested under this
		// fragment. That manager's list is what handleBroadcast, onFragmentPause and
		// onFragmentResume iterate.
		mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
		mViewPager = (MainPager) root.findViewById(R.id.pager);
		mViewPager.setAdapter(mAdapter);
		// Runs onClick for rel_home: it selects Home and sets mCurrChildId to 0. The pager already
		// starts at 0, so it does not move, and the page listener is not attached yet.
		relHome.performClick();
		tvHome.performClick();

		// A swipe calls the same tab method as a click. A click that changes the page calls
		// setCurrentItem, which fires onPageSelected, so the tab method runs twice with the same
		// result.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				if (pos == 0)
					onHomeClick();
				else if (pos == 1)
					onCommunityClick();
				else if (pos == 2)
					onDiscoveryClick();
				else if (pos == 3)
					onLiveClick();
				else if(pos == 4)
					onMineClick();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

		// A new family makes the community badge count 1 before any server counts arrive.
		if (AppEngine.getInstance().getFamilyDataManager().hasNewFamily()) {
			UpdateBadgeManager.getInstance().setNewZqCount(1);
		}

		// Only logged-in users start the timer. Its first run is immediate, because the delay is
		// 0, and the Mine badge is drawn from the counts stored now.
		if (LoginManager.getInstance().isLogin()) {
			HttpHelper.getPlatNotifyList(mHandler);
			timerGetAllTabsBadge();
			updateMineBadge();
		}
	}
	
	/**
	 * 定时刷新所有tab的角标
	 */
	private void timerGetAllTabsBadge(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		if(mTimerTask != null){
			// The old Timer is cancelled above and the task here, before both are replaced.
			mTimerTask.cancel();
			mTimerTask = null;
		}
		
		// Timer runs the task on its own background thread, so getAlTablBadge is called off the UI
		// thread: first at once, then every 300000 ms.
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			
			@Override
			public void run() {
				getAlTablBadge();
			}
		};
		
		mTimer.scheduleAtFixedRate(mTimerTask, 0, TIMERDELAY);
	}
	
	/**
	 * Sends the followed family IDs plus the app's game ID, added only if absent. For example,
	 * followed [12, 40] with game ID 7 sends [12, 40, 7], but if the game ID is 12 the list stays
	 * [12, 40]. The reply is parsed as GetTabsBadgeSC in handleHttpResponse.
	 */
	private void getAlTablBadge(){
		List<Integer> ids = AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs();
		if (!ids.contains(AppEngine.getInstance().getAppConfig().getGameID())) {
			ids.add(AppEngine.getInstance().getAppConfig().getGameID());
		}
		
		HttpHelper.getTabsBadge(mHandler, ids);
	}
	private void onLiveClick(){
		// The top bar ends hidden: the GONE at the end overrides this VISIBLE, as in the other tab
		// methods.
		topBar.setVisibility(View.VISIBLE);
		MobclickAgent.onEvent(getBaseActivity(), "112", "Mine");
		relHome.setSelected(false);
		relSocial.setSelected(false);
		relDiscovery.setSelected(false);
		relMine.setSelected(false);
		rel_Live.setSelected(true);
		tvLive.setSelected(true);
		tvHome.setSelected(false);
		tvSocial.setSelected(false);
		tvDiscovery.setSelected(false);
		tvMine.setSelected(false);
		mCurrChildId = 3;
		ivSetting.setVisibility(View.VISIBLE);
		mTopBarTitle.setText(R.string.video_live);
		mPublishBtn.setVisibility(View.GONE);
		topBar.setVisibility(View.GONE);
	}

	/**
	 * registerEvent runs before init, so event 1010 can arrive while this field is still null.
	 */
	private void updateDisvoryBadge() {
		if (ivDisvoryBadge != null) {
			boolean isShow = UpdateBadgeManager.getInstance().isHasNewDiscoveryVersion();
			ivDisvoryBadge.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unReigsterEvent();
		// Cancelling the Timer discards its scheduled task, so nulling mTimerTask without
		// cancelling it stops nothing more. The periodic fetch ends with the view.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimerTask = null;
	}

	/**
	 * Replies are told apart by msg.arg1 after checkNetworkMsg. For 300, 311 and 320, a ret number
	 * of 1 counts as success; the 306 branch does not check ret.
	 */
	@Override
	public void handleHttpResponse(Message msg) {
		if(!checkNetworkMsg(msg))
			return;

		if (msg.arg1 == 300) {
			CSProto.GetRecommendDataSC sc = (CSProto.GetRecommendDataSC) msg.obj;
			if (sc != null && sc.getRet().getNumber() == 1) {
				// 获取频道推荐刷新时频
				HttpHelper.setRecommendRefreshTime(sc.getRefreshTime());
			}
		} else if (msg.arg1 == 311) {
			// The original count is stored even when it is 0. The friend-circle count is stored
			// only when positive, so a reply of 0 keeps the previous friend count.
			CSProto.GetMessageRemindSC sc = (CSProto.GetMessageRemindSC) msg.obj;
			if (sc != null && sc.getRet().getNumber() == 1) {
				if (sc.getEMsgRemindTab() == CSProto.eMessageRemindTab.E_MESSAGE_REMINDTAB_ORIGINAL) {
					int orginalNum = sc.getNum();
					WLog.d("dev_a", "orginalNum = " + orginalNum);
					UpdateBadgeManager.getInstance().setNewOriginalCount(orginalNum);
				} else if (sc.getEMsgRemindTab() == CSProto.eMessageRemindTab.E_MESSAGE_REMINDTAB_FRIENDCIRCLE) {
					int friendCircle = sc.getNum();
					WLog.d("dev_a", "friendCircle = " + friendCircle);
					if (friendCircle > 0) {
						UpdateBadgeManager.getInstance().setNewFriendCount(friendCircle);
					}
				}
			}
		} else if (msg.arg1 == 306) {
			// The message-center count and list are updated only when the reply has at least one
			// notification.
			CSProto.GetPlatNotifyListSC sc = (CSProto.GetPlatNotifyListSC) msg.obj;
			if (sc != null) {
				// 通知
				WLog.d("dev_a", "messagecenter count : " + sc.getNotifysCount());

				if (sc.getNotifysCount() > 0) {
					UpdateBadgeManager.getInstance().setNewMsgCenterCount(sc.getNotifysCount());
					AppEngine.getInstance().getMessageCenterManager().addList(sc.getNotifysList());
				}
			}
		} else if (msg.arg1 == 320) {
			CSProto.GetTabsBadgeSC sc = (CSProto.GetTabsBadgeSC) msg.obj;
			if (sc != null && sc.getRet().getNumber() == 1) {
				// Resetting first means any tab missing from the reply reads as cleared. Each
				// entry then overwrites one counter, and tab IDs the switch does not name are
				// ignored.
				UpdateBadgeManager.getInstance().reset();
				List<CSProto.TabBadge> tabsList = sc.getResultsList();
				for (CSProto.TabBadge tabBadge : tabsList) {
					switch (tabBadge.getTabId()) {
					case E_TAB_ID_ORIGINAL:
						UpdateBadgeManager.getInstance().setNewOriginalCount(tabBadge.getNum());
						break;
					case E_TAB_ID_FRIENDCIRCLE:
						UpdateBadgeManager.getInstance().setNewFriendCount(tabBadge.getNum());
						break;
					case E_TAB_ID_MSGCENTER_COMMENT:
						UpdateBadgeManager.getInstance().setMsgCenterCommentCount(tabBadge.getNum());
						break;
					case E_TAB_ID_MSGCENTER_LIKE:
						UpdateBadgeManager.getInstance().setMsgCenterLikeCount(tabBadge.getNum());
						break;
					case E_TAB_ID_MSGCENTER_NOTICE:
						UpdateBadgeManager.getInstance().setMsgCenterNoticeCount(tabBadge.getNum());
						break;
					case E_TAB_ID_MSGCENTER_FANS:
						UpdateBadgeManager.getInstance().setNewFanCount(tabBadge.getNum());
						break;
					case E_TAB_ID_COMMUNITY:
						UpdateBadgeManager.getInstance().setNewCommunityCount(tabBadge.getNum());
						// Only the community entry also repaints a badge here. For example, num 3
						// shows the Social dot and 0 hides it; the other counters are only stored.
						updateZqBadges(tabBadge.getNum());
						break;
					}
				}
			}
		}
	}

	/**
	 * Selects Home (index 0) and hides the settings icon, clearing selection on the other four
	 * rows and texts.
	 */
	private void onHomeClick() {
		topBar.setVisibility(View.VISIBLE);
		MobclickAgent.onEvent(getBaseActivity(), "112", "Home");
		relSocial.setSelected(false);
		relDiscovery.setSelected(false);
		relMine.setSelected(false);
		relHome.setSelected(true);
		rel_Live.setSelected(false);
		tvDiscovery.setSelected(false);
		tvSocial.setSelected(false);
		tvLive.setSelected(false);
		tvMine.setSelected(false);
		tvHome.setSelected(true);
		mCurrChildId = 0;
		ivSetting.setVisibility(View.GONE);
		mTopBarTitle.setText(R.string.top_home_title);
		mPublishBtn.setVisibility(View.GONE);
		topBar.setVisibility(View.GONE);
	}

	/**
	 * Opening Social hides its badge at once and marks the community as read through onZQRead.
	 * Unlike the other tab methods, it never sets the top bar visible first.
	 */
	private void onCommunityClick() {
		MobclickAgent.onEvent(getBaseActivity(), "112", "Game");

		relHome.setSelected(false);
		relDiscovery.setSelected(false);
		relMine.setSelected(false);
		relSocial.setSelected(true);
		rel_Live.setSelected(false);
		tvHome.setSelected(false);
		tvSocial.setSelected(true);
		tvMine.setSelected(false);
		tvLive.setSelected(false);
		tvDiscovery.setSelected(false);
		mCurrChildId = 1;
		ivSocialBadge.setVisibility(View.GONE);
		ivSetting.setVisibility(View.GONE);
		mTopBarTitle.setText(R.string.top_zq_title);
		mPublishBtn.setVisibility(View.GONE);
		topBar.setVisibility(View.GONE);
		mSpecialAreaEdit.setVisibility(View.GONE);

		UpdateBadgeManager.getInstance().onZQRead();
	}

	/**
	 * Selects Discovery (index 2). The row and its text view are both set, unlike in onMsgClick.
	 */
	private void onDiscoveryClick() {
		topBar.setVisibility(View.VISIBLE);
		MobclickAgent.onEvent(getBaseActivity(), "112", "Message");

		relHome.setSelected(false);
		relSocial.setSelected(false);
		relMine.setSelected(false);
		rel_Live.setSelected(false);
		relDiscovery.setSelected(true);

		tvDiscovery.setSelected(true);
		tvHome.setSelected(false);
		tvSocial.setSelected(false);
		tvMine.setSelected(false);
		tvLive.setSelected(false);
		mCurrChildId = 2;
		ivSetting.setVisibility(View.GONE);
		mTopBarTitle.setText(R.string.top_msg_title);

		mPublishBtn.setVisibility(View.GONE);
		topBar.setVisibility(View.GONE);
	}

	/**
	 * Sets the Discovery row and index 2 as onDiscoveryClick does, but leaves rel_Live and every
	 * tab text view's selection as they were.
	 */
	private void onMsgClick() {
		topBar.setVisibility(View.VISIBLE);
		MobclickAgent.onEvent(getBaseActivity(), "112", "Message");
		relHome.setSelected(false);
		relSocial.setSelected(false);
		relMine.setSelected(false);
		relDiscovery.setSelected(true);
		mCurrChildId = 2;
		ivSetting.setVisibility(View.GONE);
		mTopBarTitle.setText(R.string.top_msg_title);
		mPublishBtn.setVisibility(View.GONE);
		topBar.setVisibility(View.GONE);
	}

	/**
	 * Selects Mine (index 4) and shows the settings icon, as onLiveClick does.
	 */
	private void onMineClick() {
		topBar.setVisibility(View.VISIBLE);
		MobclickAgent.onEvent(getBaseActivity(), "112", "Mine");
		relHome.setSelected(false);
		relSocial.setSelected(false);
		relDiscovery.setSelected(false);
		relMine.setSelected(true);
		rel_Live.setSelected(false);
		tvLive.setSelected(false);
		tvHome.setSelected(false);
		tvSocial.setSelected(false);
		tvDiscovery.setSelected(false);
		tvMine.setSelected(true);
		mCurrChildId = 4;
		ivSetting.setVisibility(View.VISIBLE);
		mTopBarTitle.setText(R.string.top_mine_title);
		mPublishBtn.setVisibility(View.GONE);
		topBar.setVisibility(View.GONE);
	}

	private void onAddPublishClick() {
		MobclickAgent.onEvent(getContext(), "187", "publish");
		IntentForwardUtils.gotoAddPublishActivity(getContext());
	}

	/**
	 * Marks the clicked view selected, runs the matching tab method, then moves the pager without
	 * animation only if the index differs. For example, on Home (0) tapping Mine sets 4 and calls
	 * setCurrentItem(4, false). A view with another ID changes no selection method and no page.
	 */
	@Override
	public void onClick(View v) {
		v.setSelected(true);
		int id = v.getId();
		if (id == R.id.rel_home) {
			onHomeClick();
		} else if (id == R.id.rel_social) {
			onCommunityClick();
		} else if (id == R.id.rel_discovery) {
			onDiscoveryClick();
		} else if (id == R.id.rel_live) {
			onLiveClick();
		} else if (id == R.id.rel_mine) {
			onMineClick();
		}
		mPublishBtn.setVisibility(View.GONE);
		if (mCurrChildId != mViewPager.getCurrentItem())
			mViewPager.setCurrentItem(mCurrChildId, false);

	}

	/**
	 * A count above 0 shows the Social badge dot, and 0 or less hides it.
	 */
	private void updateZqBadges(int zqNewCount) {
		if (zqNewCount > 0) {
			ivSocialBadge.setVisibility(View.VISIBLE);
		} else {
			ivSocialBadge.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleBroadcast(Message msg) {
		// what 0 or 1 reloads the original and friend-circle data, and 5, 6 or 7 returns the pager
		// to Home with the default smooth scroll. In every case the message is then passed on to
		// the children.
		switch (msg.what) {
		case 0:
		case 1:
			getFirendCircleAndOriginalTips();
			break;
		case 5:
		case 6:
		case 7:
			if (mViewPager != null) {
				mViewPager.setCurrentItem(0);
			}
			break;
		}
		// Each child is cast to BaseFragment, which holds for the five fragments the adapter
		// creates.
		List<Fragment> list = getChildFragmentManager().getFragments();
		if (list != null) {
			for (Fragment f : list) {
				((BaseFragment) f).handleBroadcast(msg);
			}
		}
	}

	@Override
	public void onFragmentPause() {
		
		// The base class runs first, then each child fragment gets the same pause call.
		super.onFragmentPause();
		List<Fragment> list = getChildFragmentManager().getFragments();
		if (list != null) {
			for (Fragment f : list) {
				((BaseFragment) f).onFragmentPause();
			}
		}
	}

	@Override
	public void onFragmentResume() {

		// The base class resumes first, then each child fragment.
		super.onFragmentResume();
		List<Fragment> list = getChildFragmentManager().getFragments();
		if (list != null) {
			for (Fragment f : list) {
				((BaseFragment) f).onFragmentResume();
			}
		}
	}

	/**
	 * 基类childFragmentManager置空
	 */
	@Override
	public void onDetach() {
		// Fragment's private mChildFragmentManager is set to null by reflection after
		// super.onDetach. If the field name is missing from the support library in use, or access
		// fails, the exception is rethrown unchecked and detaching crashes.
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * All five pages are built once when the adapter is created, so getItem returns the same
	 * instance for a position each time.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		BaseFragment homeFragment = new DZBHomeFragment();
		BaseFragment socialFragment = new HomePageFragment();
		BaseFragment discoveryFragment = new DZBDiscoveryFragment();
		BaseFragment myFragment = new MineFragment();
		BaseFragment homeLiveFragment = new GameLiveFragment();

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			// Position 3 is the live page and 4 is Mine, matching the PAGE_* values. A position
			// outside 0 to 4 returns null.
			switch (position) {
			case 0:
				f = homeFragment;
				break;
			case 1:
				f = socialFragment;
				break;
			case 2:
				f = discoveryFragment;
				break;
			case 3:
				f = homeLiveFragment;
				break;
			case 4:
				f = myFragment;
				break;
			default:
				break;
			}
			return f;
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}
	}

	/**
	 * Same cancel-and-replace steps as timerGetAllTabsBadge, using the same fields and period, but
	 * each run calls getFirendCircleAndOriginalTips.
	 */
	private void timerOrginalAndFriendCrile() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		mTimer = new Timer();
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				WLog.d("dev_b", "**get orginal and friend cicrle number**");

				getFirendCircleAndOriginalTips();
			}
		};

		mTimer.scheduleAtFixedRate(mTimerTask, 0, TIMERDELAY);
	}

	private void getFirendCircleAndOriginalTips() {
		AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs();
		FeedsDataManager.getPageParam(2);
		FeedsDataManager.getPageParam(3);
	}

	/**
	 * Only a list of exactly two page params sends its first entry. A null list or any other size
	 * sends null; for example, a size-1 list sends null. The reply is parsed as
	 * GetMessageRemindSC.
	 */
	private void getMsgReminder(List<Integer> ids, List<CSProto.PageParam> pageParmsList, CSProto.eMessageRemindTab type) {
		if (pageParmsList != null && pageParmsList.size() == 2) {
			HttpHelper.getMsgReminder(mHandler, ids, type, pageParmsList.get(0));

		} else {
			HttpHelper.getMsgReminder(mHandler, ids, type, null);
		}
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1007:
			updateMineBadge();
			break;
		case 1061:
			// Repaints from the stored community count rather than from the message.
			updateZqBadges(UpdateBadgeManager.getInstance().getNewCommunityCount());
			break;
		case 1010:
			updateDisvoryBadge();
			break;
		case 1016:
			getAlTablBadge();
			break;
		case 1076:
			// relSocial is null-checked because events are registered before init finds the views.
			// It is shown only when the community limit is off.
			if(!AppEngine.bIsCommunityLimit){
				if(relSocial != null){
					relSocial.setVisibility(View.VISIBLE);
					relSocial.setOnClickListener(this);
				}	
			}
			break;
		case 1086:
			applySkin();
			break;
		case 1088:
			// a live room's anchor avatar: the anchor's page, unless the Social tab's video page
			// listens too and opens it
			if (AppEngine.getInstance().getEventController().getUIEventListenerCount(1088) == 1)
				IntentForwardUtils.gotoAnchorInfoDetail(getContext(), String.valueOf(msg.arg1));
			break;
		}

	}

	// 我 badge
	private void updateMineBadge() {
		int mineCount = UpdateBadgeManager.getInstance().getMineCount();
		if (mineCount > 99) {
			mineCount = 99;
		}
		if (mineCount > 0) {
			tvMineBadge.setVisibility(View.VISIBLE);
			tvMineBadge.setText(String.valueOf(mineCount));
		} else {
			tvMineBadge.setVisibility(View.GONE);
		}
	}

}
