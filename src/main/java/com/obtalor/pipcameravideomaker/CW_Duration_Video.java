/*
 * Turns a numbered JPEG sequence in the app's temp-images folder into an MPEG-4 clip with FFmpeg,
 * showing each image for a chosen number of seconds. onCreate sizes the progress views to the
 * screen, prepares the folders, clears an earlier output file and reads the duration extra, then
 * starts MakeDurationVideo. That task loads the FFmpeg binary, builds the command with
 * cmdCreateVideo and runs it through executeDurationVideo. Its callback opens CW_Add_Theme with
 * the output path, or shows a failure toast and closes the activity.
 */
package com.obtalor.pipcameravideomaker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;

public class CW_Duration_Video extends AppCompatActivity {

    File root,tempfolder,outputfolder,imagefolder;
    String outputpath,imageespath;
    RelativeLayout relative_progress;
    /**
     * Seconds each image stays on screen; it becomes the denominator of the input frame rate.
     */
    float durationrate;
    ImageView img_progress;
    int screenheight,screenwidth;
    TextView tv_progress;
    RelativeLayout relative_text;
    DisplayMetrics metrics;
    FFmpeg ffmpeg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_activity_duration_video);

        // Keeps the display awake while the encode runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        ffmpeg = FFmpeg.getInstance(this);


        relative_progress=(RelativeLayout)findViewById(R.id.relative_progress);

        relative_text =(RelativeLayout)findViewById(R.id.relative_text);

        img_progress=(ImageView)findViewById(R.id.img_progress);

        tv_progress=(TextView)findViewById(R.id.tv_progress);

        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(img_progress);
        Glide.with(this)
                .load(R.drawable.pro_gif)
                .into(imageViewTarget);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_progress.getLayoutParams();
        // Sizes scale from a 1080x1920 reference with integer division, e.g. on a 720x1280 screen
        // the spinner becomes 230x230 and the text box 666x133.
        layoutParams.width=(screenwidth*345)/1080;
        layoutParams.height=(screenheight*345)/1920;
        img_progress.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) relative_text.getLayoutParams();
        layoutParams1.width=(screenwidth*1000)/1080;
        layoutParams1.height=(screenheight*200)/1920;
        relative_text.setLayoutParams(layoutParams1);

        root = new File(Environment.getExternalStorageDirectory(),getResources().getString(R.string.app_folder));

        if(!root.exists()){
            root.mkdirs();
        }

        tempfolder = new File(root,getResources().getString(R.string.out_temp));

        if(!tempfolder.exists()){
            tempfolder.mkdirs();
        }

        outputfolder = new File(tempfolder,"Temp_Duartion"+ ".mp4");

        if(outputfolder.exists()){
            // Removing a leftover clip makes the exists check after success reflect only this
            // run's output.
            outputfolder.delete();
        }

        imagefolder = new File(root,getResources().getString(R.string.temp_images));

        if(!imagefolder.exists()){
            imagefolder.mkdirs();
        }
        // FFmpeg expands %d to 0, 1, 2 and so on, so the images must be named from 0.jpg upward
        // without gaps.
        imageespath = imagefolder+"/%d.jpg";

        outputpath = outputfolder.getAbsolutePath();

        Bundle extras = getIntent().getExtras();
        if (extras != null) { durationrate = extras.getFloat("duration"); }
        else {         durationrate = 1;      }

        new MakeDurationVideo().execute();

    }

    public class MakeDurationVideo extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {


            loadFFMpegBinary();
            // Passes screenwidth for both size arguments, so the clip is scaled to a square, e.g.
            // 1080x1080 on a 1080-wide screen.
            String[] cmd = cmdCreateVideo(imageespath,outputpath,durationrate,screenwidth,screenwidth,1);
            executeDurationVideo(cmd,1);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Not cancelable, so the only way out is the button, which closes the activity.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Device Not Suppoted")
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CW_Duration_Video.this.finish();
                    }
                })
                .create()
                .show();

    }


    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    super.onFailure();
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // Posted to the UI thread because this method runs from doInBackground, and dialogs
            // must be shown on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUnsupportedExceptionDialog();
                }
            });
        }
    }


    public static String[] cmdCreateVideo(String inputbitmaplink, String saveaddress, float duration, int height, int wedth, int fps){

        String resision = height+"x"+wedth;

        // -framerate 1/duration reads one image per duration seconds and -r 20 resamples the
        // output to 20 fps, e.g. duration 2.5 holds each image for 2.5 s as 50 frames. The scale
        // filter takes width x height, so the first size argument becomes the width. Arguments are
        // split on single spaces, so neither path may contain a space.
        String cmd = "-framerate 1/"+duration+" -start_number 0 -i "+inputbitmaplink+" -vcodec mpeg4 -q:v 3 -r 20 -vf scale="+resision+" "+saveaddress;
        return cmd.split(" ", 0);
    }

    public static String[] cmdCreateWithMusic(String InputImageLink,String InputAudioLink,String saveaddress, float duration,int height,int wedth, int fps){
        // Takes the first video stream of the first input and the first audio stream of the second
        // and muxes them without re-encoding; the array form keeps paths with spaces as single
        // arguments.
        String[] k = {"-i", InputImageLink, "-i", InputAudioLink, "-c", "copy", "-map", "0:v:0", "-map", "1:a:0", saveaddress};
        return k;
    }

    public void executeDurationVideo(String[] cmd,final int step){
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String s) {
                    // Only step 1 has a follow-up; other step values do nothing on success.
                    if(step==1) {
                        File outputFile = new File(outputpath);
                        // Navigation happens only when the output file exists, so the next screen
                        // gets a file that was written; otherwise a failure toast is shown.
                        if(outputFile.exists()) {
                            CW_Utill.lastDurationpath = outputpath;
                            Intent intent = new Intent(CW_Duration_Video.this, CW_Add_Theme.class);
                            intent.putExtra("path", outputpath);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.msg_video_failed), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(String s) {
                    // Any FFmpeg failure shows a toast and closes the activity without opening the
                    // next screen.
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_video_failed), Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onFinish() { }

                @Override
                public void onProgress(String message) {}

                @Override
                public void onStart() {}
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }
}
