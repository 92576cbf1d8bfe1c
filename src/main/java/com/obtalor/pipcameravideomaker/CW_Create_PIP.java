/*
 * This activity previews a folder of JPEG frames as a timed slideshow in a square area, optionally
 * framed by a picture-in-picture overlay, with a looping audio track, and then encodes the frames
 * into an MP4 with FFmpeg. onCreate sizes the views from a 1080x1920 design, creates the working
 * folders under external storage and starts loadCreation, which fills arr_lst1 and starts the
 * displayMask loop. Choosing a frame in setPip loads a frame and mask asset pair, makeMaskBitmap
 * writes masked copies and fills maskPath, and getPIP_IMages then saves a snapshot of the composed
 * view for each masked frame, setting complete at the end. The done button encodes either the raw
 * frames or those snapshots, and on success it clears the working folders and opens CW_Add_Theme.
 * Static lists and CW_Utill fields carry frame paths, timing and the audio path between these
 * steps.
 */
package com.obtalor.pipcameravideomaker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.lf.adapters.CW_Duration_Adapter;
import com.lf.adapters.CW_PIP_List_Adapter3;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.comparator.NameFileComparator;

public class CW_Create_PIP extends AppCompatActivity {
    ImageView btn_duration, btn_pip, btn_add_music, img_pip, img_pip1, img_main, img_main1;
    ImageView img_done, img_back, img_play, img_progress, img_play2, img_none;

    RelativeLayout relative_pip_seek, relative_progress, relative_save, relative_text, relative_pip, relative_play;
    RelativeLayout relative_bottom, relative_video, relative_create;

    RecyclerView rcv_duration, rcv_pip;
    RelativeLayout relatie_bottom;
    /**
     * duration_arr holds the labels shown in the duration dialog; sec_arr is read with the same
     * index in setDuration to set CW_Utill.framerate.
     */
    String[] duration_arr, sec_arr;
    Dialog d_duartion, dialog_create_video;

    TextView tv_toolbar, tv_progress, tv_start, tv_end;

    VideoView videoview;

    Handler timerHandler;
    Runnable updater;

    String outputpath, fps, imageespath;

    /**
     * Request code for CW_Select_Audio; onActivityResult reacts only to this code with RESULT_OK.
     */
    public static final int ADD_MUSIC = 567;
    CW_PreferenceManager application;
    int screenheight, screenwidth;
    /**
     * Index shared by duration, miliseconds and sec_arr; the default 6 selects duration[6] = 1 s
     * and miliseconds[6] = 1000 ms, which matches the initial f_duration of 1.
     */
    public static int du_pos = 6;

    int fs = 1;
    /**
     * Seconds each image lasts in the encoded video, parallel to miliseconds: index 7 gives 1.5 s
     * here and 1500 ms there.
     */
    final float duration[] = {0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 1, 1.5f, 2, 2.5f, 3, 3.5f, 4, 5};
    /**
     * complete becomes true once every masked frame has a saved snapshot, and the done button
     * encodes snapshots only when it is set; done_press makes the display loop pause audio instead
     * of starting it and stops SaveBitmap from chaining further captures.
     */
    boolean complete = false, done_press = false;
    /**
     * Frame counter shared by CopyBitmap, SaveBitmap and save_start; each reads and advances it
     * without resetting it, except save_start, which sets it to 0.
     */
    int i = 0;

    /**
     * totalsec is the preview length in milliseconds (handler_post times frame count), used as the
     * seek bar maximum and the end-time label.
     */
    long totalsec, videoduration;
    /**
     * Per-image display interval in milliseconds, indexed like duration; setDuration copies the
     * chosen entry into CW_Utill.handler_post.
     */
    long miliseconds[] = {100, 200, 300, 400, 500, 600, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 5000};
    Handler dls_handlers = new Handler();

    //////// Under PIP Choose Code /////////

    DisplayMetrics metrics;
    int pip_image[] = {R.drawable.pip_1, R.drawable.pip_2, R.drawable.pip_3, R.drawable.pip_4, R.drawable.pip_5, R.drawable.pip_6, R.drawable.pip_7, R.drawable.pip_8, R.drawable.pip_9};

    /**
     * File names listed from the mask, frames and fthumb asset folders; setPip indexes frameArr
     * and maskArr with the same position, so a frame and its mask are paired by where they fall in
     * each listing.
     */
    String frameArr[], maskArr[], thumbArr[];
    private Handler myHandler = new Handler();

    /**
     * Created at construction and reused: setPlayer resets it for each new data source, and
     * onDestroy releases it and sets it to null.
     */
    MediaPlayer player = new MediaPlayer();

    int playing = 1;
    private double startTime = 0;
    private double finalTime = 0;
    /**
     * Elapsed preview time in milliseconds, advanced in 100 ms steps by the display loop and
     * UpdateSongTime and shown in tv_start.
     */
    long reminsec;
    /**
     * pos_save is the index in maskPath of the next snapshot getPIP_Frame will save; pos is the
     * index of the next image the display loop shows.
     */
    int pos_save = 0, pos = 0;
    /**
     * Seconds per image passed to FFmpeg as the input rate "1/<f_duration>".
     */
    float f_duration = 1;
    boolean is_play = false;
    /**
     * True from prepareAsync until onPrepared, so the display loop does not call setPlayer again
     * while the player is still preparing.
     */
    boolean is_preparing = false;

    /**
     * Drives the displayNormalImage and save_start runnables; resetPlayer and stopPreview1 remove
     * its callbacks.
     */
    Handler handler = new Handler();
    Runnable runnable;

    /**
     * root is the app folder on external storage; tempFolder holds the source frames, mask_Images
     * the masked copies, and savePipFolder the composed snapshots that are encoded.
     */
    File root, tempFolder, savePipFolder, audioFolder, mask_Images;

    SeekBar seekbar_play;
    Bitmap frmae, mask;
    MakeImagesFirst obj_makeImage;

    SaveBitmap saveBitmap;

    /**
     * False while makeMaskBitmap is building masked images and true after it finishes.
     */
    boolean is_ready_mask = false;

    FFmpeg ffmpeg;

    ////// PIP CODE ////////////
    public static ArrayList<String> arr_lst1 = new ArrayList<>();
    /**
     * Static, so these lists outlive one instance of the activity: arr_lst1 holds source frame
     * paths and maskPath the masked copies in the same order, and onBackPressed and setPip clear
     * maskPath.
     */
    public static ArrayList<String> maskPath = new ArrayList<>();

    public static File arr_files[];
    /**
     * Holds at most one captured bitmap at a time: CopyBitmap clears it before adding, and
     * SaveBitmap writes and recycles its entries.
     */
    public static ArrayList<Bitmap> save_Bitmap = new ArrayList<Bitmap>();

    /**
     * When true, CopyBitmap skips the capture and does not start SaveBitmap.
     */
    boolean isBack = false;

    ArrayList<String> writeStr = new ArrayList<>();

    boolean is_none = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_activity_pip_video);

        // Keeps the display on during the long preview and FFmpeg encoding.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        img_play2 = (ImageView) findViewById(R.id.img_play2);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);

        seekbar_play = (SeekBar) findViewById(R.id.seekbar_play);
        img_none = (ImageView) findViewById(R.id.img_none);
        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);

        final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_toolbar.setTypeface(tf);

        // The FFmpeg binary must be loaded before any execute call; if loading fails, a dialog
        // closes the activity.
        ffmpeg = FFmpeg.getInstance(CW_Create_PIP.this);
        // check if ffmpeg is supported by users device

        loadFFMpegBinary();

        relative_create = (RelativeLayout) findViewById(R.id.relative_create);

        btn_pip = (ImageView) findViewById(R.id.btn_pip);
        btn_duration = (ImageView) findViewById(R.id.btn_duration);
        btn_add_music = (ImageView) findViewById(R.id.btn_add_music);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_done = (ImageView) findViewById(R.id.img_done);

        img_pip = (ImageView) findViewById(R.id.img_pip);
        img_main = (ImageView) findViewById(R.id.img_main);
        img_pip1 = (ImageView) findViewById(R.id.img_pip1);
        img_main1 = (ImageView) findViewById(R.id.img_main1);
        img_play = (ImageView) findViewById(R.id.img_play);

        relative_pip_seek = (RelativeLayout) findViewById(R.id.relative_pip_seek);
        relative_progress = (RelativeLayout) findViewById(R.id.relative_progress);
        relative_save = (RelativeLayout) findViewById(R.id.relative_save);
        relative_text = (RelativeLayout) findViewById(R.id.relative_text);
        relative_pip = (RelativeLayout) findViewById(R.id.relative_pip);
        img_progress = (ImageView) findViewById(R.id.img_progress);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        relative_video = (RelativeLayout) findViewById(R.id.relative_video);

        relative_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);

        duration_arr = getResources().getStringArray(R.array.duration_arr);
        sec_arr = getResources().getStringArray(R.array.sec_arr);

        rcv_pip = (RecyclerView) findViewById(R.id.rcv_pip);

        // Sizes are given for a 1080x1920 design and scaled with integer arithmetic: on a 720x1280
        // screen the height 1280 * 150 / 1920 gives 100 px.
        RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams) relative_pip_seek.getLayoutParams();
        param3.width = (int) (screenwidth * 1080 / 1080);
        param3.height = (int) (screenheight * 150 / 1920);
        relative_pip_seek.setLayoutParams(param3);

        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(img_progress);
        Glide.with(CW_Create_PIP.this).load(R.drawable.pro_gif).into(imageViewTarget);

        RelativeLayout.LayoutParams param6 = (RelativeLayout.LayoutParams) img_play.getLayoutParams();
        param6.width = (int) (screenwidth * 143 / 1080);
        param6.height = (int) (screenheight * 143 / 1920);
        img_play.setLayoutParams(param6);

        RelativeLayout.LayoutParams param9 = (RelativeLayout.LayoutParams) relative_bottom.getLayoutParams();
        param9.width = (int) (screenwidth * 1080 / 1080);
        param9.height = (int) (screenheight * 180 / 1920);
        relative_bottom.setLayoutParams(param9);

        LinearLayout.LayoutParams param7 = (LinearLayout.LayoutParams) img_play2.getLayoutParams();
        param7.width = (int) (screenwidth * 49 / 1080);
        param7.height = (int) (screenheight * 57 / 1920);
        param7.gravity = Gravity.CENTER;
        img_play2.setLayoutParams(param7);

        // The preview is a square with the screen width as its side; the same LayoutParams object
        // is given to relative_save and both frame overlays, so the snapshot area matches the
        // preview exactly.
        RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) relative_video.getLayoutParams();
        param1.width = (int) (screenwidth);
        param1.height = (int) (screenwidth);
        param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relative_video.setLayoutParams(param1);

        relative_save.setLayoutParams(param1);
        img_pip.setLayoutParams(param1);
        img_pip1.setLayoutParams(param1);

        LinearLayout.LayoutParams param5 = (LinearLayout.LayoutParams) btn_add_music.getLayoutParams();
        param5.width = (int) (screenwidth * 151 / 1080);
        param5.height = (int) (screenheight * 135 / 1920);
        btn_add_music.setLayoutParams(param5);
        btn_pip.setLayoutParams(param5);
        btn_duration.setLayoutParams(param5);

        LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        param2.width = (int) (screenwidth * 90 / 1080);
        param2.height = (int) (screenheight * 90 / 1920);
        img_done.setLayoutParams(param2);
        img_back.setLayoutParams(param2);

        // relative_bottom is sized a second time here, now from the width only, and this replaces
        // the earlier param9 values: on a 720 px wide screen 720 * 200 / 1080 gives 133 px.
        RelativeLayout.LayoutParams param8 = (RelativeLayout.LayoutParams) relative_bottom.getLayoutParams();
        param8.width = (int) (screenwidth * 1080 / 1080);
        param8.height = (int) (screenwidth * 200 / 1080);
        relative_bottom.setLayoutParams(param8);

        RelativeLayout.LayoutParams param12 = (RelativeLayout.LayoutParams) relative_text.getLayoutParams();
        param12.width = (int) (screenwidth * 1000 / 1080);
        param12.height = (int) (screenheight * 300 / 1920);
        relative_text.setLayoutParams(param12);

        RelativeLayout.LayoutParams param11 = (RelativeLayout.LayoutParams) img_progress.getLayoutParams();
        param11.width = (int) (screenwidth * 850 / 1080);
        param11.height = (int) (screenheight * 638 / 1920);
        img_progress.setLayoutParams(param11);

        RelativeLayout.LayoutParams param10 = (RelativeLayout.LayoutParams) relative_progress.getLayoutParams();
        param10.width = (int) (screenwidth * 1080 / 1080);
        param10.height = (int) (screenheight * 750 / 1920);
        param10.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relative_progress.setLayoutParams(param10);

        RelativeLayout.LayoutParams param4 = (RelativeLayout.LayoutParams) relative_pip.getLayoutParams();
        param4.width = (int) (screenwidth * 1080 / 1080);
        param4.height = (int) (screenheight * 250 / 1920);
        relative_pip.setLayoutParams(param4);

        LinearLayout.LayoutParams param5_new = (LinearLayout.LayoutParams) img_none.getLayoutParams();
        param5_new.width = (int) (screenwidth * 201 / 1080);
        param5_new.height = (int) (screenheight * 193 / 1920);
        param5_new.gravity = Gravity.CENTER;
        img_none.setLayoutParams(param5_new);

        // Each working folder is created if missing, so the later writes into tempFolder,
        // mask_Images and savePipFolder can assume their parent exists.
        root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
        if (!root.exists())
            root.mkdirs();

        tempFolder = new File(root, getResources().getString(R.string.temp_images1));
        if (!tempFolder.exists())
            tempFolder.mkdirs();

        mask_Images = new File(root, getResources().getString(R.string.mask_images));
        if (!mask_Images.exists())
            mask_Images.mkdirs();

        audioFolder = new File(root, getResources().getString(R.string.audio));
        if (!audioFolder.exists())
            audioFolder.mkdirs();

        savePipFolder = new File(root, getResources().getString(R.string.save_pip));
        if (!savePipFolder.exists())
            savePipFolder.mkdirs();

        // A printf-style image2 pattern for FFmpeg; with "-start_number 0" it reads Img_0.jpg,
        // Img_1.jpg and so on, the names getPIP_Frame writes.
        imageespath = savePipFolder + "/Img_%d.jpg";

        // The frame list is filled on a background thread; the asset listing below runs meanwhile,
        // and the preview starts only in loadCreation.onPostExecute.
        new loadCreation().execute();
        img_play.setVisibility(View.GONE);

        // If listing the assets throws, the three arrays stay null and the picker adapter receives
        // a null thumbArr.
        try {
            maskArr = getAssets().list("mask");
            frameArr = getAssets().list("frames");
            thumbArr = getAssets().list("fthumb");

        } catch (IOException e) {
            e.printStackTrace();
        }

        CW_PIP_List_Adapter3 cw_pip_list_adapter = new CW_PIP_List_Adapter3(CW_Create_PIP.this, thumbArr);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CW_Create_PIP.this, LinearLayoutManager.HORIZONTAL, false);
        rcv_pip.setLayoutManager(linearLayoutManager);
        rcv_pip.setAdapter(cw_pip_list_adapter);

        tv_start.setTypeface(tf);

        tv_end.setTypeface(tf);

        // Hides the frame picker, pauses any playing audio together with its time updater, then
        // shows a dialog of duration choices; setDuration dismisses d_duartion once a choice is
        // applied.
        btn_duration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rcv_pip.setVisibility(View.GONE);
                img_none.setVisibility(View.GONE);

                img_play.setImageResource(R.drawable.play1);
                img_play2.setImageResource(R.drawable.play_anim);
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                        is_play = false;

                        if (myHandler != null) {
                            myHandler.removeCallbacks(updater);
                            myHandler.removeCallbacksAndMessages(null);
                        }
                    }
                }
                // A new Dialog is built on every click; onBackPressed and onDestroy dismiss only
                // the latest one held in d_duartion.
                d_duartion = new Dialog(CW_Create_PIP.this);
                d_duartion.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_duartion.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_duartion.setContentView(R.layout.cw_dialog_duration);
                TextView tv_title_pip = (TextView) d_duartion.findViewById(R.id.tv_title);
                RecyclerView recyclerView = (RecyclerView) d_duartion.findViewById(R.id.rcv_duration);
                RelativeLayout relative_outer = (RelativeLayout) d_duartion.findViewById(R.id.dialog_duration);
                tv_title_pip.setTypeface(tf);

                // The dialog pieces are scaled from the same 1080x1920 design as the main screen.
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) relative_outer.getLayoutParams();
                param.width = (int) (screenwidth * 688 / 1080);
                param.height = (int) (screenheight * 459 / 1920);
                relative_outer.setLayoutParams(param);

                RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                param2.width = (int) (screenwidth * 688 / 1080);
                param2.height = (int) (screenheight * 309 / 1920);
                recyclerView.setLayoutParams(param2);

                RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams) tv_title_pip.getLayoutParams();
                param3.width = (int) (screenwidth * 688 / 1080);
                param3.height = (int) (screenheight * 150 / 1920);
                tv_title_pip.setLayoutParams(param3);
                CW_Duration_Adapter duration_adapter = new CW_Duration_Adapter(CW_Create_PIP.this, duration_arr);
                RecyclerView.LayoutManager grid = new LinearLayoutManager(CW_Create_PIP.this);
                recyclerView.setLayoutManager(grid);
                recyclerView.setAdapter(duration_adapter);
                d_duartion.show();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // -1 tells setPip to drop the frame overlay and preview the original images full size.
        img_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pip_pos = -1;
                setPip(pip_pos);
            }
        });

        btn_pip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rcv_pip.setVisibility(View.VISIBLE);
                img_none.setVisibility(View.VISIBLE);
            }
        });

        // With no frame chosen, SimpleMoview encodes the original images in tempFolder right away;
        // with a frame, MakeDurationVideo encodes the saved snapshots, but only once complete is
        // set, and otherwise the click just sets done_press.
        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pip_pos == -1) {
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.pause();
                            player.stop();
                            is_play = false;
                        }
                    }
                    done_press = true;

                    new SimpleMoview().execute();
                } else {
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.pause();
                            player.stop();
                            is_play = false;

                            if (myHandler != null) {
                                myHandler.removeCallbacks(updater);
                                myHandler.removeCallbacksAndMessages(null);
                            }
                        }
                    }
                    done_press = true;
                    if (complete) {
                        new MakeDurationVideo().execute();
                    }
                }
            }
        });

        // Stops audio and the display loop before opening the audio picker; onActivityResult
        // restarts the preview from the first image when a track comes back.
        btn_add_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.reset();
                }

                if (myHandler != null) {
                    myHandler.removeCallbacks(updater);
                    myHandler.removeCallbacksAndMessages(null);
                }
                dls_handlers.removeCallbacksAndMessages(null);
                img_play.setVisibility(View.VISIBLE);
                is_play = false;
                img_play.setImageResource(R.drawable.play1);
                img_play2.setImageResource(R.drawable.play_anim);

                Intent i = new Intent(CW_Create_PIP.this, CW_Select_Audio.class);
                startActivityForResult(i, ADD_MUSIC);
            }
        });

        // Starting playback always restarts the preview from the first image through displayMask,
        // preferring the masked images whenever any exist, rather than resuming.
        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_play) {
                    is_play = true;
                    img_play.setImageResource(R.drawable.pause2);
                    img_play2.setImageResource(R.drawable.pause_anim);
                    if (maskPath.size() > 0) {
                        displayMask(maskPath);
                    } else {
                        displayMask(arr_lst1);
                    }
                } else {
                    is_play = false;

                    img_play.setImageResource(R.drawable.play1);
                    img_play2.setImageResource(R.drawable.play_anim);
                    if (player != null)
                        if (player.isPlaying()) {
                            player.pause();
                            is_play = false;

                            if (myHandler != null) {
                                myHandler.removeCallbacks(updater);
                                myHandler.removeCallbacksAndMessages(null);
                            }
                        }
                    is_play = false;

                    img_play.setImageResource(R.drawable.play1);
                    img_play2.setImageResource(R.drawable.play_anim);
                }
            }
        });
        // The same toggle as img_play, except that pausing here does not clear the audio time
        // updater on myHandler.
        img_play2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!is_play) {
                    is_play = true;
                    img_play.setImageResource(R.drawable.pause2);
                    img_play2.setImageResource(R.drawable.pause_anim);

                    if (maskPath.size() > 0) {
                        displayMask(maskPath);
                    } else {
                        displayMask(arr_lst1);
                    }
                } else {
                    is_play = false;

                    img_play.setImageResource(R.drawable.play1);
                    img_play2.setImageResource(R.drawable.play_anim);
                    if (player != null)
                        if (player.isPlaying()) {
                            player.pause();
                            is_play = false;
                        }
                    is_play = false;
                    img_play.setImageResource(R.drawable.play1);
                    img_play2.setImageResource(R.drawable.play_anim);
                }
            }
        });

        // A tap on the preview shows the play or pause control that matches is_play and hides it
        // again after 2 seconds.
        relative_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_play.setVisibility(View.VISIBLE);
                if (is_play) {
                    img_play.setImageResource(R.drawable.pause2);
                    img_play2.setImageResource(R.drawable.pause_anim);
                } else {
                    img_play.setImageResource(R.drawable.play1);
                    img_play2.setImageResource(R.drawable.play_anim);
                }

                Handler h1 = new Handler();
                h1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        img_play.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Shows arr_lst1 one image per CW_Utill.handler_post on handler. With 3 images, image 0
     * appears at once, images 1 and 2 appear on ticks 1 and 2, and on tick 4, when pos reaches 4
     * and passes the size, the controls reset. The runnable reschedules itself on every tick and
     * stops only when its callbacks are removed from handler.
     */
    public void displayNormalImage() {
        pos = 0;
        img_main.setVisibility(View.VISIBLE);
        img_main.setImageBitmap(BitmapFactory.decodeFile(arr_lst1.get(pos)));
        runnable = new Runnable() {

            @Override
            public void run() {
                pos++;
                if (pos < arr_lst1.size()) {
                    img_main.setImageBitmap(BitmapFactory.decodeFile(arr_lst1.get(pos)));
                }

                if (pos > arr_lst1.size()) {
                    is_play = false;
                    img_play.setVisibility(View.VISIBLE);
                    img_play.setImageResource(R.drawable.play1);
                    img_play2.setImageResource(R.drawable.play_anim);
                }
                handler.postDelayed(this, CW_Utill.handler_post);
            }
        };
        handler.postDelayed(runnable, CW_Utill.handler_post);
    }

    /**
     * Runs getPIP_Frame from a background thread; getPIP_Frame posts its work to the UI thread and
     * returns, so the progress dialog closes once the first snapshot is posted while the remaining
     * snapshots continue through getPIP_Frame's own chain.
     */
    public class getPIP_IMages extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;

        @Override
        protected Void doInBackground(Void... params) {
            pos_save = 0;
            getPIP_Frame();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pd != null)
                pd.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(CW_Create_PIP.this);
            pd.setMessage("Loading Video");
            pd.show();
        }
    }

    /**
     * Shows the spinner dialog, lists the source images into arr_lst1 off the UI thread, then
     * starts the preview of those images.
     */
    public class loadCreation extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            makeDialog();
            if (dialog_create_video != null) {
                dialog_create_video.show();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog_create_video != null) {
                dialog_create_video.dismiss();
            }
            displayMask(arr_lst1);
        }

        @Override
        protected Void doInBackground(Void... params) {
            getImageFromSd();
            return null;
        }
    }

    /**
     * Builds masked copies of every frame in the background while a spinner blocks the screen,
     * then starts snapshotting the composed view and previewing the masked images; both then run
     * on the UI thread at the same time.
     */
    public class makeMaskBitmap extends AsyncTask<Void, Void, Void> {

        ArrayList<String> path;
        Bitmap mask_bmp;

        public makeMaskBitmap(Bitmap mask, ArrayList<String> path) {
            this.path = path;
            this.mask_bmp = mask;
            // Runs on the thread that creates the task, so is_ready_mask is false before execute
            // is called.
            is_ready_mask = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            makeDialog();
            dialog_create_video.show();
            img_main.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog_create_video != null) {
                dialog_create_video.dismiss();
            }
            is_ready_mask = true;
            new getPIP_IMages().execute();
            displayMask(maskPath);
        }

        @Override
        protected Void doInBackground(Void... params) {
            maskBitmap(mask_bmp, path);

            return null;
        }
    }

    /**
     * The single preview loop: it clears any earlier loop on dls_handlers, resets the counters and
     * seek bar, then every handler_post milliseconds shows the next image and keeps audio in step.
     * For example, 12 images at 1000 ms give totalsec = 12000, used as the seek bar maximum.
     */
    public void displayMask(final ArrayList<String> absolutePath) {

        totalsec = CW_Utill.handler_post * absolutePath.size();
        reminsec = 0;
        pos = 0;

        seekbar_play.setProgress(0);
        seekbar_play.setMax((int) totalsec);

        dls_handlers.removeCallbacksAndMessages(null);
        img_play.setVisibility(View.GONE);
        is_play = true;
        img_play.setImageResource(R.drawable.pause2);
        img_play2.setImageResource(R.drawable.pause_anim);
        img_main.setVisibility(View.VISIBLE);
        img_main.setImageBitmap(null);
        is_preparing = false;
        Runnable disPlayRunnable = new Runnable() {

            @Override
            public void run() {
                // Audio only runs when a track path exists; after done is pressed the loop pauses
                // it, and otherwise the loop starts it when it is not playing.
                if (CW_Utill.trim_audio_path != null && player != null) {
                    if (pos > absolutePath.size()) {
                        player.pause();
                    } else {
                        if (player != null) {
                            if (done_press) {
                                if (player.isPlaying()) {
                                    player.pause();
                                }
                            } else {
                                if (!player.isPlaying()) {
                                    // Audio does not start while the spinner dialog is showing,
                                    // for instance while makeMaskBitmap is still writing masked
                                    // images.
                                    if (dialog_create_video == null || !dialog_create_video.isShowing()) {
                                        if (is_play && !is_preparing) {
                                            setPlayer();

                                            // Each start of the player adds a fixed 100 ms to the
                                            // elapsed counter and pushes it to the label and seek
                                            // bar.
                                            reminsec = reminsec + 100;
                                            startTime = (double) reminsec;
                                            // Splits milliseconds into minutes and the seconds
                                            // left over: 75000 ms gives 1 minute and 75 - 60 = 15
                                            // seconds, shown as "01:15".
                                            tv_start.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) startTime), TimeUnit.MILLISECONDS.toSeconds((long) startTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
                                            seekbar_play.setProgress((int) startTime);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (pos < absolutePath.size()) {
                    Log.e("path", "" + absolutePath.get(pos));
                    if (is_play) {
                        long handler_post = CW_Utill.handler_post * pos;
                        img_main.setImageBitmap(BitmapFactory.decodeFile(absolutePath.get(pos)));
                    }
                }

                pos++;

                // pos is incremented before this test, so the end comes one tick after the last
                // image: with 3 images, ticks show indices 0, 1 and 2, the fourth tick shows
                // nothing and sets pos to 4, which is above 3, so playback ends and audio stops.
                if (pos > absolutePath.size()) {
                    is_play = false;
                    img_play.setVisibility(View.VISIBLE);
                    img_play.setImageResource(R.drawable.play1);
                    img_play2.setImageResource(R.drawable.play_anim);

                    if (player != null) {
                        if (player.isPlaying()) {
                            player.pause();
                            player.stop();
                            if (myHandler != null) {
                                myHandler.removeCallbacks(updater);
                                myHandler.removeCallbacksAndMessages(null);
                            }
                            seekbar_play.setProgress(0);
                            tv_start.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(0), TimeUnit.MILLISECONDS.toSeconds(0) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(0))));
                            is_play = false;
                        }
                    }
                }
                // The runnable keeps rescheduling after the end; on later ticks pos is still past
                // the size, so the audio branch only calls pause and nothing more is shown.
                dls_handlers.postDelayed(this, CW_Utill.handler_post);
            }
        };
        // The first image appears after a fixed one-second delay, whatever interval is chosen.
        dls_handlers.postDelayed(disPlayRunnable, 1000);
    }

    /**
     * Loads the FFmpeg binary asynchronously; both a reported load failure and an unsupported
     * device lead to the dialog that finishes the activity.
     */
    private void loadFFMpegBinary() {
        try {
            Log.e("load", "load ffmpeg");
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    super.onFailure();
                    showUnsupportedExceptionDialog();
                }

            });
        } catch (FFmpegNotSupportedException e) {

            Log.e("FFmpegNot", "" + e.toString());
            showUnsupportedExceptionDialog();
        }
    }


    /**
     * Resets the shared player, loads CW_Utill.trim_audio_path and prepares it asynchronously;
     * onPrepared then starts looping playback, fills both time labels and starts UpdateSongTime on
     * myHandler. is_preparing is set before prepareAsync, so a display-loop tick that comes in
     * between does not start a second preparation.
     */
    void setPlayer() {
        img_play.setVisibility(View.GONE);
        try {

            if (player != null)
                player.reset();

            try {
                player.setDataSource(CW_Utill.trim_audio_path);
                Log.e("song", "" + CW_Utill.trim_audio_path);
                player.setLooping(true);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        is_preparing = false;
                        is_play = true;
                        mp.start();
                        // The end label shows the whole slideshow length, not the length of the
                        // track, because the track loops.
                        tv_end.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) totalsec), TimeUnit.MILLISECONDS.toSeconds((long) totalsec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalsec))));

                        tv_start.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) reminsec), TimeUnit.MILLISECONDS.toSeconds((long) reminsec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) reminsec))));
                        seekbar_play.setProgress((int) reminsec);

                        myHandler.postDelayed(UpdateSongTime, 100);
                    }
                });

                is_preparing = true;
                player.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * While is_play is true, moves the elapsed time forward 100 ms every 100 ms and wraps to zero
     * once it passes totalsec: with totalsec 3000 it shows 3100 ms and then 0. When is_play
     * becomes false it stops rescheduling itself.
     */
    Runnable UpdateSongTime = new Runnable() {
        @Override
        public void run() {
            if (myHandler == null) {
                myHandler = new Handler();
            }
            if (is_play) {
                if (reminsec > totalsec) {
                    reminsec = 0;
                } else {
                    reminsec = reminsec + 100;
                }
                startTime = (double) reminsec;
                tv_start.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) startTime), TimeUnit.MILLISECONDS.toSeconds((long) startTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
                seekbar_play.setProgress((int) startTime);
                myHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * The dialog cannot be cancelled, so its only button, which finishes the activity, is the only
     * way out.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(CW_Create_PIP.this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Device Not Suppoted")
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }

    /**
     * Runs an FFmpeg command asynchronously; in mode 1, success with the output file on disk makes
     * that file the current audio for both this screen and CW_Make_SlideShow. Another command
     * already running is only logged.
     */
    public void execute_Mearging(String[] cmd, final int mode, final String path) {
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String s) {
                    Log.e("progress success", "" + s);
                    if (mode == 1 && new File(path).exists()) {
                        CW_Utill.trim_audio_path = path;
                        CW_Make_SlideShow.audiopath = path;
                    }
                }

                @Override
                public void onProgress(String s) {
                    Log.e("progress success", "" + s);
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
                public void onFailure(String s) {
                    super.onFailure(s);
                    Log.e("progress onFailure", "" + s);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
            e.printStackTrace();
        }
    }

    /**
     * Runs an encoding command asynchronously. In mode 1, success with the output on disk records
     * the path, deletes the snapshot and mask folders and moves to CW_Add_Theme; failure hides the
     * progress overlay and clears done_press so done can be pressed again.
     */
    public void executeDurationVideo(String[] cmd, final int mode) {
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String s) {
                    if (mode == 1 && new File(outputpath).exists()) {
                        Log.e("onSuccess", "" + s);
                        CW_Utill.lastDurationpath = outputpath;

                        deleteRecursive(savePipFolder);
                        deleteRecursive(mask_Images);

                        Intent start = new Intent(CW_Create_PIP.this, CW_Add_Theme.class);
                        start.putExtra("path", outputpath);
                        startActivity(start);
                        finish();
                    }
                }

                @Override
                public void onProgress(String s) {
                    Log.e("onProgress", "" + s);
                }

                @Override
                public void onStart() {
                    Log.e("start", "");
                }

                @Override
                public void onFinish() {
                    Log.e("finish", "");
                }

                @Override
                public void onFailure(String s) {
                    relative_create.setVisibility(View.GONE);
                    done_press = false;
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_video_failed), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
            e.printStackTrace();
        }
    }

    /**
     * Clears the player and the handler used by displayNormalImage, then resets both play icons.
     */
    void resetPlayer() {
        player.reset();
        handler.removeCallbacksAndMessages(null);
        img_play.setImageResource(R.drawable.play1);
        img_play2.setImageResource(R.drawable.play_anim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Restarts the preview only when the picker returned RESULT_OK and a trimmed audio path is
        // set, preferring the masked images when there are any.
        if (requestCode == ADD_MUSIC) {
            if (resultCode == RESULT_OK) {
                if (CW_Utill.trim_audio_path != null) {
                    if (maskPath.size() > 0) {
                        displayMask(maskPath);
                    } else {
                        displayMask(arr_lst1);
                    }
                }
            }
        }
    }

    /**
     * Replaces the player with a new looping one built from CW_Utill.trim_audio_path; nothing
     * happens when no path is set.
     */
    private void reinitMusic() {
        if (CW_Utill.trim_audio_path != null) {

            if (player != null) {
                player.release();
            }

            String audiopath = CW_Utill.trim_audio_path;
            Log.e("audiopath", "" + audiopath);
            player = MediaPlayer.create(CW_Create_PIP.this, Uri.parse(audiopath));
            player.setLooping(true);
            try {
                player.prepare();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds arr_lst1 from tempFolder, keeping only files whose extension is .jpg in any letter
     * case. NameFileComparator compares names as plain strings, so 10.jpg sorts before 2.jpg.
     */
    private void getImageFromSd() {

        Log.e("file", "" + tempFolder.getAbsolutePath());
        arr_lst1.clear();
        if (tempFolder.isDirectory()) {

            arr_files = tempFolder.listFiles();
            Arrays.sort(arr_files, NameFileComparator.NAME_COMPARATOR);

            int l = arr_files.length;
            for (int i = 0; i < arr_files.length; i++) {

                String name = arr_files[i].getName();
                String extenson = name.substring(name.lastIndexOf("."));
                String img = extenson.toLowerCase();
                Log.e("extension", "" + img);
                if (img.equals(".jpg")) {
                    arr_lst1.add( arr_files[i].getAbsolutePath());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity by default, but the cleanup and navigation
        // below still run in the same call.
        super.onBackPressed();
        if (d_duartion != null) {
            d_duartion.dismiss();
        }
        // maskPath is static, so clearing it keeps the next instance from previewing masked images
        // from this session.
        if (maskPath != null) {
            maskPath.clear();
        }
        dls_handlers.removeCallbacksAndMessages(null);
        img_play.setVisibility(View.VISIBLE);
        is_play = false;
        img_play.setImageResource(R.drawable.play1);
        img_play2.setImageResource(R.drawable.play_anim);

        // Back always leads to CW_Selection rather than just to the previous screen.
        Intent s = new Intent(CW_Create_PIP.this, CW_Selection.class);
        startActivity(s);
        finish();
    }

    /**
     * Releases the player and sets it to null, so later null checks skip audio work; pending
     * callbacks on both handlers are removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (d_duartion != null) {
            d_duartion.dismiss();
        }

        if (player != null) {
            player.release();
            player = null;
        }

        if (myHandler != null) {
            myHandler.removeCallbacks(updater);
            myHandler.removeCallbacksAndMessages(null);
        }

        dls_handlers.removeCallbacksAndMessages(null);
        img_play.setVisibility(View.VISIBLE);
        is_play = false;
        img_play.setImageResource(R.drawable.play1);
        img_play2.setImageResource(R.drawable.play_anim);
    }

    /**
     * Pausing stops the display loop; onResume only resets the icons, so the user restarts
     * playback by hand.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
                is_play = false;
            }
        }

        dls_handlers.removeCallbacksAndMessages(null);
    }

    /**
     * Applies one index to the three parallel tables: du_pos 8 gives framerate sec_arr[8], a 2000
     * ms interval and f_duration 2 s. The preview stops and the new timing takes effect on the
     * next displayMask. d_duartion must already exist, because it is dismissed here.
     */
    public void setDuration(int du_pos) {
        CW_Create_PIP.du_pos = du_pos;
        d_duartion.dismiss();
        CW_Utill.framerate = sec_arr[du_pos];
        fps = CW_Utill.framerate;
        CW_Utill.handler_post = miliseconds[du_pos];
        Log.e("post", "" + CW_Utill.handler_post);
        f_duration = duration[du_pos];

        if (player != null) {
            player.reset();
        }
        dls_handlers.removeCallbacksAndMessages(null);
        img_play.setVisibility(View.VISIBLE);
        is_play = false;
        img_play.setImageResource(R.drawable.play1);
        img_play2.setImageResource(R.drawable.play_anim);
    }

    public void setPip(int pos) {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
                is_play = false;
            }
        }

        // Earlier snapshots are deleted so files from a previous frame cannot be encoded by
        // mistake; masked images are overwritten by name in maskBitmap.
        deleteRecursive(savePipFolder);
        savePipFolder = new File(root, getResources().getString(R.string.save_pip));
        if (!savePipFolder.exists())
            savePipFolder.mkdirs();

        mask_Images = new File(root, getResources().getString(R.string.mask_images));
        if (!mask_Images.exists())
            mask_Images.mkdirs();

        // Clearing these before new masks are built keeps maskPath indexes aligned with arr_lst1
        // indexes.
        maskPath.clear();
        save_Bitmap.clear();
        obj_makeImage = null;
        img_main.setVisibility(View.GONE);
        pip_pos = pos;


        // For -1, a white square mask the size of the preview is built, the frame overlays are
        // cleared and the original images are previewed full size.
        if (pip_pos < 0) {

            mask = Bitmap.createBitmap(screenwidth, screenwidth, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mask);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(mask, 0, 0, null);

            img_pip.setImageBitmap(null);
            img_pip1.setImageBitmap(null);

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenwidth, screenwidth);
            img_main.setLayoutParams(param);

            img_main1.setLayoutParams(new RelativeLayout.LayoutParams(screenwidth, screenwidth));
            displayMask(arr_lst1);
        } else {
            try {
                // The frame and the mask are read from the same index of their asset listings.
                InputStream ims = getAssets().open("frames/" + frameArr[pos]);
                Bitmap original = BitmapFactory.decodeStream(ims);
                ims.close();


                Bitmap.createBitmap(screenwidth, screenwidth, Bitmap.Config.ARGB_8888);
                frmae = original;
                img_pip.setImageBitmap(original);

                img_pip1.setImageBitmap(original);


                InputStream ims1 = getAssets().open("mask/" + maskArr[pos]);
                mask = BitmapFactory.decodeStream(ims1);
                ims1.close();
                // Places the hole for the chosen frame on both the preview view and the snapshot
                // view so the two line up.
                applyFrame(pip_pos);
                applyFrame1(pip_pos, img_main1);

                // Masks are built from the original images in arr_lst1 on a background thread.
                new makeMaskBitmap(mask, arr_lst1).execute();

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds a new non-cancellable spinner dialog on each call and stores it in
     * dialog_create_video, which the display loop checks before starting audio.
     */
    public void makeDialog() {
        dialog_create_video = new Dialog(CW_Create_PIP.this);
        dialog_create_video.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_create_video.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog_create_video.setCancelable(false);
        dialog_create_video.setContentView(R.layout.cw_dialog_create_video);

        ImageView img = (ImageView) dialog_create_video.findViewById(R.id.img_progress);

        TextView tv_title = (TextView) dialog_create_video.findViewById(R.id.tv_title);
        tv_title.setText("Please Wait");

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) img.getLayoutParams();
        param.width = (int) (screenwidth * 225 / 1080);
        param.height = (int) (screenheight * 225 / 1920);
        img.setLayoutParams(param);

        Animation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setInterpolator(new LinearInterpolator());
        // A repeat count of -1 is Animation.INFINITE, so the image turns once every 3 seconds for
        // as long as the dialog is shown.
        rotate.setRepeatCount(-1);
        rotate.setDuration(3000);
        img.setAnimation(rotate);
        img.startAnimation(rotate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (img_play != null) {
            img_play.setImageResource(R.drawable.play1);
        }
        if (img_play2 != null) {
            img_play2.setImageResource(R.drawable.play_anim);
        }

    }

    /**
     * Renders relative_save into a JPEG at quality 90 at the given path; the view argument is not
     * used for drawing.
     */
    public void takeScreenShot(View view, String path) {
        View saveView = findViewById(R.id.relative_save);
        saveView.setDrawingCacheEnabled(true);
        Bitmap bitmap = loadBitmapFromView(saveView, saveView.getWidth(), saveView.getHeight());
        saveView.setDrawingCacheEnabled(false);
        File imageFile = new File(path);
        try {
            OutputStream outputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays the view out at the origin with the given size, draws its background or plain white,
     * then draws the view itself on top.
     */
    public static Bitmap loadBitmapFromView(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, width, height);
        Drawable bgDrawable = view.getBackground();
        // draw the background if there is one, otherwise fill with white
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Encodes the original images from tempFolder without any frame overlay. FFmpeg runs
     * asynchronously, so doInBackground returns as soon as the command is started, and the overlay
     * stays visible until executeDurationVideo reports failure or leaves the screen.
     */
    public class SimpleMoview extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            relative_create.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {

            File dir = new File(root, getResources().getString(R.string.out_temp));
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // A millisecond timestamp in the name gives each attempt its own output file inside
            // out_temp.
            File output = new File(dir, "Video_" + System.currentTimeMillis() + ".mp4");
            if (output.exists()) {
                output.delete();
            }
            outputpath = output.getAbsolutePath();

            // This replaces the shared pattern, so a later MakeDurationVideo in the same instance
            // also reads 0.jpg, 1.jpg and so on from tempFolder.
            imageespath = tempFolder+"/%d.jpg";

            if (CW_Utill.trim_audio_path == null) {
                String[] cmd = cmdCreateVideo(imageespath, outputpath, f_duration, screenwidth, screenwidth, 1);
                executeDurationVideo(cmd, 1);
            } else {


                videoduration = CW_Utill.handler_post * CW_Utils.selectedPath.size();

                // Input rate "1/f_duration" shows each image f_duration seconds, "-r 20" sets the
                // output rate, and "-shortest" ends the video at the shorter of the image and
                // audio streams: 10 images at 1.5 s give 15 s of video even if the track is
                // longer.
                String cmd = "-r 1/"+f_duration+" -start_number 0 -i "+ imageespath+" -ss 0 -i "+CW_Utill.trim_audio_path+" -vcodec mpeg4 -q:v 3 -r 20 -vf scale="+screenwidth+"x"+screenwidth+" "+ "-shortest "+outputpath;
                // Arguments are split on spaces, so no path in the command may contain a space.
                String[] cmd1 = cmd.split(" ");
                Log.e("cmd",""+cmd1.toString());
                executeDurationVideo(cmd1, 1);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * For each masked frame it posts one capture of relative_save to the UI thread, saved as
     * <m>.jpg in savePipFolder; m is a field, so each posted runnable uses its value at the moment
     * it runs. When complete is set, onPostExecute starts encoding; otherwise it hides the
     * overlay.
     */
    public class MakeImagesFirst extends AsyncTask<Void, Void, Void> {

        int m = 0;

        @Override
        protected Void doInBackground(Void... params) {

            for (int i = 0; i < maskPath.size(); i++) {
                m = i;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bm = getBitmapFromView(relative_save, screenwidth, screenwidth);
                        String path = savePipFolder + "/" + m + ".jpg";
                        saveBitmapToLocal(path, bm);
                    }
                });
            }
            if (m == maskPath.size()) {
                complete = true;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (complete) {
                new MakeDurationVideo().execute();
            } else {
                relative_create.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Encodes whatever images imageespath points to: by default the Img_<n>.jpg snapshots in
     * savePipFolder, or the tempFolder images if SimpleMoview has already replaced the pattern.
     * The same audio and no-audio commands as SimpleMoview are used.
     */
    public class MakeDurationVideo extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            relative_create.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            File dir = new File(root, getResources().getString(R.string.out_temp));
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File output = new File(dir, "Video_" + System.currentTimeMillis() + ".mp4");

            if (output.exists()) {
                output.delete();
            }
            outputpath = output.getAbsolutePath();

            if (CW_Utill.trim_audio_path == null) {
                String[] cmd = cmdCreateVideo(imageespath, outputpath, f_duration, screenwidth, screenwidth, 1);
                executeDurationVideo(cmd, 1);
            } else {
                videoduration = CW_Utill.handler_post * CW_Utils.selectedPath.size();
                String cmd = "-r 1/"+f_duration+" -start_number 0 -i "+ imageespath+" -ss 0 -i "+CW_Utill.trim_audio_path+" -vcodec mpeg4 -q:v 3 -r 20 -vf scale="+screenwidth+"x"+screenwidth+" "+ "-shortest "+outputpath;
                String[] cmd1 = cmd.split(" ");
                Log.e("cmd",""+cmd1.toString());
                executeDurationVideo(cmd1, 1);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Saves one snapshot per masked frame as a chain: each call posts a runnable that puts
     * maskPath[pos_save] into img_main1, captures relative_save through its drawing cache, writes
     * Img_<pos_save>.jpg, moves on by one and calls this method again. When pos_save reaches the
     * size of maskPath, complete is set; an empty maskPath returns early without setting it.
     */
    public void getPIP_Frame() {


        File appDir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
        if (!appDir.exists())
            appDir.mkdirs();

        final File f_out = new File(appDir, getResources().getString(R.string.save_pip));
        if (!f_out.exists())
            f_out.mkdirs();

        if (maskPath.size() == 0 || img_main1 == null) {
            return;
        }

        if (pos_save < maskPath.size()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    img_main1.setImageBitmap(BitmapFactory.decodeFile(maskPath.get(pos_save)));

                    relative_save.setDrawingCacheEnabled(true);
                    relative_save.buildDrawingCache();
                    Bitmap bm = Bitmap
                            .createBitmap(relative_save.getDrawingCache());

                    File f = new File(f_out, "Img_" + pos_save + ".jpg");
                    if (f.exists()) {
                        f.delete();
                    }
                    // If the drawing cache gives no bitmap, the chain stops here and complete
                    // stays false.
                    if (bm != null) {
                        if (pos_save < maskPath.size()) {
                            saveBitmapToLocal(f.getAbsolutePath(), bm);
                            relative_save.destroyDrawingCache();
                            pos_save++;
                            getPIP_Frame();
                        }
                    }
                }
            });
        } else {
            complete = true;
        }
    }

    /**
     * Places img_main1 for the current frame, loads path[j] into it and starts CopyBitmap to
     * capture the composed view.
     */
    public void displayTosave(ArrayList<String> path, int j) {

        applyFrame1(pip_pos, img_main1);
        img_main1.setImageBitmap(BitmapFactory.decodeFile(path.get(j)));

        new CopyBitmap().execute();

    }

    /**
     * Captures relative_save into save_Bitmap off the UI thread through getBitmapFromView,
     * advances i, then starts SaveBitmap unless isBack is set. A failed capture is logged, but i
     * is still advanced.
     */
    class CopyBitmap extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (!isBack) {
                saveBitmap = new SaveBitmap();
                saveBitmap.execute();
            }
        }

        @Override
        protected String doInBackground(String[] params) {

            if (isBack) {
                return null;
            }
            save_Bitmap.clear();
            try {
                System.gc();
                Bitmap b = getBitmapFromView(relative_save, screenwidth, screenwidth);
                if (b != null)
                    save_Bitmap.add(b);
            } catch (Exception e) {
                System.gc();
                Log.e("Bitmap :", "Fail " + e.toString());
            }
            i++;
            return null;
        }
    }

    /**
     * Writes the captured bitmap as pip_<i>.jpg in the save_pip folder, then feeds the current i
     * back to displayTosave, so capture and save continue until i reaches the size of maskPath or
     * done is pressed.
     */
    public class SaveBitmap extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("SaveAsyc", "Start");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);

            // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
            // once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pos_save = i;
                    if (pos_save < maskPath.size()) {
                        complete = true;

                        if (!done_press) {
                            displayTosave(maskPath, i);
                        }
                    }
                }
            });
        }

        @Override
        protected String doInBackground(String[] params) {

            if (save_Bitmap.size() != 0) {
                for (int j = 0; j < save_Bitmap.size(); j++) {
                    // cancel on this task ends the loop before the next bitmap is written.
                    if (isCancelled()) {
                        break;
                    }

                    System.gc();

                    Bitmap bmp = save_Bitmap.get(j);

                    File sdCard = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
                    if (!sdCard.exists())
                        sdCard.mkdirs();

                    sdCard = new File(sdCard, getResources().getString(R.string.save_pip));
                    if (!sdCard.exists())
                        sdCard.mkdirs();

                    File sdCardDirectory = new File(sdCard, "pip_" + i + ".jpg");

                    if (sdCardDirectory.exists()) {
                        sdCardDirectory.delete();
                    }

                    // Files are written only while i is below the number of masked frames.
                    if (i < maskPath.size()) {
                        try {
                            OutputStream outStream = new FileOutputStream(sdCardDirectory);
                            bmp.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
                            outStream.flush();
                            outStream.close();

                            // The bitmap is recycled after writing and cannot be drawn again;
                            // CopyBitmap clears the list before adding the next capture.
                            bmp.recycle();

                            i++;
                        } catch (Exception e) {

                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Makes a bitmap the size of the view, posts view.draw to the UI thread, waits 200 ms, then
     * scales the result to width x height. Called on the UI thread, runOnUiThread draws at once
     * and the sleep only blocks; called on a background thread, the sleep is the only wait for the
     * posted draw. A view of zero width makes createBitmap throw, and null is returned.
     */
    public Bitmap getBitmapFromView(final View view, int width, int height) {
        Bitmap returnedBitmap = null;
        try {
            System.gc();
            // Define a bitmap with the same size as the view
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            // Bind a canvas to it
            final Canvas canvas = new Canvas(returnedBitmap);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.draw(canvas);
                }
            });
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d("ERRORRRR", e.getMessage());
            }

            try {
                Bitmap tempSbtemp = Bitmap.createScaledBitmap(returnedBitmap, width, height, true);
                // createScaledBitmap can return the source itself when no scaling is needed, so
                // the source is recycled only when a new bitmap was made.
                if (returnedBitmap != tempSbtemp) {
                    returnedBitmap.recycle();
                }
                return tempSbtemp;
            } catch (Exception e) {
                System.gc();
                e.toString();
            }
        } catch (Exception ex) {

            Log.e("Memory", ex.toString());
            System.gc();
            returnedBitmap = null;

        }

        return returnedBitmap;
    }

    /**
     * Writes a JPEG at quality 70 and sends a media scan broadcast so the file shows up in gallery
     * apps; I/O errors are logged and the method returns normally.
     */
    public void saveBitmapToLocal(String path, Bitmap b) {
        try {
            Log.e("images", "" + path);

            OutputStream os = new FileOutputStream(new File(path));
            b.compress(Bitmap.CompressFormat.JPEG, 70, os);
            os.flush();
            os.close();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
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
     * Sets tv_start to the same fixed string every second through timerHandler until that
     * handler's callbacks are removed.
     */
    void updateTime(final String time) {
        tv_start = (TextView) findViewById(R.id.tv_start);
        timerHandler = new Handler();
        updater = new Runnable() {
            @Override
            public void run() {
                String newTime = time;
                tv_start.setText(newTime);
                timerHandler.postDelayed(updater, 1000); // 1 sec.
            }
        };
        timerHandler.post(updater);
    }

    void save_start_frame(int pos) {
        img_main1.setImageBitmap(BitmapFactory.decodeFile(maskPath.get(pos)));
    }

    /**
     * Works only when a runnable has been created: it pauses audio, marks the preview as stopped
     * and removes every callback on handler.
     */
    public void stopPreview1() {
        if (handler != null) {
            if (runnable != null) {
                if (player.isPlaying()) {
                    player.pause();
                }
                playing = 0;
                img_play.setImageResource(R.drawable.play1);
                img_play2.setImageResource(R.drawable.play_anim);
                handler.removeCallbacks(runnable);
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Starts a capture loop on a new Handler bound to the calling thread's looper: every
     * handler_post milliseconds it saves relative_save as <i>.jpg in savePipFolder and advances i,
     * and it stops rescheduling once i reaches the size of maskPath, setting complete.
     */
    public void save_start() {
        i = 0;
        handler = new Handler();
        runnable = new Runnable() {

            @Override
            public void run() {

                // On the main looper, runOnUiThread runs the capture immediately, before i++, so
                // the files are numbered 0, 1, 2 and so on.
                if (i < maskPath.size()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Bitmap bitmap = getBitmapFromView(relative_save, screenwidth, screenwidth);
                            saveBitmapToLocal(savePipFolder + "/" + i + ".jpg", bitmap);

                        }
                    });
                    i++;
                    handler.postDelayed(this, CW_Utill.handler_post);
                }

                if (i == maskPath.size()) {
                    complete = true;
                }
            }
        };

        handler.postDelayed(runnable, CW_Utill.handler_post);
    }

    /**
     * Places the picture hole for frame index pos, using coordinates from a 720 px wide design
     * scaled by screenwidth. For index 0 on a 1080 px screen the width is 221 * 1.5 = 331 px, the
     * height 370 px, the top 220 px and the left 666 px. The same LayoutParams object goes to
     * img_main and img_main1 so preview and snapshot match; an index with no case leaves both
     * layouts as they were.
     */
    public void applyFrame(int pos) {
        RelativeLayout.LayoutParams param = null;

        img_main.setImageBitmap(null);
        img_main.setVisibility(View.GONE);
        switch (pos) {
            case -1:
                param = new RelativeLayout.LayoutParams(screenwidth, screenwidth);
            case 0:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 221.0 / 720.0), (int) (screenwidth * 247.0 / 720.0));
                param.topMargin = (int) (screenwidth * 147.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 444.0f / 720.0f);
                break;
            case 1:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 436.0 / 720.0), (int) (screenwidth * 437.0 / 720.0));
                param.leftMargin = (int) ((float) screenwidth * 262.4 / 720.0);
                param.topMargin = (int) (screenwidth * 253.0f / 720.0f);
                break;
            case 2:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 295.0 / 720.0), (int) (screenwidth * 410.0 / 720.0));
                param.leftMargin = (int) (screenwidth * 38.0f / 720.0f);
                param.topMargin = (int) (screenwidth * 195.0f / 720.0f);
                break;
            case 3:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 396.0 / 720.0), (int) (screenwidth * 407.0 / 720.0));
                param.topMargin = (int) ((float) screenwidth * 59.9 / 720.0);
                param.leftMargin = (int) ((float) screenwidth * 298.9 / 720.0);
                break;
            case 4:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 250.0 / 720.0), (int) (screenwidth * 299.0 / 720.0));
                param.topMargin = (int) (screenwidth * 339.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 68.0f / 720.0f);
                break;
            case 5:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 369.0 / 720.0), (int) (screenwidth * 373.0 / 720.0));
                param.leftMargin = (int) (screenwidth * 169.0f / 720.0f);
                param.topMargin = (int) (screenwidth * 179.0f / 720.0f);
                break;
            case 6:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 347.0 / 720.0), (int) (screenwidth * 350.0 / 720.0));
                param.leftMargin = (int) ((float) screenwidth * 10.2 / 720.0);
                param.topMargin = (int) ((float) screenwidth * 187.4 / 720.0);
                break;
            case 7:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 290.0 / 720.0), (int) (screenwidth * 393.0 / 720.0));
                param.topMargin = (int) (screenwidth * 239.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 301.0f / 720.0f);
                break;
            case 8:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 400.0 / 720.0), (int) (screenwidth * 244.0 / 720.0));
                param.topMargin = (int) (screenwidth * 417.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 288.0f / 720.0f);
                break;
            case 9:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 295.0 / 720.0), (int) (screenwidth * 269.0 / 720.0));
                param.topMargin = (int) (screenwidth * 416.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 360.0f / 720.0f);
                break;
            case 10:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 295.0 / 720.0), (int) (screenwidth * 308.0 / 720.0));
                param.topMargin = (int) (screenwidth * 336.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 36.0f / 720.0f);
                break;
            case 11:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 190.0 / 720.0), (int) (screenwidth * 432.0 / 720.0));
                param.topMargin = (int) (screenwidth * 238.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 459.0f / 720.0f);
                break;
            case 12:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 348.0 / 720.0), (int) (screenwidth * 312.0 / 720.0));
                param.topMargin = (int) (screenwidth * 370.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 166.0f / 720.0f);
                break;
            case 13:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 269.0 / 720.0), (int) (screenwidth * 557.0 / 720.0));
                param.topMargin = (int) (screenwidth * 102.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 392.0f / 720.0f);
                break;
            case 14:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 311.0 / 720.0), (int) (screenwidth * 293.0 / 720.0));
                param.topMargin = (int) (screenwidth * 380.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 54.0f / 720.0f);
                break;
        }

        if (param != null) {
            img_main.setLayoutParams(param);
            img_main1.setLayoutParams(param);
        }
        img_main.setVisibility(View.VISIBLE);
    }

    /**
     * The same placement table as applyFrame, applied to one given view; it has no case for -1, so
     * that value only clears and shows the view without changing its layout.
     */
    public void applyFrame1(int pos, ImageView imageView) {
        RelativeLayout.LayoutParams param = null;
        imageView.setImageBitmap(null);
        imageView.setVisibility(View.GONE);
        switch (pos) {
            case 0:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 221.0 / 720.0), (int) (screenwidth * 247.0 / 720.0));
                param.topMargin = (int) (screenwidth * 147.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 444.0f / 720.0f);
                break;
            case 1:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 436.0 / 720.0), (int) (screenwidth * 437.0 / 720.0));
                param.leftMargin = (int) ((float) screenwidth * 262.4 / 720.0);
                param.topMargin = (int) (screenwidth * 253.0f / 720.0f);
                break;
            case 2:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 295.0 / 720.0), (int) (screenwidth * 410.0 / 720.0));
                param.leftMargin = (int) (screenwidth * 38.0f / 720.0f);
                param.topMargin = (int) (screenwidth * 195.0f / 720.0f);
                break;
            case 3:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 396.0 / 720.0), (int) (screenwidth * 407.0 / 720.0));
                param.topMargin = (int) ((float) screenwidth * 59.9 / 720.0);
                param.leftMargin = (int) ((float) screenwidth * 298.9 / 720.0);
                break;
            case 4:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 250.0 / 720.0), (int) (screenwidth * 299.0 / 720.0));
                param.topMargin = (int) (screenwidth * 339.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 68.0f / 720.0f);
                break;
            case 5:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 369.0 / 720.0), (int) (screenwidth * 373.0 / 720.0));
                param.leftMargin = (int) (screenwidth * 169.0f / 720.0f);
                param.topMargin = (int) (screenwidth * 179.0f / 720.0f);
                break;
            case 6:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 347.0 / 720.0), (int) (screenwidth * 350.0 / 720.0));
                param.leftMargin = (int) ((float) screenwidth * 10.2 / 720.0);
                param.topMargin = (int) ((float) screenwidth * 187.4 / 720.0);
                break;
            case 7:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 290.0 / 720.0), (int) (screenwidth * 393.0 / 720.0));
                param.topMargin = (int) (screenwidth * 239.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 301.0f / 720.0f);
                break;
            case 8:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 400.0 / 720.0), (int) (screenwidth * 244.0 / 720.0));
                param.topMargin = (int) (screenwidth * 417.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 288.0f / 720.0f);
                break;
            case 9:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 295.0 / 720.0), (int) (screenwidth * 269.0 / 720.0));
                param.topMargin = (int) (screenwidth * 416.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 360.0f / 720.0f);
                break;
            case 10:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 295.0 / 720.0), (int) (screenwidth * 308.0 / 720.0));
                param.topMargin = (int) (screenwidth * 336.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 36.0f / 720.0f);
                break;
            case 11:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 190.0 / 720.0), (int) (screenwidth * 432.0 / 720.0));
                param.topMargin = (int) (screenwidth * 238.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 459.0f / 720.0f);
                break;
            case 12:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 348.0 / 720.0), (int) (screenwidth * 312.0 / 720.0));
                param.topMargin = (int) (screenwidth * 370.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 166.0f / 720.0f);
                break;
            case 13:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 269.0 / 720.0), (int) (screenwidth * 557.0 / 720.0));
                param.topMargin = (int) (screenwidth * 102.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 392.0f / 720.0f);
                break;
            case 14:
                param = new RelativeLayout.LayoutParams((int) (screenwidth * 311.0 / 720.0), (int) (screenwidth * 293.0 / 720.0));
                param.topMargin = (int) (screenwidth * 380.0f / 720.0f);
                param.leftMargin = (int) (screenwidth * 54.0f / 720.0f);
                break;
        }

        if (param != null) {
            imageView.setLayoutParams(param);
        }
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * -1 means no frame is selected; img_none and setPip set it, and the done button chooses its
     * encode path from it.
     */
    int pip_pos = -1;
    Handler handler1 = new Handler();

    /**
     * For every source image, CW_PIP_Helper.makeMaskImage combines the decoded image with the
     * mask, and the result is written as image<i>.jpg in mask_Images. path must hold at least as
     * many entries as arr_lst1, because the loop is bounded by arr_lst1.
     */
    public void maskBitmap(Bitmap mask, ArrayList<String> path) {

        savePipFolder = new File(root, getResources().getString(R.string.save_pip));
        if (!savePipFolder.exists())
            savePipFolder.mkdirs();

        mask_Images = new File(root, getResources().getString(R.string.mask_images));
        if (!mask_Images.exists())
            mask_Images.mkdirs();


        for (int i = 0; i < arr_lst1.size(); i++) {
            Bitmap bm = CW_PIP_Helper.makeMaskImage(BitmapFactory.decodeFile(path.get(i)), mask);
            File file = new File(mask_Images.getAbsolutePath() + "/image" + i + ".jpg");
            try {
                if (file.exists()) {
                    file.delete();
                }
                OutputStream os = new FileOutputStream(file);
                // PNG is lossless and ignores the quality value; BitmapFactory detects the format
                // from the data, so the .jpg name does not affect decoding.
                bm.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.close();
                // Paths are appended only after a successful write, so a failed image leaves no
                // entry and later entries move down one index.
                maskPath.add(file.getAbsolutePath());
            } catch (Exception e) {
                CW_PIP_Helper.showLog("OOO", e.toString());
            }
        }
    }

    /**
     * Formats milliseconds as mm:ss: 125000 ms gives 125 s, 2 minutes and 5 seconds, shown as
     * "02:05". Seconds modulo 60 never have more than two digits, while minutes above 99 show in
     * full.
     */
    private String millisecondsToTime(long milli) {
        long seconds = milli / 1000;
        long minutes = seconds / 60;
        String str_sec = Long.toString(seconds % 60);
        String str_min = Long.toString(minutes);

        if (str_min.length() < 2) {
            str_min = "0" + str_min;
        }
        if (str_sec.length() < 2)
            str_sec = "0" + str_sec;
        else
            str_sec = str_sec.substring(0, 2);
        return str_min + ":" + str_sec;
    }

    /**
     * Deletes depth-first, because File.delete removes a directory only once it is empty; a path
     * that does not exist is ignored.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);
            }

            fileOrDirectory.delete();
        }
    }

    /**
     * Builds FFmpeg arguments that read a numbered image sequence from 0 at 1/seconds images per
     * second and encode MPEG-4 at quality 3, 20 fps, scaled to width x height. seconds 1.5 gives
     * "-r 1/1.5". The string is split on spaces, so the paths must not contain any.
     */
    public static String[] cmdCreateVideo(String imagePath, String outPath, float seconds, int width, int height, int fps) {
        final String cmd = "-r 1/" + seconds
                + " -start_number 0"
                + " -i " + imagePath + ""
                + " -vcodec mpeg4 -q:v 3 -r 20 -vf scale=" + width + "x" + height + " " + outPath;
        return cmd.split(" ");
    }

    /**
     * Builds arguments that pair an image sequence with an audio input, copying the video stream
     * and encoding the audio as AAC; like cmdCreateVideo, it splits on spaces.
     */
    public static String[] cmdCreateVideo_WITH_AUDIO(String imagePath, String audio,String outPath, float seconds, int width, int height, int fps) {
        final String cmd = "-framerate 1/"+seconds
                +" -start_number 0"
                +" -i "+imagePath+""
                +" -ss 0 "
                +"-i "+audio+""
                +" -c:v copy -c:a aac -strict -2 experimental "+outPath+"";
        return cmd.split(" ");
    }

    /**
     * Writes each entry as one line of a list file in the concat folder, stores its path in
     * CW_Utill.con_file, then runs FFmpeg's concat demuxer with stream copy into Temp_Audio.mp3 in
     * the app folder. The entries are written as given, so callers supply lines in the concat list
     * format. On success, execute_Mearging makes the merged file the current audio.
     */
    public void writeLyricsToFile(ArrayList<String> writeStr) {

        File sdcard = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
        if (!sdcard.exists()) {
            sdcard.mkdirs();
        }

        File concatDir = new File(sdcard, getResources().getString(R.string.concat));
        if (!concatDir.exists()) {
            concatDir.mkdirs();
        }

        File fle = new File(concatDir, getResources().getString(R.string.concat_file));
        if (fle.exists()) {
            fle.delete();
        }

        try {

            File directory = new File(fle.getAbsolutePath());
            if (directory.exists()) {
                directory.delete();
            }

            directory.createNewFile();
            CW_Utill.con_file = directory.getAbsolutePath();

            FileOutputStream fout = new FileOutputStream(directory);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fout);

            for (String lyrics : writeStr) {
                myOutWriter.write(lyrics);
                myOutWriter.append("\n");
            }

            myOutWriter.close();
            fout.close();

            // Any earlier merged file is deleted first, so the command writes a new
            // Temp_Audio.mp3.
            File file = new File(sdcard, "Temp_Audio.mp3");
            if (file.exists()) {
                file.delete();
            }
            String cmd = "-y -f concat -i " + CW_Utill.con_file + " -c copy " + file.getAbsolutePath();
            final String[] command = cmd.split(" ");
            Log.e("merage", "" + cmd);
            execute_Mearging(command, 1, file.getAbsolutePath());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
