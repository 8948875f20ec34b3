/*
 * Custom row that shows one user: avatar, nickname, sex icon, signature, level badge, time, a
 * follow button and a pull (menu) icon. The constructors call init, which inflates the layout from
 * getLayout and caches the child views. The bindValue overloads all end in the seven-argument
 * version, which stores the user and anchor ids and fills the views. Level, name colour, style and
 * the playmate, dynamic and hide flags are read during bindValue, so they must be set before it.
 * The logged-in user from AppEngine is compared with the bound id to hide controls on the viewer's
 * own entry, and clicks on the follow button pass through a login check before reaching the
 * caller's listener.
 */
package com.ixsatro.gameshow.view;

import CSProtocol.CSProto;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgl.engine.AppEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.Controller;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.AndroidUtils;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.tools.Util;
import com.ixsatro.gameshow.widget.WithFousButton;

/**
 * 用户头象及昵称视图
 * 
 */

public class UserItemView extends LinearLayout implements View.OnClickListener {

	private View listDivier;

	private ImageView top;

	private ImageView headImg;
	private TextView nickNameTv;
	private ImageView pull_img;
	private ImageView sex_img;
	private TextView userSignTv;
	/**
	 * Protected, so subclasses that override getLayout can still reach the follow button.
	 */
	protected WithFousButton with_fous_bt;

	/** 粉丝数/上传视频 */
	private TextView fans_upvideo_count_Tv;
	private TextView datetimeTv;
	private Context mContext;

	private TextView mFromZq;// 来源专区

	private TextView tv_reply;
	private TextView tv_live;

	private Controller mController;
	private DisplayImageOptions hearImageOptions;

	/**
	 * Called from onClick only when a user is logged in, so callers never get follow clicks from a
	 * logged-out session.
	 */
	private OnClickListener mWithFousClickListener;

	/**
	 * 是否玩伴
	 */
	private boolean mIsPlaymate;
	/**
	 * 是否是动态
	 */
	private boolean mIsDynamic;
	/**
	 * Receives pull-icon clicks from onClick; it is not called when null.
	 */
	private OnClickListener mDialogClickListener;
	/**
	 * When false, setFocusState always hides the follow button, whatever state is passed in.
	 */
	private boolean mFocusStateEnable = true;
	/**
	 * Set by setHidePullImageView and read only by bindValue(userId, anchorId, headUrl, nickName,
	 * sex, time), so it takes effect on the next bind.
	 */
	private boolean isHide;
	private IntegralLevelView mIntegralLevelView;
	/**
	 * These three strings are passed to the level view inside bindValue, so set them before
	 * binding or the badge gets nulls.
	 */
	private String mUserLevel;
	private String mNameColor;
	private String mStyle;
	private ImageView new_icon;

	private String mAnchorId;

	/**
	 * Last bound user id, compared with the logged-in uid and with the id given to
	 * setFocusState(int, int).
	 */
	private int mUserId;

	public UserItemView(Context context) {
		super(context);
		init();
	}

	public UserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UserItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs from every constructor; because getLayout is called here, a subclass override runs
	 * before that subclass's own fields are initialised.
	 */
	private void init() {
		mContext = getContext();
		mController = Controller.getInstance(mContext.getApplicationContext());
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// With attachToRoot true, inflate returns this view itself, so the lookups below search
		// this row's own children.
		View v = inflater.inflate(getLayout(), this, true);
		// getDimension returns pixels as a float, truncated here to size the avatar image options.
		int imgSize = (int) getResources().getDimension(
				R.dimen.head_img_height_width);
		hearImageOptions = ImageUtils.getHeaderImgOptions(imgSize);
		top = (ImageView) v.findViewById(R.id.top);

		headImg = (ImageView) v.findViewById(R.id.headImg);
		mIntegralLevelView = (IntegralLevelView) v
				.findViewById(R.id.view_level);
		listDivier = v.findViewById(R.id.list_divier);
		mFromZq = (TextView) v.findViewById(R.id.zq);
		nickNameTv = (TextView) v.findViewById(R.id.nickNameTv);
		sex_img = (ImageView) v.findViewById(R.id.sex_img);
		new_icon = (ImageView) v.findViewById(R.id.new_icon);
		userSignTv = (TextView) v.findViewById(R.id.user_sign_Tv);
		pull_img = (ImageView) v.findViewById(R.id.ib_pull);
		pull_img.setOnClickListener(this);
		with_fous_bt = (WithFousButton) v.findViewById(R.id.with_fous_bt);
		with_fous_bt.setOnClickListener(this);

		fans_upvideo_count_Tv = (TextView) v
				.findViewById(R.id.fans_upvideo_count_Tv);

		datetimeTv = (TextView) v.findViewById(R.id.datetimeTv);
		tv_reply = (TextView) v.findViewById(R.id.tv_reply);
		tv_live = (TextView) v.findViewById(R.id.tv_live);
	}

	public void setHeadImgOnClickListener(OnClickListener l) {
		headImg.setOnClickListener(l);
	}

	public void setNickNameOnClickListener(OnClickListener l) {
		nickNameTv.setOnClickListener(l);
	}

	/**
	 * 设置前三排行榜
	 * 
	 * @param index
	 */
	public void setTopTip(int index) {
		// Index is zero-based: 0 shows top1, 1 shows top2, 2 shows top3, and any other value such
		// as -1 or 5 hides the badge.
		if (index == 0) {
			top.setImageResource(R.drawable.top1);
			top.setVisibility(View.VISIBLE);
		} else if (index == 1) {
			top.setImageResource(R.drawable.top2);
			top.setVisibility(View.VISIBLE);
		} else if (index == 2) {
			top.setImageResource(R.drawable.top3);
			top.setVisibility(View.VISIBLE);
		} else {
			top.setVisibility(View.GONE);
		}
	}

	protected int getLayout() {
		return R.layout.user_info_layout;
	}

	public void bindValue(int userId, String anchorId, String headUrl, String nickName,
			int sex, long time) {
		// This overload uses the two-argument level data, hides the follow button and the
		// signature, and then decides pull-icon visibility.
		mIntegralLevelView.setData(getUserLevel(), getNameColor());
		with_fous_bt.setVisibility(View.GONE);
		// Must run before the checks below, because it sets mUserId, which they compare with the
		// logged-in uid.
		bindValue(userId, anchorId, headUrl, nickName, sex, "", time);
		userSignTv.setVisibility(View.GONE);
		CSProto.UserDetail userDetail = AppEngine.getInstance()
				.getLoginInfoManager().getUserInfos();
		// When nobody is logged in, the pull icon keeps whatever visibility it had before.
		if (null != userDetail) {

			// 如果是我自己的头像点击头像或昵称时候不显示弹出框
			if (userDetail.getYsxUid() == mUserId
					&& (mIsPlaymate || isHide)) {
				with_fous_bt.setVisibility(View.GONE);
				pull_img.setVisibility(View.GONE);
			} else if (userDetail.getYsxUid() == mUserId
					&& !mIsDynamic) {
				with_fous_bt.setVisibility(View.GONE);
				pull_img.setVisibility(View.GONE);
			} else {
				pull_img.setVisibility(View.VISIBLE);
			}
		}
		with_fous_bt.setPullImageViewState(View.GONE);
	}

	public void setWith_fous_btGone() {
		if (with_fous_bt != null)
			with_fous_bt.setVisibility(View.GONE);
	}

	/**
	 * 设置头像数据
	 * 
	 * @param userId
	 * @param anchorId
	 * @param headUrl
	 * @param nickName
	 * @param sex
	 * @param sign
	 * @param fanscount
	 * @param upVideoCount
	 * @param matchName
	 */
	public void bindValue(int userId, String anchorId, String headUrl, String nickName,
			int sex, String sign, long fanscount, long upVideoCount,
			String matchName) {
		// init headView attr

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 6dp is converted to pixels so the gap beside the level badge scales with screen density.
		layoutParams.leftMargin = AndroidUtils.dip2px(mContext, 6);
		mIntegralLevelView.setLayoutParams(layoutParams);
		mIntegralLevelView.setData(getUserLevel(), getNameColor(), getStyle(),
				true, "0");
		// The six-argument overload passes time 0, which hides the date view; the next line hides
		// it again.
		bindValue(userId, anchorId, headUrl, nickName, sex, sign);
		datetimeTv.setVisibility(View.GONE);
		fans_upvideo_count_Tv.setVisibility(View.VISIBLE);
		// If matchName is empty, the zone label keeps its earlier text. For example, "X" gives "来自
		// X 专区".
		if (!TextUtils.isEmpty(matchName)) {
			mFromZq.setText("来自 " + matchName + " 专区");
		}
	}

	public void setTime(long time) {
		if (fans_upvideo_count_Tv != nickNameTv)
			fans_upvideo_count_Tv.setText(StringUtils.getDateString(time));
	}

	public void bindValue(int userId, String anchorId, String headUrl, String nickName,
			int sex, String sign) {
		// A time of 0 means no timestamp, so the date view is hidden.
		bindValue(userId, anchorId, headUrl, nickName, sex, sign, 0);
	}

	/**
	 * 设置头像数据
	 * 
	 * @param userId
	 *            用户ID
	 * @param headUrl
	 *            头像URL
	 * @param nickName
	 *            昵称
	 * @param time
	 *            时间
	 */
	public void bindValue(int userId, String anchorId, String headUrl, String nickName,
			int sex, String sign, long time) {
		// Both ids are stored first so later focus and ownership checks use this user.
		mUserId = userId;
		mAnchorId = anchorId;
		ImageUtils.getImageLoader().displayImage(headUrl, headImg,
				hearImageOptions);
		// The nickname arrives URL-encoded and is decoded before display.
		nickNameTv.setText(Util.urlDecode(nickName));
		// The sex value is used as the drawable level of the sex icon.
		sex_img.setImageLevel(sex);
		userSignTv.setText(StringUtils.getUserSignature(mContext, sign));
		// Only positive times are shown; 0 or a negative value hides the date view.
		if (time > 0) {
			datetimeTv.setVisibility(View.VISIBLE);
			datetimeTv.setText(StringUtils.getDateString(time));
		} else {
			datetimeTv.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置关注状态
	 * 
	 * @param focusState
	 */
	public void setFocusState(int focusState) {
		// A state of 0 or below, or a disabled focus state, hides the button.
		if (focusState > 0 && mFocusStateEnable) {
			CSProto.UserDetail userInfo = AppEngine.getInstance()
					.getLoginInfoManager().getUserInfos();
			// If this row is the logged-in user, it returns before changeState, so the button
			// state is not updated.
			if (userInfo != null && userInfo.getYsxUid() == mUserId) {
				with_fous_bt.setVisibility(View.GONE);
				return;
			} else {
				with_fous_bt.setVisibility(View.GONE);
			}
			with_fous_bt.changeState(focusState);
		} else {
			with_fous_bt.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置关注按钮是否可用, 默认可用
	 * 
	 * @param enable
	 */
	public void setFocusStateEnable(boolean enable) {
		mFocusStateEnable = enable;
	}

	public void setFoucsBtn(int resId) {
		with_fous_bt.setImageResource(resId);
	}

	/**
	 * 设置关注状态
	 * 
	 * @param userId
	 *            用户ID
	 * @param focusState
	 *            关注状态
	 */
	public void setFocusState(int userId, int focusState) {
		// An id equal to the bound user hides the button without looking at focusState.
		if (this.mUserId == userId) {
			with_fous_bt.setVisibility(View.GONE);
		} else {
			setFocusState(focusState);
		}
	}

	public void setNewUser(boolean flag) {
		if (flag) {
			new_icon.setVisibility(View.VISIBLE);
		} else {
			new_icon.setVisibility(View.GONE);
		}
	}

	public void setPullImgVisibility(int visibility) {
	}

	public void setTvReplyVisibility(int visibility) {
		tv_reply.setVisibility(visibility);
	}

	public void setTvLiveVisibility(int visibility) {
		tv_live.setVisibility(visibility);
	}

	public void setWithFousVisibility(int visbility) {
		with_fous_bt.setVisibility(visbility);
	}

	@Override
	public void onClick(View v) {
		// Clicks on the row itself do nothing here.
		if (v == this) {

		} else if (v == with_fous_bt) {
			// When nobody is logged in, checkUserLogin shows a short toast and returns null, so
			// the listener is skipped.
			CSProto.UserDetail userInfos = checkUserLogin();
			if (userInfos != null && mWithFousClickListener != null) {
				mWithFousClickListener.onClick(v);
			}
		} else if (v == pull_img) {
			if (mDialogClickListener != null) {
				mDialogClickListener.onClick(v);
			}
		}
	}

	/**
	 * Returns the logged-in user, or null after showing the not-logged-in toast; subclasses may
	 * call it before their own actions.
	 */
	protected CSProto.UserDetail checkUserLogin() {
		CSProto.UserDetail userInfos = AppEngine.getInstance().getLoginInfoManager()
				.getUserInfos();
		if (userInfos == null) {
			ToastUtil.showToast(mContext.getApplicationContext(),
					mContext.getText(R.string.user_no_login).toString(),
					Toast.LENGTH_SHORT);
		}

		return userInfos;
	}

	public void setListDivierVisibility(int visibility) {
		listDivier.setVisibility(visibility);
	}

	public void setWithFousClickListener(OnClickListener l) {
		this.mWithFousClickListener = l;
	}

	public void setDialogClickListener(OnClickListener l) {
		mDialogClickListener = l;
	}

	public void setHidePullImageView(boolean isHide) {
		this.isHide = isHide;
	}

	/**
	 * True shows the signature and false hides it.
	 */
	public void setUserSignTvHide(boolean isVisible) {
		if (isVisible) {
			userSignTv.setVisibility(View.VISIBLE);
		} else {
			userSignTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Read only by bindValue(userId, anchorId, headUrl, nickName, sex, time), so call this before
	 * that bind.
	 */
	public void isPlaymate(boolean isPlaymate) {
		mIsPlaymate = isPlaymate;
	}

	public void isDynamic(boolean isDynamic) {
		mIsDynamic = isDynamic;
	}

	public void setTvReplyCliecked(OnClickListener l) {
		tv_reply.setOnClickListener(l);
	}

	public void setUserSignTvMoreLine() {
		userSignTv.setSingleLine(false);
	}

	public void setUserLevel(String user_level) {
		mUserLevel = user_level;
	}

	public String getUserLevel() {
		return mUserLevel;
	}

	public void setNameColor(String name_color) {
		mNameColor = name_color;
	}

	public String getNameColor() {
		return mNameColor;
	}

	public void setStyle(String style) {
		mStyle = style;

	}

	public String getStyle() {
		return mStyle;

	}

}
