/*
 * Shows one anchor's profile page. It reads the anchor id from the launching intent, requests the
 * anchor's details and fills the header views, the follow button and the enter-live button. It
 * then passes the data as arguments to four pager fragments, which are kept in sync with a
 * navigation bar. Every request is posted through HttpHelper with AnchorInfoHandler, which
 * forwards replies to handleHttpResponse, where they are routed by the request code in msg.arg1.
 * The product-list reply sets mGiftVerPage, which the bottom dialog's gift button checks before it
 * acts.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.seldaro.common.YSXUtils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.model.AnchorInfo;
import com.seldaro.yxgllib.model.Product;
import com.seldaro.yxgllib.model.SendingGift;
import com.seldaro.yxgllib.ui.fragment.AnchorAlbumFragment;
import com.seldaro.yxgllib.ui.fragment.AnchorGiftFragment;
import com.seldaro.yxgllib.ui.fragment.AnchorInfoPageFragment;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.ui.fragment.VideoOtherFragment;
import com.seldaro.yxgllib.ui.widget.BottomDialog;
import com.seldaro.yxgllib.ui.widget.HeadViewLarge;
import com.seldaro.yxgllib.ui.widget.ITOAlertDialog;
import com.ixsatro.gameshow.widget.VideoContentNavigationBar;
import com.seldaro.yxgllib.utils.WLog;
import com.seldaro.yxgllib.ysxresult.AnchorInfoResult;
import com.seldaro.yxgllib.ysxresult.ProductListResult;
import com.seldaro.yxgllib.ysxresult.ResultList;
import com.seldaro.yxgllib.ysxresult.UserResult;
import com.ixsatro.gameshow.gift.GiftManager;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.ui.LiveVideoActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves as the click listener for its own views, as the callback for the "more" BottomDialog and
 * for the navigation bar, so the overridden methods below are driven from those three sources.
 */
public class AnchorInfoActivity extends NewBaseActivity implements View.OnClickListener, BottomDialog.OnClickCallBack, VideoContentNavigationBar.OnClickCallBack {

    private static final String TAG = AnchorInfoActivity.class.getSimpleName();

    /**
     * The anchor_id key is both read from the launching intent and reused as the bundle key for
     * the album and gift fragments' arguments.
     */
    private static final String EXTRA_ANCHOR_ID = "anchor_id";
    private static final String EXTRA_AUTHOR_ID = "author_id";
    private static final String EXTRA_ANCHOR_INFO = "anchor_info";
    private static final String EXTRA_LOGIN_USER_ID = "login_user_id";
    private static final String EXTRA_ANCHOR_UID = "anchor_uid";

    /**
     * Pager positions, in the same order as stringIds and as the branches in
     * AnchorNavigationAdapter.getItem.
     */
    private static final int ANCHOR_HOME_PAGE = 0;
    private static final int ANCHOR_VIDEOS = 1;
    private static final int ANCHOR_ALBUM = 2;
    private static final int ANCHOR_GIFT = 3;

    private Context mContext;

    private GiftManager mGiftManager;
    private Request mRequest;
    private AnchorInfo mAnchorInfo;
    private String mAnchorId;
    private String mAnchorUid;
    private String mWanUserId;
    private LiveInfo mLiveInfo;
    /**
     * Local follow state: set in refreshUI from the server's focus status, then flipped as soon as
     * the user follows or unfollows, without waiting for the server reply.
     */
    private boolean mIsFollowed;

    private BottomDialog mMoreDialog;

    /**
     * Number of ten-item gift pages. It stays 0 until the product-list reply arrives and becomes 3
     * when that reply fails or is empty; bottomButtonClick treats 0 as "still loading".
     */
    private int mGiftVerPage;

    private HeadViewLarge mAnchorAvatar;
    private ImageView mAnchorType;
    private TextView mTvAnchorName;
    private ImageView mIvAnchorSex;
    private ImageView mIvAnchorLevel;
    private TextView mTvAnchorSignature;
    private Button mBtnFocus;
    private Button mBtnEnterLivingRoom;
    private TextView mTvLiveNum;
    private TextView mTvFansNum;

    private ImageButton mIbtnBack;
    private ImageButton mIbtnMore;

    private VideoContentNavigationBar mContentNavigationBar;
    private ViewPager mViewPager;
    private TextView mTvRefresh;
    private AnchorInfoPageFragment mAnchorInfoPageFragment;
    private VideoOtherFragment mAuthorVideoFragment;
    private AnchorGiftFragment mAnchorGiftFragment;
    private AnchorAlbumFragment mAnchorAlbumFragment;
    private FragmentPagerAdapter mAdapter;

    private FrameLayout mFlEmptyView;
    private LinearLayout mLlLoading;
    private ViewSwitcher mBlackSwitcher;
 /**
  * Navigation labels; the array length (4) is also the adapter's page count.
  */
 private final int[] stringIds = new int[]{R.string.mine_main_page, R.string.mine_videos, R.string.anchor_album, R.string.anchor_gift};

	/**
	 * Receives every HttpHelper reply for this screen and passes it on to handleHttpResponse.
	 */
	private AnchorInfoHandler mHttpHandler;

    private String mLoginUserId;

    /**
     * Gifts in flight, keyed by request id; a successful gift reply (code 100016) looks up and
     * removes its entry using msg.arg2.
     */
    private ConcurrentHashMap<Integer, SendingGift> mSendingGifts = new ConcurrentHashMap<Integer, SendingGift>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_anchor_info);

        mContext = this;
        // Current user's id, read from app settings as a string; it is later passed to the video
        // fragment's arguments.
        mLoginUserId = String.valueOf(AppEngine.getInstance().getSettings().getYsxUserId());

        mHttpHandler = new AnchorInfoHandler(this);
        mRequest = Request.getInstance(getApplicationContext());

        Intent intent = getIntent();

        // Creating the adapter here also creates the four fragment instances that refreshUI and
        // setDataForGift later give arguments to, so this must run before any anchor reply is
        // handled.
        initView();

        processIntentData(intent);

        setOnClickListener();

        mGiftManager = new GiftManager(this);
        mGiftManager.setRequest(mRequest);
        // The gift manager uses the shared Request instance, then loads its data and clears all
        // free gifts.
        mGiftManager.loadData();
        mGiftManager.clearAllFreeGifts(mContext);

        // Its reply comes back as code 100013 and decides mGiftVerPage.
        HttpHelper.getProductList(mHttpHandler, mContext, "0", "1,2,9");

    }

    /**
     * With a null intent no request is sent, and the loading indicator set up in initView stays on
     * screen.
     */
    private void processIntentData(Intent intent) {
        WLog.d("processIntentData");
        if (intent != null) {
            mAnchorId = intent.getStringExtra(EXTRA_ANCHOR_ID);
            getAnchorInfo();
        }
    }


    private void initView() {
        mIbtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        mIbtnMore = (ImageButton) findViewById(R.id.ibtn_more);

        mLlLoading = (LinearLayout) findViewById(R.id.fullscreen_loading_indicator);
        // The full-screen loader starts visible on a white background; the first anchor-info reply
        // or a network failure hides it.
        mLlLoading.setBackgroundColor(getResources().getColor(R.color.white));
        mLlLoading.setVisibility(View.VISIBLE);
        mFlEmptyView = (FrameLayout) findViewById(R.id.list_empty);
        mFlEmptyView.setVisibility(View.GONE);
        mBlackSwitcher = (ViewSwitcher) findViewById(R.id.blank_vs);
        mTvRefresh = (TextView) findViewById(R.id.blank_refresh);
        mTvRefresh.setOnClickListener(this);

        mAnchorAvatar = (HeadViewLarge) findViewById(R.id.hv_anchor_avatar);
        mAnchorType = (ImageView) findViewById(R.id.iv_anchor_type);
        mTvAnchorName = (TextView) findViewById(R.id.tv_anchor_nick);
        mIvAnchorSex = (ImageView) findViewById(R.id.iv_anchor_sex);
        mIvAnchorLevel = (ImageView) findViewById(R.id.iv_anchor_level);
        mTvAnchorSignature = (TextView) findViewById(R.id.tv_anchor_signature);
        mBtnFocus = (Button) findViewById(R.id.btn_follow);
        mBtnFocus.setOnClickListener(this);

        mBtnEnterLivingRoom = (Button) findViewById(R.id.btn_enter_living_room);
        mBtnEnterLivingRoom.setOnClickListener(this);
        mTvLiveNum = (TextView) findViewById(R.id.tv_live_num);
        mTvFansNum = (TextView) findViewById(R.id.tv_fans_num);

        mContentNavigationBar = (VideoContentNavigationBar) findViewById(R.id.layout_anchor_navigation_bar);
        mContentNavigationBar.setCallBack(this);
        // Sets up the bar with the four labels and the first tab selected, so it matches the
        // pager's starting page.
        mContentNavigationBar.isForthViewShow(true);
        mContentNavigationBar.showEmptyView();
        mContentNavigationBar.setData(stringIds);
        mContentNavigationBar.setSelectedItem(0);

        mViewPager = (ViewPager) findViewById(R.id.vp_anchor_detail);
        mAdapter = new AnchorNavigationAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // A limit of 3 with four pages keeps every page's fragment alive once it has been created,
        // so switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the bar in step when the user swipes; onSelectedItem handles the opposite
                // direction, a tab tap moving the pager.
                mContentNavigationBar.setSelectedItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void setOnClickListener() {
        mIbtnBack.setOnClickListener(this);
        mIbtnMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mIbtnBack) {
            finish();
        } else if (v == mIbtnMore) {
            showBottomDialog();
        } else if (v == mTvRefresh) {
            // Retry: hides the empty view, shows the loader again and repeats only the anchor-info
            // request.
            mFlEmptyView.setVisibility(View.GONE);
            mLlLoading.setVisibility(View.VISIBLE);
            getAnchorInfo();
        } else if (v == mBtnFocus) {
            final List<Integer> userIds = new ArrayList<Integer>();
            // The follow APIs take a list of numeric ids built from the wb uid that refreshUI
            // stores; before the info has loaded, mWanUserId is still null.
            userIds.add(YSXUtils.toInt(mWanUserId));
            // Unfollowing asks for confirmation first. On OK it sends two requests, one by user
            // dimension and one by anchor uid, and resets the button immediately, before any reply
            // arrives.
            if (mIsFollowed) {
                final ITOAlertDialog dialog = new ITOAlertDialog(getContext());
                dialog.setTitle(R.string.tip_title);
                dialog.setMessage(R.string.cancel_attention_tip);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HttpHelper.unfollowUserOrGame(AppEngine.getInstance().getCommonHandler(), CSProto.eBodyDimen.BODY_DIMEN_USER, userIds);
                        HttpHelper.cancelFocusUser(AppEngine.getInstance().getCommonHandler(), getContext(), mAnchorUid);
                        mBtnFocus.setSelected(false);
                        mBtnFocus.setText(R.string.anchor_follow_ta);
                        mIsFollowed = false;
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton(R.string.cancel, null);
                dialog.show();
            } else {
                // Following needs a logged-in user; otherwise only the login flow starts and the
                // button and mIsFollowed stay as they were.
                if (LoginManager.getInstance().isLogin()) {
                    mBtnFocus.setSelected(true);
                    mBtnFocus.setText(R.string.followed);
                    mIsFollowed = true;
                    HttpHelper.followUserOrGame(AppEngine.getInstance().getCommonHandler(), CSProto.eBodyDimen.BODY_DIMEN_USER, userIds);
                    HttpHelper.withFocusUser(AppEngine.getInstance().getCommonHandler(), getContext(), mAnchorUid);
                } else {
                    LoginManager.getInstance().doLogin(getContext());
                }
            }
        } else if (v == mBtnEnterLivingRoom) {
            // With no loaded anchor info there is nothing to build a LiveInfo from, so the button
            // is shown as "no living" and disabled.
            if (mAnchorInfo == null) {
                YSXUtils.showToast(this, R.string.live_over, Toast.LENGTH_SHORT);
                mBtnEnterLivingRoom.setEnabled(false);
                mBtnEnterLivingRoom.setText(R.string.no_living);
                mBtnEnterLivingRoom.setSelected(false);
            } else {
                LiveVideoActivity.active(getContext(), createLiveInfo(mAnchorInfo));
            }
        }
    }

    /**
     * The reply arrives as code 100018 in handleHttpResponse.
     */
    private void getAnchorInfo() {
        HttpHelper.getAnchorInfo(mHttpHandler, mContext, mAnchorId);
    }

    @Override
    public void handleHttpResponse(Message msg) {
        if (checkNetworkMsg(msg)) {
            String resultJson = (String) msg.obj;
            Gson gson = new Gson();
            switch (msg.arg1) {
                case 100018:
                    // The loader is hidden whether parsing succeeds or not; a failure switches to
                    // the "failed" child of the empty view.
                    mLlLoading.setVisibility(View.GONE);
                    AnchorInfoResult anchorInfoResult = gson.fromJson(resultJson, AnchorInfoResult.class);
                    if (anchorInfoResult != null && anchorInfoResult.isSuccess()) {
                        mAnchorInfo = anchorInfoResult.getResult_data();
                        refreshUI(mAnchorInfo);
                    } else {
                        WLog.d(TAG, "get anchor info failed for result is null or is failed");
                        showFailedView();
                    }
                    break;

                case 100013:
                    ProductListResult ybGiftResult = gson.fromJson(resultJson, ProductListResult.class);
                    if (ybGiftResult == null || !ybGiftResult.isSuccess()) {
                        WLog.d(TAG, "get product list for yb failed for result is null or is failed");
                        // The fallback to 3 pages keeps the gift button from staying stuck on the
                        // "still loading" toast.
                        mGiftVerPage = 3;
                        break;
                    }
                    ArrayList<Product> mGiftYBList = ((ResultList<Product>) ybGiftResult.getResult_data()).getResult();
                    if (mGiftYBList == null || mGiftYBList.size() <= 0) {
                        mGiftVerPage = 3;
                    } else {
                        // Ceiling division by 10: 10 products give 1 page, 11 give 2, 23 give 3.
                        mGiftVerPage = mGiftYBList.size() / 10 + ((mGiftYBList.size() % 10 == 0) ? 0 : 1);
                    }
                    break;

                case 100016:
                    UserResult userResult = gson.fromJson(resultJson, UserResult.class);
                    if (userResult == null || !userResult.isSuccess()) {
                        WLog.d(TAG, "give gift failed for result is null or is failed");
                        YSXUtils.showToast(mContext, R.string.gift_give_failed, Toast.LENGTH_SHORT);
                        break;
                    }
                    // arg2 carries the request id that was used as the key in mSendingGifts; a
                    // reply whose id is not in the map shows no success toast.
                    int requestId = msg.arg2;
                    WLog.d(TAG, " mSendingGifts.containsKey(requestId) = ? :" + mSendingGifts.containsKey(requestId));
                    if (mSendingGifts.containsKey(requestId)) {
                        SendingGift sendingGift = mSendingGifts.remove(requestId);
                        YSXUtils.showToast(mContext, R.string.gift_give_successful, Toast.LENGTH_SHORT);

                        Product product = sendingGift.getProduct();
                        product.getId();
                    }
                    break;
                default:
                    break;
            }

        } else {
            mLlLoading.setVisibility(View.GONE);
            mFlEmptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Child 1 of the switcher is the "failed" view; showNetErrorView below selects child 0.
     */
    private void showFailedView() {
        mFlEmptyView.setVisibility(View.VISIBLE);
        mBlackSwitcher.setDisplayedChild(1);
    }

    private void showNetErrorView() {
        mFlEmptyView.setVisibility(View.VISIBLE);
        mBlackSwitcher.setDisplayedChild(0);
    }

    /**
     * A null anchorInfo leaves every view unchanged.
     */
    private void refreshUI(AnchorInfo anchorInfo) {
        if (anchorInfo != null) {
            mAnchorAvatar.setHead(anchorInfo.getHead_image_url());
            mTvAnchorName.setText(anchorInfo.getNick());
            mTvAnchorSignature.setText(anchorInfo.getSignature());
            int sex = YSXUtils.toInt(anchorInfo.getSex());
            // A parsed sex value of 0 picks the woman icon; any other value, including one that
            // cannot be parsed, picks the man icon.
            if (sex == 0) {
                mIvAnchorSex.setImageResource(R.drawable.icon_sex_woman);
            } else {
                mIvAnchorSex.setImageResource(R.drawable.icon_sex_man);
            }
            mTvFansNum.setText(YSXUtils.toInt(anchorInfo.getF_count()) + "");

            // These two ids are stored for the follow and unfollow requests in onClick: the uid
            // for the focus calls and the wb uid for the numeric id list.
            mAnchorUid = anchorInfo.getUid();
            mWanUserId = anchorInfo.getWb_uid();
            // Each of the three fragments gets a new argument bundle built from this reply; the
            // gift fragment is set up separately in getItem.
            setDataForHome(anchorInfo);
            setDataForVideo(anchorInfo.getUid());
            setDataForAlbum(anchorInfo.getAnchor_id(), mAnchorUid);
            String focusStatus = anchorInfo.getFocus_user_state();
            if (!TextUtils.isEmpty(focusStatus)) {
                // Focus states 1 and 4 both count as followed; any other non-empty value, or an
                // empty one, shows the follow prompt.
                if (Integer.valueOf(focusStatus) == 1 || Integer.valueOf(focusStatus) == 4) {
                    mBtnFocus.setText(R.string.followed);
                    mBtnFocus.setSelected(true);
                    mIsFollowed = true;
                } else {
                    mBtnFocus.setText(R.string.anchor_follow_ta);
                    mIsFollowed = false;
                }
            } else {
                mBtnFocus.setText(R.string.anchor_follow_ta);
                mIsFollowed = false;
            }

            String livingState = anchorInfo.getLive();
            // A live value greater than 0 enables the enter button. Zero, a negative value or an
            // empty value disables it and shows "no living".
            if (YSXUtils.toInt(livingState) > 0) {
                mBtnEnterLivingRoom.setEnabled(true);
                mBtnEnterLivingRoom.setText(R.string.enter_living_room);
                mBtnEnterLivingRoom.setSelected(true);
            } else {
                mBtnEnterLivingRoom.setEnabled(false);
                mBtnEnterLivingRoom.setText(R.string.no_living);
                mBtnEnterLivingRoom.setSelected(false);
            }
        }
    }

    /**
     * The house id and anchor id are parsed with Integer.parseInt, so both must be numeric strings
     * or a NumberFormatException is thrown.
     */
    private LiveInfo createLiveInfo(AnchorInfo anchorInfo) {
        LiveInfo liveInfo = new LiveInfo();
        liveInfo.setAnchor_house_id(Integer.parseInt(anchorInfo.getAnchor_house_id()));
        liveInfo.setAnchor_id(Integer.parseInt(anchorInfo.getAnchor_id()));
        liveInfo.setHead_image_url(anchorInfo.getHead_image_url());
        liveInfo.setNick(anchorInfo.getNick());
        liveInfo.setName(anchorInfo.getNick());
        liveInfo.setImage_url(anchorInfo.getRtmp_video_url());
        liveInfo.setVideo_url(anchorInfo.getVideo_url());
        return liveInfo;
    }
    /**
     * The whole AnchorInfo object goes to the home page fragment as a Serializable under the
     * anchor_info key.
     */
    private void setDataForHome(AnchorInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ANCHOR_INFO, info);
        mAnchorInfoPageFragment.setArguments(bundle);
    }
    /**
     * The anchor's uid is stored under the author_id key, together with the current user's id.
     */
    private void setDataForVideo(String anchorId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_AUTHOR_ID, anchorId);
        bundle.putSerializable(EXTRA_LOGIN_USER_ID, mLoginUserId);
        mAuthorVideoFragment.setArguments(bundle);
    }
    private void setDataForAlbum(String anchorId, String anchorUid) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ANCHOR_ID, anchorId);
        bundle.putSerializable(EXTRA_ANCHOR_UID, anchorUid);
        mAnchorAlbumFragment.setArguments(bundle);
    }
    /**
     * Called from getItem with the id taken from the intent, not from the loaded info, so the gift
     * page can be built before any anchor reply.
     */
    private void setDataForGift(String anchorId) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_ANCHOR_ID, StringUtils.toInt(anchorId));
        mAnchorGiftFragment.setArguments(bundle);
    }
    @Override
    protected boolean checkNetworkMsg(Message msg) {
        // Treats what == 1 as a successful network reply; handleHttpResponse uses this to choose
        // between parsing and showing the empty view.
        return msg.what == 1;
    }

    @Override
    public void topButtonClick() {
    }

    @Override
    public void middleBottonClick(int index) {

    }

    /**
     * The gift button first checks login, which starts the login flow when needed. A page count of
     * 0 means the product list has not answered yet, so a "fetching gifts, try later" toast is
     * shown; otherwise the dialog is dismissed.
     */
    @Override
    public void bottomButtonClick() {
        if (isLogin()) {
            if (mGiftVerPage == 0) {
                YSXUtils.showToast(this, "正在获取礼物，请稍后再试", Toast.LENGTH_SHORT);
            } else {
                hideBottomDialog();
            }
        }
    }

    /**
     * A new dialog is built on every tap of the more button; its top button is labelled report and
     * its bottom button send gift, and they map to topButtonClick and bottomButtonClick.
     */
    private void showBottomDialog() {
        mMoreDialog = new BottomDialog(getContext());
        mMoreDialog.setCallback(this);
        mMoreDialog.setButtonText(getString(R.string.bbs_reply_pop_jubao), getString(R.string.send_gift));
        mMoreDialog.show();
    }

    /**
     * Safe to call when the dialog was never created or is already closed.
     */
    private void hideBottomDialog() {
        if (mMoreDialog != null && mMoreDialog.isShowing()) {
            mMoreDialog.dismiss();
        }
    }

    /**
     * Invoked by the navigation bar when a tab is tapped; the pager then calls onPageSelected,
     * which selects the same tab again.
     */
    @Override
    public void onSelectedItem(int i) {
        mViewPager.setCurrentItem(i);
    }

    // Starts the login flow when the user is not logged in yet
    private boolean isLogin() {
        if (!LoginManager.getInstance().isLogin()) {
            LoginManager.getInstance().doLogin(mContext);
            return false;
        }
        return true;
    }

    /**
     * The constructor fills the activity's four fragment fields, so they are non-null from the
     * moment initView creates the adapter.
     */
    class AnchorNavigationAdapter extends FragmentPagerAdapter{
        public AnchorNavigationAdapter(FragmentManager fm) {
            super(fm);
            mAnchorInfoPageFragment = new AnchorInfoPageFragment();
            mAnchorAlbumFragment = new AnchorAlbumFragment();
            mAuthorVideoFragment = new VideoOtherFragment();
            mAnchorGiftFragment = new AnchorGiftFragment();
        }

        @Override
        public Fragment getItem(int i) {
            // Positions 0–2 map to home, videos and album. Any other position falls through to the
            // gift page, and with getCount at 4 that is only position 3.
            BaseFragment fragment;
            if(i == ANCHOR_HOME_PAGE) {
                fragment = mAnchorInfoPageFragment;
            } else if(i == ANCHOR_VIDEOS) {
                fragment = mAuthorVideoFragment;
            } else if(i == ANCHOR_ALBUM) {
                fragment = mAnchorAlbumFragment;
            } else {
                // The gift fragment gets its arguments only when the pager first asks for page 3.
                setDataForGift(mAnchorId);
                fragment = mAnchorGiftFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return stringIds.length;
        }
    }

    /**
     * Holds the activity only through a weak reference, so replies that arrive after the activity
     * has been collected are dropped instead of touching dead views.
     */
    public static class AnchorInfoHandler extends Handler {
        protected WeakReference<AnchorInfoActivity> mActivity;

        public AnchorInfoHandler(AnchorInfoActivity activity) {
            mActivity = new WeakReference<AnchorInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AnchorInfoActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleHttpResponse(msg);
            }
        }

    }

}
