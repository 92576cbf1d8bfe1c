package com.obtalor.pipcameravideomaker;

import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CW_MainActivityTest {



    @Test
    public void homeMakesFoldersAndCopiesTheSong() throws Exception {
        TestSupport.grantPermissions();
        Robolectric.buildActivity(CW_MainActivity.class).setup();
        File song = new File(new File(TestSupport.appFolder(), "Audio"), "classic_melody.mp3");
        for (int i = 0; i < 100 && song.length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(new File(TestSupport.appFolder(), "temp_images").isDirectory());
        assertTrue(new File(TestSupport.appFolder(), "mask_images").isDirectory());
        assertTrue(new File(TestSupport.appFolder(), "PIP").isDirectory());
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
        home.onRequestPermissionsResult(CW_MainActivity.MY_PERMISSIONS_REQUEST_CODE, TestSupport.PERMISSIONS, refused);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(new File(TestSupport.appFolder(), "Audio"), "classic_melody.mp3").exists());
    }
}
