/*
 * Shows a pull-to-refresh feed of friends' posts under a header with the signed-in user's avatar,
 * name, signature and gender. onCreate registers for UI event 1015 and sets the layout.
 * onActivityDisplayFinished builds the list through init, which first shows cached feeds from
 * FeedsDataManager slot 1 and then starts a refresh. MessagePage calls doRefresh or doLoadMore,
 * which send getFriendCircleList requests through mHandler. Replies come back in
 * handleHttpResponse, which adds the items to the adapter and stores the paging cursors that the
 * next load-more sends. The per-item more menu leads to support and reply, which check the network
 * or login first.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.FeedsDataManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.data.AdInfoMananger;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.FeedListAdapter;
import com.seldaro.yxgllib.ui.widget.HeadViewLarge;
import com.seldaro.yxgllib.ui.widget.ITOAlertDialog;
import com.seldaro.yxgllib.ui.widget.MoreActionView;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FriendsCircleFragment extends NewBaseActivity implements View.OnClickListener,
		MessagePage.MessagePageDataSource, UIEventListener {
	private MessagePage mMessagePage;
	private ImageView ivCircleBack;
	private LayoutInflater mInflater;
	private FeedListAdapter mAdapter;
	private HeadViewLarge hvUserHead;
	private TextView tvName, mTvSignNature;
	private ImageView ivGender;
	/**
	 * Paging cursors taken from the last reply that had items; both are null until then and are
	 * sent only with SLIDE_UP requests.
	 */
	private CSProto.PagingParam mBottom, mTop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unRegisterEvent in onDestroy, so the listener for event 1015 lives exactly
		// as long as this screen.
		registerEvent();
		setContentView(R.layout.fragement_friends_circle);
		setConvertView(R.id.rel_friend_circle_container);
	}

	private void registerEvent() {
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1015, this);
	}

	private void unRegisterEvent() {
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1015, this);
	}

	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		// init must run before the first-use check; the dialog is posted 200 ms later, and the
		// setting is cleared only inside the positive button's handler.
		init();
		applySkin();
		if (AppEngine.getInstance().getSettings().isFristUseFriendsCircle()) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					final ITOAlertDialog dialog = new ITOAlertDialog(FriendsCircleFragment.this.getContext());
					dialog.setTitle(R.string.frist_use_friend_circle_title);
					dialog.setMessage(R.string.frist_use_friend_circle_content);
					dialog.setPositiveButton(R.string.frist_use_circle_msg, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							AppEngine.getInstance().getSettings().setFristUseFriendsCircle(false);
						}
					});
					dialog.show();
				}
			}, 200);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterEvent();
	}

	/**
	 * Relies on init having already found ivCircleBack, because it attaches this click listener to
	 * it; calling it earlier would hit a null view.
	 */
	private View initHeader() {
		mInflater = LayoutInflater.from(getContext());
		View header = mInflater.inflate(R.layout.fragement_friends_circle_header, null);
		hvUserHead = (HeadViewLarge) header.findViewById(R.id.circleUserHead);
		tvName = (TextView) header.findViewById(R.id.tvCircleUserName);
		mTvSignNature = (TextView) header.findViewById(R.id.tvSignature);
		ivGender = (ImageView) header.findViewById(R.id.ivCircleGender);

		hvUserHead.setOnClickListener(this);
		ivCircleBack.setOnClickListener(this);
		setInfoData(AppEngine.getInstance().getLoginInfoManager().getUserInfos());
		return header;
	}

	private void sendVideoUserAction(int tid, int gameid) {
		HttpHelper.sendVideoUserAction(mHandler, tid, CSProto.eVideoUserAction.valueOf(2), gameid);

	}

	protected void init() {
		ivCircleBack = (ImageView) findViewById(R.id.ivCircleBack);
		mMessagePage = (MessagePage) findViewById(R.id.circle_messagepage);
		mMessagePage.setEmptyIcon(R.drawable.icon_failed);
		mMessagePage.setEmptyViewEnable(false);
		mAdapter = new FeedListAdapter(getContext(), false);
		mMessagePage.addHeaderView(initHeader());
		mMessagePage.setAdapter(mAdapter);
		mMessagePage.setDataSource(this);
		mMessagePage.setLoadingViewEnable(false);

		mAdapter.setOnMoreClickLintener(new FeedListAdapter.OnMoreClickListener() {
			@Override
			public void onMoreViewClick(View anthorView, final CSProto.FeedItem feedItem,
					final CSProto.TopicItem topicItem) {
				List<MoreActionView.MoreActionItem> list = new ArrayList<MoreActionView.MoreActionItem>();
				// Labels the like entry as already-liked or not from the topic's status; the order
				// of these two adds must match positions 0 and 1 in the listener below.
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
			public void onTabClick(CSProto.TagItem tagItem, String gameName) {
				IntentForwardUtils.gotoBrowseTagActivity(getContext(), tagItem, gameName);
			}
		});
		mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
			@Override
			public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(getContext(), "106", "Feed");
				if (mAdapter != null) {
					// List positions count header rows, so the header count is subtracted to get
					// the adapter index; with one header, a tap at position 3 reads item 2.
					position = position - mMessagePage.getHeaderViewsCount();
					CSProto.FeedItem item = mAdapter.getItem(position);
					if (item != null) {
						// Community items open their jump URL if it has one, otherwise
						// game-dimension items open the article detail and the rest the community
						// detail; question, video and ad items go to their own screens, and any
						// other type does nothing.
						if (item.getType() == CSProto.eBodyType.BODY_TYPE_COMMUNITY) {
							if (!TextUtils.isEmpty(item.getTopic().getJumpUrl())) {
								IntentForwardUtils.gotoWebActivity(getContext(), item.getTopic().getJumpUrl());
							} else {
								if (item.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
									IntentForwardUtils.gotoArticleDetailActivity(getContext(), item.getTopic().getTid(), false);
								} else {
									IntentForwardUtils.gotoCommunityDetailActivity(getContext(), item.getTopic().getTid(), item.getTopic().getBrief(), false);
								}
							}
						} else if (item.getType() == CSProto.eBodyType.BODY_TYPE_QUORA) {
							IntentForwardUtils.gotoAskDetail(getContext(), item.getQuestion().getQid(), false);
						} else if (item.getType() == CSProto.eBodyType.BODY_TYPE_VIDEO) {
							IntentForwardUtils.gotoVideoWatchingActivity(getContext(), String.valueOf(item.getVideo().getVid()));
						} else if (item.getType() == CSProto.eBodyType.BODY_TYPE_AD) {
							IntentForwardUtils.gotoAdLink(getContext(), item.getAdInfo().getClickUrl());
						}
					}
				}
			}
		});

		// Cached feeds are shown before the network reply; a non-empty cache is added with the
		// same second argument (true) that SLIDE_DOWN replies use.
		List<CSProto.FeedItem> friendsFeedList = FeedsDataManager.getFeeds(1);
		refreshFeedsList(friendsFeedList, true);
		// The refresh state is started only after the cached rows and header are in place.
		mMessagePage.setRefreshing();
	}

	/**
	 * Sends a like only for a topic not yet liked, with a network connection, and when logged in;
	 * the reply comes back as arg1 1006 in handleHttpResponse.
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
				Toast.makeText(getContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getContext(), getString(R.string.already_support), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the same detail screens as a plain item tap, but with the last argument true instead
	 * of false; a logged-out user is sent to login instead.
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
		}
	}

	/**
	 * A null or empty list only switches the page to pull-from-start mode; otherwise the items go
	 * into the adapter and the loading view is turned off.
	 */
	private void refreshFeedsList(List<CSProto.FeedItem> list, boolean needClear) {
		if (list == null || list.size() == 0) {
			mMessagePage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			mAdapter.addDataList(list, true, null);
			mMessagePage.setLoadingViewEnable(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivCircleBack) {
			finish();
		}
	}

	/**
	 * A pull-down asks for the newest items with no cursors; a load-more sends mTop and mBottom
	 * from the last reply that had items.
	 */
	private void sendDataRequest(CSProto.eSlide slide) {
		if (slide == CSProto.eSlide.SLIDE_DOWN) {
			HttpHelper.getFriendCircleList(mHandler, slide, null, null);
		} else {
			HttpHelper.getFriendCircleList(mHandler, slide, mTop, mBottom);
		}
	}

	@Override
	public void handleHttpResponse(Message msg) {
		boolean hasMore = false;
		if (checkNetworkMsg(msg)) {
			if (msg.arg1 == 1812) {
				CSProto.GetFriendDynamicsSC sc = (CSProto.GetFriendDynamicsSC) msg.obj;
				// A ret number of 1 is treated as success; any other value, or a null reply, ends
				// the refresh with completeRefresh(true, false).
				if (sc != null && sc.getRet().getNumber() == 1) {
					List<CSProto.FeedItem> feedList = sc.getItemsList();
					if (feedList != null && feedList.size() > 0) {
						// The second argument is true only for SLIDE_DOWN replies, and Feed_Game
						// ad entries are handed to the adapter together with the feed items.
						mAdapter.addDataList(feedList, sc.getSlide() == CSProto.eSlide.SLIDE_DOWN, AdInfoMananger.getInstance().getFeedAdInfoList(CSProto.eAdPlace.Feed_Game));
						// Inside this branch the list is non-empty, so the first argument is
						// always true; the cursors change only here, so an empty page keeps the
						// previous ones.
						mMessagePage.completeRefresh(sc.getItemsList().size() > 0 ? true : hasMore, true);
						mTop = sc.getTop();
						mBottom = sc.getBottom();
					} else {
						// An empty successful page reports (false, true), unlike a failed reply's
						// (true, false).
						mMessagePage.completeRefresh(false, true);
					}
				} else {
					mMessagePage.completeRefresh(true, false);
				}
			} else if (msg.arg1 == 1006) {
				CSProto.CommunityLikeSC sc = (CSProto.CommunityLikeSC) msg.obj;
				if (sc != null && sc.getRet().getNumber() == 1) {
					Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.article_support_suc), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.article_support_fail), Toast.LENGTH_SHORT).show();
				}
			}
		} else if (msg.obj != null) {
			// On failure msg.obj holds the command id as an Integer; only 1812 ends the refresh,
			// while every failure shows the network-error toast.
			int cmd = (Integer) msg.obj;
			if (cmd == 1812) {
				mMessagePage.completeRefresh(true, false);
			}
			Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sorts feed ids into two lists by whether getIsAction returns above zero; it passes 1 as the
	 * second argument for action type 4 and 0 for every other type.
	 */
	private void updateDingMap(List<CSProto.FeedStruct> list) {
		List<Integer> dingList = new ArrayList<Integer>();
		List<Integer> undingList = new ArrayList<Integer>();

		for (CSProto.FeedStruct feed : list) {
			boolean isSupport;

			if (feed.getActionType().getNumber() == 4) {
				if (AppEngine.getInstance().getMyActionDataManager().getIsAction(feed.getIntVal(), 1, true) > 0) {
					isSupport = true;
				} else {
					isSupport = false;
				}
			} else {
				if (AppEngine.getInstance().getMyActionDataManager().getIsAction(feed.getIntVal(), 0, true) > 0) {
					isSupport = true;
				} else {
					isSupport = false;
				}
			}
			if (isSupport) {
				dingList.add(feed.getIntVal());
			} else {
				undingList.add(feed.getIntVal());
			}
		}
	}

	private void setInfoData(CSProto.UserDetail info) {
		// Login status 2 counts as logged in; a null info falls back to the login manager's stored
		// details.
		if (AppEngine.getInstance().getLoginInfoManager().getLoginStatus() == 2) {
			if (info == null) {
				info = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
			}
			// 设置头像
			hvUserHead.setHeadAndFlag(info, getContext());
			// 设置名字
			tvName.setText(info.getProfile().getNickName());
			// 个性签名
			mTvSignNature.setText(info.getProfile().getSignature());
			// 设置性别
			if (info.getProfile().getSex().getNumber() == 1) {
				ivGender.setImageResource(R.drawable.icon_male);
			} else {
				ivGender.setImageResource(R.drawable.icon_female);
			}
			ivGender.setVisibility(View.VISIBLE);
		} else {
			// The logged-out header shows the default avatar and the login prompt, and hides the
			// flag and gender; the signature text is left as it was.
			hvUserHead.getIvHead().setImageResource(R.drawable.default_head);
			hvUserHead.getIvHeadFlag().setVisibility(View.GONE);
			tvName.setText(getResources().getString(R.string.mine_login));
			ivGender.setVisibility(View.GONE);
		}
	}

	/**
	 * Both data-source callbacks only send a request and return true; the list changes later, when
	 * handleHttpResponse gets the reply.
	 */
	@Override
	public boolean doLoadMore() {
		sendDataRequest(CSProto.eSlide.SLIDE_UP);
		return true;
	}

	@Override
	public boolean doRefresh() {
		sendDataRequest(CSProto.eSlide.SLIDE_DOWN);
		return true;
	}

	@Override
	public void handleUIEvent(Message msg) {
		int what = msg.what;
	}

	/**
	 * Writes a feed list into FeedsDataManager slot 1, the same slot init reads, and only when
	 * needClear is set; run uses only the list, not the two page params.
	 */
	private class SysnDbRunnable implements Runnable {
		private List<CSProto.FeedItem> mFeedList;
		private boolean needClear;
		private CSProto.PageParam topParam, bottomParam;

		public SysnDbRunnable(List<CSProto.FeedItem> feedList, boolean needClear, CSProto.PageParam topParm,
							  CSProto.PageParam bottomParam) {
			mFeedList = feedList;
			this.needClear = needClear;
			topParam = topParm;
			this.bottomParam = bottomParam;
		}

		@Override
		public void run() {
			if (needClear) {
				FeedsDataManager.replaceFeedList(mFeedList, 1);
			}
		}
	}
}
