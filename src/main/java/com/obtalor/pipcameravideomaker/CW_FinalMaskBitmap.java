/*
 * Renders single frames of image-to-image transitions for video output, each frame a new bitmap
 * built from two input bitmaps. An effect is chosen by calling animmm on an EFFECT constant, which
 * writes the shared static state (eff, the direction flag bt_chk, sliceCount, a fresh Camera and
 * Matrix) and, for strip effects, cuts both images into bitmap_arr through setupBitmaps;
 * getMask(bitmap1, bitmap2, i) then draws frame i. Rotating effects first pass i through
 * main_func, which turns it into angle and offsetX or offsetY, and the draw routines combine those
 * with the camera to place each face or strip. Frame indexes run 0 to 21, and in most routines
 * frame 0 is the first image and 21 the second. All state is static and shared, including
 * maskPaint, so animmm must precede getMask and two effects must not render interleaved.
 */
package com.obtalor.pipcameravideomaker;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.util.Random;

public class CW_FinalMaskBitmap {

    /**
     * The effect currently in force. animmm sets it, and several getMask methods set it again;
     * main_func, setupBitmaps, new_anim_func and Erase_Slide_fun read it to pick a branch, so a
     * getMask that does not set it relies on the value the last animmm call left.
     */
    public static EFFECT eff;
    /**
     * Direction switch shared by the rotating effects: 1 makes them turn about the X axis and move
     * along offsetY, any other value turns them about the Y axis and moves them along offsetX.
     * setupBitmaps also reads it to decide whether strips are cut as columns or as bands.
     */
    public static int bt_chk;
    public static int colCount = 8;
    /**
     * Number of frames in one transition; the per-frame routines treat index 0 as the first image
     * and 21 as the second, which matches 22 frames. reintRect sizes randRect from it.
     */
    public static float ANIMATED_FRAME = 22f; // 22
    /**
     * Index of the last frame, 21 by default. main_func divides by it so that frame 21 reaches the
     * full sweep, and the reversed effects pass frame_count - i to run the same motion backwards.
     * It is computed once at class load, so a later change to ANIMATED_FRAME does not reach it.
     */
    public static int frame_count = (int) (ANIMATED_FRAME - 1);
    public static int frameDelay = 30;
    /**
     * Strips cut by setupBitmaps: row 0 holds the strips of its first bitmap argument and row 1
     * those of the second, sliceCount strips per row in left-to-right or top-to-bottom order. The
     * strip routines loop to sliceCount, so sliceCount must not grow between setupBitmaps and
     * rendering.
     */
    private static Bitmap[][] bitmap_arr;
    /**
     * Strip width and height come from integer division, so any remainder is dropped: a 721-pixel
     * width with 8 strips gives 90, and the last column of pixels is in no strip.
     */
    private static int sliceW;
    private static int sliceH;
    /**
     * Rotation in degrees for the current frame, written by main_func and read by every rotating
     * draw routine.
     */
    private static float angle;
    /**
     * Distance in pixels the rotating content has travelled; main_func updates only one of the two
     * per call, depending on bt_chk, and the other keeps its old value.
     */
    private static float offsetX;
    private static float offsetY;
    /**
     * Shared 3D camera. Each routine wraps its rotation in save and restore, so the camera is back
     * at rest after each getMatrix and one frame's rotation never carries into the next. animmm
     * replaces it with a fresh instance.
     */
    private static Camera camera = new Camera();
    /**
     * Number of strips: 8 for most effects and 4 for SepartConbine_TB. It must be set before
     * setupBitmaps, which uses it both to size bitmap_arr and to compute sliceW and sliceH.
     */
    private static int sliceCount = 8;
    /**
     * Scratch matrix that each camera.getMatrix call overwrites; every draw takes the camera
     * matrix first and only then adds its translations.
     */
    private static Matrix matrix = new Matrix();
    /**
     * Integer grid; it starts 20 by 20 and reintRect replaces it with an ANIMATED_FRAME square.
     */
    static int [][] randRect = new int[20][20];
    /**
     * Paint shared by nearly every draw. Alpha, colour filter and shader set on it stay set after
     * a routine returns: drawColorFilter leaves its filter in place until frame 21 clears it,
     * drawDipToBlue leaves its last alpha, and drawStripes and drawStripesLine put the alpha back
     * to 255 only at the start of their next call.
     */
    static final Paint maskPaint = new Paint();
   static Random random = new Random();


    static {
        // For bitmap draws only this paint's alpha and filter matter; the black colour and fill
        // style only show in shape draws such as drawCircle.
        maskPaint.setColor(Color.BLACK);
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);

    }


    /**
     * Replaces randRect with an ANIMATED_FRAME by ANIMATED_FRAME grid, 22 by 22 by default, with
     * every cell 0. Call it again after changing ANIMATED_FRAME to keep the grid in step.
     */
    public static void reintRect()
    {   randRect = new int[(int) ANIMATED_FRAME][(int) ANIMATED_FRAME];
        for (int i = 0; i < randRect.length; i++)
        {
            for (int j = 0; j < randRect[i].length; j++)
            { randRect[i][j] = 0;
            }

        }
    }

    /**
     * Half the diagonal of a w by h area. The sum of squares is divided by 4 in int arithmetic
     * before the square root, so the quarter is truncated: 720 by 720 gives 1036800 / 4 = 259200
     * and a result of about 509.1. w*w overflows int for sides above 46340.
     */
    static float getRad(int w, int h)
    {   return (float)Math.sqrt(((w*w)+(h*h)) / 4);
    }

    /**
     * Copies a rect.width() by rect.height() block whose top-left corner is (x, y); the rect's own
     * position is not read, which is why callers pass its left and top a second time.
     * Bitmap.createBitmap throws IllegalArgumentException when the block runs past the source's
     * right or bottom edge.
     */
    private static Bitmap cropBitmap(Bitmap bitmap, int x, int y, Rect rect) {
        return Bitmap.createBitmap(bitmap, x, y, rect.width(), rect.height());
    }

    /**
     * Turns frame index i into angle and one offset. Roll effects sweep 90 degrees plus 30 per
     * extra strip, so 8 strips give 300 degrees at frame 21 and frame 10 gives 300 × 10 / 21 ≈
     * 142.9. Jalousie effects sweep 180 degrees and all others 90. The offset is the angle's share
     * of its sweep times the frame size: with the 90-degree sweep, frame 7 gives 30 degrees and,
     * on a 720-pixel height, offsetY = 240.
     */
    public static void main_func(int i) {
        // The roll sweep is sized so that anim_func, which starts strip k 30 degrees after strip k
        // - 1 and turns each strip through 90, finishes its last strip exactly on the last frame:
        // strip 7 starts at 210 and ends at 300.
        if (eff == EFFECT.RollInTurn_BT || eff == EFFECT.RollInTurn_LR || eff == EFFECT.RollInTurn_RL || eff == EFFECT.RollInTurn_TB)
            angle = (90f + (sliceCount - 1) * 30f) * i / frame_count;
        else if (eff == EFFECT.Jalousie_BT || eff == EFFECT.Jalousie_LR) {
            angle = 180f * i / frame_count;

        } else
            angle = 90f * i / frame_count;
        // For roll effects angle passes 90, so the offset here can exceed the frame size;
        // anim_func works out its own per-strip distance and does not read these offsets.
        if (bt_chk == 1) {
            offsetY = angle / ((eff == EFFECT.Jalousie_BT || eff == EFFECT.Jalousie_LR) ? 180 : 90) * CW_Utill.VIDEO_HEIGHT;

        } else
            offsetX = angle / ((eff == EFFECT.Jalousie_BT || eff == EFFECT.Jalousie_LR) ? 180 : 90) * CW_Utill.VIDEO_WIDTH;
    }



    /**
     * Cuts both images into sliceCount strips and stores them in bitmap_arr, row 0 from bitmap1
     * and row 1 from bitmap2; reversed effects pass the images swapped. Both bitmaps must cover
     * VIDEO_WIDTH by VIDEO_HEIGHT, or cropBitmap throws. It runs when either dimension is
     * positive; with both at 0 it leaves bitmap_arr as it was.
     */
    public static void setupBitmaps(Bitmap bitmap1, Bitmap bitmap2, EFFECT effect) {
        eff = effect;
        if ((CW_Utill.VIDEO_HEIGHT > 0) || (CW_Utill.VIDEO_WIDTH > 0)) {
            bitmap_arr = new Bitmap[2][sliceCount];
            sliceW = CW_Utill.VIDEO_WIDTH / sliceCount;
            sliceH = CW_Utill.VIDEO_HEIGHT / sliceCount;
            Bitmap crop = null;
            for (int l = 0; l < 2; l++) {
                for (int i = 0; i < sliceCount; i++) {
                    // Jalousie strips run along their turning axis so each can flip on its own:
                    // with bt_chk 1 they are full-width bands sliceH tall, turned about X. The
                    // other strip effects cut the other way, so with bt_chk 1 each strip is a
                    // full-height column sliceW wide that rolls downward, and with any other value
                    // a full-width band that moves sideways.
                    if (eff == EFFECT.Jalousie_BT || eff == EFFECT.Jalousie_LR) {
                        if (bt_chk == 1)
                            crop = cropBitmap(l == 0 ? bitmap1 : bitmap2, 0, sliceH * i, new Rect(0, sliceH * i, CW_Utill.VIDEO_WIDTH, sliceH * (i + 1)));
                        else
                            crop = cropBitmap(l == 0 ? bitmap1 : bitmap2, sliceW * i, 0, new Rect(sliceW * i, 0, sliceW * (i + 1), CW_Utill.VIDEO_HEIGHT));
                    } else
                    if (bt_chk == 1)
                            crop = cropBitmap(l == 0 ? bitmap1 : bitmap2, sliceW * i, 0, new Rect(sliceW * i, 0, sliceW * (i + 1), CW_Utill.VIDEO_HEIGHT));
                    else
                        crop = cropBitmap(l == 0 ? bitmap1 : bitmap2, 0, sliceH * i, new Rect(0, sliceH * i, CW_Utill.VIDEO_WIDTH, sliceH * (i + 1)));
                    // On a 720 by 1280 frame with 8 strips, column i spans x 90i to 90i + 90 over
                    // all 1280 rows, and band i spans y 160i to 160i + 160 across all 720 columns.
                    bitmap_arr[l][i] = crop;
                }
            }
        }
    }


    /**
     * Draws bitmap1, then bitmap2 over it, then a blank transparent frame-sized bitmap, and last a
     * black filled circle of radius 50 centred at (100, 100) with maskPaint; the circle's place
     * and size are fixed pixels, not scaled to the frame. The drawing is wrapped in save and
     * restore.
     */
    private static void drawMaskCircle(Bitmap bitmap1, Bitmap bitmap2, Canvas displayCanvas, boolean z) {
        displayCanvas.save();
        Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        displayCanvas.drawBitmap(bitmap1, 0, 0, null);
        Bitmap tempBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
        displayCanvas.drawBitmap(bitmap2, 0, 0, null);
        displayCanvas.drawBitmap(finalBitmap, 0, 0, maskPaint);
        displayCanvas.drawCircle(100, 100, 50, maskPaint);

        displayCanvas.restore();
    }



    /**
     * Pixelated hand-over on a square frame: frames 1 to 10 shrink bitmap1 to VIDEO_WIDTH / (2i)
     * pixels and stretch it back without filtering, so the blocks grow, and frames 11 to 20 do the
     * same to bitmap2 with 21 - i, so the blocks shrink again. On a 720 frame, i = 1 gives 360
     * pixels and 2-pixel blocks, i = 10 gives 36 pixels and 20-pixel blocks, and i = 11 also gives
     * 36. Any i outside 0 to 21 falls into the last branch.
     */
    private static void drawPixel(Bitmap bitmap1, Bitmap bitmap2, Canvas displayCanvas, int i) {
        displayCanvas.save();
        camera.save();
        // With no rotation between save and restore, the camera yields an identity matrix, so the
        // bitmaps below are drawn at the origin unscaled; the flat routines further down use the
        // same pattern.
        camera.getMatrix(matrix);
        camera.restore();
        maskPaint.setAlpha(255);
        if (i == 0) {
            displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
        } else if (i == 21) {
            displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
        } else if ((i > 0) && (i <= 10)) {
            // Both sides use VIDEO_WIDTH, so the result is square whatever VIDEO_HEIGHT is; the
            // false flag turns off filtering, which keeps block edges hard when the small copy is
            // stretched back up.
            bitmap1 = Bitmap.createScaledBitmap(bitmap1, (CW_Utill.VIDEO_WIDTH / (i * 2)), (CW_Utill.VIDEO_WIDTH / (i * 2)), false);
            bitmap1 = Bitmap.createScaledBitmap(bitmap1, (CW_Utill.VIDEO_WIDTH), (CW_Utill.VIDEO_WIDTH), false);
            displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
        } else {
            // At i = 20 this is VIDEO_WIDTH / 2, so the last frame before 21 still shows 2-pixel
            // blocks of bitmap2.
            bitmap2 = Bitmap.createScaledBitmap(bitmap2, (CW_Utill.VIDEO_WIDTH / ((21 - i) * 2)), (CW_Utill.VIDEO_WIDTH / ((21 - i) * 2)), false);
            bitmap2 = Bitmap.createScaledBitmap(bitmap2, (CW_Utill.VIDEO_WIDTH), (CW_Utill.VIDEO_WIDTH), false);
            displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
        }
        displayCanvas.restore();
    }

    /**
     * Cross-dissolve: bitmap1 is drawn with alpha 255 - a and bitmap2 on top with a - 1, where a =
     * (i + 1) × 11. Frame 0 gives a = 11, so bitmap1 at 244 and bitmap2 at 10; frame 20 gives 231,
     * so 24 and 230. Frame 21 draws bitmap2 alone and opaque. The alpha goes back to 255 at the
     * end of either branch, so the next routine starts opaque.
     */
    private static void drawCrossfade(Bitmap bitmap1, Bitmap bitmap2, Canvas canvas, int i) {
        canvas.save();
        camera.save();
        camera.getMatrix(matrix);
        camera.restore();
        if (i == 21) {
            maskPaint.setAlpha(255);
            canvas.drawBitmap(bitmap2, matrix, maskPaint);
        } else {
            int alpha = (int) ((i + 1) * 11f);
            maskPaint.setAlpha(255 - alpha);
            canvas.drawBitmap(bitmap1, matrix, maskPaint);
            maskPaint.setAlpha(alpha - 1);
            canvas.drawBitmap(bitmap2, matrix, maskPaint);
            maskPaint.setAlpha(255);
        }
        canvas.restore();
    }

    /**
     * Cube turn between two faces. With bt_chk 1, bitmap1 tilts about X by -angle and bitmap2 by
     * 90 - angle, both placed so they meet on the line y = offsetY; otherwise the same happens
     * about Y on the line x = offsetX. As angle runs 0 to 90 the shared edge travels across the
     * frame. skipRotation true keeps both faces flat and only slides them.
     */
    private static void drawTiltDrift(Bitmap bitmap1, Bitmap bitmap2, Canvas displayCanvas, boolean skipRotation) {
        displayCanvas.save();
        if (bt_chk == 1) {
            camera.save();
            if (skipRotation)
                camera.rotateX(0);
            else
                camera.rotateX(-angle);
            camera.getMatrix(matrix);
            camera.restore();
            // preTranslate acts before the camera matrix and moves bitmap1's top-centre to the
            // origin, so the tilt pivots on that edge; postTranslate acts after and moves the
            // pivot to (VIDEO_WIDTH / 2, offsetY).
            matrix.preTranslate(-CW_Utill.VIDEO_WIDTH / 2, 0);
            matrix.postTranslate(CW_Utill.VIDEO_WIDTH / 2, offsetY);
            // bitmap1 is shrunk to a square of side VIDEO_WIDTH - offsetY as its face recedes; the
            // check keeps that side above 0, since createScaledBitmap rejects a zero size. On a
            // 720 square frame, frame 7 gives offsetY 240 and a 480-pixel face.
            if (offsetY < CW_Utill.VIDEO_WIDTH) {
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * ((CW_Utill.VIDEO_WIDTH - offsetY) / CW_Utill.VIDEO_WIDTH)), (int) (CW_Utill.VIDEO_WIDTH - offsetY), false);
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            } else
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            camera.save();
            if (skipRotation)
                camera.rotateX(0);
            else
                camera.rotateX(90 - angle);
            camera.getMatrix(matrix);
            camera.restore();
            // The -VIDEO_WIDTH moves bitmap2's bottom edge onto the pivot, so it hangs above the
            // shared edge; the height shift uses the width, so the frame is taken as square here.
            matrix.preTranslate(-CW_Utill.VIDEO_WIDTH / 2, -CW_Utill.VIDEO_WIDTH);
            matrix.postTranslate(CW_Utill.VIDEO_WIDTH / 2, offsetY);
            // bitmap2 grows as a square of side offsetY, 240 pixels at frame 7 on a 720 frame; at
            // frame 0 offsetY is 0 and the unscaled bitmap is drawn instead, avoiding a zero-size
            // scale.
            if (offsetY > 0) {
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (CW_Utill.VIDEO_WIDTH * (offsetY / CW_Utill.VIDEO_WIDTH)), (int) (offsetY), false);
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            } else
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
        } else {
            // Horizontal case: bitmap1 pivots on its left edge at mid-height, placed at x =
            // offsetX, and bitmap2 pivots on its right edge at the same x after turning by angle -
            // 90, so the two faces stay joined. No resizing is done in this branch.
            camera.save();
            if (skipRotation)
                camera.rotateY(0);
            else
                camera.rotateY(angle);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(0, -CW_Utill.VIDEO_WIDTH / 2);
            matrix.postTranslate(offsetX, CW_Utill.VIDEO_WIDTH / 2);
            displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            camera.save();
            if (skipRotation)
                camera.rotateY(0);
            else
                camera.rotateY(angle - 90);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-CW_Utill.VIDEO_WIDTH, -CW_Utill.VIDEO_WIDTH / 2);
            matrix.postTranslate(offsetX, CW_Utill.VIDEO_WIDTH / 2);
            displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
        }
        displayCanvas.restore();
    }




    /**
     * Same cube turn as drawTiltDrift without the resizing, and with heights taken from
     * VIDEO_HEIGHT instead of VIDEO_WIDTH, so the pivots follow the real frame height on frames
     * that are not square: bitmap2 hangs VIDEO_HEIGHT above the shared edge in the vertical case,
     * and both faces pivot at mid-height in the horizontal one.
     */
    private static void drawTiltSplit(Bitmap bitmap1, Bitmap bitmap2, Canvas displayCanvas, boolean skipRotation) {
        displayCanvas.save();
        if (bt_chk == 1) {
            camera.save();
            if (skipRotation)
                camera.rotateX(0);
            else
                camera.rotateX(-angle);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-CW_Utill.VIDEO_WIDTH / 2, 0);
            matrix.postTranslate(CW_Utill.VIDEO_WIDTH / 2, offsetY);
            displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            camera.save();
            if (skipRotation)
                camera.rotateX(0);
            else
                camera.rotateX(90 - angle);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-CW_Utill.VIDEO_WIDTH / 2, -CW_Utill.VIDEO_HEIGHT);
            matrix.postTranslate(CW_Utill.VIDEO_WIDTH / 2, offsetY);
            displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
        } else {
            camera.save();
            if (skipRotation)
                camera.rotateY(0);
            else
                camera.rotateY(angle);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(0, -CW_Utill.VIDEO_HEIGHT / 2);
            matrix.postTranslate(offsetX, CW_Utill.VIDEO_HEIGHT / 2);
            displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            camera.save();
            if (skipRotation)
                camera.rotateY(0);
            else
                camera.rotateY(angle - 90);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-CW_Utill.VIDEO_WIDTH, -CW_Utill.VIDEO_HEIGHT / 2);
            matrix.postTranslate(offsetX, CW_Utill.VIDEO_HEIGHT / 2);
            displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
        }
        displayCanvas.restore();
    }

    /**
     * Variant of drawTiltDrift in which both translations are pre-concatenated. They therefore add
     * up to one shift applied to the bitmap before the camera matrix, (0, offsetY) for bitmap1 and
     * (0, offsetY - VIDEO_WIDTH) for bitmap2 in the vertical case, and the tilt then acts about
     * the canvas origin, which gives a different perspective from drawTiltDrift. The resizing of
     * the two faces is the same as there.
     */
    private static void drawTiltDriftNew(Bitmap bitmap1, Bitmap bitmap2, Canvas displayCanvas, boolean skipRotation) {
        displayCanvas.save();
        if (bt_chk == 1) {
            camera.save();
           if (skipRotation)
                camera.rotateX(0);
            else
                camera.rotateX(-angle);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-CW_Utill.VIDEO_WIDTH / 2, 0);
            matrix.preTranslate(CW_Utill.VIDEO_WIDTH / 2, offsetY);
            if (offsetY < CW_Utill.VIDEO_WIDTH) {
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * ((CW_Utill.VIDEO_WIDTH - offsetY) / CW_Utill.VIDEO_WIDTH)), (int) (CW_Utill.VIDEO_WIDTH - offsetY), false);
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            } else
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            camera.save();
            if (skipRotation)
                camera.rotateX(0);
            else
                camera.rotateX(90 - angle);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-CW_Utill.VIDEO_WIDTH / 2, -CW_Utill.VIDEO_WIDTH);
            matrix.preTranslate(CW_Utill.VIDEO_WIDTH / 2, offsetY);
            if (offsetY > 0) {
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (CW_Utill.VIDEO_WIDTH * (offsetY / CW_Utill.VIDEO_WIDTH)), (int) (offsetY), false);
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            } else
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
        } else {
            camera.save();
            if (skipRotation)
                camera.rotateY(0);
            else
                camera.rotateY(angle);
            camera.getMatrix(matrix);
            camera.restore();
            // Net shift before the camera is (offsetX, 0) for bitmap1 and, below, (offsetX -
            // VIDEO_WIDTH, 0) for bitmap2, so bitmap2 sits one frame width to the left of bitmap1
            // before both are projected.
            matrix.preTranslate(0, -CW_Utill.VIDEO_WIDTH / 2);
            matrix.preTranslate(offsetX, CW_Utill.VIDEO_WIDTH / 2);
            displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            camera.save();
            if (skipRotation)
                camera.rotateY(0);
            else
                camera.rotateY(angle - 90);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-CW_Utill.VIDEO_WIDTH, -CW_Utill.VIDEO_WIDTH / 2);
            matrix.preTranslate(offsetX, CW_Utill.VIDEO_WIDTH / 2);
            displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
        }
        displayCanvas.restore();
    }

    /**
     * Frame-by-frame table for a zoom hand-over, sized from VIDEO_WIDTH. Frames 1 to 5 shrink
     * bitmap1 by 4 percent per frame, centred across and pushed down twice as far as across.
     * Frames 6 to 10 bring in a small, fading-in bitmap2 near the top, while bitmap1 keeps
     * shrinking at 5 percent. Frames 11 to 15 fade and shrink bitmap1 at the bottom while bitmap2
     * grows at the top, and 16 to 20 show bitmap2 alone growing from 80 to 96 percent. Uncovered
     * areas stay transparent.
     */
    private static void drawSlideMask(Bitmap bitmap1, Bitmap bitmap2, Canvas displayCanvas, int i) {
        displayCanvas.save();
        camera.save();
        camera.getMatrix(matrix);
        camera.restore();
        switch (i) {
            case 0:
                maskPaint.setAlpha(255);
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                break;
            case 1:
                maskPaint.setAlpha(255);
                // Side = VIDEO_WIDTH × (1 - 0.04i) at (VIDEO_WIDTH × 0.04i / 2, VIDEO_WIDTH ×
                // 0.04i) for frames 1 to 5: on a 720 frame, i = 3 gives side 633 (from 633.6), x
                // 43.2 and y 86.4, so the image stays centred across while its top drops.
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.04))), (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.04))), false);
                displayCanvas.drawBitmap(bitmap1,(float) (CW_Utill.VIDEO_WIDTH * (0.04) * (i) / 2.0 ), (float) (CW_Utill.VIDEO_WIDTH * (0.04) * (i)), maskPaint);
                break;
            case 2:
                maskPaint.setAlpha(255);
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.04))), (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.04))), false);
                displayCanvas.drawBitmap(bitmap1,(float) (CW_Utill.VIDEO_WIDTH * (0.04) * (i) / 2.0 ), (float) (CW_Utill.VIDEO_WIDTH * (0.04) * (i)), maskPaint);
                break;
            case 3:
                maskPaint.setAlpha(255);
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.04))), (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.04))), false);
                displayCanvas.drawBitmap(bitmap1,(float) (CW_Utill.VIDEO_WIDTH * (0.04) * (i) / 2.0 ), (float) (CW_Utill.VIDEO_WIDTH * (0.04) * (i)), maskPaint);
                break;
            case 4:
                maskPaint.setAlpha(255);
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.04))), (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.04))), false);
                displayCanvas.drawBitmap(bitmap1,(float) (CW_Utill.VIDEO_WIDTH * (0.04) * (i) / 2.0 ), (float) (CW_Utill.VIDEO_WIDTH * (0.04) * (i)), maskPaint);
                break;
            case 5:
                maskPaint.setAlpha(255);
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.04))), (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.04))), false);
                displayCanvas.drawBitmap(bitmap1,(float) (CW_Utill.VIDEO_WIDTH * (0.04) * (i) / 2.0 ), (float) (CW_Utill.VIDEO_WIDTH * (0.04) * (i)), maskPaint);
                break;
            case 6:
                // bitmap2 enters at 0.04 of the width per frame index, 0.24 at frame 6, centred
                // across; its top comes down from 0.20 of the width here to 0.04 at frame 10,
                // while its alpha climbs 131, 162, 193, 224, 255.
                maskPaint.setAlpha(131);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (CW_Utill.VIDEO_WIDTH * 0.04 * (i)), (int) (CW_Utill.VIDEO_WIDTH * 0.04 * (i)), false);
                displayCanvas.drawBitmap(bitmap2, (float) (CW_Utill.VIDEO_WIDTH * (1.0 - 0.04 * (i)) / 2.0), (int) (CW_Utill.VIDEO_WIDTH * 0.2), maskPaint);
                maskPaint.setAlpha(255);
                // From frame 6 bitmap1 shrinks by 5 percent per index, so it jumps from 0.80 of
                // the width at frame 5 to 0.70 here and reaches 0.50 at frame 10, drawn over
                // bitmap2.
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.05))), (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.05))), false);
                displayCanvas.drawBitmap(bitmap1, (float) (CW_Utill.VIDEO_WIDTH * (0.05) * (i) / 2), (float) (CW_Utill.VIDEO_WIDTH * (0.05) * (i)), maskPaint);
                break;
            case 7:
                maskPaint.setAlpha(162);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (CW_Utill.VIDEO_WIDTH * 0.04 * (i)), (int) (CW_Utill.VIDEO_WIDTH * 0.04 * (i)), false);
                displayCanvas.drawBitmap(bitmap2, (float) (CW_Utill.VIDEO_WIDTH * (1.0 - 0.04 * (i)) / 2.0), (int) (CW_Utill.VIDEO_WIDTH * 0.16), maskPaint);
                maskPaint.setAlpha(255);
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.05))), (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.05))), false);
                displayCanvas.drawBitmap(bitmap1, (float) (CW_Utill.VIDEO_WIDTH * (0.05) * (i) / 2), (float) (CW_Utill.VIDEO_WIDTH * (0.05) * (i)), maskPaint);
                break;
            case 8:
                maskPaint.setAlpha(193);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (CW_Utill.VIDEO_WIDTH * 0.04 * (i)), (int) (CW_Utill.VIDEO_WIDTH * 0.04 * (i)), false);
                displayCanvas.drawBitmap(bitmap2, (float) (CW_Utill.VIDEO_WIDTH * (1.0 - 0.04 * (i)) / 2.0), (int) (CW_Utill.VIDEO_WIDTH * 0.12), maskPaint);
                maskPaint.setAlpha(255);
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.05))), (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.05))), false);
                displayCanvas.drawBitmap(bitmap1, (float) (CW_Utill.VIDEO_WIDTH * (0.05) * (i) / 2), (float) (CW_Utill.VIDEO_WIDTH * (0.05) * (i)), maskPaint);
                break;
            case 9:
                maskPaint.setAlpha(224);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (CW_Utill.VIDEO_WIDTH * 0.04 * (i)), (int) (CW_Utill.VIDEO_WIDTH * 0.04 * (i)), false);
                displayCanvas.drawBitmap(bitmap2, (float) (CW_Utill.VIDEO_WIDTH * (1.0 - 0.04 * (i)) / 2.0), (int) (CW_Utill.VIDEO_WIDTH * 0.08), maskPaint);
                maskPaint.setAlpha(255);
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.05))), (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.05))), false);
                displayCanvas.drawBitmap(bitmap1, (float) (CW_Utill.VIDEO_WIDTH * (0.05) * (i) / 2), (float) (CW_Utill.VIDEO_WIDTH * (0.05) * (i)), maskPaint);
                break;
            case 10:
                maskPaint.setAlpha(255);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (CW_Utill.VIDEO_WIDTH * 0.04 * (i)), (int) (CW_Utill.VIDEO_WIDTH * 0.04 * (i)), false);
                displayCanvas.drawBitmap(bitmap2, (float) (CW_Utill.VIDEO_WIDTH * (1.0 - 0.04 * (i)) / 2.0), (int) (CW_Utill.VIDEO_WIDTH * 0.04), maskPaint);
                maskPaint.setAlpha(255);
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.05))), (int) (CW_Utill.VIDEO_WIDTH * (1.0 - (i * 0.05))), false);
                displayCanvas.drawBitmap(bitmap1, (float) (CW_Utill.VIDEO_WIDTH * (0.05) * (i) / 2), (float) (CW_Utill.VIDEO_WIDTH * (0.05) * (i)), maskPaint);
                break;
            case 11:
                // From frame 11 the sizes are fixed constants. bitmap1 sits low, its bottom at the
                // full width on this frame (0.55 + 0.45), and bitmap2 is drawn on top at y 0 with
                // x = (1 - side) / 2 of the width so it stays centred: 0.275 for side 0.45.
                maskPaint.setAlpha(255);
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * (0.45)), (int) (CW_Utill.VIDEO_WIDTH * 0.45), false);
                displayCanvas.drawBitmap(bitmap1, (float) (CW_Utill.VIDEO_WIDTH * (0.275)), ((float) (CW_Utill.VIDEO_WIDTH * (0.55))), maskPaint);
                maskPaint.setAlpha(255);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (CW_Utill.VIDEO_WIDTH * (0.45)), (int) (CW_Utill.VIDEO_WIDTH * (0.45)), false);
                displayCanvas.drawBitmap(bitmap2, (float) (CW_Utill.VIDEO_WIDTH * (0.275)), 0, maskPaint);
                break;
            case 12:
                // Over frames 12 to 15 bitmap1 fades 224, 193, 162, 131 and shrinks from 0.42 to
                // 0.35 of the width, while bitmap2 grows 0.52, 0.59, 0.66, 0.73 with x offsets
                // 0.24, 0.205, 0.17, 0.135 that keep it centred.
                maskPaint.setAlpha(224);
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * (0.42)), (int) (CW_Utill.VIDEO_WIDTH * (0.42)), false);
                displayCanvas.drawBitmap(bitmap1, (float) (CW_Utill.VIDEO_WIDTH * (0.29)), ((float) (CW_Utill.VIDEO_WIDTH * (0.48))), maskPaint);
                maskPaint.setAlpha(255);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (CW_Utill.VIDEO_WIDTH * (0.52)), (int) (CW_Utill.VIDEO_WIDTH * (0.52)), false);
                displayCanvas.drawBitmap(bitmap2, (float) (CW_Utill.VIDEO_WIDTH * (0.24)), 0, maskPaint);
                break;
            case 13:
                maskPaint.setAlpha(193);
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * (0.4)), (int) (CW_Utill.VIDEO_WIDTH * (0.4)), false);
                displayCanvas.drawBitmap(bitmap1, (float) (CW_Utill.VIDEO_WIDTH * (0.30)), ((float) (CW_Utill.VIDEO_WIDTH * (0.45))), maskPaint);
                maskPaint.setAlpha(255);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (CW_Utill.VIDEO_WIDTH * (0.59)), (int) (CW_Utill.VIDEO_WIDTH * (0.59)), false);
                displayCanvas.drawBitmap(bitmap2, (float) (CW_Utill.VIDEO_WIDTH * (0.205)), 0, maskPaint);
                break;
            case 14:
                maskPaint.setAlpha(162);
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * (0.38)), (int) (CW_Utill.VIDEO_WIDTH * (0.38)), false);
                displayCanvas.drawBitmap(bitmap1, (float) (CW_Utill.VIDEO_WIDTH * (0.31)), ((float) (CW_Utill.VIDEO_WIDTH * (0.42))), maskPaint);
                maskPaint.setAlpha(255);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (CW_Utill.VIDEO_WIDTH * (0.66)), (int) (CW_Utill.VIDEO_WIDTH * (0.66)), false);
                displayCanvas.drawBitmap(bitmap2, (float) (CW_Utill.VIDEO_WIDTH * (0.17)), 0, maskPaint);
                break;
            case 15:
                maskPaint.setAlpha(131);
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * (0.35)), (int) (CW_Utill.VIDEO_WIDTH * (0.35)), false);
                displayCanvas.drawBitmap(bitmap1, (float) (CW_Utill.VIDEO_WIDTH * (0.325)), ((float) (CW_Utill.VIDEO_WIDTH * (0.4))), maskPaint);
                maskPaint.setAlpha(255);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (CW_Utill.VIDEO_WIDTH * (0.73)), (int) (CW_Utill.VIDEO_WIDTH * (0.73)), false);
                displayCanvas.drawBitmap(bitmap2, (float) (CW_Utill.VIDEO_WIDTH * (0.135)), 0, maskPaint);
                break;
            case 16:
                // bitmap1 is gone from frame 16; bitmap2 grows 4 percent per frame, 0.80 to 0.96
                // of the width, with x = (1 - side) / 2 and its top at 0.
                maskPaint.setAlpha(255);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (CW_Utill.VIDEO_WIDTH * (0.80)), (int) (CW_Utill.VIDEO_WIDTH * (0.80)), false);
                displayCanvas.drawBitmap(bitmap2, (float) (CW_Utill.VIDEO_WIDTH * (0.20 / 2.0)), 0, maskPaint);
                break;
            case 17:
                maskPaint.setAlpha(255);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (CW_Utill.VIDEO_WIDTH * (0.84)), (int) (CW_Utill.VIDEO_WIDTH * (0.84)), false);
                displayCanvas.drawBitmap(bitmap2, (float) (CW_Utill.VIDEO_WIDTH * (0.16 / 2.0)), 0, maskPaint);
                break;
            case 18:
                maskPaint.setAlpha(255);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (CW_Utill.VIDEO_WIDTH * (0.88)), (int) (CW_Utill.VIDEO_WIDTH * (0.88)), false);
                displayCanvas.drawBitmap(bitmap2, (float) (CW_Utill.VIDEO_WIDTH * (0.12 / 2.0)), 0, maskPaint);
                break;
            case 19:
                maskPaint.setAlpha(255);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (CW_Utill.VIDEO_WIDTH * (0.92)), (int) (CW_Utill.VIDEO_WIDTH * (0.92)), false);
                displayCanvas.drawBitmap(bitmap2, (float) (CW_Utill.VIDEO_WIDTH * (0.08 / 2.0)), 0, maskPaint);
                break;
            case 20:
                maskPaint.setAlpha(255);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (CW_Utill.VIDEO_WIDTH * (0.96)), (int) (CW_Utill.VIDEO_WIDTH * (0.96)), false);
                displayCanvas.drawBitmap(bitmap2, (float) (CW_Utill.VIDEO_WIDTH * (0.04 / 2.0)), 0, maskPaint);
                break;
            // This case alone sets no alpha, so it draws with whatever alpha maskPaint carries
            // from the last draw; right after frame 20 that is 255.
            case 21:
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                break;

        }
        displayCanvas.restore();
    }

    /**
     * Colour-wash hand-over: frames 0 to 10 draw bitmap1 through a LIGHTEN filter with colours
     * filter_0 to filter_10, and frames 11 to 20 draw bitmap2 through the same colours in reverse,
     * filter_9 down to filter_0, so the sequence mirrors around the change of image. LIGHTEN
     * keeps, per channel, the lighter of pixel and filter colour. Frame 21 removes the filter;
     * until then the filter stays on maskPaint after the call returns.
     */
    private static void drawColorFilter(Bitmap bitmap1, Bitmap bitmap2, Canvas displayCanvas, int i) {
        displayCanvas.save();
        camera.save();
        camera.getMatrix(matrix);
        camera.restore();
        switch (i) {
            case 0:
                // ContextCompat.getColor takes a Context, so CW_PreferenceManager.getInstance()
                // serves as the Context that resolves the colour resource; a new filter object is
                // built on every frame.
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_0), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                break;
            case 1:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_1), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                break;
            case 2:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_2), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                break;
            case 3:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_3), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                break;
            case 4:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_4), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                break;
            case 5:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_5), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                break;
            case 6:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_6), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                break;
            case 7:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_7), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                break;
            case 8:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_8), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                break;
            case 9:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_9), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                break;
            case 10:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_10), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                break;
            case 11:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_9), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                break;
            case 12:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_8), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                break;
            case 13:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_7), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                break;
            case 14:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_6), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                break;
            case 15:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_5), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                break;
            case 16:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_4), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                break;
            case 17:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_3), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                break;
            case 18:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_2), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                break;
            case 19:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_1), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                break;
            case 20:
                maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_0), PorterDuff.Mode.LIGHTEN));
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                break;
            case 21:
                maskPaint.setColorFilter(null);
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                break;
        }
        displayCanvas.restore();
    }

    /**
     * Dip through a fixed colour: frames 1 to 10 draw bitmap1 with falling alpha, 230 down to 30,
     * then wash the canvas with the colour at rising alpha, 20 up to 100; frames 11 to 20 draw
     * bitmap2 with rising alpha, 25 up to 240, under a wash that peaks at 140 on frame 13 and
     * falls to 20 by frame 20. The canvas starts transparent, so a low bitmap alpha leaves the
     * frame partly see-through rather than dark. maskPaint keeps the last alpha set here.
     */
    private static void drawDipToBlue(Bitmap bitmap1, Bitmap bitmap2, Canvas displayCanvas, int i) {
        displayCanvas.save();
        camera.save();
        camera.getMatrix(matrix);
        camera.restore();
        switch (i) {
            case 0:
                maskPaint.setAlpha(255);
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                break;
            case 1:
                maskPaint.setAlpha(230);
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                // drawARGB fills the whole clip with the colour using source-over blending, so it
                // tints both the drawn bitmap and any transparent area.
                displayCanvas.drawARGB(20, 92, 171, 254);
                break;
            case 2:
                maskPaint.setAlpha(205);
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                displayCanvas.drawARGB(40, 92, 171, 254);
                break;
            case 3:
                maskPaint.setAlpha(180);
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                displayCanvas.drawARGB(60, 92, 171, 254);
                break;
            case 4:
                maskPaint.setAlpha(155);
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                displayCanvas.drawARGB(80, 92, 171, 254);
                break;
            case 5:
                maskPaint.setAlpha(130);
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                displayCanvas.drawARGB(100, 92, 171, 254);
                break;
            case 6:
                maskPaint.setAlpha(105);
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                displayCanvas.drawARGB(100, 92, 171, 254);
                break;
            case 7:
                maskPaint.setAlpha(55);
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                displayCanvas.drawARGB(100, 92, 171, 254);
                break;
            case 8:
                maskPaint.setAlpha(55);
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                displayCanvas.drawARGB(100, 92, 171, 254);
                break;
            case 9:
                maskPaint.setAlpha(30);
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                displayCanvas.drawARGB(100, 92, 171, 254);
                break;
            case 10:
                maskPaint.setAlpha(30);
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                displayCanvas.drawARGB(100, 92, 171, 254);
                break;
            case 11:
                    maskPaint.setAlpha(25);
                    displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                    displayCanvas.drawARGB(100, 92, 171,254);
                break;
            case 12:
                    maskPaint.setAlpha(50);
                    displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                    displayCanvas.drawARGB(100, 92, 171,254);

                break;
            case 13:
                    maskPaint.setAlpha(75);
                    displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                    displayCanvas.drawARGB(140, 92, 171,254);

                break;
            case 14:
                    maskPaint.setAlpha(100);
                    displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                    displayCanvas.drawARGB(120, 92, 171,254);
                break;
            case 15:
                    maskPaint.setAlpha(125);
                    displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                    displayCanvas.drawARGB(100, 92, 171,254);

                break;
            case 16:
                    maskPaint.setAlpha(150);
                    displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                    displayCanvas.drawARGB(80, 92, 171,254);

                break;
            case 17:
                    maskPaint.setAlpha(175);
                    displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                    displayCanvas.drawARGB(60, 92, 171,254);

                break;
            case 18:
                    maskPaint.setAlpha(200);
                    displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                    displayCanvas.drawARGB(60, 92, 171,254);

                break;
            case 19:
                    maskPaint.setAlpha(220);
                    displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                    displayCanvas.drawARGB(40, 92, 171, 254);

                break;
            case 20:
                    maskPaint.setAlpha(240);
                    displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                    displayCanvas.drawARGB(20, 92, 171,254);

                break;
            case 21:
                maskPaint.setAlpha(255);
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                break;
        }
        displayCanvas.restore();
    }

    /**
     * Dispatcher for the shape-mask and sliding-mask effects, chosen by eff, which the calling
     * getMask methods do not set, so the effect's animmm must have run first. Frame 0 shows
     * bitmap1 and frame 21 bitmap2 whatever the effect. In between, zoom-out shapes show bitmap2
     * through a growing shape, zoom-in shapes show bitmap1 through a shrinking hole in bitmap2,
     * grid effects show bitmap1 through 625 shrinking tiles over bitmap2, and sliding effects move
     * a mask across bitmap1 to erase it over bitmap2. An eff not listed leaves frames 1 to 20
     * transparent.
     */
    private static void new_anim_func(Bitmap bitmap1, Bitmap bitmap2, Canvas displayCanvas, int i) {
        displayCanvas.save();
        camera.save();
        camera.getMatrix(matrix);
        camera.restore();
        maskPaint.setAlpha(255);
        if (i == 0) {
            displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
        } else if (i == 21) {
            displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
        } else if(eff == EFFECT.Rect_Zoom_Out || eff == EFFECT.Frame_Zoom)
        {
            displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            // getDrawable's result is cast to BitmapDrawable, so each resource must be a plain
            // bitmap drawable; the lookup and the scaling below run on every frame.
            Bitmap logo = ((BitmapDrawable)CW_PreferenceManager.getInstance().getResources().getDrawable(eff == EFFECT.Frame_Zoom ? R.drawable.frmae_move : R.drawable.heart)).getBitmap();

            // The shape's side grows as VIDEO_WIDTH × 2 × 0.0476 × i. Since 0.0476 × 21 is about
            // 1, the side nears twice the frame width by the end: on a 720 frame, i = 5 gives 342
            // and i = 20 gives 1370, larger than the frame, so the shape's opaque interior then
            // covers all of it.
            Bitmap resizedIMageBitmap =Bitmap.createScaledBitmap(logo, (int) (CW_Utill.VIDEO_WIDTH * 2.0 * 0.0476 * i), (int) (CW_Utill.VIDEO_WIDTH * 2.0 * 0.0476 * i), false);
            Bitmap finalBm = Bitmap.createBitmap(resizedIMageBitmap.getWidth(),resizedIMageBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas cavas = new Canvas(finalBm);
            Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // bitmap2 is drawn into the shape-sized buffer offset by half the size difference, so
            // the buffer holds the centre of bitmap2: at side 342 on a 720 frame the offset is 171
            // - 360 = -189. DST_IN then keeps those pixels only where the shape is opaque.
            cavas.drawBitmap(bitmap2, (resizedIMageBitmap.getWidth()/2) - (CW_Utill.VIDEO_WIDTH/2), (resizedIMageBitmap.getHeight()/2) -(CW_Utill.VIDEO_WIDTH/2), null);
            cavas.drawBitmap(resizedIMageBitmap, 0, 0, paints);
            paints.setXfermode(null);

            // Centring the buffer on (VIDEO_WIDTH / 2, VIDEO_WIDTH / 2) puts each kept pixel of
            // bitmap2 back where it sits in the full image, because the opposite half-size offset
            // was used when filling the buffer. Both axes use the width, so the frame is taken as
            // square.
            displayCanvas.drawBitmap(finalBm, (CW_Utill.VIDEO_WIDTH/2) - (finalBm.getWidth()/2 ), (CW_Utill.VIDEO_WIDTH/2) - (finalBm.getHeight()/2), new Paint());
        }
        else if(eff == EFFECT.Rect_Zoom_In)
        { displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            Bitmap logo = ((BitmapDrawable)CW_PreferenceManager.getInstance().getResources().getDrawable(R.drawable.heart)).getBitmap();
            // Zoom-in: the hole starts large and shrinks, its side being VIDEO_WIDTH × 2 × (1 -
            // 0.0476i): on a 720 frame, i = 1 gives 1371 and i = 20 gives 69.
            logo = Bitmap.createScaledBitmap(logo, (int) (CW_Utill.VIDEO_WIDTH * 2 *(1.0 -(i*0.0476))), (int) (CW_Utill.VIDEO_WIDTH *2* (1.0 -(i*0.0476))), false);

            Bitmap resizedIMageBitmap = logo;
            Bitmap finalBm = Bitmap.createBitmap(bitmap2.getWidth(),bitmap2.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas cavas = new Canvas(finalBm);
            Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_OUT removes bitmap2 wherever the shape is opaque, so the finished buffer is
            // bitmap2 with a shape-shaped hole through which the bitmap1 drawn beneath shows.
            paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            cavas.drawBitmap(bitmap2, 0, 0, null);
            cavas.drawBitmap(resizedIMageBitmap, ((CW_Utill.VIDEO_WIDTH/2) - (resizedIMageBitmap.getWidth()/2)), (CW_Utill.VIDEO_WIDTH/2) - (resizedIMageBitmap.getHeight()/2), paints);
            paints.setXfermode(null);

            // The buffer has bitmap2's size; for a bitmap2 exactly VIDEO_WIDTH square both offsets
            // are 0 and it lands on the frame unshifted.
            displayCanvas.drawBitmap(finalBm, (CW_Utill.VIDEO_WIDTH/2) - (finalBm.getWidth()/2), (CW_Utill.VIDEO_WIDTH/2) - (finalBm.getHeight()/2), new Paint());
        }
        else if(eff == EFFECT.Circles_Zoom_Out)
         {  displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            Bitmap logo = ((BitmapDrawable)CW_PreferenceManager.getInstance().getResources().getDrawable(R.drawable.circle1)).getBitmap();

            // The circle grows at twice the rate of the other zoom-out shapes, VIDEO_WIDTH × 4 ×
            // 0.0476 × i, so on a 720 frame it is already 685 at i = 5 and 2741 at i = 20.
            Bitmap resizedIMageBitmap =Bitmap.createScaledBitmap(logo, (int) (CW_Utill.VIDEO_WIDTH * 4.0 * 0.0476 * i), (int) (CW_Utill.VIDEO_WIDTH * 4.0 * 0.0476 * i), false);
            Bitmap finalBm = Bitmap.createBitmap(resizedIMageBitmap.getWidth(),resizedIMageBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas cavas = new Canvas(finalBm);
            Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));


             cavas.drawBitmap(bitmap2, (resizedIMageBitmap.getWidth()/2) - (CW_Utill.VIDEO_WIDTH/2), (resizedIMageBitmap.getHeight()/2) -(CW_Utill.VIDEO_WIDTH/2), null);

            cavas.drawBitmap(resizedIMageBitmap, 0, 0, paints);
            paints.setXfermode(null);

            displayCanvas.drawBitmap(finalBm, (CW_Utill.VIDEO_WIDTH/2) - (finalBm.getWidth()/2 ), (CW_Utill.VIDEO_WIDTH/2) - (finalBm.getHeight()/2), new Paint());

        }else if(eff == EFFECT.Circles_Zoom_In)
        {   displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            Bitmap logo = ((BitmapDrawable)CW_PreferenceManager.getInstance().getResources().getDrawable(R.drawable.circle1)).getBitmap();
            // The circle hole shrinks at the same rate as Rect_Zoom_In's, from VIDEO_WIDTH × 2 ×
            // (1 - 0.0476i).
            logo = Bitmap.createScaledBitmap(logo, (int) (CW_Utill.VIDEO_WIDTH * 2 *(1.0 -( i*0.0476))), (int) (CW_Utill.VIDEO_WIDTH *2* (1.0 -(i*0.0476))), false);

            Bitmap resizedIMageBitmap = logo;
            Bitmap finalBm = Bitmap.createBitmap(bitmap2.getWidth(),bitmap2.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas cavas = new Canvas(finalBm);
            Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            cavas.drawBitmap(bitmap2, 0, 0, null);
            cavas.drawBitmap(resizedIMageBitmap, ((CW_Utill.VIDEO_WIDTH/2) - (resizedIMageBitmap.getWidth()/2)), (CW_Utill.VIDEO_WIDTH/2) - (resizedIMageBitmap.getHeight()/2), paints);
            paints.setXfermode(null);

            displayCanvas.drawBitmap(finalBm, (CW_Utill.VIDEO_WIDTH/2) - (finalBm.getWidth()/2), (CW_Utill.VIDEO_WIDTH/2) - (finalBm.getHeight()/2), new Paint());
        }
         else if(eff == EFFECT.Star_Zoom_Out)
        { displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
         Bitmap logo = ((BitmapDrawable)CW_PreferenceManager.getInstance().getResources().getDrawable(R.drawable.star)).getBitmap();
         logo = Bitmap.createScaledBitmap(logo, (int) (CW_Utill.VIDEO_WIDTH * 2.0 * 0.0476 * i), (int) (CW_Utill.VIDEO_WIDTH * 2.0 * 0.0476 * i), false);

         Bitmap resizedIMageBitmap = logo;
         Bitmap finalBm = Bitmap.createBitmap(resizedIMageBitmap.getWidth(),resizedIMageBitmap.getHeight(), Bitmap.Config.ARGB_8888);

         Canvas cavas = new Canvas(finalBm);
         Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
         paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
         cavas.drawBitmap(bitmap2, (resizedIMageBitmap.getWidth()/2) - (CW_Utill.VIDEO_WIDTH/2), (resizedIMageBitmap.getHeight()/2) -(CW_Utill.VIDEO_WIDTH/2), null);
         cavas.drawBitmap(resizedIMageBitmap, 0, 0, paints);
         paints.setXfermode(null);

         displayCanvas.drawBitmap(finalBm, (CW_Utill.VIDEO_WIDTH/2) - (finalBm.getWidth()/2 ), (CW_Utill.VIDEO_WIDTH/2) - (finalBm.getHeight()/2), new Paint());

        }else if(eff == EFFECT.Star_Zoom_In)
        {     displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            Bitmap logo = ((BitmapDrawable)CW_PreferenceManager.getInstance().getResources().getDrawable(R.drawable.star)).getBitmap();
            // The star hole starts at four times the width: on a 720 frame, i = 1 gives 2742 and i
            // = 20 gives 138.
            logo = Bitmap.createScaledBitmap(logo, (int) (CW_Utill.VIDEO_WIDTH * 4 *(1.0 -(i*0.0476))), (int) (CW_Utill.VIDEO_WIDTH *4* (1.0 -(i*0.0476))), false);

            Bitmap resizedIMageBitmap = logo;
            Bitmap finalBm = Bitmap.createBitmap(bitmap2.getWidth(),bitmap2.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas cavas = new Canvas(finalBm);
            Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            cavas.drawBitmap(bitmap2, 0, 0, null);
            cavas.drawBitmap(resizedIMageBitmap, ((CW_Utill.VIDEO_WIDTH/2) - (resizedIMageBitmap.getWidth()/2)), (CW_Utill.VIDEO_WIDTH/2) - (resizedIMageBitmap.getHeight()/2), paints);
            paints.setXfermode(null);

            displayCanvas.drawBitmap(finalBm, (CW_Utill.VIDEO_WIDTH/2) - (finalBm.getWidth()/2), (CW_Utill.VIDEO_WIDTH/2) - (finalBm.getHeight()/2), new Paint());
        } else if(eff == EFFECT.Fire_Zoom_In)
         {  displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            Bitmap logo = ((BitmapDrawable)CW_PreferenceManager.getInstance().getResources().getDrawable(R.drawable.fire_zoom)).getBitmap();
            // Fire_Zoom_In grows its shape with i like the zoom-out branches above, so the visible
            // part of bitmap2 widens frame by frame.
            logo = Bitmap.createScaledBitmap(logo, (int) (CW_Utill.VIDEO_WIDTH * 2.0 * 0.0476 * i), (int) (CW_Utill.VIDEO_WIDTH * 2.0 * 0.0476 * i), false);

            Bitmap resizedIMageBitmap = logo;
            Bitmap finalBm = Bitmap.createBitmap(resizedIMageBitmap.getWidth(),resizedIMageBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas cavas = new Canvas(finalBm);
            Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            cavas.drawBitmap(bitmap2, (resizedIMageBitmap.getWidth()/2) - (CW_Utill.VIDEO_WIDTH/2), (resizedIMageBitmap.getHeight()/2) -(CW_Utill.VIDEO_WIDTH/2), null);
            cavas.drawBitmap(resizedIMageBitmap, 0, 0, paints);
            paints.setXfermode(null);

            displayCanvas.drawBitmap(finalBm, (CW_Utill.VIDEO_WIDTH/2) - (finalBm.getWidth()/2 ), (CW_Utill.VIDEO_WIDTH/2) - (finalBm.getHeight()/2), new Paint());
        }else if(eff == EFFECT.Rays)
        {  displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            Bitmap logo = ((BitmapDrawable)CW_PreferenceManager.getInstance().getResources().getDrawable(R.drawable.rays)).getBitmap();
            logo = Bitmap.createScaledBitmap(logo, (int) (CW_Utill.VIDEO_WIDTH * 2.0 * 0.0476 * i), (int) (CW_Utill.VIDEO_WIDTH * 2.0 * 0.0476 * i), false);

            Bitmap resizedIMageBitmap = logo;
            Bitmap finalBm = Bitmap.createBitmap(resizedIMageBitmap.getWidth(),resizedIMageBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas cavas = new Canvas(finalBm);
            Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            cavas.drawBitmap(bitmap2, (resizedIMageBitmap.getWidth()/2) - (CW_Utill.VIDEO_WIDTH/2), (resizedIMageBitmap.getHeight()/2) -(CW_Utill.VIDEO_WIDTH/2), null);
            cavas.drawBitmap(resizedIMageBitmap, 0, 0, paints);
            paints.setXfermode(null);

            displayCanvas.drawBitmap(finalBm, (CW_Utill.VIDEO_WIDTH/2) - (finalBm.getWidth()/2 ), (CW_Utill.VIDEO_WIDTH/2) - (finalBm.getHeight()/2), new Paint());
        }else if(eff == EFFECT.smoke_Zoom_In)
        { displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            // smoke_Zoom_In follows the same growing-shape steps as Fire_Zoom_In, with the smoke
            // drawable as the shape.
            Bitmap logo = ((BitmapDrawable)CW_PreferenceManager.getInstance().getResources().getDrawable(R.drawable.smoke)).getBitmap();
            logo = Bitmap.createScaledBitmap(logo, (int) (CW_Utill.VIDEO_WIDTH * 2.0 * 0.0476 * i), (int) (CW_Utill.VIDEO_WIDTH * 2.0 * 0.0476 * i), false);

            Bitmap resizedIMageBitmap = logo;
            Bitmap finalBm = Bitmap.createBitmap(resizedIMageBitmap.getWidth(),resizedIMageBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas cavas = new Canvas(finalBm);
            Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            cavas.drawBitmap(bitmap2, (resizedIMageBitmap.getWidth()/2) - (CW_Utill.VIDEO_WIDTH/2), (resizedIMageBitmap.getHeight()/2) -(CW_Utill.VIDEO_WIDTH/2), null);
            cavas.drawBitmap(resizedIMageBitmap, 0, 0, paints);
            paints.setXfermode(null);

            displayCanvas.drawBitmap(finalBm, (CW_Utill.VIDEO_WIDTH/2) - (finalBm.getWidth()/2), (CW_Utill.VIDEO_WIDTH/2) - (finalBm.getHeight()/2), new Paint());
        }else if(eff ==EFFECT.Cross_Merge)
        {
            // Frames 1 to 20 go to drawCrossfade; frames 0 and 21 never reach it, since they are
            // handled at the top.
            drawCrossfade(bitmap1, bitmap2, displayCanvas, i);
        }else if(eff ==EFFECT.Cross_Shutter_1)
        {
            // Frames 1 to 20 go to cross_shuttre on this square canvas; frames 0 and 21 are
            // handled at the top.
            cross_shuttre(bitmap1, bitmap2, displayCanvas, i);
        }else if(eff ==EFFECT.Cross_Shutter_heart)
        { displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            Bitmap logo = ((BitmapDrawable)CW_PreferenceManager.getInstance().getResources().getDrawable(R.drawable.heart)).getBitmap();

            // 25x25 grid of 60px cells, each masked by the shrinking shape
            int size = 60-(int)((i)*2.72);
            // Tile side shrinks by 2.72 per frame, truncated: i = 1 gives 58, i = 10 gives 33 and
            // i = 20 gives 6, so the size stays above zero for frames 1 to 20.
            Bitmap resizedIMageBitmap= Bitmap.createScaledBitmap(logo, size, size, false);
            Bitmap[][] bits=new Bitmap[25][25];

            for (int j = 0; j < 25; j++)
            { for (int j1 = 0; j1 < 25; j1++)
                { Bitmap finalBm = Bitmap.createBitmap(resizedIMageBitmap.getWidth(), resizedIMageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas cavas = new Canvas(finalBm);
                    Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // SRC_IN keeps bitmap1 only where the shape drawn first into the tile is
                    // opaque.
                    paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                    cavas.drawBitmap(resizedIMageBitmap, 0, 0, null);
                    // bitmap1 is offset by size - (j + 1) × 60, so the tile holds the part of
                    // bitmap1 whose bottom-right corner is at ((j + 1) × 60, (j1 + 1) × 60), the
                    // same point where the tile is placed below; a 33-pixel tile for j = 0 holds
                    // bitmap1's x 27 to 60.
                    cavas.drawBitmap(bitmap1, (resizedIMageBitmap.getWidth() - ((j+1)*60)), (resizedIMageBitmap.getHeight() -((j1+1)*60)), paints);
                    bits[j][j1] = finalBm;
                    paints.setXfermode(null);
                }

            }


        // Tiles sit on a fixed 60-pixel pitch, 25 per row and column, so they reach 1500 pixels;
        // parts of a wider or taller frame get no tiles and show only bitmap2. j is the column and
        // j1 the row, and each frame builds 625 tile bitmaps.
        for (int j = 0; j < 25; j++)
        {  for (int j1 = 0; j1 < 25; j1++)
            { displayCanvas.drawBitmap(bits[j][j1], ((j+1)*60)-bits[j][j1].getWidth(), ((j1+1)*60)-bits[j][j1].getHeight(), new Paint());
            }

        }
        }else if(eff ==EFFECT.Cross_Shutter_circle)
        { displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            // Cross_Shutter_circle shapes its tiles with R.drawable.smoke; the grid steps match
            // the heart branch above.
            Bitmap logo = ((BitmapDrawable)CW_PreferenceManager.getInstance().getResources().getDrawable(R.drawable.smoke)).getBitmap();

            int size = 60-(int)((i)*2.72);
            Bitmap resizedIMageBitmap= Bitmap.createScaledBitmap(logo, size, size, false);
            Bitmap[][] bits=new Bitmap[25][25];

            for (int j = 0; j < 25; j++)
            { for (int j1 = 0; j1 < 25; j1++)
            { Bitmap finalBm = Bitmap.createBitmap(resizedIMageBitmap.getWidth(), resizedIMageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas cavas = new Canvas(finalBm);
                Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
                paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                cavas.drawBitmap(resizedIMageBitmap, 0, 0, null);
                cavas.drawBitmap(bitmap1, (resizedIMageBitmap.getWidth() - ((j+1)*60)), (resizedIMageBitmap.getHeight() -((j1+1)*60)), paints);
                bits[j][j1] = finalBm;
                paints.setXfermode(null);
            }

            }


            for (int j = 0; j < 25; j++)
            {  for (int j1 = 0; j1 < 25; j1++)
            { displayCanvas.drawBitmap(bits[j][j1], ((j+1)*60)-bits[j][j1].getWidth(), ((j1+1)*60)-bits[j][j1].getHeight(), new Paint());

            }

            }
        }else if(eff ==EFFECT.Moon)
        {
            displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            // Moon shapes its tiles with R.drawable.moon on the same 25 by 25 grid of 60-pixel
            // cells.
            Bitmap logo = ((BitmapDrawable)CW_PreferenceManager.getInstance().getResources().getDrawable(R.drawable.moon)).getBitmap();

            int size = 60-(int)((i)*2.72);
            Bitmap resizedIMageBitmap= Bitmap.createScaledBitmap(logo, size, size, false);
            Bitmap[][] bits=new Bitmap[25][25];

            for (int j = 0; j < 25; j++)
            { for (int j1 = 0; j1 < 25; j1++)
            { Bitmap finalBm = Bitmap.createBitmap(resizedIMageBitmap.getWidth(), resizedIMageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas cavas = new Canvas(finalBm);
                Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
                paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                cavas.drawBitmap(resizedIMageBitmap, 0, 0, null);
                cavas.drawBitmap(bitmap1, (resizedIMageBitmap.getWidth() - ((j+1)*60)), (resizedIMageBitmap.getHeight() -((j1+1)*60)), paints);
                bits[j][j1] = finalBm;
                paints.setXfermode(null);
            }

            }


            for (int j = 0; j < 25; j++)
            {  for (int j1 = 0; j1 < 25; j1++)
            { displayCanvas.drawBitmap(bits[j][j1], ((j+1)*60)-bits[j][j1].getWidth(), ((j1+1)*60)-bits[j][j1].getHeight(), new Paint());

            }

            }
        } else if(eff ==EFFECT.Bubbles_Move)
        {  displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            Bitmap logo = ((BitmapDrawable)CW_PreferenceManager.getInstance().getResources().getDrawable(R.drawable.bubble_move)).getBitmap();
            // The mask is scaled to twice the frame width on both sides, so it is taller than the
            // frame and its right part can sweep the whole width as it moves.
            logo = Bitmap.createScaledBitmap(logo, (int) (CW_Utill.VIDEO_WIDTH * 2), (int) (CW_Utill.VIDEO_WIDTH * 2), false);
            Bitmap finalBm = Bitmap.createBitmap(bitmap1.getWidth(),bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cavas = new Canvas(finalBm);
            Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            cavas.drawBitmap(bitmap1, 0, 0, null);
            // The mask's right edge sits at i × step, with step 90 on frames wider than 1000
            // pixels and 60 otherwise: on a 720 frame, frame 1 puts it at 60 and frame 12 at 720;
            // on a 1080 frame, frame 12 reaches 1080. What is erased is wherever the mask is
            // opaque, so the uncovered area follows the drawable's shape.
            if (CW_Utill.VIDEO_WIDTH > 1000)cavas.drawBitmap(logo, ((i*90)-(logo.getWidth())), 0, paints);
            else cavas.drawBitmap(logo, ((i*60)-(logo.getWidth())), 0, paints);
            paints.setXfermode(null);
            displayCanvas.drawBitmap(finalBm, 0, 0, new Paint());
        } else if(eff ==EFFECT.Bubbles_Move2)
        {
            displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            Bitmap logo = ((BitmapDrawable)CW_PreferenceManager.getInstance().getResources().getDrawable(R.drawable.bubble_move2)).getBitmap();
            logo = Bitmap.createScaledBitmap(logo, (int) (CW_Utill.VIDEO_WIDTH * 2), (int) (CW_Utill.VIDEO_WIDTH * 2), false);
            Bitmap finalBm = Bitmap.createBitmap(bitmap1.getWidth(),bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cavas = new Canvas(finalBm);
            Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            cavas.drawBitmap(bitmap1, 0, 0, null);
            if (CW_Utill.VIDEO_WIDTH > 1000)cavas.drawBitmap(logo, ((i*90)-(logo.getWidth())), 0, paints);
            else cavas.drawBitmap(logo, ((i*60)-(logo.getWidth())), 0, paints);
            paints.setXfermode(null);
            displayCanvas.drawBitmap(finalBm, 0, 0, new Paint());
        }else if(eff ==EFFECT.Bubbles_Move3)
        {  displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            Bitmap logo = ((BitmapDrawable)CW_PreferenceManager.getInstance().getResources().getDrawable(R.drawable.mask_3)).getBitmap();
            logo = Bitmap.createScaledBitmap(logo, (int) (CW_Utill.VIDEO_WIDTH * 2), (int) (CW_Utill.VIDEO_WIDTH * 2), false);
            Bitmap finalBm = Bitmap.createBitmap(bitmap1.getWidth(),bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cavas = new Canvas(finalBm);
            Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            cavas.drawBitmap(bitmap1, 0, 0, null);
            if (CW_Utill.VIDEO_WIDTH > 1000)cavas.drawBitmap(logo, ((i*90)-(logo.getWidth())), 0, paints);
            else cavas.drawBitmap(logo, ((i*60)-(logo.getWidth())), 0, paints);
            paints.setXfermode(null);
            displayCanvas.drawBitmap(finalBm, 0, 0, new Paint());
        }else if(eff ==EFFECT.Move_Frame)
        {  displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            Bitmap logo = ((BitmapDrawable)CW_PreferenceManager.getInstance().getResources().getDrawable(R.drawable.frmae_move)).getBitmap();
            logo = Bitmap.createScaledBitmap(logo, (int) (CW_Utill.VIDEO_WIDTH*2), (int) (CW_Utill.VIDEO_WIDTH*2), false);
            Bitmap finalBm = Bitmap.createBitmap(bitmap1.getWidth(),bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cavas = new Canvas(finalBm);
            Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            cavas.drawBitmap(bitmap1, 0, 0, null);
            if (CW_Utill.VIDEO_WIDTH > 1000)cavas.drawBitmap(logo, ((i*90)-(logo.getWidth())), 0, paints);
            else  cavas.drawBitmap(logo, ((i*60)-(logo.getWidth())), 0, paints);
            paints.setXfermode(null);
            displayCanvas.drawBitmap(finalBm, 0, 0, new Paint());
        }else if(eff ==EFFECT.TEST)
        {  displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);

            // The pie's oval is fixed in pixels, 900 by 900 centred on (360, 240), whatever the
            // frame size; the wedge starts at 270 degrees, straight up, because Android measures
            // arc angles clockwise from the positive x axis.
            RectF rectF = new RectF(-90, -210, 810, 690);

            Bitmap finalBm = Bitmap.createBitmap(bitmap1.getWidth(),bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cavas = new Canvas(finalBm);
            Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            cavas.drawBitmap(bitmap1, 0, 0, null);

            // Sweep is i × 17.10 degrees: frame 10 erases a 171-degree wedge clockwise from the
            // top and frame 20 a 342-degree one.
            cavas.drawArc(rectF, 270, (float) (i*17.10), true, paints);
            paints.setXfermode(null);
            displayCanvas.drawBitmap(finalBm, 0, 0, new Paint());
        }
    }

    /**
     * Slides bitmap1's right part over bitmap2 with a mirrored band at the split line, which moves
     * right by 5 percent of the width per frame. Frame 0 shows bitmap1 and frame 21 bitmap2, both
     * through the filter set at the start.
     */
    private static void drawStripes(Bitmap bitmap1, Bitmap bitmap2, Canvas displayCanvas, int i)
    {  displayCanvas.save();
        camera.save();
        camera.getMatrix(matrix);
        camera.restore();
        maskPaint.setAlpha(255);
        // The LIGHTEN filter set here applies to every draw in the call, the frame 0 and 21 images
        // included, and stays on maskPaint afterwards.
        maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_0), PorterDuff.Mode.LIGHTEN));

        if (i == 0) {
            displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
        }
        else if (i == 21) {
            displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
        }
        else  if(i!=1)
        { Matrix flipHorizontalMatrix = new Matrix();
            // postScale(-1, 1) about x = VIDEO_WIDTH / 2 mirrors left and right, so a pixel at x
            // moves to VIDEO_WIDTH - x.
            flipHorizontalMatrix.postScale(-1f, 1f, CW_Utill.VIDEO_WIDTH / 2, 0);
            // The split sits at VIDEO_WIDTH × (i - 1) × 0.05: on a 720 frame, i = 5 gives 144. rs
            // is the band left of it and rs1 the rest of the frame.
            Rect rs = new Rect(0,0, (int)(CW_Utill.VIDEO_WIDTH * (i-1) * 0.05), CW_Utill.VIDEO_WIDTH);

            Rect rs1 = new Rect((int)(CW_Utill.VIDEO_WIDTH * (i-1) * 0.05),0, CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH);
            Bitmap mirrored = Bitmap.createBitmap(bitmap1, 0, 0, CW_Utill.VIDEO_WIDTH , CW_Utill.VIDEO_WIDTH,flipHorizontalMatrix, false);
            // Cropping the mirror from VIDEO_WIDTH - split with the split's width takes bitmap1's
            // leftmost split pixels reversed: at i = 5 on 720 that is the mirror's x 576 to 720,
            // which is bitmap1's x 0 to 144.
            mirrored = cropRegion(mirrored,(int) (CW_Utill.VIDEO_WIDTH * (1.0-((i-1) * 0.05))), 0,rs);
            Bitmap bitmap = cropRegion(bitmap1,(int) (CW_Utill.VIDEO_WIDTH * (i-1) * 0.05), 0,rs1);
            displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            // bitmap1's right part is drawn at the split, keeping its own position; left of the
            // split the frame shows bitmap2.
            displayCanvas.drawBitmap(bitmap, (int) (CW_Utill.VIDEO_WIDTH * (i-1) * 0.05),0, maskPaint);
            BitmapDrawable mask = null;
            displayCanvas.drawBitmap(Bitmap.createScaledBitmap( mask.getBitmap(), 30, CW_Utill.VIDEO_WIDTH, false),((int) (CW_Utill.VIDEO_WIDTH * (i-1) * 0.05))-30,0, maskPaint);
            displayCanvas.drawBitmap(Bitmap.createScaledBitmap( mask.getBitmap(), 30, CW_Utill.VIDEO_WIDTH, false),((int) (CW_Utill.VIDEO_WIDTH * (i-1) * 0.05))*2,0, maskPaint);

            maskPaint.setAlpha(200);
            maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_5), PorterDuff.Mode.LIGHTEN));
            // The mirrored band is drawn starting at the split, at alpha 200 through filter_5, and
            // the filter goes back to filter_0 afterwards; the alpha stays 200 until the next call
            // resets it.
            displayCanvas.drawBitmap(mirrored, (int) (CW_Utill.VIDEO_WIDTH * (i-1) * 0.05), 0, maskPaint);
            maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_0), PorterDuff.Mode.LIGHTEN));
        }
        else {
            displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            BitmapDrawable mask = null;
            displayCanvas.drawBitmap(Bitmap.createScaledBitmap( mask.getBitmap(), 30, CW_Utill.VIDEO_WIDTH, false),0,0, maskPaint);
        }
        displayCanvas.restore();
    }
    /**
     * Multi_Shades renderer: frames 2 to 20 draw bitmap2 twice, flat and shifted right to the
     * split at VIDEO_WIDTH × (i - 1) × 0.05, put two 30-pixel-wide bars from line_mask at split -
     * 30 and at twice the split, then draw bitmap1 from the split at alpha 200, so bitmap1 slides
     * right over bitmap2. On a 720 frame, frame 11 puts the split at 360 and the bars at 330 and
     * 720. Frame 1 shows bitmap1 with one bar at x 0.
     */
    private static void drawStripesLine(Bitmap bitmap1, Bitmap bitmap2, Canvas displayCanvas, int i)
    {  displayCanvas.save();
        camera.save();
        camera.getMatrix(matrix);
        camera.restore();
        maskPaint.setAlpha(255);
        // line_mask is looked up twice per call and cast to BitmapDrawable where used, so the
        // resource must be a bitmap drawable; each bar is rescaled to 30 by VIDEO_WIDTH on every
        // draw.
        Drawable mask = CW_PreferenceManager.getInstance().getResources().getDrawable(R.drawable.line_mask);
        Drawable mask1 = CW_PreferenceManager.getInstance().getResources().getDrawable(R.drawable.line_mask);
        maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_0), PorterDuff.Mode.LIGHTEN));

        if (i == 0) {
            displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
        }
        else if (i == 21) {
            displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
        }
        else  if(i!=1)
        { Matrix flipHorizontalMatrix = new Matrix();
            flipHorizontalMatrix.postScale(-1f, 1f, CW_Utill.VIDEO_WIDTH / 2, 0);
            displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            displayCanvas.drawBitmap(bitmap2,(int)(CW_Utill.VIDEO_WIDTH * (i-1) * 0.05),0,maskPaint);
            displayCanvas.drawBitmap(Bitmap.createScaledBitmap( ((BitmapDrawable) mask1).getBitmap(), 30, CW_Utill.VIDEO_WIDTH, false),((int) (CW_Utill.VIDEO_WIDTH * (i-1) * 0.05))-30,0, maskPaint);
            displayCanvas.drawBitmap(Bitmap.createScaledBitmap( ((BitmapDrawable) mask).getBitmap(), 30, CW_Utill.VIDEO_WIDTH, false),((int) (CW_Utill.VIDEO_WIDTH * (i-1) * 0.05))*2,0, maskPaint);

            // Alpha 200 lets bitmap2 show faintly through the sliding bitmap1; it stays 200 on
            // maskPaint until the next call sets 255 at its start.
            maskPaint.setAlpha(200);
            maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_0), PorterDuff.Mode.LIGHTEN));
            displayCanvas.drawBitmap(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * (i-1) * 0.05), 0, maskPaint);
            maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(CW_PreferenceManager.getInstance(),R.color.filter_0), PorterDuff.Mode.LIGHTEN));
        }
        else {
            displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            displayCanvas.drawBitmap(Bitmap.createScaledBitmap( ((BitmapDrawable) mask).getBitmap(), 30, CW_Utill.VIDEO_WIDTH, false),0,0, maskPaint);
        }
        displayCanvas.restore();
    }

    /**
     * Renderer for Tilt_Drift_mix1 and Tilt_Drift_mix2, like drawTiltSplit but with both
     * translations pre-concatenated, so each bitmap is shifted before projection and the camera
     * turns it about the canvas origin. Net shifts are (0, offsetY) and (0, offsetY -
     * VIDEO_HEIGHT) in the vertical case, (offsetX, 0) and (offsetX - VIDEO_WIDTH, 0) in the
     * horizontal one. mix1 runs the vertical branch and mix2 the horizontal one, picked by the
     * bt_chk their animmm sets.
     */
    private static void Tilt_Drift_mix1_func(Bitmap bitmap1, Bitmap bitmap2, Canvas displayCanvas, boolean skipRotation) {
        displayCanvas.save();
        if (bt_chk == 1) {
            camera.save();
            if (skipRotation)
                camera.rotateX(0);
            else
                camera.rotateX(-angle);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-CW_Utill.VIDEO_WIDTH / 2, 0);
            matrix.preTranslate(CW_Utill.VIDEO_WIDTH / 2, offsetY);
            displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            camera.save();
            if (skipRotation)
                camera.rotateX(0);
            else
                camera.rotateX(90 - angle);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-CW_Utill.VIDEO_WIDTH / 2, -CW_Utill.VIDEO_HEIGHT);
            matrix.preTranslate(CW_Utill.VIDEO_WIDTH / 2, offsetY);
            displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
        } else {
            camera.save();
            if (skipRotation)
                camera.rotateY(0);
            else
                camera.rotateY(angle);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(0, -CW_Utill.VIDEO_HEIGHT / 2);
            matrix.preTranslate(offsetX, CW_Utill.VIDEO_HEIGHT / 2);
            displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
            camera.save();
            if (skipRotation)
                camera.rotateY(0);
            else
                camera.rotateY(angle - 90);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-CW_Utill.VIDEO_WIDTH, -CW_Utill.VIDEO_HEIGHT / 2);
            matrix.preTranslate(offsetX, CW_Utill.VIDEO_HEIGHT / 2);
            displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
        }
        displayCanvas.restore();
    }

    /**
     * Seperate_combine renderer: each strip pair gets a cube turn. The pre-concatenated shifts
     * move strip i to its own column, net (sliceW × i, offsetY) for the bitmap1 strip and (sliceW
     * × i, offsetY - strip height) for bitmap2's, before the camera turns it about the canvas
     * origin, so strips further from the origin get a different perspective. In the horizontal
     * case bands move to (offsetX, sliceH × i) and (offsetX - strip width, sliceH × i).
     */
    private static void Seperate_combine_fumc(Canvas displayCanvas) {
        Bitmap bitmap1, bitmap2;
        for (int i = 0; i < sliceCount; i++) {
            bitmap1 = bitmap_arr[0][i];
            bitmap2 = bitmap_arr[1][i];
            displayCanvas.save();
            if (bt_chk == 1) {
                camera.save();
                // There is no skipRotation flag in the strip routines; angle is always applied.
                camera.rotateX(-angle);
                camera.getMatrix(matrix);
                camera.restore();
                matrix.preTranslate(-bitmap1.getWidth() / 2, 0);
                matrix.preTranslate((bitmap1.getWidth() / 2) + (sliceW * i), offsetY);
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                camera.save();
                camera.rotateX(90 - angle);
                camera.getMatrix(matrix);
                camera.restore();
                matrix.preTranslate(-bitmap2.getWidth() / 2, -bitmap2.getHeight());
                matrix.preTranslate((bitmap2.getWidth() / 2) + (sliceW * i), offsetY);
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            } else {
                camera.save();
                camera.rotateY(angle);
                camera.getMatrix(matrix);
                camera.restore();
                matrix.preTranslate(0, -bitmap1.getHeight() / 2);
                matrix.preTranslate(offsetX, (bitmap1.getHeight() / 2) + (sliceH * i));
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                camera.save();
                camera.rotateY(angle - 90);
                camera.getMatrix(matrix);
                camera.restore();
                matrix.preTranslate(-bitmap2.getWidth(), -bitmap2.getHeight() / 2);
                matrix.preTranslate(offsetX, (bitmap2.getHeight() / 2) + (sliceH * i));
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            }
            displayCanvas.restore();
        }
    }

    
    /**
     * Roll-in-turn renderer: strip i turns only once the shared angle passes 30i degrees and is
     * done 90 degrees later, so strips start one after another. With angle 100, strip 0 is at 90,
     * strip 1 at 70, strip 2 at 40, strip 3 at 10 and strips 4 to 7 have not moved. Each strip
     * slides by its own turn's share of the frame size, so a finished strip has moved a full frame
     * and its row-1 partner lies flat in place.
     */
    private static void anim_func(Canvas displayCanvas) {
        Bitmap bitmap1, bitmap2;
        for (int i = 0; i < sliceCount; i++) {
            bitmap1 = bitmap_arr[0][i];
            bitmap2 = bitmap_arr[1][i];
            // Clamping to 0..90 holds strips that have not started at rest and keeps finished
            // strips at their end position.
            float a = angle - i * 30;
            if (a < 0)
                a = 0;
            if (a > 90)
                a = 90;
            displayCanvas.save();
            if (bt_chk == 1) {
                // r is the strip's share of the frame height: at a = 45 on a 1280-high frame it is
                // 640.
                float r = a / 90f * CW_Utill.VIDEO_HEIGHT;
                if (r > CW_Utill.VIDEO_HEIGHT)
                    r = CW_Utill.VIDEO_HEIGHT;
                if (r < 0)
                    r = 0;
                camera.save();
                camera.rotateX(-a);
                camera.getMatrix(matrix);
                camera.restore();
                // The two pre-translations add to (sliceW × i, r): the strip moves to its column
                // and down by r before the camera turns it about the canvas origin. The bitmap2
                // pair below adds to (sliceW × i, r - strip height), placing that strip directly
                // above.
                matrix.preTranslate(-bitmap1.getWidth(), 0);
                matrix.preTranslate((bitmap1.getWidth()) + (sliceW * i), r);
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                camera.save();
                camera.rotateX(90 - a);
                camera.getMatrix(matrix);
                camera.restore();
                matrix.preTranslate(-bitmap2.getWidth(), -bitmap2.getHeight());
                matrix.preTranslate((bitmap2.getWidth()) + (sliceW * i), r);
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            } else {
                float r = a / 90f * CW_Utill.VIDEO_WIDTH;
                if (r > CW_Utill.VIDEO_WIDTH)
                    r = CW_Utill.VIDEO_WIDTH;
                if (r < 0)
                    r = 0;
                camera.save();
                camera.rotateY(a);
                camera.getMatrix(matrix);
                camera.restore();
                matrix.preTranslate(0, -bitmap1.getHeight() / 2);
                matrix.preTranslate(r, (bitmap1.getHeight() / 2) + (sliceH * i));
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                camera.save();
                camera.rotateY(a - 90);
                camera.getMatrix(matrix);
                camera.restore();
                matrix.preTranslate(-bitmap2.getWidth(), -bitmap2.getHeight() / 2);
                matrix.preTranslate(r, (bitmap2.getHeight() / 2) + (sliceH * i));
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            }
            displayCanvas.restore();
        }
    }

    /**
     * Blind renderer: while angle is under 90 each row-0 strip turns by angle; from 90 on the
     * row-1 strip is drawn instead, turned by 180 - angle, so the image changes when the strips
     * are edge-on. For Jalousie_LR, frame 10 gives 85.7 degrees on bitmap1's strips and frame 11
     * gives 94.3, drawn as 85.7 on bitmap2's. Only one image is drawn per strip.
     */
    private static void Jalousie_fun(Canvas displayCanvas) {
        Bitmap bitmap1, bitmap2;
        for (int i = 0; i < sliceCount; i++) {
            bitmap1 = bitmap_arr[0][i];
            bitmap2 = bitmap_arr[1][i];
            displayCanvas.save();
            if (bt_chk == 1) {
                if (angle < 90) {
                    camera.save();
                    camera.rotateX(angle);
                    camera.getMatrix(matrix);
                    camera.restore();
                    // The pre-translations add to (0, sliceH × i): the band moves to its row
                    // before the camera turns it about the canvas origin.
                    matrix.preTranslate(-bitmap1.getWidth() / 2, -bitmap1.getHeight() / 2);
                    matrix.preTranslate(bitmap1.getWidth() / 2, (bitmap1.getHeight() / 2) + (sliceH * i));
                    displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                }
                else {
                    camera.save();
                    camera.rotateX(180 - angle);
                    camera.getMatrix(matrix);
                    camera.restore();
                    matrix.preTranslate(-bitmap2.getWidth() / 2, -bitmap2.getHeight() / 2);
                    matrix.preTranslate(bitmap2.getWidth() / 2, (bitmap2.getHeight() / 2) + (sliceH * i));
                    displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                }
            }
            else {
                if (angle < 90) {
                    camera.save();
                    camera.rotateY(angle);
                    camera.getMatrix(matrix);
                    camera.restore();
                    // Horizontal case: the pre-translations add to (sliceW × i, 0), moving the
                    // column into place before the camera turns it.
                    matrix.preTranslate(-bitmap1.getWidth() / 2, -bitmap1.getHeight() / 2);
                    matrix.preTranslate((bitmap1.getWidth() / 2) + (sliceW * i), bitmap1.getHeight() / 2);
                    displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                }
                else {
                    camera.save();
                    camera.rotateY(180 - angle);
                    camera.getMatrix(matrix);
                    camera.restore();
                    matrix.preTranslate(-bitmap2.getWidth() / 2, -bitmap2.getHeight() / 2);
                    matrix.preTranslate((bitmap2.getWidth() / 2) + (sliceW * i), bitmap2.getHeight() / 2);
                    displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
                }
            }
            displayCanvas.restore();
        }
    }

    /**
     * SepartConbine_TB renderer: the same strip cube turn as Seperate_combine_fumc but with
     * post-concatenated translations, so each strip is turned about its own top-left corner first
     * and then moved, net (sliceW × i, offsetY) and (sliceW × i, offsetY - strip height) in the
     * vertical case. Every strip therefore gets the same perspective and they differ only in
     * position. With SepartConbine_TB's 4 strips, a 720-wide frame gives 180-pixel columns.
     */
    private static void drawSeparatePost(Canvas displayCanvas) {
        Bitmap bitmap1, bitmap2;
        for (int i = 0; i < sliceCount; i++) {
            bitmap1 = bitmap_arr[0][i];
            bitmap2 = bitmap_arr[1][i];
            displayCanvas.save();
            if (bt_chk == 1) {
                camera.save();
                camera.rotateX(-angle);
                camera.getMatrix(matrix);
                camera.restore();
                matrix.postTranslate(-bitmap1.getWidth() / 2, 0);
                matrix.postTranslate((bitmap1.getWidth() / 2) + (sliceW * i), offsetY);
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                camera.save();
                camera.rotateX(90 - angle);
                camera.getMatrix(matrix);
                camera.restore();
                matrix.postTranslate(-bitmap2.getWidth() / 2, -bitmap2.getHeight());
                matrix.postTranslate((bitmap2.getWidth() / 2) + (sliceW * i), offsetY);
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            } else {
                camera.save();
                camera.rotateY(angle);
                camera.getMatrix(matrix);
                camera.restore();
                matrix.postTranslate(0, -bitmap1.getHeight() / 2);
                matrix.postTranslate(offsetX, (bitmap1.getHeight() / 2) + (sliceH * i));
                displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
                camera.save();
                camera.rotateY(angle - 90);
                camera.getMatrix(matrix);
                camera.restore();
                matrix.postTranslate(-bitmap2.getWidth(), -bitmap2.getHeight() / 2);
                matrix.postTranslate(offsetX, (bitmap2.getHeight() / 2) + (sliceH * i));
                displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            }
            displayCanvas.restore();
        }
    }

    /**
     * TEST renderer: bitmap2 fills the frame, then a copy of bitmap1 with a pie wedge erased is
     * drawn over it, the wedge sweeping i × 17.10 degrees clockwise from straight up. The oval
     * spans three frame sizes centred on the frame centre, so every pixel lies inside it: a corner
     * sits at (W/2, H/2) from the centre and (1/3)² + (1/3)² ≈ 0.22 < 1. Frame 21 sweeps 359.1
     * degrees, leaving a sliver of bitmap1.
     */
    public static void test1(Bitmap bitmap1, Bitmap  bitmap2, Canvas displayCanvas, int i)
    {
        displayCanvas.save();
        displayCanvas.save();
        // Canvas.getMatrix copies the canvas's current transform; on a freshly made bitmap canvas
        // that is identity, so bitmap2 lands at the origin.
        displayCanvas.getMatrix(matrix);
        displayCanvas.restore();
        maskPaint.setAlpha(255);
        displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);

         RectF rectF = new RectF(-CW_Utill.VIDEO_WIDTH, -CW_Utill.VIDEO_HEIGHT, CW_Utill.VIDEO_WIDTH*2, CW_Utill.VIDEO_HEIGHT*2);

        Bitmap finalBm = Bitmap.createBitmap(bitmap1.getWidth(),bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cavas = new Canvas(finalBm);
        Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
        paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        cavas.drawBitmap(bitmap1, 0, 0, null);

        cavas.drawArc(rectF, 270, (float) (i*17.10), true, paints);
        paints.setXfermode(null);
        displayCanvas.drawBitmap(finalBm, 0, 0, new Paint());
    }

    /**
     * Left-to-right wipe: bitmap2 fills the frame and bitmap1 is kept only right of x =
     * VIDEO_WIDTH × 0.05 × i, 36 pixels per frame on a 720 frame. For the Erase effect a soft edge
     * is added: the VIDEO_WIDTH / 8 band of bitmap1 just left of the wipe line is drawn fading
     * from transparent at its left to opaque at the line. Frames 0 and 21 show bitmap1 and bitmap2
     * unchanged.
     */
    private static void Erase_Slide_fun(Bitmap bitmap1, Bitmap bitmap2, Canvas displayCanvas, int i) {
        displayCanvas.save();
        displayCanvas.save();
        displayCanvas.getMatrix(matrix);
        displayCanvas.restore();
        maskPaint.setAlpha(255);
        if (i == 0)
            displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
        else if (i == 21)
            displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
        else {
            displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            // At frame 20 the line reaches VIDEO_WIDTH, so no right part of bitmap1 remains and
            // this draw is skipped, since a zero-width crop would throw.
            if ((int) (CW_Utill.VIDEO_WIDTH * 0.05 * i) < CW_Utill.VIDEO_WIDTH)
                displayCanvas.drawBitmap(cropRegion(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * 0.05 * i), 0, new Rect((int) (CW_Utill.VIDEO_WIDTH * 0.05 * i), 0, CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH)), (int) (CW_Utill.VIDEO_WIDTH * 0.05 * i), 0, maskPaint);
            int start = 0;
            if (eff == EFFECT.Erase) {
                // start is where the soft band begins, one eighth of the width left of the line:
                // on a 720 frame, frame 4 puts the line at 144 and start at 54, while frame 1
                // gives 36 - 90 = -54, which the branch below handles.
                start = (int) (CW_Utill.VIDEO_WIDTH * (i) * 0.05) - (CW_Utill.VIDEO_WIDTH / 8);
                if (start < 0) {
                    // Near the left edge the band is narrower than an eighth, so the gradient is
                    // stretched over whatever width exists: at frame 1 on a 720 frame that is 36
                    // pixels from x 0. The shader stays on maskPaint after this draw.
                    Bitmap b = cropRegion(bitmap1, 0, 0, new Rect(0, 0, (int) (CW_Utill.VIDEO_WIDTH * (i) * 0.05), CW_Utill.VIDEO_WIDTH));
                    // ComposeShader with SRC_IN keeps the bitmap shader's pixels with the
                    // gradient's alpha, so the band runs from fully transparent at its left end to
                    // opaque at the wipe line.
                    maskPaint.setShader(new ComposeShader(new LinearGradient(0, 0, b.getWidth(), 0, 0x00ffffff, 0xffffffff, Shader.TileMode.CLAMP),
                            new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP), PorterDuff.Mode.SRC_IN));
                    displayCanvas.drawRect(0, 0, b.getWidth(), b.getHeight(), maskPaint);
                } else {
                    Bitmap b = cropRegion(bitmap1, (int) (CW_Utill.VIDEO_WIDTH * (i) * 0.05) - (CW_Utill.VIDEO_WIDTH / 8), 0,
                            new Rect((int) (CW_Utill.VIDEO_WIDTH * (i) * 0.05) - (CW_Utill.VIDEO_WIDTH / 8), 0, (int) (CW_Utill.VIDEO_WIDTH * (i) * 0.05), CW_Utill.VIDEO_WIDTH));
                    maskPaint.setShader(new ComposeShader(new LinearGradient(0, 0, CW_Utill.VIDEO_WIDTH / 8, 0, 0x00ffffff, 0xffffffff, Shader.TileMode.CLAMP),
                            new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP), PorterDuff.Mode.SRC_IN));
                    // The band is first drawn into its own VIDEO_WIDTH / 8 wide buffer, where the
                    // shaders' origin matches the band's left edge; the shader is cleared before
                    // the buffer is placed at start, so that last draw uses only the paint's
                    // alpha.
                    Bitmap b1 = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH / 8, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b1);
                    c.drawRect(0, 0, b.getWidth(), b.getHeight(), maskPaint);
                    maskPaint.setShader(null);
                    displayCanvas.drawBitmap(b1, (int) (CW_Utill.VIDEO_WIDTH * (i) * 0.05) - (CW_Utill.VIDEO_WIDTH / 8), 0, maskPaint);
                }
            }
        }
        displayCanvas.restore();
    }

    /**
     * Same steps as cropBitmap: copies rect.width() by rect.height() from (x, y), not reading the
     * rect's position, and throws if the block passes the source edge.
     */
    private static Bitmap cropRegion(Bitmap bitmap, int x, int y, Rect rect) {
        return Bitmap.createBitmap(bitmap, x, y, rect.width(), rect.height());
    }

    /**
     * Copies a strip exactly 10 pixels wide from (x, y); only the rect's height is read.
     */
    private static Bitmap cropStrip(Bitmap bitmap, int x, int y, Rect rect) {
        return Bitmap.createBitmap(bitmap, x, y, 10, rect.height());
    }

    /**
     * Left-to-right shutter: bitmap2 fills the frame, then a copy of bitmap1 is drawn with the
     * area under a frame-sized copy of bitmap2 erased, that copy's right edge at i × 60. Wherever
     * bitmap2 is opaque, bitmap1 is gone left of i × 60: on a 720 frame, frame 6 uncovers 360
     * pixels and frame 12 the whole width. The step is 60 pixels whatever the frame size.
     */
    public static void cross_shuttre(Bitmap bitmap1, Bitmap bitmap2, Canvas displayCanvas, int i)
    {
        displayCanvas.save();
        displayCanvas.save();
        displayCanvas.getMatrix(matrix);
        displayCanvas.restore();
        maskPaint.setAlpha(255);
        if (i == 0)
            displayCanvas.drawBitmap(bitmap1, matrix, maskPaint);
        else if (i == 21)
            displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
        else
        { displayCanvas.drawBitmap(bitmap2, matrix, maskPaint);
            // Scaling bitmap2 to VIDEO_WIDTH by VIDEO_HEIGHT makes the eraser exactly one frame in
            // size, so its right edge is the shutter line.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap2, CW_Utill.VIDEO_WIDTH , CW_Utill.VIDEO_HEIGHT,false);
            Bitmap finalBm = Bitmap.createBitmap(bitmap1.getWidth(),bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cavas = new Canvas(finalBm);
            Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            cavas.drawBitmap(bitmap1, 0, 0, null);
            // The eraser spans x = i × 60 - VIDEO_WIDTH to i × 60; DST_OUT removes bitmap1 under
            // its opaque pixels.
            cavas.drawBitmap(scaledBitmap, ((i*60)-(scaledBitmap.getWidth())), 0, paints);
            paints.setXfermode(null);
            displayCanvas.drawBitmap(finalBm, 0, 0, new Paint());
        }
    }

    /**
     * Effect catalogue: each constant's animmm prepares the shared static state (strip count,
     * direction, a fresh Camera and Matrix, and strips where needed) and its getMask renders frame
     * i into a new bitmap. Every constant's getMasknew returns null. Most getMask methods draw
     * onto a VIDEO_WIDTH square; the TEST, cross_shuttre, strip, roll, Jalousie and Erase ones use
     * VIDEO_WIDTH by VIDEO_HEIGHT.
     */
    public enum EFFECT {
        TEST("TEST") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                // The frame is VIDEO_WIDTH by VIDEO_HEIGHT, the size test1's oval is built from.
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                CW_FinalMaskBitmap.test1(bitmap1, bitmap2, new Canvas(finalBitmap), i);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                // TEST's animmm sets eff and the direction flag but cuts no strips; test1 does not
                // read bitmap_arr.
                sliceCount = 8;
                bt_chk = 1;
                eff = this;
                camera = new Camera();
                matrix = new Matrix();
            }
        }, cross_shuttre("cross_shuttre") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                // Calls the shutter method of the same name directly on a VIDEO_WIDTH by
                // VIDEO_HEIGHT frame, while Cross_Shutter_1 reaches the same drawing through
                // new_anim_func on a square one.
                CW_FinalMaskBitmap.cross_shuttre(bitmap1, bitmap2, new Canvas(finalBitmap), i);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                bt_chk = 1;
                CW_FinalMaskBitmap.eff = this;
                CW_FinalMaskBitmap.camera = new Camera();
                CW_FinalMaskBitmap.matrix = new Matrix();
            }
        }, RollInTurn_TB("RollInTurn_TB") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                // eff is set before main_func because main_func picks the 300-degree roll sweep
                // only when eff is a roll effect.
                eff = this;
                CW_FinalMaskBitmap.main_func(i);
                Bitmap b = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                CW_FinalMaskBitmap.anim_func(new Canvas(b));
                return b;
            }
            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }
            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                CW_FinalMaskBitmap.camera = new Camera();
                CW_FinalMaskBitmap.matrix = new Matrix();
                // setupBitmaps comes last because it reads sliceCount, bt_chk and eff, all set
                // just above; bt_chk 1 makes the strips full-height columns that roll downward.
                CW_FinalMaskBitmap.setupBitmaps(bitmap1, bitmap2, this);
            }
        }, SepartConbine_TB("SepartConbine_TB") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                eff = this;
                main_func(i);
                Bitmap b = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                // drawSeparatePost turns each strip about its own corner before moving it into
                // place.
                drawSeparatePost(new Canvas(b));
                return b;
            }
            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                // Four strips instead of eight, so each column is a quarter of the frame width.
                sliceCount = 4;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
                CW_FinalMaskBitmap.setupBitmaps(bitmap1, bitmap2, this);
            }
        }, Seperate_combine("Seperate_combine") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                eff = this;
                main_func(i);
                Bitmap b = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                // Seperate_combine_fumc reads bitmap_arr, so this effect's animmm must have cut
                // the strips first.
                Seperate_combine_fumc(new Canvas(b));
                return b;
            }
            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }
            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
                CW_FinalMaskBitmap.setupBitmaps(bitmap1, bitmap2, this);
            }
        }, Erase("Erase") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                // eff must equal Erase for Erase_Slide_fun to add the soft edge, so it is set here
                // as well as in animmm.
                eff = this;
                Bitmap b = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                Erase_Slide_fun(bitmap1, bitmap2, new Canvas(b), i);
                return b;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        }, Pixel_effect("Pixel_effect") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                // Square VIDEO_WIDTH frame, matching drawPixel, which scales both images to
                // VIDEO_WIDTH on each side.
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                CW_FinalMaskBitmap.drawPixel(bitmap1, bitmap2, new Canvas(finalBitmap), i);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        }, Multi_Shades("Multi_Shades") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                // Multi_Shades renders through drawStripesLine on a square frame.
                drawStripesLine(bitmap1, bitmap2, new Canvas(finalBitmap), i);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        }, Crossfade("Crossfade") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                // Square frame; drawCrossfade handles frames 0 through 21 itself.
                drawCrossfade(bitmap1, bitmap2, new Canvas(finalBitmap), i);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        }, Dip_to_blue("Dip_to_blue") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                drawDipToBlue(bitmap1, bitmap2, new Canvas(finalBitmap), i);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        }, filter_color("filter_color") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                drawColorFilter(bitmap1, bitmap2, new Canvas(finalBitmap), i);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        }, Tilt_Drift("Tilt_Drift") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                // main_func runs with the eff left by animmm; for Tilt_Drift that selects the
                // 90-degree sweep, so angle reaches 90 and offsetY the full height at frame 21.
                CW_FinalMaskBitmap.main_func(i);
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                drawTiltDrift(bitmap1, bitmap2, new Canvas(finalBitmap), false);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        }, Tilt_Drift_new("Tilt_Drift_new") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                CW_FinalMaskBitmap.main_func(i);
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                // Same sweep as Tilt_Drift, drawn by drawTiltDriftNew with its pre-concatenated
                // shifts.
                drawTiltDriftNew(bitmap1, bitmap2, new Canvas(finalBitmap), false);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        }, Tilt_Drift_mix1("Tilt_Drift_mix1") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                CW_FinalMaskBitmap.main_func(i);
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                // Tilt_Drift_mix1 and Tilt_Drift_mix2 share this getMask; only the bt_chk set in
                // animmm tells them apart.
                Tilt_Drift_mix1_func(bitmap1, bitmap2, new Canvas(finalBitmap), false);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        }, Tilt_Drift_mix2("Tilt_Drift_mix2") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                CW_FinalMaskBitmap.main_func(i);
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                Tilt_Drift_mix1_func(bitmap1, bitmap2, new Canvas(finalBitmap), false);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                // bt_chk 0 is the one difference from Tilt_Drift_mix1: it selects the horizontal
                // branch of Tilt_Drift_mix1_func.
                bt_chk = 0;
                camera = new Camera();
                matrix = new Matrix();
            }
        },
        Rect_Zoom_Out("Rect_Zoom_Out") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                // new_anim_func picks its branch from eff, which this getMask does not set;
                // Rect_Zoom_Out's animmm must therefore have been the last animmm call.
                new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        } ,Frame_Zoom("Frame_Zoom") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                // Frame_Zoom shares Rect_Zoom_Out's growing-shape branch but masks with the
                // frmae_move drawable.
                new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        } ,Rect_Zoom_In("Rect_Zoom_In") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        }, Circles_Zoom_Out("Circles_Zoom_Out") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        }, Circles_Zoom_In("Circles_Zoom_In") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        }, Star_Zoom_Out("Star_Zoom_Out") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        }, Star_Zoom_In("Star_Zoom_In") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        } ,Fire_Zoom_In("Fire_Zoom_In") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        },smoke_Zoom_In("smoke_Zoom_In") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        } ,Cross_Merge("Cross_Merge") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                // new_anim_func sends frames 1 to 20 of Cross_Merge to drawCrossfade on this
                // square frame.
                new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        } ,Cross_Shutter_1("Cross_Shutter_1") {
        @Override
        public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
            Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
            new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
            return finalBitmap;
        }

        @Override
        public Bitmap getMasknew(int w, int h, int i) {
            return null;
        }

        @Override
        public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
            sliceCount = 8;
            eff = this;
            bt_chk = 1;
            camera = new Camera();
            matrix = new Matrix();
        }
    },Cross_Shutter_heart("Cross_Shutter_heart") {
        @Override
        public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
            Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
            // Tiles for this effect are shaped by the heart drawable in new_anim_func's grid
            // branch.
            new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
            return finalBitmap;
        }

        @Override
        public Bitmap getMasknew(int w, int h, int i) {
            return null;
        }

        @Override
        public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
            sliceCount = 8;
            eff = this;
            bt_chk = 1;
            camera = new Camera();
            matrix = new Matrix();
        }
    }, Moon("Moon") {
        @Override
        public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
            Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
            new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
            return finalBitmap;
        }

        @Override
        public Bitmap getMasknew(int w, int h, int i) {
            return null;
        }

        @Override
        public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
            sliceCount = 8;
            eff = this;
            bt_chk = 1;
            camera = new Camera();
            matrix = new Matrix();
        }
    }, Cross_Shutter_circle("Cross_Shutter_circle") {
        @Override
        public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
            Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
            new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
            return finalBitmap;
        }

        @Override
        public Bitmap getMasknew(int w, int h, int i) {
            return null;
        }

        @Override
        public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
            sliceCount = 8;
            eff = this;
            bt_chk = 1;
            camera = new Camera();
            matrix = new Matrix();
        }
    }, Bubbles_Move("Bubbles_Move") {
        @Override
        public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
            Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
            new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
            return finalBitmap;
        }

        @Override
        public Bitmap getMasknew(int w, int h, int i) {
            return null;
        }

        @Override
        public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
            sliceCount = 8;
            eff = this;
            bt_chk = 1;
            camera = new Camera();
            matrix = new Matrix();
        }
    }, Bubbles_Move3("Bubbles_Move3") {
        @Override
        public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
            Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
            new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
            return finalBitmap;
        }

        @Override
        public Bitmap getMasknew(int w, int h, int i) {
            return null;
        }

        @Override
        public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
            sliceCount = 8;
            eff = this;
            bt_chk = 1;
            camera = new Camera();
            matrix = new Matrix();
        }
    }, Bubbles_Move2("Bubbles_Move2") {
        @Override
        public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
            Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
            new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
            return finalBitmap;
        }

        @Override
        public Bitmap getMasknew(int w, int h, int i) {
            return null;
        }

        @Override
        public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
            sliceCount = 8;
            eff = this;
            bt_chk = 1;
            camera = new Camera();
            matrix = new Matrix();
        }
    }, Move_Frame("Move_Frame") {
        @Override
        public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
            Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
            new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
            return finalBitmap;
        }

        @Override
        public Bitmap getMasknew(int w, int h, int i) {
            return null;
        }

        @Override
        public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
            sliceCount = 8;
            eff = this;
            bt_chk = 1;
            camera = new Camera();
            matrix = new Matrix();
        }
    }, Rays("Rays") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                Bitmap finalBitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_WIDTH, Bitmap.Config.ARGB_8888);
                new_anim_func(bitmap1, bitmap2, new Canvas(finalBitmap), i);
                return finalBitmap;
            }

            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }

            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                sliceCount = 8;
                eff = this;
                bt_chk = 1;
                camera = new Camera();
                matrix = new Matrix();
            }
        }, RollInTurn_BT("RollInTurn_BT") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                eff = this;
                // Reversed roll: frame i is drawn as frame frame_count - i of the forward motion,
                // with the strips cut from the two images swapped in animmm. Frame 0 therefore
                // shows row 1 flat, which holds bitmap1, and frame 21 shows row 0, which holds
                // bitmap2, with the motion running the opposite way.
                CW_FinalMaskBitmap.main_func(frame_count - i);
                Bitmap b = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                CW_FinalMaskBitmap.anim_func(new Canvas(b));
                return b;
            }
        @Override
        public Bitmap getMasknew(int w, int h, int i) {
            return null;
        }
            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                eff = this;
                sliceCount = 8;
                bt_chk = 1;
                CW_FinalMaskBitmap.camera = new Camera();
                CW_FinalMaskBitmap.matrix = new Matrix();
                // The swapped arguments put bitmap2's strips in row 0 and bitmap1's in row 1,
                // which the reversed frame order needs to start on bitmap1.
                CW_FinalMaskBitmap.setupBitmaps(bitmap2, bitmap1, this);
            }
        }, RollInTurn_LR("RollInTurn_LR") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                eff = this;
                CW_FinalMaskBitmap.main_func(i);
                Bitmap b = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                CW_FinalMaskBitmap.anim_func(new Canvas(b));
                return b;
            }
            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }
            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                eff = this;
                sliceCount = 8;
                // bt_chk 0 makes the strips full-width bands that turn about Y and slide along the
                // x axis.
                bt_chk = 0;
                CW_FinalMaskBitmap.camera = new Camera();
                CW_FinalMaskBitmap.matrix = new Matrix();
                CW_FinalMaskBitmap.setupBitmaps(bitmap1, bitmap2, this);
            }
        }, RollInTurn_RL("RollInTurn_RL") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                eff = this;
                // Reversed like RollInTurn_BT, but with bands moving horizontally because animmm
                // sets bt_chk 0.
                CW_FinalMaskBitmap.main_func(CW_FinalMaskBitmap.frame_count - i);
                Bitmap b = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                CW_FinalMaskBitmap.anim_func(new Canvas(b));
                return b;
            }
        @Override
        public Bitmap getMasknew(int w, int h, int i) {
            return null;
        }
            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                eff = this;
                sliceCount = 8;
                bt_chk = 0;
                CW_FinalMaskBitmap.camera = new Camera();
                CW_FinalMaskBitmap.matrix = new Matrix();
                CW_FinalMaskBitmap.setupBitmaps(bitmap2, bitmap1, this);
            }
        }, Jalousie_BT("Jalousie_BT") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                eff = this;
                // Reversed blind: angle runs from 180 at frame 0 down to 0 at frame 21, so frame 0
                // shows row 1 (bitmap1, swapped in by animmm) flat and frame 21 row 0 (bitmap2).
                CW_FinalMaskBitmap.main_func(CW_FinalMaskBitmap.frame_count - i);
                Bitmap b = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                CW_FinalMaskBitmap.Jalousie_fun(new Canvas(b));
                return b;
            }
            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }
            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                eff = this;
                sliceCount = 8;
                bt_chk = 1;
                CW_FinalMaskBitmap.camera = new Camera();
                CW_FinalMaskBitmap.matrix = new Matrix();
                // Swapped images pair with the reversed frame order above so the sequence still
                // starts on bitmap1.
                CW_FinalMaskBitmap.setupBitmaps(bitmap2, bitmap1, this);
            }
        }, Jalousie_LR("Jalousie_LR") {
            @Override
            public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i) {
                eff = this;
                // Forward blind: angle runs 0 to 180, so frame 0 shows bitmap1's strips flat and
                // frame 21 bitmap2's.
                main_func(i);
                Bitmap b = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                Jalousie_fun(new Canvas(b));
                return b;
            }
            @Override
            public Bitmap getMasknew(int w, int h, int i) {
                return null;
            }
            @Override
            public void animmm(Bitmap bitmap1, Bitmap bitmap2) {
                eff = this;
                sliceCount = 8;
                bt_chk = 0;
                camera = new Camera();
                matrix = new Matrix();
                setupBitmaps(bitmap1, bitmap2, this);
            }
        };
        /**
         * Display string passed to the constructor; each constant's label matches its own name.
         */
        String label = "";

        EFFECT(String label) {
            this.label = label;
        }

        /**
         * Renders frame i, 0 to 21, into a new bitmap, reading the static state the same
         * constant's animmm prepared.
         */
        public abstract Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int i);

        public abstract Bitmap getMasknew(int w, int h, int i);

        /**
         * Prepares the shared static state for this effect; it must run before the effect's first
         * getMask and again whenever another effect has run in between.
         */
        public abstract void animmm(Bitmap bitmap1, Bitmap bitmap2);

        public void drawText(Canvas canvas) {
            Paint paint = new Paint();
            paint.setTextSize(50f);
            paint.setColor(0xffff0000);
        }
    }
}
