package com.ixsatro.gameshow.ui;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.nineoldandroids.view.ViewHelper;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.ChatListAdapter;
import com.ixsatro.gameshow.adapter.HorGiftAdapter;
import com.ixsatro.gameshow.adapter.LiveChatAdapter;
import com.ixsatro.gameshow.adapter.LiveHorFunctionAdapter;
import com.ixsatro.gameshow.adapter.RankingAdapter;
import com.ixsatro.gameshow.gift.GiftAnimAdapter;
import com.ixsatro.gameshow.gift.GiftManager;
import com.ixsatro.gameshow.tools.AndroidUtils;
import com.ixsatro.gameshow.tools.wordFilter.SensitiveWordFilter;
import com.ixsatro.gameshow.view.NavigationLayout;
import com.ixsatro.gameshow.widget.KeyboardListenRelativeLayout;
import com.ixsatro.gameshow.widget.LiveHouseAuthorityDialog;
import com.ixsatro.gameshow.widget.RatioFrameLayout;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableListView;

public class LiveVideoActivity extends BasePlayerActivity implements View.OnClickListener,
									AdapterView.OnItemClickListener, Handler.Callback,
									LiveHouseAuthorityDialog.AuthorityCallBack, LiveHorFunctionAdapter.FunctionItemCallBack,
									HorGiftAdapter.ChooseGiftCallBack, View.OnLayoutChangeListener,
									LiveChatAdapter.ChatItemNameClick , ServiceConnection, UIEventListener {
	private ChatListAdapter mAdapter;

	private Handler mUIHandler;
	private boolean mIsRoomAdmin = false;
	private SimpleDraweeView mSimpleDraweeView;

	private ImageView mAnchorHeadImg, mIvScrollBottom;
	private TextView mTvAnchorNick, mRoomInfoTv;
	private ImageView mIvAnchorSex;
	private TextView mRoomRankTv;
	private ListView mLvChat;
	private TextView   mNoAuthroityData;
	private LiveChatAdapter mChatAdapter;
	private EditText mEtChat;
	private ImageButton mIBtnChatSend;
	private LinearLayout mLlChatInput;
	private RelativeLayout mFlChatViewWithInput;

	private ImageButton mIgbVerManagement;
	private Button   mBtnHotWord;
	private FrameLayout mLiveRoomLayout;

	private LiveHorFunctionAdapter mHorAuthorityAdapter;

	private DanmakuContext mDanmakuContext;
	private BaseDanmakuParser mParser;

	private GiftManager mGiftManager;

	private RelativeLayout mGiftContentView;

	private RankingAdapter mRankingAdapter;
	private RefreshableListView mRlvAnchorHonour;

	NavigationLayout navigationLayout;

	private SensitiveWordFilter mSensitiveWordFilter;

	private EditText mEtHorGiftCount;

	private TextView mTvGiftTotal;

	private GiftAnimAdapter mGiftAnimAdpater;

	private LinearLayout mLvGiftAnim;

	private RelativeLayout   mRlRoomInfo, mRlAnthroityLayer;
	private ImageButton mTvRoomInfoHandle;

	private DanmakuSurfaceView mDanmakuView;

	private View mDivideView;

	private RatioFrameLayout mVideoFrameLayout;

	private ListView mLvHorAuthority;
	private ImageButton mIgbVerGift;

	private int BITMAP_WIDTH = 18;
	private int BITMAP_HEIGHT = 18;

	private float DANMU_TEXT_SIZE = 10;
	private int DANMU_PADDING = 8;
	private int DANMU_PADDING_INNER = 7;
	private int DANMU_RADIUS = 11;

	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if(actionId == EditorInfo.IME_ACTION_SEND) {
				sendChatText();
			}

			// Returning false leaves the editor's default handling of the action in place after
			// sending.
			return false;
		}
    };

	private void initAnchorInteractView(){
		mLiveRoomLayout = (FrameLayout) findViewById(R.id.live_room_layout);
		mAnchorHeadImg = (ImageView) findViewById(R.id.iv_anchor_head);
		mAnchorHeadImg.setOnClickListener(this);
		mTvAnchorNick = (TextView) findViewById(R.id.tv_anchor_nickname);
		mIvAnchorSex = (ImageView) findViewById(R.id.iv_sex);
		mRoomInfoTv = (TextView)findViewById(R.id.tv_room_info);
		mRoomRankTv = (TextView) findViewById(R.id.tv_room_rank);
		mLvChat = (ListView) findViewById(R.id.lv_chat);
		mChatAdapter = new LiveChatAdapter(this, null, this);
		// mGiftManager must already be set when this method runs; it is also used for the gift
		// image content below.
		mChatAdapter.setGiftManager(mGiftManager);
		// The word filter is created on first use, before the chat adapter receives it.
		if (mSensitiveWordFilter == null) {
			initWordFilter(mContext);
		}
		mChatAdapter.setSensitiveWordFilter(mSensitiveWordFilter);
		mLvChat.setAdapter(mChatAdapter);
		mIvScrollBottom = (ImageView) findViewById(R.id.iv_scroll_bottom);
		mIvScrollBottom.setOnClickListener(this);
		mEtChat = (EditText) findViewById(R.id.et_chat);

		mIBtnChatSend = (ImageButton) findViewById(R.id.btn_chat_send);
		mIBtnChatSend.setOnClickListener(this);
		mIgbVerManagement  = (ImageButton) findViewById(R.id.igb_management);
		mIgbVerManagement.setOnClickListener(this);

		mBtnHotWord = (Button) findViewById(R.id.btn_hot_word);
		mBtnHotWord.setOnClickListener(this);

		mSimpleDraweeView = (SimpleDraweeView)findViewById(R.id.img_gift);
		mSimpleDraweeView.setVisibility(View.GONE);
		mAdapter = new ChatListAdapter(LiveVideoActivity.this, false){
			@Override
			public void showMunePop(String name, View v, int position) {
				super.showMunePop(name, v, position);
				LogUtils.d("test" , "click position == " + position);
				LogUtils.d("test", "visition position == " + mLvChat.getLastVisiblePosition());
				if(TextUtils.isEmpty(name))
					AndroidUtils.hideKeyboard(LiveVideoActivity.this);
			}
		};

        mEtChat.addTextChangedListener(mEtChatWatcher);
		initHotWordPop();
		initAuthorityPop();
		mLvChat.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean isLastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Auto-scroll is turned on only when scrolling stops at the last row. During a
				// drag or fling it stays NORMAL, so new chat lines do not pull the list away from
				// what the user is reading.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					if(isLastItem){
						mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					}else {
						mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
					}
				}else {
					mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				isLastItem = firstVisibleItem + visibleItemCount == totalItemCount ? true : false;
				// Shows the jump-to-bottom button only when more than 20 rows lie past the first
				// visible one and the end is not on screen. For example, 50 items with the first
				// visible at 10 gives 50 > 30, so the button shows.
				if(totalItemCount > firstVisibleItem + 20 && !isLastItem){
					mIvScrollBottom.setVisibility(View.VISIBLE);
				}else {
					mIvScrollBottom.setVisibility(View.GONE);
				}
			}
		});
		mIgbVerGift = (ImageButton) findViewById(R.id.igb_gift);
		mIgbVerGift.setOnClickListener(this);

		mDivideView = findViewById(R.id.divider);

		mLlChatInput = (LinearLayout)findViewById(R.id.ll_chat_input);
		mFlChatViewWithInput = (RelativeLayout) findViewById(R.id.fl_chat_view_with_input);
		mFlChatViewWithInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AndroidUtils.hideKeyboard(LiveVideoActivity.this);
			}
		});

		mEtChat.setOnEditorActionListener(mEditorActionListener);

		mGiftContentView = (RelativeLayout) findViewById(R.id.rl_gift_content);
		mGiftManager.setGifImageContent(mGiftContentView);

		mLvGiftAnim = (LinearLayout) findViewById(R.id.ll_gift_anim_layer);
		mGiftAnimAdpater = new GiftAnimAdapter(mContext, mLvGiftAnim);

		mTvGiftTotal = (TextView) findViewById(R.id.tv_total_gift);

		mRlRoomInfo = (RelativeLayout) findViewById(R.id.rl_room_info);
		mTvRoomInfoHandle = (ImageButton) findViewById(R.id.ibtn_room_info_handle);
		// Hides the room info panel by sliding it, and its handle, up by the panel's measured
		// height. It runs 5000 ms after setup.
		final Runnable roomInfoDisapear = new Runnable() {
			public void run() {
				int measuredHeight = mRlRoomInfo.getMeasuredHeight();
				ViewHelper.setTranslationY(mTvRoomInfoHandle, -measuredHeight);
				ViewHelper.setTranslationY(mRlRoomInfo, -measuredHeight);
				mTvRoomInfoHandle.setImageResource(R.drawable.room_info_handle_down);
			}
		};
		mRlRoomInfo.postDelayed(roomInfoDisapear, 5000);
		mTvRoomInfoHandle.setOnTouchListener(new View.OnTouchListener() {
			private float lastY, nextY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int roomInfoHeight = mRlRoomInfo.getMeasuredHeight();
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						lastY = event.getRawY();
						// Touching the handle cancels the pending auto-hide so it cannot fire
						// mid-drag.
						mRlRoomInfo.removeCallbacks(roomInfoDisapear);
						// Consuming ACTION_DOWN is what makes the later MOVE and UP events arrive
						// here. The other cases fall through to return false.
						return true;
					case MotionEvent.ACTION_MOVE:

						// The finger movement is applied to the handle's current Y, and nextY is
						// clamped to [0, roomInfoHeight]. nextY 0 means the panel is fully hidden
						// and roomInfoHeight means fully shown.
						float dy =  lastY - event.getRawY();
						nextY = v.getY() - dy;
						if (nextY < 0)
							nextY = 0;
						else if (nextY > roomInfoHeight)
							nextY = roomInfoHeight;

						// The translation is -height + nextY. With a height of 120 and nextY of 30
						// both views sit at -90, so handle and panel always move together.
						ViewHelper.setTranslationY(v, -roomInfoHeight + nextY);
						ViewHelper.setTranslationY(mRlRoomInfo, -roomInfoHeight + nextY);
						lastY = event.getRawY();
						break;
					case MotionEvent.ACTION_UP:
						// On release the panel snaps to whichever side is nearer. With a height of
						// 120, a nextY below 60 hides it; otherwise it stays open and the 5 s
						// auto-hide is armed again.
						if (nextY < roomInfoHeight / 2) {
							ViewHelper.setTranslationY(v, -roomInfoHeight);
							ViewHelper.setTranslationY(mRlRoomInfo, -roomInfoHeight);
							mTvRoomInfoHandle.setImageResource(R.drawable.room_info_handle_down);
						} else {
							ViewHelper.setTranslationY(v, 0);
							ViewHelper.setTranslationY(mRlRoomInfo, 0);
							mRlRoomInfo.postDelayed(roomInfoDisapear, 5000);
							mTvRoomInfoHandle.setImageResource(R.drawable.room_info_handle_up);
						}
						break;
				}
				return false;
			}
		});

		mRlAnthroityLayer = (RelativeLayout) findViewById(R.id.rl_anthroity_guide_layer);
		mRlAnthroityLayer.setOnClickListener(this);
		mRlAnthroityLayer.setVisibility(View.GONE);

		final KeyboardListenRelativeLayout layout = (KeyboardListenRelativeLayout) findViewById(R.id.ll_root_content);
		layout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
			private int currentPortKeyBoradState;
			@Override
			public void onKeyboardStateChanged(int state) {
				LogUtils.d("onKeyboardStateChanged = " + state + ", currentFocusView = " + getCurrentFocus());
				// Reacts only to actual transitions. Repeated reports of the same keyboard state
				// are ignored.
				if (currentPortKeyBoradState != state) {
					currentPortKeyBoradState = state;
					FrameLayout.LayoutParams inputFp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 45));
					inputFp.gravity = Gravity.BOTTOM;
					// Restores the admin controls first; the shown-keyboard branch then hides the
					// management button again.
					refreshAdminUI(mIsRoomAdmin);
					// -3: keyboard shown
					if (state == -3) {
						mIgbVerGift.setVisibility(View.GONE);
						mIgbVerManagement.setVisibility(View.GONE);
						mLvChat.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View view, MotionEvent motionEvent) {
								AndroidUtils.hideKeyboard(LiveVideoActivity.this);
								return false;
							}
						});

						if (!isLandscapeScreen()) {
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
							RelativeLayout.LayoutParams lvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
							RelativeLayout.LayoutParams inputLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 45));
							inputLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							mFlChatViewWithInput.setLayoutParams(lp);

							// A view must be detached from its current parent before addView, or
							// Android throws IllegalStateException. Both moves below rely on this.
							ViewGroup vg = (ViewGroup) mLvChat.getParent();
							if (vg != null) {
								vg.removeView(mLvChat);
							}

							ViewGroup rl = (ViewGroup) mLlChatInput.getParent();
							if (rl != null) {
								rl.removeView(mLlChatInput);
							}

							// The 46 dp bottom margin keeps the list clear of the 45 dp input bar.
							lvLp.setMargins(0, 0, 0, AndroidUtils.dip2px(mContext, 46));

							mFlChatViewWithInput.setVisibility(View.VISIBLE);
							mFlChatViewWithInput.addView(mLvChat, lvLp);
							mFlChatViewWithInput.addView(mLlChatInput, inputLp);
							mEtChat.requestFocus();

							mRlRoomInfo.setVisibility(View.INVISIBLE);

							// Delayed 100 ms so the selection is applied after the reparented list
							// has been laid out.
							mLvChat.postDelayed(new Runnable() {
								@Override
								public void run() {
									mLvChat.setSelection(mLvChat.getBottom());
								}
							}, 100);
						}

					// -2: keyboard hidden
					} else if (state == -2) {
						mIgbVerGift.setVisibility(View.VISIBLE);
						refreshAdminUI(mIsRoomAdmin);
						mLvChat.setOnTouchListener(null);

						// Portrait with keyboard hidden: the list and input bar go back into the
						// live room layout and the overlay is hidden.
						if (!isLandscapeScreen()) {
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
							mFlChatViewWithInput.setLayoutParams(lp);

							ViewGroup vg = (ViewGroup) mLvChat.getParent();
							if (vg != null) {
								vg.removeView(mLvChat);
							}

							ViewGroup rl = (ViewGroup) mLlChatInput.getParent();
							if (rl != null) {
								rl.removeView(mLlChatInput);
							}

							// Index 0 puts the input bar, then the list, at the bottom of the
							// FrameLayout's drawing order, under the other room views.
							mLiveRoomLayout.addView(mLlChatInput, 0, inputFp);

							FrameLayout.LayoutParams xxx = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
							xxx.setMargins(0, 0, 0, AndroidUtils.dip2px(mContext, 46));
							mLiveRoomLayout.addView(mLvChat, 0, xxx);

							mFlChatViewWithInput.setVisibility(View.GONE);
							mRlRoomInfo.setVisibility(View.VISIBLE);

							// Runs after the layout pass triggered by the reparenting. It restores
							// the default tab when the divider is visible and otherwise
							// re-triggers the video frame's click handling.
							mUIHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (mDivideView.getVisibility() != View.GONE)
										navigationLayout.setDefaultCheck(R.id.navigation_bar_1);
									else
										mVideoFrameLayout.performClick();
								}
							}, 100);
						}

					}
				}
			}
		});
	}

    /**
     * The anchor ranking list reloads its data on pull-down. Pull-up does nothing.
     */
    private void initAnchorHonourView(){
        mRlvAnchorHonour = (RefreshableListView) findViewById(R.id.rlv_anchor_honour);
        mRlvAnchorHonour.getRefreshableView().setDividerHeight(0);
        mRlvAnchorHonour.setup();
        mRlvAnchorHonour.setNoData("主播还没有收到礼物哦，赶快送一个吧");
        mRlvAnchorHonour.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullUpToRefresh() {

			}

			@Override
			public void onPullDownToRefresh() {
				initRankingData();
			}
		});
        mRankingAdapter = new RankingAdapter(mContext);
    }

	/**
	 * Any earlier danmaku view is removed first, so calling this again does not stack surfaces
	 * inside the video frame.
	 */
	private void initDanmaku() {
		removeDanmaku();
		mDanmakuView = new DanmakuSurfaceView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mDanmakuView.setLayoutParams(params);
		mVideoFrameLayout.addView(mDanmakuView);
		// Draws this SurfaceView's surface above the video surface in the same window.
		mDanmakuView.setZOrderMediaOverlay(true);
		setSize(mContext);
		mDanmakuContext = DanmakuContext.create();
		// Stroked text with a stroke width of 3, duplicate messages kept separate, and at most 20
		// items on screen at once.
		mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
				.setDuplicateMergingEnabled(false).setMaximumVisibleSizeInScreen(20);
		if (mDanmakuView != null) {
			mParser = createParser(null);
			mDanmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
				@Override
				public void updateTimer(DanmakuTimer timer) {

				}

				@Override
				public void danmakuShown(BaseDanmaku danmaku) {
				}

				@Override
				public void drawingFinished() {

				}

				@Override
				public void prepared() {
					// Playback starts only once the parser has finished preparing.
					mDanmakuView.start();
				}
			});
			mDanmakuView.prepare(mParser, mDanmakuContext);
			mDanmakuView.showFPS(false);
			mDanmakuView.enableDanmakuDrawingCache(true);
			mDanmakuView.show();
		}
	}

	/**
	 * Turns the dp and sp size fields into pixels for this context's display. The fields are
	 * overwritten in place.
	 */
	private void setSize(Context context) {
		BITMAP_WIDTH = AndroidUtils.dp2pxConvertInt(context, BITMAP_HEIGHT);
		BITMAP_HEIGHT = AndroidUtils.dp2pxConvertInt(context, BITMAP_HEIGHT);
		DANMU_PADDING = AndroidUtils.dp2pxConvertInt(context, DANMU_PADDING);
		DANMU_PADDING_INNER = AndroidUtils.dp2pxConvertInt(context, DANMU_PADDING_INNER);
		DANMU_RADIUS = AndroidUtils.dp2pxConvertInt(context, DANMU_RADIUS);
		DANMU_TEXT_SIZE = AndroidUtils.sp2px(context, DANMU_TEXT_SIZE);
	}

	/**
	 * Removes the unmuted user from the list. When the list is left empty, the placeholder text
	 * replaces it.
	 */
	@Override
	public void onItemRestpose(String name, int position) {
		mHorAuthorityAdapter.removeItemData(position);
		onDialogUnMute(name);

		if (mHorAuthorityAdapter.getCount() == 0) {
			mLvHorAuthority.setVisibility(View.GONE);
			mNoAuthroityData.setVisibility(View.VISIBLE);
			mNoAuthroityData.setText(R.string.no_banned_or_black_user);
		}
	}

	@Override
	public void chooseGift(boolean isFree) {
		// Each gift choice resets the count to 1. A free gift also locks the count field at 1.
		mEtHorGiftCount.setText("1");
		if (isFree) {
			mEtHorGiftCount.setEnabled(false);
		} else {
			mEtHorGiftCount.setEnabled(true);
		}
	}



}
