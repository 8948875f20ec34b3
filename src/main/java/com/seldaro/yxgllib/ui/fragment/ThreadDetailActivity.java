/*
 * Shows one floor of a post as a list header, built from the 1012 answer through
 * CommunityGenTieAdapter, with that floor's comments below it in ThreadDetailAdapter. Comments
 * load a page at a time. SLIDE_DOWN fetches the first page, and scrolling to the end fetches the
 * next page from mBottom, the paging mark of the last answer, until a short page shows that all
 * comments are in. A new comment goes through PostMessageManager, and events 1040 to 1042 add,
 * replace or drop a placeholder row. mLoading stops scrolling from sending a second request while
 * one is out.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.PostMessageManager;
import com.seldaro.yxgllib.model.AnswerItem;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.CommunityGenTieAdapter;
import com.seldaro.yxgllib.ui.adapter.ThreadDetailAdapter;

import java.util.Collections;

/**
 * One floor of a community post: the floor (1012, drawn by CommunityGenTieAdapter) over all its
 * comments (1010, a page at a time, in ThreadDetailAdapter), and a box that comments on it
 * (PostMessageManager.commentCommunityPost, 1004).
 */
public class ThreadDetailActivity extends NewBaseActivity {

	public static final String KEY_TID = "tid";
	public static final String KEY_PID = "pid";
	/** The post's author (楼主), whose comments are marked. */
	public static final String KEY_HOST_UID = "host_uid";
	/** Comments in one page of the stand-in's and the server's 1010 answer. */
	private static final int COMMENT_PAGE = 20;

	/**
	 * Thread and post ids come from the extras, and a missing extra gives 0.
	 */
	private int mTid;
	private int mPid;
	private FrameLayout mFloor;
	private CommunityGenTieAdapter mFloorAdapter;
	private ThreadDetailAdapter mAdapter;
	private EditText mInput;
	/**
	 * Paging mark of the last comment answer, sent with SLIDE_UP to get the next page. It is null
	 * until the first answer, which keeps scrolling from loading.
	 */
	private CSProto.PagingParam mBottom;
	/**
	 * Set once an answer holds fewer than COMMENT_PAGE comments. It stops further loads and is
	 * passed to commentCommunityPost.
	 */
	private boolean mAllShown;
	/**
	 * True while a comment request is out. Its answer or a failed call clears it.
	 */
	private boolean mLoading;

	/** The placeholder comment (1040), the server's comment (1041), a failed comment (1042). */
	private final UIEventListener mCommentEvents = new UIEventListener() {
		@Override
		public void handleUIEvent(Message msg) {
			// Only 1040 to 1042 are registered, so the else branch handles 1042.
			if (msg.what == 1040)
				mAdapter.addFakeCommentItem((CSProto.CommentItem) msg.obj);
			else if (msg.what == 1041)
				mAdapter.replaceFakeMsgToReal((CSProto.CommentItem) msg.obj);
			else
				mAdapter.clearFakeMsg();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thread_detail_layout);
		mTid = getIntent().getIntExtra(KEY_TID, 0);
		mPid = getIntent().getIntExtra(KEY_PID, 0);
		ListView list = (ListView) findViewById(R.id.listview);
		mFloor = new FrameLayout(this);
		// The floor sits in a header that cannot be selected, and the frame lets the floor view be
		// swapped in when 1012 arrives. The header is added before setAdapter, which older Android
		// versions require for header views.
		list.addHeaderView(mFloor, null, false);
		mFloorAdapter = new CommunityGenTieAdapter(this);
		mAdapter = new ThreadDetailAdapter(this);
		list.setAdapter(mAdapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// With 20 items, first 15 and 5 visible, the sum reaches 20 and the next page is
				// requested. This happens unless the first page is still missing, all comments are
				// shown, or a load is already out.
				if (first + visible >= total && mBottom != null && !mAllShown && !mLoading)
					loadComments(CSProto.eSlide.SLIDE_UP);
			}
		});
		mInput = (EditText) findViewById(R.id.comment_input);
		findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Registers 1040, 1041 and 1042; onDestroy removes the same range.
		for (int event = 1040; event <= 1042; event++)
			AppEngine.getInstance().getEventController().addUIEventListener(event, mCommentEvents);
		// The floor and the first comment page are requested together. Their answers may arrive in
		// either order, and each fills its own part.
		HttpHelper.getThreadDetail(mHandler, mPid, mTid);
		loadComments(CSProto.eSlide.SLIDE_DOWN);
	}

	@Override
	protected void onDestroy() {
		for (int event = 1040; event <= 1042; event++)
			AppEngine.getInstance().getEventController().removeUIEventListener(event, mCommentEvents);
		super.onDestroy();
	}

	/** Sends the comment of the logged-in user; others are sent to log in. */
	private void send() {
		if (!LoginManager.getInstance().isLogin()) {
			LoginManager.getInstance().doLogin(this);
			return;
		}
		String content = mInput.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.publish_content_not_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The input is cleared right after this call, before the comment's outcome is known. The
		// host uid from the extras and mAllShown are passed along with the comment.
		PostMessageManager.getInstance().commentCommunityPost(mTid, mPid, 0, 0, "", content,
				getIntent().getIntExtra(KEY_HOST_UID, 0), mAllShown);
		mInput.setText("");
		Utils.hideSoftKeyBoard(mInput);
	}

	/** SLIDE_DOWN: the first page again; SLIDE_UP: the page after the last one shown. */
	private void loadComments(CSProto.eSlide slide) {
		// Set before sending, so onScroll cannot start a second load meanwhile.
		mLoading = true;
		HttpHelper.getCommunityPostCommentList(mHandler, mPid, mTid, slide, null,
				slide == CSProto.eSlide.SLIDE_UP ? mBottom : null);
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		// A failed call clears mLoading so the next scroll can retry, while mBottom and mAllShown
		// stay as they were.
		if (!checkNetworkMsg(msg)) {
			mLoading = false;
			return;
		}
		if (msg.arg1 == 1012) {
			CSProto.CommunityGetPostDetailSC sc = (CSProto.CommunityGetPostDetailSC) msg.obj;
			if (sc.getRet() != CSProto.eCommRet.Succ) {
				// A failed floor answer is shown as a deleted post, and the header stays empty.
				Toast.makeText(this, R.string.topic_tie_deleted, Toast.LENGTH_SHORT).show();
				return;
			}
			AnswerItem item = new AnswerItem();
			item.setType("answer_type_normol");
			item.setDataItem(sc.getData());
			// The floor is wrapped as a one-item list so the adapter's getView(0) can build its
			// view.
			mFloorAdapter.setDataList(Collections.singletonList(item), true);
			// The old floor view is removed, so a repeated 1012 answer replaces the floor instead
			// of stacking a second one.
			mFloor.removeAllViews();
			mFloor.addView(mFloorAdapter.getView(0, null, mFloor));
		} else if (msg.arg1 == 1010) {
			CSProto.CommunityGetCommentListSC sc = (CSProto.CommunityGetCommentListSC) msg.obj;
			mLoading = false;
			mBottom = sc.getBottom();
			// A full page of 20 leaves loading open, while a page of 13 marks everything shown. A
			// last page of exactly 20 therefore needs one more, empty, answer before loading
			// stops.
			mAllShown = sc.getItemsCount() < COMMENT_PAGE;
			// The flag is true for any slide except SLIDE_UP, so a first page is told apart from
			// the pages that follow it.
			mAdapter.setDataList(sc.getItemsList(), sc.getSlide() != CSProto.eSlide.SLIDE_UP);
		}
	}
}
