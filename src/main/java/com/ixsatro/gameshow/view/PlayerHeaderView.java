/*
 * Builds the profile header of a player page: it inflates the header layout, fills it from a User
 * in setData, and handles taps on follow, avatar, back, share, sort and the sort menu entries.
 * Follow and share taps do nothing until setData has stored a user, because both return early
 * while mUser is null. The background is a blurred crop of the avatar. It is downloaded on a
 * worker thread and posted back to the UI thread, or it comes from a bundled default image when
 * there is no avatar URL. Following goes through Request with mFocusCallback. Unfollowing first
 * asks for confirmation in AnchorFocusDialog, whose confirm button calls onConfirmClick.
 */
package com.ixsatro.gameshow.view;

import CSProtocol.CSProto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.seldaro.yxgl.engine.AppEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.Controller;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.Blur;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.tools.Util;
import com.ixsatro.gameshow.widget.AnchorFocusDialog;
import com.ixsatro.gameshow.widget.TextViewStretch;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Serves as the click listener for every header control and sort-menu entry, and as the confirm
 * callback of the unfollow dialog.
 */
public class PlayerHeaderView extends LinearLayout implements View.OnClickListener, AnchorFocusDialog.AnchorFocusCallBack {
    private static final String TAG = PlayerHeaderView.class.getSimpleName();
    private TextViewStretch textViewStretch;
    private IntegralLevelView mIntegralLevelView;
    private ImageView userHeaderIcon;
    private ImageView sex_img;
    private TextView nickNameTv;
    private View user_not_exsit_tv;
    private String headImgUrl;
    private DisplayImageOptions mOptions;
    private Activity mActivity;
    private Request mRequest;
    private Controller mController;
    private TextView mFansTv;
    private TextView mVideoCountTv;

    private TextView mTvFocus;

    private LinearLayout mLlFollowOrCheckData;
    private LinearLayout mLlPlayerProfile;
    private LinearLayout mLlPlayerWealth;
    private TextView mTvCheckData;
    private TextView mTvYb;
    private TextView mTvXd;
    private TextView mTvPlayerData;

    private ImageView iv_anchor;
    /**
     * Last follow state applied by setFocusStatus. getNextState maps it to the state expected once
     * a follow or unfollow request succeeds.
     */
    private int mFocusStatus = 0;

    private ImageButton backBtn;
    private ImageView mShareInfoImg;

    private ImageView mImgSort;
    private PopupWindow mSortPopupWindow;

    /**
     * Tag values put on a sort-menu entry before its click is forwarded to the listener given to
     * setOnClickListener, so that listener can tell which order was picked.
     */
    public static final int TAG_SORT_DEFAULT = 1;
    public static final int TAG_SORT_PLAY_COUNT = 2;
    public static final int TAG_SORT_PLAY_TIME = 3;
    public static final int TAG_SORT_PLAY_HOT = 4;

    private TextView mTvSortDefault;
    private TextView mTvPlayNumber;
    private TextView mTvSortHeat;
    private TextView mTvSortTimer;

    /**
     * Receives only sort-menu clicks; the header controls stay wired to this view itself.
     */
    private View.OnClickListener mOnClickListener;

    private String mShareUrl;

    private AnchorFocusDialog mFocusDialog;

    private User mUser;

    /**
     * The callback may be null; back and share taps then only log an error instead of reaching the
     * host.
     */
    public PlayerHeaderView(Activity activity, Request request, CallBack callBack) {
        super(activity);
        this.mActivity = activity;
        this.mRequest = request;
        this.mCallBack = callBack;
        this.mController = Controller.getInstance(getContext().getApplicationContext());
        this.setOrientation(LinearLayout.VERTICAL);
        // Inflating with a null root ignores the root's layout params from XML, so the explicit
        // MATCH_PARENT by WRAP_CONTENT params below decide its size.
        View header = LayoutInflater.from(activity).inflate(R.layout.player_header, null);
        this.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(activity, 28));
        initView();
    }

    /**
     * Looks up the child views by id inside the inflated header and registers this view as click
     * listener on the controls it handles. The signature and not-exist views start hidden until
     * setData or userNotExsit reveals them.
     */
    private void initView() {
        mIntegralLevelView = (IntegralLevelView) findViewById(R.id.view_integral_level);
        textViewStretch = (TextViewStretch) findViewById(R.id.tv_player_signature);
        textViewStretch.setTextGravity(true);
        sex_img = (ImageView) findViewById(R.id.sex_img);
        nickNameTv = (TextView) findViewById(R.id.tv_player_name);
        mFansTv = (TextView) findViewById(R.id.fans_count_tv);
        mVideoCountTv = (TextView) findViewById(R.id.video_count_tv);
        userHeaderIcon = (ImageView) findViewById(R.id.iv_player_icon);
        mTvFocus = (TextView) findViewById(R.id.tv_follow);
        mTvFocus.setOnClickListener(this);
        backBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mTvCheckData = (TextView) findViewById(R.id.tv_check_data);
        mTvCheckData.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        mShareInfoImg = (ImageView) findViewById(R.id.btn_share);
        mShareInfoImg.setOnClickListener(this);
        mImgSort = (ImageView) findViewById(R.id.img_sort);
        mImgSort.setOnClickListener(this);

        userHeaderIcon.setOnClickListener(this);
        user_not_exsit_tv = findViewById(R.id.user_not_exsit_tv);
        textViewStretch.setVisibility(View.GONE);
        user_not_exsit_tv.setVisibility(View.GONE);

        iv_anchor = (ImageView) findViewById(R.id.iv_player);
        mLlPlayerProfile = (LinearLayout) findViewById(R.id.ll_player_profile);
        mLlPlayerWealth = (LinearLayout) findViewById(R.id.ll_player_wealth);
        mTvYb = (TextView) findViewById(R.id.tv_yb);
        mTvXd = (TextView) findViewById(R.id.tv_xd);

        mTvPlayerData = (TextView) findViewById(R.id.tv_player_data);
        mTvPlayerData.setOnClickListener(this);
        mLlFollowOrCheckData = (LinearLayout) findViewById(R.id.ll_follow_or_check_data);

    }

    /**
     * Overridden so the given listener is stored for sort-menu clicks instead of being attached to
     * this layout as a whole.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * The user must be non-null, since its getters are called directly. Wealth values and the
     * player-data entry are shown only when the logged-in uid equals the shown user's uid.
     * Otherwise the follow/check-data row is shown and the profile block gets 15dp of top padding.
     */
    public void setData(final User user) {
        this.mUser = user;
        nickNameTv.setText(Util.urlDecode(user.getNick()));
        String sign = user.getSignature();
        textViewStretch.setText(Util.urlDecode(sign));
        sex_img.setImageLevel(user.getSex());
        mFansTv.setText("粉丝 " + user.getF_count());
        mVideoCountTv.setText("作品 " + user.getV_count());
        headImgUrl = user.getHead_image_url();
        mShareUrl = user.getShare_url();
        setFocusStatus(user.getFocus_user_state());
        int anchor = user.getAnchor();
        // The anchor badge is made visible when anchor equals 1; no branch here sets it back to
        // hidden.
        if (anchor == 1) {
            iv_anchor.setVisibility(View.VISIBLE);
        }

        CSProto.UserDetail userDetail = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        // Stays 0 when nobody is logged in, so the comparison below then takes the other-user
        // branch unless the profile's uid is also 0.
        int authorId = 0;
        if(userDetail != null){
            authorId = userDetail.getYsxUid();
        }

        mIntegralLevelView.setData(user.getUser_level(), user.getName_color(), user.getStyle(), true, user.getXd());

        //不是本人的直播间，隐藏财富值
        if (authorId == user.getUid()) {
            mLlPlayerProfile.setPadding(0,0,0,0);
            mLlPlayerWealth.setVisibility(VISIBLE);
            mTvPlayerData.setVisibility(VISIBLE);
            mLlFollowOrCheckData.setVisibility(GONE);
            mTvYb.setVisibility(View.VISIBLE);
            mTvXd.setVisibility(View.VISIBLE);
            // Wealth values are parsed to double and shortened by StringUtils.getShortString
            // before display.
            mTvYb.setText(StringUtils.getShortString(getContext(), StringUtils.toDouble(user.getYb())));
            mTvXd.setText(StringUtils.getShortString(getContext(), StringUtils.toDouble(user.getXd())));
        } else {
            mLlPlayerProfile.setPadding(0, AndroidUtils.dip2px(getContext(),15),0,0);
            mLlPlayerWealth.setVisibility(GONE);
            mTvPlayerData.setVisibility(GONE);
            mLlFollowOrCheckData.setVisibility(VISIBLE);
            mTvYb.setVisibility(View.GONE);
            mTvXd.setVisibility(View.GONE);
        }
        // The avatar loads through the shared image loader, but the blurred background is built
        // separately. A non-empty URL is fetched again on a new thread, because returnBitMap does
        // blocking network I/O that must stay off the UI thread.
        ImageUtils.getImageLoader().displayImage(this.headImgUrl, userHeaderIcon, mOptions);
        if (!TextUtils.isEmpty(headImgUrl)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    returnBitMap(headImgUrl);
                }
            }).start();
        } else {
            setDefaultBackground();
        }
        textViewStretch.setVisibility(View.VISIBLE);
    }

    /**
     * States 1 and 4 count as following; every other value, including the initial 0, shows the
     * add-follow label.
     */
    private void setFocusStatus(int focusStatus) {
        mFocusStatus = focusStatus;
        if (focusStatus == 1 || focusStatus == 4) {
            mTvFocus.setText(R.string.anchor_already_focus);
        } else {
            mTvFocus.setText(R.string.anchor_add_focus);
        }
    }

    /**
     * Crops a region one third of the width wide and half the height tall from the default icon,
     * starting at (w/3, h/4), and blurs it with radius 15. For a 120x120 bitmap that is the 40x60
     * region starting at (40, 30).
     */
    private void setDefaultBackground() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.header_default_icon);
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        LogUtils.d("test", "w = " + w + ", h = " + h + ", width / 2 = " + w / 2 + ", width / 3 = " + w / 3);
        bmp = Bitmap.createBitmap(bmp, w / 3, h / 4, w / 3, h / 2);
        bmp = Blur.fastblur(getContext(), bmp, 15);
        setBackground(new BitmapDrawable(getResources(), bmp));
    }

    /**
     * Both background paths go through setBackgroundDrawable, so the call works the same on API
     * levels that lack View.setBackground.
     */
    @Override
    public void setBackground(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    /**
     * Meant to run on a worker thread. A malformed URL or an undecodable stream returns and leaves
     * the background unchanged. An IOException posts the default background to the UI thread
     * instead.
     */
    public void returnBitMap(String url) {
        if (!TextUtils.isEmpty(url)) {
            InputStream is = null;
            URL imageUrl;
            try {
                imageUrl = new URL(url);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
                return;
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                Bitmap mBitmap = BitmapFactory.decodeStream(is);
                if(mBitmap == null){
                    return;
                }
                int w = mBitmap.getWidth();
                int h = mBitmap.getHeight();
                // The crop is w/3 wide and h/2 tall, capped at 480 and 270. For a 1800x900 image
                // that is 480x270 starting at (600, 225). A 300x300 image gives 100x150 starting
                // at (100, 75).
                int width = w / 3;
                int hight = h / 2;
                if (width > 480) {
                    width = 480;
                }
                if (hight > 270) {
                    hight = 270;
                }
                final Bitmap newBitmap = Bitmap.createBitmap(mBitmap, w / 3, h / 4, width, hight);
                mBitmap.recycle();
                // View.post hands the blur and setBackground to the UI thread, since views may
                // only be changed there.
                userHeaderIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        setBackground(new BitmapDrawable(getResources(), Blur.fastblur(getContext(), newBitmap, 25)));
                    }
                });
            } catch (IOException e) {
                LogUtils.e("returnBitMap e == " + e.toString());
                userHeaderIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        setDefaultBackground();
                    }
                });
            } finally {
                // Closes the stream on every path after it was opened, including the early return
                // for an undecodable image.
                try {
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                    LogUtils.e(LogUtils.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Reveals the not-exist notice; nothing here hides it again.
     */
    public void userNotExsit() {
        user_not_exsit_tv.setVisibility(View.VISIBLE);
    }

    /**
     * Appends the given view below the header at full width; a null view is ignored.
     */
    public void addNavigationBar(View navigationBar) {
        if (navigationBar != null)
            this.addView(navigationBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private CallBack mCallBack;

    /**
     * Host hooks for the back button and for sharing. isSelf is true when the shown user's uid
     * equals the logged-in uid.
     */
    public interface CallBack {
        void onBack();

        void shareUserInfo(String nickName, String imageUrl, String shareUrl, boolean isSelf);
    }

    /**
     * Dispatches by comparing v against the stored views. A follow tap on a user in state 1 or 4
     * opens a confirmation dialog before unfollowing; any other state sends withFocusUser at once.
     * Sort-menu entries carry their TAG_SORT value as the view tag and are forwarded only when a
     * listener was set.
     */
    @Override
    public void onClick(View v) {
        if (v == mTvFocus) {
            // With no login this shows a not-logged-in toast and the tap stops here.
            CSProto.UserDetail loginUser = checkUserLogin();
            if (loginUser == null || mUser == null) {
                return;
            }
            int focus = mUser.getFocus_user_state();
            if (focus == 1 || focus == 4) {
                mFocusDialog = new AnchorFocusDialog(getContext(), getResources().getString(R.string.unfocus_dialog_title));
                mFocusDialog.setCallBack(this);
                mFocusDialog.show();
            } else {
                mRequest.withFocusUser(loginUser.getYsxUid(), mUser.getUid(), mFocusCallback);
            }
        } else if (v == userHeaderIcon) {
            // A null headImgUrl makes the dialog fall back to the default header icon.
            new ShowBigAvatarDialog(getContext()).showDialog(headImgUrl);
        } else if (v == backBtn) {
            if (mCallBack != null) {
                mCallBack.onBack();
            } else {
                LogUtils.e(TAG, "callback is null!");
            }
        } else if (v == mShareInfoImg) {
            if (mUser != null) {
                if (mCallBack != null) {
                    CSProto.UserDetail loginUser = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
                    boolean isMeShare = false;
                    if (loginUser != null) {
                        isMeShare = mUser.getUid() == loginUser.getYsxUid();
                    }
                    // Passes the raw nick, not the URL-decoded form shown in the name view.
                    mCallBack.shareUserInfo(mUser.getNick(), headImgUrl, mShareUrl, isMeShare);
                } else {
                    LogUtils.e(TAG, "callback is null!");
                }
            }
        } else if (v == mImgSort) {
            showSortPopupWindow(mImgSort);
        } else if (v == mTvPlayNumber) {
            if (mOnClickListener != null) {
                v.setTag(TAG_SORT_PLAY_COUNT);
                mOnClickListener.onClick(v);
            }
        } else if (v == mTvSortTimer) {
            if (mOnClickListener != null) {
                v.setTag(TAG_SORT_PLAY_TIME);
                mOnClickListener.onClick(v);
            }
        } else if (v == mTvSortHeat) {
            if (mOnClickListener != null) {
                v.setTag(TAG_SORT_PLAY_HOT);
                mOnClickListener.onClick(v);
            }
        } else if (v == mTvSortDefault) {
            if (mOnClickListener != null) {
                v.setTag(TAG_SORT_DEFAULT);
                mOnClickListener.onClick(v);
            }
        }

    }

    /**
     * Builds the popup on first use and reuses it afterwards. The sort entries exist only from
     * then on, so until then they are null and match no click in onClick. The empty ColorDrawable
     * gives the window a background, which PopupWindow needs before outside touches dismiss it.
     * The default entry is hidden.
     */
    private void showSortPopupWindow(View anchor) {
        if (mSortPopupWindow == null) {

            View contentView = LayoutInflater.from(getContext()).inflate(
                    R.layout.sort_dialog, null);
            mSortPopupWindow = new PopupWindow(contentView, 220, LayoutParams.WRAP_CONTENT, true);
            mSortPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mTvSortDefault = (TextView) contentView.findViewById(R.id.tv_sort_default);
            mTvSortDefault.setVisibility(View.GONE);
            mTvPlayNumber = (TextView) contentView.findViewById(R.id.tv_play_number);
            mTvSortTimer = (TextView) contentView.findViewById(R.id.tv_sort_timer);
            mTvSortHeat = (TextView) contentView.findViewById(R.id.tv_sort_heat);
            mTvSortDefault.setOnClickListener(this);
            mTvPlayNumber.setOnClickListener(this);
            mTvSortTimer.setOnClickListener(this);
            mTvSortHeat.setOnClickListener(this);
            mSortPopupWindow.setOutsideTouchable(true);
            mSortPopupWindow.setFocusable(true);
        }
        // Drops the popup below the anchor, shifted 10 pixels left and 10 pixels down.
        mSortPopupWindow.showAsDropDown(anchor, -10, 10);
        mSortPopupWindow.update();
    }

    /**
     * Null until the sort button has been tapped once.
     */
    public PopupWindow getSortPopupWindow() {
        return mSortPopupWindow;
    }

    /**
     * true shows the sort button; false sets it GONE, so it takes no layout space.
     */
    public void setSortImageViewHide(boolean visible) {
        if (visible) {
            mImgSort.setVisibility(VISIBLE);
        } else {
            mImgSort.setVisibility(GONE);
        }
    }

    /**
     * Returns the logged-in user, or null after showing a not-logged-in toast.
     */
    private CSProto.UserDetail checkUserLogin() {
        Context context = getContext();
        CSProto.UserDetail loginUser = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        if (loginUser == null) {
            ToastUtil.showToast(context.getApplicationContext(), context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }
        return loginUser;
    }

    public User getUser() {
        return mUser;
    }

    /**
     * Maps the current state to the one expected after a successful request: 1 and 3 swap, 2 and 4
     * swap, and any other value gives 5. For example, following from state 3 yields 1 and from
     * state 2 yields 4, and setFocusStatus counts both as following.
     */
    public int getNextState() {
        switch (mFocusStatus) {
            case 1:
                return 3;

            case 3:
                return 1;

            case 2:
                return 4;

            case 4:
                return 2;
        }
        return 5;
    }

    /**
     * Shared by follow and unfollow requests. On success the new state goes into both mUser and
     * mFocusStatus, so the next follow tap picks the right branch. On failure the server message
     * is shown as a toast.
     */
    private ResultCallback<SimpleResult> mFocusCallback = new ResultCallback<SimpleResult>() {

        @Override
        public void onCallback(SimpleResult simpleResult) {
            if (simpleResult.isSuccess()) {
                int status = getNextState();
                mUser.setFocus_user_state(status);
                // States 1 and 4 mean the user is now followed. For example, a count of 10 becomes
                // 11 after following from state 3, and returns to 10 after unfollowing from state
                // 1.
                if (status == 4 || status == 1) {
                    mUser.setF_count(mUser.getF_count() + 1);
                } else {
                    mUser.setF_count(mUser.getF_count() - 1);
                }
                setFocusStatus(status);
                mFansTv.setText("粉丝 " + mUser.getF_count());
                mVideoCountTv.setText("作品 " + mUser.getV_count());
            } else {
                Context context = getContext();
                ToastUtil.showToast(context.getApplicationContext(), simpleResult.getMsg(context), Toast.LENGTH_SHORT);
            }

        }
    };

    /**
     * Sends cancelFocusUser with the same callback as following, then dismisses the dialog. It is
     * reached through the dialog opened in onClick, after that branch has checked the login and
     * mUser.
     */
    @Override
    public void onConfirmClick() {
        CSProto.UserDetail loginUser = checkUserLogin();
        mRequest.cancelFocusUser(loginUser.getYsxUid(), mUser.getUid(), mFocusCallback);
        mFocusDialog.dismiss();
    }
}
