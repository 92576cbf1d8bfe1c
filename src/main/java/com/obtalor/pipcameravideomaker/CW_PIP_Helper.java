/*
 * Bitmap helpers for picture-in-picture images: cutting a picture to a mask's shape, centring one
 * picture over another, laying a frame over a picture, and loading an asset image by index. The
 * three compose methods draw into a new ARGB_8888 bitmap and only read their inputs, so results
 * can be chained, such as masking a photo and then overlaying it on a background.
 */
package com.obtalor.pipcameravideomaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class CW_PIP_Helper {

    // the picture at the mask's size, kept only where the mask is opaque
    public static Bitmap makeMaskImage(Bitmap picture, Bitmap mask) {
        int width = mask.getWidth();
        int height = mask.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Stretches the whole picture to the mask's size without keeping its aspect ratio; the
        // filter flag smooths the scaling.
        canvas.drawBitmap(picture, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));

        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the picture already drawn, scaled by the mask's alpha, so wherever the mask
        // is transparent the result is transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        return result;
    }

    // the bottom picture with the top one drawn over its middle
    public static Bitmap overlay(Bitmap bottom, Bitmap top) {
        Bitmap result = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bottom, 0, 0, null);
        // Float offsets keep half pixels: a bottom 500 wide and a top 301 wide place the top at x
        // = 99.5. A top larger than the bottom gets negative offsets and is clipped.
        canvas.drawBitmap(top, (bottom.getWidth() - top.getWidth()) / 2f, (bottom.getHeight() - top.getHeight()) / 2f, null);
        return result;
    }

    // the picture with the frame stretched over it
    public static Bitmap addFrameOn(Bitmap picture, Bitmap frame) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(picture, 0, 0, null);
        // A null source rect means the whole frame, scaled to the picture's size.
        canvas.drawBitmap(frame, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    // the picture at position pos of the asset folder (in the order the asset manager lists them)
    public static Bitmap getImageFromAsset(Context context, String folder, int pos) {
        try {
            // pos must be below the number of names listed; only IOException is caught here.
            String[] names = context.getAssets().list(folder);
            InputStream in = context.getAssets().open(folder + "/" + names[pos]);
            // decodeStream gives null for data it cannot decode, so callers get null both then and
            // on the IOException path.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            showLog("CW_PIP_Helper", e.toString());
            return null;
        }
    }

    public static void showLog(String tag, String msg) {
        Log.e(tag, msg);
    }
}
