/*
 * Browses three levels in one list: groups from the local game database, the chosen group's cards,
 * and a card's comments fetched over HTTP. mCards and mCard together mark the level, and item
 * taps, the back key and the show methods all read or reset them. The database is opened and the
 * groups are read on a pool thread, then handed to mHandler, so that the adapter is changed on the
 * main thread.
 */
package com.seldaro.lscs.ui;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldaro.lscs.R;
import com.seldaro.lscs.data.LSCSGameDBHelper;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The strategy gallery (攻略图鉴) of the game database: its groups, a group's cards, and a card
 * with the players' comments on it (56), to which a logged-in user adds one (55). The back key
 * goes up a level.
 */
public class StrategyDiagramActivity extends NewBaseActivity {
	private TextView mTitle;
	private ListView mList;
	private View mCommentBar;
	private EditText mCommentInput;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Stays empty until the loader posts the groups, so a tap before then finds no rows.
	 */
	private List<CSProto.StGameDB_Group> mGroups = new ArrayList<CSProto.StGameDB_Group>();
	/** The cards of the group shown, or null while the groups are shown. */
	private List<CSProto.StGameDB_Item> mCards;
	private CSProto.StGameDB_Group mGroup;
	/** The card shown, or null. */
	private CSProto.StGameDB_Item mCard;
	/**
	 * This is set on the pool thread. If opening fails it stays null, and mGroups stays empty, so
	 * showCards is never reached.
	 */
	private LSCSGameDBHelper mGameDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strategy_diagram_page);
		mTitle = (TextView) findViewById(R.id.tvDiagramTitle);
		mList = (ListView) findViewById(R.id.lvDiagram);
		mCommentBar = findViewById(R.id.diagramCommentBar);
		mCommentInput = (EditText) findViewById(R.id.etDiagramComment);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mList.setAdapter(mAdapter);
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.btnDiagramSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The level is read from the fields. At the card level the rows are comments, and
				// tapping one does nothing.
				if (mCards == null)
					showCards(mGroups.get(position));
				else if (mCard == null)
					showCard(mCards.get(position));
			}
		});
		AppThreadPoolService.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					mGameDB = new LSCSGameDBHelper(getContext());
				} catch (Exception e) {
					Log.e("StrategyDiagramActivity", "Failed to open game database", e);
					return;
				}
				final List<CSProto.StGameDB_Group> groups = mGameDB.getAllGroups();
				// Adapter and view changes must run on the main thread, so the result is posted
				// there.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mGroups = groups;
						showGroups();
					}
				});
			}
		});
	}

	private void showGroups() {
		mCards = null;
		mCard = null;
		mTitle.setText(R.string.strategy_diagram_title);
		mCommentBar.setVisibility(View.GONE);
		mAdapter.clear();
		for (CSProto.StGameDB_Group group : mGroups)
			mAdapter.add(group.getName());
	}

	private void showCards(CSProto.StGameDB_Group group) {
		mCard = null;
		mGroup = group;
		// This database read runs on the main thread, unlike the first load of the groups.
		mCards = mGameDB.getGroupAllItem(group.getGroupId());
		mTitle.setText(group.getName());
		mCommentBar.setVisibility(View.GONE);
		mAdapter.clear();
		for (CSProto.StGameDB_Item card : mCards)
			mAdapter.add(card.getName());
	}

	private void showCard(CSProto.StGameDB_Item card) {
		mCard = card;
		mTitle.setText(card.getName());
		mCommentBar.setVisibility(View.VISIBLE);
		// The list stays empty until page 1 of the comments arrives in handleHttpResponse.
		mAdapter.clear();
		HttpHelper.getDBCardComments(mHandler, card.getItemId(), 1);
	}

	private void sendComment() {
		String content = mCommentInput.getText().toString().trim();
		// Text that is empty after trimming is ignored, and so is a send from any level other than
		// the card level.
		if (mCard == null || TextUtils.isEmpty(content))
			return;
		// When the user is not logged in, the login flow starts and the typed text stays in the
		// field, so it can be sent once the user is logged in.
		if (!LoginManager.getInstance().isLogin()) {
			LoginManager.getInstance().doLogin(getContext());
			return;
		}
		HttpHelper.sendDBCardComments(mHandler, mCard.getItemId(), content);
	}

	@Override
	public void onBackPressed() {
		// Back goes up one level: from a card it goes to its group's cards (read again from the
		// database), from the cards it goes to the groups, and only from the groups does it leave
		// the screen.
		if (mCard != null) {
			showCards(mGroup);
		} else if (mCards != null) {
			showGroups();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		// A reply that arrives after the user has left the card level is dropped.
		if (mCard == null || !checkNetworkMsg(msg))
			return;
		if (msg.arg1 == 56) {
			CSProto.GetDBCardCommentListSC sc = (CSProto.GetDBCardCommentListSC) msg.obj;
			mAdapter.clear();
			// Each row reads as the user's name, a full-width colon, and then the comment.
			for (CSProto.CommentItem comment : sc.getCommentsList())
				mAdapter.add(comment.getUserInfo().getUserName() + "：" + comment.getContent());
		} else if (msg.arg1 == 55 && ((CSProto.DBCardCommentSC) msg.obj).getRet() == CSProto.eCommRet.Succ) {
			// After a successful post the input is cleared and page 1 is loaded again, so the new
			// comment appears.
			mCommentInput.setText("");
			HttpHelper.getDBCardComments(mHandler, mCard.getItemId(), 1);
		}
	}
}
