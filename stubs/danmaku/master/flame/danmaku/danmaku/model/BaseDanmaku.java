// Replacement of DanmakuFlameMaster's BaseDanmaku (not served): one comment with the fields that
// LiveVideoActivity sets and reads, written from those callers.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    /** Scrolls in from the right edge and out at the left. */
    public static final int TYPE_SCROLL_RL = 1;
    /** Stands centred in a line from the top for a while. */
    public static final int TYPE_FIX_TOP = 5;

    private final int type;
    /** A String, or a Spanned whose spans (images, colours) are drawn too. */
    public CharSequence text;
    public int padding;
    public int priority;
    public boolean isLive;
    /** When it comes on screen, on the view's clock (ms). */
    public long time;
    /** In pixels; 0 gives the view's default size. */
    public float textSize;
    /** An RGB colour; the text is drawn opaque. */
    public int textColor;
    /** The outline's colour; 0 draws none. */
    public int textShadowColor;
    /** Size on screen, padding included; set by the cache stuffer's measure. */
    public float paintWidth;
    public float paintHeight;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
