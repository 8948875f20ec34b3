// Replacement of DanmakuFlameMaster's SpannedCacheStuffer (not served): draws an item's text, laying
// out a Spanned text (with its image spans) through StaticLayout; no background.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        float width;
        float height;
        if (danmaku.text instanceof Spanned) {
            Layout layout = layout(danmaku, paint);
            width = layout.getWidth();
            height = layout.getHeight();
        } else {
            width = paint.measureText(String.valueOf(danmaku.text));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            height = metrics.descent - metrics.ascent;
        }
        danmaku.paintWidth = width + 2 * danmaku.padding;
        danmaku.paintHeight = height + 2 * danmaku.padding;
    }

    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        canvas.drawText(lineText, left + danmaku.padding, top + danmaku.padding - paint.ascent(), paint);
    }

    @Override
    public void drawText(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        if (danmaku.text instanceof Spanned) {
            canvas.save();
            canvas.translate(left + danmaku.padding, top + danmaku.padding);
            layout(danmaku, paint).draw(canvas);
            canvas.restore();
        } else {
            canvas.drawText(String.valueOf(danmaku.text), left + danmaku.padding, top + danmaku.padding - paint.ascent(), paint);
        }
    }

    /**
     * A new StaticLayout is built on every measure and every Spanned draw here, whereas
     * DanmakuFlameMaster's SpannedCacheStuffer keeps the laid-out StaticLayout on the item and
     * reuses it.
     */
    private static Layout layout(BaseDanmaku danmaku, TextPaint paint) {
        int width = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(danmaku.text, paint)));
        return new StaticLayout(danmaku.text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }
}
