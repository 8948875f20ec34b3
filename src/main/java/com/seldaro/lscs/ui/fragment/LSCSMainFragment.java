/*
 * Hosts a four-tab bottom bar over a pager holding home, social, discovery and mine pages. A tab
 * click and a page swipe both run the same per-tab handler. That handler marks the tab selected,
 * sets mCurrChildId and adjusts the top bar, and onClick then moves the pager to mCurrChildId.
 * Badge counts live in UpdateBadgeManager: a timer polls reminder counts every five minutes, HTTP
 * replies store counts, and UI events 1007 and 1009 redraw the mine and social badges. Broadcasts
 * and pause/resume calls are passed on to each child fragment.
 */
package com.seldaro.lscs.ui.fragment;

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

import com.seldaro.lscs.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.FeedsDataManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.manager.UpdateBadgeManager;
import com.seldaro.yxgllib.ui.adapter.FragmentPagerAdapter;
import com.seldaro.yxgllib.ui.fragment.DZBHomeFragment;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.ui.fragment.MineFragment;
import com.seldaro.yxgllib.ui.fragment.ShopFragment;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.ui.widget.MainPager;
import com.seldaro.yxgllib.utils.WLog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LSCSMainFragment extends BaseFragment implements
		View.OnClickListener, UIEventListener {

	/**
	 * The PAGE_ values are pager positions and the values mCurrChildId takes. PAGE_COUNT must
	 * match the cases handled in getItem.
	 */
	public static final int PAGE_COUNT = 4;
	public static final int PAGE_HOME = 0;
	public static final int PAGE_ZQ = 1;
	public static final int PAGE_SHOP = 2;
	public static final int PAGE_MINE = 3;

	private ImageView mPublishBtn;
	private TextView mTopBarTitle;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * 300 * 1000 ms = 300,000 ms, so reminder counts are polled every five minutes.
	 */
	private static final int TIMERDELAY = 300 * 1000;
	private ImageView ivZqBadge;
	private FragmentPagerAdapter mAdapter;
	private MainPager mViewPager;
	/**
	 * Page chosen by the last tab handler; onClick moves the pager only when this differs from the
	 * current item.
	 */
	private int mCurrChildId = 0;
	 private ImageView ivSetting;
	 private TextView mSpecialAreaEdit;
	 private RelativeLayout rel_add;

	private View topBar;
	private RelativeLayout relHome;
	private RelativeLayout relSocial;
	private RelativeLayout relDiscovery;
	private RelativeLayout relMine;
	
	private TextView tvHome;
	private TextView tvZq;
	private TextView tvShop;
	private TextView tvMine;
	
	private TextView tvMineBadge;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with unReigsterEvent in onDestroyView, so each created view adds the 1007 and
		// 1009 listeners once and each destroyed view removes them.
		registerEvent();
		View root = inflater.inflate(R.layout.lscs_fragement_main, container,
				false);
		init(root);
		return root;
	}

	private void registerEvent() {
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1007, this);
		AppEngine.getInstance().getEventController()
		.addUIEventListener(1009, this);
	}

	private void unReigsterEvent() {
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1007, this);
		AppEngine.getInstance().getEventController()
		.removeUIEventListener(1009, this);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return null;
	}

	protected void init(View root) {
		mPageName = "MainFragment";
		topBar = root.findViewById(R.id.topbar);
		
		tvHome = (TextView)root.findViewById(R.id.tvHome);
		tvZq= (TextView)root.findViewById(R.id.tvZq);
		tvShop= (TextView)root.findViewById(R.id.tvShop);
		tvMine = (TextView)root.findViewById(R.id.tvMine);
		
		relHome = (RelativeLayout)root.findViewById(R.id.rel_home);
		relHome.setOnClickListener(this);
		relSocial= (RelativeLayout)root.findViewById(R.id.rel_zq);
		// With sIsResLimit set, the social tab is hidden and gets no click listener, but its page
		// stays in the adapter.
		if(AppEngine.sIsResLimit){
			relSocial.setVisibility(View.GONE);
		}else {
			relSocial.setVisibility(View.VISIBLE);
			relSocial.setOnClickListener(this);
		}
		relDiscovery= (RelativeLayout)root.findViewById(R.id.rel_shop);
		relDiscovery.setOnClickListener(this);
		relMine= (RelativeLayout)root.findViewById(R.id.rel_mine);
		relMine.setOnClickListener(this);
		rel_add = (RelativeLayout)root.findViewById(R.id.rel_add);
		rel_add.setOnClickListener(this);
		ivZqBadge = (ImageView)root.findViewById(R.id.ivZqBadge);
		tvMineBadge = (TextView)root.findViewById(R.id.tvMineBadge);
		ivSetting = (ImageView) root.findViewById(R.id.ivSetting);
		mPublishBtn = (ImageView) root.findViewById(R.id.enterpublish);
		mPublishBtn.setOnClickListener(this);
		mTopBarTitle = (TextView) root.findViewById(R.id.topbartitle);
		ivSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getBaseActivity(), "119", "setup");
				IntentForwardUtils.gotoSettingActivity(getBaseActivity());
			}
		});
		mSpecialAreaEdit = (TextView)root.findViewById(R.id.specialAreaEdit);
		topBar = root.findViewById(R.id.topbar);
		// The child fragment manager makes the pages children of this fragment, which is the list
		// that handleBroadcast and the pause/resume methods iterate.
		mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
		mViewPager = (MainPager) root.findViewById(R.id.pager);
		mViewPager.setAdapter(mAdapter);
		// The home tab is selected before the page-change listener is attached. The pager already
		// starts at 0, so onClick does not move it.
		relHome.performClick();
		tvHome.performClick();
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				// Swipes only run the tab handler and never call setCurrentItem, so a swipe
				// updates tab state without moving the pager again.
				if(pos == PAGE_HOME)
					onHomeClick();
				else if(pos == PAGE_ZQ)
					onZqClick();
				else if(pos == PAGE_SHOP) {
					onShopClick();
					Fragment msg = mAdapter.getItem(PAGE_SHOP) ;
					if(msg instanceof ShopFragment) {
					}
				}else if(pos == PAGE_MINE)
					onMineClick();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		// A new family shows as a social badge count of 1.
		if (AppEngine.getInstance().getFamilyDataManager().hasNewFamily()) {
			UpdateBadgeManager.getInstance().setNewZqCount(1);
		}
		//游客登录的时候不需要拉消息列表
		if(AppEngine.getInstance().getLoginInfoManager().getLoginStatus() == 2){
			HttpHelper.getPlatNotifyList(mHandler);
		}
		
		// Started last; the first poll runs at once because the timer delay is 0.
		timerOrginalAndFriendCrile();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unReigsterEvent();
		// Cancelling stops the background polling, which would otherwise keep sending requests
		// after the view is gone.
		if(mTimer != null)
			mTimer.cancel();
	}

	@Override
	public void handleHttpResponse(Message msg) {
		if (checkNetworkMsg(msg)) {
			 // arg1 identifies the reply: 300 is recommend data, 311 is a reminder count, 306 is
			 // the notify list. Other values are ignored.
			 if (msg.arg1 == 300) {
			 CSProto.GetRecommendDataSC sc = (CSProto.GetRecommendDataSC) msg.obj;
			 if (sc != null) {
			 // The refresh time is stored only when the ret number is 1.
			 if (sc.getRet().getNumber() == 1) {
			 HttpHelper.setRecommendRefreshTime(sc.getRefreshTime());
			 }
			 }
			
			 } else if (msg.arg1 == 311) {
				 CSProto.GetMessageRemindSC sc = (CSProto.GetMessageRemindSC) msg.obj;
					if (sc != null) {
						 if (sc.getRet().getNumber() == 1) {
							
							 // The tab in the reply decides which count is updated. Both requests
							 // from getFirendCircleAndOriginalTips return here as 311.
							 if(sc.getEMsgRemindTab() == CSProto.eMessageRemindTab.E_MESSAGE_REMINDTAB_ORIGINAL){
								 int num = sc.getNum();
								 WLog.d("lucas", "orginalNum = " + num);
								 UpdateBadgeManager.getInstance().setNewOriginalCount(num);
							 }else if(sc.getEMsgRemindTab() == CSProto.eMessageRemindTab.E_MESSAGE_REMINDTAB_FRIENDCIRCLE){
								 int num = sc.getNum();
								 WLog.d("lucas", "friendCircle = " + num);
								 // The original count is stored even when 0, but a friend-circle
								 // count of 0 is skipped, so the earlier friend count stays.
								 if(num > 0){
									 UpdateBadgeManager.getInstance().setNewFriendCount(num);
								 }
							 }
						 }
					}
			 } else if(msg.arg1 == 306){
				 CSProto.GetPlatNotifyListSC sc = (CSProto.GetPlatNotifyListSC) msg.obj;
					if (sc != null) {
						WLog.d("lucas", "messagecenter count : " + sc.getNotifysCount());
						// An empty list leaves both the badge count and the stored message list
						// unchanged.
						if(sc.getNotifysCount() > 0){
							UpdateBadgeManager.getInstance().setNewMsgCenterCount(sc.getNotifysCount());
							AppEngine.getInstance().getMessageCenterManager()
							.addList(sc.getNotifysList());
						}
					}
			 }
		}
	}
	
	/**
	 * Each tab handler clears the other three layouts and labels and selects its own, so one tab
	 * shows selected. mCurrChildId must equal that tab's PAGE_ value.
	 */
	private void onHomeClick(){
		topBar.setVisibility(View.VISIBLE);
		MobclickAgent.onEvent(getBaseActivity(), "112", "Home");
		relSocial.setSelected(false);
		relDiscovery.setSelected(false);
		relMine.setSelected(false);
		relHome.setSelected(true);

		tvZq.setSelected(false);
		tvShop.setSelected(false);
		tvMine.setSelected(false);
		tvHome.setSelected(true);
		// 设置homeFragment在父容器中的id
		mCurrChildId = 0;
		ivSetting.setVisibility(View.GONE);
		mTopBarTitle.setText(R.string.top_home_title);
		mPublishBtn.setVisibility(View.GONE);
		topBar.setVisibility(View.GONE);
	}
	
	private void onZqClick(){
		MobclickAgent.onEvent(getBaseActivity(), "112", "Game");
		
		relHome.setSelected(false);
		relDiscovery.setSelected(false);
		relMine.setSelected(false);
		relSocial.setSelected(true);
		
		tvHome.setSelected(false);
		tvShop.setSelected(false);
		tvMine.setSelected(false);
		tvZq.setSelected(true);
		
		mCurrChildId = 1;
		// Opening the social tab hides its badge at once and tells UpdateBadgeManager the social
		// content was read.
		ivZqBadge.setVisibility(View.GONE);
		ivSetting.setVisibility(View.GONE);
		mTopBarTitle.setText(R.string.top_zq_title);
		mPublishBtn.setVisibility(View.GONE);
		topBar.setVisibility(View.GONE);
		
		mSpecialAreaEdit.setVisibility(View.GONE);

		UpdateBadgeManager.getInstance().onZQRead();
	}
	
private void onShopClick(){
	topBar.setVisibility(View.VISIBLE);
	MobclickAgent.onEvent(getBaseActivity(), "112", "Message");
		
		relHome.setSelected(false);
		relSocial.setSelected(false);
		relMine.setSelected(false);
		relDiscovery.setSelected(true);
		
		tvHome.setSelected(false);
		tvZq.setSelected(false);
		tvMine.setSelected(false);
		tvShop.setSelected(true);

		// 2 is PAGE_SHOP, which holds the discovery page in the adapter.
		mCurrChildId = 2;
		
		ivSetting.setVisibility(View.GONE);
		mTopBarTitle.setText(R.string.top_msg_title);
		mPublishBtn.setVisibility(View.GONE);
			
		topBar.setVisibility(View.GONE);
}
	
	
	private void onMsgClick(){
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

	private void onMineClick(){
		topBar.setVisibility(View.VISIBLE);
		MobclickAgent.onEvent(getBaseActivity(), "112", "Mine");

		relHome.setSelected(false);
		relSocial.setSelected(false);
		relDiscovery.setSelected(false);
		relMine.setSelected(true);
		
		tvHome.setSelected(false);
		tvZq.setSelected(false);
		tvShop.setSelected(false);
		tvMine.setSelected(true);
		
		mCurrChildId = 3;
		// Mine is the only tab that shows the settings icon; the other handlers hide it.
		ivSetting.setVisibility(View.VISIBLE);

		mTopBarTitle.setText(R.string.top_mine_title);
		mPublishBtn.setVisibility(View.GONE);
		topBar.setVisibility(View.GONE);
	}
	
	private void onAddPublishClick(){
		MobclickAgent.onEvent(getContext(), "187", "publish");
		IntentForwardUtils.gotoAddPublishActivity(getContext());
	}
	
	/**
	 * Order matters: the tab handler sets mCurrChildId first, then the pager jumps to it without
	 * smooth scrolling. For rel_add, mCurrChildId is unchanged, so the pager stays put.
	 */
	@Override
	public void onClick(final View v) {
		
		// 设置当前状态
		v.setSelected(true);
		final int id = v.getId();
		if(id == R.id.rel_home){
			onHomeClick();
		}else if(id == R.id.rel_zq){
			onZqClick();
		}else if(id == R.id.rel_shop){
			onShopClick();
		}else if(id == R.id.rel_mine){
			onMineClick();
		}else if(id == R.id.rel_add){
			// The publish screen opens after 100 ms, then the add button is deselected.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onAddPublishClick();
					v.setSelected(false);
				}
			}, 100);
		}	
	
		
		mPublishBtn.setVisibility(View.GONE);
		if (mCurrChildId != mViewPager.getCurrentItem()) {
			mViewPager.setCurrentItem(mCurrChildId, false);
		}
	}
	
	private void updateZqBadges(int zqNewCount){
		// The badge is shown for any count above 0 and hidden for 0 or less.
		if(zqNewCount > 0){
			ivZqBadge.setVisibility(View.VISIBLE);
		} else {
			ivZqBadge.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleBroadcast(Message msg) {
		switch (msg.what) {
		// Broadcasts 0 and 1 trigger an immediate reminder poll; 5 to 7 return the pager to page
		// 0. Every broadcast, handled or not, is then forwarded.
		case 0:
		case 1:
			getFirendCircleAndOriginalTips();
			break;
		// switch back to the home page
		case 5:
		case 6:
		case 7:
			if(mViewPager != null)
			mViewPager.setCurrentItem(0);
			break;
		default:
			break;
		}
		List<Fragment> list = getChildFragmentManager().getFragments();
		if(list != null) {
			// Each child is cast to BaseFragment, so every page must extend it or a
			// ClassCastException follows.
			for(Fragment f : list)
				((BaseFragment)f).handleBroadcast(msg);
		}
		
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		List<Fragment> list = getChildFragmentManager().getFragments();
		if(list != null) {
			for(Fragment f : list)
				((BaseFragment)f).onFragmentPause();
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		List<Fragment> list = getChildFragmentManager().getFragments();
		if(list != null) {
			for(Fragment f : list)
				((BaseFragment)f).onFragmentResume();
		}
	}

	@Override
	public void onDetach() { 
		super.onDetach();
		// Clears Fragment's private mChildFragmentManager after detach, so a later attach creates
		// a fresh child manager. If the field is not found, the exception is rethrown as a
		// RuntimeException.
		Field f;
		try {
			f = Fragment.class.getDeclaredField("mChildFragmentManager");
 
			f.setAccessible(true);
			f.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The four pages are created once as fields, so getItem always returns the same instances,
	 * including the call in onPageSelected. Any position outside 0–3 returns null.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		
		BaseFragment homeFragment = new DZBHomeFragment();
		BaseFragment socialFragment = new LSCSSocialFragment();
		BaseFragment discoveryFragment = new DiscoveryFragment();
		BaseFragment myFragment = new MineFragment();
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment f = null;
			switch(pos){
			case PAGE_HOME:
				f = homeFragment;
				break;
			case PAGE_ZQ:
				f = socialFragment;
				break;
			case PAGE_SHOP:
				f = discoveryFragment;
				break;
			case PAGE_MINE:
				f = myFragment;
				break;
			}
			return f;
		}

	}
	
	/**
	 * Any earlier timer and task are cancelled first, so repeated calls keep only one poll
	 * running. Runs happen on the Timer's background thread.
	 */
	private void timerOrginalAndFriendCrile(){
		if(mTimer != null)
			mTimer.cancel();
		
		if(mTimerTask != null){ 
			mTimerTask.cancel();
			mTimerTask = null;
		}
		
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			
			@Override
			public void run() {
				WLog.d("phil", "**get orginal and friend cicrle number**");
				getFirendCircleAndOriginalTips();
			}
		};
		
		mTimer.scheduleAtFixedRate(mTimerTask, 0, TIMERDELAY);
	}
	
	
	/**
	 * Sends two reminder requests, one per tab, with the followed family IDs and each feed's page
	 * parameters. Replies reach handleHttpResponse as arg1 311.
	 */
	private void getFirendCircleAndOriginalTips(){
		List<Integer> ids = AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs();
		List<CSProto.PageParam> orginalPageList = FeedsDataManager.getPageParam(2);
		List<CSProto.PageParam> friendPageList = FeedsDataManager.getPageParam(3);
		getMsgReminder(ids, orginalPageList, CSProto.eMessageRemindTab.E_MESSAGE_REMINDTAB_ORIGINAL); 
		getMsgReminder(ids, friendPageList, CSProto.eMessageRemindTab.E_MESSAGE_REMINDTAB_FRIENDCIRCLE);
	}
	 
	private void getMsgReminder(List<Integer> ids, List<CSProto.PageParam> pageParmsList, CSProto.eMessageRemindTab type){
		// Only a list of exactly two entries sends its first entry; null or any other size sends
		// null. For example, a list of one entry sends null.
		if(pageParmsList != null && pageParmsList.size() == 2){
		HttpHelper.getMsgReminder(mHandler, ids, type,  pageParmsList.get(0));
		}else{
			HttpHelper.getMsgReminder(mHandler, ids, type, null);
		}
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch(msg.what){
			case 1007:
				updateMineBadge();
				break;
			case 1009:
				updateZqBadges(UpdateBadgeManager.getInstance().getNewOriginalCount());
				
				break;
			}
		
	}
	
	private void updateMineBadge(){
		int count = UpdateBadgeManager.getInstance().getMineCount();
		// Counts are capped for display: 150 shows "99", 5 shows "5", and 0 or less hides the
		// badge.
		if(count > 99){
			count = 99;
		}
		if(count > 0){
			tvMineBadge.setVisibility(View.VISIBLE);
			tvMineBadge.setText(count + "");
		}else{
			tvMineBadge.setVisibility(View.GONE);
		}
	}

}
