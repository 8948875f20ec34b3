/*
 * Final step of the password flow. It reads the mobile and the find-back flag from the launching
 * intent, checks that the two password entries are valid and equal, and sends the hash through
 * HttpHelper. The reply arrives in handleHttpResponse, which picks the response type from the
 * command number. On success it stores the mobile locally if a number was being bound, then closes
 * the screen; on failure it only shows a toast.
 */
package com.seldaro.yxgllib.login;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.seldaro.common.MD5;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.utils.CommonUtils;

/**
 * The new password, after the mobile's code was checked: sent as the login screen hashes it, by
 * 2007 when finding it back, or by 2006 with the mobile when binding one.
 */
public class WanbaFindPassword extends NewBaseActivity {
	/**
	 * Intent extra keys read in init. A missing find_back extra counts as true, so the screen
	 * defaults to the change-password request.
	 */
	public static final String KEY_MOBILE = "mobile";
	public static final String KEY_FIND_BACK = "find_back";
	private EditText mPassword, mPasswordAgain;
	private String mMobile;
	private boolean mFindBack;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_layout);
		init();
	}

	private void init() {
		mMobile = getIntent().getStringExtra(KEY_MOBILE);
		mFindBack = getIntent().getBooleanExtra(KEY_FIND_BACK, true);
		mPassword = (EditText) findViewById(R.id.inputPassword);
		mPasswordAgain = (EditText) findViewById(R.id.inputPasswordAgain);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.changePassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = mPassword.getText().toString().trim();
				// checkPwd shows its own toast, so a false result simply stops here. The equality
				// check runs only on a password that has already passed checkPwd.
				if (!checkPwd(pwd)) {
					return;
				} else if (!pwd.equals(mPasswordAgain.getText().toString().trim())) {
					Toast.makeText(getContext(), R.string.pwd_not_same, Toast.LENGTH_SHORT).show();
					return;
				}
				showProgressDialog();
				String md5 = MD5.getMD5ofStr(pwd).toLowerCase();
				if (mFindBack) {
					HttpHelper.ChangePassword(mHandler, mMobile, md5);
				} else {
					HttpHelper.bindUsermobile(mHandler, mMobile, md5);
				}
			}
		});
	}

	/** As the login screen checks it: 6 to 20 letters or digits. */
	private boolean checkPwd(String pwd) {
		// Zero means no error, and each failed rule stores a message id. The chained checks let
		// the first failing rule win. The character loop runs only once both length bounds pass;
		// it keeps going after a bad character but only rewrites the same id.
		int msg = 0;
		if (TextUtils.isEmpty(pwd)) {
			msg = R.string.code_is_empty;
		} else if (CommonUtils.getlength(pwd) < 6) {
			msg = R.string.pwd_least_lenth;
		} else if (CommonUtils.getlength(pwd) > 20) {
			msg = R.string.pwd_most_lenth;
		} else {
			for (int i = 0; i < pwd.length(); i++) {
				String str = pwd.substring(i, i + 1);
				if (!CommonUtils.isEngilsh(str) && !TextUtils.isDigitsOnly(str)) {
					msg = R.string.pwd_only_digit_and_zimu;
				}
			}
		}
		if (msg != 0) {
			Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
		}
		return msg == 0;
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		removeProgressDialog();
		if (!checkNetworkMsg(msg)) {
			return;
		}
		// arg1 2007 means the change-password reply; any other command is treated as the
		// bind-mobile reply.
		CSProto.eResultCode rcode = msg.arg1 == 2007 ? ((CSProto.UserChangePasswdSC) msg.obj).getRcode()
				: ((CSProto.UserBindMobileSC) msg.obj).getRcode();
		if (rcode == CSProto.eResultCode.RESULT_CODE_SUCC) {
			if (!mFindBack) {
				// Only the binding path records the mobile in the app settings; finding a password
				// back leaves the settings alone.
				AppEngine.getInstance().getSettings().setUserMobile(mMobile);
			}
			Toast.makeText(getContext(), R.string.change_password_suc, Toast.LENGTH_SHORT).show();
			finish();
		} else if (rcode == CSProto.eResultCode.RESULT_CODE_INVALID_VCODE) {
			Toast.makeText(getContext(), R.string.wrong_register_code, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
		}
	}
	
}
