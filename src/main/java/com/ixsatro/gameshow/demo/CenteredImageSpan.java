/*
 * Draws its drawable at the span's x and shifts it down so its middle sits halfway between the
 * line's top and bottom.
 */
package com.ixsatro.gameshow.demo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in a line of text, centred on the line's height.
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Integer division: with top 0, bottom 40 and a 24-pixel-high image, the image starts at y
        // 8, leaving 8 above and below.
        canvas.translate(x, (top + bottom - drawable.getBounds().height()) / 2);
        drawable.draw(canvas);
        canvas.restore();
    }
}
