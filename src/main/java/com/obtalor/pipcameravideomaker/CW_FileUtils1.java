/*
 * Resolves the app's working paths on external storage and creates or deletes the per-theme frame
 * folders under them. The paths live in static fields that getInstance fills on its first call.
 * getInstance must therefore run before the static helpers, which read those fields.
 */
package com.obtalor.pipcameravideomaker;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

public class CW_FileUtils1 {

    private static CW_FileUtils1 instance;

    // frames of the slideshow being made, one folder per theme
    public static File TEMP_DIRECTORY;
    /**
     * Lies inside TEMP_DIRECTORY, so deleteTempDir removes it as well.
     */
    public static File TEMP_DIRECTORY_AUDIO;
    // frame picture laid over the slideshow (used when CW_Utill.framePostion > -1)
    public static File frameFile;

    private CW_FileUtils1(Context context) {
        File appFolder = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_folder));
        TEMP_DIRECTORY = new File(appFolder, ".temp");
        TEMP_DIRECTORY_AUDIO = new File(TEMP_DIRECTORY, ".temp_audio");
        frameFile = new File(appFolder, ".frame.png");
    }

    public static synchronized CW_FileUtils1 getInstance(Context context) {
        // Only the first context is used, and later calls return the same instance and paths.
        if (instance == null) {
            instance = new CW_FileUtils1(context);
        }
        return instance;
    }

    /**
     * mkdirs failures are not reported, so the returned folder may not exist.
     */
    public static File getImageDirectory(String theme) {
        File imageDir = new File(TEMP_DIRECTORY, theme);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        return imageDir;
    }

    public static File getImageDirectory(String theme, int i) {
        // The frame folder number has at least three digits; for example, theme "love" with i = 7
        // gives TEMP_DIRECTORY/love/IMG_007, and i = 1000 gives IMG_1000.
        File imageDir = new File(new File(TEMP_DIRECTORY, theme), String.format(Locale.US, "IMG_%03d", i));
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        return imageDir;
    }

    public static void deleteTempDir() {
        deleteFile(TEMP_DIRECTORY);
    }

    public static boolean deleteThemeDir(String theme) {
        return deleteFile(new File(TEMP_DIRECTORY, theme));
    }

    /**
     * Deletes depth-first, because File.delete removes a folder only when it is empty. Returns
     * false if the path is absent or the final delete fails; results for children are ignored.
     */
    public static boolean deleteFile(File file) {
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error, so only the folder's own delete is then
            // attempted.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
