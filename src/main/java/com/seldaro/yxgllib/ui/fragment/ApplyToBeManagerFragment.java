/*
 * Activity screen where a logged-in user applies for a steward position in one game, giving a
 * reason and a QQ number. The game id and name come from the intent, and views are looked up and
 * wired only after onActivityDisplayFinished, not in onCreate. Submitting checks login and then
 * each input in turn, shows a progress dialog and sends the application through HttpHelper.
 * handleHttpResponse removes the dialog and either switches to the success view or shows a toast
 * chosen by the return code.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;

/*
 * for apply special area
*/
public class ApplyToBeManagerFragment extends NewBaseActivity{
	
	public static final String KEY_GAME_ID = "game_id";
	public static final String KEY_GAME_NAME = "game_name";
	/**
	 * 0 when the intent has no game_id extra; sent unchanged with the application.
	 */
	private int mGameId;
	/**
	 * Null when the extra is missing; only used in the success text.
	 */
	private String mGameName;
	private ImageView mBack;
	private TextView mSubmit;
	private EditText mInputReason;
	private EditText mQqNum;
	private LinearLayout mApplying;
	private LinearLayout mApplySuc;
	private TextView mCheckSpecialArea;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_tobe_manager_layout);
		setConvertView(R.id.apply_to_be_manager_parent);
		applySkin();
	}

	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		// Views are found here rather than in onCreate, so the submit and back listeners exist
		// only once the display has finished.
		init();
	}
	
	private void initArgument() {
		if(getIntent() != null){
			mGameId = getIntent().getIntExtra(KEY_GAME_ID,0);
			mGameName = getIntent().getStringExtra(KEY_GAME_NAME);
		}
	}
	
	private void init(){
		initArgument();
		
		mBack = (ImageView) findViewById(R.id.ivBack);
		mSubmit = (TextView) findViewById(R.id.submit);
		mInputReason = (EditText) findViewById(R.id.inputReason);
		mQqNum = (EditText) findViewById(R.id.qqNum);
		mApplying = (LinearLayout)findViewById(R.id.applying);
		mApplySuc = (LinearLayout)findViewById(R.id.applySuc);
		mCheckSpecialArea = (TextView) findViewById(R.id.checkSpecialArea);
		
		
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    finish();
			}
		});
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sunmitApply();
			}
		});
		
	}
	
	private void sunmitApply(){
		// A logged-out user is sent to login and nothing is sent; the filled form stays for the
		// next tap.
		if (!LoginManager.getInstance().isLogin()) {
            LoginManager.getInstance().doLogin(getContext());
            return;
        }
		if (TextUtils.isEmpty(mInputReason.getText().toString().trim())) {
	            Toast.makeText(getContext(), getString(R.string.must_input_apply_reason), Toast.LENGTH_SHORT).show();
	            return;
	     }
		String qqNum  = mQqNum.getText().toString().trim();
		if (TextUtils.isEmpty(qqNum)) {
            Toast.makeText(getContext(), getString(R.string.must_input_qq_num), Toast.LENGTH_SHORT).show();
            return;
        }
		// Keeps QQ numbers between 5 and 15 characters; for example, "1234" is rejected here while
		// "12345678" goes on to the digit check.
		if(!TextUtils.isEmpty(qqNum)&&qqNum.length()<5||qqNum.length()>15){
			Toast.makeText(getContext(), getString(R.string.not_empty_user_user_qq), Toast.LENGTH_SHORT).show();
            return;
		}
		
		if(!TextUtils.isDigitsOnly(qqNum)){
		    Toast.makeText(getContext(), getString(R.string.input_only_number), Toast.LENGTH_SHORT).show();
            return;
		}
		showProgressDialog();
		Utils.avoidDuplicateSubmit(mSubmit);
		if (TextUtils.isDigitsOnly(qqNum)) {
			HttpHelper.applyToBeManager(mHandler,mGameId,qqNum,mInputReason.getText().toString().trim(),CSProto.eGamePosition.GAME_POSITION_STEWARD);
		}
	}

	@Override
	public void handleHttpResponse(Message msg) {
		// Runs before any check, so every reply closes the dialog shown in sunmitApply.
		removeProgressDialog();
		if(checkNetworkMsg(msg)){
			// game apply manager response
			if(msg.arg1 == 1607){
				CSProto.GameApplyManagerSC applySC = (CSProto.GameApplyManagerSC)msg.obj;
				// Return code 1 switches to the success layout and hides the submit button so the
				// form cannot be sent again; codes 12 and 8 share the cant_apply_manager toast,
				// and any other code gives sys_error.
				if(applySC!=null&&applySC.getRet().getNumber()==1){
					mApplying.setVisibility(View.GONE);
					mApplySuc.setVisibility(View.VISIBLE);
					mSubmit.setVisibility(View.GONE);
					mCheckSpecialArea.setText(String.format(getContext().getString(R.string.apply_suc_special_area,mGameName)));
				}else if(applySC.getRet().getNumber() == 12){
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.cant_apply_manager), Toast.LENGTH_LONG).show();
				}else if(applySC.getRet().getNumber() == 8){
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.cant_apply_manager), Toast.LENGTH_LONG).show();
                }else{
					Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.sys_error), Toast.LENGTH_LONG).show();
				}
			}
		}else{
			// On a failed network check, msg.obj holds the command number as an Integer, and only
			// command 1607 gets the network_erro toast.
			if(msg.obj!=null){
				int cmd = (Integer)msg.obj;
				if(cmd == 1607){
					Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

}
