package com.obtalor.pipcameravideomaker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.util.DataSource;

import java.io.File;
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

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.grantPermissions();
        TestSupport.reportOpenGlEs2();
        CW_Utils.selectedPath = new ArrayList<>();
        CW_Utill.trim_audio_path = null;
        CW_Make_SlideShow.audiopath = null;
    }

    /** Runs the frame service the activity started, as the system would, and waits until its frames are made. */
    private File makeFrames(final String theme) throws Exception {
        CW_Image_animation_Service.isImageComplate = false;
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(theme, started.getStringExtra("selected_theme"));
        Robolectric.buildService(CW_Image_animation_Service.class, started).create().startCommand(0, 1);
        assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CW_Image_animation_Service.isImageComplate;
            }
        }, 120));
        ShadowLooper.idleMainLooper();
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
        assertEquals(44, first.list().length);
        assertTrue(new File(first, "img00043.jpg").length() > 0);
        assertEquals(60, CW_PreferenceManager.getInstance().videoImages.size());

        show.findViewById(R.id.img_animation).performClick();
        RecyclerView themes = (RecyclerView) show.findViewById(R.id.rvThemes);
        TestSupport.tapItem(themes, 1);
        File second = makeFrames(CW_THEMES.Bubbles3.toString());
        assertFalse(first.exists());
        assertEquals(44, second.list().length);

        File song = new File(TestSupport.appFolder("Audio"), "song.mp3");
        song.getParentFile().mkdirs();
        TestSupport.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=6", song.getAbsolutePath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
        ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        show.findViewById(R.id.img_music).performClick();
        Intent pick = shadowOf(show).getNextStartedActivity();
        assertEquals(CW_Select_Audio.class.getName(), pick.getComponent().getClassName());
        CW_Utill.trim_audio_path = song.getAbsolutePath();
        shadowOf(show).receiveResult(pick, Activity.RESULT_OK, null);

        show.findViewById(R.id.img_done).performClick();
        final CW_SlideShow_Progress progress = Robolectric.buildActivity(CW_SlideShow_Progress.class, shadowOf(show).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        final File video = new File(CW_Make_SlideShow.outputPath);
        assertEquals(TestSupport.appFolder("out_temp"), video.getParentFile());
        assertTrue(video.getName().startsWith("Video_"));
        assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !second.exists();
            }
        }, 120));
        assertEquals("video\naudio\n", TestSupport.streams(video));
        assertEquals("100%", ((TextView) progress.findViewById(R.id.perc)).getText().toString());
    }

    @Test
    public void converterTurnsAWavIntoAnMp3AndReportsAMissingFile() throws Exception {
        File wav = new File(TestSupport.appFolder("Audio"), "song.wav");
        wav.getParentFile().mkdirs();
        TestSupport.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", wav.getAbsolutePath());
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
        CW_AndroidAudioConverter.with(app).setFile(wav).setFormat(CW_AudioFormat.MP3).setCallback(callback).convert();
        assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return converted[0] != null || failed[0] != null;
            }
        }, 30));
        assertEquals(new File(wav.getParentFile(), "song.mp3"), converted[0]);
        assertEquals("mp3\n", TestSupport.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", converted[0].getAbsolutePath()));

        CW_AndroidAudioConverter.with(app).setFile(new File(wav.getParentFile(), "missing.wav")).setFormat(CW_AudioFormat.MP3).setCallback(callback).convert();
        assertNotNull(failed[0]);
    }
}
