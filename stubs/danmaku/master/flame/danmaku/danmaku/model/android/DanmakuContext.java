// Replacement of DanmakuFlameMaster's DanmakuContext (not served), written from LiveVideoActivity's
// calls: the settings DanmakuSurfaceView draws by, and the factory of items.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    private int danmakuStyle;
    private float strokeWidth;
    private boolean duplicateMergingEnabled;
    private int maximumVisibleSize;
    private float scrollSpeedFactor = 1f;
    private float scaleTextSize = 1f;
    private BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    private BaseCacheStuffer.Proxy cacheStufferProxy;
    private Map<Integer, Integer> maximumLines = new HashMap<Integer, Integer>();
    private Map<Integer, Boolean> preventOverlapping = new HashMap<Integer, Boolean>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** style is 0 or IDisplayer.DANMAKU_STYLE_STROKEN; for the latter, values[0] is the outline's width. */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        strokeWidth = values.length > 0 ? values[0] : 0;
        return this;
    }

    /** When on, an item whose text is already on screen or waiting is not added again. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    /** At most this many items on screen at once (0: no limit); the others wait their turn. */
    public DanmakuContext setMaximumVisibleSizeInScreen(int size) {
        maximumVisibleSize = size;
        return this;
    }

    /** Multiplies the scrolling speed. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    /** Multiplies every item's text size. */
    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        cacheStuffer = stuffer;
        cacheStufferProxy = proxy;
        return this;
    }

    /** Item type to the most lines that type may use. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) {
        maximumLines = lines;
        return this;
    }

    /** Item type to true where an item waits for room rather than overlap another. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> prevent) {
        preventOverlapping = prevent;
        return this;
    }

    public int getDanmakuStyle() {
        return danmakuStyle;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isDuplicateMergingEnabled() {
        return duplicateMergingEnabled;
    }

    public int getMaximumVisibleSize() {
        return maximumVisibleSize;
    }

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }

    public float getScaleTextSize() {
        return scaleTextSize;
    }

    public BaseCacheStuffer getCacheStuffer() {
        return cacheStuffer;
    }

    public BaseCacheStuffer.Proxy getCacheStufferProxy() {
        return cacheStufferProxy;
    }

    /** 0 where no limit is set. */
    public int getMaximumLines(int type) {
        Integer lines = maximumLines == null ? null : maximumLines.get(type);
        return lines == null ? 0 : lines;
    }

    public boolean isPreventOverlapping(int type) {
        return preventOverlapping != null && Boolean.TRUE.equals(preventOverlapping.get(type));
    }

    public static class DanmakuFactory {
        /** A new item of the type, or null for a type the view cannot show. */
        public BaseDanmaku createDanmaku(int type) {
            if (type != BaseDanmaku.TYPE_SCROLL_RL && type != BaseDanmaku.TYPE_FIX_TOP) {
                return null;
            }
            return new BaseDanmaku(type);
        }
    }
}
