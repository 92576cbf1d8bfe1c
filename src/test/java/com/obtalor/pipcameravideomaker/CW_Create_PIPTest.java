/*
 * Robolectric tests of the PIP video flow on a fixed 360 x 640 dp mdpi screen, with three 360 x
 * 360 pictures (red, green, blue) written to temp_images1 before each test. openPip and
 * frameAndDone are the shared steps: the first opens CW_Create_PIP from the choice screen and
 * waits for its static picture list to fill, the second picks a frame, waits for the composed
 * pictures and presses done. The tests differ in what they set first (a picture duration or a
 * song) and in what they check in the made video.
 */
package com.obtalor.pipcameravideomaker;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PIP video: CW_Selection's PIP choice, a frame from the PIP list, done: ffmpeg makes the mp4 CW_Add_Theme opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CW_Create_PIPTest {

    @Before
    public void setUp() throws Exception {
        // Static settings are set here, before any screen is built, because screens read them and
        // they survive from one test to the next.
        TestSupport.grantPermissions();
        CW_Utill.trim_audio_path = null;
        CW_Utill.handler_post = 1000;
        CW_Create_PIP.du_pos = 6;
        String[] colors = {"red", "green", "blue"};
        for (int i = 0; i < colors.length; i++) {
            TestSupport.writeJpeg(TestSupport.appFolder("temp_images1", i + ".jpg"), 360, 360, colors[i]);
        }
    }

    /** CW_Create_PIP as CW_Selection's PIP button opens it, its pictures loaded. */
    private CW_Create_PIP openPip() throws Exception {
        CW_Selection selection = Robolectric.buildActivity(CW_Selection.class).setup().get();
        selection.findViewById(R.id.btn_pip_video).performClick();
        // The click starts the PIP screen at once, so the intent is read without waiting.
        Intent toPip = shadowOf(selection).getNextStartedActivity();
        assertEquals(CW_Create_PIP.class.getName(), toPip.getComponent().getClassName());
        CW_Create_PIP pip = Robolectric.buildActivity(CW_Create_PIP.class, toPip).setup().get();
        // The list fills in the background; three entries means one per picture written in setUp.
        assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CW_Create_PIP.arr_lst1.size() == 3;
            }
        }, 10));
        return pip;
    }

    /** Chooses the second PIP frame, waits for the composed squares, presses done; returns the mp4 CW_Add_Theme is opened with. */
    private File frameAndDone(final CW_Create_PIP pip) throws Exception {
        pip.findViewById(R.id.btn_pip).performClick();
        // Item 1 is the second PIP frame in the list btn_pip shows.
        TestSupport.tapItem((RecyclerView) pip.findViewById(R.id.rcv_pip), 1);
        final File lastSquare = TestSupport.appFolder("save_pip", "Img_2.jpg");
        // Existence of save_pip/Img_2.jpg is taken as the sign that composing has finished, so
        // done is not pressed on a half-made set.
        assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lastSquare.exists();
            }
        }, 30));
        pip.findViewById(R.id.img_done).performClick();
        final Intent[] next = new Intent[1];
        assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(pip).getNextStartedActivity();
                return next[0] != null;
            }
        }, 60));
        assertEquals(CW_Add_Theme.class.getName(), next[0].getComponent().getClassName());
        File video = new File(next[0].getStringExtra("path"));
        assertEquals(TestSupport.appFolder("out_temp"), video.getParentFile());
        // Only the name's pattern is checked, since the number part is not known in advance.
        assertTrue(video.getName().matches("Video_\\d+\\.mp4"));
        return video;
    }

    @Test
    public void pipFrameWithTwoSecondsAPictureMakesTheVideo() throws Exception {
        CW_Create_PIP pip = openPip();
        pip.findViewById(R.id.btn_duration).performClick();
        // Item 8 of the duration dialog's list is the one the theme tests treat as two seconds a
        // picture.
        TestSupport.tapItem((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rcv_duration), 8);

        File video = frameAndDone(pip);
        assertEquals("video\n", TestSupport.streams(video));
        double seconds = Double.parseDouble(TestSupport.run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", video.getAbsolutePath()).trim());
        // Three pictures at about two seconds each give 6 seconds; the 5 to 7 range leaves room
        // for how the video is cut.
        assertTrue("duration " + seconds, seconds > 5 && seconds < 7);
    }

    @Test
    public void songChosenInSelectAudioGoesIntoTheVideo() throws Exception {
        File song = TestSupport.appFolder("Audio", "classic_melody.mp3");
        FileUtils.copyInputStreamToFile(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.classic_melody), song);
        // The static list is cleared so the chosen song is item 0 of CW_Select_Audio's list.
        CW_Utils.audioList.clear();
        CW_Utils.audioList.add(song.getAbsolutePath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));

        CW_Create_PIP pip = openPip();
        pip.findViewById(R.id.btn_add_music).performClick();
        Intent toAudio = shadowOf(pip).getNextStartedActivity();
        CW_Select_Audio audio = Robolectric.buildActivity(CW_Select_Audio.class, toAudio).setup().get();
        TestSupport.tapItem((RecyclerView) audio.findViewById(R.id.rcv_audio), 0);
        // The shadow player can play here only because media info was registered for the song's
        // path.
        assertTrue(audio.mediaPlayer.isPlaying());
        audio.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(audio).getResultCode());
        assertEquals(song.getAbsolutePath(), CW_Utill.trim_audio_path);
        // Activities built separately do not pass results to each other, so the picker's OK result
        // is delivered to the PIP screen by hand.
        shadowOf(pip).receiveResult(toAudio, Activity.RESULT_OK, null);

        String streams = TestSupport.streams(frameAndDone(pip));
        assertTrue(streams, streams.contains("video") && streams.contains("audio"));
    }
}
