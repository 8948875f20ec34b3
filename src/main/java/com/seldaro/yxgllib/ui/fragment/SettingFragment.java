/*
 * Builds the settings screen. init wires the rows to onClick and shows the rows that depend on
 * login. setData redraws the avatar, logout and mobile rows from the engine's login state on every
 * resume and on UI event 1016. handleUIEvent reacts to the engine events registered in onCreate
 * and removed in onDestroy. The cache size comes from FileManger callbacks, which pass through
 * mHandler before touching any view. The mobile row gets a click listener only while no mobile
 * number is stored, and event 1077 fills in the number and drops that listener.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.FileManger;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.umeng.analytics.MobclickAgent;

public class SettingFragment extends NewBaseActivity implements View.OnClickListener, UIEventListener {
	
	private TextView tvTitle;
	private TextView tvAccount;
	private HeadView headView;
	private RelativeLayout rlSwitchAccount;
	private RelativeLayout rlAbout;
	private RelativeLayout rlLogin;
	/**
	 * Row for the user's mobile number; its click listener is attached only when the stored number
	 * is empty.
	 */
	private RelativeLayout rlMobile;
	private RelativeLayout rlClearCache;
	private LayoutInflater mInflater;
	private TextView mCurrentCache;
	/**
	 * mMobileNum and mMobileJiantou are shown one at a time: the number when one is stored, the
	 * arrow when none is.
	 */
	private TextView mMobileNum;
	private ImageView mMobileJiantou;
	private LinearLayout llLogo;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before the layout is set; registerUIEvent and unRegisterUIEvent
		// list the same five ids, so each listener added here is removed in onDestroy.
		registerUIEvent();
		setContentView(R.layout.fragement_setting);
		init();
		setConvertView(R.id.setting_parent);
        applySkin();
        setSlashFunction(0, R.id.setting_parent);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		unRegisterUIEvent();
	}
	
	protected void init() {
		mPageName = "SettingFragment";
		llLogo = (LinearLayout) findViewById(R.id.llLogo);

		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(R.string.setting);

		tvAccount = (TextView) findViewById(R.id.tvSwitchAccount);
		
		llLogo.setOnClickListener(this);

		headView = (HeadView) findViewById(R.id.hvSwitchAccount);
		rlSwitchAccount = (RelativeLayout) findViewById(R.id.rlSwitchAccount);
		rlAbout = (RelativeLayout) findViewById(R.id.rlAbout);
		rlMobile = (RelativeLayout) findViewById(R.id.rlMobile);
		mMobileNum = (TextView)findViewById(R.id.mobileNum);
		mMobileJiantou = (ImageView)findViewById(R.id.mobilejiantou);
		
		headView.setOnClickListener(this);
		rlSwitchAccount.setOnClickListener(this);
		rlAbout.setOnClickListener(this);

		rlLogin = (RelativeLayout) findViewById(R.id.rlLogin);
		rlLogin.setOnClickListener(this);

		rlClearCache = (RelativeLayout) findViewById(R.id.rlClearCache);
		rlClearCache.setOnClickListener(this);

		mCurrentCache = (TextView) findViewById(R.id.currentCache);

		
		// Logged out: the account row reads as a login prompt, the logout row keeps its space but
		// is hidden (INVISIBLE), and the mobile row is taken out of the layout (GONE).
		if (!LoginManager.getInstance().isLogin()) {
			tvAccount.setText(R.string.mine_login);
			rlLogin.setVisibility(View.INVISIBLE);
			rlMobile.setVisibility(View.GONE);
		} else {
			rlLogin.setVisibility(View.VISIBLE);
			rlMobile.setVisibility(View.VISIBLE);
			// A stored number is shown as text and the row gets no listener; a null or empty
			// number shows the arrow and makes the row open registration through onClick.
			if(AppEngine.getInstance().getSettings().getUserMobile()!=null&&!TextUtils.isEmpty(AppEngine.getInstance().getSettings().getUserMobile())){				
				mMobileJiantou.setVisibility(View.GONE);
				mMobileNum.setText(AppEngine.getInstance().getSettings().getUserMobile());
				mMobileNum.setVisibility(View.VISIBLE);
			}else{
				mMobileJiantou.setVisibility(View.VISIBLE);
				mMobileNum.setVisibility(View.GONE);
				rlMobile.setOnClickListener(this);
			}

		}
		// Starts the asynchronous size computation; the label reads as computing until the
		// callback arrives.
		computCache();

	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1016:
			// 1016 redraws the account area from the current login state.
			setData();
			break;
		case 1019:
			removeProgressDialog();
			// The progress dialog is removed first in every case, then arg1 picks the toast: 10000
			// shows the network-error string, 10001 the server-exception string, and any other
			// value the unknown-error string.
			int reason = msg.arg1;
			if (reason == 10000) {
				Toast.makeText(AppEngine.getInstance().getContext(),R.string.network_erro,Toast.LENGTH_SHORT).show();
				
			} else if (reason == 10001) {
				Toast.makeText(AppEngine.getInstance().getContext(),R.string.server_exception,Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AppEngine.getInstance().getContext(),R.string.unknow_error,Toast.LENGTH_SHORT).show();
			}
			break;
		case 1077:
			mMobileJiantou.setVisibility(View.GONE);
			mMobileNum.setVisibility(View.VISIBLE);
			mMobileNum.setText(AppEngine.getInstance().getSettings().getUserMobile());
			// Once a number is bound, tapping the row no longer opens the registration screen.
			rlMobile.setOnClickListener(null);
			break;
		}

	}
	private void registerUIEvent() {
        AppEngine.getInstance().getEventController().addUIEventListener(1016, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1017, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1019, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1077, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1018, this);


    }

    private void unRegisterUIEvent() {
        AppEngine.getInstance().getEventController().removeUIEventListener(1016, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1017, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1019, this);

        AppEngine.getInstance().getEventController().removeUIEventListener(1077, this);

        AppEngine.getInstance().getEventController().removeUIEventListener(1018, this);


    }


	private void computCache() {
		mCurrentCache.setText(R.string.computeing_image_cache);
		FileManger.getInstance().computeImageCache(
				new FileManger.OnFileListener() {
					@Override
					public void onFileDeleteResult(boolean isSuc) {
					}

					@Override
					public void onComputeImageCacheResult(
							final long cacheImageSize) {
						// The size is applied through mHandler.post rather than directly in the
						// callback, so the TextView update runs on mHandler's thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mCurrentCache.setText(CommonUtils
										.getImageSizeText(getContext(),
												cacheImageSize));
							}
						});
					}

				});
	}

	private void clearImageCache() {
		// The label shows the clearing message until the callback. Only a successful delete resets
		// it to the text for 0 bytes and shows a toast, so after a failure the clearing message
		// stays.
		mCurrentCache.setText(R.string.clearing_image_cache);
		FileManger.getInstance().clearImageCache(
				new FileManger.OnFileListener() {
					@Override
					public void onFileDeleteResult(final boolean isSuc) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (isSuc) {
									mCurrentCache.setText(CommonUtils
											.getImageSizeText(getContext(),
													0L));
									Toast.makeText(getContext(),
											R.string.clear_image_cache_suc,
											Toast.LENGTH_LONG).show();
								}
							}
						});

					}

					@Override
					public void onComputeImageCacheResult(long cacheImageSize) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.llLogo) {
			finish();
		} else if (id == R.id.hvSwitchAccount) {
			// When logged in and the user details are loaded, opens the user center with uid, ysxUid as a string and the numeric
			// user flag. Otherwise starts login.
			if(LoginManager.getInstance().isLogin()){				
				CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
				// If the user is logged in but the details are not loaded yet, the tap does
				// nothing.
				if (user != null) {
					IntentForwardUtils.gotoUserCenterActivity(getContext(), user.getUid(), String.valueOf(user.getYsxUid()),user.getUserFlag().getNumber());
				}
			}else{				
				LoginManager.getInstance().doLogin(getContext());
			}
		} else if (id == R.id.rlSwitchAccount) {
			// Each tracked row logs MobclickAgent event "181", with a label naming the row, before
			// it acts.
			MobclickAgent.onEvent(getContext(), "181", "Account");
			LoginManager.getInstance().doLogin(getContext());
		} else if (id == R.id.rlAbout) {
			MobclickAgent.onEvent(getContext(), "181", "About");
			IntentForwardUtils.gotoAboutWanbaActivity(getContext());
		} else if (id == R.id.rlLogin) {
			// Logout is offered only while logged in. The progress dialog is removed on both
			// outcomes, but the screen closes only on success.
			if (LoginManager.getInstance().isLogin()) {
				showProgressDialog(R.string.login_out_ing);
				LoginManager.getInstance().doLogout(new LoginManager.LogoutResultListener() {

					@Override
					public void OnLogoutResult(boolean isSucc) {
						if (isSucc) {
							
							removeProgressDialog();
							finish();
						} else {
							removeProgressDialog();
						}
					}
				});
			}
		} else if (id == R.id.rlClearCache) {
			clearImageCache();
		} else if (id == R.id.rlMobile) {
			// The listener for this row is attached only when the stored number is empty; the 2 is
			// passed unchanged to the registration screen.
			IntentForwardUtils.gotoWanbaRegisterActivity(getContext(), 2);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redrawing here refreshes the account rows each time the screen returns to the
		// foreground, for example after the login flow started from onClick.
		setData();
	}

	/**
	 * Empty: this screen acts only on UI events.
	 */
	@Override
	public void handleHttpResponse(Message msg) {
	}
    private void setData(){
        // Status 2 with loaded user details draws the avatar and flag and shows the mobile and
        // logout rows. Status 2 without details leaves the views unchanged. Any other status
        // resets the screen to the logged-out look.
        if(AppEngine.getInstance().getLoginInfoManager().getLoginStatus()== 2){
            if(AppEngine.getInstance().getLoginInfoManager().getUserInfos()!=null){
                CSProto.UserDetail info = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
                headView.setHeadAndFlag(info,this);
	            rlMobile.setVisibility(View.VISIBLE);
				rlLogin.setVisibility(View.VISIBLE);
				if(AppEngine.getInstance().getSettings().getUserMobile()!=null&&!TextUtils.isEmpty(AppEngine.getInstance().getSettings().getUserMobile())){
					mMobileJiantou.setVisibility(View.GONE);
					mMobileNum.setText(AppEngine.getInstance().getSettings().getUserMobile());
					mMobileNum.setVisibility(View.VISIBLE);
				}else{
					mMobileJiantou.setVisibility(View.VISIBLE);
					mMobileNum.setVisibility(View.GONE);
					rlMobile.setOnClickListener(this);
				}
            }
        }else{
            headView.setHeadImage(R.drawable.default_head);
	        rlMobile.setVisibility(View.GONE);
			tvAccount.setText(R.string.mine_login);
			rlLogin.setVisibility(View.INVISIBLE);


        }
    }
}
