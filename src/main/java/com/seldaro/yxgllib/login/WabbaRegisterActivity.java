/*
 * First step of phone registration, also reused to verify a number for the bind-mobile flow chosen
 * by KEY_DO_WHAT. The get-code button validates the number, saves it in mMobile and requests a
 * verification code. Success starts a 60-second countdown that blocks re-requesting. The next
 * button validates the typed number and sends it with the entered code for checking. Both replies
 * reach handleHttpResponse, told apart as command 2001 or 2002. A successful check forwards
 * mMobile to the user-info or change-password screen and closes this one.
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

/**
 * 第一步，输入手机号和验证码
 */
public class WabbaRegisterActivity extends NewBaseActivity {

    /**
     * 注册的手机号输入框
     */
    private EditText mMobileNum;

    /**
     * 输入的验证码框
     */
    private EditText mCheckCodeNum;

    /**
     * 获取验证码按钮
     */
    private TextView mGetCode;

    /**
     * 输入手机号的 RelativeLayout
     */
    private RelativeLayout mRelInputPhone;

    /**
     * 输入验证码的 RelativeLayout
     */
    private RelativeLayout mRelInputCode;

    /**
     * 下一步按钮
     */
    private TextView mNextStation;

    private TextView mTitle;

    /**
     * 返回按钮
     */
    private ImageView mBack;

    /**
     * Number saved when a code was last requested; it, not the field's current text, is what gets
     * forwarded after a successful check, and it is null if no code was requested.
     */
    private String mMobile;

    /**
     * Countdown created once in init and started only after a code is sent successfully; it is
     * cancelled in onDestroy.
     */
    private TimeCount mTimeCount;

    private TextView mRegisterInfo;

    /**
     * intent KEY 区分这是 注册 还是 绑定手机号
     */
    public static final String KEY_DO_WHAT = "do_what";
    /**
     * 注册操作
     */
    public static final int KEY_REGISTER = 1;
    /**
     * 绑定手机号操作
     */
    public static final int KEY_BIND_MOBILE = 2;

    /**
     * 区分这是 注册 还是 绑定手机号
     */
    private int mRegisertOrBindNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wanba_register_layout);
        setConvertView(R.id.wanba_register_parent);
        // initIntent must run before init, since init picks the title and the info visibility from
        // mRegisertOrBindNum.
        initIntent();
        init();
        applySkin();
    }

    private void initIntent() {
        if(getIntent() != null){
            // A missing extra defaults to registration; any value other than KEY_REGISTER is
            // treated as binding, both in init and after the code check.
            mRegisertOrBindNum = getIntent().getIntExtra(KEY_DO_WHAT, KEY_REGISTER);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so the timer no longer updates mGetCode after the screen
        // is gone.
        if(mTimeCount != null){
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    private void init(){
        mBack = (ImageView) findViewById(R.id.ivBack);
        mNextStation = (TextView) findViewById(R.id.nextStation);
        mGetCode = (TextView) findViewById(R.id.getCode);
        mMobileNum = (EditText) findViewById(R.id.inputNum);
        mCheckCodeNum = (EditText) findViewById(R.id.inputCode);
        mRelInputPhone = (RelativeLayout) findViewById(R.id.inputPhone);
        mRelInputCode = (RelativeLayout) findViewById(R.id.inputIdentifyCode);

        mTitle = (TextView) findViewById(R.id.title);
        mRegisterInfo = (TextView) findViewById(R.id.registerInfo);
        if(mRegisertOrBindNum == KEY_REGISTER){
            mTitle.setText(getString(R.string.register_title));
            mRegisterInfo.setVisibility(View.VISIBLE);
        }else{
            mTitle.setText(getString(R.string.bind_mobile));
            mRegisterInfo.setVisibility(View.GONE);
        }

        // A 60000 ms total with 1000 ms ticks gives a one-minute wait shown in whole seconds.
        mTimeCount = new TimeCount(60000,1000);

        mRelInputPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showSoftKeyBoard(mMobileNum);
                mMobileNum.requestFocus();
            }
        });

        mRelInputCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showSoftKeyBoard(mCheckCodeNum);
                mCheckCodeNum.requestFocus();
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mNextStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String mobileNum = mMobileNum.getText().toString().trim();
                // Only the phone number is validated locally; the code is sent as typed, even if
                // empty.
                String code = mCheckCodeNum.getText().toString().trim();

                if(TextUtils.isEmpty(mobileNum)){
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.empty_phone_number), Toast.LENGTH_SHORT).show();
                }else if(!Utils.isMobileNO(mobileNum)){
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.input_illlegial_phone_number), Toast.LENGTH_SHORT).show();
                }else {
                    showProgressDialog();
                    // The reply reaches handleHttpResponse as command 2002.
                    HttpHelper.checkRegisterCode(mHandler,mobileNum,code);
                }
            }
        });

        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMobile = mMobileNum.getText().toString().trim();
                if(TextUtils.isEmpty(mMobile)){
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.empty_phone_number), Toast.LENGTH_SHORT).show();
                }else if(!Utils.isMobileNO(mMobile)){
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.input_illlegial_phone_number), Toast.LENGTH_SHORT).show();
                }else{
                    showProgressDialog();
                    // SOURCE_PAGE_REGISTER is sent in both modes; the reply arrives as command
                    // 2001.
                    HttpHelper.getRegisterCode(mHandler, CSProto.eSourcePage.SOURCE_PAGE_REGISTER,mMobile);
                }
            }
        });
    }

    @Override
    protected void handleHttpResponse(Message msg) {
        // The dialog is removed first for every reply, success or failure, since both buttons show
        // it.
        removeProgressDialog();
        // On a good reply, arg1 names the command and obj holds the protocol response; otherwise
        // obj carries the command ID as an Integer.
        if(checkNetworkMsg(msg)){
            // 2001: send verification code, 2002: check verification code
            if(msg.arg1 == 2001){
                CSProto.UserSendVCodeSC sc = (CSProto.UserSendVCodeSC)msg.obj;
                if(sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC){
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.get_registercode_suc), Toast.LENGTH_SHORT).show();
                    // The countdown starts only here, so a failed or rejected request leaves the
                    // button clickable.
                    mTimeCount.start();
                }else if(sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_MOBILE_EXIST){
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.get_same_mobile), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.sys_error), Toast.LENGTH_SHORT).show();
                }
            }else if(msg.arg1 == 2002){
                CSProto.UserCheckVCodeSC sc = (CSProto.UserCheckVCodeSC)msg.obj;
                // After a valid code, registration goes to the user-info screen and binding to the
                // change-password screen, both with mMobile; this screen then finishes, so
                // pressing back does not return to it.
                if(sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC){
                    if(mRegisertOrBindNum == KEY_REGISTER){
                        IntentForwardUtils.gotoRegisterEditUserInfo(getContext(),mMobile);
                    }else{
                        IntentForwardUtils.gotoChangeLoginPassword(getContext(),mMobile,false);
                    }
                    finish();
                }else if(sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_MOBILE_EXIST){
                    // Code checking reuses the same already-used-number toast as code sending.
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.get_same_mobile), Toast.LENGTH_SHORT).show();
                }else if(sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_INVALID_VCODE){
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.wrong_register_code), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.sys_error), Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            // A null obj, or any command other than 2001 or 2002, shows nothing; both of those
            // commands map to the same network-error message.
            if(msg.obj != null){
                int cmd = (Integer)msg.obj;
                if(cmd == 2001){
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                }else if(cmd == 2002){
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Drives the get-code button's cooldown: each tick disables it and shows the seconds left, and
     * onFinish re-enables it with re-request text.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mGetCode.setText(R.string.reget_identify_code);
            mGetCode.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // The button is re-disabled on every tick, so it stays locked for the full minute.
            mGetCode.setClickable(false);
            // Seconds left use integer division: 59999 ms shows 59, and 999 ms would show 0.
            mGetCode.setText(String.format(getContext().getString(R.string.tiem_count), millisUntilFinished / 1000));
        }
    }
}
