/*
 * Paints the bitmap through a BitmapShader whose matrix stretches it to the bounds and moves it to
 * their corner. A circle is then drawn with that paint, so only the circle's area shows the image.
 */
package com.ixsatro.gameshow.demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A bitmap drawn in a circle that fills the drawable's bounds (nothing when there is no bitmap).
 * The flag, false where one is made, is not read.
 */
public class CircleDrawable extends Drawable {
    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleDrawable(Context context, Bitmap bitmap, boolean border) {
        mBitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap == null)
            return;
        Rect b = getBounds();
        BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own: a 100×50 bitmap in 80×80 bounds is scaled 0.8 across and
        // 1.6 down.
        matrix.setScale((float) b.width() / mBitmap.getWidth(), (float) b.height() / mBitmap.getHeight());
        matrix.postTranslate(b.left, b.top);
        shader.setLocalMatrix(matrix);
        mPaint.setShader(shader);
        // The radius is half the shorter side, so in 80×40 bounds the circle is 40 across,
        // centred, and the rest of the bounds stay empty.
        float radius = Math.min(b.width(), b.height()) / 2f;
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter go onto the paint the circle is drawn with, so they take
        // effect at the next draw.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
