/*
 * Shows the user's sign-in streak, Wbd egg count and invite code, and lets the user sign in,
 * generate or copy and share an invite code, and open the exchange and profile-edit screens. Once
 * the activity is displayed, init binds the views and fills them from the cached user detail
 * through setData. Taps go through onClick, which sends HTTP requests whose replies come back to
 * handleHttpResponse through mHandler. mStrInviteCode is the shared state that decides between
 * generating, copying and sharing. Engine UI events reach handleUIEvent, which refreshes the egg
 * count and the complete button; listeners are added in onActivityDisplayFinished and removed in
 * onDestroy.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.CyptoUtils;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

@SuppressLint("NewApi") public class GetWanbaEggFragment extends
        NewBaseActivity implements View.OnClickListener,UIEventListener{
	private ImageView mImgBack;
	private TextView mTvSign;
	private TextView mEggCount;
	private RelativeLayout mRelExchangeGift;
	private RelativeLayout mRelGotoComplete;
	private RelativeLayout mRelGotoInvite;
	private RelativeLayout mRelSignNow;
	private TextView mTvGotoComplete;
	private TextView mTvCodeExchange;
	/**
	 * Obtained in onActivityDisplayFinished rather than onCreate; only the copy branch of onClick
	 * reads it.
	 */
	private ClipboardManager mClipboardManager;
	private TextView mInviteNumber;
	private TextView mTvCopy;
	private int wanbaEggCount;
	/**
	 * Empty means the user has no code yet: the copy label then generates a code instead, and the
	 * invite share is refused.
	 */
	private String mStrInviteCode="";

	/**
	 * Four streak markers; updateSignDays swaps their backgrounds to mark up to four consecutive
	 * days.
	 */
	private ImageView imgSignedOne;
	private ImageView imgSignedTwo;
	private ImageView imgSignedThree;
	private ImageView imgSignedFour;

    public static String INVITE_CODE_KEY = "invite_code_key";

	/**
	 * Only inflates the layout and applies the skin; view lookup and binding wait for
	 * onActivityDisplayFinished, so view fields are null until then.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_get_wanbaedd_detail);
		setConvertView(R.id.rel_get_dan_container);
		applySkin();
	}

	private void registerEvent() {
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1002, this);
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1003, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1014, this);

	}

	/**
	 * Must remove the same three event ids that registerEvent adds, so the controller keeps no
	 * reference to this activity after it is destroyed.
	 */
	private void unRegisterEvent() {
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1002, this);
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1003, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1014, this);
	}

	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		registerEvent();
		// init needs the layout inflated in onCreate because every view is found with
		// findViewById.
		init();
		setSlashFunction(0, R.id.rel_get_dan_container);
		// Fetched after init; onClick is the only reader.
		mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * Disabling turns off both the row and its label and greys the label; the enable branch only
	 * re-enables them and does not reset the background or text colour.
	 */
	private void updateGotoCompleteBtn(boolean enable) {
		if (enable) {
			mRelGotoComplete.setEnabled(true);
			mTvGotoComplete.setEnabled(true);
		} else {
			mRelGotoComplete.setEnabled(false);
			mTvGotoComplete.setEnabled(false);
			mTvGotoComplete.setBackgroundResource(R.drawable.btn_completed);
			mTvGotoComplete.setTextColor(getResources().getColor(
					R.color.input_hint_color));
		}
	}

	private void updateInviteBtn(boolean enable) {
		if (enable) {
			mRelGotoInvite.setEnabled(false);
		} else {
			mRelGotoInvite.setEnabled(true);
		}
	}

    private void updateInviteCode(String code){
        mInviteNumber.setText(code);
    }

    /**
     * True shows the generate label and false shows the copy label; onClick picks the action from
     * mStrInviteCode itself, not from this label.
     */
    private void updateGenOrCopyBtn(boolean enableGenInviteCode){
        if(enableGenInviteCode){
            mTvCopy.setText(getResources().getString(R.string.wanba_egg_gen_invite_code));
        }else{
            mTvCopy.setText(getResources().getString(R.string.copy_invite_code));
        }
    }

    private void genInviteCode(){
        // The dialog shown here is removed by handleHttpResponse when the reply arrives, whether
        // as command 312 or as a failure carrying 312.
        showProgressDialog();
        HttpHelper.getGenInvitationCode(mHandler);
    }

	/**
	 * Fills the streak, egg count, sign button and invite code from the server's user detail. The
	 * complete button is only disabled when the profile was manually modified; otherwise it keeps
	 * its current state.
	 */
	private void setData(CSProto.UserDetail userInfo) {
		if (userInfo != null) {
            int signDays = userInfo.getStatistics().getConsSigninNum();
			updateSignDays(signDays);
            wanbaEggCount=userInfo.getProfile().getWbd();
            updateWanbaDan(wanbaEggCount);
			updateSignBtn(userInfo.getTodaySignined());
			if (userInfo.getManualModified()) {
				mTvGotoComplete.setText(getString(R.string.wanbaegg_already_complete));
				updateGotoCompleteBtn(false);
			}
            mStrInviteCode=userInfo.getInviteCode();
            updateInviteCode(mStrInviteCode);
            // An empty code shows the generate label, and a non-empty code shows the copy label.
            updateGenOrCopyBtn(TextUtils.isEmpty(mStrInviteCode));
        }else{
            updateInviteBtn(TextUtils.isEmpty(mStrInviteCode));
		}
	}

	/**
	 * Dismisses any progress dialog first, then branches on msg.arg1 for successful replies or on
	 * the Integer command held in msg.obj for failed ones.
	 */
	@Override public void handleHttpResponse(Message msg) {
		removeProgressDialog();
		if (checkNetworkMsg(msg)) {
            if(msg.arg1 == 63){
                CSProto.SignInSC sc=(CSProto.SignInSC)msg.obj;
                if(sc!=null){
                    int result = sc.getRet().getNumber();
                    // Result 1 is a fresh sign-in and 9 means the user already signed in today;
                    // any other result changes nothing on screen except the removed dialog.
                    if (result == 1) {
                        WLog.d("signin", "sign in contine days :"+sc.getUContinueSignedDays());
                        //sign in succ
                        AppEngine.getInstance().getSettings().setCheckInTime(System.currentTimeMillis());
                        updateSignDays(sc.getUContinueSignedDays());
                        updateSignBtn(true);
                        // The reward toast appears only when gold coins were granted; a zero-coin
                        // sign-in updates the state silently.
                        if(sc.getUGoldCoins() != 0) {
                            updateSignDays(sc.getUContinueSignedDays());
                            String tips = String.format(getResources().getString(R.string.sign_succ_tips),sc.getUContinueSignedDays(),sc.getUGoldCoins(),sc.getUScores());
                            Toast.makeText(getContext(), tips, Toast.LENGTH_LONG).show();
                        }

						// The cached login info is updated first so that the egg count read back
						// on the next lines includes the new reward.
						AppEngine.getInstance().getLoginInfoManager().setIsTodatSigned(true,sc.getUContinueSignedDays());
						AppEngine.getInstance().getLoginInfoManager().setWanbaDouDanChanged(sc.getUScores(),sc.getUGoldCoins());
						updateWanbaDan(AppEngine.getInstance().getLoginInfoManager().getUserInfos().getProfile().getWbd());
						// This class also listens for 1002, so handleUIEvent refreshes the egg
						// count again from the same cache, and other listeners learn of the
						// change.
						Message message = AppEngine.getInstance().getEventDispatcher()
								.obtainMessage(1002);
						AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
                    } else if (result == 9) {
                        //today already sign
                        AppEngine.getInstance().getSettings().setCheckInTime(System.currentTimeMillis());
                        Toast.makeText(getContext(),getString(R.string.today_already_signed), Toast.LENGTH_LONG).show();
                    }
                }
            }else if(msg.arg1==312){
                CSProto.GenInviteCodeSC sc=(CSProto.GenInviteCodeSC)msg.obj;
                if(sc!=null){
                    int result=sc.getRet().getNumber();
                    if(result==1){
                        mStrInviteCode=sc.getInviteCode();
                        updateInviteCode(mStrInviteCode);
						AppEngine.getInstance().getLoginInfoManager().setInvateCode(mStrInviteCode);
                    }else{
                        Toast.makeText(getContext(), getString(R.string.gen_invitecode_error), Toast.LENGTH_LONG).show();
                    }
                    // Runs after both success and failure, so a failed generation with no earlier
                    // code leaves the button offering generation.
                    updateGenOrCopyBtn(TextUtils.isEmpty(mStrInviteCode));
                }
            }
		} else {
            if(msg.obj != null){
                // On failure msg.obj holds the command number rather than a reply object.
                int cmd=(Integer)msg.obj;
                switch (cmd){
                    case 63:
                        Toast.makeText(getContext(), getString(R.string.signed_error), Toast.LENGTH_LONG).show();
                        break;
                    case 312:
                        updateInviteBtn(TextUtils.isEmpty(mStrInviteCode));
                        break;
                }
            }
		}
	}

	/**
	 * The reply comes back as command 63; onClick shows the progress dialog right after this call.
	 */
	private void signIn() {
		MobclickAgent.onEvent(getContext(),"70");
		HttpHelper.signIn(mHandler);
	}

	/**
	 * Non-positive counts are shown as 0: for example -3 displays "0" and 12 displays "12".
	 */
	private void updateWanbaDan(int wanbaDanCount) {
        if(wanbaDanCount > 0) {
            mEggCount.setText(String.valueOf(wanbaDanCount));
        }else{
            mEggCount.setText(String.valueOf(0));
        }
	}

    /**
     * Marks the first n markers for n from 1 to 3. A value of 0 changes nothing, while any value
     * above 3, and any negative value, falls to default and marks all four. Markers are never
     * reset, so a smaller value after a larger one leaves the earlier markers lit.
     */
    private void updateSignDays(int contineSign) {
        switch (contineSign){
            case 0:
                break;
            case 1:
                imgSignedOne.setBackgroundResource(R.drawable.signed_one);
                break;
            case 2:
                imgSignedOne.setBackgroundResource(R.drawable.signed_one);
                imgSignedTwo.setBackgroundResource(R.drawable.signed_two);
                break;
            case 3:
                imgSignedOne.setBackgroundResource(R.drawable.signed_one);
                imgSignedTwo.setBackgroundResource(R.drawable.signed_two);
                imgSignedThree.setBackgroundResource(R.drawable.signed_three);
                break;
            default:
                imgSignedOne.setBackgroundResource(R.drawable.signed_one);
                imgSignedTwo.setBackgroundResource(R.drawable.signed_two);
                imgSignedThree.setBackgroundResource(R.drawable.signed_three);
                imgSignedFour.setBackgroundResource(R.drawable.signed_four);
                break;
        }
    }

	/**
	 * The signed branch disables the row and label and swaps their background and text. The
	 * unsigned branch restores enablement and text but not the background, and the row is made
	 * visible in both cases.
	 */
	private void updateSignBtn(boolean isTodatSigned) {
		if (isTodatSigned) {
			mRelSignNow.setEnabled(false);
			mTvSign.setEnabled(false);
			mTvSign.setBackgroundResource(R.drawable.bg_signed_now);
			mTvSign.setText(getResources().getString(R.string.mine_already_sign));
		} else {
			mRelSignNow.setEnabled(true);
			mTvSign.setEnabled(true);
			mTvSign.setText(getResources().getString(R.string.wanbaegg_sign_now));
		}
		mRelSignNow.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds every view and click listener, then fills the views from the cached user info if any
	 * exists; with none, the views keep their layout defaults.
	 */
	public void init() {
		mImgBack = (ImageView) findViewById(R.id.ivBack);
		mImgBack.setOnClickListener(this);
		mTvCodeExchange = (TextView) findViewById(R.id.tv_invitation_code);
		mTvCodeExchange.setOnClickListener(this);

		mRelSignNow = (RelativeLayout) findViewById(R.id.rel_sign);
		mRelSignNow.setOnClickListener(this);
		mRelExchangeGift = (RelativeLayout) findViewById(R.id.rel_duihuan);
		mRelExchangeGift.setOnClickListener(this);
		mRelGotoComplete = (RelativeLayout) findViewById(R.id.rel_goto_complete);
		mRelGotoComplete.setOnClickListener(this);
		mTvGotoComplete = (TextView) findViewById(R.id.tvGoComplete);
		mTvGotoComplete.setOnClickListener(this);
		mRelGotoInvite = (RelativeLayout)findViewById(R.id.rel_goto_invite);
		mRelGotoInvite.setOnClickListener(this);
		mInviteNumber = (TextView) findViewById(R.id.tv_my_invitation_number_detail);
		mTvCopy = (TextView) findViewById(R.id.tvCopyNumber);
		mTvSign = (TextView) findViewById(R.id.tvSignNow);
		mTvCopy.setOnClickListener(this);
		mEggCount = (TextView) findViewById(R.id.tvMyWanbaEggCount);
		imgSignedOne = (ImageView) findViewById(R.id.img_sing_one);
		imgSignedTwo = (ImageView) findViewById(R.id.img_sing_two);
		imgSignedThree = (ImageView) findViewById(R.id.img_sing_three);
		imgSignedFour = (ImageView) findViewById(R.id.img_sing_four);
		if (AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null) {
			setData(AppEngine.getInstance().getLoginInfoManager().getUserInfos());
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		unRegisterEvent();
	}

	/**
	 * Uses independent if blocks rather than else-if; since a view has one id, at most one block
	 * runs, and the complete row and its label share one block.
	 */
	@Override public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivBack) {
			finish();
		}
		if (id == R.id.tv_invitation_code){
			MobclickAgent.onEvent(getContext(),"199","Code");
			Utils.avoidDuplicateSubmit(mTvCodeExchange);
			// redirect to invite code exchange activity.
			IntentForwardUtils.gotoInvatationCodeExchangeFragment(this);
		}
		if (id == R.id.rel_sign) {//sign in
			MobclickAgent.onEvent(getContext(),"197","Sign in");
			// Users who are not logged in are sent to login instead of signing in; the
			// duplicate-submit guard below applies in both cases.
			if (LoginManager.getInstance().isLogin()) {
				signIn();
				showProgressDialog();
			} else {
				LoginManager.getInstance().doLogin(getContext());
			}
			Utils.avoidDuplicateSubmit(mRelSignNow);
		}
		if (id == R.id.rel_duihuan) {
			Utils.avoidDuplicateSubmit(mRelExchangeGift);
			IntentForwardUtils.gotoWanbaEggExchangeActivity(getContext());
		}
		if (id == R.id.rel_goto_complete || id == R.id.tvGoComplete) {
			MobclickAgent.onEvent(getContext(),"197","Complete");
			Utils.avoidDuplicateSubmit(mRelGotoComplete);
			IntentForwardUtils.gotoEditInfoFragment(getContext());
		}
		if (id == R.id.rel_goto_invite) {
			MobclickAgent.onEvent(getContext(),"197","Invite");
			// Sharing needs an invite code; with none, a toast is shown and the method returns
			// before the duplicate-submit guard.
			if(TextUtils.isEmpty(mStrInviteCode)){
				Toast.makeText(getContext(),getString(R.string.invite_code_error),Toast.LENGTH_LONG).show();
				return;
			}
			Utils.avoidDuplicateSubmit(mRelGotoInvite);
			String title = getString(R.string.invite_friend_title);
			String content = String.format(getString(R.string.invite_friend_content),
					AppEngine.getInstance().getSettings().getUserName());
			IntentForwardUtils.gotoShareActivity(this,
					title, content, generateInviteUrl(mStrInviteCode),true,
					1, 2);
		}
		if (id == R.id.tvCopyNumber) {
            // The same label either generates a code, when none exists yet, or copies the one
            // shown. The copied text is read from mInviteNumber, which updateInviteCode keeps
            // equal to mStrInviteCode.
            if(TextUtils.isEmpty(mStrInviteCode)){
				MobclickAgent.onEvent(getContext(),"202","Creat");
                Utils.avoidDuplicateSubmit(mTvCopy);
                //gen invite code
                genInviteCode();
            }else{
				MobclickAgent.onEvent(getContext(),"203","Copy");
                mClipboardManager.setText(String.valueOf(mInviteNumber.getText().toString()));
                Toast.makeText(getContext(), R.string.invite_code_copy_succ, Toast.LENGTH_LONG).show();
            }
		}
	}

	/**
	 * Builds the share link from the encoded user id, the invite code and the URL-encoded nickname
	 * and avatar URL. The one-argument URLEncoder.encode uses the platform default charset. %1s to
	 * %4s are width specifiers, not positional indexes, so the values fill them in argument order.
	 */
	private String generateInviteUrl(String inviteCode) {
		String signUserId = CyptoUtils.encode(String.valueOf(AppEngine.getInstance().getSettings().getUserId()));
		String niceName = AppEngine.getInstance().getSettings().getUserName();
		String headUrl = AppEngine.getInstance().getSettings().getUserHeadUrl();
		niceName = URLEncoder.encode(niceName);
		headUrl = URLEncoder.encode(headUrl);
		return String.format("http://share.example/2.4/appshare.aspx?userid=%1s&code=%2s&nick=%3s&headimg=%4s",
				signUserId, inviteCode,niceName,headUrl);

	}

	/**
	 * Event 1002 refreshes the balance only. Events 1003 and 1014 refresh the balance, flag the
	 * profile as modified and disable the complete button. Event 1016 reloads everything through
	 * setData. All of this is skipped when
	 * no user info is cached.
	 */
	@Override public void handleUIEvent(Message msg) {
		switch (msg.what) {
			case 1002:
				if (AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null) {
					updateWanbaDan(AppEngine.getInstance().getLoginInfoManager().getUserInfos()
							.getProfile().getWbd());
				}
				break;
			case 1003:
			case 1014:
				if (AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null) {
					CSProto.UserDetail userInfo = AppEngine.getInstance().getLoginInfoManager()
							.getUserInfos();
					updateWanbaDan(userInfo.getProfile().getWbd());
					// Sets the modified flag on the cached login info, the same flag setData reads
					// through getManualModified, before disabling the complete button.
					AppEngine.getInstance().getLoginInfoManager().setBModiFyUserIndo(true);
					mTvGotoComplete.setText(getString(R.string.wanbaegg_already_complete));
					updateGotoCompleteBtn(false);
				}
				break;
			case 1016:
				if (AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null) {
					setData(AppEngine.getInstance().getLoginInfoManager().getUserInfos());
				}
				break;
		}
	}
}
