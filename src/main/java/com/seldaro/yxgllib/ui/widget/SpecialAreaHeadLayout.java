/*
 * Inflates the header layout and fills two rows of heads, active users and active experts, from
 * the lists given to setData. Each row's "more" and each head report to the one listener set with
 * setOnMoreActionClick. Clicks made before a listener is set are dropped.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.seldaro.yxgllib.R;

import java.util.List;

/**
 * The area header's rankings: the most active users and the most active experts as heads, each
 * with its "more"; kind 0 is the users, 1 the experts.
 */
public class SpecialAreaHeadLayout extends LinearLayout {

	public interface OnMoreActiveRankClickListener {
		void onMoreActiveClick(int activeKind);

		void onItemClick(CSProto.StForumUser user);
	}

	private LinearLayout mUsers;
	private LinearLayout mExperts;
	private OnMoreActiveRankClickListener mListener;

	public SpecialAreaHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.special_area_head_layout, this);
		mUsers = (LinearLayout) findViewById(R.id.active_users);
		mExperts = (LinearLayout) findViewById(R.id.active_experts);
		// The kind passed here is what onMoreActiveClick receives: 0 for the users' "more", 1 for
		// the experts'.
		more(R.id.active_users_more, 0);
		more(R.id.active_experts_more, 1);
	}

	private void more(int id, final int kind) {
		findViewById(id).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onMoreActiveClick(kind);
			}
		});
	}

	public void setOnMoreActionClick(OnMoreActiveRankClickListener listener) {
		mListener = listener;
	}

	/**
	 * Both lists must be non-null. Each call replaces the heads shown before, and an empty list
	 * leaves its row empty.
	 */
	public void setData(List<CSProto.UserDetail> users, List<CSProto.UserDetail> experts) {
		fill(mUsers, users);
		fill(mExperts, experts);
	}

	private void fill(LinearLayout row, List<CSProto.UserDetail> users) {
		// Clearing first keeps a second setData call from adding heads after the old ones.
		row.removeAllViews();
		for (final CSProto.UserDetail user : users) {
			HeadViewSpecialAreaMember head = (HeadViewSpecialAreaMember) LayoutInflater.from(getContext())
					.inflate(R.layout.zq_info_head, row, false);
			head.setCanClick(false);
			head.setHeadAndFlag(user, getContext());
			head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener gets an StForumUser built from the UserDetail, with the uid as
					// user id, the YSX uid, the user flag, and the profile nickname as user name.
					if (mListener != null)
						mListener.onItemClick(CSProto.StForumUser.newBuilder().setUserId(user.getUid())
								.setYsxUid(user.getYsxUid()).setUserFlag(user.getUserFlag())
								.setUserName(user.getProfile().getNickName()).build());
				}
			});
			row.addView(head);
		}
	}
}
