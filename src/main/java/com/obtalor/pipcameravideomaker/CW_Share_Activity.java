/*
 * Shows one saved creation, either an mp4 video in a VideoView or an image loaded with Glide, and
 * lets the user share it, delete it after confirming, or go back to the creations list. onCreate
 * reads the file path from the launching intent's "path" extra, scales the icons against a
 * 1080x1920 reference screen, and uses the file name's extension to choose which container is
 * visible. The path field is shared by every handler, and the lifecycle callbacks touch the video
 * only when a path was received. The play overlay icon appears on touch or completion and is
 * hidden again by delayed handler posts.
 */
package com.obtalor.pipcameravideomaker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class CW_Share_Activity extends AppCompatActivity {

    DisplayMetrics metrics;
    /**
     * Screen size in pixels, read once in onCreate and reused to scale the toolbar icons, the play
     * icon and the delete dialog.
     */
    int screenheight, screenwidth;
    TextView tv_toolbar;
    ImageView img_back,img_main,img_share,img_delete,img_play;
    VideoView videoview;
    RelativeLayout relative,layout_video;
    Typeface typeface;
    /**
     * Absolute path of the shown file; it stays null when the intent has no extras, which onPause,
     * onResume and the back handlers check before using the video view.
     */
    String path;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cw_activity_share);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = this.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        tv_toolbar = (TextView)findViewById(R.id.tv_toolbar);
        relative = (RelativeLayout)findViewById(R.id.relative);
        layout_video = (RelativeLayout)findViewById(R.id.layout_video);
        img_back = (ImageView)findViewById(R.id.img_back);
        img_main = (ImageView)findViewById(R.id.img_main);
        img_share = (ImageView)findViewById(R.id.img_share);
        img_delete = (ImageView)findViewById(R.id.img_delete);
        relative = (RelativeLayout)findViewById(R.id.relative);
        videoview = (VideoView)findViewById(R.id.videoview);
        img_play = (ImageView)findViewById(R.id.img_play);

         /* Load the custom font */
        typeface = Typeface.createFromAsset(getAssets(), "fonts/font.otf");

        tv_toolbar.setTypeface(typeface);

        LinearLayout.LayoutParams layout_top = (LinearLayout.LayoutParams)img_back.getLayoutParams();
        // Scales a 90-pixel design size from the 1080x1920 reference; on a 720x1280 screen this
        // gives 720*90/1080 = 60 wide and 1280*90/1920 = 60 high. Multiplying before dividing
        // keeps integer precision.
        layout_top.width = (screenwidth*90/1080);
        layout_top.height = (screenheight*90/1920);

        // One LayoutParams object is applied to all three toolbar icons, so they always share the
        // same size.
        img_back.setLayoutParams(layout_top);
        img_share.setLayoutParams(layout_top);
        img_delete.setLayoutParams(layout_top);

        RelativeLayout.LayoutParams img_lp = (RelativeLayout.LayoutParams)img_play.getLayoutParams();
        // Same reference scaling with 105 pixels, giving 70x70 on a 720x1280 screen.
        img_lp.width = (screenwidth*105/1080);
        img_lp.height = (screenheight*105/1920);

        img_play.setLayoutParams(img_lp);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            path = bundle.getString("path");
            File file = new File(path);

            // Only the name suffix decides the mode, and the check is case-sensitive: "clip.mp4"
            // plays as video, while "clip.MP4" or any other name goes to the image branch.
            if (file.getName().endsWith("mp4")){
                relative.setVisibility(View.GONE);
                layout_video.setVisibility(View.VISIBLE);
                PlayVideo(path);
            }else {
                relative.setVisibility(View.VISIBLE);
                layout_video.setVisibility(View.GONE);
                // With disk caching off, Glide reads the file itself instead of a cached copy each
                // time the screen opens.
                Glide.with(this).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_main);
            }
        }

        // Each touch shows the overlay with the icon for the current state (pause3 while playing,
        // play3 otherwise) and posts a hide after 2 seconds. Earlier posts are not cancelled, so
        // an older one can hide the icon before the newest 2-second window ends. Returning false
        // leaves the touch unconsumed.
        videoview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                img_play.setVisibility(View.VISIBLE);
                if (videoview.isPlaying()){
                    img_play.setImageResource(R.drawable.pause3);
                }else {
                    img_play.setImageResource(R.drawable.play3);
                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        img_play.setVisibility(View.GONE);
                    }
                }, 2000);

                return false;
            }
        });

        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles playback and switches the icon to the opposite action, then hides the
                // overlay after 1 second.
                if (videoview.isPlaying()){
                    img_play.setImageResource(R.drawable.play3);
                    videoview.pause();
                }else {
                    videoview.start();
                    img_play.setImageResource(R.drawable.pause3);
                }

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        img_play.setVisibility(View.GONE);
                    }
                }, 1000);

            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the task makes the creations list the new root, so this screen is not
                // left underneath it.
                if (path != null) {
                    videoview.pause();
                }
                Intent intent = new Intent(getApplicationContext(), CW_MyCreationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The file is exposed through a FileProvider content URI under the authority
                // packageName + ".provider"; getUriForFile throws IllegalArgumentException if the
                // file lies outside the provider's configured paths. The MIME type again follows
                // the "mp4" suffix, here tested on the full path.
                Intent share_intent = new Intent(Intent.ACTION_SEND);

                File f = new File(path);
                Uri privateUri = FileProvider.getUriForFile(CW_Share_Activity.this, getPackageName() + ".provider", f);

                share_intent.setType(path.endsWith("mp4") ? "video/*" : "image/*");
                share_intent.putExtra(Intent.EXTRA_STREAM, privateUri);
                // The text joins the download string, app name and share link string, with the
                // package name appended directly to the link.
                share_intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download) + "\n" + getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.share_app_link) + getPackageName());

                startActivity(Intent.createChooser(share_intent, getResources().getString(R.string.share)));

            }
        });





        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a title-less confirmation dialog with a transparent background so only
                // the custom layout shows.
                final Dialog d_delete = new Dialog(CW_Share_Activity.this);
                d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_delete.setContentView(R.layout.cw_dialog_delete);

                LinearLayout main_delete = (LinearLayout)d_delete.findViewById(R.id.main_delete);
                ImageView img_yes = (ImageView)d_delete.findViewById(R.id.img_yes);
                ImageView img_no = (ImageView)d_delete.findViewById(R.id.img_no);
                TextView tv_title = (TextView) d_delete.findViewById(R.id.tv_title);
                TextView tv_msg = (TextView) d_delete.findViewById(R.id.tv_msg);

                tv_title.setTypeface(typeface);
                tv_msg.setTypeface(typeface);

                LinearLayout.LayoutParams delete_lp = (LinearLayout.LayoutParams)main_delete.getLayoutParams();
                // Scaled from a 688x459 reference box; on a 720x1280 screen that is 458x306.
                delete_lp.width = (screenwidth*688/1080);
                delete_lp.height = (screenheight*459/1920);
                delete_lp.gravity = Gravity.CENTER;

                main_delete.setLayoutParams(delete_lp);

                LinearLayout.LayoutParams yes_no = (LinearLayout.LayoutParams)img_yes.getLayoutParams();
                // Both buttons share one 234x93 reference size, 156x62 on a 720x1280 screen.
                yes_no.width = (screenwidth*234/1080);
                yes_no.height = (screenheight*93/1920);
                yes_no.gravity = Gravity.CENTER;

                img_yes.setLayoutParams(yes_no);
                img_no.setLayoutParams(yes_no);

                img_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File file = new File(path);

                        // The toast appears only when the delete succeeds, but the screen returns
                        // to the creations list either way. These flags omit CLEAR_TASK, unlike
                        // the back handlers.
                        if (file.delete())
                            Toast.makeText(CW_Share_Activity.this, getResources().getString(R.string.delete), 100).show();

                        Intent intent = new Intent(CW_Share_Activity.this,CW_MyCreationActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        d_delete.dismiss();
                    }
                });

                img_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d_delete.dismiss();
                    }
                });

                d_delete.show();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when a path was received, so playback does not continue behind another
        // screen.
        if (path != null) {
            videoview.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback on every return to the foreground, including after the video had
        // finished or the user had paused it.
        if (path != null && videoview != null){
            if (!videoview.isPlaying()){
                videoview.start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity by default; the code still pauses the
        // video and launches the creations list as a cleared task.
        super.onBackPressed();

        if (path != null) {
            videoview.pause();
        }
        Intent intent = new Intent(getApplicationContext(), CW_MyCreationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    public void PlayVideo(String vPath) {

        // The overlay starts hidden; it becomes visible only on touch, completion or error.
        img_play.setVisibility(View.GONE);

        videoview.setVideoPath(vPath);
        videoview.requestFocus();
        // VideoView remembers a start request made before the player is prepared, and the prepared
        // listener below calls start again once preparation ends.
        videoview.start();

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoview.start();
                // Looping is turned off so the completion listener fires at the end instead of the
                // video replaying.
                mediaPlayer.setLooping(false);
            }
        });

        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // At the end of playback the play icon stays visible so the user can restart.
                videoview.pause();
                img_play.setVisibility(View.VISIBLE);
                img_play.setImageResource(R.drawable.play3);
            }
        });

        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                mediaPlayer.stop();
                if (videoview.isPlaying()) {
                    videoview.pause();
                }
                img_play.setVisibility(View.VISIBLE);
                img_play.setImageResource(R.drawable.play3);
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own; the play icon is left visible instead.
                return true;
            }
        });

        // The pause icon is set here only if playback has already begun; otherwise the touch
        // handler picks the icon later.
        if (videoview.isPlaying()){
            img_play.setImageResource(R.drawable.pause3);
        }
    }
}
