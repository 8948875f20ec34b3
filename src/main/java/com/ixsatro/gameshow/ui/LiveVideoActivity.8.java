package com.ixsatro.gameshow.ui;

import CSProtocol.CSProto;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.ds.xmpp.Config;
import com.ds.xmpp.extend.ds.DsXmppService;
import com.ds.xmpp.extend.ds.MessageReceiver;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.HorGiftAdapter;
import com.ixsatro.gameshow.adapter.HotWordAdapter;
import com.ixsatro.gameshow.adapter.LiveChatAdapter;
import com.ixsatro.gameshow.adapter.LiveHorFunctionAdapter;
import com.ixsatro.gameshow.gift.GiftManager;
import com.ixsatro.gameshow.gift.PopularityManager;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.AnchorOnlineStatusResult;
import com.ixsatro.gameshow.http.rs.HouseInfoResult;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.model.AnchorOnlineStatus;
import com.ixsatro.gameshow.model.ChatItem;
import com.ixsatro.gameshow.model.HotWords;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.tools.GPreferencesUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.tools.wordFilter.FileRead;
import com.ixsatro.gameshow.tools.wordFilter.SensitiveWordFilter;
import com.ixsatro.gameshow.widget.LiveHouseAuthorityDialog;
import com.ixsatro.gameshow.widget.RatioFrameLayout;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

public class LiveVideoActivity extends BasePlayerActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback,
		LiveHouseAuthorityDialog.AuthorityCallBack, LiveHorFunctionAdapter.FunctionItemCallBack, HorGiftAdapter.ChooseGiftCallBack,
		View.OnLayoutChangeListener, LiveChatAdapter.ChatItemNameClick, ServiceConnection, UIEventListener {

	private FrameLayout mFlHorControl, mFlVerControl;
	private ImageButton mIbtnLockScreen;
	boolean isHorLockScreen;
	private ImageButton mIbtnHorBack;
	private LinearLayout mLlHorGiftView;
	private LinearLayout mLlHorAuthorityView;
	private FrameLayout mFlContent;
	private Button mBtnHotWord;
	private EditText mEtChat;
	private ImageButton mMax;
	private LinearLayout mLlPopBg;
	private PopupWindow mAuthroityPop,mPopupWindow;
	private PopupWindow mHotWordPop;
	private HotWordAdapter mHotWordAdapter;
	private LinearLayout mLiveOperateBarLayout;
	private LinearLayout mLlChatInput;
	private LinearLayout mLlHorControll;
	private ListView mLvChat;
	private DanmakuSurfaceView mDanmakuView;
	private RatioFrameLayout mVideoFrameLayout;
	private GiftManager mGiftManager;
	private PopularityManager mPopularityManager;
	private SensitiveWordFilter mSensitiveWordFilter;
	private LiveInfo mLiveInfo;
	/**主播状态栏*/
	private int mNavigationViewId;
	private final int[] ids = {R.id.navigation_bar_1,R.id.navigation_bar_2,R.id.navigation_bar_3};
	private View mDivideView;
	private boolean isSendContent = false;
	private boolean isInited = true;
	private boolean mGetAnchorUserListStoped;

	private long mCurrentTime,processTime;
	private ResultCallback<HouseInfoResult> mHouseInfoCallBack = new HouseInfoCallBack();
	private int mCurrentPushStatus;
	private String mLiveUrl;
	private boolean mDestory;
	private ConnectionChangeReceiver mConnectionReceiver;
	private int mCurrentLiveStatus;

	private MessageReceiver mMsgReceiver;
	private DsXmppService mXmppService;
	private Config mConfig;
	private boolean isLoginXmpp;
	private int mLoginUserId;
	private Handler mUIHandler;

	private void showAuthorityPopUp(View view, String name) {

		// Stops the chat list auto-scrolling away from the row the popup is anchored to.
		LiveVideoActivity.this.mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

		mLlPopBg.setBackgroundResource(R.drawable.bg_authroity_up);
		int lineCount = ((TextView) view).getLineCount();
		if (lineCount > 1)
			lineCount -= 1;
		else
			lineCount = 0;

		// Lifts the popup 84 dp plus 15 dp per line beyond the first. A 3-line name gives 84 + 2 *
		// 15 = 114 dp.
		mAuthroityPop.showAsDropDown(view, 0, -com.ixsatro.gameshow.tools.AndroidUtils.dip2px(mContext, 84 + lineCount * 15));
	}

	@Override
	protected void showControls() {
		// Acts as a toggle: if either control panel is visible, both are hidden.
		if (mFlVerControl.getVisibility() == View.VISIBLE)
			showControls(false);
		else if (mFlHorControl.getVisibility() == View.VISIBLE)
			showControls(false);
		else
			super.showControls();
	}

	@Override
	protected void showControls(boolean show) {
		super.showControls(show);
		final int state = show ? View.VISIBLE : View.GONE;
		if (isLandscapeScreen()) {
			Rect outRect = new Rect();
			mEtChat.getWindowVisibleDisplayFrame(outRect);
			int h = this.getWindowManager().getDefaultDisplay().getHeight();
			// A visible frame ending above two thirds of the screen height means the soft keyboard
			// is open, and the controls are left as they are. The integer math divides first: 1080
			// / 3 * 2 = 720.
			if (outRect.bottom < (h / 3 * 2))
				return;
			if (mHotWordPop.isShowing())
				mHotWordPop.dismiss();

			if (null != mPopupWindow && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mLlChatInput.setVisibility(state);

		} else if (!show && null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		if(isLandscapeScreen()){
			mFlVerControl.setVisibility(View.GONE);
		} else {
			mFlVerControl.setVisibility(state);
		}
		mFlVerControl.bringToFront();

		if (isLandscapeScreen()) {
			// While locked the horizontal panel is always hidden and the lock button toggles
			// alone. Both visible hides the panel, both gone shows the lock, and lock-only hides
			// both.
			if (isHorLockScreen) {
				if (mFlHorControl.getVisibility() == View.VISIBLE && mIbtnLockScreen.getVisibility() == View.VISIBLE) {
					mFlHorControl.setVisibility(View.GONE);
					mIbtnLockScreen.setVisibility(View.VISIBLE);
				} else if (mFlHorControl.getVisibility() == View.GONE && mIbtnLockScreen.getVisibility() == View.GONE) {
					mFlHorControl.setVisibility(View.GONE);
					mIbtnLockScreen.setVisibility(View.VISIBLE);
				} else {
					mFlHorControl.setVisibility(View.GONE);
					mIbtnLockScreen.setVisibility(View.GONE);
				}
			} else {
				mIbtnLockScreen.setVisibility(state);
				mFlHorControl.setVisibility(state);
			}
		} else {
			mFlHorControl.setVisibility(View.GONE);
			mIbtnLockScreen.setVisibility(View.GONE);
		}

		// Order matters: the last view brought to front ends on top, so mLlHorControll stays above
		// the lock button and panel.
		mFlHorControl.bringToFront();
		mIbtnLockScreen.bringToFront();
		mLlHorControll.bringToFront();
	}

	@Override
	protected void onMax() {
		if (!isLandscapeScreen())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else {
			com.ixsatro.gameshow.tools.AndroidUtils.hideKeyboard(this);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void screensSwitch(boolean type) {
		FrameLayout.LayoutParams lp2 = (android.widget.FrameLayout.LayoutParams) mLiveOperateBarLayout.getLayoutParams();
		// Only the portrait branch changes anything. Landscape just reapplies the params and
		// closes the hot-word popup.
		if (!type) {
			// 竖屏
			lp2.bottomMargin = 0;
			mEtChat.setOnFocusChangeListener(null);
			mLlChatInput.setBackgroundColor(Color.WHITE);
			mBtnHotWord.setTextColor(getResources().getColor(R.color.color_666666));
			mEtChat.setImeOptions(EditorInfo.IME_ACTION_SEND);

			// The chat input shows only when no tab is chosen (0) or the first tab is.
			if(mNavigationViewId == 0|| mNavigationViewId == ids[0]) {
				mDivideView.setVisibility(View.VISIBLE);
				mLlChatInput.setVisibility(View.VISIBLE);
			} else {
				mLlChatInput.setVisibility(View.GONE);
			}
			mFlContent.setVisibility(View.VISIBLE);

		}
		mLiveOperateBarLayout.setLayoutParams(lp2);
		if (mHotWordPop != null && mHotWordPop.isShowing())
			mHotWordPop.dismiss();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoFrameLayout.getLayoutParams();
		Window window = getWindow();
		WindowManager.LayoutParams attrs = window.getAttributes();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait resizes the window for the keyboard, while landscape pans it so the
			// full-height video keeps its size.
			attrs.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			mFlHorControl.setVisibility(View.GONE);
			mIbtnLockScreen.setVisibility(View.GONE);
			mFlVerControl.setVisibility(View.VISIBLE);
			lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			mMax.setImageResource(R.drawable.old_full_screen);
			window.setAttributes(attrs);
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mVideoFrameLayout.setLayoutParams(lp);
			screensSwitch(false);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			attrs.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
			mFlHorControl.setVisibility(View.VISIBLE);
			mIbtnLockScreen.setVisibility(View.VISIBLE);
			mFlVerControl.setVisibility(View.GONE);
			mMax.setImageResource(R.drawable.live_zoom_icon);

			WindowManager wm = getWindowManager();
			// In landscape the video fills the full display height.
			lp.height = wm.getDefaultDisplay().getHeight();
			window.setAttributes(attrs);
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mVideoFrameLayout.setLayoutParams(lp);
			screensSwitch(true);
		}
		super.onConfigurationChanged(newConfig);
	}

	private void setBtnHotWordRightDraw(boolean isShowPop, Button button) {
		Drawable right = null;
		if (button == mBtnHotWord) {
			if (isShowPop) {
				right = getResources().getDrawable(R.drawable.hot_word_hide);
			} else {
				right = getResources().getDrawable(R.drawable.hot_word_show);
			}
		}

		// Any button other than mBtnHotWord has its right drawable cleared.
		button.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
	}

	@Override
	public void onBackPressed() {
		// In landscape, back is ignored with a toast while locked. It first closes the horizontal
		// panel if open, and otherwise acts as the on-screen back button.
		if (isLandscapeScreen()) {
			if (isHorLockScreen)
				ToastUtil.showToast(this.getApplicationContext(), "请先解除屏幕锁定", Toast.LENGTH_SHORT);
			else {
				if (mLlHorControll.getVisibility()!=View.GONE) {
					if (mLlHorGiftView.getVisibility() == View.GONE && mLlHorAuthorityView.getVisibility() != View.GONE) {

					}
					mLlHorControll.setVisibility(View.GONE);
				} else {
					mIbtnHorBack.performClick();
				}
			}
		} else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		unRegisterEvent();
		// Set early so handler messages and request callbacks that arrive later skip their work.
		mDestory = true;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mConnectionReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mChatMessageUpdated);
		if (mDanmakuView != null) {
			mDanmakuView.release();
			mDanmakuView = null;
		}
		mUIHandler.removeCallbacksAndMessages(null);
		if (mMsgReceiver != null)
			unregisterReceiver(mMsgReceiver);
		// This relies on the service having been bound to this connection.
		unbindService(this);
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		super.onDestroy();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mHotWordPop != null && mHotWordPop.isShowing())
			mHotWordPop.dismiss();
		HotWords hotWords = mHotWordAdapter.getItem(position);
		String content = hotWords.getName();
		if (!TextUtils.isEmpty(content)) {
			// The flag is cleared before a hot word is sent.
			isSendContent = false;
			boolean sendChat = sendChat(content);
			if(!sendChat && isLandscapeScreen())
				ToastUtil.showToast(this.getApplicationContext(), "系统提示：连接聊天室失败,无法发送聊天消息.", Toast.LENGTH_SHORT);
		}
	}


	@SuppressWarnings("deprecation")
	public void setVideoPlayThumb(int is_live,int is_push) {
		LogUtils.d("EnterHouse", "is_live = " + is_live + ", is_push = " + is_push + ", isFinishing = " + isFinishing());
		// The call does nothing after destroy, while finishing, without a stream URL, or when both
		// flags match the last applied pair. Repeated identical reports are therefore free. The
		// stored pair only changes after this guard passes.
		if (mDestory || TextUtils.isEmpty(mLiveUrl) || isFinishing() || (mCurrentLiveStatus==is_live && mCurrentPushStatus==is_push)) {
			return;
		}
		mCurrentLiveStatus = is_live;
		mCurrentPushStatus = is_push;
		checkSendGiftAndOctopusEnabled();
		// Either flag at 0 counts as offline. Only is_live 0, or is_live 1 with is_push 0, sets a
		// tip.
		if (is_live == 0 || is_push == 0) {
			showControls(false);
			if (mDanmakuView != null)
				mDanmakuView.hide();
			if (is_live == 0)
				setPlayerTips("主播出门了。。。", true);
			else if (is_live == 1 && is_push == 0)
				setPlayerTips("主播网络不给力，掉线了。。。", true);

			showControls();
			removeHandlerMsg();
			isMsgTvClick(false);
			mFlHorControl.setEnabled(false);
			if (mStreamingPlayer.isPlaying())
				mStreamingPlayer.onDestroy();
		} else if (is_live == 1 && is_push == 1 && isInited) {
			isMsgTvClick(true);
			mFlHorControl.setEnabled(true);
				if (AndroidUtils.isMobileNetwork(LiveVideoActivity.this)) {
					boolean isPlayVideoBy3G = GPreferencesUtils.getBoolean(LiveVideoActivity.this,
							"3gcanplayvideo");
					if (isPlayVideoBy3G || m3GPlayerContinue) {
						if (isPlayerStoped() && mStreamingPlayer != null) {
							mStreamingPlayer.play(mLiveUrl, true, mPlayerLogPath);
						}
					} else {
						setPlayerTips("当前为2G/3G/4G网络,可以到设置页里开启允许哦!", true);
					}
				} else {
						if (isPlayerStoped() && mStreamingPlayer != null) {
							mStreamingPlayer.play(mLiveUrl, true, mPlayerLogPath);
						}
				}
		}
	}
	
	private void getAnchorOnlineStatus() {
		if (mLiveInfo != null) {
			mRequest.anchorOnlineStatus(mLiveInfo.getAnchor_house_id(), new ResultCallback<AnchorOnlineStatusResult>() {
				@Override
				public void onCallback(AnchorOnlineStatusResult result) {
					if (result.isSuccess()) {
						AnchorOnlineStatus status = result.getResult_data();
						Message msg = new Message();
						msg.what = 1010;
						msg.arg1 = StringUtils.toInt(status.getIs_live());
						msg.arg2 = StringUtils.toInt(status.getIs_push());
						// Delivered as message 1010 after 200 ms, where it is coalesced and
						// rate-limited.
						mUIHandler.sendMessageDelayed(msg,200);
					}
				}
			});
		}
	}
	private boolean isLogined(){
		boolean isLogin = false;
		CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
		// A user counts as logged in only with a positive uid. Otherwise a toast is shown and
		// false returned.
		if (user!=null && user.getYsxUid()>0) {
			isLogin = true;
		} else {
			ToastUtil.showToast(getApplicationContext(), R.string.function_can_be_used_after_landing, Toast.LENGTH_SHORT);
		}
		return isLogin;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 99, 101 and 6 reload the data on RESULT_OK. Code 5 is ignored.
		if (requestCode == 99) {
			if (Activity.RESULT_OK == resultCode) {
				initData();
			}
		} else if (requestCode == 101) {
			if (Activity.RESULT_OK == resultCode) {
				initData();
			}
		} else if (requestCode == 5) {

		} else if (requestCode == 6) {
			if (Activity.RESULT_OK == resultCode) {
				initData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void allowPlay() {
		super.allowPlay();
		onPlayPause();
	}

	public ViewGroup.LayoutParams getParams_2() {
		// The 80 x 80 size is in pixels, not dp.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(80, 80);

		return params2;
	}

	private void addHotAnim(int what, int needCount) {
		if (mLvChat.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < needCount; i++) {
				// Staggers the animations 200 ms apart. needCount 3 posts at 200, 400 and 600 ms.
				// Nothing is posted while the chat list is hidden.
				mUIHandler.sendEmptyMessageDelayed(what, 200 * (i + 1));
			}
		}
	}

	private class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isAvailable()) {
				// Resetting the stored push flag makes the next is_push = 1 report differ from the
				// stored pair, so setVideoPlayThumb no longer returns early and playback can
				// restart.
				mCurrentPushStatus = 0;
				mGiftManager.clearAllFreeGifts(mContext);
			}
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		// After onDestroy every queued message is swallowed. Returning true stops further
		// dispatch.
		if (mDestory) {
			return true;
		}
		switch (msg.what) {
		case 1000:
			// Skipped once polling is stopped. The request time is recorded before the house-info
			// call.
			if (mLiveInfo != null && !mGetAnchorUserListStoped) {
				mCurrentTime = System.currentTimeMillis();
				mRequest.getAnchorHouseInfo(mLiveInfo.getAnchor_house_id(), mLoginUserId, mHouseInfoCallBack);
			}
			break;
		case 1010:
			int is_live = msg.arg1;
			int is_push = msg.arg2;
			// Drops any queued status reports so only this one is handled. Reports arriving within
			// 2000 ms of the last applied one are discarded, not deferred. processTime starts at
			// 0, so the first report always passes.
			mUIHandler.removeMessages(1010);
			if (System.currentTimeMillis() - processTime > 2000L) {
				setVideoPlayThumb(is_live,is_push);
				processTime = System.currentTimeMillis();
			}
			break;
		case 2000:
			SendDanmakuInfo info = (SendDanmakuInfo) msg.obj;
			sendDanmaku(info.name, info.text, info.isGift);
			break;
		case 3000:
			ChatItem item = (ChatItem) msg.obj;
			processChatMsg(item.name, item.content, item.extend, item.timestamp);
			break;
		case 4000:
			checkSendGiftAndOctopusEnabled();
			// The amount is captured before the request, so a success credits exactly what was
			// sent even if the counter moves meanwhile.
			final int currentPopularity = mPopularityManager.getCurrentUsed();
			mRequest.addPopularity(currentPopularity, mLoginUserId, mLiveInfo.getAnchor_id(), new ResultCallback<SimpleResult>() {

				@Override
				public void onCallback(SimpleResult result) {
					// The callback can arrive after the activity is destroyed.
					if (!mDestory && result.isSuccess())
						mPopularityManager.sendToSeverSuccess(currentPopularity);
				}
			});
			break;
		case 4001:
			mUIHandler.removeMessages(4001);
			checkPopularity();
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	
	
	private static class SendDanmakuInfo {
		String text;
		String name;
		boolean isGift;
		int doublehit; // 连击次数
		String imgUrl; // 头像地址
	}
	private String addDnsIp(String liveurl) {
		if (TextUtils.isEmpty(liveurl))
			return "";
		else {
			String dns = PreferencesUtils.getString(this.getApplicationContext(), "get_dns");
			if (!TextUtils.isEmpty(dns)) {
				if (liveurl.contains("rtmp://") && liveurl.contains("ysxdown.dnion.com"))
					liveurl = liveurl.replace("rtmp://", "rtmp://" + dns + "/");
			}
			return liveurl;
		}
	}
	
	
	private void initWordFilter(Context context) {
		// The filter is built only once, and later calls keep the first word list.
		if (mSensitiveWordFilter == null) {
			mSensitiveWordFilter = new SensitiveWordFilter();
			mSensitiveWordFilter.regSensitiveWords(FileRead.read(context));
		}
	}

	public String replaceSensitiveWord(String content) {
		// Null gives "". Otherwise initWordFilter must have run first.
		return content == null ? "" : mSensitiveWordFilter.replaceSensitiveWord(content);
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		LogUtils.i("XMPP", "DsXmppService onServiceConnected.");
		mXmppService = ((DsXmppService.XmppBinder)iBinder).get();
		// Logs in at most once per activity, even if the service reconnects. It waits until
		// mConfig is set.
		if(!isLoginXmpp && mConfig!=null) {
			isLoginXmpp = true;
			LogUtils.v("XMPP","login get ser");
			mXmppService.login(mConfig);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {

	}
}
