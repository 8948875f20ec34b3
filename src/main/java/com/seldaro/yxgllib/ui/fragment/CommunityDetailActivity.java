/*
 * Shows one topic and its reply floors in a single ListView: a header view holds the title, author
 * and content, and CommunityGenTieAdapter holds the flattened floor and comment rows. onCreate
 * registers mReplyEvents for events 1036 to 1038 and requests the topic head and the first floor
 * page. The answers come back through handleHttpResponse on mHandler, which fills mTopic, rebuilds
 * the rows and sets the adapter's page state. That page state gates paging: loadFloors sets
 * LOADING, and the scroll listener asks for the next page only while the state is IDLE and mBottom
 * holds a cursor. onDestroy removes the same three listeners that onCreate registered.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.model.AnswerItem;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.CommunityGenTieAdapter;
import com.seldaro.yxgllib.ui.widget.PaginationListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A community post (帖子): its head (1008), its floors with a few comments each (1009, a page at a
 * time, in CommunityGenTieAdapter), like (1006) and reply (PublishGenTieFragment, 1003); a tap on
 * a floor opens the floor with all its comments (ThreadDetailActivity).
 */
public class CommunityDetailActivity extends NewBaseActivity {

	/**
	 * Intent extras: KEY_TID is the topic id and defaults to 0. KEY_BRIEF is shown in the content
	 * view until a 1008 answer replaces it. KEY_TO_COMMENT opens the composer at once.
	 */
	public static final String KEY_TID = "tid";
	public static final String KEY_BRIEF = "brief";
	public static final String KEY_TO_COMMENT = "to_comment";
	/** Floors in one page of the stand-in's and the server's 1009 answer. */
	private static final int FLOOR_PAGE = 10;

	private int mTid;
	/**
	 * Set only by a successful 1008 answer. Until then, taps on floors do nothing and reply()
	 * passes false as the host flag.
	 */
	private CSProto.TopicItem mTopic;
	private CommunityGenTieAdapter mAdapter;
	private TextView mTitle;
	private TextView mAuthor;
	private TextView mContent;
	private TextView mLike;
	/**
	 * Paging cursor from the latest 1009 answer. While it is null, the scroll listener never asks
	 * for more, and only SLIDE_UP requests send it.
	 */
	private CSProto.PagingParam mBottom;

	/** The reply composer's placeholder floor (1036), the server's floor (1037), a failed reply (1038). */
	private final UIEventListener mReplyEvents = new UIEventListener() {
		@Override
		public void handleUIEvent(Message msg) {
			// Any event other than 1036 or 1037 falls to the failure branch; onCreate registers
			// only 1036 to 1038.
			if (msg.what == 1036)
				mAdapter.addFakeMsg((CSProto.DataItem) msg.obj, false);
			else if (msg.what == 1037)
				mAdapter.replaceFakeMsg((CSProto.DataItem) msg.obj);
			else
				mAdapter.clearFakeMsg();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_detail_layout);
		mTid = getIntent().getIntExtra(KEY_TID, 0);
		ListView list = (ListView) findViewById(R.id.listview);
		View header = getLayoutInflater().inflate(R.layout.community_detail_header, list, false);
		mTitle = (TextView) header.findViewById(R.id.title);
		mAuthor = (TextView) header.findViewById(R.id.author);
		mContent = (TextView) header.findViewById(R.id.content);
		mContent.setText(getIntent().getStringExtra(KEY_BRIEF));
		// Passing false as isSelectable makes the header unclickable. Because it is a header,
		// every list position is one more than the matching adapter index.
		list.addHeaderView(header, null, false);
		mAdapter = new CommunityGenTieAdapter(this);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting one skips the single header view: the first floor row is list
				// position 1 and adapter index 0.
				AnswerItem item = mAdapter.getItem(position - 1);
				// Rows without a positive id are ignored, and so are taps made before the topic
				// head has loaded, because the host uid is read from mTopic.
				if (item != null && item.getDataItem() != null && item.getDataItem().getId() > 0 && mTopic != null) {
					CSProto.DataItem data = item.getDataItem();
					// A layer-3 row is a comment, so the floor to open is its parent; any other
					// row opens itself. For example, a comment with id 57 and parent 12 opens
					// floor 12.
					int pid = data.getLayer() == CSProto.eDataLayer.DATA_LAYER_3 ? data.getParentId() : data.getId();
					startActivity(new Intent(getContext(), ThreadDetailActivity.class).putExtra(ThreadDetailActivity.KEY_TID, mTid)
							.putExtra(ThreadDetailActivity.KEY_PID, pid)
							.putExtra(ThreadDetailActivity.KEY_HOST_UID, mTopic.getUserInfo().getUserId()));
				}
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// This runs on every scroll callback. The IDLE check blocks a second request while
				// one is LOADING, and NO_MORE stops paging once a short page has arrived.
				if (first + visible >= total && mBottom != null && mAdapter.getPageState() == PaginationListItem.STATE_IDLE)
					loadFloors(CSProto.eSlide.SLIDE_UP);
			}
		});
		mLike = (TextView) findViewById(R.id.like);
		mLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A like needs a login; the answer comes back as 1006.
				if (LoginManager.getInstance().isLogin())
					HttpHelper.sendCommunityLike(mHandler, mTid);
				else
					LoginManager.getInstance().doLogin(getContext());
			}
		});
		findViewById(R.id.reply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reply();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		for (int event = 1036; event <= 1038; event++)
			AppEngine.getInstance().getEventController().addUIEventListener(event, mReplyEvents);
		// The head and the first floor page are requested together. Each answer is handled
		// separately by its arg1, so the order they arrive in does not matter.
		HttpHelper.getTopicDetail(mHandler, mTid);
		loadFloors(CSProto.eSlide.SLIDE_DOWN);
		// reply() reads mTopic at this moment, so if the 1008 answer has not been handled yet the
		// host flag it sends is false.
		if (getIntent().getBooleanExtra(KEY_TO_COMMENT, false))
			reply();
	}

	@Override
	protected void onDestroy() {
		for (int event = 1036; event <= 1038; event++)
			AppEngine.getInstance().getEventController().removeUIEventListener(event, mReplyEvents);
		super.onDestroy();
	}

	/** Opens the reply composer for the logged-in user; others are sent to log in. */
	private void reply() {
		if (!LoginManager.getInstance().isLogin()) {
			LoginManager.getInstance().doLogin(this);
			return;
		}
		// The user is the host only when the topic's author uid equals the logged-in uid in the
		// app settings.
		boolean host = mTopic != null && mTopic.getUserInfo().getUserId() == AppEngine.getInstance().getSettings().getUserId();
		startActivity(new Intent(this, PublishGenTieFragment.class).putExtra(PublishGenTieFragment.KEY_TID, mTid)
				.putExtra(PublishGenTieFragment.KEY_IS_HOST, host)
				.putExtra(PublishGenTieFragment.KEY_IS_LAST_PAGE, mAdapter.getPageState() == PaginationListItem.STATE_NO_MORE));
	}

	/** SLIDE_DOWN: the first page again; SLIDE_UP: the page after the last one shown. */
	private void loadFloors(CSProto.eSlide slide) {
		// Setting LOADING first keeps the scroll listener from sending duplicate requests until an
		// answer or a failed 1009 resets the state.
		mAdapter.updatePageState(PaginationListItem.STATE_LOADING);
		HttpHelper.getCommunityPostList(mHandler, mTid, CSProto.eSequenceType.SEQUENCE_TYPE_POSITIVE, slide, null,
				slide == CSProto.eSlide.SLIDE_UP ? mBottom : null);
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		if (!checkNetworkMsg(msg)) {
			// On a failed request, msg.obj is compared with 1009 to pick out a failed floor page.
			// That case resets the state to IDLE so scrolling can retry, and other failures are
			// dropped.
			if (Integer.valueOf(1009).equals(msg.obj))
				mAdapter.updatePageState(PaginationListItem.STATE_IDLE);
			return;
		}
		if (msg.arg1 == 1008) {
			CSProto.CommunityGetTopicDetailSC sc = (CSProto.CommunityGetTopicDetailSC) msg.obj;
			// On failure a toast is shown and the header keeps the brief text from the intent.
			if (sc.getRet() != CSProto.eCommRet.Succ) {
				Toast.makeText(this, R.string.topic_tie_deleted, Toast.LENGTH_SHORT).show();
				return;
			}
			mTopic = sc.getTopic();
			mTitle.setText(mTopic.getTitle());
			mAuthor.setText(mTopic.getUserInfo().getUserName());
			// The body text comes from sc.getData(), not from the topic item.
			mContent.setText(sc.getData().getContent());
			mLike.setText(getString(R.string.thread_like, mTopic.getLikeNum()));
		} else if (msg.arg1 == 1009) {
			CSProto.CommunityGetPostListSC sc = (CSProto.CommunityGetPostListSC) msg.obj;
			// Rows are flattened so that each layer-2 floor is followed by its comments, plus a
			// check-more row when the floor has more children than the comments that followed it.
			// For example, F1 with childNum 5, then c, c, then F2 with childNum 0 gives F1, c, c,
			// check-more(F1), F2.
			List<AnswerItem> rows = new ArrayList<AnswerItem>();
			int floors = 0;
			CSProto.DataItem floor = null;
			int shown = 0;
			for (CSProto.DataItem data : sc.getItemsList()) {
				if (data.getLayer() == CSProto.eDataLayer.DATA_LAYER_2) {
					// Closes the previous floor before the new one starts; for the first floor,
					// floor is null and nothing is added.
					addCheckMore(rows, floor, shown);
					floor = data;
					shown = 0;
					floors++;
				} else {
					// Comments that come before any floor count toward a null floor, so they never
					// produce a check-more row.
					shown++;
				}
				rows.add(row("answer_type_normol", data));
			}
			// The last floor is closed after the loop, since no later floor row triggers it.
			addCheckMore(rows, floor, shown);
			mBottom = sc.getBottom();
			// The second argument is false only for SLIDE_UP answers; the first-page answer passes
			// true.
			mAdapter.setDataList(rows, sc.getSlide() != CSProto.eSlide.SLIDE_UP);
			// Only floors count toward the page size. For example, 7 floors give NO_MORE, and 10
			// give IDLE, which allows another SLIDE_UP request.
			mAdapter.updatePageState(floors < FLOOR_PAGE ? PaginationListItem.STATE_NO_MORE : PaginationListItem.STATE_IDLE);
		} else if (msg.arg1 == 1006) {
			CSProto.CommunityLikeSC sc = (CSProto.CommunityLikeSC) msg.obj;
			if (sc.getRet() == CSProto.eCommRet.Succ) {
				Toast.makeText(this, R.string.article_support_suc, Toast.LENGTH_SHORT).show();
				// After a successful like, the head is fetched again so the like count shown is
				// refreshed.
				HttpHelper.getTopicDetail(mHandler, mTid);
			} else {
				Toast.makeText(this, R.string.article_support_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** A "check more" row after a floor that has more comments than the list shows. */
	private static void addCheckMore(List<AnswerItem> rows, CSProto.DataItem floor, int shown) {
		if (floor != null && floor.getChildNum() > shown)
			rows.add(row("answer_type_checkmore", floor));
	}

	private static AnswerItem row(String type, CSProto.DataItem data) {
		AnswerItem item = new AnswerItem();
		item.setType(type);
		item.setDataItem(data);
		return item;
	}
}
