/*
 * Inflates the stewards row and fills it in setData with one head per user, the host before the
 * stewards. A tap elsewhere on the row goes to onGuanjiaClick, and a tap on a head goes to
 * onHeadClick with that user. Both go through the listener set by setOnGuanjiaClick and are
 * ignored while it is null.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgllib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The area's stewards row: the host and the stewards as heads, a badge for a new application;
 * a tap on the row is the stewards entry (apply or manage), a tap on a head that user.
 */
public class ZqInfoView extends LinearLayout {

	public interface OnGuanjiaListener {
		void onGuanjiaClick();

		void onHeadClick(CSProto.StForumUser stForumUser);
	}

	private LinearLayout mHeads;
	private View mBadge;
	private TextView mTitle;
	private OnGuanjiaListener mListener;

	public ZqInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.zq_info_view, this);
		mHeads = (LinearLayout) findViewById(R.id.zq_info_heads);
		mBadge = findViewById(R.id.zq_info_badge);
		mTitle = (TextView) findViewById(R.id.zq_info_title);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onGuanjiaClick();
			}
		});
	}

	public void setOnGuanjiaClick(OnGuanjiaListener listener) {
		mListener = listener;
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden badge takes no room in the row.
	 */
	public void setBadgeVisible(boolean visible) {
		mBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** The host first, then the stewards. */
	public void setData(CSProto.StForumUser host, List<CSProto.StForumUser> stewards, int gameId) {
		List<CSProto.StForumUser> users = new ArrayList<CSProto.StForumUser>();
		users.add(host);
		users.addAll(stewards);
		// The title counts the stewards only: a host and three stewards give four heads and a
		// count of 3.
		mTitle.setText(getResources().getString(R.string.zq_info_stewards, stewards.size()));
		// Clearing first keeps repeated setData calls from piling up heads.
		mHeads.removeAllViews();
		for (final CSProto.StForumUser user : users) {
			HeadViewSpecialAreaMember head = (HeadViewSpecialAreaMember) LayoutInflater.from(getContext())
					.inflate(R.layout.zq_info_head, mHeads, false);
			head.setCanClick(false);
			// The head is drawn from the UserDetail that ExhangeUserInfoAndUserDetail's instance
			// returns for the user, while a tap still reports the original StForumUser.
			head.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(user), getContext());
			head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null)
						mListener.onHeadClick(user);
				}
			});
			mHeads.addView(head);
		}
	}
}
