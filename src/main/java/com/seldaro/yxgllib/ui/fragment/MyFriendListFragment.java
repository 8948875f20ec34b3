/*
 * Shows one social list for a user: fans, followed users or followed anchors, chosen by the type
 * argument. init, run from onCreateView, reads the ids and type, attaches either FriendAdapter or
 * FollowZhuboListAdapter to the MessagePage and starts a refresh. The page then calls doRefresh
 * and doLoadMore on this data source. Fans and follows are paged with top and bottom cursors saved
 * from the last social-circle reply, while anchors are paged by pageIndex in steps of 15. Every
 * reply, including those for follow and unfollow taps, arrives in handleHttpResponse through
 * mHandler, which fills the adapters and ends the refresh.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto.PagingParam;
import CSProtocol.CSProto.UserDetail;
import CSProtocol.CSProto.UserFollowSC;
import CSProtocol.CSProto.UserGetSocialCircleSC;
import CSProtocol.CSProto.UserMiniInfo;
import CSProtocol.CSProto.UserUnfollowSC;
import CSProtocol.CSProto.eAdvancedGroup;
import CSProtocol.CSProto.eBodyDimen;
import CSProtocol.CSProto.eResultCode;
import CSProtocol.CSProto.eSlide;
import CSProtocol.CSProto.eUserRelation;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage.MessagePageDataSource;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage.OnListViewItemClickListener;
import com.seldaro.yxgllib.ui.adapter.FollowZhuboListAdapter;
import com.seldaro.yxgllib.ui.adapter.FriendAdapter;
import com.seldaro.yxgllib.ui.adapter.FriendAdapter.OnStatusClickListener;
import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.ITOAlertDialog;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.gameshow.http.rs.LiveResultList;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.ui.LiveVideoActivity;

import java.util.ArrayList;
import java.util.List;

public class MyFriendListFragment extends BaseFragment implements MessagePageDataSource {
	/**
	 * Both adapters are built, but only the one matching mType is attached to the list.
	 */
	private FriendAdapter mAdapter;
	private FollowZhuboListAdapter mZhuboAdapter;

	private MessagePage mMessage;

	private int mType = MyFriendFragment.TYPE_FANS;

	private List<UserMiniInfo> mListData = new ArrayList<UserMiniInfo>();

	/**
	 * Paging cursors from the last successful social-circle reply, sent back on load-more; they
	 * stay null until the first reply.
	 */
	private PagingParam mTop, mBottom;
	/**
	 * True on the fans tab; it selects the analytics label for a follow and the adapter update
	 * after an unfollow.
	 */
	private boolean mIsGetFans;

	/**
	 * Keys and type values equal MyFriendFragment's, so bundles built there read back here.
	 */
	public static final String KEY_TYPE = "type";
	public static final String EXTRA_USERID = "extra_userid";
	public static final String EXTRA_YSXUSERID = "extra_ysxuserid";

	public static final int TYPE_FANS = 0;
	public static final int TYPE_GUANZHU = 1;
	public static final int TYPE_ZHUBO = 2;
	private int mUserId;
	private int mYsxUserId;

	/**
	 * Next anchor page to request. It is reset to 0 on refresh, advanced after each successful
	 * page and stepped back on some failures.
	 */
	private int pageIndex = 0;
	protected int totalCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_myfriend_list, container, false);
		init(mRoot);
		return mRoot;
	}

	/**
	 * Stores the bundle and copies the values into fields. A
	 * missing id key falls back to the logged-in user's id. A missing type keeps the current
	 * mType. A null bundle changes nothing.
	 */
	@Override
	public void setArguments(Bundle b) {
		super.setArguments(b);
		if (b != null) {
			if (b.containsKey(EXTRA_USERID)) {
				mUserId = b.getInt(EXTRA_USERID);
			} else {
				mUserId = AppEngine.getInstance().getSettings().getUserId();
			}
			if (b.containsKey(EXTRA_YSXUSERID)) {
				mYsxUserId = b.getInt(EXTRA_YSXUSERID);
			} else {
				mYsxUserId = AppEngine.getInstance().getSettings().getYsxUserId();
			}
			if (b.containsKey(KEY_TYPE)) {
				mType = b.getInt(KEY_TYPE);
			}
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// Returning null supplies no animation for this fragment's transitions.
		return null;
	}

	private void init(View root) {
		// Reads the arguments again at view creation, with the same fallbacks as setArguments: the
		// logged-in user's ids when keys are missing, and mType kept when no type is given.
		Bundle b = this.getArguments();
		if (b != null) {
			if (b.containsKey(EXTRA_USERID)) {
				mUserId = b.getInt(EXTRA_USERID);
			} else {
				mUserId = AppEngine.getInstance().getSettings().getUserId();
			}
			if (b.containsKey(EXTRA_YSXUSERID)) {
				mYsxUserId = b.getInt(EXTRA_YSXUSERID);
			} else {
				mYsxUserId = AppEngine.getInstance().getSettings().getYsxUserId();
			}
			if (b.containsKey(KEY_TYPE)) {
				mType = b.getInt(KEY_TYPE);
			}
		}
		mPageName = "MyFriendListFragment";
		// Fixed once here, so later changes to mType do not change it.
		mIsGetFans = mType == TYPE_FANS;
		mMessage = (MessagePage) root.findViewById(R.id.feiendList);
		mAdapter = new FriendAdapter(this);
		mZhuboAdapter = new FollowZhuboListAdapter(this);
		if (mType == TYPE_ZHUBO) {
			mMessage.setAdapter(mZhuboAdapter);
		} else {
			mMessage.setAdapter(mAdapter);
		}
		// Every tab except fans, including the anchor tab, gets the follow empty icon.
		if (mType == TYPE_FANS) {
			mMessage.setEmptyIcon(R.drawable.icon_failed_fans);
		} else {
			mMessage.setEmptyIcon(R.drawable.icon_failed_follow);
		}

		mMessage.setOnListViewItemClickListener(new OnListViewItemClickListener() {
			@Override
			public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header rows, so headers are subtracted before indexing the
				// adapter; with one header, tapping position 3 reads item 2.
				int headCount = mMessage.getHeaderViewsCount();
				position = position - headCount;
				if (mType == TYPE_ZHUBO) {
					LiveInfo info = mZhuboAdapter.getItem(position);
					// A live anchor opens the video player, and any other anchor opens its detail
					// page using the anchor id as text.
					if (info.getIs_live()==1) {
						LiveVideoActivity.active(getContext(), info);
					}else {
						IntentForwardUtils.gotoAnchorInfoDetail(getContext(), String.valueOf(info.getAnchor_id()));
					}
				} else {
					UserMiniInfo item = mAdapter.getItem(position);
					if (item != null) {
						 // Users in the V-user advanced group open the public-number user center,
						 // and other users open the normal user center with uid, ysx uid and user
						 // flag.
						 if (isAuthedUser(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(item))) {
							 IntentForwardUtils.gotoPublicNumberUserCenterActivity(getContext(), item.getUid(), false);
						} else {
							 IntentForwardUtils.gotoUserCenterActivity(getContext(), item.getUid(), String.valueOf(item.getYsxUid()),
										item.getUserFlag().getNumber());
						}
					}
				}

			}
		});

		// A follow-button tap needs a login; without one, the login flow starts and the tap is not
		// acted on.
		mAdapter.setOnStatusClickListener(new OnStatusClickListener() {
			@Override
			public void OnClick(int userId, boolean isHasAttention) {
				if (LoginManager.getInstance().isLogin()) {
					followAction(userId, isHasAttention);
				} else {
					LoginManager.getInstance().doLogin(getContext());
				}
			}
		});

		// The data source is attached before the first refresh is started.
		mMessage.setDataSource(this);
		mMessage.performRefresh();
	}

	private boolean isAuthedUser(UserDetail user) {
		// Returns true at the first V-user group; an empty group list gives false.
		List<eAdvancedGroup> groupList = user.getGroupsList();
		for (eAdvancedGroup group : groupList) {
			if (group == eAdvancedGroup.ADVANCED_GROUP_V_USER) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends a one-element id list. An already-followed user (isHasAttention true) gets a
	 * confirmation dialog that unfollows on OK, and anyone else is followed at once. The replies
	 * come back through handleHttpResponse.
	 */
	private void followAction(int userId, boolean isHasAttention) {
		final List<Integer> userIds = new ArrayList<Integer>();
		userIds.add(userId);
		if (isHasAttention == true) {
			final ITOAlertDialog dialog = new ITOAlertDialog(getContext());
			dialog.setTitle(R.string.tip_title);
			dialog.setMessage(R.string.cancel_attention_tip);
			dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					HttpHelper.unfollowUserOrGame(mHandler, eBodyDimen.BODY_DIMEN_USER, userIds);
				}
			});
			dialog.setNegativeButton(R.string.cancel, null);
			dialog.show();
		} else {
			// The analytics event is the same, with a label that depends on whether this is the
			// fans tab.
			if (mIsGetFans) {
				MobclickAgent.onEvent(getContext(), "111", "Follower");
			} else {
				MobclickAgent.onEvent(getContext(), "111", "Follow");
			}
			HttpHelper.followUserOrGame(mHandler, eBodyDimen.BODY_DIMEN_USER, userIds);
		}
	}

	private void getData(final eSlide slide) {
		// Posting to mHandler runs the request later on the handler's thread rather than inside
		// the caller.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mType == TYPE_FANS) {
					WLog.d("devlog", "followe me***");
					// A pull-down sends null cursors so the list starts over, and load-more sends
					// the saved mTop and mBottom. The anchor type matches neither branch, because
					// doRefresh and doLoadMore route it to the anchor request instead.
					if (slide == eSlide.SLIDE_DOWN) {
						HttpHelper.getSocialCircle(mHandler, mUserId, eUserRelation.USER_RELATION_UNIDIR_FANS, slide, null, null);
					} else {
						HttpHelper.getSocialCircle(mHandler, mUserId, eUserRelation.USER_RELATION_UNIDIR_FANS, slide, mTop, mBottom);
					}
				} else if (mType == TYPE_GUANZHU) {
					WLog.d("devlog", "i followed ***");
					if (slide == eSlide.SLIDE_DOWN) {
						HttpHelper.getSocialCircle(mHandler, mUserId, eUserRelation.USER_RELATION_UNIDIR_FOLLOW, slide, null, null);
					} else {
						HttpHelper.getSocialCircle(mHandler, mUserId, eUserRelation.USER_RELATION_UNIDIR_FOLLOW, slide, mTop, mBottom);
					}
				}
			}
		});
	}

	@Override
	public void handleHttpResponse(Message msg) {
		if (checkNetworkMsg(msg)) {
			// social circle list
			if (msg.arg1 == 2012) {
				UserGetSocialCircleSC sc = (UserGetSocialCircleSC) msg.obj;
				// On success the cursors are saved first, then true is passed to setDataList for a
				// pull-down and false otherwise. The first flag to completeRefresh is whether the
				// page had rows, so an empty load-more completes with false.
				if (sc != null && sc.getRcode() == eResultCode.RESULT_CODE_SUCC) {
					mTop = sc.getTop();
					mBottom = sc.getBottom();
					if (sc.getSlide() == eSlide.SLIDE_DOWN) {
						mAdapter.setDataList(sc.getItemsList(), true);
					} else {
						mAdapter.setDataList(sc.getItemsList(), false);
					}
					mMessage.completeRefresh(sc.getItemsList().size() > 0, true);
				} else {
					// A null or failed reply ends the refresh with true and false, and the empty
					// icon for the tab is set again.
					mMessage.completeRefresh(true, false);
					if (mIsGetFans) {
						mMessage.setEmptyIcon(R.drawable.icon_failed_fans);
					} else {
						mMessage.setEmptyIcon(R.drawable.icon_failed_follow);
					}
				}
			// follow result
			} else if (msg.arg1 == 2009) {
				UserFollowSC sc = (UserFollowSC) msg.obj;
				if (sc != null && sc.getRcode() == eResultCode.RESULT_CODE_SUCC) {
					// Only the first returned id is marked as followed, while the follow counter
					// moves by the number of returned ids.
					mAdapter.changeFansStatus(sc.getObjectIdsList().get(0), true);
					AppEngine.getInstance().getLoginInfoManager().onUserAttionNumberChanged(true, sc.getObjectIdsList().size());
					Toast.makeText(getContext(), getString(R.string.article_follow_ok), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getContext(), getString(R.string.article_follow_false), Toast.LENGTH_LONG).show();
				}
			// unfollow result
			} else if (msg.arg1 == 2010) {
				UserUnfollowSC sc = (UserUnfollowSC) msg.obj;
				if (sc != null && sc.getRcode() == eResultCode.RESULT_CODE_SUCC) {
					// After an unfollow, the fans tab updates the row's fans status, and the other
					// tabs use changeMyFolloewedStatus.
					if (mIsGetFans) {
						mAdapter.changeFansStatus(sc.getObjectIdsList().get(0), false);
					} else {
						mAdapter.changeMyFolloewedStatus(sc.getObjectIdsList().get(0));
					}
					AppEngine.getInstance().getLoginInfoManager().onUserAttionNumberChanged(false, sc.getObjectIdsList().size());
					Toast.makeText(getContext(), getString(R.string.cancle_follow_suc), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getContext(), getString(R.string.cancle_follow_fail), Toast.LENGTH_LONG).show();
				}
			// followed anchors list (JSON)
			} else if (msg.arg1 == 100037){
				String json = (String) msg.obj;
				Gson gson = new Gson();
				LiveResultList result = gson.fromJson(json, LiveResultList.class);
				if (result.isSuccess()) {
					totalCount = result.getTotalCount();
					ArrayList<LiveInfo> mList = result.getList();
					// pageIndex 0 means this is the first page, so true is passed to setDataList,
					// and later pages pass false. pageIndex then advances, so after the first page
					// it is 1 and the next doLoadMore asks for page 1.
					if (pageIndex == 0) {
						mZhuboAdapter.setDataList(mList,true);
					}else {
						mZhuboAdapter.setDataList(mList,false);
					}
					pageIndex++;
					// A null list ends the refresh with false, the same as an empty list.
					if (mList != null) {
						mMessage.completeRefresh(mList.size()>0, true);
					}else {
						mMessage.completeRefresh(false, true);
					}
					
				} else if (result.isNetworkErr()) {
					networkErr();
					mMessage.completeRefresh(true, false);
				} else {
					// Other failures step pageIndex back by one, but never below 0.
					if (pageIndex > 0) {
						pageIndex--;
					}
					mMessage.completeRefresh(true, false);
				}
			}
		} else {
			if (msg.obj != null) {
				// Here obj holds an Integer that is compared with the same command codes used for
				// arg1. Only 302 ends the refresh silently, and 2012 both shows a toast and ends
				// the refresh.
				int cmd = (Integer) msg.obj;
				if (cmd == 302) {
					mMessage.completeRefresh(false, false);
				} else if (cmd == 2009) {
					Toast.makeText(getContext(), getString(R.string.network_erro), Toast.LENGTH_LONG).show();
				} else if (cmd == 2010) {
					Toast.makeText(getContext(), getString(R.string.network_erro), Toast.LENGTH_LONG).show();
				} else if (cmd == 2012) {
					Toast.makeText(getContext(), getString(R.string.network_erro), Toast.LENGTH_LONG).show();
					mMessage.completeRefresh(true, false);
				}
			}
		}
	}

	private void networkErr() {
		// At pageIndex 0 this does nothing, not even the toast.
		if (pageIndex > 0) {
			pageIndex--;
			Toast.makeText(getContext(), getString(R.string.network_erro), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean doLoadMore() {
		// The anchor tab asks for page pageIndex with 15 items per page for the ysx user id, and
		// the other tabs continue with SLIDE_UP. The method returns true in every case.
		if (mType==TYPE_ZHUBO) {
			HttpHelper.getFollowZhuboList(mHandler, getContext(), 15, pageIndex, mYsxUserId);
		}else {
			getData(eSlide.SLIDE_UP);
		}
		return true;
	}

	@Override
	public boolean doRefresh() {
		if (mType==TYPE_ZHUBO) {
			// Refreshing the anchor tab resets paging to page 0 before the request.
			pageIndex = 0;
			HttpHelper.getFollowZhuboList(mHandler, getContext(), 15,pageIndex, mYsxUserId);
		}else {
			getData(eSlide.SLIDE_DOWN);
		}
		return true;
	}

	@Override
	public void handleBroadcast(Message msg) {
		// A broadcast whose what is 9 triggers a fresh refresh of the list.
		if (msg.what == 9) {
			mMessage.performRefresh();
		}
	}
}
