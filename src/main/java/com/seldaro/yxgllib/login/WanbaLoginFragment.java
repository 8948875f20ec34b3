/*
 * Login screen that signs in with an account name and password, or hands off to separate Weibo or
 * QQ sign-in screens. doLogin validates input, shows a progress dialog and sends the request to
 * LoginManager's handler rather than to this activity. The result therefore comes back as UI event
 * 1016 or 1017 through the listener registered in init and removed in onDestroy. Event 1016 closes
 * the screen, while 1017 only closes the dialog. The name decides the login type: an all-digit
 * name is a mobile login with a lowercase hex MD5 of the password, and anything else is an email
 * login with processPassword's hash.
 */
package com.seldaro.yxgllib.login;

import CSProtocol.CSProto;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.MD5;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * 登陆界面
 */
@SuppressLint("ValidFragment")
public class WanbaLoginFragment extends NewBaseActivity implements
		UIEventListener, View.OnClickListener {
	private ImageView mBack, mQQ, mWeibo;
	private TextView mLogin, mForgetPassword, mRegister;
	private EditText etUserNum, etPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wanba_login_layout);
		setConvertView(R.id.wanba_login_parent);
		this.getWindow().setBackgroundDrawableResource(R.color.ding_color_normal);
		init();
		applySkin();
	}

	@Override
	protected void onDestroy() {
		unRegisterEvent();
		super.onDestroy();
	}

	/** 初始化控件 */
	private void init() {
		registerEvent();
		mBack = (ImageView) this.findViewById(R.id.ivBack);
		etUserNum = (EditText) this.findViewById(R.id.inputUserNum);
		etPassword = (EditText) this.findViewById(R.id.inputCode);
		etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mLogin = (TextView) this.findViewById(R.id.login);
		mForgetPassword = (TextView) this.findViewById(R.id.forgetPassword);
		mRegister = (TextView) this.findViewById(R.id.register);
		mWeibo = (ImageView) this.findViewById(R.id.weibo);
		mQQ = (ImageView) this.findViewById(R.id.qq);
		mBack.setOnClickListener(this);
		etUserNum.setOnClickListener(this);
		etPassword.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mForgetPassword.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		mWeibo.setOnClickListener(this);
		mQQ.setOnClickListener(this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard whenever the screen leaves the foreground, for example when a sign-in
		// screen opens on top.
		Utils.hideSoftKeyBoard(etUserNum);
	}

	private void doLogin() {
		String userNum = etUserNum.getText().toString().trim();
		String pwd = etPassword.getText().toString().trim();

		if (TextUtils.isEmpty(userNum)) {
			Toast.makeText(getContext(),
					WBApplication.getSelf().getString(R.string.usernum_is_empty),
					Toast.LENGTH_SHORT).show();
		} else if (checkPwd(pwd)) {
			showProgressDialog(R.string.logining);
			// TextUtils.isDigitsOnly decides the type: "12345" goes as a mobile login and "user01"
			// as an email login, each with a different password hash. The last argument, a token,
			// is null for both.
			if(TextUtils.isDigitsOnly(userNum)){
				String result = MD5.getMD5ofStr(pwd).toLowerCase();
				HttpHelper.doLogin(LoginManager.getInstance().getHandler(), CSProto.eLoginType.LOGIN_TYPE_MOBILE, userNum, result, null);
			}else{
				String result = processPassword(pwd);
				HttpHelper.doLogin(LoginManager.getInstance().getHandler(), CSProto.eLoginType.LOGIN_TYPE_EMAIL, userNum, result, null);
			}
		}
	}
	
	/**
	 * Hashes twice with MD5: first the UTF-8 bytes of the password, then the 16-byte digest
	 * itself. It Base64-encodes the final 16 bytes into 24 characters ending in "==".
	 * Base64.DEFAULT ends its output with a newline, which is stripped so only the 24 characters
	 * remain. If any step throws, the stack trace is printed and the initial value of s is
	 * returned.
	 */
	public static String processPassword(String password){
		String s = "";
		try {
			byte[] byData = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
			byData = Base64.encode(MessageDigest.getInstance("MD5").digest(byData), Base64.DEFAULT);
			s = new String(byData, "UTF-8");
			s = s.replace("\n", "");
		}catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/** 验证密码 */
	private boolean checkPwd(String pwd) {
		// Checks run in this order: empty, below 6 by CommonUtils.getlength, a character that
		// fails CommonUtils.isEngilsh and is not a digit, then above 20. The first failure shows a
		// toast and returns false, so a password that is both too long and holds a symbol reports
		// the character rule, not the length.
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(getContext(), R.string.code_is_empty,
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			int length = CommonUtils.getlength(pwd);
			if (length < 6) {
				Toast.makeText(getContext(), R.string.pwd_least_lenth,
						Toast.LENGTH_SHORT).show();
				return false;
			} else {
				for (int i = 0; i < pwd.length(); i++) {
					String str = pwd.substring(i, i + 1);
					if (!CommonUtils.isEngilsh(str)
							&& !TextUtils.isDigitsOnly(str)) {
						Toast.makeText(getContext(), R.string.pwd_only_digit_and_zimu,
								Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				if (length > 20) {
					Toast.makeText(getContext(), R.string.pwd_most_lenth,
							Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		return true;
	}
	
	// 1016: login completed, 1017: login error
	private void registerEvent() {
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1016, this);
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1017, this);
	}

	private void unRegisterEvent() {
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1016, this);
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1017, this);
	}

	@Override
	public void handleHttpResponse(Message msg) {

	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1016:
			// Success closes the dialog and the screen. On error only the dialog goes, which keeps
			// the typed name and password for another try.
			removeProgressDialog();
			finish();
			break;

		case 1017:
			removeProgressDialog();
			break;

		}

	}

	@Override
	public void onClick(View v) {
		// One listener serves all eight clickable views, dispatched by view id. Tapping either
		// field only raises the keyboard for it.
		int id = v.getId();
		if (id == R.id.ivBack) {
			this.finish();
		} else if (id == R.id.inputUserNum) {
			Utils.showSoftKeyBoard(etUserNum);
		} else if (id == R.id.inputCode) {
			Utils.showSoftKeyBoard(etPassword);
		} else if (id == R.id.login) {
			doLogin();
		} else if (id == R.id.forgetPassword) {
			IntentForwardUtils.gotoFindBackPasswordActivity(getContext());
		} else if (id == R.id.register) {
			IntentForwardUtils.gotoWanbaRegisterActivity(getContext(), 1);
		} else if (id == R.id.weibo) {
			IntentForwardUtils.gotoOauthHelperActivity(getContext());
		} else if (id == R.id.qq) {
			doQQLogin();
		}
	}

	/** QQ登录功能 */
	private void doQQLogin() {
		// The dialog opens before QQLoginActivity starts, and handleUIEvent closes it on event
		// 1016 or 1017.
		showProgressDialog();
		Intent intent = new Intent(getContext(), QQLoginActivity.class);
		getContext().startActivity(intent);
	}
	
	private class BaseUiListener implements IUiListener{
		
		@Override
		public void onComplete(Object response) {
			if(null == response){
				Toast.makeText(WanbaLoginFragment.this.getContext(), R.string.oauthed_fail, Toast.LENGTH_SHORT).show();
			}else{
				JSONObject jsonResponse = (JSONObject)response;
				if(jsonResponse != null && jsonResponse.length() == 0){
					Toast.makeText(WanbaLoginFragment.this.getContext(), R.string.oauthed_fail, Toast.LENGTH_SHORT).show();
				}else{
					initOpenidAndToken((JSONObject)response);
				}
			}
		}
		
		@Override
		public void onError(UiError e) {
			removeProgressDialog();
			Toast.makeText(WanbaLoginFragment.this.getContext(), R.string.oauthed_error, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			removeProgressDialog();
		}
	}
	
	private void initOpenidAndToken(JSONObject jsonObject) {
		try {
			final String token = jsonObject.getString("access_token");
			final String expires = jsonObject.getString("expires_in");
			final String openId = jsonObject.getString("openid");
			WLog.d("dev", "openId:" + openId);
			
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				TencentManager.getInstance().getTencent().setAccessToken(token, expires);
				TencentManager.getInstance().getTencent().setOpenId(openId);
				AppEngine.getInstance().getSettings().setAccessToken(token);
				AppEngine.getInstance().getSettings().setExpireTime(Integer.valueOf(expires)); 
				AppEngine.getInstance().getSettings().setOpenId(openId);
				HttpHelper.doLogin(LoginManager.getInstance().getHandler(), CSProto.eLoginType.LOGIN_TYPE_QQ, openId, null, token);
			}
		} catch (Exception e) {
		}
	}
}
