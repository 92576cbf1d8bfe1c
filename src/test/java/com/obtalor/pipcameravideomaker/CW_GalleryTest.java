/*
 * Robolectric tests of the picture gallery. A fake media store ContentProvider is registered under
 * the "media" authority and filled with rows for JPEGs the tests write under DCIM, so the
 * gallery's album and picture grids load them through the content resolver. Tests open the gallery
 * from the home screen and wait for background loading by polling the grid adapters. They then tap
 * grid cells and the selected strip and check CW_Utils.selectedPath, the count text, toasts, the
 * folders written and the next activities started. One test checks the gallery's content observer
 * on the images URI: a single one while the gallery is shown, and none once it stops.
 */
package com.obtalor.pipcameravideomaker;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lf.model.CW_Album;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CW_GalleryTest {

    /** The phone's media store: one row per picture the test wrote. */
    private static class MediaProvider extends ContentProvider {
        /**
         * Column order of every stored row; _data holds the file path and bucket_display_name the
         * album name.
         */
        static final String[] COLUMNS = {"_id", "bucket_id", "bucket_display_name", "_data", "datetaken"};
        /**
         * Static so album() can fill it before the gallery queries it; setUp empties it for each
         * test.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A null projection returns every column, as a real provider would.
            String[] cols = projection == null ? COLUMNS : projection;
            MatrixCursor cursor = new MatrixCursor(cols);
            for (Object[] row : rows) {
                // Only a selection starting with bucket_display_name filters, comparing the album
                // name with the first argument alone; other selections, and the sort order, are
                // ignored. With args {"Trips"}, only Trips rows are kept.
                if (selection != null && selection.startsWith("bucket_display_name") && !row[2].equals(args[0])) {
                    continue;
                }
                Object[] values = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) {
                    // Each requested column is looked up by name in COLUMNS; a column not stored
                    // gets null.
                    int c = Arrays.asList(COLUMNS).indexOf(cols[i]);
                    values[i] = c < 0 ? null : row[c];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Nothing in these tests writes to the store, so insert, delete and update do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        TestSupport.grantPermissions();
        CW_Utils.selectedPath.clear();
        MediaProvider.rows.clear();
        // The media store's URIs use the "media" authority, so the gallery's queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Writes pictures into an album; rows go in the order the gallery asks for (album name, then id, descending). */
    private static List<String> album(String name, long bucket, int count) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        // Only the first picture is encoded; the rest are byte copies of it, giving every picture
        // in the album the same content.
        File first = TestSupport.writeJpeg(new File(dir, "p0.jpg"), 640, 480, "red");
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File f = new File(dir, "p" + i + ".jpg");
            if (i > 0) {
                Files.copy(first.toPath(), f.toPath());
            }
            paths.add(f.getAbsolutePath());
            // Each row goes to the front with an id one above the row count, so later pictures and
            // later albums come first. After album("Camera", 11, 2) and album("Trips", 22, 1) the
            // rows are Trips id 3, Camera p1 id 2, Camera p0 id 1.
            MediaProvider.rows.add(0, new Object[]{(long) MediaProvider.rows.size() + 1, bucket, name, f.getAbsolutePath(), 1000L + i});
        }
        return paths;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        assertTrue(TestSupport.waitFor(condition, 20));
    }

    private static int count(GridView grid) {
        // -1 tells a grid with no adapter yet apart from one that loaded zero items.
        return grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
    }

    private static void tap(GridView grid, int position) {
        // Measuring and laying out at 1080 x 1920 makes the grid create child views, which
        // performItemClick needs.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // getChildAt counts from the first visible cell, so the position is shifted by it before
        // the click.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, grid.getItemIdAtPosition(position));
    }

    /** Home's "create video" button opens the gallery. */
    private static CW_Gallery openGallery() {
        return galleryFromHome().get();
    }

    /**
     * The controller is returned so a test can drive the gallery's lifecycle afterwards.
     */
    private static ActivityController<CW_Gallery> galleryFromHome() {
        CW_MainActivity home = Robolectric.buildActivity(CW_MainActivity.class).setup().get();
        home.findViewById(R.id.img_create_video).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CW_Gallery.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CW_Gallery.class, intent).setup();
    }

    private static String selectedText(CW_Gallery gallery) {
        return ((TextView) gallery.findViewById(R.id.txtTotalImage)).getText().toString();
    }

    @Test
    public void picksTwoPhotosAndGoesOnToTheVideoChoice() throws Exception {
        List<String> camera = album("Camera", 11, 2);
        List<String> trips = album("Trips", 22, 1);
        final CW_Gallery gallery = openGallery();
        final GridView albums = gallery.findViewById(R.id.grid_view_album_select);
        final GridView images = gallery.findViewById(R.id.grid_view_image_select);
        // Both grids must load: two albums, and the first album's two pictures.
        waitFor(() -> count(albums) == 2 && count(images) == 2);
        assertEquals("Camera", ((CW_Album) albums.getAdapter().getItem(0)).name);
        assertEquals("Trips", ((CW_Album) albums.getAdapter().getItem(1)).name);

        tap(images, 0);
        tap(images, 1);
        tap(albums, 1);
        waitFor(() -> count(images) == 1);
        tap(images, 0);
        // Selections across albums are kept in tap order.
        assertEquals(Arrays.asList(camera.get(0), camera.get(1), trips.get(0)), CW_Utils.selectedPath);
        assertEquals("3 Images Selected", selectedText(gallery));

        RecyclerView strip = gallery.findViewById(R.id.rcv_selected);
        // Tapping item 1 of the selected strip removes the second Camera picture, and the count
        // text follows.
        TestSupport.tapItem(strip, 1);
        assertEquals(Arrays.asList(camera.get(0), trips.get(0)), CW_Utils.selectedPath);
        assertEquals("2 Images Selected", selectedText(gallery));

        gallery.findViewById(R.id.img_done).performClick();
        waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        Intent toList = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CW_Image_List.class.getName(), toList.getComponent().getClassName());
        File blurred = TestSupport.appFolder("temp_images1");
        File resized = TestSupport.appFolder("temp_images");
        // File.list gives no fixed order, so names are sorted before comparing; each selected
        // picture is written to both folders under its position.
        assertArrayEquals(new String[]{"0.jpg", "1.jpg"}, sorted(blurred.list()));
        assertArrayEquals(new String[]{"0.jpg", "1.jpg"}, sorted(resized.list()));

        CW_Image_List list = Robolectric.buildActivity(CW_Image_List.class, toList).setup().get();
        assertEquals(Arrays.asList(new File(blurred, "0.jpg").getAbsolutePath(), new File(blurred, "1.jpg").getAbsolutePath()),
                CW_Image_List.arr_lst1);
        list.findViewById(R.id.btn_next).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent toSelection = shadowOf(list).getNextStartedActivity();
        assertEquals(CW_Selection.class.getName(), toSelection.getComponent().getClassName());
        CW_Selection selection = Robolectric.buildActivity(CW_Selection.class, toSelection).setup().get();
        assertTrue(selection.findViewById(R.id.btn_slideshow).isShown());

        // A second list screen built from the same intent checks the back button without
        // disturbing the first.
        CW_Image_List again = Robolectric.buildActivity(CW_Image_List.class, toList).setup().get();
        again.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        // The cancelled result is delivered by hand; after it, the resized pictures' folder must
        // be gone.
        shadowOf(gallery).receiveResult(toList, Activity.RESULT_CANCELED, null);
        assertFalse(resized.exists());
    }

    @Test
    public void watchesThePhonesPicturesOnceAndNoLongerOnceLeft() throws Exception {
        album("Camera", 11, 2);
        album("Trips", 22, 1);
        ActivityController<CW_Gallery> controller = galleryFromHome();
        CW_Gallery gallery = controller.get();
        final GridView albums = gallery.findViewById(R.id.grid_view_album_select);
        final GridView images = gallery.findViewById(R.id.grid_view_image_select);
        waitFor(() -> count(albums) == 2 && count(images) == 2);
        tap(albums, 1);
        waitFor(() -> count(images) == 1);
        tap(albums, 0);
        waitFor(() -> count(images) == 2);
        // Switching albums twice must still leave exactly one observer, so the gallery does not
        // add another on each switch.
        assertEquals(1, shadowOf(gallery.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());

        // Pausing and stopping must unregister the observer.
        controller.pause().stop();
        assertEquals(0, shadowOf(gallery.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());
    }

    @Test
    public void noPicturesOnThePhoneSaysSo() throws Exception {
        CW_Gallery gallery = openGallery();
        final View noAlbums = gallery.findViewById(R.id.text_view_error);
        waitFor(() -> noAlbums.getVisibility() == View.VISIBLE);
        // With no rows the progress bar is hidden, the error text shown, and the gallery stays
        // open.
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.progress_bar_album_select).getVisibility());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void tooFewOrTooManyPhotos() throws Exception {
        album("Camera", 11, 13);
        final CW_Gallery gallery = openGallery();
        final GridView images = gallery.findViewById(R.id.grid_view_image_select);
        waitFor(() -> count(images) == 13);

        tap(images, 0);
        // Done with a single picture shows the limit toast and starts nothing.
        gallery.findViewById(R.id.img_done).performClick();
        assertEquals(gallery.getString(R.string.limit), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(gallery).getNextStartedActivity());

        // Twelve more taps make 13 in all, but the selection stops at 12 and the thirteenth tap
        // shows the limit_exceeded toast naming 12.
        for (int i = 1; i < 13; i++) {
            tap(images, i);
        }
        assertEquals(12, CW_Utils.selectedPath.size());
        assertEquals(gallery.getString(R.string.limit_exceeded, 12), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sorts in place and returns the same array, so it can be used inside an assertion.
     */
    private static String[] sorted(String[] names) {
        Arrays.sort(names);
        return names;
    }
}
