package com.seldaro.yxgllib.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.lib.skin.SkinEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.BaseActivity;

/**
 * The base of the app's fragments: replies to the requests the fragment sends with mHandler
 * arrive in handleHttpResponse; the hosting BaseActivity forwards broadcasts, pauses, resumes
 * and the back key.
 */
public class BaseFragment extends Fragment {

	/** The fragment's view, set by the subclass in onCreateView. */
	protected View mRoot;
	/** The page's name, under which its skin is looked up. */
	protected String mPageName = getClass().getSimpleName();
	/** Hands the server's replies to handleHttpResponse. */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleHttpResponse(msg);
		}
	};
	private ProgressDialog mProgressDialog;

	/** A reply to a request sent with mHandler. */
	protected void handleHttpResponse(Message msg) {
	}

	/** A message the activity sends to all its fragments (msg.what says which). */
	public void handleBroadcast(Message msg) {
	}

	/** A result handed back to this fragment by one it started. */
	public void onFragmentResult(Message msg) {
	}

	/** The fragment's view is on the screen: runs once, after onViewCreated. */
	public void onFragmentDisplayFinished() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded())
					onFragmentDisplayFinished();
			}
		});
	}

	/** The fragment leaves the screen. */
	public void onFragmentPause() {
	}

	/** The fragment is on the screen again. */
	public void onFragmentResume() {
	}

	/** True if the fragment has handled the back key itself. */
	public boolean onBackPressed() {
		return false;
	}

	/** The colour resource of the status bar while the fragment shows; 0 keeps it. */
	public int getStatusBarColor() {
		return 0;
	}

	public BaseActivity getBaseActivity() {
		Activity activity = getActivity();
		return activity instanceof BaseActivity ? (BaseActivity) activity : null;
	}

	/** True for a good reply. */
	protected boolean checkResult(Message msg) {
		return msg.what == HttpHelper.MSG_SC_SUCC;
	}

	/**
	 * True for a good reply; for a failed one, tells the user why (the network, or a reply that
	 * could not be read) and returns false. msg.obj then holds the command id.
	 */
	protected boolean checkNetworkMsg(Message msg) {
		if (checkResult(msg))
			return true;
		if (getActivity() != null)
			Toast.makeText(getActivity(), msg.what == HttpHelper.MSG_SC_ERROR ? R.string.network_erro
					: R.string.sys_error, Toast.LENGTH_SHORT).show();
		return false;
	}

	protected void applySkin() {
		SkinEngine.getInstance().applySkin(mRoot, mPageName);
	}

	public void showProgressDialog() {
		if (getActivity() == null)
			return;
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage(getString(R.string.progress_loading));
		}
		mProgressDialog.show();
	}

	public void removeProgressDialog() {
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
	}
}
