/*
 * Shows one game as a list row: cover, name, follow and video counts, a follow button, an optional
 * download icon and an optional publicity image. bindValue stores the Game that the click
 * listeners created in init read later. The download icon's drawable level holds the download
 * state: bindValue seeds it from the URL and download status, and a tap starts a download only
 * from level 0 or 16. Follow taps check login through checkUserLogin. withFocus then sends a
 * follow or unfollow request and, on success, moves both the game and the WithFousButton to the
 * button's next state.
 */
package com.ixsatro.gameshow.view;

import CSProtocol.CSProto;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgl.engine.AppEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixsatro.gameshow.Controller;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.tools.DownloadUtils;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.widget.RatioFrameLayout;
import com.ixsatro.gameshow.widget.WithFousButton;

public class GameItemView extends LinearLayout {
    private Controller mController;
    /**
     * Set only through setRequest. Follow and download taps call it, so it must be set before
     * those taps.
     */
    protected Request mRequest;
    private DisplayImageOptions imgOptions;
    private Game mGame;
    TextView titleTv, downConnttv, gameVcount;
    TextView withFousCountTv;
    WithFousButton attentionBt;
    ImageView img, download_iv;
    LinearLayout game_layout;
    RelativeLayout games_layout_items;
    private View list_diviver;

    /**
     * While false, bindValue leaves the download icon's level untouched.
     */
    private boolean mShowDownloadBtn;
    private RatioFrameLayout mGamesRatioframelayout = null;//游戏下方图片布局
    /**
     * Shows the publicity image inside mGamesRatioframelayout.
     */
    private ImageView mGamesImageHeadr = null;

    public GameItemView(Context context) {
        super(context);
        init();
    }

    public GameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GameItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Shared by all four constructors, so every construction path inflates the same layout and
     * wires the same listeners.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        mController = Controller.getInstance(getContext().getApplicationContext());
        // attachToRoot true places the layout's children directly inside this LinearLayout.
        View convertView = LayoutInflater.from(getContext()).inflate(
                R.layout.item_my_games, this, true);
        img = (ImageView) convertView.findViewById(R.id.img);
        titleTv = (TextView) convertView.findViewById(R.id.titleTv);
        downConnttv = (TextView) convertView.findViewById(R.id.downCountTv);
        withFousCountTv = (TextView) convertView
                .findViewById(R.id.withFousCountTv);
        gameVcount = (TextView) convertView.findViewById(R.id.game_vcount);
        attentionBt = (WithFousButton) convertView
                .findViewById(R.id.attentionBt);
        download_iv = (ImageView) convertView.findViewById(R.id.download_iv);
        game_layout = (LinearLayout) convertView
                .findViewById(R.id.game_layout_main);
        games_layout_items = (RelativeLayout) convertView
                .findViewById(R.id.games_layout_items);
        mGamesRatioframelayout = (RatioFrameLayout) convertView.findViewById(R.id.games_ratioframelayout);
        mGamesImageHeadr = (ImageView) convertView.findViewById(R.id.games_image_headr);
        mGamesRatioframelayout.setRatio(0.25f);
        imgOptions = ImageUtils.getGameImgOptions();
        list_diviver = findViewById(R.id.list_divier);

        // Reads mGame at tap time, so it acts on the game from the latest bindValue.
        attentionBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                withFocus(mGame, attentionBt);
            }
        });

        download_iv.setVisibility(GONE);
        download_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The icon's current drawable level stands for this row's download state.
                int level = ((ImageView) arg0).getDrawable().getLevel();
                // 0: not started, 16: failed
                if (level == 0 || level == 16) {
                    // Only levels 0 and 16 start a download. Level 2 set after a start, another
                    // status level from bindValue, or 100 for a missing URL all make the tap do
                    // nothing.
                    String download_url = mGame.getAndroid_download_url();
                    try {
                        DownloadUtils.startDownloadApk(getContext(), new DownloadUtils.DownloadInfo(
                                mGame.getCat_name(), null, download_url));
                        ((ImageView) arg0).setImageLevel(2);
                        CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager()
                                .getUserInfos();
                        int i = user != null ? user.getYsxUid() : 0;
                        // Reports the download to the server with the user id, or 0 when logged
                        // out; no callback is passed.
                        mRequest.loadGameURL(mGame.getId(), i, null);
                    } catch (IllegalArgumentException e) {
                        // If startDownloadApk throws IllegalArgumentException, the user gets a
                        // link-error toast and the level is set to 16, so the next tap can retry.
                        ToastUtil.showToast(getContext().getApplicationContext(), "链接错误", Toast.LENGTH_SHORT);
                        ((ImageView) arg0).setImageLevel(16);
                    }

                }

            }
        });

        // An empty listener still marks the row clickable, so taps on its background are consumed
        // by the row instead of reaching its parent.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    public void setRequest(Request request) {
        this.mRequest = request;
    }

    public void bindValue(Game game) {
        // A null game is ignored and the previous binding is kept.
        if (game != null) {
            mGame = game;
            Context context = getContext();
            titleTv.setText(game.getCat_name());
            withFousCountTv.setText("关注 " + game.getFocus_game_count());
            downConnttv.setVisibility(GONE);
            ImageUtils.getImageLoader().displayImage(game.getCat_small_image(),
                    img, imgOptions);
            gameVcount.setText(getContext().getString(R.string.video) + " "
                    + game.getV_count());
            attentionBt.changeState(game.getFocus_game_state());
            long downId = 0;
            String download_url = game.getAndroid_download_url();
            if (mShowDownloadBtn) {
                // An empty URL sets level 100, which taps ignore. Otherwise the level is the
                // queried status, with 16 mapped to 0: status 2 gives level 2 and blocks taps,
                // while 16 gives 0 and allows a new start.
                if (TextUtils.isEmpty(download_url)) {
                    download_iv.setImageLevel(100);
                } else {
                    int status = DownloadUtils.queryDownloadStatus(context, downId);
                    if (status == 16) {
                        download_iv.setImageLevel(0);
                    } else {
                        download_iv.setImageLevel(status);
                    }
                }
            }
            //设置游戏图片
            if (mGamesRatioframelayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mGame.getPublicity_image())) {
                // Loads only if the frame is already visible at bind time, so
                // setRatioframeVisibility must run before bindValue to take effect. A failed load
                // falls back to default_tag_banner, and a successful one sets the bitmap by hand.
                ImageUtils.getImageLoader().displayImage(game.getPublicity_image(), mGamesImageHeadr, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        mGamesImageHeadr.setImageResource(R.drawable.default_tag_banner);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        mGamesImageHeadr.setImageBitmap(bitmap);

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        }
    }

    private void withFocus(final Game game, final WithFousButton withFousBt) {
        // A logged-out user gets a toast from checkUserLogin and no request is sent.
        CSProto.UserDetail loginUser = checkUserLogin();
        if (loginUser != null && game != null) {
            final int currentState = game.getFocus_game_state();
            // Both values are read at tap time: currentState picks the request, while nextState
            // comes from the button and is what gets stored on success.
            final int nextState = withFousBt.getNextState();
            ResultCallback<SimpleResult> simpleCallback = new ResultCallback<SimpleResult>() {

                @Override
                public void onCallback(SimpleResult rs) {
                    if (rs.isSuccess()) {
                        game.setFocus_game_state(nextState);
                        attentionBt.changeState(nextState);
                    } else {
                        ToastUtil.showToast(getContext()
                                .getApplicationContext(), rs
                                .getMsg(getContext()), Toast.LENGTH_SHORT);
                    }
                }
            };
            // States 4 and 1 both count as followed here and send an unfollow; any other state
            // sends a follow.
            if (currentState == 4
                    || currentState == 1) {
                mRequest.cancelFocusGame(loginUser.getUid(), game.getId(), simpleCallback);
            } else {
                mRequest.withFocusGame(loginUser.getUid(), game.getId(), simpleCallback);
            }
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

    /**
     * Appends the view below the row at full width and wrap-content height; null is ignored.
     */
    public void addNavigationBar(View view) {
        if (view != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(view, lp);
        }
    }

    public void setListDivierVisibility(int visibility) {
        list_diviver.setVisibility(visibility);
    }

    /**
     * The value goes straight to setTextColor on both the follow count and the video count.
     */
    public void setFousCountTvColor(int resID) {
        withFousCountTv.setTextColor(resID);
        gameVcount.setTextColor(resID);
    }

    /**
     * Changes only the follow count, in scaled pixels, the default unit of setTextSize.
     */
    public void setFousCountTvTextSize(float size) {
        withFousCountTv.setTextSize(size);
    }

    public void setGameLayoutParams(LinearLayout.LayoutParams layoutParams) {
        games_layout_items.setLayoutParams(layoutParams);
    }

    /**
     * 游戏图片视图是否显示
     * @param show
     */
    public void setRatioframeVisibility(boolean show) {
        if (show) {
            mGamesRatioframelayout.setVisibility(VISIBLE);
        } else {
            mGamesRatioframelayout.setVisibility(GONE);
        }
    }
}
