package com.obtalor.pipcameravideomaker;

import android.graphics.Bitmap;

public class CW_BitmapCompression {

    // the frame at the video size
    public static Bitmap getResizedBitmap(Bitmap bm) {
        // Stretches to the fixed video size without keeping the aspect ratio; true smooths the
        // scaling.
        return Bitmap.createScaledBitmap(bm, CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_HEIGHT, true);
    }
}
