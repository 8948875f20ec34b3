/*
 * Registers itself for events 1016 and 1018 when the view is created and removes both in
 * onDestroyView, so the listener lives as long as the view. Every event it receives reruns
 * setData, which shows either the user block or the log-in button, based on LoginManager and the
 * stored UserDetail. Clicks on the log-in button and the settings row are dispatched by view id in
 * onClick.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

/**
 * The main screen's Mine tab: the logged-in user's head, name and signature, or a log-in button,
 * and the entry to the settings. It follows log-in (1016) and log-out (1018).
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, UIEventListener {

	private HeadView mHead;
	private TextView mName;
	private TextView mSign;
	private View mUser;
	private View mLogin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_mine, container, false);
		mUser = mRoot.findViewById(R.id.rlMineUser);
		mHead = (HeadView) mRoot.findViewById(R.id.hvMine);
		mName = (TextView) mRoot.findViewById(R.id.tvMineName);
		mSign = (TextView) mRoot.findViewById(R.id.tvMineSign);
		mLogin = mRoot.findViewById(R.id.tvMineLogin);
		mLogin.setOnClickListener(this);
		mRoot.findViewById(R.id.rlMineSetting).setOnClickListener(this);
		AppEngine.getInstance().getEventController().addUIEventListener(1016, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1018, this);
		setData();
		applySkin();
		return mRoot;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppEngine.getInstance().getEventController().removeUIEventListener(1016, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1018, this);
	}

	private void setData() {
		CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
		// The user counts as logged in only when the login flag is set and a stored detail exists.
		// A login with no stored detail still shows the log-in button.
		boolean login = LoginManager.getInstance().isLogin() && user != null;
		mUser.setVisibility(login ? View.VISIBLE : View.GONE);
		mLogin.setVisibility(login ? View.GONE : View.VISIBLE);
		if (login) {
			mHead.setHeadAndFlag(user, this);
			mName.setText(user.getProfile().getNickName());
			mSign.setText(user.getProfile().getSignature());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvMineLogin)
			LoginManager.getInstance().doLogin(getContext());
		else if (v.getId() == R.id.rlMineSetting)
			IntentForwardUtils.gotoSettingActivity(getContext());
	}

	@Override
	public void handleUIEvent(Message msg) {
		// Any registered event refreshes the whole block; the message's contents are not read.
		setData();
	}
}
