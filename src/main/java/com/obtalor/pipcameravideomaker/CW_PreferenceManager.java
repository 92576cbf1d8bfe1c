/*
 * Application subclass that holds app-wide state. It keeps a static instance, set in onCreate and
 * returned by getInstance, along with static video size and flags. Per-instance fields include the
 * selected theme, the list of video images and the value behind getSecond, which is 2 unless set.
 * getInstance returns null until the Application's onCreate has run.
 */
package com.obtalor.pipcameravideomaker;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

public class CW_PreferenceManager extends Application {

    private static CW_PreferenceManager instance;

    public static int VIDEO_WIDTH;
    public static int VIDEO_HEIGHT;
    public static boolean isBreak = false;
    private static boolean isMusic = false;
    private static int counter = 0;

    public ArrayList<String> videoImages = new ArrayList<>();
    /**
     * Starting theme; the theme adapter compares against this field to mark the selected tile.
     */
    public CW_THEMES selectedTheme = CW_THEMES.Circles_Zoom_In;
    public boolean isFromSdCardAudio = false;
    public boolean isFristTimeTheme = true;
    public boolean isSelectSYS = false;
    public boolean isEditModeEnable = false;
    public int min_pos = Integer.MAX_VALUE;
    private int second = 2;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before CW_FileUtils1 is initialised, so code reached from that call can already use
        // getInstance.
        instance = this;
        CW_FileUtils1.getInstance(this);
    }

    public static CW_PreferenceManager getInstance() {
        return instance;
    }

    public String getCurrentTheme() {
        // The constant's name, unless the enum overrides toString; the theme adapter uses this
        // text both as a directory name and as a service extra.
        return selectedTheme.toString();
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getSecond() {
        return second;
    }

    public void initArray() {
        videoImages.clear();
    }

    public static void setisMusic(boolean music) {
        isMusic = music;
    }

    public static void setCounter(int count) {
        counter = count;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for all running services, and the match is made on the fully
        // qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
