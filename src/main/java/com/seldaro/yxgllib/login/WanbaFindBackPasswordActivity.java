/*
 * Lets a user who forgot the password have a verification code texted to a mobile number, then
 * checks that code before moving on to set a new password. Both buttons validate the number, show
 * a progress dialog and send a request through HttpHelper with mHandler. Every reply lands in
 * handleHttpResponse, which closes the dialog and branches on command 2001 or 2002. A successful
 * 2001 starts a 60-second TimeCount that locks the get-code button and shows the seconds left. A
 * successful 2002 forwards the mobile to the next screen and closes this one.
 */
package com.seldaro.yxgllib.login;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

public class WanbaFindBackPasswordActivity extends NewBaseActivity {
	private ImageView mBack;
	private TextView mNextStation, mGetCode;
	private EditText mMobileNum, mCheckCodeNum;
	private RelativeLayout mRelInputPhone, mRelInputCode;
	/**
	 * Number from the last code request, set only by the get-code button. This value, not the
	 * field's current text, is what gets forwarded after a successful check.
	 */
	private String mMobile;
	/**
	 * Started only when the server confirms a code was sent. onDestroy cancels it so that no tick
	 * touches the views of a closed screen.
	 */
	private TimeCount mTimeCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_layout);
		init();
	}

	@Override
	protected void onDestroy() {
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		super.onDestroy();
	}

	private void init() {
		mBack = (ImageView) this.findViewById(R.id.ivBack);
		mNextStation = (TextView) this.findViewById(R.id.findPassword);
		mGetCode = (TextView) this.findViewById(R.id.getCode);
		mMobileNum = (EditText) this.findViewById(R.id.inputNum);
		mCheckCodeNum = (EditText) this.findViewById(R.id.inputCode);
		mRelInputPhone = (RelativeLayout) this.findViewById(R.id.inputPhone);
		mRelInputCode = (RelativeLayout) this
				.findViewById(R.id.inputIdentifyCode);

		// 60000 ms counted in 1000 ms steps, so the label updates about once a second for a
		// minute.
		mTimeCount = new TimeCount(60000, 1000);

		mRelInputPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showSoftKeyBoard(mMobileNum);
				mMobileNum.requestFocus();
			}
		});

		mRelInputCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showSoftKeyBoard(mCheckCodeNum);
				mCheckCodeNum.requestFocus();
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mNextStation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number must be non-empty and pass Utils.isMobileNO before anything is sent.
				// The code is only trimmed, and the server's 2002 reply decides whether it
				// matches.
				final String num = mMobileNum.getText().toString().trim();
				final String code = mCheckCodeNum.getText().toString().trim();
				if (TextUtils.isEmpty(num)) {
					Toast.makeText(
							getContext(),
							WBApplication.getSelf().getString(
									R.string.empty_phone_number),
							Toast.LENGTH_SHORT).show();
				} else if (!Utils.isMobileNO(num)) {
					Toast.makeText(
							getContext(),
							WBApplication
									.getSelf()
									.getString(
											R.string.input_illlegial_phone_number),
							Toast.LENGTH_SHORT).show();
				} else {
					showProgressDialog();
					HttpHelper.checkRegisterCode(mHandler, num, code);
				}
			}
		});

		mGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMobile = mMobileNum.getText().toString().trim();
				if (TextUtils.isEmpty(mMobile)) {
					Toast.makeText(
							getContext(),
							WBApplication.getSelf().getString(
									R.string.empty_phone_number),
							Toast.LENGTH_SHORT).show();
				} else if (!Utils.isMobileNO(mMobile)) {
					Toast.makeText(
							getContext(),
							WBApplication
									.getSelf()
									.getString(
											R.string.input_illlegial_phone_number),
							Toast.LENGTH_SHORT).show();
				} else {
					showProgressDialog();
					HttpHelper.getRegisterCode(mHandler, CSProto.eSourcePage.SOURCE_PAGE_CHANGE_PASSWD, mMobile);
				}

			}
		});
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		// Both buttons open the progress dialog before sending, so every reply, whether success or
		// failure, closes it first.
		removeProgressDialog();
		if (checkNetworkMsg(msg)) {
			// 2001: request verification code, 2002: check verification code
			if (msg.arg1 == 2001) {
				CSProto.UserSendVCodeSC resp = (CSProto.UserSendVCodeSC) msg.obj;
				if (resp != null && resp.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
					Toast.makeText(
							getContext(),
							WBApplication.getSelf().getString(
									R.string.get_registercode_suc),
							Toast.LENGTH_SHORT).show();
					// Because the countdown starts only here, a failed request leaves the button
					// clickable and the user can retry at once.
					mTimeCount.start();
				} else if(resp != null && resp.getRcode() == CSProto.eResultCode.RESULT_CODE_NOT_BIND_MOBILE){
					Toast.makeText(
							getContext(),
							WBApplication.getSelf().getString(
									R.string.find_back_password_wrong_mobile),
							Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(
							getContext(),
							WBApplication.getSelf().getString(R.string.sys_error),
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.arg1 == 2002) {
				CSProto.UserCheckVCodeSC resp = (CSProto.UserCheckVCodeSC) msg.obj;
				if (resp != null && resp.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
					IntentForwardUtils
							.gotoChangeLoginPassword(getContext(), mMobile, true);
					// Closing right after forwarding takes the code step off the back stack.
					this.finish();
				} else if (resp != null && resp.getRcode() == CSProto.eResultCode.RESULT_CODE_MOBILE_EXIST){
					Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.get_same_mobile),
							 Toast.LENGTH_SHORT).show();
				}else if (resp != null && resp.getRcode() == CSProto.eResultCode.RESULT_CODE_INVALID_VCODE){
					Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.wrong_register_code),
							 Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(
							getContext(),
							WBApplication.getSelf().getString(R.string.sys_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// When checkNetworkMsg fails, msg.obj carries the command number as an Integer instead
			// of a response. Both known commands get the same network-error toast, and any other
			// command is ignored.
			if (msg.obj != null) {
				int cmd = (Integer) msg.obj;
				if (cmd == 2001) {
					Toast.makeText(
							getContext(),
							WBApplication.getSelf().getString(
									R.string.network_erro),
							Toast.LENGTH_SHORT).show();
				} else if (cmd == 2002) {
					Toast.makeText(
							getContext(),
							WBApplication.getSelf().getString(
									R.string.network_erro),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mGetCode.setText(R.string.reget_identify_code);
			mGetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mGetCode.setClickable(false);
			// Remaining time is shown in whole seconds by integer division; for example, 42800 ms
			// left gives 42. Disabling the button on every tick keeps it locked until onFinish
			// re-enables it with the re-get label.
			mGetCode.setText(String.format(getContext().getString(
					R.string.tiem_count), millisUntilFinished / 1000));
		}
	}
}
