/*
 * Lets the user enter an invitation code, checks it, and sends it through HttpHelper. Views are
 * bound only when the base class reports the display finished, not in onCreate. handleHttpResponse
 * reads the protobuf reply for command 313 and then shows either the reward panel with an
 * account-change broadcast, or an error text.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.umeng.analytics.MobclickAgent;

public class InvatationCodeExchangeFragment extends NewBaseActivity {

	private ImageView mBack;
	private TextView mSubmit;
	private TextView mExchangeGet;
	private LinearLayout mInvatationExchange;
	private LinearLayout mInvatationExchangeSuc;
	private TextView mWrongCode;
	private TextView mGotoCheck;
	private EditText mEdtInput;
	private String strCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invatationcode_exchange_layout);
		setConvertView(R.id.invatationcode_exchange_container);
		applySkin();
	}

	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		// Fields such as mEdtInput and mSubmit stay null until the base class calls this method.
		init();
	}

	@Override
	public void handleHttpResponse(Message msg) {

		// The dialog is removed for every reply, including other commands and network failures.
		removeProgressDialog();

		if (checkNetworkMsg(msg)) {

			if(msg.arg1==313){
				CSProto.UseInviteCodeSC sc=(CSProto.UseInviteCodeSC) msg.obj;
				// Ret number 1 shows the reward panel and 12 shows the already-used text. A null
				// reply or any other number shows the generic error.
				if(sc!=null&&sc.getRet().getNumber()==1){
					int wanbaDan=sc.getChgGoldCoins();
					int wanbadou=sc.getChgScore();
					mInvatationExchange.setVisibility(View.GONE);
					mInvatationExchangeSuc.setVisibility(View.VISIBLE);
					// The gold-coin change is formatted into an HTML string resource and rendered
					// through Html.fromHtml.
					mExchangeGet.setText(Html.fromHtml(String.format(getContext().getString(R.string.invatationcode_exchange_get), wanbaDan)));
					// The stored balances are updated before event 1002 is dispatched, so
					// listeners read the new values.
					AppEngine.getInstance().getLoginInfoManager().setWanbaDouDanChanged(wanbadou, wanbaDan);
					// 通知账户数据变化
					Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1002);		
					AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
				}else if(sc!=null&&sc.getRet().getNumber()==12){
					mWrongCode.setVisibility(View.VISIBLE);
					mWrongCode.setText(R.string.invatationcode_already_use);
				}else{
					mWrongCode.setVisibility(View.VISIBLE);
					mWrongCode.setText(R.string.invatationcode_erro);
				}
		
			}

		} else {
			Toast.makeText(getContext(), R.string.network_erro, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.hideSoftKeyBoard(mEdtInput);
	}

	private void getInviteCode() {

		strCode = mEdtInput.getText().toString().trim();
		// Example: "  AB12 " is trimmed to "AB12" and sent. Empty input or any Chinese character
		// shows an error message instead, and nothing is sent.
		if (!TextUtils.isEmpty(strCode) && !Utils.hasChineseCharacter(strCode)) {// 输入正确
			showProgressDialog();
			Utils.avoidDuplicateSubmit(mSubmit);
			HttpHelper.useInvitationCode(mHandler, strCode);
		} else if (TextUtils.isEmpty(strCode)) {
			mWrongCode.setVisibility(View.VISIBLE);
			mWrongCode.setText(R.string.invatationcode_input);
		} else if (Utils.hasChineseCharacter(strCode)) {
			mWrongCode.setVisibility(View.VISIBLE);
			mWrongCode.setText(R.string.invatationcode_illegal);
		}
	}

	private void init() {
		mBack = (ImageView) findViewById(R.id.ivBack);
		mSubmit = (TextView) findViewById(R.id.submit);
		mExchangeGet = (TextView) findViewById(R.id.exchangeGet);
		mInvatationExchange = (LinearLayout) findViewById(R.id.invatationExchange);
		mInvatationExchangeSuc = (LinearLayout) findViewById(R.id.invatationExchangeSuc);
		mWrongCode = (TextView) findViewById(R.id.wrongCode);
		mGotoCheck = (TextView) findViewById(R.id.gotoCheck);
		mEdtInput = (EditText) findViewById(R.id.invatationCodeInput);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(getContext(), "200", "Submit");
				Utils.hideSoftKeyBoard(mEdtInput);
				getInviteCode();		
			}
		});
		mGotoCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(getContext(), "201", "Check");
				finish();
			}
		});
		// Shows the keyboard for the input after a 200 ms delay. The submit button and onPause
		// hide it again.
		Utils.showSoftKeyBoardWithHandler(mEdtInput, 200);
		
	}
}
