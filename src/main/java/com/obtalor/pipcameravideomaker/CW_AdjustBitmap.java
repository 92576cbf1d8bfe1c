/*
 * Loads an image file at a reduced size to save memory.
 */
package com.obtalor.pipcameravideomaker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class CW_AdjustBitmap {

    // decodes the file sampled down (by powers of two) to about width x height
    public static Bitmap decodeFile(File file, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the image dimensions and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);

        int sampleSize = 1;
        // Doubles the sample size while the halved size still covers the target on both axes. For
        // example, 4000x3000 to 1000x700 gives 2, then 4 (1000x750), and stops before 8, so the
        // result is not smaller than the target unless the source already was.
        while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
