// Replacement of DanmakuFlameMaster's IDisplayer (not served), written from LiveVideoActivity's calls:
// the screen's density, and the stroked text style.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    /** Text is outlined in its textShadowColor, with the width given to setDanmakuStyle. */
    int DANMAKU_STYLE_STROKEN = 1;

    float getDensity();
}
