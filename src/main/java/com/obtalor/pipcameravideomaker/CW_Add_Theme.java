/*
 * Shows a video passed in through the "path" extra and lets the user lay one of six animated
 * themes over it, then builds the final clip with FFmpeg and hands it to the share screen.
 * Choosing a theme through addTheme exports that theme's drawable frames once into a per-theme
 * folder on external storage, and the done button turns those PNG frames plus the current video
 * into a new file through MakeThemeVideo and executeDurationVideo. State passes between steps and
 * screens through static fields of CW_Utill: lastDurationpath is the input for every FFmpeg job,
 * while lastOutputPath and trim_audio_path record results. Helper tasks for picture-in-picture,
 * music mixing, concat merging, framed and masked image sequences follow the same pattern, an
 * AsyncTask that builds an argument array and a response handler that updates views and paths. The
 * static nested tasks reach the activity only through its static folders, lists and image views,
 * so onCreate must have run before any of them start.
 */
package com.obtalor.pipcameravideomaker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.lf.adapters.CW_Theme_Adapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class CW_Add_Theme extends AppCompatActivity {

    /**
     * Singleton from CW_PreferenceManager.getInstance(), set on every onCreate and kept static so
     * it outlives the activity instance.
     */
    public static CW_PreferenceManager application;
    /**
     * Both start out pointing at the extracted image folder; OverlayBitmap reads f + "/0.jpg" as
     * the background frame and later repoints fmask to the mask folder, which is where
     * startPreview reads its numbered frames from.
     */
    public static File f, fmask;
    /**
     * Used twice with the same name: as a folder under the app root for written masks and as the
     * asset folder passed to CW_PIP_Helper.getImageFromAsset.
     */
    public final static String mask_folder = "mask";
    /**
     * Static so the static nested tasks can reach them without an activity reference; they stay
     * null until onCreate has created the folders under the app root.
     */
    static File imagefolder, tempfolder, effectFolder, theme_folder, root, temp_images1;
    public static ImageView ivmain, ivframe;
    public static RelativeLayout reliv;
    /**
     * alMaskPath is rebuilt by each MaskCreation run, one entry per written mask file; alBlurPath
     * is replaced in onCreate and its size sets how many frames both MaskCreation and startPreview
     * walk through.
     */
    public static ArrayList<String> alMaskPath = new ArrayList<>();
    public static ArrayList<String> alBlurPath = new ArrayList<>();
    ImageView img_back, img_done, img_play, img_theme, btn_theme, img_progress, img_none;
    RelativeLayout reltive_bottom, relative_create, relative_play, relative_content, relative_video, relative_text, relative_progress;
    TextView tv_toolbar, tv_progress;
    RecyclerView rcv_theme;
    DisplayMetrics metrics;
    /**
     * Screen size in pixels; layout code scales every size from a 1080 x 1920 design, for example
     * width * 90 / 1080.
     */
    int screenwidth, screenheight, last = 0;
    VideoView videoView;
    MediaPlayer mp;
    FFmpeg ffmpeg;
    File imagefolde3r;
    /**
     * Request code checked in onActivityResult; a RESULT_OK for it with a trimmed audio path
     * starts Make_Video_With_Music.
     */
    public static final int ADD_MUSIC = 123;
    ProgressDialog pd;
    /**
     * timeRe matches text of the form time=HH:MM:SS.cc, the time stamp FFmpeg prints in its
     * progress lines.
     */
    String path, fps, timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    Runnable runnable;
    Handler handler;
    Dialog dialog_create_video, d_duartion;
    /**
     * sec_arr and duration_arr come from string array resources; setDuration indexes sec_arr and
     * duration with the same position, so both must hold at least as many entries as the list the
     * user picks from.
     */
    String outputPath, sec_arr[], duration_arr[];
    /**
     * Seconds per image for each picker position, so position 0 gives 0.1 s and position 13 gives
     * 5.0 s; no entry is zero.
     */
    final float duration[] = {0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 3.5f, 4.0f, 5.0f};
    float f_duration;
    boolean is_theme_save = false;
    /**
     * Nine frame images written as pip0.png to pip8.png by savePIP; setPip then loads
     * pip<pos>.png, so pos must fall in 0..8.
     */
    int pip_image[] = {R.drawable.pip_1, R.drawable.pip_2, R.drawable.pip_3, R.drawable.pip_4, R.drawable.pip_5,
            R.drawable.pip_6, R.drawable.pip_7, R.drawable.pip_8, R.drawable.pip_9};
    /**
     * Number of the next frame startPreview shows; reset to 0 at each start.
     */
    int index = 0;
    /**
     * Checked by the preview runnable on each tick; once true the runnable calls stopPreview
     * instead of showing another frame.
     */
    boolean clicked = false;
    /**
     * Six thumbnails handed to the theme list adapter; their positions 0..5 are the values
     * addTheme tells apart.
     */
    int theme_thumb[] = {R.drawable.theme0_11, R.drawable.theme1_2, R.drawable.theme2_4, R.drawable.theme3_5, R.drawable.theme4_5, R.drawable.theme5_5};
    /**
     * Frames of theme 0 in play order; saveTheme writes entry i as d<i>.png, and the FFmpeg
     * pattern d%d.png reads them back in the same order.
     */
    int theme_0[] = {R.drawable.theme0_0, R.drawable.theme0_1, R.drawable.theme0_2, R.drawable.theme0_3, R.drawable.theme0_4, R.drawable.theme0_5, R.drawable.theme0_6, R.drawable.theme0_7, R.drawable.theme0_8, R.drawable.theme0_9, R.drawable.theme0_10, R.drawable.theme0_11, R.drawable.theme0_12, R.drawable.theme0_13, R.drawable.theme0_14, R.drawable.theme0_15, R.drawable.theme0_16, R.drawable.theme0_17};
    /**
     * Drawable id of the animated preview for the selected theme, loaded into img_theme by Glide;
     * 0 until addTheme picks a theme.
     */
    int gif_name = 0;
    //theme
    File themepos = null;
    /**
     * theme holds the frame array of the selected theme; playing is 1 while the frame preview is
     * stepping and 0 after stopPreview.
     */
    int theme[], playing = 1;
    int theme_1[] = {R.drawable.theme1_0, R.drawable.theme1_1, R.drawable.theme1_2, R.drawable.theme1_3, R.drawable.theme1_4, R.drawable.theme1_5};
    int theme_2[] = {R.drawable.theme2_0, R.drawable.theme2_1, R.drawable.theme2_2, R.drawable.theme2_3, R.drawable.theme2_4, R.drawable.theme2_5, R.drawable.theme2_6, R.drawable.theme2_7, R.drawable.theme2_8, R.drawable.theme2_9, R.drawable.theme2_10, R.drawable.theme2_11, R.drawable.theme2_12, R.drawable.theme2_13, R.drawable.theme2_14, R.drawable.theme2_15, R.drawable.theme2_16, R.drawable.theme2_17, R.drawable.theme2_18};
    int theme_3[] = {R.drawable.theme3_0, R.drawable.theme3_1, R.drawable.theme3_2, R.drawable.theme3_3, R.drawable.theme3_4, R.drawable.theme3_5, R.drawable.theme3_6, R.drawable.theme3_7, R.drawable.theme3_8, R.drawable.theme3_9, R.drawable.theme3_10, R.drawable.theme3_11, R.drawable.theme3_12, R.drawable.theme3_13, R.drawable.theme3_14, R.drawable.theme3_15, R.drawable.theme3_16, R.drawable.theme3_17, R.drawable.theme3_18};
    int theme_4[] = {R.drawable.theme4_0, R.drawable.theme4_1, R.drawable.theme4_2, R.drawable.theme4_3, R.drawable.theme4_4, R.drawable.theme4_5, R.drawable.theme4_6, R.drawable.theme4_7, R.drawable.theme4_8, R.drawable.theme4_9, R.drawable.theme4_10, R.drawable.theme4_11, R.drawable.theme4_12, R.drawable.theme4_13};
    int theme_5[] = {R.drawable.theme5_0, R.drawable.theme5_1, R.drawable.theme5_2, R.drawable.theme5_3, R.drawable.theme5_4, R.drawable.theme5_5, R.drawable.theme5_6, R.drawable.theme5_7, R.drawable.theme5_8, R.drawable.theme5_9, R.drawable.theme5_10, R.drawable.theme5_11, R.drawable.theme5_12, R.drawable.theme5_13, R.drawable.theme5_14};
    ArrayList<String> writeStr = new ArrayList<>();
    int framePos = -1;
    /**
     * True means no theme is chosen, in which case done sends the unchanged input video to the
     * share screen; addTheme sets it false and the none button sets it back.
     */
    boolean is_none = true;
    /**
     * Toggle state of the theme button; it starts true, and the same toggle code run once in
     * onCreate flips it, so the list starts hidden.
     */
    boolean is_press = true;

    /**
     * Sets up the screen: sizes the views from the screen metrics, creates the working folders,
     * starts playback of the incoming video and wires the buttons. Views must be found before
     * sizing and the folders must exist before any task writes into them.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_activity_add_theme);

        // Keeps the display on while the preview plays and while FFmpeg jobs, which can take a
        // long time, are running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        img_none = (ImageView) findViewById(R.id.img_none);

        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);
        Typeface fonts_style = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_toolbar.setTypeface(fonts_style);

        application = CW_PreferenceManager.getInstance();
        // Gets the FFmpeg wrapper; the binary itself is loaded later by loadFFMpegBinary inside
        // each task before a command runs.
        ffmpeg = FFmpeg.getInstance(this);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_play = (ImageView) findViewById(R.id.img_play);
        img_done = (ImageView) findViewById(R.id.img_done);
        img_theme = (ImageView) findViewById(R.id.img_theme);

        ivmain = (ImageView) findViewById(R.id.iv_main);


        relative_video = (RelativeLayout) findViewById(R.id.relative_video);
        reltive_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);
        relative_create = (RelativeLayout) findViewById(R.id.relative_create);

        relative_content = (RelativeLayout) findViewById(R.id.relative_content);
        relative_play = (RelativeLayout) findViewById(R.id.relative_play);

        videoView = (VideoView) findViewById(R.id.videoview);
        rcv_theme = (RecyclerView) findViewById(R.id.rcv_theme);

        ivframe = (ImageView) findViewById(R.id.iv_frame);
        btn_theme = (ImageView) findViewById(R.id.btn_theme);

        duration_arr = getResources().getStringArray(R.array.duration_arr);
        sec_arr = getResources().getStringArray(R.array.sec_arr);


        relative_progress = (RelativeLayout) findViewById(R.id.relative_progress);
        relative_text = (RelativeLayout) findViewById(R.id.relative_text);
        img_progress = (ImageView) findViewById(R.id.img_progress);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_progress.setTypeface(fonts_style);

        // Glide plays the animated progress drawable inside img_progress, which sits in the
        // overlay shown during FFmpeg jobs.
        GlideDrawableImageViewTarget imagee = new GlideDrawableImageViewTarget(img_progress);
        Glide.with(this).load(R.drawable.pro_gif1).into(imagee);


        // Back and done share one LayoutParams object, so both get the same size; on a 720 x 1280
        // screen that is 720 * 90 / 1080 = 60 by 1280 * 90 / 1920 = 60 pixels.
        LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        layoutparams.width = screenwidth * 90 / 1080;
        layoutparams.height = screenheight * 90 / 1920;
        img_done.setLayoutParams(layoutparams);
        img_back.setLayoutParams(layoutparams);

        // Bottom bar spans the full width and takes 180 of every 1920 pixels of height, e.g. 120
        // pixels on a 1280 pixel tall screen.
        RelativeLayout.LayoutParams relativeparams = (RelativeLayout.LayoutParams) reltive_bottom.getLayoutParams();
        relativeparams.width = screenwidth * 1080 / 1080;
        relativeparams.height = screenheight * 180 / 1920;
        relativeparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        reltive_bottom.setLayoutParams(relativeparams);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) btn_theme.getLayoutParams();
        layoutParams1.width = screenwidth * 290 / 1080;
        layoutParams1.height = screenheight * 97 / 1920;
        btn_theme.setLayoutParams(layoutParams1);

        //progressbar
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img_progress.getLayoutParams();
        // Progress animation box scaled from an 850 x 638 design size.
        params.width = screenwidth * 850 / 1080;
        params.height = screenheight * 638 / 1920;
        img_progress.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) relative_text.getLayoutParams();
        params1.width = screenwidth * 1000 / 1080;
        params1.height = screenheight * 300 / 1920;
        relative_text.setLayoutParams(params1);

        //relative_content
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) relative_content.getLayoutParams();
        // Content area scaled from a 1000 x 300 design size, the same as relative_text.
        params2.width = screenwidth * 1000 / 1080;
        params2.height = screenheight * 300 / 1920;
        relative_content.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) img_play.getLayoutParams();
        params3.width = screenwidth * 143 / 1080;
        params3.height = screenheight * 143 / 1920;
        img_play.setLayoutParams(params3);


        // Height is taken from the screen width on purpose, so the video area is a square as wide
        // as the screen, e.g. 1080 x 1080 on a 1080 x 1920 display, pinned to the top.
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) relative_video.getLayoutParams();
        params4.width = screenwidth * 1080 / 1080;
        params4.height = (screenwidth * 1080) / 1080;
        params4.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // relative_video and relative_play share one params object, so any later change to it
        // moves both.
        relative_video.setLayoutParams(params4);
        relative_play.setLayoutParams(params4);

        // One shared square params object for the video and the three image layers keeps the
        // theme, frame and main images exactly on top of the video; applyFrame later gives ivframe
        // its own params.
        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        params5.width = screenwidth * 1080 / 1080;
        params5.height = (screenwidth * 1080) / 1080;
        params5.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        videoView.setLayoutParams(params5);
        img_theme.setLayoutParams(params5);

        ivframe.setLayoutParams(params5);
        ivmain.setLayoutParams(params5);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) img_none.getLayoutParams();
        params6.width = screenwidth * 201 / 1080;
        params6.height = screenheight * 193 / 1920;
        img_none.setLayoutParams(params6);

        // The adapter only receives the thumbnail ids and this activity, so the link from a tapped
        // thumbnail to addTheme lies in the adapter.
        CW_Theme_Adapter adapter = new CW_Theme_Adapter(CW_Add_Theme.this, theme_thumb);
        LinearLayoutManager manager = new LinearLayoutManager(CW_Add_Theme.this, LinearLayoutManager.HORIZONTAL, false);
        rcv_theme.setAdapter(adapter);
        rcv_theme.setLayoutManager(manager);


        // All working folders live under an app folder on external storage, named by string
        // resources; each is created only when missing, so earlier content stays.
        root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
        if (!root.exists()) {
            root.mkdirs();
        }

        theme_folder = new File(root, getResources().getString(R.string.theme));
        if (!theme_folder.exists()) {
            theme_folder.mkdirs();
        }

        tempfolder = new File(root, getResources().getString(R.string.out_temp));
        if (!tempfolder.exists()) {
            tempfolder.mkdirs();
        }

        imagefolder = new File(root, getResources().getString(R.string.temp_images));
        if (!imagefolder.exists()) {
            imagefolder.mkdirs();
        }

        temp_images1 = new File(root, getResources().getString(R.string.temp_images1));
        if (!temp_images1.exists()) {
            temp_images1.mkdirs();
        }

        // Temp folder defined by CW_FileUtils1; it is one of the folders wiped when the user
        // leaves with a finished video.
        imagefolde3r = new File(CW_FileUtils1.TEMP_DIRECTORY.getAbsolutePath());
        if (!imagefolde3r.exists()) {
            imagefolde3r.mkdirs();
        }

        // A copy of the shared image list; later changes to CW_Image_List.arr_lst1 do not change
        // the frame count used here.
        alBlurPath = new ArrayList<>(CW_Image_List.arr_lst1);

        root.getAbsolutePath();
        // Until OverlayBitmap repoints fmask, both files refer to the extracted image folder, so a
        // preview started before that shows the unmasked images.
        f = new File(imagefolder.getAbsolutePath());
        fmask = new File(imagefolder.getAbsolutePath());
        fmask = new File(imagefolder.getAbsolutePath());

        // Because is_press starts true, this first branch runs: the theme list and the none button
        // are hidden and the button shows its unpressed image.
        if (is_press) {
            is_press = false;
            btn_theme.setImageResource(R.drawable.theme_unpress);
            rcv_theme.setVisibility(View.GONE);
            img_none.setVisibility(View.GONE);
        } else {
            is_press = true;
            btn_theme.setImageResource(R.drawable.theme_press);
            rcv_theme.setVisibility(View.VISIBLE);
            img_none.setVisibility(View.VISIBLE);
        }


        // The "path" extra is the video to theme; it becomes both the last output and the input
        // for later FFmpeg jobs. Without extras nothing plays and path stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            path = bundle.getString("path");

            CW_Utill.lastOutputPath = path;
            CW_Utill.lastDurationpath = path;

            PlayVideo(path);
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Choosing none only hides the overlay and sets the flag; themepos keeps the last theme
        // folder, but done checks is_none first and ignores it.
        img_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_none = true;
                img_theme.setVisibility(View.GONE);

            }
        });

        // Done either finishes with the input video as it is or, when a theme is chosen, renders
        // it; the render path finishes in executeDurationVideo, which opens the share screen
        // itself.
        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (is_none) {
                    // Selections are cleared and every temp folder deleted before leaving, because
                    // the video at path is the final result and the extracted images are no longer
                    // needed.
                    CW_Utils.selectedPath.clear();
                    CW_Utils.photos.clear();

                    deleteRecursive(imagefolder);
                    deleteRecursive(imagefolde3r);
                    deleteRecursive(temp_images1);
                    deleteRecursive(new File(root, "temp"));

                    Intent intent = new Intent(CW_Add_Theme.this, CW_Share_Activity.class);
                    intent.putExtra("path", path);
                    startActivity(intent);
                    finish();
                } else {
                    // The theme folder must exist and already hold exported frames; right after
                    // picking a new theme the export task may still be writing, and an empty
                    // folder gets the toast instead.
                    if (themepos != null && themepos.getAbsolutePath() != null &&
                            themepos.exists() && themepos.listFiles().length != 0) {
                        Log.e("themepos", themepos.getAbsolutePath() + "");
                        new MakeThemeVideo(CW_Add_Theme.this, themepos.getAbsolutePath()).execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "Select Theme First", 100).show();
                    }
                }

            }
        });
        // Same toggle as in onCreate: each tap swaps the button image and shows or hides the theme
        // list together with the none button.
        btn_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (is_press) {
                    is_press = false;
                    btn_theme.setImageResource(R.drawable.theme_unpress);
                    rcv_theme.setVisibility(View.GONE);
                    img_none.setVisibility(View.GONE);
                } else {
                    is_press = true;
                    btn_theme.setImageResource(R.drawable.theme_press);
                    rcv_theme.setVisibility(View.VISIBLE);
                    img_none.setVisibility(View.VISIBLE);
                }
            }
        });

        // Any touch shows the play or pause icon matching the current state for two seconds;
        // returning false leaves the event to the VideoView as well.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                img_play.setVisibility(View.VISIBLE);
                if (videoView.isPlaying()) {
                    img_play.setImageResource(R.drawable.pause3);
                } else {
                    img_play.setImageResource(R.drawable.play3);
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        img_play.setVisibility(View.GONE);
                    }
                }, 2000);
                return false;
            }
        });

        // Toggles playback and swaps the icon to the action that a next tap would do; the icon
        // hides after one second.
        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (videoView.isPlaying()) {
                    img_play.setImageResource(R.drawable.play3);
                    videoView.pause();

                } else {
                    videoView.start();
                    img_play.setImageResource(R.drawable.pause3);
                }

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        img_play.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        });


    }

    /**
     * Pauses the video, hides the frame layer, then places it inside the square video area at a
     * spot chosen by frame layout pos, and restarts the frame preview. Every size and margin is a
     * fraction of the screen width because the area is a square of that width.
     */
    public void applyFrame(int pos) {

        videoView.pause();

        clicked = true;
        ivframe.setImageBitmap(null);
        ivframe.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = null;

        // Example for pos 0 on a 1080 pixel wide screen: 1080 * 0.61 = 658.8 gives a 658 x 658
        // frame, with top margin 43 and left margin 145 after the int casts drop the fractions.
        switch (pos) {
            case 0:

                params = new RelativeLayout.LayoutParams((int) (screenwidth * 0.61), (int) (screenwidth * 0.61));
                params.topMargin = (int) (screenwidth * 0.04f);
                params.leftMargin = (int) (screenwidth * 0.135f);
                break;
            case 1:

                params = new RelativeLayout.LayoutParams((int) (screenwidth * 0.45), (int) (screenwidth * 0.5));
                params.leftMargin = (int) (screenwidth * 0.275f);
                params.topMargin = (int) (screenwidth * 0.32f);
                break;

            case 2:

                params = new RelativeLayout.LayoutParams((int) (screenwidth * 0.45), (int) (screenwidth * 0.66));
                params.leftMargin = (int) (screenwidth * 0.028f);
                params.topMargin = (int) (screenwidth * 0.18f);
                break;
            case 3:

                params = new RelativeLayout.LayoutParams((int) (screenwidth * 0.35), (int) (screenwidth * 0.35));
                params.leftMargin = (int) (screenwidth * 0.237);
                params.topMargin = (int) (screenwidth * 0.423);
                break;

            case 4:

                params = new RelativeLayout.LayoutParams((int) (screenwidth * 0.685), (int) (screenwidth * 0.69));
                params.leftMargin = (int) (screenwidth * 0.145f);
                params.topMargin = (int) (screenwidth * 0.206f);
                break;

            case 5:

                params = new RelativeLayout.LayoutParams((int) (screenwidth * 0.49), (int) (screenwidth * 0.55));
                params.leftMargin = (int) (screenwidth * 0.256);
                params.topMargin = (int) (screenwidth * 0.051);
                break;

            case 6:

                params = new RelativeLayout.LayoutParams((int) (screenwidth * 0.68), (int) (screenwidth * 0.66));
                params.leftMargin = (int) (screenwidth * 0.160f);
                params.topMargin = (int) (screenwidth * 0.080f);
                break;


            case 7:

                params = new RelativeLayout.LayoutParams((int) (screenwidth * 0.55), (int) (screenwidth * 0.5));
                params.leftMargin = (int) (screenwidth * 0.250f);
                params.topMargin = (int) (screenwidth * 0.150);
                break;

            case 8:

                params = new RelativeLayout.LayoutParams((int) (screenwidth * 0.56), (int) (screenwidth * 0.48));
                params.leftMargin = (int) (screenwidth * 0.250f);
                params.topMargin = (int) (screenwidth * 0.150);
                break;

            case 9:

                params = new RelativeLayout.LayoutParams((int) (screenwidth * 0.61), (int) (screenwidth * 0.57));
                params.leftMargin = (int) (screenwidth * 0.160f);
                params.topMargin = (int) (screenwidth * 0.280f);
                break;
            case 10:

                params = new RelativeLayout.LayoutParams((int) (screenwidth * 0.457), (int) (screenwidth * 0.46));
                params.leftMargin = (int) (screenwidth * 0.065f);
                params.topMargin = (int) (screenwidth * 0.390f);
                break;

            case 11:

                params = new RelativeLayout.LayoutParams((int) (screenwidth * 0.756), (int) (screenwidth * 0.652));
                params.leftMargin = (int) (screenwidth * 0.234f);
                params.topMargin = (int) (screenwidth * 0.098f);
                break;

            case 12:

                params = new RelativeLayout.LayoutParams((int) (screenwidth * 0.61), (int) (screenwidth * 0.585));
                params.leftMargin = (int) (screenwidth * 0.270f);
                params.topMargin = (int) (screenwidth * 0.298f);
                break;
            case 13:

                params = new RelativeLayout.LayoutParams((int) (screenwidth * 0.9), (int) (screenwidth * 0.68));
                params.leftMargin = (int) (screenwidth * 0.070f);
                params.topMargin = (int) (screenwidth * 0.130f);
                break;
        }

        // A pos outside 0..13 leaves params null, so ivframe keeps its current layout and is only
        // shown again.
        if (params != null)
            ivframe.setLayoutParams(params);

        ivframe.setVisibility(View.VISIBLE);
        clicked = false;

        startPreview();

    }

    /**
     * Plays the masked frames as a slide show: after a one second start delay, each tick shows
     * fmask/<index>.jpg, starts the trimmed audio if set, and schedules the next tick; when index
     * reaches alBlurPath.size() or clicked turns true it calls stopPreview.
     */
    public void startPreview() {
        // Delay between frames in milliseconds, rounded from CW_Utill.dura; a dura of 200.4 gives
        // 200 ms, so ten frames take about two seconds after the first one second delay.
        final int duration = Math.round(CW_Utill.dura);
        index = 0;
        clicked = false;

        // Any previous player is released before a new one is made from the trimmed audio, so
        // repeated previews do not pile up players.
        if (CW_Utill.trim_audio_path != null) {
            if (mp != null)
                mp.release();
            mp = MediaPlayer.create(CW_Add_Theme.this, Uri.parse(CW_Utill.trim_audio_path));
        }

        // The Handler is bound to the looper of the thread calling startPreview, and stopPreview
        // removes callbacks from this same handler.
        handler = new Handler();
        runnable = new Runnable() {

            public void run() {
                if (clicked) {
                    stopPreview();
                } else {
                    if (index < alBlurPath.size()) {

                        // When the runnable runs on the UI thread, runOnUiThread executes at once,
                        // so the image shown uses index before the increment below; frame 0.jpg is
                        // the first one shown.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivframe.setImageURI(Uri.parse(fmask.getAbsolutePath() + "/" + index + ".jpg"));
                                img_play.setImageResource(R.drawable.pause3);
                            }
                        });

                        if (mp != null && !mp.isPlaying()) {
                            mp.start();
                        }
                        index++;
                        playing = 1;

                        Log.d("fps", "" + fps);
                        Log.d("1000fps", "" + duration);
                        handler.postDelayed(this, duration);
                    } else {
                        stopPreview();
                    }
                }

            }

        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Builds a non-cancelable, title-less dialog with a transparent window whose image spins once
     * every three seconds; a repeat count of -1 means the rotation repeats without end.
     */
    public void makeDialog() {
        dialog_create_video = new Dialog(CW_Add_Theme.this);
        dialog_create_video.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_create_video.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog_create_video.setCancelable(false);
        dialog_create_video.setContentView(R.layout.cw_dialog_create_video);

        ImageView img_progress = (ImageView) dialog_create_video.findViewById(R.id.img_progress);
        TextView tv_title = (TextView) dialog_create_video.findViewById(R.id.tv_title);
        tv_title.setText("Please Wait");

        // Spinner sized from a 225 x 225 design size.
        LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) img_progress.getLayoutParams();
        params9.width = screenwidth * 225 / 1080;
        params9.height = screenheight * 225 / 1920;
        img_progress.setLayoutParams(params9);
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(-1);
        anim.setDuration(3000);
        img_progress.setAnimation(anim);
        img_progress.startAnimation(anim);
    }

    /**
     * Starts the video after a 500 ms delay and installs listeners that restart it once prepared,
     * leave looping off, show the play icon at the end, and handle errors.
     */
    public void PlayVideo(final String videopath) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                img_play.setVisibility(View.GONE);
                videoView.setVideoPath(videopath);
                videoView.requestFocus();
                videoView.start();

                // Start is called both before preparation and when prepared, so playback begins as
                // soon as the player is ready.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        videoView.start();
                        mp.setLooping(false);
                    }
                });

                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        videoView.pause();
                        img_play.setImageResource(R.drawable.play3);
                        img_play.setVisibility(View.VISIBLE);
                    }
                });


                // Returning true marks the error as handled, which keeps the VideoView from
                // showing its own error dialog and from calling the completion listener.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mp.stop();
                        if (videoView.isPlaying()) {
                            videoView.stopPlayback();
                            img_play.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }
                });

                // Checked right after start, so the player has usually not started yet and the
                // icon is not changed.
                if (videoView.isPlaying()) {
                    img_play.setImageResource(R.drawable.pause3);
                }
            }
        }, 500);
    }

    /**
     * Leaves this screen for the selection screen instead of returning to the caller, closing the
     * duration dialog first if one exists.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (d_duartion != null)
            d_duartion.dismiss();
        startActivity(new Intent(CW_Add_Theme.this, CW_Selection.class));
        finish();
    }

    /**
     * Stops the preview loop and releases the audio player so no scheduled frame or sound runs
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (d_duartion != null)
            d_duartion.dismiss();
        stopPreview();
        if (mp != null)
            mp.release();
    }

    /**
     * Applies a seconds-per-image choice: stores sec_arr[pos] as the shared frame rate, looks up
     * duration[pos] and opens CW_Duration_Video with it as the float extra "duration". Example:
     * pos 6 passes 1.0f. Since no entry in duration is zero, every valid pos opens the next screen
     * and finishes this one.
     */
    public void setDuration(int pos) {

        if (d_duartion != null)
            d_duartion.dismiss();

        CW_Utill.framerate = sec_arr[pos];
        fps = CW_Utill.framerate;

        f_duration = duration[pos];
        if (f_duration != 0.0f) {
            Intent intent = new Intent(CW_Add_Theme.this, CW_Duration_Video.class);
            intent.putExtra("duration", f_duration);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Only the ADD_MUSIC request with RESULT_OK and a trimmed audio path starts the music merge;
     * other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_MUSIC) {
            if (resultCode == RESULT_OK) {
                if (CW_Utill.trim_audio_path != null) {
                    new Make_Video_With_Music().execute();
                }
            }
        }
    }

    //Theme
    public void addTheme(int pos) {

        is_none = false;
        img_theme.setVisibility(View.VISIBLE);

        String th_core = "theme_"+pos;

        themepos = new File(theme_folder, th_core);

        CW_Utill.Theme = pos;

        if (videoView.isPlaying()) {
            img_play.setImageResource(R.drawable.play3);
            videoView.pause();
        }
        if (CW_Utill.Theme == 0) {
            theme = theme_0;
            gif_name = R.drawable.theme_0;
        } else if (CW_Utill.Theme == 1) {
            theme = theme_1;
            gif_name = R.drawable.theme_1;
        } else if (CW_Utill.Theme == 2) {
            theme = theme_2;
            gif_name = R.drawable.theme_2;
        } else if (CW_Utill.Theme == 3) {
            theme = theme_3;
            gif_name = R.drawable.theme_3;
        } else if (CW_Utill.Theme == 4) {
            theme = theme_4;
            gif_name = R.drawable.theme_4;
        } else if (CW_Utill.Theme == 5) {
            theme = theme_5;
            gif_name = R.drawable.theme_5;
        }

        // The folder is created if missing so the empty check below can tell a first use apart
        // from a theme already exported.
        if (!themepos.exists())
            themepos.mkdirs();

        // On first use of a theme the frames are written in the background and the preview appears
        // in onPostExecute; afterwards the preview appears at once and the video resumes.
        if (themepos.exists() && themepos.listFiles().length == 0) {

            Log.e("list", themepos.getAbsolutePath() + "");
            Log.e("theme", theme.length+"");

            new addThemeToStorage(CW_Add_Theme.this, theme, themepos.getAbsolutePath()).execute();
        } else {
            img_theme.setVisibility(View.VISIBLE);
            GlideDrawableImageViewTarget imagee = new GlideDrawableImageViewTarget(img_theme);
            Glide.with(CW_Add_Theme.this).load(gif_name).into(imagee);
            if (videoView != null && !videoView.isPlaying()) {
                img_play.setImageResource(R.drawable.pause3);
                videoView.start();
            }
        }
    }

    /**
     * Runs an FFmpeg command with handlers that only log, except that a successful type 1 job
     * whose output exists becomes both trim_audio_path and effectpath. A command already running
     * makes execute throw, which is caught and printed, so the job is dropped.
     */
    public void execute_Mearging(String cmd[], final int type, final String outPath) {

        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String message) {
                    Log.e("progress success", "" + message);
                    if (type == 1) {
                        if (new File(outPath).exists()) {

                            CW_Utill.trim_audio_path = outPath;
                            CW_Utill.effectpath = outPath;

                        }
                    }
                }

                @Override
                public void onProgress(String message) {
                    Log.e("progress success", "" + message);
                }

                @Override
                public void onStart() {
                    Log.e("progress success", "onStart");
                }

                @Override
                public void onFinish() {
                    Log.e("progress success", "onFinish");
                }

                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    Log.e("progress onFailure", "" + message);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each list entry as one line of the concat file under app_folder/concat, replacing any
     * old file, and stores its path in CW_Utill.con_file; Mearge_Video_File passes that path to
     * FFmpeg's concat demuxer, which reads one directive per line.
     */
    public void writeLyricsToFile(ArrayList<String> mArray) {

        File root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));

        if (!root.exists()) {
            root.mkdirs();
        }

        File root1 = new File(root, getResources().getString(R.string.concat));
        if (!root1.exists()) {
            root1.mkdirs();
        }
        File concat_file = new File(root1, getResources().getString(R.string.concat_file_video));
        if (concat_file.exists()) {
            concat_file.delete();
        }

        try {
            File file = new File(concat_file.getAbsolutePath());
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            CW_Utill.con_file = file.getAbsolutePath();
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            for (String str : mArray) {
                osw.write(str);
                osw.append('\n');
            }
            // The writer is closed before the stream so buffered text reaches the file; a failure
            // anywhere is printed and leaves con_file as set before the write.
            osw.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overlays frame image pip<pos>.png on the current video. If the pip folder is empty, the nine
     * images are exported first; AsyncTask.execute runs tasks one after another by default, so the
     * export finishes before make_PIP_Video's background work begins.
     */
    public void setPip(int pos) {

        File root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
        if (!root.exists()) {
            root.mkdirs();
        }

        File pip = new File(root, getResources().getString(R.string.pip_image));
        if (!pip.exists()) {
            pip.mkdirs();
        }

        String pip_path = pip + "/pip" + pos + ".png";
        if (pip.listFiles().length == 0) {
            new addPIPtoStorage(CW_Add_Theme.this, pip_image, pip.getAbsolutePath()).execute();

        }
        new make_PIP_Video(CW_Add_Theme.this, pip_path).execute();


    }

    /**
     * Loads the FFmpeg binary from a task's background thread; on load failure it dismisses the
     * progress dialog if present and shows the unsupported dialog, and when the device is not
     * supported the dialog is posted to the UI thread because the caller is not on it.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    super.onFailure();
                    if (dialog_create_video != null) {
                        dialog_create_video.dismiss();
                    }
                    showUnsupportedExceptionDialog();
                }

            });
        } catch (FFmpegNotSupportedException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUnsupportedExceptionDialog();
                }
            });
        }
    }

    /**
     * Blocking notice that cannot be dismissed by back or outside taps; its only button closes the
     * activity.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(CW_Add_Theme.this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Device Not Suppoted")
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CW_Add_Theme.this.finish();
                    }
                })

                .create()
                .show();

    }

    /**
     * Deletes children before their directory because File.delete only removes empty directories.
     * Any exception ends the walk quietly, and a path that does not exist is left alone.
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
     * Decodes each drawable in name and writes it as directory/d<i>.png, replacing an existing
     * file, then asks the media scanner to index it. Example: the six frames of theme 1 become
     * d0.png to d5.png, the sequence matched by d%d.png. PNG is lossless, so the quality value 50
     * does not change the output.
     */
    public void saveTheme(int[] name, String directory) {

        File root_folder = new File(directory);
        if (!root_folder.exists()) {
            root_folder.mkdirs();
        }

        Log.e("path1", root_folder + "");

        for (int i = 0; i < name.length; i++) {
            String path_folder = root_folder + "/d" + i + ".png";
            if (new File(path_folder).exists()) {
                new File(path_folder).delete();
            }

            Log.e("path", path_folder + "");
            System.gc();
            Bitmap bmImg = BitmapFactory.decodeResource(getResources(), name[i]);

            // A drawable that fails to decode is skipped, leaving a gap in the numbering.
            if (bmImg != null) {
                try {

                    Log.e("themes", path_folder + "");

                    FileOutputStream out = new FileOutputStream(new File(path_folder));
                    bmImg.compress(Bitmap.CompressFormat.PNG, 50, out);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path_folder)));
                    out.flush();
                    out.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("exception", e + "");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("exception", e + "");
                }
            }
        }
    }

    /**
     * Same export as saveTheme but with the file names pip<i>.png that setPip looks up; entry i of
     * name becomes pip<i>.png.
     */
    public void savePIP(int[] name, String directory) {

        File root_folder = new File(directory);
        if (!root_folder.exists()) {
            root_folder.mkdirs();
        }

        Log.e("path1", root_folder + "");

        for (int i = 0; i < name.length; i++) {
            String path_folder = root_folder + "/pip" + i + ".png";
            if (new File(path_folder).exists()) {
                new File(path_folder).delete();
            }

            Log.e("path", path_folder + "");
            System.gc();
            Bitmap bmImg = BitmapFactory.decodeResource(getResources(), name[i]);

            if (bmImg != null) {
                try {

                    Log.e("themes", path_folder + "");

                    FileOutputStream out = new FileOutputStream(new File(path_folder));
                    bmImg.compress(Bitmap.CompressFormat.PNG, 50, out);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path_folder)));
                    out.flush();
                    out.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("exception", e + "");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("exception", e + "");
                }
            }
        }
    }

    /**
     * Builds one space-separated command string in a one-element list; callers split it on single
     * spaces, so each word becomes one argument. The second input is overlaid at the top-left of
     * the first, video is re-encoded to MPEG-4 at quality 3 and audio is copied.
     */
    public ArrayList<String> makePIPCommand(String input, String fname, String outname) {
        ArrayList<String> cmdlist = new ArrayList<>();
        String cmd = "-i " + input + " -i " + fname + " -filter_complex [0:v][1:v]overlay=0:0" +
                " -vcodec mpeg4 -q:v 3 -acodec copy " + outname;
        cmdlist.add(cmd);
        return cmdlist;
    }

    /**
     * Builds the theme render command as one space-separated string in a one-element list. The
     * video is scaled to 480 wide on a 480 x 480 base, and the theme image sequence is looped at 5
     * frames per second for the video's length, scaled to 480 x 480 and laid on top.
     */
    public ArrayList<String> makeThemeCommand(String input, String outname, String fname) {
        ArrayList<String> cmdlist = new ArrayList<>();

        int duration = 0;
        int inputvidwidth = screenwidth;
        // Duration is read in milliseconds and turned into whole seconds, e.g. 12800 ms gives 12;
        // if the metadata cannot be read it stays 0.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(input);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            duration = (int) Long.parseLong(time) / 1000;
        } catch (Exception ex) {

        }
        // A height of -2 keeps the aspect ratio with an even size, so a 1920 x 1080 video becomes
        // 480 x 270 and fills only the top of the square.
        String option = "scale=480:-2";
        String rotation = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(input);
            rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            retriever.release();
        } catch (Exception ex) {

        }
        // Portrait clips tagged 90 or 270 degrees are scaled to 480 high and turned with FFmpeg's
        // transpose filter, where transpose=1 turns frames 90 degrees clockwise; other rotations
        // keep the plain width scale.
        if (rotation != null) {
            if (rotation.equals("90")) {
                option = "scale=-2:480,transpose=1";
            }
            if (rotation.equals("270")) {
                option = "scale=-2:480,transpose=3";
            }
        }
        // shortest=1 on the first overlay ends the output with the video, since the null source
        // has no end; the -loop 1, -t and -r options apply to the image sequence input that
        // follows them.
        String cmd = "-i " + input + " -loop 1 -t " + duration + " -r 5" + " -i "
                + fname + " -filter_complex nullsrc=size=480x480[base];" +
                "[0:v]setpts=PTS-STARTPTS," + option + "[upperleft];" +
                "[1:v]setpts=PTS-STARTPTS,scale=480:480[upperright];" +
                "[base][upperleft]overlay=shortest=1:x=0:y=0[tmp1];" +
                "[tmp1][upperright]overlay=shortest=0:x=0:y=0 " +
                "-vcodec mpeg4 -q:v 3 -acodec copy " + outname;
        cmdlist.add(cmd);
        return cmdlist;
    }

    /**
     * Does nothing before a preview was started. Otherwise it stops the audio, shows the play
     * icon, sets clicked so a tick already running stops too, and clears every pending callback of
     * the preview handler.
     */
    public void stopPreview() {
        if (handler != null && runnable != null) {
            if (mp != null && mp.isPlaying()) {
                mp.stop();
            }
            playing = 0;
            img_play.setImageResource(R.drawable.play3);
            clicked = true;
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs the theme render. Start shows the progress overlay; on success the theme layer is
     * hidden, the output becomes lastOutputPath, shared selections and temp folders are cleared,
     * and the share screen opens with the output before this activity finishes. Failure only logs
     * and the finish callback hides the overlay.
     */
    public void executeDurationVideo(String[] cmd, final int type, final String outPath) {
        try {

            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    Log.e("THEME_EVENT ", "onFailure - " + message);
                }

                @Override
                public void onSuccess(String message) {
                    Log.e("THEME_EVENT ", "onSuccess - " + message);
                    relative_create.setVisibility(View.GONE);
                    img_theme.setVisibility(View.GONE);

                    CW_Utill.lastOutputPath = outPath;
                    Log.e("path", CW_Utill.lastOutputPath + "");

                    if (outPath != null) {
                        CW_Utils.selectedPath.clear();
                        CW_Utils.photos.clear();

                        deleteRecursive(imagefolder);
                        deleteRecursive(imagefolde3r);
                        deleteRecursive(temp_images1);
                        deleteRecursive(new File(root, "temp"));

                        Intent intent = new Intent(CW_Add_Theme.this, CW_Share_Activity.class);
                        intent.putExtra("path", outPath);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onProgress(String message) {
                    Log.e("THEME_EVENT ", "onProgress - " + message);
                }

                @Override
                public void onStart() {
                    relative_create.setVisibility(View.VISIBLE);
                    Log.e("THEME_EVENT ", "onStart");
                }

                @Override
                public void onFinish() {
                    Log.e("THEME_EVENT ", "onFinish");
                    relative_create.setVisibility(View.GONE);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the frame-overlay command; a successful type 6 job whose output exists is played here
     * and recorded as lastOutputPath. lastDurationpath is left unchanged, so the next overlay
     * again starts from the same input.
     */
    public void executePIP_command(String cmd[], final int type, final String outPath) {
        try {
            Log.e("command", cmd.toString());
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    Log.e("THEME_EVENT ", "onFailure - " + message);
                }

                @Override
                public void onSuccess(String message) {
                    Log.e("THEME_EVENT ", "onSuccess - " + message);
                    relative_create.setVisibility(View.GONE);

                    if (type == 6) {
                        if (new File(outPath).exists()) {
                            PlayVideo(outPath);
                            CW_Utill.lastOutputPath = outPath;
                        }
                    }

                }

                @Override
                public void onProgress(String message) {
                    Log.e("THEME_EVENT ", "onProgress - " + message);
                }

                @Override
                public void onStart() {
                    relative_create.setVisibility(View.VISIBLE);
                    Log.e("THEME_EVENT ", "onStart");
                }

                @Override
                public void onFinish() {
                    Log.e("THEME_EVENT ", "onFinish");
                    relative_create.setVisibility(View.GONE);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * Muxes the video at lastDurationpath with the trimmed audio into outPath: the video stream is
     * copied, audio is encoded to AAC, the first video stream of input one and the first audio
     * stream of input two are mapped, and -shortest ends at the shorter one.
     */
    public void executeMusicVideo(String cmd[], final int type, final String outPath) {

        String[] command = {"-i", CW_Utill.lastDurationpath, "-i", CW_Utill.trim_audio_path, "-c:v", "copy", "-c:a", "aac", "-map", "0:v:0", "-map", "1:a:0", "-shortest", outPath};
        try {
            Log.e("command", cmd.toString());
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    Log.e("THEME_EVENT ", "onFailure - " + message);
                }

                @Override
                public void onSuccess(String message) {
                    Log.e("THEME_EVENT ", "onSuccess - " + message);
                    relative_create.setVisibility(View.GONE);

                    // A successful type 4 job becomes the new lastDurationpath, so later theme or
                    // overlay renders start from the version with music.
                    if (type == 4) {
                        if (new File(outPath).exists()) {
                            CW_Utill.lastDurationpath = outPath;

                            PlayVideo(outPath);
                            CW_Utill.lastOutputPath = outPath;
                        }
                    }

                }

                @Override
                public void onProgress(String message) {
                    Log.e("THEME_EVENT ", "onProgress - " + message);
                }

                @Override
                public void onStart() {
                    relative_create.setVisibility(View.VISIBLE);
                    Log.e("THEME_EVENT ", "onStart");
                }

                @Override
                public void onFinish() {
                    Log.e("THEME_EVENT ", "onFinish");
                    relative_create.setVisibility(View.GONE);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the selected theme over the current video: the progress overlay appears before the
     * background work, and the result is handled asynchronously by executeDurationVideo, which
     * opens the share screen on success.
     */
    public class MakeThemeVideo extends AsyncTask<Void, Void, Void> {
        String themepathfolder;
        Context con;

        public MakeThemeVideo(Context context, String path) {
            con = context;
            themepathfolder = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            relative_create.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            loadFFMpegBinary();

            // The time stamp makes each output file name new, so earlier renders stay on disk
            // until the temp folders are cleared.
            File temp = new File(tempfolder, "Temp_Theme" + System.currentTimeMillis() + ".mp4");
            if (temp.exists()) {
                temp.delete();
            }

            // Printf-style image sequence pattern that FFmpeg expands to d0.png, d1.png and so on,
            // matching the names saveTheme writes.
            String themepath = themepathfolder + "/d%d.png";

            String input = CW_Utill.lastDurationpath;
            Log.e("input", input + "");
            Log.e("theme", themepath + "");
            Log.e("out", temp.getAbsolutePath() + "");

            ArrayList<String> cmdlist = makeThemeCommand(input, temp.getAbsolutePath(), themepath);
            String[] cmd = cmdlist.toArray(new String[cmdlist.size()]);
            // cmdlist holds a single string, so comm ends as that string, which is split on spaces
            // into the argument array.
            String comm = null;

            for (int i = 0; i < cmdlist.size(); i++) {
                comm = cmdlist.get(i);
            }
            String[] command = comm.split(" ");

            executeDurationVideo(command, 3, temp.getAbsolutePath());

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Renders the overlay of one frame image at path3 on the video at lastDurationpath into
     * tempfolder/Temp_PIP.mp4; the result is handled by executePIP_command.
     */
    public class make_PIP_Video extends AsyncTask<Void, Void, Void> {

        Context cone;
        String path3;

        public make_PIP_Video(CW_Add_Theme context, String pip_path) {
            cone = context;
            path3 = pip_path;
        }

        @Override
        protected Void doInBackground(Void... params) {

            loadFFMpegBinary();

            // A fixed output name is reused on each run, so the old file is deleted first.
            File temp = new File(tempfolder, "Temp_PIP.mp4");
            if (temp.exists()) {
                temp.delete();
            }

            String filename = Environment.getExternalStorageDirectory() + "/snapmask.png";

            String[] cmd = {
                    "ffmpeg", "-i", CW_Utill.lastDurationpath,
                    " -loop", "1", "-i", filename,
                    " -filter_complex ",
                    "[0:v]split[a][b]; [1:v]alphaextract, scale=",
                    screenwidth + ":" + screenwidth,
                    "[mask] [a] scale=",
                    screenwidth + ":" + screenwidth,
                    "[ascaled]; [ascaled][mask]alphamerge[masked]; [b]crop=946.56:532:70.72:278," +
                            " boxblur=10:5,scale=1920:1080[background];"
                            + "[background][masked]overlay=420:0", "-c:a copy ", "" + temp.getAbsolutePath()
            };

            String option[] = {"-y",
                    "-i", CW_Utill.lastDurationpath,
                    "-i", path3,
                    "-filter_complex", "[1][0]scale2ref[i][m];[m][i]overlay[v]",
                    "-map", "[v]", "-map", "0:a?",
                    "-ac", "2",
                    temp.getAbsolutePath()};

            Log.e("lastduration", CW_Utill.lastDurationpath + "");
            Log.e("path3", path3 + "");
            Log.e("out", temp.getAbsolutePath() + "");

            // The command actually run is the one from makePIPCommand, split on spaces in the same
            // way as the theme command.
            ArrayList<String> cmdlist = makePIPCommand(CW_Utill.lastDurationpath, path3, temp.getAbsolutePath());

            String comm = null;
            for (int i = 0; i < cmdlist.size(); i++) {
                comm = cmdlist.get(i);
            }

            String[] command = comm.split(" ");
            executePIP_command(command, 6, temp.getAbsolutePath());

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            relative_create.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Exports one theme's frame drawables to its folder behind a non-cancelable progress dialog,
     * then loads the theme's animated preview into img_theme.
     */
    public class addThemeToStorage extends AsyncTask<Void, Void, Void> {

        int theme_num[];
        String themepath;
        Context context;
        ProgressDialog pd_them;

        public addThemeToStorage(Context con_two, int[] theme, String path) {
            context = con_two;
            theme_num = theme;
            themepath = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd_them = new ProgressDialog(CW_Add_Theme.this);
            pd_them.setCancelable(false);
            pd_them.setMessage("Save Theme");
            pd_them.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            saveTheme(theme_num, themepath);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd_them.dismiss();

            img_theme.setVisibility(View.VISIBLE);
            GlideDrawableImageViewTarget imagee = new GlideDrawableImageViewTarget(img_theme);
            Glide.with(CW_Add_Theme.this).load(gif_name).into(imagee);

        }
    }

    /**
     * Exports the nine frame images to the pip folder behind a non-cancelable progress dialog.
     */
    public class addPIPtoStorage extends AsyncTask<Void, Void, Void> {

        int theme_num[];
        String themepath;
        Context context;
        ProgressDialog pd_them;

        public addPIPtoStorage(Context con_two, int[] pip, String pip_path) {
            context = con_two;
            theme_num = pip;
            themepath = pip_path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd_them = new ProgressDialog(CW_Add_Theme.this);
            pd_them.setCancelable(false);
            pd_them.setMessage("Save PIP");
            pd_them.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            savePIP(theme_num, themepath);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd_them.dismiss();
        }
    }

    /**
     * Mixes the trimmed audio into the current video; the output name carries a time stamp and the
     * result is handled by executeMusicVideo with type 4.
     */
    public class Make_Video_With_Music extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            relative_create.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            loadFFMpegBinary();

            File temp = new File(tempfolder, "Temp_Music" + System.currentTimeMillis() + ".mp4");
            if (temp.exists()) {
                temp.delete();
            }

            Log.e("trim", CW_Utill.trim_audio_path);
            String[] command = cmdCreateWithMusic(CW_Utill.lastOutputPath, CW_Utill.trim_audio_path, temp.getAbsolutePath());

            executeMusicVideo(command, 4, temp.getAbsolutePath());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Builds "ffmpeg -i input -i audio -c:v copy -c:a copy output" and splits it on spaces, giving
     * ten arguments with "ffmpeg" first.
     */
    public static String[] cmdCreateWithMusic(String input, String inputAudio, String output) {
        StringBuilder cmd = new StringBuilder();
        cmd.append("ffmpeg");
        cmd.append(" -i ");
        cmd.append(input);
        cmd.append(" -i ");
        cmd.append(inputAudio);
        cmd.append(" -c:v copy -c:a copy ");
        cmd.append(output);
        String[] command = cmd.toString().split(" ");
        Log.e("cmd", cmd.toString());
        return command;
    }

    /**
     * Holder for a command builder that turns a numbered image sequence into a video.
     */
    public class MS_Ffmpeg_Cmd {

        public MS_Ffmpeg_Cmd() {
        }

        /**
         * -framerate 1/frameRate makes each image last frameRate seconds, and -r 20 resamples the
         * output; with frameRate 2.0 each image shows for 2 s, that is 40 output frames. Images
         * are read from number 0 and scaled to vidSize x vidHeight.
         */
        public String[] cmdCreateVideo(String input, String output, float frameRate, int vidSize, int vidHeight, int inputvidwidth) {
            String arg = "-framerate 1/" + frameRate + " -start_number 0" + " -i " + input +
                    " -vcodec mpeg4 -q:v 3 -r 20 -vf scale=" + vidSize + "x" + vidHeight + " " + output;
            return arg.split(" ");
        }

    }

    /**
     * Pauses playback when the activity leaves the foreground and shows the play icon so the user
     * can resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            img_play.setImageResource(R.drawable.play3);
            videoView.pause();
        }
    }

    /**
     * Blurs the first extracted image and lays the given bitmap over it in the background, shows
     * the result in ivmain, then repoints fmask to the mask folder and starts MaskCreation,
     * forwarding its finish to the caller's listener. It is static, so it reaches the activity
     * only through static fields set in onCreate.
     */
    public static class OverlayBitmap extends AsyncTask<Void, Void, Void> {
        Bitmap uper, niche, overlaid;
        Context context;
        int pos;
        Response response;

        /**
         * Of the two Response arguments only listener is stored and called later.
         */
        private OverlayBitmap(Context context, Bitmap bitmap, int position, Response response, Response listener) {
            this.uper = bitmap;
            this.context = context;
            this.response = listener;
            this.pos = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            niche = BitmapFactory.decodeFile(CW_Add_Theme.f.getAbsolutePath() + "/0.jpg");

            // The background is blurred with radius 25 before the overlay; a missing 0.jpg leaves
            // niche null and what follows depends on CW_PIP_Helper.
            overlaid = CW_PIP_Helper.overlay(CW_FastBlur.doBlur(niche, 25, true), uper);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (overlaid != null) {
                CW_Add_Theme.ivmain.setImageBitmap(overlaid);
            } else {
                CW_PIP_Helper.showLog("OOO", "Bitmap is null");
            }
            // From here on startPreview reads its frames from root/mask, the folder MaskCreation
            // fills below.
            CW_Add_Theme.fmask = null;
            CW_Add_Theme.fmask = new File(root, mask_folder);
            if (!CW_Add_Theme.fmask.exists())
                CW_Add_Theme.fmask.mkdirs();

            new MaskCreation(context, CW_Add_Theme.fmask, pos, new Response() {
                @Override
                public void onFinished() {
                    response.onFinished();
                }
            }).execute();
        }

        /**
         * Callback run on the UI thread once the chained mask creation has finished.
         */
        public interface Response {
            public void onFinished();
        }
    }

    /**
     * Adds the frame bitmap to every image in infile and writes each result as a JPEG of quality
     * 100 under the same name in outfile, then calls the listener on the UI thread. Files are
     * handled in the order listFiles returns them, which is not sorted.
     */
    public static class AddFrame extends AsyncTask<Void, Void, Void> {

        Bitmap frame;
        Context context;
        File infile, outfile;
        Response response;
        int frameCount = 0;

        public AddFrame(Context context, Bitmap bm, File infile, File outfile, Response listener) {
            this.context = context;
            this.infile = infile;
            this.outfile = outfile;
            this.response = listener;
            this.frame = bm;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            for (File f : infile.listFiles()) {

                String inpath = f.getAbsolutePath();
                File fout = new File(outfile + "/" + f.getName());
                CW_PIP_Helper.showLog("PPP", "" + frameCount);

                // A copy is made of the decoded image before the frame is added to it.
                Bitmap bitmap = Bitmap.createBitmap(BitmapFactory.decodeFile(inpath));
                bitmap = CW_PIP_Helper.addFrameOn(bitmap, frame);

                try {
                    // Write failures are logged and the loop goes on with the next image, so
                    // outfile may hold fewer images than infile.
                    if (fout.exists()) fout.delete();
                    OutputStream fOutputStream = new FileOutputStream(fout);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
                    fOutputStream.close();
                } catch (Exception e) {
                    CW_PIP_Helper.showLog("PPP", e.toString());
                }
                frameCount++;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            response.onFinished();
        }

        /**
         * Callback run on the UI thread after every image has been processed.
         */
        public interface Response {
            public void onFinished();
        }
    }

    /**
     * Builds one masked image per entry of alBlurPath: image i.jpg from the extracted folder is
     * combined with a mask and written as maskFolder/i.jpg, and the written path is added to
     * alMaskPath. A pos below zero uses a plain white mask of VIDEO_WIDTH x VIDEO_HEIGHT;
     * otherwise mask pos comes from the assets.
     */
    public static class MaskCreation extends AsyncTask<Void, Void, Void> {
        int pos;
        Context context;
        File foriginal, maskFolder;
        OverlayBitmap.Response response;

        public MaskCreation(Context context, File file, int position, OverlayBitmap.Response response) {
            this.context = context;
            this.maskFolder = file;
            this.pos = position;
            this.response = response;
        }

        /**
         * Runs on the UI thread before the loop, so alMaskPath is emptied before new paths are
         * added.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alMaskPath.clear();
            foriginal = new File(imagefolder.getAbsolutePath());
            if (!maskFolder.exists())
                maskFolder.mkdirs();
        }

        @Override
        protected Void doInBackground(Void... params) {

            for (int i = 0; i < alBlurPath.size(); i++) {
                Bitmap bitmap;

                if (pos < 0) {
                    bitmap = Bitmap.createBitmap(CW_Utill.VIDEO_WIDTH, CW_Utill.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bitmap, 0, 0, null);
                } else {
                    bitmap = CW_PIP_Helper.getImageFromAsset(context, mask_folder, pos);
                }

                // Images are looked up by number, so the extracted folder must hold 0.jpg up to
                // size - 1 .jpg for every entry.
                Bitmap original = BitmapFactory.decodeFile(foriginal.getAbsolutePath() + "/" + i + ".jpg");

                Bitmap masked = CW_PIP_Helper.makeMaskImage(original, bitmap);
                // The .jpg name matches what startPreview reads, although the content is
                // PNG-encoded.
                File file = new File(maskFolder.getAbsolutePath() + "/" + i + ".jpg");
                // A failed write is skipped silently, leaving that path out of alMaskPath, which
                // can then be shorter than alBlurPath.
                try {
                    if (file.exists())
                        file.delete();
                    OutputStream out = new FileOutputStream(file);
                    masked.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    alMaskPath.add(file.getAbsolutePath());
                } catch (Exception e) {

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            response.onFinished();
        }
    }

    /**
     * Joins the clips listed in the concat file written by writeLyricsToFile into
     * app_folder/Temp_Effect_Video.mp4 without re-encoding; execute_Mearging with type 1 then
     * stores the output as trim_audio_path and effectpath.
     */
    public class Mearge_Video_File extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            loadFFMpegBinary();

            File folder = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
            if (!folder.mkdirs()) {
                folder.mkdirs();
            }

            File temp = new File(folder, "Temp_Effect_Video.mp4");

            if (temp.exists()) {
                temp.delete();
            }

            // -y overwrites the output, -f concat reads the list file named by CW_Utill.con_file,
            // and -c copy copies streams, so all listed clips must share codec settings.
            String arg = "-y -f concat -i " + CW_Utill.con_file + " -c copy " + temp.getAbsolutePath();

            String[] cmd = arg.split(" ");
            Log.e("merage", "" + arg);

            execute_Mearging(cmd, 1, temp.getAbsolutePath());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
