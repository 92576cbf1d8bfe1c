/*
 * End-to-end Robolectric tests of the slideshow pipeline, run with native graphics so that bitmaps
 * hold real pixels, and using ffmpeg for real media files. Selected pictures go through the
 * selection screen to CW_Make_SlideShow, which starts CW_Image_animation_Service. The tests run
 * that service themselves and wait on its static completion flag. Choosing another theme rebuilds
 * the frames and deletes the old folder. Picking a song and pressing done opens
 * CW_SlideShow_Progress, which writes a video with video and audio streams into out_temp or ends
 * with a toast. State is passed through static fields, so setUp resets them before each test.
 * Further tests cover the audio converter and three mask effects.
 */
package com.obtalor.pipcameravideomaker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CW_Make_SlideShowTest {

    /**
     * The application, kept so that the services and broadcasts it started can be read through its
     * shadow.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.grantPermissions();
        TestSupport.reportOpenGlEs2();
        // These static fields outlive a test within the JVM, so they are reset. selectedPath
        // starts empty, no song is chosen, and framePostion -1 is left for tests that don't pick a
        // frame; the overlay test sets it to 0.
        CW_Utils.selectedPath = new ArrayList<>();
        CW_Utill.trim_audio_path = null;
        CW_Make_SlideShow.audiopath = null;
        CW_Utill.framePostion = -1;
    }

    /** Opens the slideshow screen for the given pictures, as the user does from the selection screen. */
    private CW_Make_SlideShow openSlideShow(String... colors) throws Exception {
        // Each color becomes a 640x480 JPEG named p0.jpg, p1.jpg and so on under pictures, and its
        // path is appended to selectedPath in the given order.
        for (int i = 0; i < colors.length; i++) {
            CW_Utils.selectedPath.add(TestSupport.writeJpeg(TestSupport.appFolder("pictures", "p" + i + ".jpg"), 640, 480, colors[i]).getAbsolutePath());
        }
        CW_Selection selection = Robolectric.buildActivity(CW_Selection.class).setup().get();
        selection.findViewById(R.id.btn_slideshow).performClick();
        // The slideshow is built from the intent the selection screen started, so it receives
        // whatever that intent carries.
        return Robolectric.buildActivity(CW_Make_SlideShow.class, shadowOf(selection).getNextStartedActivity()).setup().get();
    }

    /** Picks the song with the music button, as CW_Select_Audio hands it back. */
    private void pickSong(CW_Make_SlideShow show, File song) {
        // The song is registered as 6000 ms with both the shadow player and the shadow metadata
        // retriever, so the screen reads a 6 s length without decoding the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
        ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        show.findViewById(R.id.img_music).performClick();
        Intent pick = shadowOf(show).getNextStartedActivity();
        // The song path is put where the picker leaves it, before RESULT_OK is delivered, so the
        // screen finds it when it handles the result.
        CW_Utill.trim_audio_path = song.getAbsolutePath();
        shadowOf(show).receiveResult(pick, Activity.RESULT_OK, null);
    }

    private File sine(String name) throws Exception {
        File song = new File(TestSupport.appFolder("Audio"), name);
        song.getParentFile().mkdirs();
        // ffmpeg's lavfi source writes a real 6 s, 440 Hz tone; -y overwrites any earlier file.
        // ffmpeg has to be on the path.
        TestSupport.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=6", song.getAbsolutePath());
        return song;
    }

    /** Runs the frame service the activity started, as the system would, and waits until its frames are made. */
    private File makeFrames(final String theme) throws Exception {
        // The flag is static and may still be true from a previous run. Clearing it first makes
        // the wait below track only this run.
        CW_Image_animation_Service.isImageComplate = false;
        // This is the service intent the slideshow started. Its selected_theme extra must name the
        // expected theme.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(theme, started.getStringExtra("selected_theme"));
        // The service is created and handed the intent with flags 0 and start id 1, as the system
        // would start it.
        Robolectric.buildService(CW_Image_animation_Service.class, started).create().startCommand(0, 1);
        // The wait ends when the service sets isImageComplate, with a limit of 120 passed to
        // waitFor.
        assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CW_Image_animation_Service.isImageComplate;
            }
        }, 120));
        // Completion work posted to the main thread runs here, before the caller looks at the
        // frames.
        ShadowLooper.idleMainLooper();
        // The frames for a theme are written to a folder named after it under TEMP_DIRECTORY.
        return new File(CW_FileUtils1.TEMP_DIRECTORY, theme);
    }

    @Test
    public void threePicturesBecomeAnAnimatedVideoWithTheSong() throws Exception {
        String[] colors = {"red", "green", "blue"};
        for (int i = 0; i < 3; i++) {
            CW_Utils.selectedPath.add(TestSupport.writeJpeg(TestSupport.appFolder("pictures", "p" + i + ".jpg"), 640, 480, colors[i]).getAbsolutePath());
        }
        CW_Selection selection = Robolectric.buildActivity(CW_Selection.class).setup().get();
        selection.findViewById(R.id.btn_slideshow).performClick();
        CW_Make_SlideShow show = Robolectric.buildActivity(CW_Make_SlideShow.class, shadowOf(selection).getNextStartedActivity()).setup().get();

        File first = makeFrames(CW_THEMES.Circles_Zoom_In.toString());
        // Three pictures give 44 frames and two give 22 in the next test, which matches 22 frames
        // for each pair of neighbouring pictures: 2 pairs × 22 = 44. The last frame is
        // img00043.jpg, numbered from zero.
        assertEquals(44, first.list().length);
        assertTrue(new File(first, "img00043.jpg").length() > 0);
        assertEquals(60, CW_PreferenceManager.getInstance().videoImages.size());

        show.findViewById(R.id.img_animation).performClick();
        RecyclerView themes = (RecyclerView) show.findViewById(R.id.rvThemes);
        // The theme at position 1 is Bubbles3, which makeFrames checks against the service intent.
        TestSupport.tapItem(themes, 1);
        File second = makeFrames(CW_THEMES.Bubbles3.toString());
        // Frames for the old theme are deleted once the new theme is chosen.
        assertFalse(first.exists());
        assertEquals(44, second.list().length);

        File song = new File(TestSupport.appFolder("Audio"), "song.mp3");
        song.getParentFile().mkdirs();
        TestSupport.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=6", song.getAbsolutePath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
        ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        show.findViewById(R.id.img_music).performClick();
        Intent pick = shadowOf(show).getNextStartedActivity();
        // The music button opens CW_Select_Audio. This test asserts that step, which pickSong
        // skips.
        assertEquals(CW_Select_Audio.class.getName(), pick.getComponent().getClassName());
        CW_Utill.trim_audio_path = song.getAbsolutePath();
        shadowOf(show).receiveResult(pick, Activity.RESULT_OK, null);

        show.findViewById(R.id.img_done).performClick();
        final CW_SlideShow_Progress progress = Robolectric.buildActivity(CW_SlideShow_Progress.class, shadowOf(show).getNextStartedActivity()).setup().get();
        // Two seconds of main-looper time let the progress screen start the encode.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        final File video = new File(CW_Make_SlideShow.outputPath);
        // The output goes into out_temp under a name starting with Video_.
        assertEquals(TestSupport.appFolder("out_temp"), video.getParentFile());
        assertTrue(video.getName().startsWith("Video_"));
        // The test takes the removal of the theme's frame folder as the sign that encoding is
        // over, and waits for it before probing the file.
        assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !second.exists();
            }
        }, 120));
        // streams lists the stream types in order, so this requires one video stream followed by
        // one audio stream.
        assertEquals("video\naudio\n", TestSupport.streams(video));
        assertEquals("100%", ((TextView) progress.findViewById(R.id.perc)).getText().toString());
    }

    @Test
    public void converterTurnsAWavIntoAnMp3AndReportsAMissingFile() throws Exception {
        File wav = new File(TestSupport.appFolder("Audio"), "song.wav");
        wav.getParentFile().mkdirs();
        TestSupport.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", wav.getAbsolutePath());
        // One-element arrays let the anonymous callback store its results, since it can only
        // capture final locals.
        final File[] converted = new File[1];
        final Exception[] failed = new Exception[1];
        CW_IConvertCallback callback = new CW_IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                converted[0] = convertedFile;
            }

            @Override
            public void onFailure(Exception error) {
                failed[0] = error;
            }
        };
        // Conversion finishes asynchronously, so the test waits for either callback, with a limit
        // of 30.
        CW_AndroidAudioConverter.with(app).setFile(wav).setFormat(CW_AudioFormat.MP3).setCallback(callback).convert();
        assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return converted[0] != null || failed[0] != null;
            }
        }, 30));
        // The MP3 is written beside the WAV with the same base name, and ffprobe confirms its
        // codec.
        assertEquals(new File(wav.getParentFile(), "song.mp3"), converted[0]);
        assertEquals("mp3\n", TestSupport.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", converted[0].getAbsolutePath()));

        // The failure is checked straight after convert() with no wait, so a missing input must
        // reach onFailure before convert returns.
        CW_AndroidAudioConverter.with(app).setFile(new File(wav.getParentFile(), "missing.wav")).setFormat(CW_AudioFormat.MP3).setCallback(callback).convert();
        assertNotNull(failed[0]);
    }

    @Test
    public void twoPicturesAreAnnouncedWhenMadeAndThePreviewShowsOneFramePerTick() throws Exception {
        CW_Make_SlideShow show = openSlideShow("red", "blue");
        File frames = makeFrames(CW_THEMES.Circles_Zoom_In.toString());
        assertEquals(22, frames.list().length);
        boolean announced = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // The service announces completion with a com.servicecomplete broadcast. The loop
            // checks every sent broadcast for it.
            announced |= "com.servicecomplete".equals(sent.getAction());
        }
        assertTrue(announced);

        // 2 seconds a picture: at most one frame every 100 ms, however often playing was started
        SeekBar seek = (SeekBar) show.findViewById(R.id.seekbar_play);
        assertEquals(0, seek.getProgress());
        // After one second of looper time, progress must be between 1 and 10. At most one frame
        // per 100 ms gives 1000 / 100 = 10.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int shown = seek.getProgress();
        assertTrue("frames shown in a second: " + shown, shown > 0 && shown <= 10);
    }

    @Test
    public void aChosenFrameIsLaidOverTheVideoWithTheSong() throws Exception {
        CW_Make_SlideShow show = openSlideShow("red", "blue");
        final File frames = makeFrames(CW_THEMES.Circles_Zoom_In.toString());
        pickSong(show, sine("song.mp3"));
        // Position 0 selects a frame, and ffmpeg writes a 64x64 white image to frameFile so that
        // the overlay has an input.
        CW_Utill.framePostion = 0;
        TestSupport.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=white:s=64x64", "-frames:v", "1", CW_FileUtils1.frameFile.getAbsolutePath());

        show.findViewById(R.id.img_done).performClick();
        final CW_SlideShow_Progress progress = Robolectric.buildActivity(CW_SlideShow_Progress.class, shadowOf(show).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting also stops if the progress screen finishes, so a failure does not run to
                // the limit. The next assertion separates the two outcomes.
                return !frames.exists() || progress.isFinishing();
            }
        }, 120));
        assertFalse(progress.isFinishing());
        assertEquals("video\naudio\n", TestSupport.streams(new File(CW_Make_SlideShow.outputPath)));
    }

    @Test
    public void aSongThatCannotBeConvertedOrEncodedEndsTheProgressWithAMessage() throws Exception {
        // Each name gets a file holding plain text instead of audio, one .wav and one .mp3, and
        // both runs must end the same way.
        String[] names = {"noise.wav", "noise.mp3"};
        for (int k = 0; k < names.length; k++) {
            // openSlideShow appends to selectedPath, so the list is emptied on every pass to keep
            // exactly two pictures.
            CW_Utils.selectedPath = new ArrayList<>();
            CW_Make_SlideShow show = openSlideShow("red", "blue");
            File song = new File(TestSupport.appFolder("Audio"), names[k]);
            song.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(song);
            out.write("not a song".getBytes());
            out.close();
            pickSong(show, song);

            show.findViewById(R.id.img_done).performClick();
            final CW_SlideShow_Progress progress = Robolectric.buildActivity(CW_SlideShow_Progress.class, shadowOf(show).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertTrue(names[k], TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return progress.isFinishing();
                }
            }, 60));
            // The toast count adds up over the passes, so pass k expects k + 1 toasts.
            assertEquals(k + 1, ShadowToast.shownToastCount());
            assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void frameZoomCrossMergeAndCrossShutterDrawEveryFrameOfTheirTransition() {
        // The video size is set to 320 × 320 to match the bitmaps, because the effects draw at
        // CW_Utill's size.
        CW_Utill.VIDEO_WIDTH = 320;
        CW_Utill.VIDEO_HEIGHT = 320;
        Bitmap red = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap blue = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        CW_FinalMaskBitmap.EFFECT[] effects = {CW_FinalMaskBitmap.EFFECT.Frame_Zoom,
                CW_FinalMaskBitmap.EFFECT.Cross_Merge, CW_FinalMaskBitmap.EFFECT.Cross_Shutter_1};
        for (CW_FinalMaskBitmap.EFFECT effect : effects) {
            // animmm runs once per effect before any getMask call on it.
            effect.animmm(red, blue);
            // Every frame index from 0 to ANIMATED_FRAME - 1 must have a visible pixel at the
            // corner (0,0) and at the centre (160,160).
            for (int i = 0; i < CW_FinalMaskBitmap.ANIMATED_FRAME; i++) {
                Bitmap frame = effect.getMask(red, blue, i);
                assertTrue(effect + " frame " + i, Color.alpha(frame.getPixel(0, 0)) > 0);
                assertTrue(effect + " frame " + i, Color.alpha(frame.getPixel(160, 160)) > 0);
            }
        }
    }
}
