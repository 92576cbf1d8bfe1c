/*
 * Robolectric tests of the creations screen and the share screen it opens. Videos in out_temp and
 * photos in PIP appear in two tabs. Tapping an item starts CW_Share_Activity with the file's path
 * in a path extra, and that screen plays a video and can share or delete the file. Sharing sends a
 * chooser whose send intent carries a content URI from the app's provider and an image or video
 * type. Deleting asks first, and only yes removes the file. The lists fill in the background, so
 * list() waits for an adapter before any count or tap.
 */
package com.obtalor.pipcameravideomaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CW_MyCreationActivityTest {

    @Test
    public void videosAndPhotosAreListedInTheirTabsAndOpenToPlay() throws Exception {
        TestSupport.grantPermissions();
        // lastModified is given in milliseconds. newer has the later time, and the test expects it
        // at position 0 of the video list.
        File older = video("older.mp4", 1_000_000_000L);
        File newer = video("newer.mp4", 2_000_000_000L);
        File photo = photo("pip.jpg");

        CW_MainActivity home = Robolectric.buildActivity(CW_MainActivity.class).setup().get();
        home.findViewById(R.id.img_creation).performClick();
        CW_MyCreationActivity creations = Robolectric.buildActivity(CW_MyCreationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView videos = list(creations, R.id.rcv_video);
        assertEquals(2, videos.getAdapter().getItemCount());

        // The photo list is only read after switching to the PIP tab.
        creations.findViewById(R.id.tab_pip).performClick();
        RecyclerView photos = list(creations, R.id.rcv_pip);
        assertEquals(1, photos.getAdapter().getItemCount());
        assertEquals(photo.getAbsolutePath(), tap(creations, photos, 0).getStringExtra("path"));

        // A fresh screen is built without an intent, and it opens on the video list.
        creations = Robolectric.buildActivity(CW_MyCreationActivity.class).setup().get();
        Intent open = tap(creations, list(creations, R.id.rcv_video), 0);
        assertEquals(newer.getAbsolutePath(), open.getStringExtra("path"));
        CW_Share_Activity share = Robolectric.buildActivity(CW_Share_Activity.class, open).setup().get();
        VideoView view = (VideoView) share.findViewById(R.id.videoview);
        assertEquals(newer.getAbsolutePath(), shadowOf(view).getVideoPath());
        // The share screen loads the path from the intent into its VideoView and starts playing at
        // once.
        assertTrue(view.isPlaying());
    }

    @Test
    public void sharingSendsThePhotoOrVideoWithItsContentUriAndType() throws Exception {
        TestSupport.grantPermissions();
        File photo = photo("shared.jpg");
        CW_Share_Activity share = openShare(photo);
        share.findViewById(R.id.img_share).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The URI uses the app's provider authority, and its path ends in the file's folder and
        // name, not an absolute file path.
        assertEquals("com.obtalor.pipcameravideomaker.provider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith("/PIP/shared.jpg"));

        File movie = video("movie.mp4", 1_000_000_000L);
        CW_MyCreationActivity creations = Robolectric.buildActivity(CW_MyCreationActivity.class).setup().get();
        share = Robolectric.buildActivity(CW_Share_Activity.class, tap(creations, list(creations, R.id.rcv_video), 0)).setup().get();
        share.findViewById(R.id.img_share).performClick();
        send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath(), stream.getPath().endsWith("/out_temp/" + movie.getName()));
    }

    @Test
    public void deleteAsksAndOnlyYesRemovesTheFile() throws Exception {
        TestSupport.grantPermissions();
        File photo = photo("gone.jpg");
        CW_Share_Activity share = openShare(photo);

        share.findViewById(R.id.img_delete).performClick();
        Dialog asked = ShadowDialog.getLatestDialog();
        // Pressing no closes the dialog and leaves the file alone.
        asked.findViewById(R.id.img_no).performClick();
        assertFalse(asked.isShowing());
        assertTrue(photo.exists());

        share.findViewById(R.id.img_delete).performClick();
        // Pressing yes deletes the file, starts the creations screen and finishes the share
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_yes).performClick();
        assertFalse(photo.exists());
        assertEquals(CW_MyCreationActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }

    private static File video(String name, long lastModified) throws Exception {
        File f = TestSupport.appFolder("out_temp", name);
        f.getParentFile().mkdirs();
        // ffmpeg writes 1 s of a blue 64x64 picture in yuv420p. The next line checks that the file
        // has a video stream.
        TestSupport.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=blue:s=64x64", "-t", "1",
                "-pix_fmt", "yuv420p", f.getAbsolutePath());
        assertTrue(TestSupport.streams(f).contains("video"));
        // The timestamp is set after writing, because writing the file sets it to the current
        // time.
        f.setLastModified(lastModified);
        return f;
    }

    private static File photo(String name) throws Exception {
        return TestSupport.writeJpeg(TestSupport.appFolder("PIP", name), 64, 64, "red");
    }

    private static CW_Share_Activity openShare(File photo) throws Exception {
        CW_MyCreationActivity creations = Robolectric.buildActivity(CW_MyCreationActivity.class).setup().get();
        creations.findViewById(R.id.tab_pip).performClick();
        // The photo is expected at position 0 of the PIP tab, and the opened intent must carry its
        // path.
        Intent open = tap(creations, list(creations, R.id.rcv_pip), 0);
        assertEquals(photo.getAbsolutePath(), open.getStringExtra("path"));
        return Robolectric.buildActivity(CW_Share_Activity.class, open).setup().get();
    }

    /** The tab's list once its files are loaded (the fragment loads them in the background). */
    private static RecyclerView list(final Activity activity, final int id) throws Exception {
        // The list counts as loaded once the view exists and has an adapter, with a limit of 10
        // passed to waitFor.
        assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rv = (RecyclerView) activity.findViewById(id);
                return rv != null && rv.getAdapter() != null;
            }
        }, 10));
        return (RecyclerView) activity.findViewById(id);
    }

    /** Taps the list item and returns the screen it opens. */
    private static Intent tap(Activity activity, RecyclerView rv, int position) {
        TestSupport.tapItem(rv, position);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Every tap in these tests must open the share screen; the intent is returned so the
        // caller can build that screen from it.
        assertEquals(CW_Share_Activity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
