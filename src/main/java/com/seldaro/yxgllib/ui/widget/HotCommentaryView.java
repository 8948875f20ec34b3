/*
 * Builds a row of commenter tiles from a list of Commentary objects, each tile showing a head
 * image and a nickname, and passes taps to a CommentaryInfoDetailCallBack. The view starts out
 * GONE and becomes visible only when setData is called. Each setData call clears and rebuilds the
 * tiles, then reapplies the skin to every tile and to the parent layout.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.lib.skin.SkinEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.model.Commentary;
import com.seldaro.yxgllib.utils.WLog;

import java.util.List;

/**
 * 热门评论list布局
 */
public class HotCommentaryView extends LinearLayout {

	private LayoutInflater mInflater;
	private LinearLayout mParentLayout;
	private LinearLayout mContentLayout;
	private View mLine, mLine2, mLine3;
	/**
	 * One params object is shared by every nickname TextView: 70dp wide and wrap-content high, so
	 * every tile gives its name the same width.
	 */
	private LinearLayout.LayoutParams mLayouParams;

	public HotCommentaryView(Context context) {
		super(context);
		init();
	}

	public HotCommentaryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Optional receiver for tile taps; while it is null, tapping a tile does nothing.
	 */
	private CommentaryInfoDetailCallBack mCallBack;

	public interface CommentaryInfoDetailCallBack {

		public void showCommentaryInfo(Commentary commentary);
	}

	public void setCallBack(CommentaryInfoDetailCallBack callBack) {
		this.mCallBack = callBack;
	}

	private void init() {
		mInflater = LayoutInflater.from(getContext());
		inflate(getContext(), R.layout.wanba_hot_commentary_layout, this);

		mParentLayout = (LinearLayout) findViewById(R.id.hot_commentary_parent);
		mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		mLayouParams = new LinearLayout.LayoutParams(
				Utils.dip2px(getContext(), 70.0F),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The view stays hidden until setData supplies content.
		this.setVisibility(View.GONE);
	}

	/**
	 * Name used as the skin key for each tile. A subclass that overrides it changes the key for
	 * the tiles only, because the parent layout is skinned with the class name directly.
	 */
	protected String getPageName() {
		return getClass().getSimpleName();
	}

	public void setData(List<Commentary> commentrays) {

		mContentLayout.removeAllViews();
		// The view is made visible even when the list is null or empty; in that case only an empty
		// content area shows.
		this.setVisibility(View.VISIBLE);

		WLog.d("test", "commentrays = " + (commentrays == null ? 0 : commentrays.size()));

		if (commentrays == null || commentrays.size() <= 0) {
			WLog.d("test", "erro");
		} else {
			WLog.d("test", "commentrays111 = " + commentrays.size());

			for (int index = 0; index < commentrays.size(); index++) {
				WLog.d("test", "commentrays222 = " + commentrays.size());

				final Commentary commentray = commentrays.get(index);

				WLog.d("test", "commentray333 = " + commentray.getUid());
				String url = commentray.getHead_image_url();

				WLog.d("test", "url = " + url + index);
				// The item is inflated with a null parent, so layout attributes on the item's root
				// are dropped and mContentLayout's default params apply when it is added.
				View view = mInflater.inflate(
						R.layout.wanba_hot_commentary_item_layout, null);

				HeadViewLarge headView = (HeadViewLarge) view
						.findViewById(R.id.headView);
				headView.setHead(url);

				TextView tvUserName = (TextView) view
						.findViewById(R.id.username);
				tvUserName.setText(commentray.getNick());
				WLog.d("test", "name = " + commentray.getNick() + index);

				tvUserName.setLayoutParams(mLayouParams);
				tvUserName.setGravity(Gravity.CENTER);// 内容在中央

				WLog.d("test", "tvUserTag = " + "作品：" + commentray.getV_count()
						+ index);

				view.setOnClickListener(new OnCommentaryClickListener(
						commentray));
				SkinEngine.getInstance().applySkin(view, getPageName());

				// Each tile is inserted at its list index, so tiles keep the order of the input
				// list.
				mContentLayout.addView(view, index);
			}

		}
		SkinEngine.getInstance().applySkin(mParentLayout,
				getClass().getSimpleName());
	}

	/**
	 * Commentary 的点击事件
	 */
	private class OnCommentaryClickListener implements OnClickListener {

		private Commentary mCommentary;

		public OnCommentaryClickListener(Commentary commentray) {
			mCommentary = commentray;
		}

		/**
		 * mCallBack is read at tap time, so a callback set after setData still receives taps.
		 */
		@Override
		public void onClick(View v) {
			if (mCallBack != null) {
				mCallBack.showCommentaryInfo(mCommentary);
			}
		}
	}
}
