/*
 * Returns a blurred copy of a bitmap by running a box blur over its pixel array twice: once along
 * rows into a temporary buffer, then along columns back into the pixel array.
 */
package com.skt.prod.comm.lib.util;

import android.graphics.Bitmap;

/**
 * Software blur for background images.
 */
public final class BlurUtils {

    private BlurUtils() {
    }

    /**
     * Returns a blurred copy of source: a box blur of the given radius, run horizontally then
     * vertically. A radius below 1 returns an unblurred copy.
     */
    public static Bitmap blur(final Bitmap source, final int radius) {
        // A mutable ARGB_8888 copy lets setPixels write the result while source keeps its pixels.
        final Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        final int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        final int[] temp = new int[w * h];
        // Rows are blurred from pixels into temp, then columns from temp back into pixels, giving
        // a square box of side 2r+1.
        boxBlur(pixels, temp, w, h, radius, true);
        boxBlur(temp, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(final int[] in, final int[] out, final int w, final int h, final int r,
            final boolean horizontal) {
        final int lines = horizontal ? h : w;
        final int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clamped at the edges, so border pixels average fewer samples: with
                // r=2, i=0 uses k=0..2 and n=3.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    final int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in 0..255 instead of sign-extending it.
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                final int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
