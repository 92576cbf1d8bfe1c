package com.obtalor.pipcameravideomaker;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CW_Add_ThemeTest {

    /** The activity the given one starts next, waiting for background work (ffmpeg) at most 60 seconds. */
    private static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        }, 60);
        assertNotNull(next[0]);
        return next[0];
    }

    private static double seconds(File video) throws Exception {
        return Double.parseDouble(TestSupport.run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", video.getAbsolutePath()).trim());
    }

    /** From the choice screen: the simple video of three pictures, opened on the theme screen with its theme list shown. */
    private CW_Add_Theme openThemeScreen() throws Exception {
        TestSupport.grantPermissions();
        for (int i = 0; i < 3; i++) {
            TestSupport.writeJpeg(TestSupport.appFolder("temp_images", i + ".jpg"), 320, 320, i == 1 ? "blue" : "red");
        }
        CW_Selection selection = Robolectric.buildActivity(CW_Selection.class).setup().get();
        selection.findViewById(R.id.btn_simple_video).performClick();
        Intent toDuration = nextStarted(selection);
        assertEquals(CW_Duration_Video.class.getName(), toDuration.getComponent().getClassName());

        CW_Duration_Video durationVideo = Robolectric.buildActivity(CW_Duration_Video.class, toDuration).setup().get();
        Intent toTheme = nextStarted(durationVideo);
        assertEquals(CW_Add_Theme.class.getName(), toTheme.getComponent().getClassName());
        File video = TestSupport.appFolder("out_temp", "Temp_Duartion.mp4");
        assertEquals(video.getAbsolutePath(), toTheme.getStringExtra("path"));
        assertEquals(3.0, seconds(video), 0.3);

        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(seconds(video) * 1000)));
        CW_Add_Theme theme = Robolectric.buildActivity(CW_Add_Theme.class, toTheme).setup().get();
        theme.findViewById(R.id.btn_theme).performClick();
        return theme;
    }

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
        assertEquals("video\n", TestSupport.streams(themed));
        assertEquals(3.0, seconds(themed), 0.5);
        assertFalse(TestSupport.appFolder("temp_images").exists());
    }

    @Test
    public void noThemeSharesThePlainVideo() throws Exception {
        CW_Add_Theme screen = openThemeScreen();
        chooseTheme(screen, 1, 6);
        screen.findViewById(R.id.img_none).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.img_theme).getVisibility());

        screen.findViewById(R.id.img_done).performClick();
        Intent share = nextStarted(screen);
        assertEquals(CW_Share_Activity.class.getName(), share.getComponent().getClassName());
        assertEquals(TestSupport.appFolder("out_temp", "Temp_Duartion.mp4").getAbsolutePath(), share.getStringExtra("path"));
        assertFalse(TestSupport.appFolder("temp_images").exists());
    }
}
