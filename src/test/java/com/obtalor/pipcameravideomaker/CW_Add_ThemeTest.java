/*
 * Robolectric tests that drive the theme screen through the real activity chain. Three pictures
 * are written first. The choice screen's simple-video button leads to CW_Duration_Video, and the
 * mp4 path it makes is carried on to CW_Add_Theme. Each test then works that screen (theme, no
 * theme, frame, picture duration, music, PIP) and checks the next started activity, the files left
 * in the app folders, and the made video's streams and ffprobe duration. CW_Utill and
 * CW_Image_List hold static state that screens and tests share, so it is reset after each test.
 * Background work is polled with time limits rather than read at once.
 */
package com.obtalor.pipcameravideomaker;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lf.adapters.CW_Duration_Adapter;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap and Canvas draw real pixels, so the pictures decoded and drawn
 * in these flows have real content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CW_Add_ThemeTest {

    /**
     * Both fields are static and outlive a test, so a song path or picture list set by one test
     * would otherwise still be set when the next test opens its screens.
     */
    @After
    public void forgetTheSong() {
        CW_Utill.trim_audio_path = null;
        CW_Image_List.arr_lst1.clear();
    }

    /** The app's song, copied to the phone as CW_Select_Audio would offer it, and known to the media player. */
    private static File song() throws Exception {
        File song = TestSupport.appFolder("Audio", "classic_melody.mp3");
        FileUtils.copyInputStreamToFile(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.classic_melody), song);
        // Robolectric's shadow player only accepts data sources it has media info for; this
        // registers the song as 5000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return song;
    }

    /** Waits until the screen's ffmpeg work is over (its "creating" layer hidden again), at most 60 seconds. */
    private static void waitForCreate(final CW_Add_Theme screen) throws Exception {
        // The wait's result is asserted, so a screen still busy after the limit fails the test
        // here.
        assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.relative_create).getVisibility() == View.GONE;
            }
        }, 60));
    }

    /** The activity the given one starts next, waiting for background work (ffmpeg) at most 60 seconds. */
    private static Intent nextStarted(final Activity activity) throws Exception {
        // A one-element array lets the anonymous Callable hand back the intent it finds, since it
        // can only reach effectively final locals.
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity takes the intent off the shadow's queue, so polling stops
                // at the first started activity and later calls would see the one after it.
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        }, 60);
        // The wait's result is not asserted, so a timeout shows up as this null check failing.
        assertNotNull(next[0]);
        return next[0];
    }

    private static double seconds(File video) throws Exception {
        // With csv=p=0, ffprobe prints only the container duration as a bare decimal such as
        // 3.040000, which parses straight into a double once trimmed.
        return Double.parseDouble(TestSupport.run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", video.getAbsolutePath()).trim());
    }

    /** From the choice screen: the simple video of three pictures, opened on the theme screen with its theme list shown. */
    private CW_Add_Theme openThemeScreen() throws Exception {
        TestSupport.grantPermissions();
        for (int i = 0; i < 3; i++) {
            // Pictures 0 and 2 are red and picture 1 is blue, all 320 x 320.
            TestSupport.writeJpeg(TestSupport.appFolder("temp_images", i + ".jpg"), 320, 320, i == 1 ? "blue" : "red");
        }
        CW_Selection selection = Robolectric.buildActivity(CW_Selection.class).setup().get();
        selection.findViewById(R.id.btn_simple_video).performClick();
        Intent toDuration = nextStarted(selection);
        assertEquals(CW_Duration_Video.class.getName(), toDuration.getComponent().getClassName());

        // No click is made on this screen: it is expected to start the theme screen by itself once
        // its video is made.
        CW_Duration_Video durationVideo = Robolectric.buildActivity(CW_Duration_Video.class, toDuration).setup().get();
        Intent toTheme = nextStarted(durationVideo);
        assertEquals(CW_Add_Theme.class.getName(), toTheme.getComponent().getClassName());
        File video = TestSupport.appFolder("out_temp", "Temp_Duartion.mp4");
        assertEquals(video.getAbsolutePath(), toTheme.getStringExtra("path"));
        // Three pictures giving 3.0 seconds within 0.3 means about one second per picture by
        // default.
        assertEquals(3.0, seconds(video), 0.3);

        // The shadow retriever knows no metadata of its own, so the real duration is registered in
        // whole milliseconds (3.0 s gives "3000") for CW_Add_Theme to read.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(seconds(video) * 1000)));
        CW_Add_Theme theme = Robolectric.buildActivity(CW_Add_Theme.class, toTheme).setup().get();
        theme.findViewById(R.id.btn_theme).performClick();
        return theme;
    }

    /**
     * pos picks one of six themes; pictures is how many files that theme must leave under
     * Theme/theme_pos (18 for theme 0 and 6 for theme 1 below).
     */
    private static void chooseTheme(final CW_Add_Theme screen, int pos, final int pictures) throws Exception {
        RecyclerView rcv = (RecyclerView) screen.findViewById(R.id.rcv_theme);
        assertEquals(View.VISIBLE, rcv.getVisibility());
        assertEquals(6, rcv.getAdapter().getItemCount());
        TestSupport.tapItem(rcv, pos);
        File folder = TestSupport.appFolder("Theme", "theme_" + pos);
        assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing(); // "Save Theme" closes when the pictures are saved
            }
        }, 30));
        // If the theme folder was never made, list() returns null and this line throws instead of
        // reporting a count mismatch.
        assertEquals(pictures, folder.list().length);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_theme).getVisibility());
    }

    @Test
    public void simpleVideoGetsTheFirstTheme() throws Exception {
        CW_Add_Theme screen = openThemeScreen();
        chooseTheme(screen, 0, 18);

        screen.findViewById(R.id.img_done).performClick();
        Intent share = nextStarted(screen);
        assertEquals(CW_Share_Activity.class.getName(), share.getComponent().getClassName());
        File themed = new File(share.getStringExtra("path"));
        assertEquals(TestSupport.appFolder("out_temp").getAbsolutePath(), themed.getParent());
        assertTrue(themed.getName().startsWith("Temp_Theme"));
        // No song was set, so the themed video must hold a single video stream and no audio.
        assertEquals("video\n", TestSupport.streams(themed));
        assertEquals(3.0, seconds(themed), 0.5);
        // The resized pictures' folder is expected to be gone once the video is handed to the
        // share screen.
        assertFalse(TestSupport.appFolder("temp_images").exists());
    }

    @Test
    public void noThemeSharesThePlainVideo() throws Exception {
        CW_Add_Theme screen = openThemeScreen();
        chooseTheme(screen, 1, 6);
        screen.findViewById(R.id.img_none).performClick();
        // Choosing none hides the overlay, and the share screen must then get the untouched
        // duration video rather than a Temp_Theme file.
        assertEquals(View.GONE, screen.findViewById(R.id.img_theme).getVisibility());

        screen.findViewById(R.id.img_done).performClick();
        Intent share = nextStarted(screen);
        assertEquals(CW_Share_Activity.class.getName(), share.getComponent().getClassName());
        assertEquals(TestSupport.appFolder("out_temp", "Temp_Duartion.mp4").getAbsolutePath(), share.getStringExtra("path"));
        assertFalse(TestSupport.appFolder("temp_images").exists());
    }

    @Test
    public void framePreviewPlaysTheSongOverThePictures() throws Exception {
        // The song and picture list are set before the screen is built so the frame preview has
        // something to play.
        CW_Utill.trim_audio_path = song().getAbsolutePath();
        for (int i = 0; i < 3; i++) {
            CW_Image_List.arr_lst1.add(TestSupport.appFolder("temp_images1", i + ".jpg").getAbsolutePath());
        }
        CW_Add_Theme screen = openThemeScreen();
        screen.applyFrame(0);
        // Idling the main looper for a second runs the delayed steps the preview posts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_frame).getVisibility());
        // Shadow.extract reaches the shadow behind the screen's own player field, whose state
        // tells how playback ended.
        ShadowMediaPlayer player = Shadow.extract(screen.mp);
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState()); // played with the pictures, stopped after the last
    }

    @Test
    public void choosingAPictureDurationRemakesTheVideo() throws Exception {
        CW_Add_Theme screen = openThemeScreen();
        // The duration adapter is bound to a new list outside the screen's layout, so tapping an
        // item runs the adapter's own click handling against the screen.
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(new CW_Duration_Adapter(screen, screen.duration_arr));
        TestSupport.tapItem(list, 8); // 2 seconds a picture

        Intent again = nextStarted(screen);
        assertEquals(CW_Duration_Video.class.getName(), again.getComponent().getClassName());
        // The theme screen is expected to close itself while the video is remade.
        assertTrue(screen.isFinishing());
        CW_Duration_Video durationVideo = Robolectric.buildActivity(CW_Duration_Video.class, again).setup().get();
        assertEquals(CW_Add_Theme.class.getName(), nextStarted(durationVideo).getComponent().getClassName());
        // Three pictures at 2 seconds each give 6.0 seconds, within 0.3.
        assertEquals(6.0, seconds(TestSupport.appFolder("out_temp", "Temp_Duartion.mp4")), 0.3);
    }

    @Test
    public void songAddedTwiceGoesIntoTheVideo() throws Exception {
        // The song is registered before the screen opens, but its path is set only afterwards, so
        // the screen starts without music.
        File song = song();
        CW_Add_Theme screen = openThemeScreen();
        CW_Utill.trim_audio_path = song.getAbsolutePath();
        // Two rounds check that each added song writes a new file instead of reusing the last one.
        for (int i = 0; i < 2; i++) {
            String before = CW_Utill.lastDurationpath;
            // Calling onActivityResult directly acts as if the music picker returned successfully.
            screen.onActivityResult(CW_Add_Theme.ADD_MUSIC, Activity.RESULT_OK, null);
            waitForCreate(screen);
            assertFalse(before.equals(CW_Utill.lastDurationpath));
            File video = new File(CW_Utill.lastDurationpath);
            assertEquals(TestSupport.appFolder("out_temp"), video.getParentFile());
            // The result must carry the song as an audio stream next to the video.
            assertEquals("video\naudio\n", TestSupport.streams(video));
        }
    }

    @Test
    public void firstPipChoiceMakesThePipVideo() throws Exception {
        CW_Add_Theme screen = openThemeScreen();
        assertFalse(TestSupport.appFolder("pip_image").exists());
        screen.setPip(0);
        waitForCreate(screen);

        // The PIP step is expected to leave nine pictures in pip_image, a folder absent before it
        // ran.
        assertEquals(9, TestSupport.appFolder("pip_image").list().length);
        File video = TestSupport.appFolder("out_temp", "Temp_PIP.mp4");
        assertEquals("video\n", TestSupport.streams(video));
        assertEquals(3.0, seconds(video), 0.5);
    }
}
