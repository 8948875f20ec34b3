package com.seldaro.yxgllib.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.lib.skin.SkinEngine;
import com.seldaro.yxgllib.R;

/**
 * The base of the app's own screens (most are named ...Fragment): replies to the requests the
 * screen sends with mHandler arrive in handleHttpResponse; onActivityDisplayFinished runs once
 * the screen is on display, and is where most screens look their views up.
 */
public class NewBaseActivity extends FragmentActivity {

	/** The screen's name, under which its skin is looked up. */
	protected String mPageName = getClass().getSimpleName();
	/** Hands the server's replies to handleHttpResponse. */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleHttpResponse(msg);
		}
	};
	private View mConvertView;
	private GestureDetector mSlash;
	private ProgressDialog mProgressDialog;
	private final Runnable mShowProgress = new Runnable() {
		@Override
		public void run() {
			showProgressDialog();
		}
	};
	private final Runnable mRemoveProgress = new Runnable() {
		@Override
		public void run() {
			removeProgressDialog();
		}
	};

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing())
					onActivityDisplayFinished();
			}
		});
	}

	/** The screen is on display. */
	public void onActivityDisplayFinished() {
	}

	/** A reply to a request sent with mHandler. */
	protected void handleHttpResponse(Message msg) {
	}

	public Context getContext() {
		return this;
	}

	/** The view that holds the screen's content; the skin is applied to it. */
	protected void setConvertView(int viewId) {
		mConvertView = findViewById(viewId);
	}

	protected void applySkin() {
		SkinEngine.getInstance().applySkin(mConvertView != null ? mConvertView : findViewById(android.R.id.content),
				mPageName);
	}

	/**
	 * True for a good reply; for a failed one, tells the user why (the network, or a reply that
	 * could not be read) and returns false. msg.obj then holds the command id.
	 */
	protected boolean checkNetworkMsg(Message msg) {
		if (msg.what == HttpHelper.MSG_SC_SUCC)
			return true;
		Toast.makeText(this, msg.what == HttpHelper.MSG_SC_ERROR ? R.string.network_erro : R.string.sys_error,
				Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * A swipe to the right, over a quarter of the screen's width, closes the screen (type 0, the
	 * one used; viewId names the screen's root).
	 */
	protected void setSlashFunction(int type, int viewId) {
		mSlash = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				float dx = e2.getX() - (e1 == null ? e2.getX() : e1.getX());
				if (dx > getResources().getDisplayMetrics().widthPixels / 4
						&& dx > 2 * Math.abs(e2.getY() - e1.getY())) {
					finish();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mSlash != null && mSlash.onTouchEvent(ev))
			return true;
		return super.dispatchTouchEvent(ev);
	}

	public void showProgressDialog() {
		showProgressDialog(R.string.progress_loading);
	}

	public void showProgressDialog(int messageId) {
		if (isFinishing())
			return;
		if (mProgressDialog == null)
			mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(messageId));
		mProgressDialog.show();
	}

	/** Shows the progress dialog unless it is removed within delayMillis. */
	public void showProgressDialogDelayed(int delayMillis) {
		mHandler.postDelayed(mShowProgress, delayMillis);
	}

	public void removeProgressDialog() {
		mHandler.removeCallbacks(mShowProgress);
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	public void removeProgressDialog(int delayMillis) {
		mHandler.postDelayed(mRemoveProgress, delayMillis);
	}

	@Override
	protected void onDestroy() {
		removeProgressDialog();
		super.onDestroy();
	}
}
