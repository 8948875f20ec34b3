/*
 * Renders the header for one game category: cover image, name, video and follower counts, a
 * publicity image, a follow toggle and a download button. setData stores the Game that later taps
 * read, so the download, more and follow buttons act on whichever game was bound last. Follow taps
 * go through withFocus, which sends a follow or unfollow request and redraws the button through
 * setState when the reply succeeds. Download taps look up a download id saved per game in
 * preferences and ask for confirmation. mConfirmListener then starts the download and saves the
 * new id under the same key.
 */
package com.ixsatro.gameshow.view;

import CSProtocol.CSProto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.seldaro.yxgl.engine.AppEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.Controller;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.tools.DownloadUtils;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.ui.GamesMoreActivity;
import com.ixsatro.gameshow.widget.YSXDialogFragment;

public class GameHeaderView extends LinearLayout implements View.OnClickListener {
    private View.OnClickListener mOnClickListener;
    private DisplayImageOptions mOptions;
    private DisplayImageOptions mImageOptions;
    private ImageView mGameImg;
    private TextView mGameNameTv;
    private TextView mGameNameTv2;
    private TextView mVideoCountTv;
    private TextView mFansCountTv;
    private TextView mTvSortDefault;
    private ImageView backImg, moreImg, publicImg;
    private TextView mTxDown, mTxattention;
    private RelativeLayout gamePublicBgLayout;
    private long mDownId;

    private Controller mController;
    /**
     * Game bound by setData. It is null until then; onClick's download branch checks for that, and
     * withFocus does nothing when it is null.
     */
    private Game mGame;
    /**
     * Used for follow, unfollow and download-count calls. Only the Context/Request constructor
     * sets it, so a view built from XML needs setmRequest before those taps.
     */
    private Request mRequest;

    public GameHeaderView(Context context, Request request) {
        super(context);
        mRequest = request;
        // The Controller is looked up with the application context; setData asks it whether
        // download buttons may be shown.
        mController = Controller.getInstance(context.getApplicationContext());
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with attachToRoot true puts the layout's children straight into this vertical
        // LinearLayout, so initView can find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.game_header, this, true);
        initView();
    }

    public GameHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mController = Controller.getInstance(context.getApplicationContext());
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.game_header, this, true);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // No super call is made, so an outside listener is only kept in the field and is not
        // registered on this view itself.
        mOnClickListener = onClickListener;
    }

    private void initView() {
        mOptions = ImageUtils.getImgOptions(R.drawable.game_head_nor);
        mGameImg = (ImageView) findViewById(R.id.hot_game_image);
        mGameNameTv = (TextView) findViewById(R.id.tv_game_name);
        mGameNameTv2 = (TextView) findViewById(R.id.tv_game_name2);
        mVideoCountTv = (TextView) findViewById(R.id.tv_video_count);
        mFansCountTv = (TextView) findViewById(R.id.tv_fans_count);
        backImg = (ImageView) findViewById(R.id.back_img);
        moreImg = (ImageView) findViewById(R.id.more_img);
        publicImg = (ImageView) findViewById(R.id.iv_game_public);

        backImg.setOnClickListener(this);
        moreImg.setOnClickListener(this);
        mTxDown = (TextView) findViewById(R.id.tx_downloadBt);//下载
        mTxattention = (TextView) findViewById(R.id.tx_attentionBt);//关注
        // The follow button has its own listener instead of going through onClick, and it reads
        // mGame at tap time.
        mTxattention.setOnClickListener(new OnClickListener() {//关注游戏
            @Override
            public void onClick(View arg0) {
                withFocus(mGame, mTxattention);
            }
        });
        mTxDown.setOnClickListener(this);
        mImageOptions = ImageUtils.getGameImgOptions();
    }

    public void setVideoCount(int videoTotalCount) {
    }

    /**
     * 游戏大分类头部信息
     *
     * @param game
     */
    public void setData(Game game) {
        mGame = game;
        String imgUrl = game.getCat_small_image();
        ImageUtils.getImageLoader(getContext()).displayImage(
                imgUrl, mGameImg, mImageOptions);

        String gameName = game.getCat_name();
        // calcTextSize picks the name TextView: a result of 9 uses mGameNameTv, while 8 or less
        // uses mGameNameTv2. The other one is set to GONE so that only one takes up space.
        if (StringUtils.calcTextSize(gameName) > 8) {
            mGameNameTv2.setVisibility(GONE);
            mGameNameTv.setVisibility(VISIBLE);
            mGameNameTv.setText(gameName);
        } else {
            mGameNameTv.setVisibility(GONE);
            mGameNameTv2.setVisibility(VISIBLE);
            mGameNameTv2.setText(gameName);
        }
        mVideoCountTv.setText(" "
                + StringUtils.getShortString(super.getContext(),
                game.getV_count()));
        mFansCountTv.setText(" "
                + StringUtils.getShortString(super.getContext(),
                game.getFocus_game_count()));

        String publicity_image = game.getPublicity_image();
        ImageUtils.getImageLoader().displayImage(publicity_image,
                publicImg, mOptions);

        // The follow button is redrawn from the game's stored follow state.
        setState(mGame.getFocus_game_state());
        String android_download_url = game.getAndroid_download_url();
        // The download button shows only when the Controller allows download buttons and the game
        // has a non-empty Android download URL. If either check fails, the button is hidden with
        // GONE.
        if (!mController.isShowDownloadBtn()
                || TextUtils.isEmpty(android_download_url)) {
            mTxDown.setVisibility(GONE);
        } else {
            mTxDown.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity across the three buttons wired to this listener. Back casts
        // the context to Activity to finish it, so this view must live inside an Activity or the
        // tap throws ClassCastException.
        if (v == mTxDown) {
            if (mGame != null) {
                // The last download id for this game is stored in preferences under the game id as
                // a string key, written by mConfirmListener. This lets a repeated tap find a
                // download that is still pending or running.
                long downId = PreferencesUtils.getLong(getContext(), mGame.getId() + "");
                int status = DownloadUtils.queryDownloadStatus(getContext(), downId);
                // 1: pending, 2: running
                if (status != 1 && status != 2) {
                    // Any other status, such as a finished or failed download, offers a new
                    // download. The dialog's confirm button runs mConfirmListener.
                    YSXDialogFragment create = new YSXDialogFragment.Builder(getContext())
                            .setTitle("提示")
                            .setContent("确定下载游戏《" + mGame.getCat_name() + "》？")
                            .setConfirmListener(mConfirmListener).create();
                    Dialog mConfirmDialog = create.createDialog(getContext(), v,false);
                    mConfirmDialog.show();
                } else {
                    ToastUtil.showToast(getContext().getApplicationContext(), "正在下载，不能重复下载", Toast.LENGTH_LONG);
                }
            }
        } else if (v == backImg) {
            ((Activity) getContext()).finish();
        } else if (v == moreImg) {
            GamesMoreActivity.active(getContext(), mGame);
        }
    }

    /**
     * 关注或取消关注游戏
     *
     * @param game
     * @param withFousBt
     */
    private void withFocus(final Game game, final TextView withFousBt) {
        CSProto.UserDetail loginUser = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        // Without a logged-in user or game data the tap does nothing and shows no message.
        if (loginUser != null && game != null) {
            // currentState is captured once at tap time, and the reply handler computes the new
            // state from it rather than from the game's value when the reply arrives.
            final int currentState = game.getFocus_game_state();
            boolean isSelected = withFousBt.isSelected();
            ResultCallback<SimpleResult> simpleCallback = new ResultCallback<SimpleResult>() {

                @Override
                public void onCallback(SimpleResult rs) {
                    if (rs.isSuccess()) {
                        // On success the state toggles: followed (4) becomes 2, and any other
                        // value, such as 0 or 2, becomes 4. Both the Game and the button are
                        // updated.
                        int state = (currentState == 4 ? 2 : 4);
                        game.setFocus_game_state(state);
                        setState(state);
                    } else {
                        // On failure the server's message is shown and the follow state stays as
                        // it was.
                        ToastUtil.showToast(getContext()
                                .getApplicationContext(), rs
                                .getMsg(getContext()), Toast.LENGTH_SHORT);
                    }
                }
            };
            // State 4 means already followed, so it sends an unfollow; every other state sends a
            // follow.
            if (currentState == 4) {
                mRequest.cancelFocusGame(loginUser.getUid(), game.getId(), simpleCallback);
            } else {
                mRequest.withFocusGame(loginUser.getUid(), game.getId(), simpleCallback);
            }
        }
    }

    /**
     * Runs when the download confirmation is accepted. It reads mGame, which onClick has already
     * checked for null before showing the dialog.
     */
    private View.OnClickListener mConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String android_download_url = mGame.getAndroid_download_url();
            // startDownloadApk returns the id of the new download; its status is queried here only
            // for the debug log.
            long downloadId = DownloadUtils.startDownloadApk(getContext(), new DownloadUtils.DownloadInfo(
                    mGame.getCat_name(), null,
                    android_download_url));
            int status = DownloadUtils.queryDownloadStatus(getContext(), downloadId);
            LogUtils.d("cmm", "videoHeaderView downloadId=" + downloadId + ",status=" + status);
            long cid =mGame.getId();
            // Saving the id under the game id lets onClick later recognise a pending or running
            // download for this game and refuse a duplicate.
            PreferencesUtils.putLong(getContext(), cid + "", downloadId);
            CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
            // A missing login reports uid 0. loadGameURL gets a null callback, so its reply is not
            // handled here.
            int i = user != null ? user.getYsxUid() : 0;
            mRequest.loadGameURL(cid,i, null);
        }
    };

    /**
     * 是否关注状态
     *
     * @param state
     */
    private void setState(int state) {
        // Only state 4 uses the followed drawable and text; any other value, including 1 and 2,
        // shows the follow prompt.
        int resouce = R.drawable.game_follow;
        if (state == 4) {
            resouce = R.drawable.game_already_follow;
        }
        mTxattention.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(resouce), null, null, null);
        mTxattention
                .setText(state == 4 ? R.string.game_ready_status
                        : R.string.game_fous_status);
    }

    /**
     * Appends the view below the inflated header at full width and wrap-content height; null is
     * ignored.
     */
    public void addNavigationBar(View view) {
        if (view != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(view, lp);
        }
    }

    /**
     * Returns the logged-in user, or null after showing the user_no_login toast.
     */
    private CSProto.UserDetail checkUserLogin() {
        Context context = getContext();
        CSProto.UserDetail loginUser = AppEngine.getInstance()
                .getLoginInfoManager().getUserInfos();
        if (loginUser == null) {
            ToastUtil.showToast(context.getApplicationContext(), context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }
        return loginUser;
    }

    public Game getGame() {
        return mGame;
    }

    public Request getmRequest() {
        return mRequest;
    }

    public void setmRequest(Request mRequest) {
        this.mRequest = mRequest;
    }
}
