// Replacement of DanmakuFlameMaster's DanmakuTimer (not served): the clock that DanmakuSurfaceView hands
// to DrawHandler.Callback.updateTimer.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    /** Milliseconds since the view was started, not counting pauses. */
    public long currMillisecond;
}
