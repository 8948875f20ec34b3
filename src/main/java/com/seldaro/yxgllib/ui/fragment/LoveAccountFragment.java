/*
 * One ListView and one ArrayAdapter serve two modes: the account list while mAccount is null, and
 * one account's comments while it is set. showAccounts and showAccount switch the mode, show or
 * hide the add and comment bars, and clear the list before sending a request. handleHttpResponse
 * drops list answers that arrive for the other mode, so a late answer cannot mix into the current
 * view. Adding, liking and commenting each go through loggedIn, which starts the login flow and
 * returns false when nobody is logged in.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The love accounts (爱玩账号) of a game (argument "gameId", else the build's game): the other
 * players' (24) or one's own (28), adding one (23); a tapped account shows its comments (27),
 * with a like (25) and a comment box (26). The back key returns to the accounts.
 */
public class LoveAccountFragment extends BaseFragment {
	private int mGameId;
	/**
	 * True while the user's own accounts are listed; the Mine button flips it.
	 */
	private boolean mMine;
	private TextView mTitle;
	private Button mMineButton;
	private View mAddBar, mCommentBar;
	private EditText mNick, mAccountId, mInfo, mComment;
	private ArrayAdapter<String> mAdapter;
	/**
	 * In list mode, row i shows mAccounts.get(i), which is how a tap finds its account.
	 */
	private List<CSProto.LoveAccountStruct> mAccounts = new ArrayList<CSProto.LoveAccountStruct>();
	/** The account whose comments are shown, or null. */
	private CSProto.LoveAccountStruct mAccount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.love_account_page, container, false);
		// A missing argument and a gameId of 0 both fall back to the configured game.
		mGameId = getArguments() != null ? getArguments().getInt("gameId", 0) : 0;
		if (mGameId == 0)
			mGameId = AppEngine.getInstance().getAppConfig().getGameID();
		mTitle = (TextView) mRoot.findViewById(R.id.tvLoveTitle);
		mMineButton = (Button) mRoot.findViewById(R.id.btnLoveMine);
		mAddBar = mRoot.findViewById(R.id.loveAddBar);
		mCommentBar = mRoot.findViewById(R.id.loveCommentBar);
		mNick = (EditText) mRoot.findViewById(R.id.etLoveNick);
		mAccountId = (EditText) mRoot.findViewById(R.id.etLoveAccountId);
		mInfo = (EditText) mRoot.findViewById(R.id.etLoveInfo);
		mComment = (EditText) mRoot.findViewById(R.id.etLoveComment);
		mAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
		ListView list = (ListView) mRoot.findViewById(R.id.lvLove);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps act only in list mode; comment rows do nothing when tapped.
				if (mAccount == null)
					showAccount(mAccounts.get(position));
			}
		});
		mMineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMine = !mMine;
				showAccounts();
			}
		});
		mRoot.findViewById(R.id.btnLoveAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nick = mNick.getText().toString().trim(), accountId = mAccountId.getText().toString().trim();
				// The nickname and account id are required and the info text may be empty. Login
				// is checked last, so empty input never opens the login flow.
				if (TextUtils.isEmpty(nick) || TextUtils.isEmpty(accountId) || !loggedIn())
					return;
				HttpHelper.sendLoveAccountAdd(mHandler, CSProto.eLoveAccount.E_LoveAccount_Default, accountId,
						CSProto.eSex.E_Sex_UnKnow, nick, mInfo.getText().toString().trim(), mGameId);
			}
		});
		mRoot.findViewById(R.id.btnLoveLike).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAccount != null && loggedIn())
					HttpHelper.sendLoveAccountAction(mHandler, mAccount.getUid(), CSProto.eLoveAction.E_LoveAction_Default);
			}
		});
		mRoot.findViewById(R.id.btnLoveSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String comment = mComment.getText().toString().trim();
				// The comment goes to the account's uid together with its owner's user id; empty
				// text is never sent.
				if (mAccount != null && !TextUtils.isEmpty(comment) && loggedIn())
					HttpHelper.sendLoveAccountComment(mHandler, mAccount.getUid(), mAccount.getOwner().getUserId(), comment, 0, 0);
			}
		});
		showAccounts();
		applySkin();
		return mRoot;
	}

	private boolean loggedIn() {
		if (LoginManager.getInstance().isLogin())
			return true;
		LoginManager.getInstance().doLogin(getContext());
		return false;
	}

	private void showAccounts() {
		// Clearing mAccount here puts the fragment back in list mode, so any comment answer still
		// on its way is ignored.
		mAccount = null;
		mTitle.setText(mMine ? R.string.love_account_mine : R.string.love_account_title);
		mMineButton.setText(mMine ? R.string.love_account_all : R.string.love_account_mine);
		mAddBar.setVisibility(mMine ? View.VISIBLE : View.GONE);
		mCommentBar.setVisibility(View.GONE);
		mAdapter.clear();
		// Both lists always request page 1.
		if (mMine)
			HttpHelper.getMyLoveAccountList(mHandler, 1, mGameId);
		else
			HttpHelper.getLoveAccountList(mHandler, 1, mGameId);
	}

	private void showAccount(CSProto.LoveAccountStruct account) {
		mAccount = account;
		mTitle.setText(account.getNickName());
		mAddBar.setVisibility(View.GONE);
		mCommentBar.setVisibility(View.VISIBLE);
		mAdapter.clear();
		HttpHelper.getLoveAccountCommentList(mHandler, account.getUid(), 1);
	}

	@Override
	public boolean onBackPressed() {
		if (mAccount == null)
			return false;
		showAccounts();
		return true;
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		if (!checkNetworkMsg(msg))
			return;
		switch (msg.arg1) {
		case 24:
		case 28:
			// A list answer that arrives after the user has opened an account is dropped, so it
			// cannot overwrite the comments.
			if (mAccount != null)
				return;
			mAccounts = msg.arg1 == 24 ? ((CSProto.GetLoveAccountListSC) msg.obj).getAccountsList()
					: ((CSProto.GetMyLoveAccountSC) msg.obj).getAccountsList();
			mAdapter.clear();
			for (CSProto.LoveAccountStruct a : mAccounts)
				mAdapter.add(getString(R.string.love_account_row, a.getNickName(), a.getAccountId(), a.getInfo(),
						a.getLikeNum(), a.getCommentNum()));
			break;
		case 23:
			if (((CSProto.NewLoveAccountSC) msg.obj).getRet() == CSProto.eCommRet.Succ) {
				mNick.setText("");
				mAccountId.setText("");
				mInfo.setText("");
				// After a successful add, the fields are cleared and showAccounts reloads
				// whichever mode is current.
				showAccounts();
			}
			break;
		case 27:
			// A comments answer that arrives in list mode is dropped.
			if (mAccount == null)
				return;
			mAdapter.clear();
			for (CSProto.CommentItem c : ((CSProto.GetLoveCommentListSC) msg.obj).getCommentsList())
				mAdapter.add(c.getUserInfo().getUserName() + "：" + c.getContent());
			break;
		case 26:
			if (mAccount != null && ((CSProto.LoveCommentSC) msg.obj).getRet() == CSProto.eCommRet.Succ) {
				mComment.setText("");
				// After a successful comment, page 1 of the comments is requested again so the new
				// one shows.
				HttpHelper.getLoveAccountCommentList(mHandler, mAccount.getUid(), 1);
			}
			break;
		}
	}
}
