package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib, not served): a menu view behind
 * a content view. The menu opens when the content is dragged aside by more than half the menu's
 * width, or by toggle(); while sliding is disabled, drags leave it shut. Only the members the app
 * calls.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	/** Called when the menu has been opened. */
	public interface OnOpenedListener {
		void onOpened();
	}

	private View mMenu;
	private View mContent;
	private int mMode = LEFT;
	private boolean mSlidingEnabled = true;
	private boolean mMenuShowing;
	private boolean mDragging;
	private float mDownX;
	private final int mTouchSlop;
	private OnOpenedListener mOnOpenedListener;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setMenu(int layoutResId) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		mMenu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
		addView(mMenu, 0);
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(content);
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOnOpenedListener = listener;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		moveContent(menuOffset());
		if (!mMenuShowing) {
			mMenuShowing = true;
			if (mOnOpenedListener != null) {
				mOnOpenedListener.onOpened();
			}
		}
	}

	public void showContent() {
		mMenuShowing = false;
		moveContent(0);
	}

	/** Signed distance the content moves aside when the menu is open: 80% of the width. */
	private float menuOffset() {
		float offset = getWidth() * 0.8f;
		return mMode == RIGHT ? -offset : offset;
	}

	private void moveContent(float x) {
		if (mContent != null) {
			mContent.setTranslationX(x);
		}
		if (mMenu != null) {
			mMenu.setVisibility(x != 0 ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled || mMenu == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled || mMenu == null) {
			return false;
		}
		float open = menuOffset();
		float start = mMenuShowing ? open : 0;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			float x = start + ev.getX() - mDownX;
			// kept between shut (0) and open
			moveContent(open > 0 ? Math.max(0, Math.min(open, x)) : Math.min(0, Math.max(open, x)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			if (mContent != null && Math.abs(mContent.getTranslationX()) > Math.abs(open) / 2) {
				showMenu();
			} else {
				showContent();
			}
			return true;
		}
		return false;
	}
}
