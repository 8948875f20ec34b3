/*
 * Shows a home feed of game videos under a header that holds hot commentators, one recommended
 * video and list-mode controls, all filled from asynchronous HTTP replies handled through
 * mHandler. Setup runs 400 ms after the view is inflated: init registers four UI event codes,
 * builds the header, fills the game picker and binds the MessagePage list with this fragment as
 * its data source. Each refresh sends three requests at once, and handleHttpResponse sorts the
 * replies by msg.arg1 into the header views or the paged adapter. The selected game ID list and
 * the list mode are shared state read by every list request, and mPageNum tracks the next page to
 * fetch.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seldaro.common.YSXUtils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.model.Commentary;
import com.seldaro.yxgllib.model.RecommendVideo;
import com.seldaro.yxgllib.ui.adapter.HomeVideoAdapter;
import com.seldaro.yxgllib.ui.widget.HotCommentaryView;
import com.seldaro.yxgllib.ui.widget.RecommendVideoView;
import com.seldaro.yxgllib.ui.widget.SelectAllGameView;
import com.seldaro.yxgllib.ui.widget.SelectedGameTitleView;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.seldaro.yxgllib.ysxresult.CommentaryListResult;
import com.seldaro.yxgllib.ysxresult.RecommendVideoResult;
import com.seldaro.yxgllib.ysxresult.VideoListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the list's data source for refresh and load-more, as the listener for the UI event
 * codes added in registerEvent, and as the callback when a hot commentary entry is tapped.
 */
public class HomeVideoFragment extends BaseFragment implements MessagePage.MessagePageDataSource, UIEventListener, HotCommentaryView.CommentaryInfoDetailCallBack {

	private static final String TAG = HomeVideoFragment.class.getSimpleName();
	/**
	 * These are the modes that SelectedGameTitleView reports. onShuaiXuan remaps them before
	 * sending, so they are not the values the list request carries.
	 */
	private static final int HOT = 1;
	private static final int NEWEST = 2;
	private static final int JINGHUA = 3;
	private static final int SHOW_IN_HOME_VIDEO = 1;
	private static final int TYPE_GAMELIST = 1;
	private static final int TYPE_COMMENTARY = 2;
	private MessagePage mMessagePage;
	private HomeVideoAdapter mAdapter;
	private ImageView mNodata;
	private RecommendVideoView mRecommendVideoView;
	private SelectAllGameView mSelectGameAndTagView;
	/**
	 * Next page index for load-more. getGameList resets it to 0, and only a successful list reply
	 * advances it, so after a failed reply the next load-more asks for the same page again.
	 */
	private int mPageNum = 0;
	private HotCommentaryView mHotCommentaryView;
	private SelectedGameTitleView mSelectGameTitleView;

	private TextView mDzbJing;
	private TextView mDzbHot;
	private TextView mDzbNewest;
	private TextView mGameName;
	
	/**
	 * Mode value sent with every list request. It starts at 2. The three header buttons set it
	 * directly to 3, 1 or 2, and onShuaiXuan sets it through its remapping.
	 */
	private int mGetGameListMode = 2;

	/**
	 * Game IDs sent with every list request. The picker, init, handleBroadcast and UI events clear
	 * and refill this same list in place and never reassign it.
	 */
	private List<Integer> mSelectedGameIds = new ArrayList<Integer>();
	private RelativeLayout mDzbView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_home_video_layout, container, false);
		// The list, adapter and header are created only in the delayed init, so mAdapter and
		// mMessagePage stay null for about 400 ms after this returns. applySkin runs a second time
		// once those views exist.
		lazyInit();
		applySkin();
		return mRoot;
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the four listeners that registerEvent added, so the destroyed view stops
		// receiving those UI events.
		unRegisterEvent();
	}

	private void registerEvent() {
		AppEngine.getInstance().getEventController().addUIEventListener(1083, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1016, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1023, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1088, this);
	}

	private void unRegisterEvent() {
		AppEngine.getInstance().getEventController().removeUIEventListener(1083, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1016, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1023, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1088, this);
	}

	private void lazyInit() {

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				init();
				applySkin();
			}
		}, 400);

	}

	/**
	 * The order matters. The header must be built before it is added to MessagePage, and
	 * initSelectGameIds must run before performRefresh so the first request carries IDs. Outside
	 * DingZhiBan, when no games are followed, no first refresh is made and the list stays empty
	 * until a game is picked.
	 */
	private void init() {
		registerEvent();

		View header = initHeader();

		mSelectGameAndTagView = (SelectAllGameView) mRoot.findViewById(R.id.sortindicator);
		setSelectGameData();

		if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
			mSelectGameAndTagView.setVisibility(View.GONE);
		}

		mSelectGameAndTagView.setOnSelectGameListener(new SelectAllGameView.OnSelectGameListener() {

			@Override
			public void onItemClick(CSProto.GameMiniInfo fs, boolean allFollowedBtnSelected) {

				// Picking all-followed reloads every followed ID, while picking one game narrows
				// the list to that game's single ID. In both cases the adapter is emptied and all
				// three requests are sent again.
				mSelectGameTitleView.setSelectedGameName(fs, allFollowedBtnSelected);
				if (allFollowedBtnSelected) {
					initSelectGameIds();
				} else {
					mSelectedGameIds.clear();
					mSelectedGameIds.add(fs.getYsxGameId());
				}
				showProgressDialog();
				mAdapter.clear();
				doRefresh();
			}
		});

		mMessagePage = (MessagePage) mRoot.findViewById(R.id.messagepage);
		mMessagePage.setDataSource(this);
		mAdapter = new HomeVideoAdapter(getContext());
		mMessagePage.setUseEmptyView(false);
		mMessagePage.addHeaderView(header);
		mMessagePage.setAdapter(mAdapter);

		initSelectGameIds();

		if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
			mMessagePage.performRefresh();
		} else {
			if (mSelectedGameIds != null && mSelectedGameIds.size() != 0) {
				mMessagePage.performRefresh();
			}
		}
	}

	/**
	 * In DingZhiBan only the configured YSX game ID is used. Otherwise the list gets the ID of
	 * each game from getFollowedFamilies(true, true), so it can end up empty.
	 */
	private void initSelectGameIds() {
		mSelectedGameIds.clear();
		if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
			mSelectedGameIds.add(AppEngine.getInstance().getAppConfig().getYSXGameID());
		} else {
			List<CSProto.GameMiniInfo> fsList = AppEngine.getInstance().getFamilyDataManager()
					.getFollowedFamilies(true, true);
			for (CSProto.GameMiniInfo fs : fsList) {
				mSelectedGameIds.add(fs.getYsxGameId());
			}
		}
	}

	@Override
	public void handleBroadcast(Message msg) {
		super.handleBroadcast(msg);
		switch (msg.what) {
		case 3:
			if (mMessagePage != null) {
				mSelectedGameIds.clear();
				// Outside DingZhiBan this takes the followed IDs directly rather than calling
				// initSelectGameIds. Nothing happens before init has bound mMessagePage.
				if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
					mSelectedGameIds.add(AppEngine.getInstance().getAppConfig().getYSXGameID());
				} else {
					mSelectedGameIds.addAll(AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs());
				}
				mMessagePage.setRefreshing();
			}
			break;
		}

	}

	/**
	 * Inflates the header with a null parent because MessagePage adds it itself, then wires the
	 * three mode buttons and the title view's listener. In DingZhiBan the title view is hidden,
	 * and dzbView plus the game name are shown instead. The name comes from the family struct for
	 * getGameID() when one exists, otherwise from the app config.
	 */
	private View initHeader() {

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View header = inflater.inflate(R.layout.home_video_header_layout, null, false);
		mHotCommentaryView = (HotCommentaryView) header.findViewById(R.id.hot_commentary_view);
		mHotCommentaryView.setCallBack(this);
		mRecommendVideoView = (RecommendVideoView) header.findViewById(R.id.recommend_video_layout);
		mGameName=(TextView) header.findViewById(R.id.home_video_live_title);
		mSelectGameTitleView = (SelectedGameTitleView) header.findViewById(R.id.select_game_title);
		mNodata = (ImageView) header.findViewById(R.id.icon_nodata);

		mDzbJing = (TextView) header.findViewById(R.id.jing);
		mDzbHot = (TextView) header.findViewById(R.id.hot);
		mDzbNewest = (TextView) header.findViewById(R.id.newest);

		mDzbJing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getModeList(3);
			}
		});
		mDzbHot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getModeList(1);
			}
		});
		mDzbNewest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getModeList(2);
			}
		});

		mSelectGameTitleView.setOnShuaiXuanLinstener(new SelectedGameTitleView.OnShuaiXuanListener() {

			@Override
			public void onShuaiXuan(int selectMode) {
				// Example: selectMode HOT (1) sends mode 2, NEWEST (2) sends mode 1, and any other
				// value, JINGHUA included, sends 3.
				if (selectMode == HOT) {
					mGetGameListMode = 2;
				}else if(selectMode==NEWEST){
					mGetGameListMode = 1;
				}else{
					mGetGameListMode = 3;
				}
				showProgressDialog();
				mAdapter.clear();
				doRefresh();
			}

			@Override
			public void onClickGameName() {
				mSelectGameAndTagView.openAllGame();
			}
		});

		mDzbView = (RelativeLayout) header.findViewById(R.id.dzbView);

		if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
			mSelectGameTitleView.setVisibility(View.GONE);
			mDzbView.setVisibility(View.VISIBLE);
			mGameName.setVisibility(View.VISIBLE);
			if (AppEngine.getInstance().getFamilyDataManager().getFamilyStruct(AppEngine.getInstance().getAppConfig().getGameID()) != null) {
				mGameName.setText(AppEngine.getInstance().getFamilyDataManager().getFamilyStruct(AppEngine.getInstance().getAppConfig().getGameID()).getName());
			} else {
				mGameName.setText(AppEngine.getInstance().getAppConfig().getGameName());
			}
		}

		return header;

	}

	/**
	 * Used by the three header buttons. The adapter is cleared before the request, so the list
	 * stays empty until the page-0 reply arrives.
	 */
	private void getModeList(int selectMode) {
		mGetGameListMode = selectMode;
		showProgressDialog();
		mAdapter.clear();
		doRefresh();
	}

	/**
	 * Gives the picker two lists from getFollowedFamilies, one with the first argument true and
	 * one with it false. The true call is the same one initSelectGameIds uses for the ID list.
	 */
	private void setSelectGameData() {

		List<CSProto.GameMiniInfo> follwedList = new ArrayList<CSProto.GameMiniInfo>();
		List<CSProto.GameMiniInfo> unFollowedList = new ArrayList<CSProto.GameMiniInfo>();

		follwedList = AppEngine.getInstance().getFamilyDataManager().getFollowedFamilies(true, true);
		unFollowedList = AppEngine.getInstance().getFamilyDataManager().getFollowedFamilies(false, true);

		mSelectGameAndTagView.setData(follwedList, unFollowedList);

	}

	@Override
	public void handleHttpResponse(Message msg) {

		// On a successful reply msg.arg1 holds the command and msg.obj the JSON text. On a failed
		// reply msg.obj holds the command as an Integer, or null.
		if (checkNetworkMsg(msg)) {

			String recommendVideoUser;
			Gson videogson;
			RecommendVideoResult videoResult;
			ArrayList<RecommendVideo> videolist;

			switch (msg.arg1) {
			case 100000:
				recommendVideoUser = (String) msg.obj;
				videogson = new Gson();
				WLog.d("phil", "hot recommend : " + recommendVideoUser);
				videoResult = videogson.fromJson(recommendVideoUser, RecommendVideoResult.class);
				// Returning here also skips the delayed progress-dialog removal at the end of this
				// method. The commentary failure branch returns early in the same way.
				if (videoResult == null || !videoResult.isSuccess()) {
					WLog.d("get RecommendVideo failed");
					return;
				}

				videolist = videoResult.getList();
				if (videolist != null && videolist.size() > 0) {
					// Only the first recommended video is shown. An empty or null list leaves the
					// previous one displayed.
					mRecommendVideoView.setData(videolist.get(0));
				}
				break;
			case 100001:

				String resultJson = (String) msg.obj;
				Gson gson = new Gson();
				CommentaryListResult result = gson.fromJson(resultJson, CommentaryListResult.class);
				if (result != null && result.isSuccess()) {
					List<Commentary> list = (List<Commentary>) result.getResult_data();
					
					WLog.d("test", "555" + (list == null ? 0 : list.size()));

					mHotCommentaryView.setData(list);
				} else {
					WLog.d("get HotCommentary failed");
					return;
				}
				break;
			case 100012: // 视频 直播 解说 列表
				String videollistJsonText = (String) msg.obj;
				Gson gameListVideoListGson = new Gson();

				VideoListResult gameVideoList = gameListVideoListGson.fromJson(videollistJsonText,
						VideoListResult.class);

				if (gameVideoList == null || !gameVideoList.isSuccess()) {
					// 失败
					mMessagePage.completeRefresh(true, false);
				} else {

					if (gameVideoList.getList() == null || gameVideoList.getList().size() == 0) {
						// 无列表数据
						if (mPageNum == 0) {
							mAdapter.clear();
						}
						mMessagePage.completeRefresh(false, true);
					} else {
						// The second argument is true only for page 0, which tells the adapter
						// whether this is a refresh reply or a load-more reply.
						mAdapter.addDataList(gameVideoList.getList(), mPageNum == 0);
						mMessagePage.completeRefresh(true, true);
					}
					// Example: a page-0 reply moves mPageNum to 1, so the next doLoadMore asks for
					// page 1. An empty page also counts toward this.
					mPageNum++;
				}

				// The no-data image sits in the header, so after each list reply it appears inside
				// the list whenever the adapter holds no rows.
				mNodata.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
				break;
			default:
				break;
			}
		} else {
			if (msg.obj == null) {
				return;
			}
			int cmd = (int) msg.obj;
			if (cmd == 100000) {
				WLog.d("phil", "network error CMD_HOT_RECOMMEND_VIDEO");
			} else if (cmd == 100001) {
				WLog.d("phil", "network error CMD_HOT_RECOMMEND_COMMENTARTY");
			} else if (cmd == 100012) {
				WLog.d("phil", "network error CMD_GET_GAME_LIST");
				// Only a failed list request ends the refresh, shows the no-data image when needed
				// and warns the user. Failures of the two header requests are only logged.
				mMessagePage.completeRefresh(true, false);
				mNodata.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
				Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro),
						Toast.LENGTH_SHORT).show();
			}
		}

		// Removes the dialog 600 ms after a reply is handled. Every reply that reaches this point
		// posts its own removal, so with three requests in flight the dialog can disappear after
		// the first one.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				removeProgressDialog();
			}
		}, 600);
	}

	@Override
	public boolean doLoadMore() {
		getMoreGameList();
		// Returns true as soon as the request is sent. The data arrives later through
		// handleHttpResponse.
		return true;
	}

	@Override
	public boolean doRefresh() {
		getHotCommentaryData();
		getHotRecommendVideo();
		getGameList();
		return true;
	}

	private void getGameList() {
		// Resetting the page before sending makes every refresh request page 0, which
		// handleHttpResponse relies on to clear or replace rows.
		mPageNum = 0;
		HttpHelper.getGameList(mHandler, getContext(), mSelectedGameIds, SHOW_IN_HOME_VIDEO, mPageNum, mGetGameListMode);
	}

	private void getMoreGameList() {
		// Sends the current mPageNum unchanged, because only a successful list reply advances it.
		HttpHelper.getGameList(mHandler, getContext(), mSelectedGameIds, SHOW_IN_HOME_VIDEO, mPageNum, mGetGameListMode);
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1083:
			LoginManager.getInstance().doLogin(getContext());
			break;
		// For these two codes the picker data and the ID list are rebuilt, and the title is reset
		// to all-followed. No refresh is started here.
		case 1016:
		case 1023:
			setSelectGameData();
			initSelectGameIds();
			if (mSelectGameTitleView != null) {
				mSelectGameTitleView.setSelectedGameName(null, true);
			}
			break;
		case 1088:
			int anchorId = msg.arg1;
			IntentForwardUtils.gotoAnchorInfoDetail(getContext(), String.valueOf(anchorId));
			break;

		default:
			break;
		}
	}

	private void getHotCommentaryData() {
		HttpHelper.getRecommedUser(mHandler, getContext(), 1, 2);
	}

	private void getHotRecommendVideo() {
		HttpHelper.getRecommentVideo(mHandler, getContext(), 0);
	}

	@Override
	public void showCommentaryInfo(Commentary commentray) {
		String anchorId = commentray.getAnchor_id();
		// A positive anchor ID opens the anchor page. Otherwise, including when toInt gives 0 or
		// less, the user centre opens with the converted wb_uid and user_flag and the raw uid.
		if (YSXUtils.toInt(anchorId) > 0) {
			IntentForwardUtils.gotoAnchorInfoDetail(getContext(), commentray.getAnchor_id());
		} else {
			IntentForwardUtils.gotoUserCenterActivity(getContext(), YSXUtils.toInt(commentray.getWb_uid()),
					commentray.getUid(), YSXUtils.toInt(commentray.getUser_flag()), 0);
		}
	}

}
