/*
 * Shows one answer to a question above all of its comments, with an input box to add a comment.
 * The ids come from intent extras; onCreate asks for the answer and for the first comment page.
 * Each comment reply that says more exist asks for the next page, so the list fills page by page.
 * show rebuilds the adapter's rows from mAnswer and mComments whenever either arrives, so the two
 * replies may come in any order. The listener registered in onCreate and removed in onDestroy
 * reloads the comments after a post succeeds.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.PostMessageManager;
import com.seldaro.yxgllib.model.AnswerItem;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.AskDetailReplyListAdpter;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of a question: the answer (1209) over its comments (1210, all pages), and a box
 * that comments on it (PostMessageManager.relpyAnswer, 1203); the rows are AskDetailActivity's.
 */
public class AnswerDetailActivity extends NewBaseActivity {

	public static final String KEY_QID = "qid";
	public static final String KEY_SOLVED_ID = "solved_id";
	public static final String KEY_GAME_ID = "game_id";
	public static final String KEY_ASK_UID = "ask_uid";
	public static final String KEY_AID = "aid";
	public static final String KEY_TO_COMMENT = "to_comment";

	private int mQid;
	private int mAid;
	private int mGameId;
	private AskDetailReplyListAdpter mAdapter;
	private CSProto.DataItem mAnswer;
	/**
	 * Comment rows gathered across pages; cleared only when loading starts again from the first
	 * page.
	 */
	private final List<AnswerItem> mComments = new ArrayList<AnswerItem>();
	private EditText mInput;

	/** The server's comment (1067): the comments are read again; a failed one (1068). */
	private final UIEventListener mCommentEvents = new UIEventListener() {
		@Override
		public void handleUIEvent(Message msg) {
			if (msg.what == 1067) {
				// The input is emptied, and the comments are loaded again from the first page, so
				// the new comment appears without doubling the old ones.
				mInput.setText("");
				loadComments(null);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thread_detail_layout);
		// Missing extras read as 0.
		mQid = getIntent().getIntExtra(KEY_QID, 0);
		mAid = getIntent().getIntExtra(KEY_AID, 0);
		mGameId = getIntent().getIntExtra(KEY_GAME_ID, 0);
		mAdapter = new AskDetailReplyListAdpter(this, mHandler);
		((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);
		mInput = (EditText) findViewById(R.id.comment_input);
		mInput.setHint(R.string.answer_comment_hint);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		// Listens on events 1067 and 1068; onDestroy removes the same range.
		for (int event = 1067; event <= 1068; event++)
			AppEngine.getInstance().getEventController().addUIEventListener(event, mCommentEvents);
		HttpHelper.getAnswerdetail(mHandler, mAid, mQid, mGameId);
		loadComments(null);
		// With KEY_TO_COMMENT the keyboard opens on the input, so the user can write at once.
		if (getIntent().getBooleanExtra(KEY_TO_COMMENT, false))
			Utils.showSoftKeyBoardWithHandler(mInput, 200);
	}

	@Override
	protected void onDestroy() {
		for (int event = 1067; event <= 1068; event++)
			AppEngine.getInstance().getEventController().removeUIEventListener(event, mCommentEvents);
		super.onDestroy();
	}

	/** A logged-in user's comment on the answer; others are sent to log in. */
	private void send() {
		String content = mInput.getText().toString().trim();
		if (!LoginManager.getInstance().isLogin()) {
			// Nothing is sent here, and the text stays in the box.
			LoginManager.getInstance().doLogin(this);
		} else if (!TextUtils.isEmpty(content)) {
			PostMessageManager.getInstance().relpyAnswer(mQid, mAid, mGameId, 0, null, null, null, content, false);
		}
	}

	/** The comments from the start (bottom null), or the page after bottom. */
	private void loadComments(CSProto.PagingParam bottom) {
		if (bottom == null)
			mComments.clear();
		// The first page is asked for with SLIDE_DOWN and no paging mark. Later pages use SLIDE_UP
		// from the bottom mark of the last reply.
		HttpHelper.getAnswerCommentList(mHandler, mAid, bottom == null ? CSProto.eSlide.SLIDE_DOWN : CSProto.eSlide.SLIDE_UP,
				null, bottom, mGameId);
	}

	private void show() {
		List<AnswerItem> rows = new ArrayList<AnswerItem>();
		if (mAnswer != null) {
			AnswerItem head = new AnswerItem();
			// The answer uses the same row type as the comments.
			head.setType("answer_type_normol");
			head.setDataItem(mAnswer);
			rows.add(head);
		}
		rows.addAll(mComments);
		// The adapter's list is replaced rather than appended, because rows always holds
		// everything.
		mAdapter.setDataList(rows, true, getIntent().getIntExtra(KEY_ASK_UID, 0), getIntent().getIntExtra(KEY_SOLVED_ID, 0));
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		if (!checkNetworkMsg(msg))
			return;
		if (msg.arg1 == 1209) {
			CSProto.QuoraGetAnswerDetailSC sc = (CSProto.QuoraGetAnswerDetailSC) msg.obj;
			if (sc.getRet() == CSProto.eCommRet.Succ) {
				mAnswer = sc.getData();
				show();
			}
		} else if (msg.arg1 == 1210) {
			CSProto.QuoraGetCommentListSC sc = (CSProto.QuoraGetCommentListSC) msg.obj;
			for (CSProto.DataItem item : sc.getItemsList()) {
				AnswerItem row = new AnswerItem();
				row.setType("answer_type_normol");
				row.setDataItem(item);
				mComments.add(row);
			}
			show();
			// Asks for the next page at once, so every page is fetched without the user scrolling;
			// a reply without more ends the chain.
			if (sc.getHasMore())
				loadComments(sc.getBottom());
		}
	}
}
