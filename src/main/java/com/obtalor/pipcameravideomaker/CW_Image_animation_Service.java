/*
 * Builds the frame images for a slideshow video in the background. onHandleIntent records the
 * requested theme, takes the shared list of selected image paths and starts an AsyncTask. That
 * task's createImages walks consecutive image pairs and renders each pair's transition frame by
 * frame with an effect from the theme. It writes every frame as a JPEG and appends its path to
 * application.videoImages. Control is shared through static fields and CW_PreferenceManager:
 * isBreak cancels the run, a change of current theme stops it, edit mode pauses it and min_pos can
 * rewind it, while isImageComplate and a "com.servicecomplete" broadcast report progress to the
 * rest of the app.
 */
package com.obtalor.pipcameravideomaker;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The service is started, not bound; each start intent sets the theme and image list afresh and
 * launches a new generation run.
 */
public class CW_Image_animation_Service extends IntentService {

    public static final String ACTION_CREATE_NEW_THEME_IMAGES = "ACTION_CREATE_NEW_THEME_IMAGES";
    public static final String ACTION_UPDATE_THEME_IMAGES = "ACTION_UPDATE_THEME_IMAGES";
    public static final String EXTRA_SELECTED_THEME = "selected_theme";
    public static final Object mLock = new Object();
    /**
     * Theme named by the last start intent; isSameTheme compares it with the application's current
     * theme to detect a switch.
     */
    public static String selectedTheme;
    /**
     * Source image paths in playback order, replaced on every start; N paths give N - 1
     * transitions.
     */
    public static ArrayList<String> arrayList = new ArrayList<>();
    /**
     * False while a run is in progress; createImages sets it back to true whenever it returns,
     * whether the run finished, was cancelled or saw a theme change.
     */
    public static boolean isImageComplate;
    public static File[] arr_files;
    /**
     * Image count at the start of a run; the progress formulas expect (totalImages - 1) * 30 frame
     * paths.
     */
    int totalImages;
    /**
     * Becomes true once the first image pair has been processed.
     */
    boolean check = false;
    private NotificationManager mNotifyManager;
    private Notification.Builder mBuilder;
    /**
     * Process-wide CW_PreferenceManager instance that holds the theme, the edit-mode flags and the
     * growing videoImages list.
     */
    CW_PreferenceManager application;


    /**
     * The system creates the service through this no-arg constructor, and the name passed on
     * becomes the IntentService worker thread's name.
     */
    public CW_Image_animation_Service() {
        this(CW_Image_animation_Service.class.getName());
    }

    public CW_Image_animation_Service(String name)
    {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = CW_PreferenceManager.getInstance();
        // Both dimensions come from the screen width, so frames are square, e.g. 1080 x 1080 on a
        // 1080-pixel-wide display.
        CW_Utill.VIDEO_WIDTH = application.getResources().getDisplayMetrics().widthPixels;
        CW_Utill.VIDEO_HEIGHT = application.getResources().getDisplayMetrics().widthPixels;

        // createImages reads the CW_PreferenceManager copies, not the CW_Utill ones.
        CW_PreferenceManager.VIDEO_WIDTH = CW_Utill.VIDEO_WIDTH;
        CW_PreferenceManager.VIDEO_HEIGHT = CW_Utill.VIDEO_HEIGHT;
    }
    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.mNotifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        this.mBuilder = new Notification.Builder(this);
        this.mBuilder.setContentTitle("Preparing Video").setContentText("Making in progress").setSmallIcon(R.mipmap.ic_launcher);

        // Stored before any frame is made so isSameTheme has a reference theme for the whole run.
        selectedTheme = intent.getStringExtra(EXTRA_SELECTED_THEME);
        // This is the same list object as CW_Utils.selectedPath, not a copy, so later changes made
        // through either name are seen by both.
        arrayList = CW_Utils.selectedPath;

        application.initArray();

        isImageComplate = false;
        // With no images nothing runs and isImageComplate stays false; with one image createImages
        // finds no pair and completes at once.
        if (arrayList.size() > 0) {
                // onHandleIntent returns right after this, so the frames are made on the
                // AsyncTask's thread rather than on the IntentService worker.
                new ProcessImage1().execute();
        }
    }

    class ProcessImage1 extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The result is always null; onPostExecute does not read it.
            createImages();

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs after createImages returns by any path, including the early return on
            // cancellation during edit mode.
            isImageComplate = true;
            stopSelf();
            isSameTheme();
        }
    }

    /**
     * Variant of createImages that takes the pair index when choosing a directory, names frames
     * img00 to imgNN afresh for each pair, and posts a progress update for every path it appends,
     * including the held copies.
     */
    private void createImages1()
    {
        totalImages = arrayList.size();
        Bitmap camera2Bitmap = null;
        // Pair i blends image i into image i + 1, so the loop stops one short of the end: 5 images
        // give pairs 0 to 3.
        for (int i = 0; i < arrayList.size() - 1; i++) {
            if (!isSameTheme() || CW_PreferenceManager.isBreak) {
                break;
            }
            File imageDirectory = CW_FileUtils1.getImageDirectory(application.selectedTheme.toString(),i);
            if (i == 0) {
                Bitmap checkBitmap = CW_apply_blur.checkBitmap(arrayList.get(i));

                Bitmap scaledBitmap = CW_apply_blur.scaleCenterCrop(checkBitmap, CW_PreferenceManager.VIDEO_WIDTH, CW_PreferenceManager.VIDEO_HEIGHT);

                camera2Bitmap = CW_apply_blur.ConvetrSameSizeNew(checkBitmap, scaledBitmap, CW_PreferenceManager.VIDEO_WIDTH, CW_PreferenceManager.VIDEO_HEIGHT);

                scaledBitmap.recycle();
                checkBitmap.recycle();
                System.gc();
            } else {
                if (camera2Bitmap == null || camera2Bitmap.isRecycled()) {
                    Bitmap checkBitmap = CW_apply_blur.checkBitmap(arrayList.get(i));
                    Bitmap scaledBitmap = CW_apply_blur.scaleCenterCrop(checkBitmap, CW_PreferenceManager.VIDEO_WIDTH, CW_PreferenceManager.VIDEO_HEIGHT);

                    camera2Bitmap = CW_apply_blur.ConvetrSameSizeNew(checkBitmap, scaledBitmap, CW_PreferenceManager.VIDEO_WIDTH, CW_PreferenceManager.VIDEO_HEIGHT);
                    scaledBitmap.recycle();
                    checkBitmap.recycle();
                }
            }

            Bitmap checkBitmap = CW_apply_blur.checkBitmap(arrayList.get(i + 1));
            Bitmap scaledBitmap = CW_apply_blur.scaleCenterCrop(checkBitmap, CW_PreferenceManager.VIDEO_WIDTH, CW_PreferenceManager.VIDEO_HEIGHT);

            Bitmap camera1Bitmap = CW_apply_blur.ConvetrSameSizeNew(checkBitmap, scaledBitmap, CW_PreferenceManager.VIDEO_WIDTH, CW_PreferenceManager.VIDEO_HEIGHT);
            scaledBitmap.recycle();
            checkBitmap.recycle();
            System.gc();

            // Effects cycle through the theme: with 3 effects, pair 4 uses effect 4 % 3 = 1.
            CW_FinalMaskBitmap.EFFECT instance = application.selectedTheme.getTheme().get(i % application.selectedTheme.getTheme().size());
            instance.animmm(camera2Bitmap, camera1Bitmap);
            int frameNo = 0;
            while (frameNo < CW_FinalMaskBitmap.ANIMATED_FRAME) {
                // animated frame
                Bitmap effect = instance.getMask(camera2Bitmap, camera1Bitmap, frameNo);
                if (isSameTheme()) {
                    File file = new File(imageDirectory, String.format("img%02d.jpg", frameNo));

                    try {
                        if (file.exists()) {
                            file.delete();
                        }
                        OutputStream fileOutputStream = new FileOutputStream(file);
                        effect.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    boolean isPositionChange = false;
                    // Same pause-and-rewind loop as in createImages.
                    while (application.isEditModeEnable) {
                        if (application.min_pos != Integer.MAX_VALUE) {
                            i = application.min_pos;
                            isPositionChange = true;
                        }
                        // stop the service once making is cancelled
                        if (CW_PreferenceManager.isBreak) {
                            isImageComplate = true;
                            stopSelf();
                            return;
                        }
                    }
                    if (isPositionChange) {
                        ArrayList<String> oldlist = new ArrayList<>();
                        oldlist.addAll(application.videoImages);
                        application.videoImages.clear();
                        // Keeps at most (i - 1) * 30 paths: i = 3 keeps the first 60, and i of 0
                        // or 1 keeps none.
                        int countss = Math.min(oldlist.size(), Math.max(0, i - 1) * 30);
                        for (int j = 0; j < countss; j++) {
                            application.videoImages.add(oldlist.get(j));
                        }
                        application.min_pos = Integer.MAX_VALUE;
                    }
                    if (!isSameTheme() || CW_PreferenceManager.isBreak) {
                        break;
                    }

                    application.videoImages.add(file.getAbsolutePath());
                    updateImageProgress();

                    if (frameNo == CW_FinalMaskBitmap.ANIMATED_FRAME - 1) {
                        // The final frame is appended 8 more times so the finished image holds
                        // before the next transition.
                        for (int f = 0; f < 8 && isSameTheme() && !CW_PreferenceManager.isBreak; f++) {
                            application.videoImages.add(file.getAbsolutePath());
                            updateImageProgress();
                        }
                    }
                }
                frameNo++;
            }
            // The incoming frame becomes the next pair's outgoing frame.
            camera2Bitmap = camera1Bitmap;
        }

        Glide.get(this).clearDiskCache();
        isImageComplate = true;
        stopSelf();
        isSameTheme();

    }

    /**
     * Progress is computed when ProgressUpdater is constructed on the calling thread; only the
     * runnable is posted to the main looper.
     */
    private void updateImageProgress() {
        new Handler(Looper.getMainLooper()).post(new ProgressUpdater());
    }

    class ProgressUpdater implements Runnable {

        /**
         * Share of expected paths collected: 5 images expect 4 * 30 = 120, so 60 paths give 50.0.
         */
        final float progress = application.videoImages.size() * 100.0f / ((totalImages - 1) * 30);

        @Override
        public void run() {
        }
    }

    /**
     * Main generator: every frame of the run goes into one theme directory, numbered by a counter
     * that runs across all pairs.
     */
    private void createImages() {

        long currentTimeMillis = System.currentTimeMillis();
        int noOfImages = 0;
        totalImages = arrayList.size();
        Bitmap camera2Bitmap = null;
        for (int i = 0; i < arrayList.size() - 1; i++) {
            // Checked before each pair, so a theme switch or cancel ends the run between pairs.
            if (!isSameTheme() || CW_PreferenceManager.isBreak) {
                break;
            }
            // One directory for every pair; file names stay distinct only through noOfImages.
            File imageDirectory = CW_FileUtils1.getImageDirectory(application.selectedTheme.toString());
            // Only the first pair decodes its outgoing image here; later pairs reuse the previous
            // incoming one.
            if (i == 0) {
                Bitmap checkBitmap = CW_apply_blur.checkBitmap(arrayList.get(i));

                Log.e("width ", CW_PreferenceManager.VIDEO_WIDTH + " * " + CW_PreferenceManager.VIDEO_HEIGHT);
                Bitmap scaledBitmap = CW_apply_blur.scaleCenterCrop(checkBitmap, CW_PreferenceManager.VIDEO_WIDTH, CW_PreferenceManager.VIDEO_HEIGHT);

                camera2Bitmap = CW_apply_blur.ConvetrSameSize(checkBitmap, scaledBitmap, CW_PreferenceManager.VIDEO_WIDTH, CW_PreferenceManager.VIDEO_HEIGHT,1,0);

                // The decoded and scaled intermediates are freed at once and only the combined
                // frame is kept, which relies on ConvetrSameSize returning a separate bitmap.
                scaledBitmap.recycle();
                checkBitmap.recycle();
                System.gc();
            } else {
                // Fallback when no reusable outgoing frame is available: image i is decoded again.
                if (camera2Bitmap == null || camera2Bitmap.isRecycled()) {
                    Bitmap checkBitmap = CW_apply_blur.checkBitmap(arrayList.get(i));
                    Bitmap scaledBitmap = CW_apply_blur.scaleCenterCrop(checkBitmap, CW_PreferenceManager.VIDEO_WIDTH, CW_PreferenceManager.VIDEO_HEIGHT);

                    camera2Bitmap = CW_apply_blur.ConvetrSameSize(checkBitmap, scaledBitmap, CW_PreferenceManager.VIDEO_WIDTH, CW_PreferenceManager.VIDEO_HEIGHT,1,0);
                    scaledBitmap.recycle();
                    checkBitmap.recycle();
                }
            }

            Bitmap checkBitmap;
            if (arrayList.size() != 0) {
                checkBitmap = CW_apply_blur.checkBitmap(arrayList.get(i + 1));
            } else {
                checkBitmap = null;
            }
            Bitmap scaledBitmap = CW_apply_blur.scaleCenterCrop(checkBitmap, CW_PreferenceManager.VIDEO_WIDTH, CW_PreferenceManager.VIDEO_HEIGHT);

            Bitmap camera1Bitmap = CW_apply_blur.ConvetrSameSize(checkBitmap, scaledBitmap, CW_PreferenceManager.VIDEO_WIDTH, CW_PreferenceManager.VIDEO_HEIGHT,1,0);
            scaledBitmap.recycle();
            checkBitmap.recycle();
            System.gc();

            CW_FinalMaskBitmap.reintRect();
            // Effects cycle through the theme's list: with 3 effects, pair 4 uses effect 1.
            CW_FinalMaskBitmap.EFFECT instance = application.selectedTheme.getTheme().get(i % application.selectedTheme.getTheme().size());
            instance.animmm(camera2Bitmap, camera1Bitmap);

            int frameNo = 0;
            while (frameNo < CW_FinalMaskBitmap.ANIMATED_FRAME) {
                // Checked before every frame so a theme switch or cancel stops work in the middle
                // of a transition.
                if (!isSameTheme() || CW_PreferenceManager.isBreak) {
                    break;
                }
                // animated frame
                Bitmap effect = instance.getMask(camera2Bitmap, camera1Bitmap, frameNo);
                effect = CW_BitmapCompression.getResizedBitmap(effect);
                if (isSameTheme()) {
                    // %05d gives img00000.jpg, img00001.jpg and so on, so the files sort in
                    // playback order across the whole run.
                    File file = new File(imageDirectory, String.format("img%05d.jpg", noOfImages));
                    noOfImages++;
                    try {
                        // A file left from an earlier run under the same name is removed first.
                        if (file.exists()) {
                            file.delete();
                        }
                        OutputStream fileOutputStream = new FileOutputStream(file);
                        effect.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    boolean isPositionChange = false;
                    // While edit mode is on, this loop spins and holds generation at the current
                    // frame. A min_pos other than Integer.MAX_VALUE moves i there; the rest of
                    // this pair's frames still run, and the for loop then goes on from min_pos +
                    // 1. isBreak during the pause ends the service directly from here.
                    while (application.isEditModeEnable) {
                        if (application.min_pos != Integer.MAX_VALUE) {
                            i = application.min_pos;
                            isPositionChange = true;
                        }
                        // stop the service once making is cancelled
                        if (CW_PreferenceManager.isBreak) {
                            isImageComplate = true;
                            stopSelf();
                            return;
                        }
                    }
                    if (isPositionChange) {
                        ArrayList<String> oldlist = new ArrayList<>();
                        oldlist.addAll(application.videoImages);
                        application.videoImages.clear();
                        // After a rewind only (i - 1) * 30 paths survive, capped by the list size:
                        // i = 4 keeps at most the first 90.
                        int countss = Math.min(oldlist.size(), Math.max(0, i - 1) * 30);
                        for (int j = 0; j < countss; j++) {
                            application.videoImages.add(oldlist.get(j));
                        }
                        // MAX_VALUE marks that no rewind is pending.
                        application.min_pos = Integer.MAX_VALUE;
                    }
                    // Checked again because the pause above may have spanned a theme switch or
                    // cancel; in that case this frame's path is not recorded.
                    if (!isSameTheme() || CW_PreferenceManager.isBreak) {
                        break;
                    }

                    application.videoImages.add(file.getAbsolutePath());

                    // The last frame of a transition is appended 8 more times so the finished
                    // image is held on screen.
                    if (frameNo == CW_FinalMaskBitmap.ANIMATED_FRAME - 1) {
                        for (int f = 0; f < 8 && isSameTheme() && !CW_PreferenceManager.isBreak; f++) {
                            application.videoImages.add(file.getAbsolutePath());
                        }
                    }

                    calculateProgress(i, frameNo);
                    // noOfImages counts across all pairs without reset, so this can match only on
                    // the first pair's final frame.
                    if (noOfImages == CW_FinalMaskBitmap.ANIMATED_FRAME) {
                        break;
                    }
                }
                frameNo++;
            }

            // notify once the first transitions are ready
            if (arrayList.size() <= 4)
            {
                // With 2 images the only pair (i = 0) sends it; with 3 or 4 images it goes out
                // after the second pair (i = 1).
                if (i + 1 == 2 || arrayList.size() == 2) {
                    sendBroadcast(new Intent("com.servicecomplete"));


                }
            } else if (i + 1 == 4) {
                // With 5 or more images it goes out after the fourth pair (i = 3).
                sendBroadcast(new Intent("com.servicecomplete"));
            }
            check = true;
            // The incoming frame becomes the next outgoing frame, so each image after the first is
            // normally decoded only once.
            camera2Bitmap = camera1Bitmap;
        }

        // Reached when all pairs are done or a break left the loop.
        isImageComplate = true;
        stopSelf();
        isSameTheme();
    }

    /**
     * True while the app's current theme still equals the one this run started with; every loop
     * checks it so that work stops after a switch.
     */
    private boolean isSameTheme() {
        return selectedTheme.equals(application.getCurrentTheme());
    }

    /**
     * Percent against (totalImages - 1) * 30 expected paths: 4 images expect 90, so 45 paths give
     * 50.0; a runnable is then posted to the main looper.
     */
    private void calculateProgress(int pos, int frameNo) {
        int totalProgress = ((totalImages - 1) * 30);
        float progress = application.videoImages.size() * 100.0f / totalProgress;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            }
        });


    }

    /**
     * Binding is not offered; the service is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
