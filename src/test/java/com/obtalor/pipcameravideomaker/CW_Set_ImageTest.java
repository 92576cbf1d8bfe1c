/*
 * Drives the app through Robolectric as a user would and checks what each screen produced. The
 * first test walks from the home screen through the PIP list to the editor. There it adds a photo,
 * a frame, an overlay, a sticker and text, then decodes the saved picture and samples its pixels.
 * The second loads a bitmap into the effects screen, checks its aspect ratio, checks that
 * thumbnail taps swap GPUImage filters, and checks that back cancels. Data passes between screens
 * through static fields of CW_Utill, which the tests set or check at each step.
 */
package com.obtalor.pipcameravideomaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CW_Set_ImageTest {

    /** Lays the list out and taps its item, as the user's finger would. */
    static void tap(Activity activity, int listId, int item) {
        TestSupport.tapItem((RecyclerView) activity.findViewById(listId), item);
    }

    /**
     * Samples one pixel at a point given in percent of the size, by integer division, so on a
     * 640-wide picture 5% is x = 32. It passes when each channel lies within 39 of the expected
     * value, and on failure reports the point and the pixel in hex.
     */
    static void assertColor(Bitmap b, int xPercent, int yPercent, int r, int g, int bl) {
        int p = b.getPixel(b.getWidth() * xPercent / 100, b.getHeight() * yPercent / 100);
        String at = xPercent + "%," + yPercent + "%: " + Integer.toHexString(p);
        assertTrue(at, Math.abs(Color.red(p) - r) < 40 && Math.abs(Color.green(p) - g) < 40 && Math.abs(Color.blue(p) - bl) < 40);
    }

    /**
     * Takes the next activity the given one started, which Robolectric removes from its queue, and
     * checks its class. It then builds that activity from the same intent so its extras arrive,
     * and setup() runs it to resumed.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void photoWithFrameOverlayStickerAndTextIsSaved() throws Exception {
        TestSupport.grantPermissions();
        CW_MainActivity home = Robolectric.buildActivity(CW_MainActivity.class).setup().get();
        home.findViewById(R.id.img_pip).performClick();
        CW_PIP_List list = next(home, CW_PIP_List.class);
        tap(list, R.id.rcv_pip_list, 2);
        assertEquals(2, CW_Utill.pip_pos);
        CW_Set_Image editor = next(list, CW_Set_Image.class);

        ShadowActivity sa = shadowOf(editor);
        // The editor asks for a photo as soon as it opens; the answer is a 640 by 480 red JPEG
        // made by ffmpeg, and the width check shows it lands in CW_Utill.imagebmp at full size.
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = TestSupport.writeJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"), 640, 480, "red");
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(640, CW_Utill.imagebmp.getWidth());

        // The same rcv_list shows frames first, then whatever btn_overlay or btn_sticker last
        // chose, so each tap picks from that list.
        tap(editor, R.id.rcv_list, 4);
        assertEquals(4, CW_Utill.pip_pos);
        editor.findViewById(R.id.btn_overlay).performClick();
        tap(editor, R.id.rcv_list, 1);
        editor.findViewById(R.id.btn_sticker).performClick();
        tap(editor, R.id.rcv_list, 1);

        editor.findViewById(R.id.btn_text).performClick();
        // The text screen is built from the intent the editor started, and its result is handed
        // back by hand, since Robolectric does not pass results between activities itself.
        ShadowActivity.IntentForResult forText = sa.getNextStartedActivityForResult();
        CW_Edit_Text text = Robolectric.buildActivity(CW_Edit_Text.class, forText.intent).setup().get();
        ((EditText) text.findViewById(R.id.et_text)).setText("Hello PIP");
        tap(text, R.id.rcv_font, 1);
        text.findViewById(R.id.img_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        sa.receiveResult(forText.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());

        // Runs what the editor posted to the main looper before done saves the picture.
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.img_done).performClick();
        Intent share = sa.getNextStartedActivity();
        assertEquals(CW_Share_Activity.class.getName(), share.getComponent().getClassName());
        // The saved file's path arrives in the "path" extra of the share screen's intent; the file
        // must sit in pip_folder under the app folder and be square.
        File saved = new File(share.getStringExtra("path"));
        assertEquals(TestSupport.appFolder(editor.getString(R.string.pip_folder)), saved.getParentFile());
        Bitmap out = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertNotNull(out);
        assertEquals(out.getWidth(), out.getHeight());
        // the blue overlay tints what lies under it; the sticker and the text lie over it
        assertColor(out, 5, 50, 0, 96, 163);      // frame
        assertColor(out, 16, 50, 178, 0, 77);     // blurred photo behind, between frame and photo
        assertColor(out, 30, 50, 178, 0, 77);     // sharp photo
        assertColor(out, 50, 40, 254, 165, 0);    // sticker
        // Counts pixels along the middle row whose red and blue both exceed 220, which none of the
        // sampled colours above reaches; more than five means the white text was drawn.
        int white = 0;
        for (int x = 0; x < out.getWidth(); x++) {
            white += Color.red(out.getPixel(x, out.getHeight() / 2)) > 220 && Color.blue(out.getPixel(x, out.getHeight() / 2)) > 220 ? 1 : 0;
        }
        assertTrue("white text across the middle", white > 5);
    }

    @Test
    public void effectsShowThePhotoApplyAFilterAndBackCancels() throws Exception {
        TestSupport.reportOpenGlEs2();
        // Set before the activity starts; 400 by 200 gives the ratio of 2.0 checked below.
        CW_Utill.imagebmp = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);

        CW_Insta_Effects effects = Robolectric.buildActivity(CW_Insta_Effects.class).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        GPUImageView view = effects.findViewById(R.id.image);
        // currentBitmap is private to GPUImage, so it is read by reflection; a ratio within 0.02
        // of 2.0 means the picture kept its shape.
        Bitmap shown = ReflectionHelpers.getField(view.getGPUImage(), "currentBitmap");
        assertEquals(2.0, shown.getWidth() / (double) shown.getHeight(), 0.02);

        tap(effects, R.id.thumbnails, 3);
        // The view must hold the very object CW_FilterHelper returns for index 3, and index 4 must
        // give another object.
        assertSame(CW_FilterHelper.getFilter(effects, 3), view.getFilter());
        assertNotSame(view.getFilter(), CW_FilterHelper.getFilter(effects, 4));
        // no GPU here: what a filter draws is its fragment shader
        String shader3 = ReflectionHelpers.getField(view.getFilter(), "fragmentShader");
        tap(effects, R.id.thumbnails, 4);
        assertSame(CW_FilterHelper.getFilter(effects, 4), view.getFilter());
        assertNotEquals("effects 3 and 4 draw alike", shader3, ReflectionHelpers.getField(view.getFilter(), "fragmentShader"));

        // Back must finish the screen with RESULT_CANCELED.
        effects.findViewById(R.id.img_back).performClick();
        assertTrue(effects.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(effects).getResultCode());
    }
}
