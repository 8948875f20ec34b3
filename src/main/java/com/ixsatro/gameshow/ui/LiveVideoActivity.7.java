package com.ixsatro.gameshow.ui;

import CSProtocol.CSProto;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ds.xmpp.Config;
import com.ds.xmpp.extend.ds.DsXmppService;
import com.ds.xmpp.extend.ds.Gift;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.gameshow.Controller;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.HorGiftAdapter;
import com.ixsatro.gameshow.adapter.HotWordAdapter;
import com.ixsatro.gameshow.adapter.LiveChatAdapter;
import com.ixsatro.gameshow.adapter.LiveHorFunctionAdapter;
import com.ixsatro.gameshow.adapter.RankingAdapter;
import com.ixsatro.gameshow.gift.GiftDialog;
import com.ixsatro.gameshow.gift.GiftManager;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.RankingResultList;
import com.ixsatro.gameshow.http.rs.UserResult;
import com.ixsatro.gameshow.http.rs.VideoResultList;
import com.ixsatro.gameshow.model.HotWords;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.model.Product;
import com.ixsatro.gameshow.model.Ranking;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.recycler.adapter.LiveAnchorVideoRecyclerAdapter;
import com.ixsatro.gameshow.refresh.YRecyclerView;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.tools.Util;
import com.ixsatro.gameshow.widget.LiveHouseAuthorityDialog;
import com.ixsatro.gameshow.widget.WithFousButton;
import java.util.ArrayList;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;
import net.erenxing.pullrefresh.RefreshableListView;

/**
 * Live video player screen: chat, gifts, hot words, barrage and room management.
 */
public class LiveVideoActivity extends BasePlayerActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback, LiveHouseAuthorityDialog.AuthorityCallBack,
		LiveHorFunctionAdapter.FunctionItemCallBack, HorGiftAdapter.ChooseGiftCallBack, View.OnLayoutChangeListener, LiveChatAdapter.ChatItemNameClick, ServiceConnection, UIEventListener {


	private GiftManager mGiftManager;

	private GiftDialog mGiftDialog;

	private ListView mLvChat,mLvHotWords;// 聊天内容
	private Button mBtnHotWord;
	private ImageButton mIgbVerGift, mIgbVerManagement,mIBtnChatSend, mIbtnHorChatSend,mShareBtn;
	private ImageButton mIbtnPlayerRotaten,mBarrageBtn;// 切换旋转按钮
	private EditText mEtChat,mEtHorChat;// 聊天输入框


	private ImageView mAnchorHeadImg,mIvScrollBottom;// 主播头像
	private LiveInfo mLiveInfo;
	private ImageButton mIbtnHorBarrage;
	private CSProto.UserMiniInfo loginUser;

	private RefreshableListView mRlvAnchorHonour;
	private RelativeLayout mRlAnthroityLayer, mRlUSerItem;



	private DsXmppService mXmppService;
	private Handler mUIHandler;
	private int mCurrentPushStatus;
	private boolean isLoginXmpp;
	private HotWordAdapter mHotWordAdapter;
	private PopupWindow mHotWordPop,mAuthroityPop;
	private View mLlWithFous;



	private DanmakuSurfaceView mDanmakuView;

	private WithFousButton mWithFousButton;

	private int mAnchorVideoPageSize;

	private RankingAdapter mRankingAdapter;

	protected ArrayList<HotWords> mHotWords;
	private int anchorHouseId;


	private Config mConfig;
	private String mLastContent;


	private HotWordPopDismissListener mDismissListener;
	private AuthroityPopDismissListener mAuthroityDismissListener;




	private YRecyclerView mYRvAnchorVideo;

	private LiveAnchorVideoRecyclerAdapter mAnchorVideoAdapter;

	private TextView mTvEmpty;

	private int mCurrentAngle=0;
	private String mSelectedUserName;
	private LinearLayout mLlPopBg;
	private Button mBtnGag, mBtnBlock;

	@Override
    public void onClick(View view) {
        if (view == mIBtnChatSend || view == mIbtnHorChatSend) {
            sendChatText();
        } else if (view == mShareBtn) {//分享直播
            toShareLive();
        } else if (view == mBtnHotWord) {//弹出常用语
            if (!isLogined()) {
                // When not logged in, event 1082 is dispatched instead of opening the hot-word
                // popup.
                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1082);
                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
            } else {
                showHotWordPop(view);
                setBtnHotWordRightDraw(true,mBtnHotWord);

            }
        } else if (view == mIgbVerManagement) {
            if (!isLogined()) {
                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1082);
                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
            } else {
                getObtainList();
            }
        } else if (view == mIgbVerGift) {//送礼物
            MobclickAgent.onEvent(getBaseContext(), "243", "DJLW");
            if (!isLogined()) {
                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1082);
                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
            } else {
                // A new dialog is built only when none is showing, so repeated taps do not stack
                // dialogs.
                if (mGiftDialog == null || !mGiftDialog.isShowing()) {
                    mGiftDialog = new GiftDialog(mContext,
                            mGiftManager) {
                        @Override
                        protected void onSendGift(int uid, Product gift,int num) {
                            super.onSendGift(uid, gift, num);
                            giveGiftToAnchor(uid, gift, num);
                        }

                        @Override
                        protected void onRecharge(int chargeId) {
                            super.onRecharge(chargeId);
                        }

                    };
                    // In landscape the dialog is updated before it is shown.
                    if(isLandscapeScreen()){
                        mGiftDialog.update();
                    }
                    mGiftDialog.show();

                    mGiftDialog.refreshYbXd();

                }

            }
        } else if (view == mRlUSerItem) {
            // the user item has no click action
        } else if (view == mAnchorHeadImg) {// 查看主播资料
            // Taps are ignored until the live info has loaded.
            if (mLiveInfo == null) {
                return;
            }
            Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1088);
            message.arg1 = mLiveInfo.getAnchor_id();
            AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
        } else if (view == mLlWithFous) {
            focus(mWithFousButton);
        } else if (view == mIbtnPlayerRotaten) {
            toRotateLive();
        }else if (view == mBtnGag) {
            // gagging has no action here
        } else if (view == mBtnBlock) {
            onPopBlock(mSelectedUserName);
        } else if (view == mRlAnthroityLayer) {
            mRlAnthroityLayer.setVisibility(View.GONE);
        }else if(view == mIvScrollBottom){
            mLvChat.setSelection(mLvChat.getBottom());
            mIvScrollBottom.setVisibility(View.GONE);
        }
    }

	private void toShareLive() {
		if(loginUser!=null&&mLiveInfo.getAnchor_id()!=loginUser.getYsxUid()){
		}

		Util.mobclickAgent(mContext, "click_living_share");
	}

    private void giveGiftToAnchor(int anchorId,  Product gift,int num) {
		final CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        int currencyType = gift.getCurrency_type();
		// the balance is deducted before the request is sent
		if (currencyType == 1) {
			int wbd = user.getProfile().getWbd();
			// Worked example: need_xd "10" with num 3 deducts 30 from wbd locally.
			int new_wbd = wbd - StringUtils.toInt(gift.getNeed_xd()) * num;
			AppEngine.getInstance().getLoginInfoManager().setWanbaEgge(new_wbd);
		} else if (currencyType == 2) {
			int youbi = user.getProfile().getYoubi();
			AppEngine.getInstance().getLoginInfoManager().setUserYouBi(youbi - StringUtils.toInt(gift.getNeed_yb()) * num);
		} else {
			// Only currency types 1 and 2 are handled. Any other type sends no request and changes
			// no balance.
			return;
		}
		ResultCallback<UserResult> callback = new ResultCallback<UserResult>() {
			@Override
			public void onCallback(UserResult result) {
				if (result.isSuccess()) {
					com.ixsatro.gameshow.model.User anchor_user = result.getResult_data();

					int youbi = user.getProfile().getYoubi();
					AppEngine.getInstance().getLoginInfoManager().setUserYouBi(youbi - StringUtils.toInt(gift.getNeed_yb()) * num);
					LogUtils.i("test", "yb == " + anchor_user.getYb());

                    //发送礼物测试
                    Gift giftXmpp = new Gift();
                    giftXmpp.setId(gift.getId().intValue());
                    giftXmpp.setDesc(gift.getName());
                    giftXmpp.setNum(num);
                    giftXmpp.setType(gift.getCurrency_type());
                    giftXmpp.setUrl(gift.getImage());
                    giftXmpp.setReceiver("礼物赠送测试");
                    mXmppService.sendText(mConfig.getRoomId(), "礼物", giftXmpp);

					MobclickAgent.onEvent(LiveVideoActivity.this.getBaseContext(), "243", "LWCG");
					ToastUtil.showToast(getApplicationContext(), "礼物赠送成功", 1);

				} else {
					int code = result.getResult_code();

					// Result code 1137 skips the balance update and the failure toast.
					if (code != 1137) {

						int currencyType = gift.getCurrency_type();
						if(currencyType ==1){
							int wbd = user.getProfile().getWbd();
							int new_wbd = wbd - StringUtils.toInt(gift.getNeed_xd()) * num;
							AppEngine.getInstance().getLoginInfoManager().setWanbaEgge(new_wbd);
						}else if(currencyType==2){
							int youbi = user.getProfile().getYoubi();
							int new_youbi = youbi - StringUtils.toInt(gift.getNeed_yb()) * num;
							AppEngine.getInstance().getLoginInfoManager().setUserYouBi(new_youbi);
						}


						ToastUtil.showToast(getApplicationContext(), "礼物赠送失败", 1);
					}

				}
				// Balances are refreshed on both success and failure. The dialog may already be
				// gone, hence the null check.
				refreshYbXd();
				if(mGiftDialog!=null){
					mGiftDialog.refreshYbXd();
				}


			}

		};
		mRequest.giveGifts(anchorId, anchorHouseId, gift.getId(), num, callback);
	}



	private void toRotateLive() {
		if(mStreamingPlayer==null){
			return;
		}
		// The angle steps 0, 90, 180, 270, 360 and then wraps back to 0.
		if(mCurrentAngle<360){
			mCurrentAngle+=90;
		}else{
			mCurrentAngle=0;
		}

		mStreamingPlayer.rotate(mCurrentAngle);
	}

    private void toBarrageControl() {
        boolean isSelected;
        // Only the button for the current orientation is read to get the new state. Both buttons
        // are then set to it so they stay in step.
        if (isLandscapeScreen()) {
            isSelected = !mBarrageBtn.isSelected();
        } else {
            isSelected = !mIbtnHorBarrage.isSelected();
        }
        mBarrageBtn.setSelected(isSelected);
        mIbtnHorBarrage.setSelected(isSelected);

        if(mDanmakuView!=null){
            // The danmaku view is shown only while barrage is on and the stream is actually
            // playing. Otherwise it is hidden.
            if (mBarrageBtn.isSelected() && ( mStreamingPlayer != null) && (mStreamingPlayer.isPlaying())) {
                mDanmakuView.show();
            } else {
                mDanmakuView.hide();
            }
        }
    }

	public void stopPlayer(){
		// Stops only a player that exists and is not already stopped.
		if ( (mStreamingPlayer != null) && (!isPlayerStoped())) {
			mStreamingPlayer.stop();
		}
	}

	private void getObtainList() {
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
	    // Before leaving for another activity, push status is reset to 0 and any queued message
	    // 1000 is removed. This happens only when the live info has a positive uid.
	    if (mLiveInfo != null && StringUtils.toInt(mLiveInfo.getUid()) > 0) {
	        mCurrentPushStatus = 0;
	        mUIHandler.removeMessages(1000);
	    }
		super.startActivityForResult(intent, requestCode, options);
	}

	private boolean sendChat(String content) {
		return sendChat(content, null);
	}

	private boolean sendChat(String content, com.ixsatro.gameshow.model.Gift gift) {
		return sendChat(content, gift,false);
	}

	private boolean sendChat(String content, com.ixsatro.gameshow.model.Gift gift,boolean isBarrage) {
		boolean isSuccess = false;
		if (!TextUtils.isEmpty(content)) {

			// Checks run in this order: size limit, forbidden "#@", same text as the last sent
			// message, then chat service and config ready. Only the first failing check shows a
			// toast.
			if (StringUtils.calcTextSize(content) > 160) {
				ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_too_much,
						0);
			} else if(content.contains("#@")){
				ToastUtil.showToast(getApplicationContext(), R.string.chat_words_unavailable, 0);
			}else if(content.equals(mLastContent)){
				ToastUtil.showToast(getApplicationContext(), R.string.please_do_not_send_repeat_chat, 0);
			}else if(mXmppService==null){
				ToastUtil.showToast(getApplicationContext(), "正在进入直播间，请稍后...", 0);
			}else if(mConfig==null){
				ToastUtil.showToast(getApplicationContext(), "正在进入直播间，请稍后...", 0);
			}else {

				// mLastContent changes only on a successful send. A rejected message therefore
				// does not block retrying it, but resending identical text is refused.
				mLastContent = content;

				mXmppService.sendText(mConfig.getRoomId(), content, null);

				mEtHorChat.setText("");
				mEtChat.setText("");

				isSuccess = true;
			}

		} else {
			ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_is_zero,
					0);
		}
		return isSuccess;
	}

	private void sendChatText() {
		if (!isLogined()) {
            Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1082);
            AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
		} else {
			String text = "";
			if (isLandscapeScreen()) {
				// Trimming means whitespace-only input counts as empty and gets the zero-length
				// toast.
				text = mEtHorChat.getText().toString().trim();
			} else {
				text = mEtChat.getText().toString().trim();
			}
			if (!isLoginXmpp) {
				ToastUtil.showToast(getApplicationContext(), R.string.notin_chatroom, 0);
			} else {
				sendChat(text);
                // Both inputs are cleared even when sendChat rejects the text.
                mEtChat.setText("");
                mEtHorChat.setText("");
                if(isLandscapeScreen()){
                    AndroidUtils.hideKeyboard(mEtHorChat);
                }else {
                    AndroidUtils.hideKeyboard(mEtChat);
                }
			}

		}
	}




	private void initRankingData() {
        loadGiftRanking();
	}


	private void loadGiftRanking() {

		mRequest.getGiftRanking(anchorHouseId, new ResultCallback<RankingResultList>() {
			@Override
			public void onCallback(RankingResultList result) {
				// The loading indicator is stopped first, whatever the result.
				loadFinished();
				if (result.isSuccess()) {
					ArrayList<Ranking> rankings = (ArrayList<Ranking>) result
							.getResult_data();
                    // An empty result shows the no-data hint and leaves the adapter unset.
                    if (result.isEmpty()) {
						mRlvAnchorHonour.setNoData("主播还没有收到礼物哦，赶快送一个吧！");
                    } else {
						mRlvAnchorHonour.setAdapter(mRankingAdapter);
						mRankingAdapter.changeData(rankings,1);
                    }
				} else {
					ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext),
							1);
				}

			}
		});
	}


	private void loadAnchorVideo() {
		// Without live info there is nothing to request, so only the loading state is closed.
		if(mLiveInfo==null){
			mYRvAnchorVideo.loadFinished();
			return;
		}
		mRequest.getCloudVideo(StringUtils.toInt(mLiveInfo.getUid()), 1, mAnchorVideoPageSize, new ResultCallback<VideoResultList>() {
			@Override
			public void onCallback(VideoResultList result) {
				// A page size of 0 marks a refresh. The result replaces the list and shows the
				// empty view when nothing comes back. Any other value appends to the list.
				if(mAnchorVideoPageSize==0){
                    mYRvAnchorVideo.refreshComplete();
				}else {
                    mYRvAnchorVideo.loadFinished();
				}
				if (result.isSuccess()) {
					ArrayList<Video> videos = result.getList();

					if(mAnchorVideoPageSize==0){
						if(videos==null||videos.size()==0){
							mTvEmpty.setVisibility(View.VISIBLE);
						}
						mAnchorVideoAdapter.changeData(videos);
					}else {
						mAnchorVideoAdapter.addData(videos);
					}
                    mYRvAnchorVideo.refreshTotalItemCount();

				} else {
					if(mAnchorVideoPageSize==0){
						if(result.isNetworkErr()){

						}
					}else {
						// A failed later page rolls the counter back, so the next load asks for
						// the same page again.
						mAnchorVideoPageSize--;
					}
				}
			}
		});
	}

	private void loadFinished() {
		mRlvAnchorHonour.loadFinished();
	}

	private void initHotWordPop() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.hot_word_layout, null);
		mLvHotWords = (ListView) view.findViewById(R.id.lv_hot_word);
		mHotWordAdapter = new HotWordAdapter(mContext);
		mLvHotWords.setAdapter(mHotWordAdapter);
		mLvHotWords.setOnItemClickListener(LiveVideoActivity.this);
		mHotWordPop = new PopupWindow(view);
		mDismissListener = new HotWordPopDismissListener();
		mHotWordPop.setOnDismissListener(mDismissListener);
		// A background drawable is set (transparent, color 0), which older platform versions need
		// before the popup reacts to the back key and outside touches.
		mHotWordPop.setBackgroundDrawable(new ColorDrawable(0));
		mHotWordPop.setFocusable(true);
		mHotWordPop.setOutsideTouchable(false);

	}

	private void initAuthorityPop() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.authroity_layout, null);
		mLlPopBg = (LinearLayout)
				view.findViewById(R.id.ll_pop_bg);
		mBtnGag = (Button) view
				.findViewById(R.id.btn_gag);
		mBtnGag.setOnClickListener(this);
		mBtnBlock = (Button) view
				.findViewById(R.id.btn_block);
		mBtnBlock.setOnClickListener(this);

		// mLiveInfo must be non-null here. The anchorId > 0 check keeps two unset ids (0 == 0)
		// from counting as the viewer's own room.
		int anchorId = mLiveInfo.getAnchor_id();
		int loginAnchorId = Controller.getInstance(getApplicationContext())
				.getAnchorId();

		// Only the room's own anchor sees the block button, relabelled as set_housing. For
		// everyone else it stays hidden.
		if (anchorId > 0 && anchorId == loginAnchorId) {
			mBtnBlock.setText(R.string.set_housing);
			mBtnBlock.setVisibility(View.VISIBLE);
		} else {
			mBtnBlock.setText(R.string.block);

			mBtnBlock.setVisibility(View.GONE);
		}


		mAuthroityPop = new PopupWindow(mContext);
		mAuthroityPop.setContentView(view);
		mAuthroityPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mAuthroityPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mAuthroityDismissListener = new AuthroityPopDismissListener();
		mAuthroityPop.setOnDismissListener(mAuthroityDismissListener);
		mAuthroityPop.setBackgroundDrawable(new ColorDrawable(0));
		mAuthroityPop.setFocusable(true);
		mAuthroityPop.setOutsideTouchable(false);


	}

	private void showHotWordPop(View view) {
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		int width, heigth;
		if(isLandscapeScreen()){
			mHotWordAdapter.isFullScreen(true);
			mLvHotWords.setBackgroundColor(Color.BLACK);
			mLvHotWords.getBackground().setAlpha(125);
			// Despite the local names, landscape ends up half the display width by half its
			// height. For example, 1920x1080 gives 960x540. Portrait uses half the width by 0.3 of
			// the height, so 1080x1920 gives 540x576.
			int screenWidth = defaultDisplay.getHeight();
			int screenHeigth = defaultDisplay.getWidth();
			width = (int) (screenHeigth * 0.5);
			heigth = (int) (screenWidth * 0.5);
		}else{
			mHotWordAdapter.isFullScreen(false);
			mLvHotWords.setBackgroundResource(R.drawable.hot_word_ver_bg);
			int screenHeigth = defaultDisplay.getHeight();
			int screenWidth = defaultDisplay.getWidth();
			width = (int) (screenWidth * 0.5);
			heigth = (int) (screenHeigth * 0.3);
		}
		mHotWordPop.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT,com.ixsatro.gameshow.tools.AndroidUtils.dip2px(this,5.0F),com.ixsatro.gameshow.tools.AndroidUtils.dip2px(this,45.0F));
		// The popup was built with PopupWindow(view), which has a 0x0 size. update only resizes a
		// popup that is already showing, so this must come after showAtLocation.
		mHotWordPop.update(width, heigth);
		mHotWordAdapter.chageData(mHotWords);
	}

    private void showAuthorityPop(View view, final String username) {

        // Transcript mode is switched off while the popup is open, so new chat lines do not scroll
        // the list out from under it. AuthroityPopDismissListener restores ALWAYS_SCROLL on
        // dismiss.
        mLvChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mLlPopBg.setBackgroundResource(R.drawable.bg_authroity);

        TextView tv = (TextView) view;
        int lineCount = tv.getLineCount();
        // shift the popup up so it sits on the first line of the clicked text
        if (lineCount > 1) {
            lineCount--;
        } else {
            lineCount = 0;
        }
        // Worked example: with three lines of text, lineCount becomes 2, so the popup moves up by
        // 30dp (2 * 15dp). With a single line, the offset is 0 and it drops straight below the
        // view.
        mAuthroityPop.showAsDropDown(view, 0,-com.ixsatro.gameshow.tools.AndroidUtils.dip2px(mContext, lineCount * 15));
    }

	private class HotWordPopDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// Undoes the button drawable change made when the popup was opened.
			setBtnHotWordRightDraw(false,mBtnHotWord);
		}


	}

	private class AuthroityPopDismissListener implements
			PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			mLvChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}

	}
}
