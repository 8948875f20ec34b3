package com.ixsatro.gameshow.gift;

import android.os.SystemClock;

/**
 * The popularity a viewer gives the anchor by watching: one point for each full minute the room is
 * on screen (the timer runs from resumeTimer to pauseTimer). The points earned and not yet sent
 * to the server are the ones to use.
 */
public class PopularityManager {
    private static final long POINT_TIME = 60 * 1000;

    private long mWatched;
    private long mResumedAt = -1;
    private int mSent;

    /** Starts a room's count from nothing. */
    public void load() {
        mWatched = 0;
        mResumedAt = -1;
        mSent = 0;
    }

    public void resumeTimer() {
        if (mResumedAt < 0)
            mResumedAt = SystemClock.elapsedRealtime();
    }

    public void pauseTimer() {
        if (mResumedAt >= 0) {
            mWatched += SystemClock.elapsedRealtime() - mResumedAt;
            mResumedAt = -1;
        }
    }

    /** The points earned and not yet sent. */
    public int getCurrentUsed() {
        long watched = mWatched + (mResumedAt >= 0 ? SystemClock.elapsedRealtime() - mResumedAt : 0);
        return (int) (watched / POINT_TIME) - mSent;
    }

    public boolean hasAvailablePopulairty() {
        return getCurrentUsed() > 0;
    }

    public boolean canUsePopulairty() {
        return hasAvailablePopulairty();
    }

    public void sendToSeverSuccess(int popularity) {
        mSent += popularity;
    }
}
