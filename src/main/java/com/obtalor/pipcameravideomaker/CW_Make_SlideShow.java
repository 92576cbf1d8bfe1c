/*
 * Runs a slideshow preview screen that plays rendered frames with optional music, lets the user
 * change per-image duration, theme and audio, and then moves on to a progress screen. onCreate
 * prepares storage folders, starts CW_Image_animation_Service with the current theme, sizes views
 * against a 1080x1920 reference and wires the listeners, then init sizes the seek bar and picks
 * the image list. Playback is driven by LockRunnable, which reposts itself on the main-thread
 * handler and calls displayImage on each tick. displayImage loads the next path from
 * application.videoImages through Glide and updates the seek bar and time labels. The music player
 * mPlayer follows play and pause, and reinitMusic rebuilds it from CW_Utill.trim_audio_path.
 */
package com.obtalor.pipcameravideomaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.apache.commons.io.comparator.NameFileComparator;

/**
 * Implements GPUImage.ResponseListener only through the empty response method; filtered bitmaps
 * are fetched synchronously in animate instead.
 */
public class CW_Make_SlideShow extends AppCompatActivity implements
        GPUImage.ResponseListener<Bitmap> {

    /**
     * Request code passed to startActivityForResult when opening CW_Select_Audio, and matched
     * again in onActivityResult to pick up the trimmed audio.
     */
    public static final int RESULT_FROM_MuSIC = 99;

    /**
     * Static handles to this screen: mContext is set in onCreate and mActivity in init, so both
     * refer to the latest instance created.
     */
    public static Activity mContext;
    public static CW_Make_SlideShow mActivity;
    private Handler handler = new Handler();
    /**
     * Shared singleton that holds the frame path list videoImages, the selected theme, the
     * per-image seconds and several flags read across this screen.
     */
    public static CW_PreferenceManager application;
    public static int frmPos;
    public static FFmpeg ffmpeg;
    DisplayMetrics metrics;
    public static String folderPath, outputPath, audiopath;
    /**
     * Per-image duration in seconds. It sets the tick delay in LockRunnable (seconds * 50 ms), the
     * time labels (frameIndex / 30 * seconds) and the music seek position.
     */
    public static float seconds = 2f;
    /**
     * Duration as text, taken from the bubble seek bar; animate parses it for the fade-out offset
     * and it is also parsed into usersec2.
     */
    public static String usersec = "2";
    /**
     * Collects .jpg paths found by getImageFromSd; that method then assigns this same list object
     * to CW_Utils.selectedPath, so a later clear() here also empties selectedPath.
     */
    public static ArrayList<String> arr_lst1 = new ArrayList<>();
    public static Bitmap bmp;

    /**
     * Bitmaps that animate steps through one at a time; when it is empty, animate sets no image
     * and only runs the fade.
     */
    public static ArrayList<Bitmap> bArr = new ArrayList<>();
    ImageView img_animation, img_time, img_music, btn_play2, img_back,
            img_done, img_play;
    ImageLoader imageLoader;
    ImageView slide_0, slide_frame;
    LinearLayout layout_theme, layout_time_seekbar;
    RelativeLayout relative_bottom, relative_main, relative_content,
            layout_play_time;
    public static TextView tv_start, tv_end, tv_toolbar;
    String select_music_path = null;
    private RecyclerView rvThemes;
    MediaPlayer mp = null;
    boolean isPlay = false;
    /**
     * Index of the last bitmap animate stepped past; -1 means none. animate compares it with its
     * imageIndex argument to choose between showing imageIndex and imageIndex + 1.
     */
    int lastImageIndex = -1;
    /**
     * Sorted listing of tempFolder filled by getImageFromSd.
     */
    public static File[] arr_files;
    String saveFolder;
    String inputpath;
    int screenwidth, screenheight;
    int seekaddval;
    int seekindex = 0;
    public boolean isFristTimeTheme = true;
    int seekTime = 0;

    CW_FileUtils1 ePref;
    int id;
    GPUImage mGpuImage;
    private CW_MoviewThemeAdapter themeAdapter;
    float toatalSecond;
    DisplayImageOptions optsFull;
    DisplayImageOptions optsThumb;
    /**
     * When true, animate's end handler resets lastImageIndex to -1 so slide_0 shows the first
     * bitmap.
     */
    boolean isBackFromMusic = false;
    /**
     * Loading overlay. While it is visible playMusic does nothing, and displayImage hides it and
     * starts the music once frameIndex has moved past 0.
     */
    private View flLoader;
    /**
     * Playback clock; one instance is reused for every play, pause and stop on this screen.
     */
    private LockRunnable lockRunnable = new LockRunnable();
    /**
     * When true, seek bar changes made by the user trigger displayImage and a music seek, and
     * displayImage stops writing progress back to the bar.
     */
    boolean isFromTouch = false;
    RequestManager glide;
    /**
     * Looping music player built by reinitMusic. It is set to null in the add-music handler, so
     * the pause and play helpers skip it until it is rebuilt.
     */
    MediaPlayer mPlayer = null;
    FrameLayout flPreview;
    int frameWidth;

    Timer mTimer;

    ArrayList<FrameLayout> hsViewsList = new ArrayList<>();
    /**
     * Position of the next frame in application.videoImages and, outside touch mode, also the seek
     * bar progress; 30 positions make up one image interval.
     */
    int frameIndex = 0;
    SeekBar seekbar_play;
    public static File tempFile;
    boolean is_result = false;
    public static File file;
    ProgressBar progress;
    String[] names;
    int selectedFrame;
    CW_BubbleSeekBar sb_dur;
    private static String Theme_Path;
    public static File imgDir;
    ProgressDialog dialog;
    LayoutInflater inflater;
    int animationCounter;
    ImageView sec5;
    ProgressDialog pd = null;
    int usersec2;
    private int unusedCounter;
    private boolean addEffectThumbsAsync;
    ArrayList<LinearLayout> ivThumbEffect;
    public File root, tempFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates the app folder and its temp image subfolder on external storage up front,
        // because getImageFromSd later lists tempFolder.
        root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
        if (!root.exists()) {
            root.mkdirs();
        }
        tempFolder = new File(root, getResources().getString(R.string.temp_images1));
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }

        // Empties the shared frame list and clears the break flag before the animation service
        // starts, so frames from an earlier run are not shown.
        application = CW_PreferenceManager.getInstance();
        application.videoImages.clear();
        CW_PreferenceManager.isBreak = false;
        // Starts the service with the current theme before super.onCreate and setContentView;
        // nothing in this block touches views.
        Intent mserviceIntent = new Intent(getApplicationContext(),
                CW_Image_animation_Service.class);
        mserviceIntent.putExtra("selected_theme", application.getCurrentTheme());
        startService(mserviceIntent);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_make_slideshow);

        // Keeps the display awake for as long as the preview is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Screen size used below to scale every hard-coded design size from a 1080x1920 reference.
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        progress = (ProgressBar) findViewById(R.id.progress);
        relative_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);
        relative_main = (RelativeLayout) findViewById(R.id.relative_main);
        relative_content = (RelativeLayout) findViewById(R.id.relative_content);
        flLoader = findViewById(R.id.flLoader);
        layout_play_time = (RelativeLayout) findViewById(R.id.layout_play_time);
        layout_theme = (LinearLayout) findViewById(R.id.layout_theme);
        layout_time_seekbar = (LinearLayout) findViewById(R.id.layout_time_seekbar);
        img_animation = (ImageView) findViewById(R.id.img_animation);
        img_time = (ImageView) findViewById(R.id.img_time);
        img_music = (ImageView) findViewById(R.id.img_music);
        img_play = (ImageView) findViewById(R.id.img_play);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        img_done = (ImageView) findViewById(R.id.img_done);
        img_back = (ImageView) findViewById(R.id.img_back);
        seekbar_play = (SeekBar) findViewById(R.id.seekbar_play);
        rvThemes = (RecyclerView) findViewById(R.id.rvThemes);
        flPreview = (FrameLayout) findViewById(R.id.flPreview);
        slide_0 = (ImageView) findViewById(R.id.slide_1);
        ffmpeg = FFmpeg.getInstance(this.getApplicationContext());
        btn_play2 = (ImageView) findViewById(R.id.btnPlay2);
        sb_dur = (CW_BubbleSeekBar) findViewById(R.id.demo_3_seek_bar_1);
        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_toolbar.setTypeface(myTypeface);
        tv_start.setTypeface(myTypeface);
        tv_end.setTypeface(myTypeface);

        Log.e("trim", CW_Utill.trim_audio_path + "");

        loadFFMpegBinary();

        initImageLoader();


        LinearLayout.LayoutParams params_relative_back = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Scales a 90x90 design size; on a 720x1280 screen this gives 720*90/1080 = 60 by
        // 1280*90/1920 = 60, with integer division truncating any fraction.
        params_relative_back.width = screenwidth * 90 / 1080;
        params_relative_back.height = screenheight * 90 / 1920;
        img_back.setLayoutParams(params_relative_back);
        // Back and done share one params object, so they always get the same size.
        img_done.setLayoutParams(params_relative_back);


        LinearLayout.LayoutParams params_collage = (LinearLayout.LayoutParams) img_play.getLayoutParams();
        params_collage.width = screenwidth * 49 / 1080;
        params_collage.height = screenheight * 57 / 1920;
        params_collage.gravity = Gravity.CENTER;
        img_play.setLayoutParams(params_collage);


        LinearLayout.LayoutParams params_collage1 = (LinearLayout.LayoutParams) img_animation.getLayoutParams();
        // The animation, time and music buttons share one 179x130 scaled params object.
        params_collage1.width = screenwidth * 179 / 1080;
        params_collage1.height = screenheight * 130 / 1920;
        params_collage1.gravity = Gravity.CENTER;
        img_animation.setLayoutParams(params_collage1);
        img_time.setLayoutParams(params_collage1);
        img_music.setLayoutParams(params_collage1);


        RelativeLayout.LayoutParams params_relative_bottom = (RelativeLayout.LayoutParams) relative_bottom.getLayoutParams();
        // 1080/1080 keeps the full screen width; only the height is scaled, here to 180/1920 of
        // the screen height.
        params_relative_bottom.width = screenwidth * 1080 / 1080;
        params_relative_bottom.height = screenheight * 180 / 1920;
        params_relative_bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relative_bottom.setLayoutParams(params_relative_bottom);

        RelativeLayout.LayoutParams params_relative_time = (RelativeLayout.LayoutParams) layout_time_seekbar.getLayoutParams();
        params_relative_time.width = screenwidth * 1080 / 1080;
        params_relative_time.height = screenheight * 144 / 1920;
        params_relative_time.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_time_seekbar.setLayoutParams(params_relative_time);

        RelativeLayout.LayoutParams params_relative_play_time = (RelativeLayout.LayoutParams) layout_play_time.getLayoutParams();
        params_relative_play_time.width = screenwidth * 1080 / 1080;
        params_relative_play_time.height = screenheight * 150 / 1920;
        params_relative_play_time.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_play_time.setLayoutParams(params_relative_play_time);

        RelativeLayout.LayoutParams params_relative_main = (RelativeLayout.LayoutParams) relative_main.getLayoutParams();
        // The main area and the preview frame are square, using the screen width for both sides.
        params_relative_main.width = screenwidth;
        params_relative_main.height = screenwidth;
        relative_main.setLayoutParams(params_relative_main);

        RelativeLayout.LayoutParams params_relative_content = (RelativeLayout.LayoutParams) relative_content.getLayoutParams();
        params_relative_content.width = screenwidth * 1080 / 1080;
        params_relative_content.height = screenheight * 300 / 1920;
        relative_content.setLayoutParams(params_relative_content);


        RelativeLayout.LayoutParams rela_params = (RelativeLayout.LayoutParams) flPreview.getLayoutParams();
        rela_params.width = screenwidth;
        rela_params.height = screenwidth;
        flPreview.setLayoutParams(rela_params);

        // Resource id of the raw entry named _1, which DownloadFile copies out; getIdentifier
        // returns 0 when no such resource exists.
        id = getResources().getIdentifier("_1", "raw", this.getPackageName());
        tempFile = file;
        // Duration picker from 1 to 7 seconds that starts at 2, with section marks and text in
        // white; the value reaches usersec only in getProgressOnFinally.
        sb_dur.getConfigBuilder().min(1.0f).max(7.0f).progress(2.0f).sectionCount(12).trackColor(Color.BLACK).secondTrackColor(Color.WHITE).thumbColor(Color.WHITE).showSectionText().sectionTextColor(Color.WHITE).sectionTextSize(12).showThumbText().thumbTextColor(Color.WHITE).thumbTextSize(20).bubbleColor(getResources().getColor(R.color.seek_fill)).bubbleTextSize(18).showSectionMark().seekBySection().autoAdjustSectionMark().sectionTextPosition(2).build();

        img_music.setOnClickListener(onclickbtnAddMusic);
        img_time.setOnClickListener(onclickSecond);

        mp = new MediaPlayer();
        mContext = CW_Make_SlideShow.this;

        // GPUImage instance that animate uses to apply a filter whenever CW_Utill.filterIndex is
        // not -1.
        mGpuImage = new GPUImage(mContext);

        seekbar_play
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // frameIndex follows every progress change, including the setProgress
                        // calls made by displayImage.
                        frameIndex = progress;
                        if (isFromTouch && CW_Image_animation_Service.isImageComplate) {
                            // Keeps a user seek within the frames already rendered, since the
                            // secondary progress holds the size of videoImages; dragging to 60
                            // with 45 rendered moves the bar back to 45.
                            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
                            tv_start.setText(seekbar_play.getProgress() + "");

                            displayImage();
                            seekMediaPlayer();
                        }
                    }
                });

        tv_start.setText("00:00");

        // slide_0 fills the preview frame and is stretched with FIT_XY to match the square frame.
        FrameLayout.LayoutParams frme_params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        slide_0.setLayoutParams(frme_params);
        slide_0.setScaleType(ScaleType.FIT_XY);

        // Shows the first selected image as a still until rendered frames start arriving.
        if (CW_Utils.selectedPath != null && CW_Utils.selectedPath.size() > 0)
            Glide.with(CW_Make_SlideShow.this).load(CW_Utils.selectedPath.get(0)).into(slide_0);

        try {
            // With the default "2" this gives usersec2 = 2; text that is not a number is logged
            // and usersec2 keeps its old value.
            usersec2 = Integer.parseInt(usersec);
        } catch (NumberFormatException e) {

            e.printStackTrace();
        } catch (ParseException e) {

            e.printStackTrace();
        }


        img_play.setOnClickListener(onclickPlaySlide);
        btn_play2.setOnClickListener(onclickPlaySlide);
        slide_0.setOnClickListener(onclickPlaySlide);

        // Narrows the video width by 15/480 of itself; for a width of 480 that is 480 - 15 = 465.
        frameWidth = CW_Utill.VIDEO_WIDTH - (CW_Utill.VIDEO_WIDTH * 15) / 480;
        application = CW_PreferenceManager.getInstance();
        application.videoImages.clear();
        init();

        img_done.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before leaving, the done button stops the slide animation, pauses the music and
                // stops the clock; the stop also sets frameIndex back to 0.
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                }
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
                lockRunnable.stop();

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                Calendar c = Calendar.getInstance();
                // The timestamp runs day_month_year_hour_minute_second, so two saves made in
                // different seconds get different file names.
                SimpleDateFormat df = new SimpleDateFormat(
                        "dd_MM_yyyy_HH_mm_ss");
                String formattedDate = df.format(c.getTime());

                imgDir = CW_FileUtils1.getImageDirectory(application.selectedTheme
                        .toString());

                // Creates a Portrait folder under folderPath; outputPath is overwritten further
                // down, so its final value is the file in the out_temp folder.
                outputPath = CW_Make_SlideShow.folderPath + "/Portrait";
                File folder = new File(outputPath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                File coustomdir = new File(Environment
                        .getExternalStorageDirectory(), getResources()
                        .getString(R.string.app_folder));
                if (!coustomdir.exists()) {
                    coustomdir.mkdirs();
                }
                File outdir = new File(coustomdir, getResources().getString(
                        R.string.out_temp));
                if (!outdir.exists()) {
                    outdir.mkdirs();
                }
                // Leaves the output file path in the static outputPath before the progress screen
                // starts, then finishes this screen.
                outputPath = outdir + "/" + "Video_" + formattedDate + ".mp4";
                Intent i = new Intent(CW_Make_SlideShow.this, CW_SlideShow_Progress.class);
                startActivity(i);
                finish();
            }
        });

        img_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Any change on the duration bar resets animate to the first bitmap.
        sb_dur.setOnProgressChangedListener(new CW_BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                String result = String.format(Locale.CHINA, "onChanged int:%d, float:%.1f", progress, progressFloat);
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {
                String result = String.format(Locale.CHINA, "onActionUp int:%d, float:%.1f", progress, progressFloat);
            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {
                String result = String.format(Locale.CHINA, "onFinally int:%d, float:%.1f", progress, progressFloat);

                // Applies the final duration: the shown end time is (seconds * images - 1) s, so 3
                // s and 5 images give 14000 ms, which displays as 00:14.
                usersec = progress + "";
                try {
                    usersec2 = Integer.parseInt(usersec);
                    tv_end.setText(formatTimeUnit(((usersec2 * CW_Utils.selectedPath.size()) - 1) * 1000) + "");
                    // Saves the value in the shared preferences object and reads it back into the
                    // static seconds used for tick delays and labels.
                    application.setSecond(Integer.parseInt(usersec));

                    seconds = (float) application.getSecond();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                }
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.start();
                }


                // Total length of the slideshow: images * seconds - 1 for 1 s, otherwise 2 s less
                // again; 3 s and 5 images give 15 - 1 - 2 = 12.
                if (application.getSecond() == 1) {
                    toatalSecond = (application.getSecond() * CW_Utils.selectedPath.size()) - 1;
                } else {
                    toatalSecond = (application.getSecond() * CW_Utils.selectedPath.size()) - 1 - 2;
                }

                // Resumes the clock if it was paused, so the new duration takes effect right away.
                if (lockRunnable.isPause) {
                    lockRunnable.play();

                }

                try {
                    tv_end.setText(formatTimeUnit(((Integer.parseInt(usersec2 + "") * CW_Utils.selectedPath.size()) - 1) * 1000) + "");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        // Shows or hides the theme panel and always hides the duration panel, so at most one of
        // the two panels is open.
        img_animation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (layout_theme.getVisibility() == View.VISIBLE) {
                    layout_theme.setVisibility(View.GONE);
                } else {
                    layout_theme.setVisibility(View.VISIBLE);
                }
                layout_time_seekbar.setVisibility(View.GONE);
            }
        });
    }

    public void reset_Animation() {

        reset();
    }

    @Override
    protected void onResume() {

        // Each resume restarts playback from frame 0 with a freshly built music player.
        super.onResume();
        application.isFromSdCardAudio = true;
        frameIndex = 0;
        reinitMusic();
        lockRunnable.play();
    }

    /**
     * Lists tempFolder sorted by name and keeps the paths whose extension is .jpg, in any case.
     * Zero-padded names such as slide_00002.jpg and slide_00010.jpg therefore sort in numeric
     * order. Runs on the loadCreation background thread.
     */
    private void getImageFromSd() {
        Log.e("file", tempFolder.getAbsolutePath() + "");
        arr_lst1.clear();
        if (tempFolder.isDirectory()) {
            arr_files = tempFolder.listFiles();
            Arrays.sort(arr_files, NameFileComparator.NAME_COMPARATOR);
            int size = arr_files.length;
            for (int i = 0; i < arr_files.length; i++) {
                File file = arr_files[i];
                String name = file.getName();
                String name_without_ext = name.substring(name.lastIndexOf("."));
                name_without_ext = name_without_ext.toLowerCase();
                Log.e("extension", name_without_ext + "");
                if (name_without_ext.equals(".jpg")) {
                    arr_lst1.add(arr_files[i].getAbsolutePath());
                }
            }
            // Only when tempFolder is a directory does selectedPath get replaced; otherwise it
            // keeps its previous list.
            CW_Utils.selectedPath = arr_lst1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the pause flag and pauses the music; a tick that is already posted still runs
        // displayImage once more but does not post another.
        lockRunnable.pause();
    }


    /**
     * Restarts generation from scratch: clears frames, cancels pending ticks, stops playback,
     * clears Glide caches, deletes the temp directory, shows the loader and calls setTheme.
     */
    public void reset() {

        CW_PreferenceManager.isBreak = false;
        application.videoImages.clear();
        handler.removeCallbacks(lockRunnable);
        lockRunnable.stop();
        Glide.get(this).clearMemory();
        // Glide's disk cache must be cleared off the main thread, so that call runs on a new
        // thread while the memory cache is cleared right away.
        new Thread() {
            @Override
            public void run() {
                Glide.get(CW_Make_SlideShow.this).clearDiskCache();
            }
        }.start();

        CW_FileUtils1.deleteTempDir();


        glide = Glide.with(this);

        flLoader.setVisibility(View.VISIBLE);

        setTheme();
    }


    /**
     * Close open dialogs on destroy activity
     */
    @Override
    public void onDestroy() {
        // Cancels any open dialogs, drops pending ticks so LockRunnable does not run after
        // teardown, and releases both media players.
        super.onDestroy();

        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (pd != null && pd.isShowing()) {
            pd.cancel();
        }
        handler.removeCallbacks(lockRunnable);
        if (mPlayer != null) {
            mPlayer.release();
        }
        mp.release();
    }

    /**
     * Writes a bitmap as a JPEG at quality 70 into folderPath/temp, or into folderPath/saveFolder
     * when saveFolder is set. Index 7 becomes slide_00007.jpg. Errors are only logged, so the file
     * may be missing or partial.
     */
    private void saveImage(int i, Bitmap mBitmap) {
        File mFile;
        // folderPath is filled in lazily with the app folder on external storage the first time a
        // frame is saved.
        if (folderPath == null) {
            folderPath = android.os.Environment.getExternalStorageDirectory()
                    .getPath()
                    + "/"
                    + getResources().getString(R.string.app_folder);
        }
        if (saveFolder == null) {
            mFile = new File(folderPath + "/temp");

        } else {
            mFile = new File(folderPath + "/" + saveFolder);
        }
        inputpath = folderPath + "/temp";
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        File mFil = new File(mFile, "slide_" + String.format(Locale.US, "%05d", i)
                + ".jpg");
        Log.e("", "File name ====>>" + mFil);
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(mFil);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
            fOut.flush();
            fOut.close();

        } catch (Exception e1) {

            e1.printStackTrace();
        }

    }

    /**
     * Copies the raw _1 resource into the app folder as _1.mp3 and records it in the static file;
     * mkdir creates only the last folder level.
     */
    public void DownloadFile() {
        String downloadFolderPath = Environment.getExternalStorageDirectory()
                + "/" + getResources().getString(R.string.app_folder);
        File mFile1 = new File(downloadFolderPath);

        if (!mFile1.exists()) {
            mFile1.mkdir();
        }
        try {
            CopyRAWtoSDCard(id, downloadFolderPath + File.separator + "_1.mp3");
            file = new File(downloadFolderPath + File.separator + "_1.mp3");
        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    /**
     * Opens the raw resource and the target file, sets file, then streams the bytes across; if
     * opening the output throws, file is left unchanged.
     */
    private void CopyRAWtoSDCard(int id, String path) throws IOException {
        InputStream in = getResources().openRawResource(id);
        FileOutputStream out = new FileOutputStream(path);
        file = new File(path);
        copyAndClose(in, out);
    }

    /**
     * Copies in 1 KB chunks until read returns 0 or -1, and closes both streams in the finally
     * block whether or not the copy succeeds.
     */
    private static void copyAndClose(InputStream in, OutputStream out) throws IOException {
        byte[] buff = new byte[1024];
        int read = 0;
        try {
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Formats milliseconds as minutes:seconds; 125000 ms gives 2 minutes and 125 - 120 = 5
     * seconds, shown as "02:05". Minutes above 99 print more than two digits.
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Shows one bitmap with a fade set and, when that animation ends, calls itself for the next
     * index. Callers pass -1 together with lastImageIndex -1, so they take the equal branch and
     * show bArr[0]; the end handler then takes its else branch and shows bArr[0] again on slide_0.
     */
    private void animate(final ImageView imageView, final int imageIndex,
                         final boolean forever) {
        // imageView <-- The View which displays the images
        // imageIndex <-- index of the first image to show in bArr
        // forever <-- If equals true then after the last image it starts all
        // over again with the first image,resulting in infinite loop. You have
        // been warned.
        int fadeInDuration = (int) (Float.parseFloat(usersec) * 1000);// Configure
        // time
        // values
        // here
        int timeBetween = 0;
        int fadeOutDuration = 1;
        // The view stays invisible after the animation ends; the end handler makes slide_0 visible
        // again.
        imageView.setVisibility(View.INVISIBLE); // Visible or invisible by
        // default - this will
        // apply when the animations ends
        if (lastImageIndex != imageIndex) {
            if (bArr.size() > 0) {
                if (CW_Utill.filterIndex == -1) {
                    imageView.setImageBitmap(bArr.get(imageIndex));
                } else {
                    mGpuImage.setImage(bArr.get(imageIndex));
                    imageView.setImageBitmap(mGpuImage
                            .getBitmapWithFilterApplied());
                }
            }
        } else {
            if (bArr.size() > 0) {
                if (CW_Utill.filterIndex == -1) {
                    imageView.setImageBitmap(bArr.get(imageIndex + 1));
                } else {
                    mGpuImage.setImage(bArr.get(imageIndex + 1));
                    imageView.setImageBitmap(mGpuImage
                            .getBitmapWithFilterApplied());
                }
            }
        }

        // A zero-length fade-in makes the image fully opaque at once; the 1 ms fade-out then
        // starts after fadeInDuration + timeBetween, for example 2000 ms.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(0);

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(fadeInDuration + timeBetween);
        fadeOut.setDuration(fadeOutDuration);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.setRepeatCount(1);
        imageView.setAnimation(animation);

        animation.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation animation) {

                // With 3 bitmaps the calls step 0 to 1 to 2; at index 2, size - 1 is not greater
                // than 2, so the sequence ends, isPlay is cleared and slide_0 is set back to the
                // first bitmap.
                if (lastImageIndex != imageIndex) {
                    if (bArr.size() - 1 > imageIndex) {

                        lastImageIndex = imageIndex;
                        animate(imageView, imageIndex + 1, forever); // Calls
                        // itself
                        // until
                        // it
                        // gets
                        // to
                        // the
                        // end
                        // of
                        // the
                        // array
                    } else {
                        // A forever loop restarts from index 0, but the lines after it still run
                        // and reset lastImageIndex, isPlay and slide_0.
                        if (forever == true) {
                            animate(imageView, 0, forever); // Calls itself to
                            // start the
                            // animation
                            // all over again
                            // in a loop if
                            // forever =
                            // true
                        }
                        lastImageIndex = -1;
                        isPlay = false;
                        slide_0.setVisibility(View.VISIBLE);
                        if (bArr.size() > 0) {
                            if (CW_Utill.filterIndex == -1) {
                                slide_0.setImageBitmap(bArr.get(0));
                            } else {
                                mGpuImage.setImage(bArr.get(0));
                                slide_0.setImageBitmap(mGpuImage
                                        .getBitmapWithFilterApplied());
                            }
                        }
                    }

                } else {
                    // End of a reset call: slide_0 is shown again with the bitmap after
                    // lastImageIndex, which is bArr[0] when that index is -1.
                    slide_0.setVisibility(View.VISIBLE);
                    if (isBackFromMusic) {
                        lastImageIndex = -1;
                    }
                    if (bArr.size() > 0) {
                        if (CW_Utill.filterIndex == -1) {
                            slide_0.setImageBitmap(bArr.get(lastImageIndex + 1));
                        } else {
                            mGpuImage.setImage(bArr.get(lastImageIndex + 1));
                            slide_0.setImageBitmap(mGpuImage
                                    .getBitmapWithFilterApplied());
                        }
                    }
                }

            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Toggles the clock from the play icon, the overlay button or a tap on the preview, and swaps
     * the icons to match the new state.
     */
    OnClickListener onclickPlaySlide = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (lockRunnable.isPause()) {
                lockRunnable.play();

                img_play.setImageResource(R.drawable.pause_anim);
                btn_play2.setImageResource(R.drawable.pause);
                btn_play2.setVisibility(View.GONE);
            } else {
                lockRunnable.pause();
                btn_play2.setVisibility(View.VISIBLE);

                btn_play2.setImageResource(R.drawable.paly);

                img_play.setImageResource(R.drawable.play_anim);
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled or failed result skips both cases and only resets the seek bar, shows the
        // play icons and rebuilds the player.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case RESULT_FROM_MuSIC:
                    // Tests the activity's own launch intent, not the result data; the new audio
                    // path itself comes from CW_Utill.trim_audio_path.
                    if (getIntent() != null) {
                        frameIndex = 0;
                        is_result = true;
                        application.isFromSdCardAudio = true;
                        audiopath = CW_Utill.trim_audio_path;
                        select_music_path = audiopath;
                        tempFile = new File(audiopath);

                        reinitMusic();
                        CW_PreferenceManager.setisMusic(true);
                    }
                    // After a new track is chosen playback is not resumed; the bar goes back to 0
                    // and the play icons are shown.
                    seekbar_play.setProgress(0);
                    img_play.setImageResource(R.drawable.play_anim);
                    btn_play2.setImageResource(R.drawable.paly);
                    btn_play2.setVisibility(View.VISIBLE);

                    break;
                default:
                    // Any other request code stops playback and, if frames are complete or the
                    // service is not running, restarts the service with a cleared frame list and
                    // min_pos set to Integer.MAX_VALUE.
                    lockRunnable.stop();
                    if (CW_Image_animation_Service.isImageComplate
                            || !CW_PreferenceManager.isMyServiceRunning(
                            application, CW_Image_animation_Service.class)) {
                        CW_PreferenceManager.isBreak = false;
                        application.videoImages.clear();
                        application.min_pos = Integer.MAX_VALUE;
                        Intent mserviceIntent = new Intent(
                                getApplicationContext(),
                                CW_Image_animation_Service.class);
                        mserviceIntent.putExtra("selected_theme",
                                application.getCurrentTheme());
                        startService(mserviceIntent);
                    }
                    // Marks later themes as not the first, so setTheme skips copying theme music,
                    // then restarts from frame 0.
                    application.isFristTimeTheme = false;
                    application.isFromSdCardAudio = true;

                    application.isSelectSYS = true;
                    frameIndex = 0;
                    reinitMusic();
                    lockRunnable.play();
                    break;
            }
        } else {
            seekbar_play.setProgress(0);
            img_play.setImageResource(R.drawable.play_anim);
            btn_play2.setImageResource(R.drawable.paly);
            btn_play2.setVisibility(View.VISIBLE);
            reinitMusic();
        }
    }

    /**
     * Deletes a theme directory on a new thread so the file work does not block the UI.
     */
    public void deleteThemeDir(final String dir_path) {
        new Thread() {
            @Override
            public void run() {
                CW_FileUtils1.deleteThemeDir(dir_path);
            }
        }.start();
    }

    /**
     * Lists an asset folder and prefixes each name with the folder path, so "frames" and "a.png"
     * give "frames/a.png"; returns null when listing fails.
     */
    private String[] getNames(String p_path) {
        String[] filenames;

        try {
            filenames = getAssets().list(p_path);
            for (int i = 0; i < filenames.length; i++) {
                filenames[i] = p_path + "/" + filenames[i];
            }

        } catch (IOException e) {
            filenames = null;
            e.printStackTrace();
        }

        return filenames;
    }

    private void pauseMusic() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying())
                mPlayer.pause();
        }
    }

    /**
     * Starts the music only after the loader is hidden and only if it is not already playing, so
     * audio waits for the first rendered frame.
     */
    private void playMusic() {
        if (flLoader.getVisibility() != View.VISIBLE) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying())
                    return;
                mPlayer.start();
            }
        }
    }

    /**
     * Converts a frame position to milliseconds as frameIndex / 30 * seconds * 1000 and wraps it
     * at the track length; frame 45 at 2 s gives 3000 ms, which becomes 500 ms on a 2500 ms track.
     */
    private void seekMediaPlayer() {
        if (mPlayer != null) {
            try {
                mPlayer.seekTo(((int) (frameIndex / 30.0f * seconds * 1000))
                        % mPlayer.getDuration());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void reinitMusic() {
        // Does nothing until a trimmed track path exists; otherwise it releases any old player and
        // builds a new looping one from that path.
        if (CW_Utill.trim_audio_path != null) {
            if (mPlayer != null) {
                mPlayer.release();
            }

            audiopath = CW_Utill.trim_audio_path;
            Log.e("audiopath", audiopath + "");
            mPlayer = MediaPlayer.create(CW_Make_SlideShow.this,
                    Uri.parse(audiopath));
            mPlayer.setLooping(true);
            try {
                mPlayer.prepare();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits on single whitespace characters and parses each piece, storing -1 for anything that
     * is not a number; "3 x 5" gives [3, -1, 5], and a double space yields an extra -1.
     */
    public int[] toIntArray(String str) {
        String[] value = str.split("\\s");
        int[] result = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            try {
                result[i] = Integer.parseInt(value[i]);
            } catch (NumberFormatException e) {
                result[i] = -1;
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * One clock tick. It wraps to 0 and stops at the seek bar maximum, hides the loader and starts
     * the music once frames are moving, and sets the secondary progress to the number of rendered
     * frames. It shows the next frame only while progress is below that number, so the clock waits
     * while frames are still being rendered.
     */
    private void displayImage() {
        try {
            glide = Glide.with(this);
            if (frameIndex >= seekbar_play.getMax()) {
                frameIndex = 0;
                lockRunnable.stop();
                tv_start.setText(String.format("%02d:%02d", 0,
                        0));
                return;
            }
            if (frameIndex > 0) {
                if (flLoader.getVisibility() == View.VISIBLE) {
                    flLoader.setVisibility(View.GONE);
                    if (mPlayer != null) {
                        if (!mPlayer.isPlaying()) {
                            mPlayer.start();
                        }
                    }
                }
            }
            seekbar_play.setSecondaryProgress(application.videoImages.size());
            if (seekbar_play.getProgress() < seekbar_play
                    .getSecondaryProgress()) {

                // Keeps the index inside the rendered list: frameIndex 50 with 40 frames loads
                // frame 10.
                frameIndex = frameIndex % application.videoImages.size();
                if (CW_Image_animation_Service.isImageComplate) {
                    glide.load(application.videoImages.get(frameIndex))
                            .asBitmap()
                            .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(new SlideBitmapTarget());
                    // frameIndex advances only once rendering is complete; before then the same
                    // position is checked again on the next tick.
                    frameIndex++;
                }
                if (!isFromTouch) {
                    Log.e("progress", frameIndex + "");
                    seekbar_play.setProgress(frameIndex);
                }
                // Elapsed time is frameIndex / 30 * seconds: frame 45 at 2 s is 3 s, shown as
                // "00:03".
                int time = (int) (frameIndex / 30.0f * seconds);
                tv_start.setText(String.format("%02d:%02d", time / 60,
                        time % 60));

                // Total time is seconds * (images - 1): 2 s and 5 images give 8 s, shown as
                // "00:08".
                time = (int) (seconds * (CW_Utils.selectedPath.size() - 1));
                tv_end.setText(String.format("%02d:%02d", time / 60,
                        time % 60));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Playback clock on the main handler. The isPause flag decides whether run posts the next
     * tick, and play removes any pending tick before posting, so only one tick chain runs at a
     * time.
     */
    class LockRunnable implements Runnable {

        boolean isPause = false;

        public boolean isPause() {
            return isPause;
        }

        /**
         * Pauses playback and fades the overlay play button in over 100 ms, keeping it visible
         * with fillAfter.
         */
        public void pause() {

            isPause = true;
            pauseMusic();
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(100);
            fadeIn.setFillAfter(true);
            btn_play2.startAnimation(fadeIn);
            fadeIn.setAnimationListener(new PauseButtonFadeInListener());
        }

        public void play() {

            isPause = false;
            playMusic();
            handler.removeCallbacks(lockRunnable);
            // The first tick follows after seconds * 50 ms; for example, 2 s gives a frame every
            // 100 ms.
            handler.postDelayed(lockRunnable, Math.round(seconds * 50));
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            // The button fades out over the whole seconds value times 1000; the cast drops the
            // fraction, so 2.5 s gives 2000 ms.
            fadeOut.setDuration((long) (seconds) * 1000);
            fadeOut.setFillAfter(true);
            fadeOut.setAnimationListener(new PlayButtonFadeOutListener());
            btn_play2.startAnimation(fadeOut);
        }

        @Override
        public void run() {
            displayImage();
            if (!isPause) {
                handler.postDelayed(lockRunnable, Math.round(seconds * 50));
            }
        }

        /**
         * Pauses, rewinds to frame 0, stops and releases the player, rebuilds it through
         * reinitMusic and sets the seek bar back to 0.
         */
        public void stop() {
            pause();
            frameIndex = 0;
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
            }
            reinitMusic();
            seekbar_play.setProgress(0);
        }

        /**
         * Shows the button while it fades out and hides it at the end; it also sets the end label
         * to 00:00 until displayImage writes the real total again.
         */
        class PlayButtonFadeOutListener implements AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
                btn_play2.setVisibility(View.VISIBLE);
                tv_end.setText(String.format("%02d:%02d", 0,
                        0));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btn_play2.setVisibility(View.INVISIBLE);

            }
        }

        /**
         * Makes the overlay button visible as soon as the pause fade-in starts.
         */
        class PauseButtonFadeInListener implements AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
                btn_play2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        }

    }

    /**
     * Builds two Universal Image Loader option sets with rounded 14 px corners and disk caching: a
     * full-size ARGB_8888 set with a loading placeholder, and an exactly scaled ARGB_4444
     * thumbnail set. It then initialises the global loader with the thumbnail set as default and a
     * weak memory cache.
     */
    private void initImageLoader() {

        optsFull = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .showImageOnLoading(R.drawable.ic_launcher_background)
                .displayer(new RoundedBitmapDisplayer(14))
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(14))
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(optsThumb)
                .memoryCache(new WeakMemoryCache()).build();
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and the selection screen is started in its
        // place.
        super.onBackPressed();
        startActivity(new Intent(CW_Make_SlideShow.this, CW_Selection.class));
        finish();
    }

    /**
     * Before opening the audio picker, hides both panels, resets the slide animation and stops and
     * releases the music player, then waits for onActivityResult with RESULT_FROM_MuSIC.
     */
    OnClickListener onclickbtnAddMusic = new OnClickListener() {

        @Override
        public void onClick(View v) {
            layout_time_seekbar.setVisibility(View.GONE);
            layout_theme.setVisibility(View.GONE);
            try {


                if (mp != null) {
                    mp.pause();
                }
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                img_play.setVisibility(View.VISIBLE);
                isPlay = false;
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            img_play.setClickable(true);
            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                isPlay = false;
            }
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                // Setting the player to null makes pauseMusic, playMusic and seekMediaPlayer skip
                // it until reinitMusic builds a new one.
                mPlayer = null;
            }

            layout_time_seekbar.setVisibility(View.GONE);
            layout_theme.setVisibility(View.GONE);
            Intent intent = new Intent(CW_Make_SlideShow.this,
                    CW_Select_Audio.class);
            startActivityForResult(intent, RESULT_FROM_MuSIC);
        }
    };

    OnClickListener onclickSecond = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Shows or hides the duration panel and always closes the theme panel.
            if (layout_time_seekbar.getVisibility() == View.VISIBLE) {

                layout_time_seekbar.setVisibility(View.GONE);
            } else {
                layout_time_seekbar.setVisibility(View.VISIBLE);
            }
            layout_theme.setVisibility(View.GONE);
        }
    };

    /**
     * Runs from onCreate and again from loadCreation after the jpg scan. It sets the seek bar
     * maximum to (images - 1) * 30, so 5 images give 120, and then shows the end time and sets up
     * the themes.
     */
    private void init() {
        ePref = CW_FileUtils1.getInstance(this);
        mActivity = CW_Make_SlideShow.this;
        seconds = application.getSecond();

        inflater = LayoutInflater.from(this);

        glide = Glide.with(this);

        application = CW_PreferenceManager.getInstance();
        seekbar_play.setMax((CW_Utils.selectedPath.size() - 1) * 30);

        int time = (int) (seconds * (CW_Utils.selectedPath.size() - 1));
        tv_end.setText(String.format("%02d:%02d", time / 60,
                time % 60));
        setUpThemeAdapter();
        // With no selection it falls back to CW_Utils.photos and starts a scan of tempFolder; that
        // scan calls init again once it finishes.
        if (CW_Utils.selectedPath.size() == 0) {
            CW_Utils.selectedPath = CW_Utils.photos;
            Log.e("size2", "" + CW_Utils.photos.size());
            new loadCreation().execute();
        }
        if (CW_Utils.selectedPath.size() > 0) {
            // photos becomes the same list as selectedPath, and its first image is shown as a
            // still.
            CW_Utils.photos = CW_Utils.selectedPath;
            glide.load(CW_Utils.selectedPath.get(0)).into(slide_0);
        }
        setTheme();
    }

    private void setUpThemeAdapter() {
        themeAdapter = new CW_MoviewThemeAdapter(this);
        // A one-row horizontal grid, so the theme thumbnails scroll sideways.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        GridLayoutManager linearLayoutManagerOld = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        rvThemes.setLayoutManager(linearLayoutManager);
        rvThemes.setItemAnimator(new DefaultItemAnimator());
        rvThemes.setAdapter(themeAdapter);
    }

    /**
     * Ignores asynchronous GPUImage results; animate reads filtered bitmaps directly.
     */
    @Override
    public void response(Bitmap bitmap) {
    }

    /**
     * Glide target that stretches slide_0 with FIT_XY before setting the bitmap.
     */
    class FitSlideBitmapTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap resource,
                                    GlideAnimation<? super Bitmap> glideAnimation) {
            slide_0.setScaleType(ScaleType.FIT_XY);
            slide_0.setImageBitmap(resource);
        }
    }

    /**
     * Glide target used by displayImage; it sets the frame bitmap and keeps the scale type set in
     * onCreate.
     */
    class SlideBitmapTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap resource,
                                    GlideAnimation<? super Bitmap> glideAnimation) {
            slide_0.setImageBitmap(resource);
        }
    }


    /**
     * Shows a progress dialog on the UI thread, scans tempFolder for jpgs in the background, then
     * dismisses the dialog and reruns init on the UI thread. This dialog is its own field,
     * separate from the activity's pd.
     */
    public class loadCreation extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected Void doInBackground(Void... params) {
            getImageFromSd();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(CW_Make_SlideShow.this);
            pd.setMessage("Loading Creation");
            pd.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("gallery_size", arr_lst1.size() + "");
            pd.dismiss();
            init();
        }

    }

    public void setTheme() {
        // When the audio came from storage, it only rebuilds the player and restarts the clock on
        // the UI thread and skips the theme music.
        if (application.isFromSdCardAudio) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reinitMusic();
                    lockRunnable.play();
                }
            });
            return;
        }
        new Thread() {
            class ResumePlaybackRunnable implements Runnable {
                @Override
                public void run() {
                    reinitMusic();
                    lockRunnable.play();
                }
            }
            @Override
            public void run() {
                CW_THEMES theme = application.selectedTheme;
                // On the first theme it deletes any old temp.mp3, copies the theme's raw music
                // into the temp audio folder, and opens and prepares it once in a throwaway player
                // that is released at once. Any exception is swallowed.
                if (application.isFristTimeTheme) {
                    try {

                        CW_FileUtils1.TEMP_DIRECTORY_AUDIO.mkdirs();
                        File file = new File(CW_FileUtils1.TEMP_DIRECTORY_AUDIO,
                                "temp.mp3");
                        if (file.exists()) {
                            CW_FileUtils1.deleteFile(file);
                        }
                        file.createNewFile();
                        InputStream in = getResources().openRawResource(
                                theme.getThemeMusic());
                        FileOutputStream out = new FileOutputStream(file);
                        copyAndClose(in, out);
                        MediaPlayer mp = new MediaPlayer();
                        mp.setDataSource(file.getAbsolutePath());
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mp.prepare();
                        mp.release();
                    } catch (Exception e) {
                    }
                }
                // The player and the clock touch views and the main handler, so the restart is
                // posted back to the UI thread.
                runOnUiThread(new ResumePlaybackRunnable());
            }

        }.start();
    }

    /**
     * Asks the FFmpeg library to load its binary for this device; the outcome is only logged, and
     * an unsupported device is caught and logged the same way.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    Log.e("Sucess to Load Libarary", "sdsf");
                }

                @Override
                public void onFailure() {

                    Log.e("Fail to Load Libarary", "sdsf");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Log.e("Fail to Load Libarary", "" + e);
        }
    }

    private void setOfflineFrame() {

    }
}
