// Replacement of DanmakuFlameMaster's DanmakuSurfaceView (not served), written from LiveVideoActivity's
// calls: a transparent SurfaceView over the video that keeps the comments it is given and, once
// started, draws them on a 16 ms timer: scrolling ones enter at the right edge and leave at the left,
// line by line from the top, as the DanmakuContext's settings say. Where no surface exists (as under
// Robolectric) it draws the same frame as a plain View.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /** A scrolling item crosses the view's width in this time (ms) at scroll speed factor 1. */
    private static final long SCROLL_DURATION = 8000;
    /** A top item stands this long (ms). */
    private static final long FIX_DURATION = 4000;
    private static final long FRAME = 16;
    /** Free pixels a line needs at the right edge before the next item enters it. */
    private static final float GAP = 20;

    /**
     * Frames, item layout and every Callback call run on the main looper in this stub, whereas
     * DanmakuFlameMaster's view parses, steps and draws on its own DrawHandler thread and calls
     * the Callback from that thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private final List<BaseDanmaku> mWaiting = new ArrayList<BaseDanmaku>();
    private final List<Shown> mShown = new ArrayList<Shown>();
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mStrokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final IDisplayer mDisplayer = new IDisplayer() {
        @Override
        public float getDensity() {
            return getResources().getDisplayMetrics().density;
        }
    };
    private DanmakuContext mConfig = DanmakuContext.create();
    private DrawHandler.Callback mCallback;
    private boolean mPrepared, mStarted, mPaused, mShowing = true, mShowFps, mDrawingCache;
    private boolean mSurfaceReady, mFrameScheduled, mDrawing;
    private long mStartUptime, mPausedAt, mFpsSince;
    private int mFrames, mFps;
    private float mLineHeight;

    private static class Shown {
        final BaseDanmaku danmaku;
        final long start;
        final int line;
        Bitmap cache;

        Shown(BaseDanmaku danmaku, long start, int line) {
            this.danmaku = danmaku;
            this.start = start;
            this.line = line;
        }
    }

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            mFrameScheduled = false;
            if (!mStarted || mPaused) {
                return;
            }
            long now = getCurrentTime();
            step(now);
            mTimer.currMillisecond = now;
            if (mCallback != null) {
                mCallback.updateTimer(mTimer);
            }
            redraw();
            if (!mShown.isEmpty() || !mWaiting.isEmpty()) {
                scheduleFrame();
            } else if (mDrawing) {
                mDrawing = false;
                if (mCallback != null) {
                    mCallback.drawingFinished();
                }
            }
        }
    };

    public DanmakuSurfaceView(Context context) {
        super(context);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().addCallback(this);
        setWillNotDraw(false);
        mStrokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /** Takes the settings, then loads the parser's items and reports prepared() on the next turn. */
    public void prepare(final BaseDanmakuParser parser, DanmakuContext config) {
        mConfig = config;
        parser.setDisplayer(mDisplayer);
        // The parser runs here on the main thread, so prepared() arrives on the UI thread; in
        // DanmakuFlameMaster it comes from the drawing thread, and callers there post back to the
        // UI themselves.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Danmakus parsed = parser.getDanmakus();
                if (parsed != null) {
                    for (BaseDanmaku item : parsed.getItems()) {
                        addDanmaku(item);
                    }
                }
                mPrepared = true;
                if (mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    /** Sets the clock to 0 and starts the frames. */
    public void start() {
        mStarted = true;
        mPaused = false;
        mStartUptime = SystemClock.uptimeMillis();
        scheduleFrame();
    }

    public void pause() {
        if (mStarted && !mPaused) {
            mPaused = true;
            mPausedAt = SystemClock.uptimeMillis();
            mHandler.removeCallbacks(mFrame);
            mFrameScheduled = false;
        }
    }

    public void resume() {
        if (mPaused) {
            mStartUptime += SystemClock.uptimeMillis() - mPausedAt;
            mPaused = false;
            scheduleFrame();
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    /** The clock (ms): 0 until started, standing while paused. */
    public long getCurrentTime() {
        if (!mStarted) {
            return 0;
        }
        return (mPaused ? mPausedAt : SystemClock.uptimeMillis()) - mStartUptime;
    }

    /** Draws the comments again; they kept moving while hidden. */
    public void show() {
        mShowing = true;
        redraw();
    }

    /** Draws no comments until show(). */
    public void hide() {
        mShowing = false;
        redraw();
    }

    /** Draws the frames per second in the bottom left corner. */
    public void showFPS(boolean show) {
        mShowFps = show;
    }

    /** Renders each item once into a bitmap and draws that bitmap in every frame. */
    public void enableDanmakuDrawingCache(boolean enable) {
        // Each bitmap is rendered here on the UI thread the first time drawDanmakus meets the
        // item, and recycled in leave(); DanmakuFlameMaster fills its drawing cache ahead of time
        // on a separate cache thread.
        mDrawingCache = enable;
    }

    /** The item comes on screen once the clock reaches its time. */
    public void addDanmaku(BaseDanmaku item) {
        if (item == null || (mConfig.isDuplicateMergingEnabled() && isDuplicate(item))) {
            return;
        }
        synchronized (mWaiting) {
            mWaiting.add(item);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                scheduleFrame();
            }
        });
    }

    /** Stops the frames and drops every item; prepare() starts over. */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mFrameScheduled = false;
        for (Shown shown : mShown) {
            leave(shown);
        }
        mShown.clear();
        synchronized (mWaiting) {
            mWaiting.clear();
        }
        mPrepared = false;
        mStarted = false;
        mPaused = false;
        redraw();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        redraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mSurfaceReady) {
            drawDanmakus(canvas);
        }
    }

    private void scheduleFrame() {
        if (mStarted && !mPaused && !mFrameScheduled) {
            mFrameScheduled = true;
            mHandler.postDelayed(mFrame, FRAME);
        }
    }

    private void redraw() {
        if (!mSurfaceReady) {
            invalidate();
            return;
        }
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawDanmakus(canvas);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    /** Lets out the items that have left the screen, then in the waiting ones whose time has come. */
    private void step(long now) {
        for (Iterator<Shown> it = mShown.iterator(); it.hasNext(); ) {
            Shown shown = it.next();
            if (left(shown, now) + shown.danmaku.paintWidth < 0
                    || (shown.danmaku.getType() == BaseDanmaku.TYPE_FIX_TOP && now - shown.start > FIX_DURATION)) {
                it.remove();
                leave(shown);
            }
        }
        synchronized (mWaiting) {
            for (Iterator<BaseDanmaku> it = mWaiting.iterator(); it.hasNext(); ) {
                BaseDanmaku item = it.next();
                int max = mConfig.getMaximumVisibleSize();
                if (item.time > now || (max > 0 && mShown.size() >= max)) {
                    continue;
                }
                setPaint(item);
                mConfig.getCacheStuffer().measure(item, mPaint, false);
                mLineHeight = Math.max(mLineHeight, item.paintHeight);
                int line = freeLine(item, now);
                if (line < 0) {
                    continue;
                }
                it.remove();
                mShown.add(new Shown(item, now, line));
                mDrawing = true;
                if (mConfig.getCacheStufferProxy() != null) {
                    mConfig.getCacheStufferProxy().prepareDrawing(item, false);
                }
                if (mCallback != null) {
                    mCallback.danmakuShown(item);
                }
            }
        }
    }

    /** The first line with room for the item; else -1 where its type may not overlap, else the roomiest. */
    private int freeLine(BaseDanmaku item, long now) {
        int lines = mLineHeight > 0 ? Math.max(1, (int) (getHeight() / mLineHeight)) : 1;
        int maxLines = mConfig.getMaximumLines(item.getType());
        if (maxLines > 0) {
            lines = Math.min(lines, maxLines);
        }
        int roomiest = 0;
        float most = -Float.MAX_VALUE;
        for (int line = 0; line < lines; line++) {
            float room = Float.MAX_VALUE;
            for (Shown shown : mShown) {
                if (shown.line == line && shown.danmaku.getType() == item.getType()) {
                    room = Math.min(room, item.getType() == BaseDanmaku.TYPE_FIX_TOP ? -1
                            : getWidth() - left(shown, now) - shown.danmaku.paintWidth);
                }
            }
            if (room >= GAP) {
                return line;
            }
            if (room > most) {
                most = room;
                roomiest = line;
            }
        }
        return mConfig.isPreventOverlapping(item.getType()) ? -1 : roomiest;
    }

    private float left(Shown shown, long now) {
        if (shown.danmaku.getType() == BaseDanmaku.TYPE_FIX_TOP) {
            return (getWidth() - shown.danmaku.paintWidth) / 2;
        }
        float speed = getWidth() * mConfig.getScrollSpeedFactor() / SCROLL_DURATION;
        return getWidth() - (now - shown.start) * speed;
    }

    private void leave(Shown shown) {
        if (mConfig.getCacheStufferProxy() != null) {
            mConfig.getCacheStufferProxy().releaseResource(shown.danmaku);
        }
        if (shown.cache != null) {
            shown.cache.recycle();
        }
    }

    private boolean isDuplicate(BaseDanmaku item) {
        String text = String.valueOf(item.text);
        for (Shown shown : mShown) {
            if (text.equals(String.valueOf(shown.danmaku.text))) {
                return true;
            }
        }
        synchronized (mWaiting) {
            for (BaseDanmaku waiting : mWaiting) {
                if (text.equals(String.valueOf(waiting.text))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setPaint(BaseDanmaku item) {
        float size = item.textSize > 0 ? item.textSize : 25 * mDisplayer.getDensity();
        mPaint.setTextSize(size * mConfig.getScaleTextSize());
        mPaint.setColor(item.textColor | 0xff000000);
    }

    private void drawDanmakus(Canvas canvas) {
        if (!mShowing) {
            return;
        }
        long now = getCurrentTime();
        for (Shown shown : mShown) {
            float left = left(shown, now);
            float top = shown.line * mLineHeight;
            if (!mDrawingCache) {
                render(canvas, shown.danmaku, left, top);
                continue;
            }
            if (shown.cache == null) {
                shown.cache = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(shown.danmaku.paintWidth)),
                        Math.max(1, (int) Math.ceil(shown.danmaku.paintHeight)), Bitmap.Config.ARGB_8888);
                render(new Canvas(shown.cache), shown.danmaku, 0, 0);
            }
            canvas.drawBitmap(shown.cache, left, top, null);
        }
        if (mShowFps) {
            mFrames++;
            long uptime = SystemClock.uptimeMillis();
            if (uptime - mFpsSince >= 1000) {
                mFps = (int) (mFrames * 1000 / (uptime - mFpsSince));
                mFrames = 0;
                mFpsSince = uptime;
            }
            mPaint.setTextSize(12 * mDisplayer.getDensity());
            mPaint.setColor(Color.WHITE);
            canvas.drawText("FPS " + mFps, 8, getHeight() - 8, mPaint);
        }
    }

    private void render(Canvas canvas, BaseDanmaku item, float left, float top) {
        BaseCacheStuffer stuffer = mConfig.getCacheStuffer();
        setPaint(item);
        stuffer.drawBackground(item, canvas, left, top);
        if (mConfig.getDanmakuStyle() == IDisplayer.DANMAKU_STYLE_STROKEN && item.textShadowColor != 0) {
            mStrokePaint.setTextSize(mPaint.getTextSize());
            mStrokePaint.setStrokeWidth(mConfig.getStrokeWidth());
            mStrokePaint.setColor(item.textShadowColor | 0xff000000);
            stuffer.drawStroke(item, String.valueOf(item.text), canvas, left, top, mStrokePaint);
        }
        stuffer.drawText(item, canvas, left, top, mPaint);
    }
}
