package com.obtalor.pipcameravideomaker;

import android.graphics.Bitmap;

/**
 * Blur by repeated box blurs (three horizontal and vertical passes, close to a gaussian blur).
 */
public class CW_FastBlur {

    private static final int PASSES = 3;

    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        // Blurs in place only when allowed and the bitmap is mutable. Otherwise a mutable
        // ARGB_8888 copy is blurred and the input is left untouched.
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // A radius under 1 returns the copy unblurred.
        if (radius < 1) {
            return bitmap;
        }
        // three box passes of radius r spread about as far as one blur of radius 2r
        int boxRadius = Math.max(1, radius / 2);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two full-size int buffers, e.g. about 8 MB for a 1000 x 1000 picture.
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        for (int pass = 0; pass < PASSES; pass++) {
            // rows of pixels into columns of temp, then rows of temp (the columns) back into pixels
            blurRowsTransposed(pixels, temp, w, h, boxRadius);
            // Swapped w and h treat temp's columns as rows, so each pair blurs both directions and
            // leaves the result upright in pixels.
            blurRowsTransposed(temp, pixels, h, w, boxRadius);
        }

        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // Box-blurs every row of src (w x h) and writes the result transposed into dst (h x w).
    private static void blurRowsTransposed(int[] src, int[] dst, int w, int h, int r) {
        // Each output is the mean of 2r+1 pixels; beyond the row ends, the first or last pixel
        // repeats.
        int div = 2 * r + 1;
        int last = w - 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
            for (int i = -r; i <= r; i++) {
                int c = src[row + Math.min(Math.max(i, 0), last)];
                sumA += c >>> 24;
                sumR += (c >> 16) & 0xff;
                sumG += (c >> 8) & 0xff;
                sumB += c & 0xff;
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = ((sumA / div) << 24) | ((sumR / div) << 16) | ((sumG / div) << 8) | (sumB / div);

                // Slides the window one step: adds the pixel entering on the right and removes the
                // one leaving on the left, both clamped to the row.
                int in = src[row + Math.min(x + r + 1, last)];
                int out = src[row + Math.max(x - r, 0)];
                sumA += (in >>> 24) - (out >>> 24);
                sumR += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sumG += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sumB += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
