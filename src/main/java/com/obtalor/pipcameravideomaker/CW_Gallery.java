/*
 * Activity where the user picks 2 to 12 images from the device's MediaStore and prepares them as
 * frames. A left grid lists albums and a right grid lists the images of the chosen album. The
 * picked paths live in the shared list CW_Utils.selectedPath, shown in a horizontal strip. Loading
 * runs on background threads: onStart, checkPermission and permissionGranted post 1001, then
 * AlbumLoaderRunnable posts 2001/2002/2005 back to the handler, and the first 2002 calls
 * Load_Content, which swaps in an image-level handler and runs ImageLoaderRunnable. On done,
 * SaveBlurBitmapToo writes processed frames and then chains SaveToStorage, which writes rotated,
 * resized copies and opens CW_Image_List.
 */
package com.obtalor.pipcameravideomaker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.adapters.CW_CustomAlbumSelectAdapter;
import com.lf.adapters.CW_CustomImageSelectAdapter;
import com.lf.adapters.CW_Selected_Adapter;
import com.lf.helpers.CW_Constants1;
import com.lf.model.CW_Album;
import com.lf.model.CW_Image;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Gets checkPermission and setView from CW_HelperActivity and overrides its permissionGranted and
 * hideViews callbacks to drive loading for whichever panel is visible.
 */
public class CW_Gallery extends CW_HelperActivity {

    /**
     * Screen size in pixels. Layout sizes are scaled from a 1080x1920 design, e.g. on a 1440-wide
     * screen a 90px design width becomes 90*1440/1080 = 120.
     */
    int screenwidth, screenheight;
    DisplayMetrics dm;
    public CW_Selected_Adapter adapter;
    File appFolder, Images_Folder;
    /**
     * Request code used when opening CW_Image_List from sendIntent.
     */
    public static final int IMAGE_SELECT = 550;
    /**
     * Index of the last tapped album, set on each album tap and reset to 0 when the album grid is
     * first built.
     */
    public static int pos;

    Typeface typeface;
    Toolbar toolbar;
    RecyclerView rcv_selected;
    /*
    Variable related to folder_adapter
     */
    Cursor folder_cursor;
    TextView tv_toolbar, tv_total, errorDisplay, errorDisplay1;
    ImageView img_back, img_done;
    RelativeLayout relative_folder, relative_content, relative_bottom;
    GridView gridView_folder;
    ArrayList<CW_Album> albums;
    CW_CustomAlbumSelectAdapter folder_adapter;
    /*
    Variable related to content_adapter
     */
    ArrayList<CW_Image> images;
    ProgressBar progressBar, progressBar1;
    GridView gridView_Content;
    CW_CustomImageSelectAdapter content_adapter;
    Cursor content_cursor;
    /**
     * Column order matters: ImageLoaderRunnable reads projection[0], [1] and [2] as the CW_Image
     * id, name and path. The id is therefore the bucket id, which is shared by every image in one
     * album.
     */
    private final String[] projection = new String[]{
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };
    /*Variable Common to all fields*/
    Handler handler, handler1;
    /**
     * A single observer field serves both loaders; Load_Content unregisters the one held here
     * before registering its own.
     */
    ContentObserver observer;
    /**
     * thread1 is used while the album panel is visible and thread2 otherwise; startThread and
     * stopThread choose between them by the visibility of relative_folder.
     */
    Thread thread1, thread2;
    /**
     * Mirrors the selection size after each toggle; on an image-level 2002 it is overwritten with
     * the loader's count.
     */
    int countSelected = 0;

    /**
     * Tracks whether the activity is between onPause and onResume.
     */
    private boolean isPause = false;

    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    /**
     * Binds and scales the views, ensures the app folders exist and wires the click listeners.
     * Loading itself starts in onStart, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_activity_gallery);
        setView(findViewById(R.id.layout_album_select));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dm = getResources().getDisplayMetrics();
        screenheight = dm.heightPixels;
        screenwidth = dm.widthPixels;
        // Both output dimensions are set to the screen width, so the frames later built by
        // SaveBlurBitmapToo are square.
        CW_PreferenceManager.VIDEO_WIDTH = screenwidth;
        CW_PreferenceManager.VIDEO_HEIGHT = screenwidth;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);
        img_done = (ImageView) findViewById(R.id.img_done);
        relative_folder = (RelativeLayout) findViewById(R.id.layout_album_select);
        relative_content = (RelativeLayout) findViewById(R.id.layout_image_select);
        relative_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);
        tv_total = (TextView) findViewById(R.id.txtTotalImage);
        rcv_selected = (RecyclerView) findViewById(R.id.rcv_selected);
      /*
       initialization of folder_adapter
     */
        CW_Constants1.limit = 12;
        errorDisplay = (TextView) findViewById(R.id.text_view_error);
        errorDisplay.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_album_select);
        gridView_folder = (GridView) findViewById(R.id.grid_view_album_select);
         /*
       initialization of content_adapter
        */
        errorDisplay1 = (TextView) findViewById(R.id.text_view_error1);
        errorDisplay1.setVisibility(View.INVISIBLE);
        progressBar1 = (ProgressBar) findViewById(R.id.progress_bar_image_select);
        gridView_Content = (GridView) findViewById(R.id.grid_view_image_select);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_toolbar.setTypeface(typeface);
        errorDisplay.setTypeface(typeface);
        errorDisplay1.setTypeface(typeface);
        tv_total.setTypeface(typeface);

        // Each size is design pixels times the screen size over 1080 (width) or 1920 (height),
        // truncated by integer division; on 720x1280 the 90x90 back icon becomes 60x60.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        layoutParams.width = (int) ((90 * screenwidth) / 1080);
        layoutParams.height = (int) ((90 * screenheight) / 1920);
        img_back.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tv_total.getLayoutParams();
        layoutParams1.width = (int) ((1000 * screenwidth) / 1080);
        layoutParams1.height = (int) ((100 * screenheight) / 1920);
        tv_total.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams11 = (RelativeLayout.LayoutParams) rcv_selected.getLayoutParams();
        layoutParams11.width = (int) ((1080 * screenwidth) / 1080);
        layoutParams11.height = (int) ((229 * screenheight) / 1920);
        rcv_selected.setLayoutParams(layoutParams11);

        // The folder panel (302) and content panel (778) widths add up to 1080, so the two grids
        // side by side span the full screen width.
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) relative_folder.getLayoutParams();
        layoutParams2.width = (int) ((302 * screenwidth) / 1080);
        layoutParams2.height = (int) ((1441 * screenheight) / 1920);
        relative_folder.setLayoutParams(layoutParams2);

        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) gridView_folder.getLayoutParams();
        layoutParams3.width = (int) ((302 * screenwidth) / 1080);
        layoutParams3.height = (int) ((1441 * screenheight) / 1920);
        gridView_folder.setLayoutParams(layoutParams3);

        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) relative_content.getLayoutParams();
        layoutParams4.width = (int) ((778 * screenwidth) / 1080);
        layoutParams4.height = (int) ((1441 * screenheight) / 1920);
        relative_content.setLayoutParams(layoutParams4);

        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) gridView_Content.getLayoutParams();
        layoutParams5.width = (int) ((778 * screenwidth) / 1080);
        layoutParams5.height = (int) ((1441 * screenheight) / 1920);
        gridView_Content.setLayoutParams(layoutParams5);

        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) relative_bottom.getLayoutParams();
        layoutParams6.width = (int) ((1080 * screenwidth) / 1080);
        layoutParams6.height = (int) ((329 * screenheight) / 1920);
        relative_bottom.setLayoutParams(layoutParams6);

        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) img_done.getLayoutParams();
        layoutParams7.width = (int) ((185 * screenwidth) / 1080);
        layoutParams7.height = (int) ((92 * screenheight) / 1920);
        img_done.setLayoutParams(layoutParams7);

        // The strip adapter is built on CW_Utils.selectedPath. Every add or remove below is
        // followed by adapter.notifyDataSetChanged to refresh it.
        Log.e("size", "" + CW_Utils.selectedPath);
        adapter = new CW_Selected_Adapter(this, CW_Utils.selectedPath);
        rcv_selected.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rcv_selected.setLayoutManager(linearLayoutManager);

        // Creates <external storage>/<app_name>/<temp_images> if it is missing. mkdir creates one
        // level only, so the parent is made first.
        appFolder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (!appFolder.exists()) {
            appFolder.mkdir();
        }
        Images_Folder = new File(appFolder, getResources().getString(R.string.temp_images));

        if (!Images_Folder.exists()) {
            Images_Folder.mkdir();
        }


        // Chooses between the plural string (more than one) and R.string.selected1 (0 or 1) for
        // the count label.
        if (CW_Utils.selectedPath.size() > 1) {
            tv_total.setText(CW_Utils.selectedPath.size() + " " + getString(R.string.selected));
        } else {
            tv_total.setText(CW_Utils.selectedPath.size() + " " + getString(R.string.selected1));
        }
        // Back button: removes the temp image folder, clears the shared selection and returns to
        // CW_MainActivity, so a fresh start sees no leftover picks.
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                deleteRecursive(Images_Folder);

                CW_Utils.selectedPath.clear();
                Intent i = new Intent(CW_Gallery.this, CW_MainActivity.class);
                startActivity(i);
                finish();


            }
        });


        // The album's name becomes CW_Utils.foldername, which ImageLoaderRunnable uses as its
        // BUCKET_DISPLAY_NAME filter; Load_Content then reloads the image grid.
        gridView_folder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pos = position;
                folder_adapter.notifyDataSetChanged();
                CW_Utils.foldername = albums.get(position).name;
                Load_Content();
            }
        });

        // Each tap toggles one image. The label is refreshed only while at least one image stays
        // selected.
        gridView_Content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                toggleSelection(position);

                if (CW_Utils.selectedPath.size() != 0) {
                    if (CW_Utils.selectedPath.size() > 1) {
                        tv_total.setText(CW_Utils.selectedPath.size() + " " + getString(R.string.selected));
                    } else {
                        tv_total.setText(CW_Utils.selectedPath.size() + " " + getString(R.string.selected1));
                    }
                }
            }
        });


        // Requires at least two picks; otherwise it starts SaveBlurBitmapToo, whose onPostExecute
        // starts SaveToStorage.
        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CW_Utils.selectedPath.size() < 2) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.limit), 100).show();
                } else {
                    new SaveBlurBitmapToo().execute();
                }
            }
        });


    }

    Dialog dialog_create_video;

    /**
     * Builds, but does not show, a non-cancelable, untitled, transparent dialog whose image spins
     * 0 to 360 degrees about its centre every 3000 ms, linearly and forever. SaveToStorage shows
     * and dismisses it.
     */
    public void makeDialog() {
        dialog_create_video = new Dialog(this);
        dialog_create_video.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_create_video.getWindow().getDecorView().setBackgroundColor(
                Color.TRANSPARENT);
        dialog_create_video.setCancelable(false);
        dialog_create_video.setContentView(R.layout.cw_dialog_create_video);

        ImageView progress_bar = (ImageView) dialog_create_video
                .findViewById(R.id.img_progress);
        TextView tv_title = (TextView) dialog_create_video.findViewById(R.id.tv_title);
        tv_title.setText("Please Wait");
        LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams) progress_bar.getLayoutParams();
        layoutParams11.width = (int) ((225 * screenwidth) / 1080);
        layoutParams11.height = (int) ((225 * screenheight) / 1920);
        progress_bar.setLayoutParams(layoutParams11);
        final Animation rotation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setDuration(3000);

        progress_bar.setAnimation(rotation);
        progress_bar.startAnimation(rotation);


    }

    Dialog dialog_create_video1;

    /**
     * Same dialog as makeDialog, held in its own field so SaveBlurBitmapToo's dialog can be
     * checked separately in its onPostExecute.
     */
    public void makeDialog1() {
        dialog_create_video1 = new Dialog(this);
        dialog_create_video1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_create_video1.getWindow().getDecorView().setBackgroundColor(
                Color.TRANSPARENT);
        dialog_create_video1.setCancelable(false);
        dialog_create_video1.setContentView(R.layout.cw_dialog_create_video);

        ImageView progress_bar = (ImageView) dialog_create_video1
                .findViewById(R.id.img_progress);
        TextView tv_title = (TextView) dialog_create_video1.findViewById(R.id.tv_title);
        tv_title.setText("Please Wait");
        LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams) progress_bar.getLayoutParams();
        layoutParams11.width = (int) ((225 * screenwidth) / 1080);
        layoutParams11.height = (int) ((225 * screenheight) / 1920);
        progress_bar.setLayoutParams(layoutParams11);
        final Animation rotation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setDuration(3000);

        progress_bar.setAnimation(rotation);
        progress_bar.startAnimation(rotation);


    }

    /**
     * Returns a new bitmap turned by orientation degrees. createBitmap with a matrix sizes the
     * result to the rotated bounds, so 400x300 turned by 90 becomes 300x400; true enables
     * filtering.
     */
    public static Bitmap rotate(Bitmap bmp, int orientation) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Matrix mtx = new Matrix();
        mtx.setRotate(orientation);
        return Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: ROTATE_90 gives 90, ROTATE_180 gives 180
     * and ROTATE_270 gives 270. Every other tag value, a missing tag, or any exception while
     * reading (such as an unreadable file) gives 0.
     */
    public int getCameraPhotoOrientation(Context context, String mImagePath) {
        int rotate = 0;
        try {
            File imageFile = new File(mImagePath);
            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                default:
                    break;
            }
            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotate;

    }

    /**
     * On a RESULT_CANCELED return, deletes the current Images_Folder and broadcasts a media-scan
     * request for its path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == requestCode && resultCode == RESULT_CANCELED) {

            deleteDir(Images_Folder);

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(new File(Images_Folder.getAbsolutePath()))));

        }
    }

    /**
     * Deletes depth-first and returns false at the first child that fails, leaving the remaining
     * entries in place. It returns true only if the directory itself is finally removed.
     */
    public boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }


    /**
     * Writes the bitmap as JPEG at quality 70, replacing any existing file, and then asks the
     * media scanner to index it. On an I/O error it logs and skips the broadcast.
     */
    public void saveBitmapToLocal(String path, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            Log.e("images", "" + path);
            out = new FileOutputStream(new File(path));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();
            CW_Gallery.this.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("exception", e.toString());

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("exception", e.toString());

        }
    }

    /**
     * Scales the bitmap to fit a screenwidth-by-screenwidth square while keeping its aspect ratio.
     * Each product is computed before dividing so integer division loses less. With screenwidth
     * 1080, 4000x3000 becomes 1080x810 and 3000x4000 becomes 810x1080.
     */
    public Bitmap bitmapResize1(final Bitmap bitmapOrg) {

        int nTag_W_NEW = screenwidth;
        int nTag_H_NEW = screenwidth;
        int nOrg_W = bitmapOrg.getWidth();
        int nOrg_H = bitmapOrg.getHeight();
        int nDst_W = 0;
        int nDst_H = 0;

        if (nOrg_W >= nOrg_H) {
            nDst_W = nOrg_W * nTag_W_NEW / nOrg_W;
            nDst_H = nOrg_H * nTag_W_NEW / nOrg_W;
            if (nDst_H > nTag_H_NEW) {
                nDst_W = nDst_W * nTag_H_NEW / nDst_H;
                nDst_H = nTag_H_NEW;
            }
        } else {
            nDst_W = nOrg_W * nTag_H_NEW / nOrg_H;
            nDst_H = nOrg_H * nTag_H_NEW / nOrg_H;
            if (nDst_W > nTag_W_NEW) {
                nDst_H = nDst_H * nTag_W_NEW / nDst_W;
                nDst_W = nTag_W_NEW;
            }
        }

        Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrg, nDst_W,
                nDst_H, true);
        return bitmapResized;
    }

    /**
     * Removes the tapped image's path if it is already selected. Otherwise it adds the path while
     * fewer than 12 are picked, or shows the limit toast. Because the check is by path, one file
     * can't be added twice; with 12 picked, tapping a picked image drops the count to 11.
     */
    private void toggleSelection(int position) {


        // Every branch of the loop body ends in break, so the loop runs at most once and acts as a
        // single contains check.
        if (CW_Utils.selectedPath.size() != 0) {
            for (int i = 0; i < CW_Utils.selectedPath.size(); i++) {

                if (CW_Utils.selectedPath.contains(images.get(position).path)) {
                    CW_Utils.selectedPath.remove(images.get(position).path);
                    countSelected = CW_Utils.selectedPath.size();
                    if (CW_Utils.selectedPath.size() > 0) {
                        // Posting defers the scroll until the strip has laid out the changed item
                        // count, so it lands on the last item.
                        rcv_selected.post(new Runnable() {
                            @Override
                            public void run() {
                                rcv_selected.smoothScrollToPosition(adapter.getItemCount() - 1);
                            }
                        });
                    }
                    break;
                } else {
                    if (CW_Utils.selectedPath.size() < 12) {
                        CW_Utils.selectedPath.add(images.get(position).path);
                        countSelected = CW_Utils.selectedPath.size();
                        if (CW_Utils.selectedPath.size() > 0) {
                            rcv_selected.post(new Runnable() {
                                @Override
                                public void run() {
                                    rcv_selected.smoothScrollToPosition(adapter.getItemCount() - 1);
                                }
                            });
                        }

                        break;
                    } else {
                        Toast.makeText(getApplicationContext(), String.format(getString(R.string.limit_exceeded), CW_Constants1.limit), 100).show();
                        break;
                    }
                }


            }
        } else {
            // With an empty selection there is nothing to toggle off, so the tapped path is simply
            // added.
            if (CW_Utils.selectedPath.size() < 12) {
                CW_Utils.selectedPath.add(images.get(position).path);
                countSelected = CW_Utils.selectedPath.size();
                if (CW_Utils.selectedPath.size() > 0) {
                    rcv_selected.post(new Runnable() {
                        @Override
                        public void run() {
                            rcv_selected.smoothScrollToPosition(adapter.getItemCount() - 1);
                        }
                    });
                }
            } else {
                Toast.makeText(getApplicationContext(), String.format(getString(R.string.limit_exceeded), CW_Constants1.limit), 100).show();

            }
        }

        // Both grids read the selection, so both must refresh: the tiles' selected look and the
        // strip contents.
        content_adapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }


    /**
     * Replaces the handler with an image-level one, so from here sendMessage, permissionGranted
     * and the observer all target the image panel. It then swaps the observer and calls
     * checkPermission, whose permissionGranted posts 1001 to start loadImages.
     */
    public void Load_Content() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2001: // loading started
                        progressBar1.setVisibility(View.VISIBLE);
                        break;
                    case 2002: // loading finished
                        // The image adapter is built only on the first 2002 that carries a
                        // non-empty list; later 2002s just refresh it and the count label.
                        if (content_adapter == null) {
                            if (images.size() != 0) {
                                content_adapter = new CW_CustomImageSelectAdapter(getApplicationContext(), images);
                                gridView_Content.setAdapter(content_adapter);
                                progressBar1.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            content_adapter.notifyDataSetChanged();
                            countSelected = msg.arg1;
                            if (CW_Utils.selectedPath.size() > 1) {
                                tv_total.setText(CW_Utils.selectedPath.size() + " " + getString(R.string.selected));
                            } else {
                                tv_total.setText(CW_Utils.selectedPath.size() + " " + getString(R.string.selected1));
                            }
                        }
                        break;
                    case 2005: // no cursor available
                        progressBar1.setVisibility(View.INVISIBLE);
                        errorDisplay1.setVisibility(View.VISIBLE);
                        break;
                    case 1001: // reload requested
                        loadImages();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }

        };
        // Unregisters the observer being replaced so only one is registered at a time.
        if (observer != null) {
            getContentResolver().unregisterContentObserver(observer);
        }
        // Any change under the external images URI reloads the current album's images on a worker
        // thread.
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                loadImages();
            }
        };
        getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer);
        checkPermission();
    }

    private void loadImages() {
        startThread(new ImageLoaderRunnable());
    }

    /**
     * Removes a selection by its position in the strip, refreshes both grids and the label, and
     * scrolls to the new last item. The label here always uses the plural string.
     */
    public void get_Selected(int position) {
        CW_Utils.selectedPath.remove(position);
        content_adapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        tv_total.setText(CW_Utils.selectedPath.size() + " " + getString(R.string.selected));
        if (CW_Utils.selectedPath.size() > 0) {
            rcv_selected.post(new Runnable() {
                @Override
                public void run() {
                    rcv_selected.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
            });
        }
    }

    /**
     * Returns, as text, how many MediaStore images have the given bucket display name. Different
     * folders sharing that name are counted together.
     */
    public static String getCount(Context context, final String folderName) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_MODIFIED
        };
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
        Cursor cursor = context.getContentResolver().query(uri, projection, selection,
                new String[]{String.valueOf(folderName)}, null);

        int count = cursor.getCount();
        cursor.close();

        return String.valueOf(count);
    }


    /**
     * Queries all images sorted by bucket name and then _ID, both descending, and walks the cursor
     * from last row to first. The effective order is ascending, so each album's cover is its
     * lowest-id image whose file exists. Example: bucket A with ids 5 and 9 is read as (A,5)
     * first, so image 5 is the cover. Albums are deduplicated by BUCKET_ID.
     */
    private class AlbumLoaderRunnable implements Runnable {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // 2001 (show the progress bar) is sent only on the first load, so observer-driven
            // reloads don't flash it.
            if (folder_adapter == null) {
                sendMessage(2001);
            }

            folder_cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.ImageColumns.DATA,
                            MediaStore.Images.ImageColumns._ID,
                            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.ImageColumns.BUCKET_ID,
                            MediaStore.Images.ImageColumns.DATE_TAKEN,
                            MediaStore.Images.ImageColumns.DATA
                    },
                    null,
                    null,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " DESC,"
                            + MediaStore.Images.ImageColumns._ID + " DESC");

            if (folder_cursor == null) {
                sendMessage(2005);
                return;
            }

            ArrayList<CW_Album> temp_folder_list = new ArrayList<>(folder_cursor.getCount());
            HashSet<Long> albumSet = new HashSet<>();
            File file;


            if (folder_cursor.moveToLast()) {
                do {
                    // Lets stopThread's interrupt end the scan early; interrupted() also clears
                    // the flag.
                    if (Thread.interrupted()) {
                        folder_cursor.close();
                        return;
                    }

                    long albumId = folder_cursor
                            .getLong(folder_cursor
                                    .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                    String album = folder_cursor
                            .getString(folder_cursor
                                    .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    String image = folder_cursor
                            .getString(folder_cursor
                                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA));

                    // A missing file neither adds the album nor marks its bucket as seen, so a
                    // later row of the same bucket can still become its cover.
                    if (!albumSet.contains(albumId)) {

                        file = new File(image);
                        Log.e("file", "" + file.getAbsolutePath());
                        if (file.exists()) {
                            temp_folder_list.add(new CW_Album(album, image, file.getParent()));
                            albumSet.add(albumId);
                        }


                    }

                } while (folder_cursor.moveToPrevious());
            }


            folder_cursor.close();

            // The same list object is cleared and refilled so the adapter built on it stays
            // attached.
            if (albums == null) {
                albums = new ArrayList<>();
            }

            // add the list to ui list

            albums.clear();
            albums.addAll(temp_folder_list);


            // change the ui


            sendMessage(2002);
        }
    }


    /*
      Functions and varibales related to content_adapter
     */
    private class ImageLoaderRunnable implements Runnable {

        /**
         * Loads the images whose bucket display name equals CW_Utils.foldername, ordered by
         * DATE_ADDED. Reading from the last row makes the newest appear first. It sends nothing at
         * all if foldername is null.
         */
        @Override
        @SuppressWarnings("deprecation")
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            if (content_adapter == null) {
                sendMessage(2001);
            }
            HashSet<Long> selectedImages = new HashSet<>();
            int count = 0;

            if (CW_Utils.foldername != null) {
                try {
                    content_cursor = getContentResolver().
                            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?",
                                    new String[]{CW_Utils.foldername}, MediaStore.Images.ImageColumns.DATE_ADDED);


                    // A null cursor is reported as 2005, which shows the image-panel error text.
                    if (content_cursor == null) {
                        sendMessage(2005);
                        return;
                    }
                } catch (Exception e) {

                }

                ArrayList<CW_Image> temp_image_list = new ArrayList<>(
                        content_cursor.getCount());


                if (content_cursor.moveToLast()) {
                    do {
                        // Lets stopThread interrupt a stale load, such as a tap on another album,
                        // before it overwrites images.
                        if (Thread.interrupted()) {
                            content_cursor.close();
                            return;
                        }
                        long id = content_cursor.getLong(content_cursor
                                .getColumnIndex(projection[0]));
                        String name = content_cursor.getString(content_cursor
                                .getColumnIndex(projection[1]));
                        String path = content_cursor.getString(content_cursor
                                .getColumnIndex(projection[2]));

                        boolean isSelected = selectedImages.contains(id);
                        if (isSelected) {
                            count++;
                        }

                        File file = new File(path);
                        // Entries whose file no longer exists on disk are left out of the grid.
                        if (file.exists()) {
                            temp_image_list.add(new CW_Image(id, name, path, isSelected));
                        }
                    } while (content_cursor.moveToPrevious());
                }


                content_cursor.close();

                if (images == null) {
                    images = new ArrayList<>();
                }


                // Refills the existing list so content_adapter, built on it, sees the new album
                // after notifyDataSetChanged.
                images.clear();
                images.addAll(temp_image_list);


                sendMessage(2002, count);
            }
        }
    }

    /**
     * Messages are dropped once onStop has nulled the handler, so a worker that finishes late does
     * not touch stopped UI.
     */
    private void sendMessage(int what, int arg1) {
        if (handler == null) {
            return;
        }

        Message message = handler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.sendToTarget();
    }

    /**
     * Installs the album-level handler and observer, then calls checkPermission; its
     * permissionGranted posts 1001, which runs loadAlbums. On the first 2002, an empty list shows
     * the error text. Otherwise it builds the album grid, selects album 0 and calls Load_Content.
     * Later 2002s only refresh the grid.
     */
    @Override
    protected void onStart() {
        super.onStart();


        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2001: // loading started
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case 2002: // loading finished
                        // No adapter yet and no albums means the device has no readable images, so
                        // the error text replaces the spinner.
                        if (folder_adapter == null && albums.isEmpty()) {
                            progressBar.setVisibility(View.INVISIBLE);
                            errorDisplay.setVisibility(View.VISIBLE);
                        } else if (folder_adapter == null) {
                            errorDisplay.setVisibility(View.INVISIBLE);
                            folder_adapter = new CW_CustomAlbumSelectAdapter(getApplicationContext(), albums);
                            gridView_folder.setAdapter(folder_adapter);
                            pos = 0;
                            folder_adapter.notifyDataSetChanged();
                            // The first album is auto-selected so the image panel is filled
                            // without a tap.
                            CW_Utils.foldername = albums.get(0).name;
                            Load_Content();
                            progressBar.setVisibility(View.INVISIBLE);
                            gridView_folder.setVisibility(View.VISIBLE);


                        } else {
                            folder_adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2005: // no cursor available
                        progressBar.setVisibility(View.INVISIBLE);
                        errorDisplay.setVisibility(View.VISIBLE);
                        break;
                    case 1001: // reload requested
                        loadAlbums();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }

        };
        // Any change under the external images URI reloads the album list.
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                loadAlbums();
            }
        };
        getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer);
        checkPermission();
    }

    /**
     * Opens CW_Image_List for result; SaveToStorage calls it at the end of its background work.
     */
    private void sendIntent() {
        Intent intent = new Intent(getApplicationContext(), CW_Image_List.class);
        startActivityForResult(intent, IMAGE_SELECT);
    }

    /**
     * Stops the worker of the visible panel, dismisses both dialogs and unregisters the observer.
     * It clears pending messages before nulling the handler, so later sendMessage calls become
     * no-ops, and then closes the cursors.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopThread();
        if (dialog_create_video != null && dialog_create_video.isShowing()) {
            dialog_create_video.dismiss();
        }
        if (dialog_create_video1 != null && dialog_create_video1.isShowing()) {
            dialog_create_video1.dismiss();
        }
        getContentResolver().unregisterContentObserver(observer);
        observer = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);

            handler = null;
        }
        if (folder_cursor != null) {
            folder_cursor.close();
        }
        if (content_cursor != null) {
            content_cursor.close();
        }
    }

    /**
     * Releases both grid adapters' resources, drops the lists, closes the cursors and detaches the
     * grid listeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog_create_video != null && dialog_create_video.isShowing()) {
            dialog_create_video.dismiss();
        }
        if (dialog_create_video1 != null && dialog_create_video1.isShowing()) {
            dialog_create_video1.dismiss();
        }
        albums = null;

        if (folder_adapter != null) {
            folder_adapter.releaseResources();
        }

        images = null;

        if (content_adapter != null) {
            content_adapter.releaseResources();
        }

        if (folder_cursor != null) {
            folder_cursor.close();
        }
        if (content_cursor != null) {
            content_cursor.close();
        }

        gridView_folder.setOnItemClickListener(null);
        gridView_Content.setOnItemClickListener(null);

    }

    /**
     * Same exit as the back icon, clearing the selection and opening CW_MainActivity, but it does
     * not delete the temp image folder.
     */
    @Override
    public void onBackPressed() {
        if (dialog_create_video != null && dialog_create_video.isShowing()) {
            dialog_create_video.dismiss();
        }
        super.onBackPressed();

        if (folder_cursor != null) {
            folder_cursor.close();
        }
        if (content_cursor != null) {
            content_cursor.close();
        }
        CW_Utils.selectedPath.clear();
        startActivity(new Intent(CW_Gallery.this, CW_MainActivity.class));
        finish();
    }

    /**
     * Album loading always goes through startThread, so an older album scan is stopped first.
     */
    private void loadAlbums() {
        startThread(new AlbumLoaderRunnable());
    }

    /**
     * Stops the previous worker in the chosen slot before starting a new one, so at most one
     * loader runs per slot. stopThread joins, which blocks the caller until the old worker
     * returns.
     */
    private void startThread(Runnable runnable) {
        if (relative_folder.getVisibility() == View.VISIBLE) {
            stopThread();
            thread1 = new Thread(runnable);
            thread1.start();
        } else {
            stopThread();
            thread2 = new Thread(runnable);
            thread2.start();
        }
    }

    /**
     * Interrupts the slot's worker and waits for it. The loaders check Thread.interrupted between
     * rows, so the wait lasts at most one row plus the query.
     */
    private void stopThread() {
        if (relative_folder.getVisibility() == View.VISIBLE) {
            if (thread1 != null && thread1.isAlive()) {
                thread1.interrupt();
                try {
                    thread1.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (thread2 != null && thread2.isAlive()) {
                thread2.interrupt();
                try {
                    thread2.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void sendMessage(int what) {
        if (handler == null) {
            return;
        }

        Message message = handler.obtainMessage();
        message.what = what;
        message.sendToTarget();
    }

    /**
     * Both branches post 1001 to whatever handler is current, so the album handler reloads albums
     * and the image handler reloads images.
     */
    @Override
    protected void permissionGranted() {

        if (relative_folder.getVisibility() == View.VISIBLE) {
            Message message = handler.obtainMessage();
            message.what = 1001;
            message.sendToTarget();
        } else {
            Message message1 = handler.obtainMessage();
            message1.what = 1001;
            message1.sendToTarget();
        }

    }

    /**
     * Hides the spinner and grid of whichever panel is visible.
     */
    @Override
    protected void hideViews() {
        if (relative_folder.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
            gridView_folder.setVisibility(View.INVISIBLE);
        } else {
            progressBar1.setVisibility(View.INVISIBLE);
            gridView_Content.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Counts the MediaStore rows whose bucket display name equals album; any exception leaves the
     * result at 0.
     */
    private int photoCountByAlbum(String album) {
        int counterAlbum = 0;
        try {
            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                    + " = ?";

            Cursor cursor  = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    selection, new String[]{String.valueOf(album)}, MediaStore.Images.Media.DATE_TAKEN
                            + " DESC");
            if (cursor.getCount() > 0) {
                counterAlbum = cursor.getCount();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counterAlbum;
    }


    /**
     * Second stage after SaveBlurBitmapToo. For each selected path at index m, it reads the EXIF
     * rotation and decodes within screen bounds. It then rotates, fits into a screenwidth square
     * and saves as m.jpg, so file order follows selection order. Afterwards it requests a media
     * scan and opens CW_Image_List.
     */
    public class SaveToStorage extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            makeDialog();
            dialog_create_video.show();


        }

        @Override
        protected Object doInBackground(Object[] params) {


            // Reassigns the shared Images_Folder field; the back icon and onActivityResult delete
            // whatever folder it points to.
            appFolder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_folder));
            if (!appFolder.exists()) {
                appFolder.mkdir();
            }
            Images_Folder = new File(appFolder, getResources().getString(R.string.temp_images));

            if (!Images_Folder.exists()) {
                Images_Folder.mkdir();
            }

            for (int m = 0; m < CW_Utils.selectedPath.size(); m++) {
                int orientation = getCameraPhotoOrientation(CW_Gallery.this, CW_Utils.selectedPath.get(m));

                // Asks for a collection before each decode to lower peak memory across many
                // full-size images.
                System.gc();

                Bitmap bitmap = CW_AdjustBitmap.decodeFile(new File(CW_Utils.selectedPath.get(m)), screenwidth, screenheight);
                Bitmap bitmap_blur = null;
                // A path that fails to decode is skipped, so its index m leaves a gap in the
                // numbered files.
                if (bitmap != null) {
                    bitmap_blur = rotate(bitmap, orientation);
                }

                if (bitmap_blur != null) {
                    Bitmap bitmap1 = bitmapResize1(bitmap_blur);

                    saveBitmapToLocal(Images_Folder.getAbsolutePath() + "/" + m + ".jpg", bitmap1);

                }
            }

            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse(Images_Folder.getAbsolutePath())));
            dialog_create_video.dismiss();


            sendIntent();


            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (dialog_create_video != null && dialog_create_video.isShowing()) {
                dialog_create_video.dismiss();
            }


        }
    }

    /**
     * Deletes depth-first, ignoring individual failures; a path that doesn't exist is left alone.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);

            fileOrDirectory.delete();
        }
    }


    /**
     * First stage after Done. For each selected path at index i, it loads the image with
     * CW_apply_blur.checkBitmap and center-crops a copy to VIDEO_WIDTH x VIDEO_HEIGHT (screen
     * width, square). It combines both with ConvetrSameSize, resizes through CW_BitmapCompression
     * and saves i.jpg into the temp_images1 folder.
     */
    public class SaveBlurBitmapToo extends AsyncTask<Void, Void, Void> {
        /**
         * Composite bitmap of the current image, kept across iterations and recycled after a
         * successful save.
         */
        Bitmap newSecondBmp2 = null;
        long statTime = System.currentTimeMillis();

        Bitmap bitmap3 = null;

        int i = 0;
        int img_size = 0;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            makeDialog1();
            dialog_create_video1.show();
        }

        @Override
        protected Void doInBackground(Void... params) {


            appFolder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_folder));
            if (!appFolder.exists()) {
                appFolder.mkdir();
            }
            // A different subfolder (temp_images1) from SaveToStorage's temp_images, so the two
            // stages don't overwrite each other's numbered files.
            Images_Folder = new File(appFolder, getResources().getString(R.string.temp_images1));
            if (!Images_Folder.exists()) {
                Images_Folder.mkdir();
            }


            if (CW_Utils.selectedPath.size() > 0) {

                for (int i = 0; i < CW_Utils.selectedPath.size(); i++) {

                    Bitmap bitmap1 = CW_apply_blur.checkBitmap(CW_Utils.selectedPath.get(i));

                    Bitmap bitmap2 = CW_apply_blur.scaleCenterCrop(bitmap1, CW_PreferenceManager.VIDEO_WIDTH, CW_PreferenceManager.VIDEO_HEIGHT);
                    newSecondBmp2 = CW_apply_blur.ConvetrSameSize(bitmap1, bitmap2, CW_PreferenceManager.VIDEO_WIDTH, CW_PreferenceManager.VIDEO_HEIGHT, 1.0f, 0.0f);
                    // The source and cropped bitmaps are needed only to build the composite, so
                    // they are recycled at once to free native memory before the next image.
                    if (!bitmap2.isRecycled()) {
                        bitmap2.recycle();
                    }
                    if (!bitmap1.isRecycled()) {
                        bitmap1.recycle();
                    }

                    System.gc();


                    try {
                        bitmap3 = CW_BitmapCompression.getResizedBitmap(newSecondBmp2);
                    } catch (Exception ee) {
                        bitmap3 = null;
                    }


                    if (bitmap3 != null) {
                        saveBitmapToLocal(Images_Folder.getAbsolutePath() + "/" + i + ".jpg", bitmap3);
                        newSecondBmp2.recycle();

                    }


                }

            }


            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse(Images_Folder.getAbsolutePath())));


            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            // SaveToStorage starts only if this task's dialog is still showing; if onStop has
            // dismissed it, the chain ends here.
            if (dialog_create_video1 != null && dialog_create_video1.isShowing()) {

                dialog_create_video1.dismiss();
                new SaveToStorage().execute();
            }

        }
    }


}
