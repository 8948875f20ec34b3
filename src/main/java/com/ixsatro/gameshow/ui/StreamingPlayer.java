package com.ixsatro.gameshow.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

/**
 * The player of a video or a live stream, on Android's own VideoView (MediaPlayer): play() connects
 * to the URL and starts, and the listener hears when it connects, plays, fails, stops on an error
 * or reaches the end.
 */
public class StreamingPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {

    public interface Listener {
        void onConnecting();

        void onConnected();

        void onConnectionFailed();

        void onPlaying();

        void onStoppedByError();

        void onStoppedByEOF();
    }

    private final VideoView mView;
    private final Listener mListener;
    private String mUrl;
    private boolean mStopped = true;
    private boolean mPrepared;

    public StreamingPlayer(VideoView view, Listener listener) {
        mView = view;
        mListener = listener;
        view.setOnPreparedListener(this);
        view.setOnErrorListener(this);
        view.setOnCompletionListener(this);
    }

    /** Plays the URL; a live stream and a video play alike here, and the log path is not used. */
    public void play(String url, boolean isLive, String logPath) {
        mUrl = url;
        mStopped = false;
        mPrepared = false;
        mListener.onConnecting();
        mView.setVideoURI(Uri.parse(url));
        mView.start();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        mListener.onConnected();
        mListener.onPlaying();
    }

    /** An error before the stream is ready is a failed connection, after it a stop. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean prepared = mPrepared;
        stop();
        if (prepared)
            mListener.onStoppedByError();
        else
            mListener.onConnectionFailed();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mStopped = true;
        mPrepared = false;
        mListener.onStoppedByEOF();
    }

    public void stop() {
        mView.stopPlayback();
        mStopped = true;
        mPrepared = false;
    }

    public void pause() {
        mView.pause();
    }

    public void resume() {
        mView.start();
    }

    /** Goes to the time, in seconds. */
    public void seek(float secs) {
        mView.seekTo((int) (secs * 1000));
    }

    /** The time played, in seconds. */
    public float getCurrentTime() {
        return mView.getCurrentPosition() / 1000f;
    }

    /** The video's length in seconds, 0 until it is known. */
    public int getDuration() {
        return mPrepared ? mView.getDuration() / 1000 : 0;
    }

    public boolean isPlaying() {
        return mView.isPlaying();
    }

    public boolean isStopped() {
        return mStopped;
    }

    /** Turns the picture by the angle, in degrees. */
    public void rotate(int angle) {
        mView.setRotation(angle);
    }

    public void onDestroy() {
        stop();
    }

    /** The host the stream comes from, or "" before anything plays. */
    public String getmDomain() {
        return mUrl == null ? "" : Uri.parse(mUrl).getHost();
    }
}
