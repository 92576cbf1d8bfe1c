/*
 * Robolectric tests that drive the home screen, CW_MainActivity. With permissions granted, the
 * first launch creates the temp_images, mask_images and PIP folders and copies the bundled song
 * into the Audio folder off the main thread, so the tests poll for it. A relaunch registers the
 * copied song, a copy cut off midway leaves no file behind, and refused permissions copy nothing.
 * The remaining tests follow the intents started by the rate, more-apps, share and privacy buttons
 * and by the back key. Permissions must be granted through TestSupport before the activity is
 * built, because the launch path depends on them.
 */
package com.obtalor.pipcameravideomaker;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CW_MainActivityTest {



    @Test
    public void homeMakesFoldersAndCopiesTheSong() throws Exception {
        // The permissions are granted before setup(), because the folders and the song are only
        // made on the granted path; the refused-permission test builds the activity without this
        // call.
        TestSupport.grantPermissions();
        Robolectric.buildActivity(CW_MainActivity.class).setup();
        File song = new File(new File(TestSupport.appFolder(), "Audio"), "classic_melody.mp3");
        // The copy runs in the background, so this polls up to 100 times, 50 ms apart (about 5 s).
        // It idles the main looper each time so that callbacks posted by the copy can run.
        for (int i = 0; i < 100 && song.length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(new File(TestSupport.appFolder(), "temp_images").isDirectory());
        assertTrue(new File(TestSupport.appFolder(), "mask_images").isDirectory());
        assertTrue(new File(TestSupport.appFolder(), "PIP").isDirectory());
        assertTrue(song.length() > 0);

        // audioList is static and still holds the entry from the first launch. Clearing it makes
        // index 0 below come from the relaunch, which finds the song already on disk and registers
        // its path.
        CW_Utils.audioList.clear();
        Robolectric.buildActivity(CW_MainActivity.class).setup();
        assertEquals(song.getAbsolutePath(), CW_Utill.trim_audio_path);
        assertEquals(song.getAbsolutePath(), CW_Utils.audioList.get(0));
    }

    @Test
    public void aSongCopyCutOffMidwayIsNotKeptAndIsCopiedWholeNextTime() throws Exception {
        TestSupport.grantPermissions();
        final Resources resources = RuntimeEnvironment.getApplication().getResources();
        // Resources whose raw streams return data on the first read call and throw on every later
        // one, so a copy fails after part of the song is written.
        final Resources failingRead = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new FilterInputStream(resources.openRawResource(id)) {
                    // This flag belongs to each stream, so every openRawResource call gets one
                    // good read before it fails.
                    boolean readOnce;

                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        if (readOnce) {
                            throw new IOException("read error");
                        }
                        readOnce = true;
                        return super.read(b, off, len);
                    }
                };
            }
        };
        File song = new File(new File(TestSupport.appFolder(), "Audio"), "classic_melody.mp3");
        // listRaw is called directly with a context that hands out the failing Resources. The
        // assertion right after it expects no partial file to be left.
        new CW_Copy_Audio(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                return failingRead;
            }
        }).listRaw();
        assertFalse(song.exists());

        Robolectric.buildActivity(CW_MainActivity.class).setup();
        // whole is the byte length of the bundled song. The loop below waits until the file
        // reaches that size.
        long whole = IOUtils.toByteArray(resources.openRawResource(R.raw.classic_melody)).length;
        for (int i = 0; i < 100 && song.length() < whole; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Exact equality shows that the relaunch wrote the full song and did not append to a
        // partial copy.
        assertEquals(whole, song.length());
    }

    @Test
    public void refusedPermissionCopiesNothing() {
        // No permissions are granted here, so the launch asks for them, with
        // WRITE_EXTERNAL_STORAGE first.
        ActivityController<CW_MainActivity> controller = Robolectric.buildActivity(CW_MainActivity.class).setup();
        CW_MainActivity home = controller.get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // All three results are denied, and they are passed back through the activity's own
        // request code.
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        home.onRequestPermissionsResult(CW_MainActivity.MY_PERMISSIONS_REQUEST_CODE, TestSupport.PERMISSIONS, refused);
        // The main looper is idled so that anything posted after the result runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(new File(TestSupport.appFolder(), "Audio"), "classic_melody.mp3").exists());
    }

    @Test
    public void homeLinksStartTheirIntents() {
        CW_MainActivity home = Robolectric.buildActivity(CW_MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);

        // Each click is followed by getNextStartedActivity, which consumes the intents in order.
        // The checks must therefore follow the click order.
        home.findViewById(R.id.img_rate_app).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.obtalor.pipcameravideomaker"), rate.getData());

        home.findViewById(R.id.img_more_app).performClick();
        assertEquals(Uri.parse(home.getString(R.string.more)), shadow.getNextStartedActivity().getData());

        home.findViewById(R.id.img_share_app).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.obtalor.pipcameravideomaker"));

        home.findViewById(R.id.img_privacy).performClick();
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(CW_Privacy.class.getName(), privacy.getComponent().getClassName());
        // Opening the privacy screen also finishes home. Pressing back on that screen starts home
        // again, not just closing itself.
        assertTrue(home.isFinishing());
        CW_Privacy policy = Robolectric.buildActivity(CW_Privacy.class, privacy).setup().get();
        policy.onBackPressed();
        assertEquals(CW_MainActivity.class.getName(), shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingHomeShowsTheRateScreen() {
        CW_MainActivity home = Robolectric.buildActivity(CW_MainActivity.class).setup().get();
        // Back on home starts the rate screen instead of only leaving.
        home.onBackPressed();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CW_Rate_Screen.class.getName(), next.getComponent().getClassName());

        Activity rateScreen = Robolectric.buildActivity(CW_Rate_Screen.class, next).setup().get();
        rateScreen.findViewById(R.id.btn_rate).performClick();
        assertEquals(Uri.parse("market://details?id=com.obtalor.pipcameravideomaker"), shadowOf(rateScreen).getNextStartedActivity().getData());
        // The exit button finishes the rate screen.
        rateScreen.findViewById(R.id.btn_exit).performClick();
        assertTrue(rateScreen.isFinishing());
    }
}
