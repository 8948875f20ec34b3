package com.ixsatro.gameshow.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.StringUtils;

import java.io.File;

/**
 * Base of the screens that play a video: the content view of getMainLayout(), the player on its
 * VideoView (R.id.video_view), the tip over the video (R.id.tv_player_tips; when it may be tapped,
 * a tap allows playing) and the controls, which hide themselves 5 s after they are shown. The
 * player reports to the on... methods, which subclasses extend. A video's layout adds the control
 * panel (R.id.control_pannel: play/pause, the time played, a seek bar, the length, full screen),
 * whose times initSeekBarDura() starts showing; the time left at a pause is where the video goes
 * on when it is ready again (getResumeTime()).
 */
public abstract class BasePlayerActivity extends BaseActivity implements StreamingPlayer.Listener {
    private static final long CONTROLS_TIME = 5000;

    protected StreamingPlayer mStreamingPlayer;
    protected String mPlayerLogPath;
    /** Set once the user allows playing on a mobile network for this screen. */
    protected boolean m3GPlayerContinue;
    private boolean mIsLive;
    private boolean mActDestroy;
    private TextView mTvPlayerTips;
    protected View mControlPannel;
    protected ImageView mMax;
    protected TextView txtcurTime;
    protected TextView txtAllTime;
    private SeekBar mSeekBar;
    private int mDuration;
    private float mResumeTime;

    /** Message 1 goes to arg1 milliseconds; message 2 shows the time played, then again a second later. */
    protected final Handler mPlayerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                mStreamingPlayer.seek(msg.arg1 / 1000f);
            } else {
                showPlayTime();
                mPlayerHandler.sendEmptyMessageDelayed(2, 1000);
            }
            return true;
        }
    });

    private final Handler mControlsHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            showControls(false);
            return true;
        }
    });

    protected abstract int getMainLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getMainLayout());
        mPlayerLogPath = new File(getCacheDir(), "player.log").getPath();
        mStreamingPlayer = new StreamingPlayer((VideoView) findViewById(R.id.video_view), this);
        mTvPlayerTips = (TextView) findViewById(R.id.tv_player_tips);
        mTvPlayerTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allowPlay();
            }
        });
        mControlPannel = findViewById(R.id.control_pannel);
        if (mControlPannel != null) {
            mMax = (ImageView) findViewById(R.id.video_max);
            txtcurTime = (TextView) findViewById(R.id.txt_cur_time);
            txtAllTime = (TextView) findViewById(R.id.txt_all_time);
            mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
            findViewById(R.id.btn_play_pause).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayPause();
                }
            });
            mMax.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMax();
                }
            });
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mStreamingPlayer.seek(seekBar.getProgress());
                }
            });
        }
    }

    /** Starts showing the time of a video that has begun to play, from 0. */
    protected void initSeekBarDura() {
        mDuration = 0;
        mSeekBar.setProgress(0);
        mPlayerHandler.removeMessages(2);
        mPlayerHandler.sendEmptyMessage(2);
    }

    private void showPlayTime() {
        int duration = mStreamingPlayer.getDuration();
        if (duration > 0 && duration != mDuration) {
            mDuration = duration;
            mSeekBar.setMax(duration);
            txtAllTime.setText(StringUtils.formatDurtion(duration));
            durationChanged(txtAllTime.getText().toString());
        }
        float secs = getCurrentTime();
        txtcurTime.setText(StringUtils.formatDurtion((int) secs));
        mSeekBar.setProgress((int) secs);
        onPlayTimeChanged(secs);
    }

    /** The video's length became known, as the player shows it ("m:ss"). */
    protected void durationChanged(String duration) {
    }

    /** The time played, in seconds. */
    protected float getCurrentTime() {
        return mStreamingPlayer.getCurrentTime();
    }

    /** Where the video was left at the last pause, in seconds; 0 once read. */
    protected float getResumeTime() {
        float time = mResumeTime;
        mResumeTime = 0;
        return time;
    }

    @Override
    protected void onPause() {
        mResumeTime = getCurrentTime();
        super.onPause();
    }

    protected void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    protected void setPlayerTips(String tips, boolean show) {
        mTvPlayerTips.setText(tips);
        mTvPlayerTips.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Whether a tap on the tip allows playing. */
    protected void isMsgTvClick(boolean clickable) {
        mTvPlayerTips.setClickable(clickable);
    }

    /** Drops the pending hiding of the controls. */
    protected void removeHandlerMsg() {
        mControlsHandler.removeCallbacksAndMessages(null);
    }

    protected boolean isPlayerStoped() {
        return mStreamingPlayer == null || mStreamingPlayer.isStopped();
    }

    protected boolean isActDestroy() {
        return mActDestroy;
    }

    /** Shows the controls, which hide again 5 s later. */
    protected void showControls() {
        showControls(true);
        removeHandlerMsg();
        mControlsHandler.sendEmptyMessageDelayed(0, CONTROLS_TIME);
    }

    protected void showControls(boolean show) {
        if (!show)
            removeHandlerMsg();
        if (mControlPannel != null)
            mControlPannel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Switches between portrait and full-screen landscape. */
    protected void onMax() {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** Pauses a playing video and goes on with a paused one. */
    protected void onPlayPause() {
        if (mStreamingPlayer.isPlaying())
            mStreamingPlayer.pause();
        else
            mStreamingPlayer.resume();
    }

    /** The user allows playing here, on a mobile network too. */
    public void allowPlay() {
        m3GPlayerContinue = true;
        setPlayerTips(null, false);
    }

    @Override
    public void onConnecting() {
        setPlayerTips(getString(R.string.player_connecting), true);
    }

    @Override
    public void onConnected() {
        setPlayerTips(null, false);
    }

    @Override
    public void onConnectionFailed() {
        setPlayerTips(getString(R.string.player_connection_failed), true);
    }

    @Override
    public void onPlaying() {
        setPlayerTips(null, false);
    }

    @Override
    public void onStoppedByError() {
        setPlayerTips(getString(R.string.player_stopped_by_error), true);
    }

    @Override
    public void onStoppedByEOF() {
        setPlayerTips(getString(mIsLive ? R.string.player_live_ended : R.string.player_video_ended), true);
    }

    /** The player's time, in seconds. VideoView reports none (and a live stream has none). */
    public void onPlayTimeChanged(float currentTime) {
    }

    @Override
    protected void onDestroy() {
        mActDestroy = true;
        removeHandlerMsg();
        mPlayerHandler.removeCallbacksAndMessages(null);
        mStreamingPlayer.onDestroy();
        super.onDestroy();
    }
}
