package com.ixsatro.gameshow.tools;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture for a header's background: a box blur of the given radius, across and then
 * down, on a copy of the source.
 */
public class Blur {

    public static Bitmap fastblur(Context context, Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (radius < 1 || w == 0 || h == 0)
            return bitmap;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = pass(pixels, w, h, radius, 1, w);
        pixels = pass(pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel with its neighbours within the radius along a line (step apart), for each line (next apart). */
    private static int[] pass(int[] in, int length, int lines, int radius, int step, int next) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int base = line * next;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++) {
                    int c = in[base + j * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
