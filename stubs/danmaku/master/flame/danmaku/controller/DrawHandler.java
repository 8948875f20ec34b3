// Replacement of DanmakuFlameMaster's DrawHandler (not served), written from LiveVideoActivity's calls:
// only its Callback, through which DanmakuSurfaceView reports to the activity.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        /** The parser's items are loaded; the view may be started. */
        void prepared();

        /** Once a frame, with the view's clock. */
        void updateTimer(DanmakuTimer timer);

        /** An item has come on screen. */
        void danmakuShown(BaseDanmaku danmaku);

        /** The last item on screen has gone and none waits. */
        void drawingFinished();
    }
}
