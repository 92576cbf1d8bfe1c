/*
 * Home screen that sizes its panels and buttons in proportion to the screen, prepares working
 * folders under an app directory on external storage, and sends each button to another screen,
 * finishing itself each time. Storage and camera permissions are requested at startup and again
 * before each main navigation. When they are granted, an audio copy task starts and the audio
 * folder is scanned for mp3 files. The scan fills a shared static list and sets the default sound
 * path in CW_Utill. The nested task re-encodes images bundled under the "pics" assets folder as
 * JPEGs into the pip folder.
 */
package com.obtalor.pipcameravideomaker;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lf.handler.CW_RequestPermissionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.NameFileComparator;

public class CW_MainActivity extends AppCompatActivity {

    ImageView img_create_video, img_pip, img_creation, img_text, img_rate_app, img_share_app, img_more_app, img_privacy;
    String path;

    public static final int MY_PERMISSIONS_REQUEST_CODE = 123;
    /**
     * Passed unchanged to the permission handler on every request, so adding a permission here
     * adds it to each prompt.
     */
    String[] permisions = {

            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    RelativeLayout relative_text, relative_start, relative_bottom;
    CW_RequestPermissionHandler mRequestPermissionHandler;
    DisplayMetrics metrics;
    int screenwidth, screenheight;
    /**
     * Static and reassigned in onCreate before mTemp is built from it; the leading slash is
     * harmless because File(parent, child) joins the two parts.
     */
    public static String TEMP_FILE_Name;
    public static String DEVICE_STATE;
    File mTemp;
    File root, imageFoder, maskFolder, imageFode, blurfolder, pipFolder, newDir, newFile;
    /**
     * Static list that getMusicFromSd clears and refills; the same list object is then handed to
     * CW_Utils.audioList, so a later clear also empties what that field sees.
     */
    public static ArrayList<String> arr_lst1 = new ArrayList<String>();
    Bitmap bmpsave;
    File[] arr_files;
    Uri imageUri;
    String[] get_img_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_activity_main);
        TEMP_FILE_Name = "/temp_100.jpg";
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        // Both values are set to the screen width, so the two dimensions are always equal.
        CW_Utill.VIDEO_HEIGHT = screenwidth;
        CW_Utill.VIDEO_WIDTH = screenwidth;


        relative_text = findViewById(R.id.relative_text);
        relative_start = findViewById(R.id.relative_start);
        relative_bottom = findViewById(R.id.relative_bottom);

        img_text = findViewById(R.id.img_text);
        img_rate_app = findViewById(R.id.img_rate_app);
        img_more_app = findViewById(R.id.img_more_app);
        img_share_app = findViewById(R.id.img_share_app);
        img_privacy = findViewById(R.id.img_privacy);

        img_create_video = findViewById(R.id.img_create_video);
        img_pip = findViewById(R.id.img_pip);
        img_creation = findViewById(R.id.img_creation);

        // Sizes are scaled from a 1080x1920 reference with integer division; e.g. on a
        // 1280-pixel-high screen this panel gets 1280*100/1920 = 66 px (66.67 truncated), while
        // its width stays the full screen width.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relative_text.getLayoutParams();
        layoutParams.width = screenwidth * 1080 / 1080;
        layoutParams.height = screenheight * 100 / 1920;
        relative_text.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) relative_start.getLayoutParams();
        layoutParams1.width = screenwidth * 1080 / 1080;
        layoutParams1.height = screenheight * 550 / 1920;
        relative_start.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) relative_bottom.getLayoutParams();
        // 1079/1080 of the width, e.g. 720*1079/1080 = 719 px after truncation.
        layoutParams2.width = screenwidth * 1079 / 1080;
        layoutParams2.height = screenheight * 180 / 1920;
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relative_bottom.setLayoutParams(layoutParams2);

        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) img_text.getLayoutParams();
        layoutParams4.width = screenwidth * 860 / 1080;
        layoutParams4.height = screenheight * 93 / 1920;
        layoutParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_text.setLayoutParams(layoutParams4);


        // The three main buttons receive this same params object, so any later change to it
        // resizes all three together.
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) img_pip.getLayoutParams();
        layoutParams5.width = screenwidth * 276 / 1080;
        layoutParams5.height = screenheight * 301 / 1920;
        layoutParams5.gravity = Gravity.CENTER;
        img_pip.setLayoutParams(layoutParams5);

        img_create_video.setLayoutParams(layoutParams5);
        img_creation.setLayoutParams(layoutParams5);


        // Likewise shared by the four bottom buttons: 244/1080 of the width and 110/1920 of the
        // height each.
        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) img_share_app.getLayoutParams();
        layoutParams6.width = screenwidth * 244 / 1080;
        layoutParams6.height = screenheight * 110 / 1920;
        layoutParams6.gravity = Gravity.CENTER;
        img_share_app.setLayoutParams(layoutParams6);

        img_rate_app.setLayoutParams(layoutParams6);
        img_more_app.setLayoutParams(layoutParams6);
        img_privacy.setLayoutParams(layoutParams6);


        // Must exist before handleButtonClicked, which uses it right away to request permissions
        // on launch.
        mRequestPermissionHandler = new CW_RequestPermissionHandler();
        handleButtonClicked();

        // The temp file goes to the external storage root when media is mounted, otherwise to the
        // app's internal files directory.
        DEVICE_STATE = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(DEVICE_STATE)) {

            mTemp = new File(Environment.getExternalStorageDirectory(), TEMP_FILE_Name);
        } else {
            mTemp = new File(getFilesDir(), TEMP_FILE_Name);
        }

        // Folders are only created when missing, so existing contents survive a restart.
        root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
        if (!root.exists()) {
            root.mkdirs();
        }


        imageFoder = new File(root, getResources().getString(R.string.temp_images));
        if (!imageFoder.exists()) {
            imageFoder.mkdirs();
        }
        maskFolder = new File(root, getResources().getString(R.string.mask_images));
        if (!maskFolder.exists()) {
            maskFolder.mkdirs();
        }
        blurfolder = new File(root, getResources().getString(R.string.temp_images1));
        if (!blurfolder.exists()) {
            blurfolder.mkdirs();
        }

        pipFolder = new File(root, getResources().getString(R.string.pip_folder));
        if (!pipFolder.exists()) {
            pipFolder.mkdirs();
        }
        // Destination folder for the images written by save_AssetImage.
        newDir = pipFolder;

        img_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The rate link resource is completed with the package name; any failure to
                    // start the viewer, such as no app handling the URI, is caught and shown as a
                    // toast.
                    Uri uri = Uri.parse(getResources().getString(R.string.rate_app_link) + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.google_play_app),
                            100).show();
                }
            }
        });
        img_more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more)));
                startActivity(i);
            }
        });
        img_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentn = new Intent(Intent.ACTION_SEND);
                intentn.setType("text/plain");
                // Shared text has three lines: the download message, the app name, and the share
                // link followed by the package name.
                intentn.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download) + "\n" + getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.share_app_link) + getPackageName());
                startActivity(Intent.createChooser(intentn, getResources().getString(R.string.share_app_using)));

            }
        });

        img_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CW_MainActivity.this, CW_Privacy.class);
                startActivity(intent);
                // Finishing here keeps this screen out of the back stack, as every navigation
                // button below does.
                finish();
            }
        });

        img_create_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission request is only started; the lines below run at once and do not
                // wait for the listener's outcome.
                handleButtonClicked();

                // Empties the temp and blur image folders so the gallery flow begins with no
                // leftover frames.
                deleteRecursive(imageFoder);
                deleteRecursive(blurfolder);
                Intent intent = new Intent(CW_MainActivity.this, CW_Gallery.class);
                startActivity(intent);
                finish();
            }
        });


        img_pip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonClicked();

                Intent intent = new Intent(CW_MainActivity.this, CW_PIP_List.class);
                startActivity(intent);
                finish();
            }
        });

        img_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonClicked();

                Intent intent = new Intent(CW_MainActivity.this, CW_MyCreationActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }

    private void handleButtonClicked() {

        // On success the temp file and app folder are resolved again, since storage state may have
        // changed since onCreate. Then the audio copy task is started and the mp3 list is rebuilt.
        mRequestPermissionHandler.requestPermission(this, permisions, MY_PERMISSIONS_REQUEST_CODE, new CW_RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                DEVICE_STATE = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(DEVICE_STATE)) {

                    mTemp = new File(Environment.getExternalStorageDirectory(), TEMP_FILE_Name);
                } else {
                    mTemp = new File(getFilesDir(), TEMP_FILE_Name);
                }

                // A local variable that shadows the root field; the field itself is not changed
                // here.
                File root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
                if (!root.exists()) {
                    root.mkdirs();
                }
                new CW_Copy_Audio(CW_MainActivity.this).execute();
                getMusicFromSd();

            }

            // Denial is ignored: no message is shown and navigation still happens in the click
            // handlers.
            @Override
            public void onFailed() {


            }
        });


    }

    /**
     * Depth-first: children are removed before their directory, because File.delete fails on a
     * non-empty directory. Any exception, including one caused by a null listing, ends the
     * deletion quietly and leaves the remaining entries in place.
     */
    void deleteRecursive(File fileOrDirectory) {
        try {

            if (fileOrDirectory.exists()) {
                if (fileOrDirectory.isDirectory())
                    for (File child : fileOrDirectory.listFiles())
                        deleteRecursive(child);
                fileOrDirectory.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every result is forwarded so the handler can complete the request it started with
     * MY_PERMISSIONS_REQUEST_CODE.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Back opens the rate screen instead of simply leaving the app; finish() keeps this activity
     * from returning beneath it.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, CW_Rate_Screen.class));
        finish();

    }

    /**
     * Single-level mkdir is enough here because the audio folder's parent is created just above.
     */
    private void getMusicFromSd() {

        File sdCard = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
        if (!sdCard.exists()) {
            sdCard.mkdir();
        }

        File file = new File(sdCard, getResources().getString(R.string.audio));

        if (!file.exists()) {
            file.mkdir();
        }

        // Only logs the resolved path.
        Log.e("file", file.getAbsolutePath() + "");

        arr_lst1.clear();
        // The isDirectory check guards listFiles, which returns null for a path that is not a
        // directory.
        if (file.isDirectory()) {
            arr_files = file.listFiles();

            // Sort the array alphabetically
            Arrays.sort(arr_files, NameFileComparator.NAME_COMPARATOR);

            if (arr_files.length != 0) {

                // The default sound is chosen only when the folder is non-empty and that file
                // exists; otherwise both CW_Utill paths keep whatever values they had before.
                File defaultSoundFile = new File(file, getResources().getString(R.string.default_sound));

                if (defaultSoundFile.exists()) {
                    CW_Utill.trim_audio_path = defaultSoundFile.getAbsolutePath();
                    CW_Utill.audio_path = defaultSoundFile.getAbsolutePath();
                    Log.e("path", CW_Utill.trim_audio_path + "");
                }
            }
            for (int i = 0; i < arr_files.length; i++) {

                String n = arr_files[i].getName();
                // The extension is taken from the last dot and compared case-insensitively:
                // "Song.MP3" gives ".mp3" and is kept; "a.mp3.tmp" gives ".tmp" and "readme" gives
                // "", and both are skipped.
                int dot = n.lastIndexOf(".");
                String extn = dot >= 0 ? n.substring(dot) : "";
                if (extn.toLowerCase().equals(".mp3")) {

                    arr_lst1.add(arr_files[i].getAbsolutePath());
                }

            }

            // Assigns the list reference itself, not a copy.
            CW_Utils.audioList = arr_lst1;


        }

    }

    /**
     * Reads the asset names under "pics", then decodes each asset and writes it to newDir under
     * the same file name as a quality-100 JPEG. It stores its working values in the activity's
     * fields (get_img_list, newFile, bmpsave).
     */
    public class save_AssetImage extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // An IOException at any step jumps to the catch below, so files after the failing
                // one are not written.
                get_img_list = getAssets().list("pics");
                for (int i = 0; i < get_img_list.length; i++) {
                    newFile = new File(newDir, get_img_list[i]);
                    InputStream inputStream = getAssets().open("pics/" + get_img_list[i]);
                    bmpsave = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    FileOutputStream out = new FileOutputStream(newFile);
                    try {
                        // compress returns whether encoding succeeded; that result is only logged.
                        Log.e("save", bmpsave.compress(Bitmap.CompressFormat.JPEG, 100, out) + "");
                        out.flush();
                    } finally {
                        out.close();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


        }
    }
}
