/*
 * Fills the text fields and the head from the stored UserDetail when one exists. Saving sends the
 * four trimmed texts (66); only an Succ answer writes the same texts into LoginInfoManager, fires
 * the changed event and closes the screen. Changing the head runs in steps: pick an image, upload
 * its local path through UploadImageManager, post the result to mHandler, then send the uploaded
 * URL (1811), whose answer updates the stored and shown head. A progress dialog covers each
 * request and is removed in handleHttpResponse or when the upload fails.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.data.LoginInfoManager;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.manager.UploadImageManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.utils.CommonUtils;

import java.util.Collections;
import java.util.List;

/**
 * Completing the profile: nickname, signature, QQ and place (66), and the head (a picked picture
 * uploaded to the image cloud, then 1811). A saved profile is marked as modified (event 1003).
 */
public class EditInfoFragment extends NewBaseActivity {
	/**
	 * Lets onActivityResult tell the image picker's result apart from other results.
	 */
	private static final int IMAGE_REQUEST_CODE = 1;
	private EditText mNickName;
	private EditText mSignature;
	private EditText mQQ;
	private EditText mLocation;
	private ImageView mHead;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_info_layout);
		findViewById(R.id.ivBack).setOnClickListener(v -> finish());
		mHead = (ImageView) findViewById(R.id.headPic);
		mNickName = (EditText) findViewById(R.id.edit_nickname);
		mSignature = (EditText) findViewById(R.id.edit_signature);
		mQQ = (EditText) findViewById(R.id.edit_qq);
		mLocation = (EditText) findViewById(R.id.edit_location);
		CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
		if (user != null) {
			mNickName.setText(user.getProfile().getNickName());
			mSignature.setText(user.getProfile().getSignature());
			mQQ.setText(user.getProfile().getQq());
			mLocation.setText(user.getProfile().getLocation());
			ImageLoader.getInstance().displayImage(user.getProfile().getPortraitUrl(), mHead);
		}
		mHead.setOnClickListener(v -> startActivityForResult(
				new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"),
				IMAGE_REQUEST_CODE));
		findViewById(R.id.edit_save).setOnClickListener(v -> {
			showProgressDialog();
			// This screen has no sex field, so it always sends E_Sex_UnKnow and 0 for those two
			// values.
			HttpHelper.modifyUserInfo(mHandler, mNickName.getText().toString().trim(),
					mSignature.getText().toString().trim(), CSProto.eSex.E_Sex_UnKnow, 0,
					mQQ.getText().toString().trim(), mLocation.getText().toString().trim());
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, a cancelled pick or a result without a URI are ignored, and no
		// dialog is shown for them.
		if (requestCode != IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
			return;
		showProgressDialog();
		// The callback's work is posted to mHandler, so the views and the 1811 request are handled
		// on that handler's thread.
		UploadImageManager.getInstance().asynUploadPic(Collections.singletonList(CommonUtils.getPath(data.getData(), this)),
				(boolean isSuc, List<UploadImageManager.UploadImageData> urls) -> mHandler.post(() -> {
					// Only the first uploaded URL is used. A failure or an empty result removes
					// the dialog and shows a toast.
					if (isSuc && urls != null && !urls.isEmpty()) {
						HttpHelper.changeHeadView(mHandler, urls.get(0).imageUrl);
					} else {
						removeProgressDialog();
						Toast.makeText(getContext(), R.string.network_upload_pic_fail, Toast.LENGTH_LONG).show();
					}
				}));
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		// The dialog is removed before any check, so every answer, failed or not, ends the wait.
		removeProgressDialog();
		if (!checkNetworkMsg(msg))
			return;
		LoginInfoManager info = AppEngine.getInstance().getLoginInfoManager();
		if (msg.arg1 == 66) {
			if (((CSProto.ModifyUserInfoSC) msg.obj).getRet() != CSProto.eCommRet.Succ) {
				Toast.makeText(this, R.string.edit_info_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			// The local copy changes only after the server has accepted the save, and it uses the
			// field texts as they are at that moment.
			info.setUserInfoChanged(mNickName.getText().toString().trim(), null, mSignature.getText().toString().trim(), 0,
					mQQ.getText().toString().trim(), mLocation.getText().toString().trim());
			info.sendUserInfoChangedEvent(1003);
			Toast.makeText(this, R.string.edit_info_saved, Toast.LENGTH_SHORT).show();
			finish();
		} else if (msg.arg1 == 1811) {
			CSProto.ChangePortraitSC sc = (CSProto.ChangePortraitSC) msg.obj;
			// Any other result code leaves the head unchanged and shows no message.
			if (sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
				info.setUserHeadChanged(sc.getPortraitUrl());
				ImageLoader.getInstance().displayImage(sc.getPortraitUrl(), mHead);
			}
		}
	}
}
