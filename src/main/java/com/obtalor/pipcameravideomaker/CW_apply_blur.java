package com.obtalor.pipcameravideomaker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;

public class CW_apply_blur {

    // the background is blurred at a quarter of its size, then stretched back
    private static final int BLUR_DOWNSCALE = 4;
    private static final int BLUR_RADIUS = 8;

    // decodes the picture sampled down to the screen size and turned upright by its EXIF orientation
    public static Bitmap checkBitmap(String path) {
        // An unreadable file and any orientation other than the three plain turns (flips included)
        // count as 0, so the picture is decoded as stored.
        int rotation = getRotation(path);
        // the screen's sides as the stored (not yet turned) picture sees them
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // A 90 or 270 picture is stored sideways, so its stored width is bounded by the screen
        // height: 1080x1920 becomes 1920x1080.
        boolean turned = rotation == 90 || rotation == 270;
        Bitmap bitmap = CW_AdjustBitmap.decodeFile(new File(path),
                turned ? metrics.heightPixels : metrics.widthPixels,
                turned ? metrics.widthPixels : metrics.heightPixels);
        // A null (failed decode) or unturned picture is returned without a matrix copy.
        if (bitmap == null || rotation == 0) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back the same object; recycling it then would destroy the result.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static int getRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    // a newWidth x newHeight picture filled by the source, scaled and cut to the middle
    public static Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // The larger ratio makes both sides cover the target. For 400x200 into 100x100 the scale
        // is max(0.25, 0.5) = 0.5, giving 200x100 at left -50, so 50 px is cut from each side.
        float scale = Math.max((float) newWidth / sourceWidth, (float) newHeight / sourceHeight);
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return dest;
    }

    // a width x height picture: the cropped picture blurred behind, the whole photo fitted in the middle,
    // scaled by scale and turned by rotation degrees
    public static Bitmap ConvetrSameSize(Bitmap photo, Bitmap cropped, int width, int height, float scale, float rotation) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        Bitmap blurred = blurBackground(cropped);
        canvas.drawBitmap(blurred, null, new Rect(0, 0, width, height), paint);
        blurred.recycle();

        // The smaller ratio keeps the whole photo inside. For 540x540 on 1080x1920 the fit is
        // min(2, 3.56) = 2, giving 1080x1080 at top (1920 - 1080) / 2 = 420.
        float fit = Math.min((float) width / photo.getWidth(), (float) height / photo.getHeight()) * scale;
        Matrix matrix = new Matrix();
        matrix.postScale(fit, fit);
        matrix.postTranslate((width - photo.getWidth() * fit) / 2, (height - photo.getHeight() * fit) / 2);
        // The turn comes after centring and goes about the canvas middle, so the photo turns in
        // place.
        matrix.postRotate(rotation, width / 2f, height / 2f);
        canvas.drawBitmap(photo, matrix, paint);
        return result;
    }

    public static Bitmap ConvetrSameSizeNew(Bitmap photo, Bitmap cropped, int width, int height) {
        return ConvetrSameSize(photo, cropped, width, height, 1.0f, 0.0f);
    }

    // a blurred copy of the picture at a reduced size (the picture itself is left as it is)
    private static Bitmap blurBackground(Bitmap picture) {
        // At least one pixel is kept: a 3 px side gives 3 / 4 = 0, raised to 1.
        int smallWidth = Math.max(1, picture.getWidth() / BLUR_DOWNSCALE);
        int smallHeight = Math.max(1, picture.getHeight() / BLUR_DOWNSCALE);
        Bitmap small = Bitmap.createScaledBitmap(picture, smallWidth, smallHeight, true);
        // The third argument is true only when small is a new bitmap, not the caller's picture.
        Bitmap blurred = CW_FastBlur.doBlur(small, BLUR_RADIUS, small != picture);
        // small is freed only when it is neither the result nor the caller's picture.
        if (small != blurred && small != picture) {
            small.recycle();
        }
        return blurred;
    }
}
