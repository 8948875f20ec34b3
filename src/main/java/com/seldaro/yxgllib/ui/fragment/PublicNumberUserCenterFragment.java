/*
 * Shows one user's profile header and a paged list of that user's community topics, reached from
 * an intent carrying the user id and a badge flag. The screen's own layout is set in onCreate, and
 * all wiring waits for onActivityDisplayFinished, where init builds the header, adapter and
 * listeners and then starts the profile request and the first refresh. Every network request
 * passes mHandler, and handleHttpResponse routes the replies by command number in msg.arg1 to the
 * profile, list, like, follow, delete and badge handlers. Follow state lives in mIsFollowd and is
 * kept in step by the profile reply, the follow reply and the 1072 UI event, which this screen
 * both sends and listens for.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto.CommunityGetTopicListSC;
import CSProtocol.CSProto.CommunityLikeSC;
import CSProtocol.CSProto.DeleteObjectSC;
import CSProtocol.CSProto.FeedItem;
import CSProtocol.CSProto.PagingParam;
import CSProtocol.CSProto.ReadTabBadgeSC;
import CSProtocol.CSProto.TagItem;
import CSProtocol.CSProto.TopicItem;
import CSProtocol.CSProto.UserDetail;
import CSProtocol.CSProto.UserFollowSC;
import CSProtocol.CSProto.UserGetDetailSC;
import CSProtocol.CSProto.eBodyDimen;
import CSProtocol.CSProto.eBodyType;
import CSProtocol.CSProto.eDataLayer;
import CSProtocol.CSProto.eResultCode;
import CSProtocol.CSProto.eScreeningMode;
import CSProtocol.CSProto.eSlide;
import CSProtocol.CSProto.eTabId;
import CSProtocol.CSProto.eUserRelation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.CommunityTopicListAdapter;
import com.seldaro.yxgllib.ui.adapter.CommunityTopicListAdapter.OnMoreClickListener;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.ui.widget.MoreActionView;
import com.seldaro.yxgllib.ui.widget.MoreActionView.MoreActionItem;
import com.seldaro.yxgllib.ui.widget.MoreActionView.OnActionClickLister;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage.MessagePageDataSource;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage.OnListViewItemClickListener;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PublicNumberUserCenterFragment extends NewBaseActivity implements MessagePageDataSource, UIEventListener{
	
	/**
	 * Intent extra names read by getArugment; a missing user id yields 0, and a missing read flag
	 * yields true.
	 */
	public static final String KEY_USERID = "key_userid";
	public static final String KEY_IS_READ = "key_is_read";
	
	private MessagePage mMessagePage;
	private HeadView mHeadView;
	private LayoutInflater mInflater;
	private CommunityTopicListAdapter mAdapter;
	/**
	 * Paging cursors copied from the last successful list response (top and bottom), sent back
	 * only when loading more.
	 */
	private PagingParam mTopPageParam;
	private PagingParam mBottomPageParam;
	private TextView mTvUserName;
	private TextView mTvUserDesc;
	private TextView mBtnUserAttion;
	private ImageView mBtnBack;
	private ImageView mImgBg;
	private TextView mTvArticleNum;
	private TextView mTvFansNum;

	/**
	 * Id of the profile being shown, used for the profile request, the list filter, follow
	 * requests and matching 1072 events.
	 */
	private int mUserId;

	/**
	 * Whether the viewer already follows this user; the follow button only sends a request while
	 * this is false.
	 */
	private boolean mIsFollowd = false;
	

	
	private boolean mIsRead=true;//是否显示红点
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publicnumberusercenter_layout);
		setConvertView(R.id.publicCenter_parent);
	}

	/**
	 * Init runs before the 1072 listener is added, so the header views that the event handler
	 * updates exist first.
	 */
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		init();
		reigsterEvent();
		applySkin();
	}
	@Override
	protected void onDestroy() {
		// Removes the listener added in reigsterEvent with the same event id, so the engine stops
		// calling this screen after it is destroyed.
		super.onDestroy();
		unRegisterEvent();
	}
	private void reigsterEvent() {
		AppEngine.getInstance().getEventController().addUIEventListener(1072, this);
	}

	private void unRegisterEvent() {
		AppEngine.getInstance().getEventController().removeUIEventListener(1072, this);

	}

	/**
	 * Both values stay at their field defaults when the activity has no intent.
	 */
	private void getArugment() {
		if (getIntent() != null) {
			mUserId = getIntent().getIntExtra(KEY_USERID, 0);
			mIsRead=getIntent().getBooleanExtra(KEY_IS_READ, true);
		}
	}
	/**
	 * Order matters: the inflater must exist before initHeader uses it, and the adapter and
	 * listeners are set before the refresh that fills them.
	 */
	private void init(){
		   getArugment();//得到参数
           mInflater = LayoutInflater.from(getContext());
		   mMessagePage = (MessagePage) findViewById(R.id.messagepage);
		   mBtnBack=(ImageView) this.findViewById(R.id.btn_back);
		   mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		   mMessagePage.setUseEmptyView(false);
		   mMessagePage.setDataSource(this);
		   // The header is added as a list header, so list positions include it; the item click
		   // listener subtracts the header count to reach adapter indexes.
		   mMessagePage.addHeaderView(initHeader());
		   mAdapter = new CommunityTopicListAdapter(getContext(), false);
		   mAdapter.setOnMoreClickLintener(new OnMoreClickListener(){

			@Override
			public void onMoreViewClick(View anthorView, final TopicItem feed) {
				List<MoreActionItem> list = new ArrayList<MoreActionItem>();
				// Items go in a fixed order (like, reply, then delete only for the viewer's own
				// topic), and onItemClick relies on that order: 0 is like, 1 is reply, 2 is
				// delete.
				list.add(new MoreActionItem(R.drawable.useraction_zan,feed.getStatusSet().getLiked() ?  getString(R.string.showmore_already_zan)
									: getString(R.string.showmore_zan)));
				list.add(new MoreActionItem(R.drawable.useraction_reply, getString(R.string.showmore_reply)));
				// The delete entry appears only when the topic's author id equals the logged-in
				// user id from settings.
				if(feed.getUserInfo().getUserId() == AppEngine.getInstance()
									.getSettings().getUserId()) {
					list.add(new MoreActionItem(R.drawable.useraction_delete,getString(R.string.msg_center_del)));
				}
				final MoreActionView moreActionView = new MoreActionView(getContext(), anthorView,list);
				moreActionView.setOnActionListener(new OnActionClickLister() {
					@Override
					public void onItemClick(int postion) {
						 if(postion==0){
							 support(feed);
						 }else if(postion ==1){
							 reply(feed);
						 }else if(postion ==2){
							 delete(feed);
						 }
					}
				});
			}

			@Override
			public void onTabClick(TagItem tagItem, String gameName) {
				IntentForwardUtils.gotoBrowseTagActivity(PublicNumberUserCenterFragment.this,tagItem,gameName);
				
			}});

		   mMessagePage.setOnListViewItemClickListener(new OnListViewItemClickListener() {
			
			@Override
			public void onListViewItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Positions below the header count are header rows and are ignored; with one
				// header, a click at position 3 opens adapter item 2.
				if(position-mMessagePage.getHeaderViewsCount()>=0){	
				FeedItem item = mAdapter.getItem(position-mMessagePage.getHeaderViewsCount());
					if (item != null) {//跳转到详情页面
							    // After opening the detail page, the topic id is marked read and
							    // the adapter is redrawn so the row shows as read.
							    IntentForwardUtils.gotoCommunityDetailActivity(PublicNumberUserCenterFragment.this,item.getTopic().getTid(),
							    		item.getTopic().getBrief(),false);
							    //添加到已读缓存
							    AppEngine.getInstance().getDynamicReadDataManager().addHaveRead(item.getTopic().getTid());	
							    //刷新列表
							    mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		   mMessagePage.setAdapter(mAdapter);
		   loadUserInfo();//加载个人资料  
		   mMessagePage.performRefresh(); // 进入页面刷新       
	}
	/**
	 * Asks for confirmation first; only the positive button shows a progress dialog and sends the
	 * delete, whose reply arrives as command 1808.
	 */
	private void delete(final TopicItem feed) {
		DialogUtils.show2BtnDialog(getContext(),
				getString(R.string.sure_for_delete),
				getString(R.string.sure_to_delete),
				getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog();
						HttpHelper.deleteContent(mHandler, eDataLayer.DATA_LAYER_1, feed.getTid(),
								feed.getGameInfo().getGameId(),
								eBodyType.BODY_TYPE_COMMUNITY);
						dialog.dismiss();
					}
				},
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * A logged-in user opens the detail page with its last argument true, unlike the item click,
	 * which passes false; otherwise the login flow starts.
	 */
	private void reply(final TopicItem feed) {

		if (LoginManager.getInstance().isLogin()) {//如果登录了可以跳转到评论页面
			IntentForwardUtils.gotoCommunityDetailActivity(getContext(),
					feed.getTid(),feed.getBrief(), true);
		} else {//判断登录状态  点击回复评论时未登陆跳转到登陆页面; 
			LoginManager.getInstance().doLogin(getContext());
		}
	}


	/**
	 * Nothing happens for a topic already liked; otherwise it needs a network connection (else a
	 * toast) and a login (else the login flow).
	 */
	private void support(final TopicItem feed) {

		if (!feed.getStatusSet().getLiked()) {  //该文章已经点击过赞了  点赞按钮不可用
			if (Utils.isNetworkConnected(getContext())) { //判断联网状态下进行点赞
				if (LoginManager.getInstance().isLogin()) { //如果登录了可以点赞
					HttpHelper.sendCommunityLike(mHandler, feed.getTid());
					// The adapter's like state is updated right after the request is sent, without
					// waiting for the 1006 reply.
					mAdapter.updateLikeStatus(feed.getTid());
				} else { //判断登录状态  点击赞时未登陆跳转到登陆页面;
					LoginManager.getInstance().doLogin(getContext());
				}
			} else {
				Toast.makeText(getContext(), getString(R.string.no_connection),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Inflates the header with no parent and keeps references to its views in fields, which
	 * refreshUserInfo and refreshFollowdInfo fill in later.
	 */
	private View initHeader() {
		View view = mInflater.inflate(R.layout.publicnumberusercenter_header, null, false);
		mHeadView=(HeadView) view.findViewById(R.id.hvAvatar);
		mTvUserName=(TextView) view.findViewById(R.id.userName);
		mTvUserDesc=(TextView) view.findViewById(R.id.userdesc);
		mBtnUserAttion=(TextView) view.findViewById(R.id.btnUserAttention);
		mImgBg=(ImageView) view.findViewById(R.id.img_bg);
		mTvArticleNum=(TextView) view.findViewById(R.id.artile_num);
		mTvFansNum=(TextView) view.findViewById(R.id.fans_num);

		mBtnUserAttion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The follow request takes a list of ids; here it always holds just this page's
				// user.
				List<Integer> userIds = new ArrayList<Integer>();
				userIds.add(mUserId);
				if (LoginManager.getInstance().isLogin()) {
					// An already-followed user only gets a toast; nothing is sent to unfollow.
					if (mIsFollowd){
						Toast.makeText(
								PublicNumberUserCenterFragment.this.getContext(),
								WBApplication
										.getSelf()
										.getString(
												R.string.article_follow_already),
								Toast.LENGTH_SHORT).show();

					} else {
						HttpHelper
								.followUserOrGame(
										mHandler,
										eBodyDimen.BODY_DIMEN_USER,
										userIds);
					}

				} else {
					LoginManager.getInstance().doLogin(
							PublicNumberUserCenterFragment.this
									.getContext());
				}
			}
		});
		return view;
	}
	
	/**
	 * Its reply comes back as command 2011 and is handled by handleUserInfo.
	 */
	private void loadUserInfo() {// 加载个人资料信息
		HttpHelper.getUserDetail(mHandler, mUserId);
	}

	/**
	 * Called with replies to the requests made with mHandler; msg.arg1 is the command number and
	 * msg.obj the decoded reply, and commands not listed are ignored.
	 */
	@Override
	public void handleHttpResponse(Message msg) {
		if (checkNetworkMsg(msg)) {
			switch (msg.arg1) {
			case 2011: {
				UserGetDetailSC userInfoSC = (UserGetDetailSC) msg.obj;
				handleUserInfo(userInfoSC);
				break;
			}
			case 1007: {
				CommunityGetTopicListSC sc = (CommunityGetTopicListSC) msg.obj;
				handleUserFeed(sc);
				break;
			}
				case 1006:{
					CommunityLikeSC supportsc= (CommunityLikeSC) msg.obj;
					// A result number of 1 counts as success for likes; a null reply or any other
					// result shows the failure toast.
					if(supportsc!=null&&supportsc.getRet().getNumber()==1){
						Toast.makeText(this.getContext(), WBApplication.getSelf().getString(R.string.article_support_suc), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this.getContext(), WBApplication.getSelf().getString(R.string.article_support_fail), Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case 2009:{
					UserFollowSC followSc = (UserFollowSC) msg.obj;
					// On success the flag is flipped, the viewer's follow count is raised by 1,
					// the button is redrawn, and event 1072 is sent with the first returned object
					// id.
					if(followSc!=null&&followSc.getRcode()==eResultCode.RESULT_CODE_SUCC){
						MobclickAgent.onEvent(getContext(), "214", "GZCG");
						mIsFollowd = !mIsFollowd;
	                    //更新用户中心界面的关注数
						AppEngine.getInstance().getLoginInfoManager().onUserAttionNumberChanged(true, 1);
						refreshFollowdInfo(mIsFollowd);
						//通知关注状态变化
						Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1072);
						message.arg1 = followSc.getObjectIdsList().get(0);
						AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
						Toast.makeText(getContext(), getString(R.string.article_follow_ok), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(getContext(), getString(R.string.article_follow_false), Toast.LENGTH_LONG).show();
					}
					break;
				}
				case 1808: {
					DeleteObjectSC deletesc = (DeleteObjectSC) msg.obj;
					handleDeleteTopic(deletesc);
					break;
				}
					case 321: {
						ReadTabBadgeSC readSc = (ReadTabBadgeSC) msg.obj;
						// A successful badge read sends UI event 1060 to the engine's event
						// dispatcher.
						if (readSc != null
								&& readSc.getRet().getNumber() == 1) {
							Message message=AppEngine.getInstance().getEventDispatcher().obtainMessage(1060);
							AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
						}
						break;
					}
					}
		} else {
			// When checkNetworkMsg fails, msg.obj holds the failed command number as an Integer;
			// only list, delete and like failures are reported, and a failed list load also ends
			// the refresh.
			if (msg.obj != null) {
				int cmd = (Integer) msg.obj;
				if (cmd == 1007) {
					mMessagePage.completeRefresh(true,  false);
					Toast.makeText(getContext(), getString(R.string.net_error_option_fail), Toast.LENGTH_LONG).show();
				} else if (cmd == 1808) {
					Toast.makeText(getContext(),
							WBApplication.getSelf().getString(R.string.network_erro),
							Toast.LENGTH_SHORT).show();
				}else if(cmd == 1006){
					Toast.makeText(getContext(),
							WBApplication.getSelf().getString(R.string.network_erro),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Success (result 1) removes the topic whose id the server sends back, not the id of the
	 * tapped item; failure shows a system error toast.
	 */
	private void handleDeleteTopic(DeleteObjectSC sc) {
		if (sc != null && sc.getRet().getNumber() == 1) {
			int tid = sc.getId();
			mAdapter.deleteTopicItem(tid);
		} else {
			Toast.makeText(getContext(),
					 WBApplication.getSelf().getString(R.string.sys_error),
					Toast.LENGTH_LONG).show();
		}
	}
    //更新页面上的关注信息
	public void refreshFollowdInfo(boolean isFollowed){
		 // Only swaps the button background; mIsFollowd is set by the callers.
		 if(isFollowed){
			 mBtnUserAttion.setBackgroundResource(R.drawable.user_home_attentioned);
		 }else{
			 mBtnUserAttion.setBackgroundResource(R.drawable.user_home_attention);
		 }
	}
	
	/**
	 * Loads the next page with the saved cursors and returns false; results arrive as command
	 * 1007.
	 */
	@Override
	public boolean doLoadMore() {//加载更多
		loadUserFeed(eSlide.SLIDE_UP);//加载下一页
		return false;
	}

	/**
	 * Requests the profile again and reloads the first page, then returns true.
	 */
	@Override
	public boolean doRefresh() {// 刷新
		HttpHelper.getUserDetail(mHandler, mUserId);
		loadUserFeed(eSlide.SLIDE_DOWN);
		return true;
	}
	private void loadUserFeed(eSlide slide) {// 加载个人feed
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(new Integer(mUserId));
		// A downward slide sends null cursors, while any other slide sends the cursors saved from
		// the last successful list reply.
		if (slide == eSlide.SLIDE_DOWN) {
			HttpHelper.getUserCenterTopicTieList(mHandler, slide,
					eScreeningMode.SCREENING_MODE_USER, ids, null, null);
		} else {
			HttpHelper.getUserCenterTopicTieList(mHandler, slide,
					eScreeningMode.SCREENING_MODE_USER, ids, mTopPageParam, mBottomPageParam);
		}

	}
	/**
	 * A null reply or a non-success code keeps the header as it was and shows a toast.
	 */
	private void handleUserInfo(UserGetDetailSC sc) {// 处理个人资料信息
		if (sc != null && sc.getRcode() == eResultCode.RESULT_CODE_SUCC) {
			UserDetail userInfo = sc.getDetail();
            refreshUserInfo(userInfo);
		} else {
			Toast.makeText(getContext(),getString(R.string.get_userinfo_fail), Toast.LENGTH_LONG).show();
		}
	}
    //刷新用户信息
	 private void refreshUserInfo(UserDetail userInfo){
		 // 设置用户名
			 if (!TextUtils.isEmpty(userInfo.getProfile().getNickName())) {
				mTvUserName.setText(userInfo.getProfile().getNickName());
			} else {
				// An empty nickname falls back to the username_tips format string filled with the
				// user id.
				mTvUserName.setText(String.format(this.getContext().getResources()
						.getString(R.string.username_tips), userInfo.getUid()));
			}
			if(mTvUserDesc!=null){//设置用户信息
				mTvUserDesc.setText(userInfo.getProfile().getSignature());
			}
			mTvFansNum.setText(String.valueOf(userInfo.getStatistics().getFansNum()));
			mTvArticleNum.setText(String.valueOf(userInfo.getStatistics().getTopicNum()));
			
			// 设置關係
			if(userInfo.getRelation() == eUserRelation.USER_RELATION_MUTUAL_FANS
					|| userInfo.getRelation() == eUserRelation.USER_RELATION_UNIDIR_FOLLOW){		
				// Following the user (mutual or one-way) shows the button in the followed style; a
				// user with no relation, or who only follows the viewer, gets the follow style.
				mBtnUserAttion.setVisibility(View.VISIBLE);
				mBtnUserAttion.setBackgroundResource(R.drawable.user_home_attentioned);
				mIsFollowd = true;
			}else if(userInfo.getRelation() == eUserRelation.USER_RELATION_NONE
					|| userInfo.getRelation() == eUserRelation.USER_RELATION_UNIDIR_FANS){
				mBtnUserAttion.setVisibility(View.VISIBLE);
				mBtnUserAttion.setBackgroundResource(R.drawable.user_home_attention);
				mIsFollowd = false;
			}else{
				// Any other relation hides the button and leaves mIsFollowd as it was.
				mBtnUserAttion.setVisibility(View.GONE);
			}
			 //设置用户头像和性别
			{
			// The avatar is made not clickable here, then filled from the user detail.
			mHeadView.setCanClick(false);
			mHeadView.setHeadAndFlag(userInfo, this);
			}
	 }
	/**
	 * Result 1 is success; anything else, including a null reply, ends the refresh with the error
	 * flags and shows a toast.
	 */
	private void handleUserFeed(CommunityGetTopicListSC sc) {// 处理个人feed
		if (sc != null && sc.getRet().getNumber() == 1) {
			if (sc.getItemsList() != null
					&& sc.getItemsList().size() != 0) {
				
			// The second argument is true only for a SLIDE_DOWN reply, so refresh and load-more
			// replies are passed to the adapter differently.
			mAdapter.addDataList(
					sc.getItemsList(),
					(sc.getSlide() == eSlide.SLIDE_DOWN) ? true
							: false,null);
		        ArrayList<Integer> followIds = new ArrayList<Integer>();
		        followIds.addAll(AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs());
				// 请求当前公众号的红点信息
			    if(mIsRead&&AppEngine.getInstance()
						.getFamilyDataManager()
						.getFollowedFamilyIDs()!=null&&AppEngine.getInstance()
						.getFamilyDataManager()
						.getFollowedFamilyIDs().size()!=0 ){
				// Badge info is requested only when the read flag is on and the followed family id
				// list is non-empty, using the author id of the first returned topic.
				HttpHelper.getPublicReadTabsBadge(mHandler,
						eTabId.E_TAB_ID_PUBLIC_ACCOUNT,sc.getItemsList().get(0).getUserInfo().getUserId(), AppEngine.getInstance()
								.getFamilyDataManager()
								.getFollowedFamilyIDs());
			    }
			}
				// Cursors are saved even when the page came back empty, so the next load-more
				// starts from the server's latest positions.
				mTopPageParam = sc.getTop();
				mBottomPageParam = sc.getBottom();

				// The first flag is true only when items came back: an empty page gives
				// completeRefresh(false, true), a failed one (true, false).
				mMessagePage.completeRefresh(sc.getItemsList().size() > 0? true: false, true);
			

		} else {
			mMessagePage.completeRefresh(true, false);
			Toast.makeText(getContext(), getString(R.string.sys_error),
					Toast.LENGTH_LONG).show();
		}
	}

    @Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {  
		// Event 1072 is sent after any successful follow, including this page's own; only a
		// matching user id changes the button background and the follow flag.
		case 1072:{
			  int uid = msg.arg1;    
			  // Events for other user ids are ignored; a match always sets the followed state,
			  // never unfollowed.
			  if(uid==mUserId){
				  //修改页面上的关注状态
				  mIsFollowd = true;
				  refreshFollowdInfo(true);
			  }
			  break;  
		}
		default:
			break;
		}
	}

	

}
