package com.obtalor.pipcameravideomaker;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CW_MainActivityTest {

    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_folder));
    }

    @Test
    public void homeMakesFoldersAndCopiesTheSong() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(CW_MainActivity.class).setup();
        File song = new File(new File(appFolder(), "Audio"), "classic_melody.mp3");
        for (int i = 0; i < 100 && song.length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(new File(appFolder(), "temp_images").isDirectory());
        assertTrue(new File(appFolder(), "mask_images").isDirectory());
        assertTrue(new File(appFolder(), "PIP").isDirectory());
        assertTrue(song.length() > 0);

        CW_Utils.audioList.clear();
        Robolectric.buildActivity(CW_MainActivity.class).setup();
        assertEquals(song.getAbsolutePath(), CW_Utill.trim_audio_path);
        assertEquals(song.getAbsolutePath(), CW_Utils.audioList.get(0));
    }

    @Test
    public void refusedPermissionCopiesNothing() {
        ActivityController<CW_MainActivity> controller = Robolectric.buildActivity(CW_MainActivity.class).setup();
        CW_MainActivity home = controller.get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        home.onRequestPermissionsResult(CW_MainActivity.MY_PERMISSIONS_REQUEST_CODE, PERMISSIONS, refused);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(new File(appFolder(), "Audio"), "classic_melody.mp3").exists());
    }
}
