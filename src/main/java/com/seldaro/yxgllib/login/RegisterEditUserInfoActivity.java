/*
 * Second registration screen: it takes the account passed in the launching Intent, lets the user
 * pick an avatar and enter a nickname and password, and then submits the registration. The
 * register button validates both fields. It then either registers at once, or first uploads the
 * picked image and registers with the first returned URL. The picked image's local path is kept in
 * mHeadPicUrl between onActivityResult and the button click. Results come back as UI events 1016
 * and 1017, which are subscribed in onCreate and dropped in onDestroy; 1016 closes the screen and
 * 1017 only dismisses the progress dialog.
 */
package com.seldaro.yxgllib.login;

import CSProtocol.CSProto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.MD5;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.manager.UploadImageManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 完善用户信息界面
 */
public class RegisterEditUserInfoActivity extends NewBaseActivity implements UIEventListener{

    private ImageView mBack;

    private RelativeLayout mRelInputName;

    private RelativeLayout mRelInputPwd;

    private EditText mNickName;

    private EditText mPassword;

    private TextView mRegisterAndLogin;

    /**
     * Intent extra key under which the caller supplies the account being registered; it is read
     * once in initArgument and sent with REGISTER_TYPE_MOBILE.
     */
    public static final String USER_ACCOUNT = "user_account";

    /**
     * Request code for the gallery picker; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int IMAGE_REQUEST_CODE = 0x000;

    private ImageView mHeadPic;

    /**
     * Local file path of the chosen avatar, not a remote URL; it is null until an image is picked,
     * and a non-empty value makes the register click upload before registering.
     */
    private String mHeadPicUrl;

    /**
     * Account from the launching Intent; it stays null if the extra is missing, and it is passed
     * unchanged to both userRegister calls.
     */
    private String mAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_edituserinfo_layout);
        registerUIEvent();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes exactly the two event IDs added in registerUIEvent, so the two methods must
        // change together.
        unRegisterUIEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves the previous avatar and path untouched.
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The Intent's data Uri identifies the picked image.
            if (data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    // A result without a Uri keeps any earlier path, so register still uses the
                    // previously picked image, if there is one.
                    Utils.toastDebugMsg(getString(R.string.insert_pic_error));
                } else {
                    // The content Uri is resolved to a file path, which is the form the later
                    // upload takes.
                    mHeadPicUrl = CommonUtils.getPath(uri,this);
                    ImageLoader.getInstance().displayImage(CommonUtils.getImageLoaderPath(mHeadPicUrl), mHeadPic, ImageLoaderUtils.getCircleOption(80));
                }
            }
        }
    }

    private void init(){
        initArgument();
        mRelInputName = (RelativeLayout) findViewById(R.id.inputUser);
        mRelInputPwd = (RelativeLayout) findViewById(R.id.inputPassword);
        mBack = (ImageView) findViewById(R.id.ivBack);
        mHeadPic = (ImageView) findViewById(R.id.headPic);
        mRegisterAndLogin = (TextView) findViewById(R.id.registerLogin);
        mNickName = (EditText) findViewById(R.id.inputUserNum);
        mPassword = (EditText) findViewById(R.id.inputCode);
        mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRelInputName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showSoftKeyBoard(mNickName);
                mNickName.requestFocus();
            }
        });

        mRelInputPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showSoftKeyBoard(mPassword);
                mPassword.requestFocus();
            }
        });

        mHeadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, IMAGE_REQUEST_CODE);
            }
        });

        mRegisterAndLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nickname = mNickName.getText().toString().trim();
                String pwd = mPassword.getText().toString().trim();
                // Leading and trailing spaces are dropped before both checking and hashing; the
                // lowercased MD5 string, not the typed text, is what both register paths send.
                String result = MD5.getMD5ofStr(pwd).toLowerCase();
                // The nickname is checked first, and && short-circuits, so a bad nickname shows
                // only its own toast and the password is not checked.
                if(checkNicName(nickname) && checkPwd(pwd)){
                    showProgressDialog(R.string.logining);
                    // With no picked image, registration goes out at once with a null avatar URL;
                    // the progress dialog stays until event 1016 or 1017 arrives.
                    if(mHeadPicUrl == null || TextUtils.isEmpty(mHeadPicUrl)){
                        HttpHelper.userRegister(LoginManager.getInstance().getHandler(), CSProto.eRegisterType.REGISTER_TYPE_MOBILE,mAccount, result, nickname, null);
                    }else{
                        uploadPicAndDoRegister(mHeadPicUrl,result,nickname);
                    }
                }
            }
        });
    }

    private void initArgument() {
        if(getIntent() != null){
            mAccount = getIntent().getStringExtra(USER_ACCOUNT);
        }
    }

    /**
     * Uploads the single local image, then registers with the URL of the first upload result;
     * resultCode here is the hashed password, not a status code.
     */
    private void uploadPicAndDoRegister(String imgPath,final String resultCode,final String nickname){
        List<String> imagePaths = new ArrayList<String>();
        imagePaths.add(imgPath);

        UploadImageManager.getInstance().asynUploadPic(imagePaths, new UploadImageManager.OnUploadResultListener() {
            @Override
            public void onUploadResult(boolean isSuc ,List<UploadImageManager.UploadImageData> urls ) {
                // Failure covers an unsuccessful upload as well as a null or empty result list;
                // registration is then not attempted, and the user can tap register again.
                if (!isSuc || urls == null || urls.size() <= 0) {
                    // Dismissal and toast are posted through mHandler instead of run in the
                    // callback, so they execute on that handler's thread rather than on whichever
                    // thread delivers the upload result.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeProgressDialog();
                            Toast.makeText(getContext(),getString(R.string.network_upload_pic_fail),Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                HttpHelper.userRegister(LoginManager.getInstance().getHandler(), CSProto.eRegisterType.REGISTER_TYPE_MOBILE,mAccount, resultCode, nickname,urls.get(0).imageUrl);
            }
        });
    }

    /**
     * Returns true only for a non-empty password whose CommonUtils.getlength is 6 to 20 and whose
     * every character passes isEngilsh or isDigitsOnly; each failure shows its own toast.
     */
    private boolean checkPwd(String pwd){
        if(TextUtils.isEmpty(pwd)){
            Toast.makeText(getContext(), R.string.code_is_empty, Toast.LENGTH_SHORT).show();
            return false;
        }else{
            if(CommonUtils.getlength(pwd) >= 6){
                // The character check comes before the upper bound, so a too-long password that
                // also contains '!' gets the letters-and-digits toast, not the too-long one.
                for (int i = 0; i < pwd.length(); i++) {
                    // Each iteration takes a one-character substring; for example, "ab1" yields
                    // "a", "b", "1".
                    String m = pwd.substring(i, i + 1);
                    if (CommonUtils.isEngilsh(m) || TextUtils.isDigitsOnly(m)) {
                        continue;
                    }else{
                        Toast.makeText(getContext(), R.string.pwd_only_digit_and_zimu, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }

                if(CommonUtils.getlength(pwd) > 20){
                    Toast.makeText(getContext(), R.string.pwd_most_lenth, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }else{
                Toast.makeText(getContext(), R.string.pwd_least_lenth, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts any non-empty nickname whose CommonUtils.getlength is at most 24; an empty or longer
     * name shows a toast and returns false.
     */
    private boolean checkNicName(String nickname){
        if(TextUtils.isEmpty(nickname)){
            Toast.makeText(getContext(), R.string.nickname_cant_empty, Toast.LENGTH_SHORT).show();
        }else{
            if(CommonUtils.getlength(nickname) > 24){
                Toast.makeText(getContext(), R.string.name_most, Toast.LENGTH_SHORT).show();
            }else{
                return true;
            }
        }
        return false;
    }

    private void registerUIEvent(){
        // Subscribes to the two event IDs that handleUIEvent switches on; without them, the
        // progress dialog shown after a register request would not be dismissed by this screen.
        AppEngine.getInstance().getEventController().addUIEventListener(1016,this);
        AppEngine.getInstance().getEventController().addUIEventListener(1017,this);
    }

    private void unRegisterUIEvent(){
        AppEngine.getInstance().getEventController().removeUIEventListener(1016,this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1017,this);
    }

    @Override
    protected void handleHttpResponse(Message msg) {

    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what){
            // registration succeeded
            case 1016:
                removeProgressDialog();
                // The verification screen that opened this one has already finished itself, so
                // closing here leaves neither registration step on the back stack.
                finish();
                break;
            // registration failed
            case 1017:
                removeProgressDialog();
                // Failure leaves the form as it is, so the user can correct it and resubmit.
                break;
        }
    }
}
