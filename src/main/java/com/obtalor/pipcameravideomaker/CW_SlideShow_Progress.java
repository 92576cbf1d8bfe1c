/*
 * Renders the user's slideshow into a video with FFmpeg while an animated progress screen shows a
 * percentage. onCreate sizes the views and loads the FFmpeg binary. It works out how many times
 * the chosen audio must repeat, converts some audio formats to MP3, and then after a 2 s delay
 * starts ProcessVideo. ProcessVideo picks one of three FFmpeg commands depending on the frame
 * overlay and the audio. execFFmpegBinary turns FFmpeg's "time=" log lines into a percentage. On
 * success it scans the output, and 2 s later the runnable deletes temporary folders, opens
 * CW_Add_Theme and ends the process. Inputs and outputs are read from static fields of
 * CW_Make_SlideShow, CW_Utill and CW_Utils.
 */
package com.obtalor.pipcameravideomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CW_SlideShow_Progress extends Activity {

    DisplayMetrics metrics;
    int screenheight, screenwidth;
    TextView prog_txt;
    ImageView img_progress;
    Shader shader;
    RelativeLayout relative_text, relative_top;
    public static CW_PreferenceManager application;
    Bitmap bitmap;
    TextView perc;
    FFmpeg ffmpeg;
    String[] cmd;
    ArrayList<String> writeStr = new ArrayList<>();
    int videoduration;
    /**
     * Most recent percentage from durationToprogtess, returned again for log lines that carry no
     * time.
     */
    int last = 0;
    /**
     * Matches FFmpeg progress text of the form time=HH:MM:SS plus two trailing digits.
     */
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_progress_activity);

        application = CW_PreferenceManager.getInstance();

        // Keeps the screen on so the device does not sleep during a long encode.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        ffmpeg = FFmpeg.getInstance(this);
        loadFFMpegBinary();

        prog_txt = (TextView) findViewById(R.id.prog_txt);
        relative_text = (RelativeLayout) findViewById(R.id.relative_text);
        relative_top = (RelativeLayout) findViewById(R.id.relative_top);
        img_progress = (ImageView) findViewById(R.id.img_progress);

        perc = (TextView) findViewById(R.id.perc);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        prog_txt.setTypeface(font);

        perc.setTypeface(font);

        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(img_progress);
        Glide.with(this).load(R.drawable.pro_gif).into(imageViewTarget);


        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) relative_text
                .getLayoutParams();
        // Sizes scale from a 1080x1920 reference: on a 720x1280 screen this box becomes 666 by 200
        // pixels.
        params5.width = screenwidth * 1000 / 1080;

        params5.height = screenheight * 300 / 1920;

        relative_text.setLayoutParams(params5);

        RelativeLayout.LayoutParams params7 = (RelativeLayout.LayoutParams) img_progress
                .getLayoutParams();
        params7.width = screenwidth * 850 / 1080;

        params7.height = screenheight * 638 / 1920;

        img_progress.setLayoutParams(params7);

        RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) relative_top
                .getLayoutParams();

        // Multiplying and dividing by 1080 leaves the full screen width.
        params6.width = (screenwidth * 1080) / 1080;
        params6.height = (screenheight * 750) / 1920;

        params6.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relative_top.setLayoutParams(params6);

        perc.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        perc.getPaint().setShader(shader);
        perc.setText("0%");

        if (CW_Make_SlideShow.audiopath != null) {
            Uri uri = Uri.parse(CW_Make_SlideShow.audiopath);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, uri);
            String duration = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The retriever reports duration in milliseconds as a string; a missing value counts
            // as 0.
            int millSecond = duration == null ? 0 : Integer.parseInt(duration);
            // Slide count times seconds per slide, minus one, times 2000 ms: with getSecond() 2
            // and 5 images, (2*5-1)*2000 = 18000.
            videoduration = (((int) application.getSecond() * CW_Utils.selectedPath
                    .size()) - 1) * 2000;

            Log.e("millSecond", millSecond + "  " + videoduration);
            int loop = 1;
            if (millSecond < videoduration) {
                Log.e("less", millSecond + "  " + videoduration);
                // Finds the smallest multiple of the audio length, up to 19, that exceeds the
                // video: 7000 ms of audio for 18000 ms gives loop 3. If no multiple fits or the
                // audio length is 0, loop stays 1.
                for (int j = 1; j < 20; j++) {
                    if (videoduration < (millSecond * j)) {
                        loop = j;
                        break;
                    }

                }
                // Adds one concat entry per extra repeat, so loop 3 adds two lines of the form
                // "file 'path'".
                for (int j = 2; j <= loop; j++) {
                    String path = CW_Make_SlideShow.audiopath;
                    writeStr.add("file '" + path + "'");
                }

            }
        }


        if (CW_Make_SlideShow.audiopath != null) {

            // The check is a substring test on the whole path, not only on its extension.
            if (CW_Make_SlideShow.audiopath.contains(".ogg")
                    || CW_Make_SlideShow.audiopath.contains(".amr")
                    || CW_Make_SlideShow.audiopath.contains(".aac")
                    || CW_Make_SlideShow.audiopath.contains(".wav")) {
                File oggFile = new File(CW_Make_SlideShow.audiopath);
                CW_IConvertCallback callback = new CW_IConvertCallback() {
                    @Override
                    public void onSuccess(File convertedFile) {
                        // The converted MP3 replaces the shared audio path, so ProcessVideo reads
                        // the new file.
                        CW_Make_SlideShow.audiopath = convertedFile.getAbsolutePath();
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                new ProcessVideo().execute();
                            }
                        };
                        // Each branch waits 2 s before starting ProcessVideo on the main thread's
                        // Handler.
                        handler.sendMessageDelayed(new Message(), 2000);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        Log.e("fail to mp3", "" + error);
                        Toast.makeText(getApplicationContext(), "Something Went Wrong", Toast.LENGTH_SHORT).show();
                        // Closes the progress screen on conversion failure; no video is rendered.
                        finish();
                    }
                };
                CW_AndroidAudioConverter.with(this)
                        .setFile(oggFile)
                        .setFormat(CW_AudioFormat.MP3)
                        .setCallback(callback)
                        .convert();
            } else {
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        new ProcessVideo().execute();
                    }
                };
                handler.sendMessageDelayed(new Message(), 2000);
            }
        } else {
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    new ProcessVideo().execute();
                }
            };
            handler.sendMessageDelayed(new Message(), 2000);
        }

    }

    /**
     * Formats milliseconds as minutes and seconds: 125000 ms gives "02:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Builds and launches the FFmpeg render. Progress and completion are reported through
     * execFFmpegBinary's callbacks, not through onPostExecute.
     */
    public class ProcessVideo extends AsyncTask<Integer, Integer, List<String>> {
        String[] args;

        @Override
        protected void onPreExecute() {
            perc.setText("1%");

        }

        @Override
        @SuppressLint({"SdCardPath", "NewApi"})
        protected List<String> doInBackground(Integer... params) {
            // Loading is repeated here, so its failure path can run off the main thread; that is
            // why loadFFMpegBinary shows the dialog through runOnUiThread.
            loadFFMpegBinary();

            // Stream-copy argument list; the command that is run is built into cmd below
            String[] copyArgs = new String[]{
                    "-y", //Overwrite output files without asking.

                    "-r", "22.0" + "/" + CW_Make_SlideShow.usersec,

                    "-ss", "0.0", //Seek to position.

                    "-t", "" + videoduration,

                    "-i", CW_Make_SlideShow.imgDir.getAbsolutePath() + "/" + "img%5d.jpg", //Numbered image sequence input

                    "-ss", "0", //Seek to position.

                    "-i", CW_Make_SlideShow.audiopath,

                    "-map", "0:0", //To use the video from input 0.

                    "-map", "1:0", //To use the audio from input 1.

                    "-acodec", "copy",

                    "-vcodec", "copy",

                    "-preset", "ultrafast",

                    "-ss", "0", //Seek to position.

                    "-t", "" + videoduration, //Restrict the output duration

                    CW_Make_SlideShow.outputPath

            };

            // A frame is selected: the frame image is scaled to VIDEO_WIDTH wide, with -1 keeping
            // its aspect ratio, and overlaid on the slideshow. Audio is re-encoded to AAC.
            if (CW_Utill.framePostion > -1) {

                // Images are read at 22.0/usersec frames per second and written at 30. The -t
                // duration is the text of tv_end.
                cmd = new String[]{"-y", "-r", "22.0/" + CW_Make_SlideShow.usersec,
                        "-i", CW_Make_SlideShow.imgDir.getAbsolutePath() + "/img%5d.jpg",
                        "-i", CW_FileUtils1.frameFile.getAbsolutePath(),
                        "-ss", "0", "-i", "" + CW_Make_SlideShow.audiopath,
                        "-filter_complex", "[1]scale=" + CW_Utill.VIDEO_WIDTH + ":-1[b];[0:v][b]overlay",
                        "-vcodec", "libx264", "-acodec", "aac", "-r", "30",
                        "-t", CW_Make_SlideShow.tv_end.getText().toString(),
                        "-strict", "experimental", "-preset", "ultrafast",
                        CW_Make_SlideShow.outputPath};
            } else if (CW_Make_SlideShow.audiopath != null) {

                // With audio and no frame, the video stream of input 0 and the first audio stream
                // of input 1 are mapped explicitly.
                cmd = new String[]{"-y", "-r", "22.0/" + CW_Make_SlideShow.usersec,
                        "-i", CW_Make_SlideShow.imgDir.getAbsolutePath() + "/img%5d.jpg",
                        "-ss", "0", "-i", CW_Make_SlideShow.audiopath,
                        "-map", "0:0", "-map", "1:0", "-vcodec", "libx264", "-acodec", "aac", "-r", "30",
                        "-t", CW_Make_SlideShow.tv_end.getText().toString(),
                        "-strict", "experimental", "-preset", "ultrafast",
                        CW_Make_SlideShow.outputPath};

            } else {

                // Without audio, only the image sequence is encoded.
                cmd = new String[]{"-y", "-r", "22.0/" + CW_Make_SlideShow.usersec,
                        "-i", CW_Make_SlideShow.imgDir.getAbsolutePath() + "/img%5d.jpg",
                        "-ss", "0", "-vcodec", "libx264", "-r", "30",
                        "-t", CW_Make_SlideShow.tv_end.getText().toString(),
                        "-strict", "experimental", "-preset", "ultrafast",
                        CW_Make_SlideShow.outputPath};

            }

            String[] command1 = cmd;

            Log.e("command", "" + command1.length);
            if (command1.length != 0) {
                execFFmpegBinary(command1);
            } else {
                Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<String> files) {

        }
    }

    /**
     * Not cancelable, and OK finishes the activity, so the user cannot continue on an unsupported
     * device.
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
                        CW_SlideShow_Progress.this.finish();
                    }
                })
                .create()
                .show();

    }

    private void loadFFMpegBinary() {
        try {
            // Either load failure, callback or exception, leads to the same dialog.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    super.onFailure();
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

    private void execFFmpegBinary(String[] command) {
        try {
            // A command sent while another is running raises FFmpegCommandAlreadyRunningException,
            // which is caught here and ignored.
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(" FFMPEG Failed :", s);
                    Toast.makeText(getApplicationContext(), "Something Went Wrong", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onSuccess(String s) {
                    // On success the theme folder is removed, the counter is reset, the output
                    // path is recorded, and the MP4 is registered with the media scanner before
                    // the delayed hand-off.
                    CW_FileUtils1.deleteThemeDir(CW_Make_SlideShow.application.selectedTheme
                            .toString());
                    CW_PreferenceManager.setCounter(0);
                    CW_Utill.lastDurationpath = CW_Make_SlideShow.outputPath;
                    CW_Utill.lastOutputPath = CW_Make_SlideShow.outputPath;

                    File file = new File(CW_Make_SlideShow.outputPath);
                    MediaScannerConnection.scanFile(CW_SlideShow_Progress.this, new String[]{file.getAbsolutePath()}, new String[]{"mp4"}, null);
                    handler.postDelayed(runnable, 2000);
                }


                @Override
                public void onProgress(String s) {
                    Log.e(" FFMPEG onProgress :", s);
                    int per = durationToprogtess(s);

                    // A result of 0 is not shown, so the initial "1%" stays until real progress
                    // arrives.
                    if (per > 0) {
                        perc.setText(per + "%");
                    }
                    Log.e("DDD", "" + per);
                }

                @Override
                public void onStart() {
                    Log.e(" FFMPEG onStart :", "data");

                }

                @Override
                public void onFinish() {

                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {

        }
    }


    /**
     * Converts the last time=HH:MM:SS match in s to seconds and divides by the expected length.
     * With 5 images and seconds 2, i is 8, and time=00:00:04 gives 4*100/8 = 50.
     */
    private int durationToprogtess(String s) {
        Pattern pattern = Pattern.compile(timeRe);
        Matcher matcher = pattern.matcher(s);
        int per = 0;
        String group;
        if (!TextUtils.isEmpty(s) && s.contains("time=")) {
            int i = (int) ((CW_Utils.selectedPath.size() - 1) * CW_Make_SlideShow.seconds);
            // Each match overwrites per, so only the last timestamp in the chunk counts.
            while (matcher.find()) {
                group = matcher.group();
                group = group.substring(group.lastIndexOf('=') + 1);
                String[] split = group.split(":");
                // Hours, minutes and seconds are summed as seconds: 00:01:05.50 becomes 65.5.
                float sum = (0 + Float.valueOf(split[0])) * 3600 + (0 + Float.valueOf(split[1])) * 60 + (0 + Float.valueOf(split[2]));
                Log.e("time", "totalSecond:" + sum);
                per = (int) (sum * 100 / i);

            }
            last = per;
            return per;
        }
        Log.e("time", "not contain time " + s);
        return last;
    }

    Handler handler = new Handler();
    /**
     * Final step after a successful render, posted 2 s after onSuccess.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Clears any other pending run of this runnable before the process exits.
            handler.removeCallbacks(runnable);

            // Delete temporary data
            deleteRecursive(CW_FileUtils1.TEMP_DIRECTORY);
            deleteRecursive(CW_FileUtils1.TEMP_DIRECTORY_AUDIO);
            CW_Utill.trim_audio_path = null;
            Intent add = new Intent(CW_SlideShow_Progress.this, CW_Add_Theme.class);
            add.putExtra("path", CW_Make_SlideShow.outputPath);
            add.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(add);
            // Ends the whole process right after launching CW_Add_Theme, so static state from this
            // render does not carry over.
            System.exit(0);

        }
    };

    /**
     * Deletes children before their parent, because File.delete does not remove a non-empty
     * directory.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * Empty so Back cannot leave the screen while FFmpeg is running.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * Writes each entry on its own line into the concat list file. It then runs FFmpeg's concat
     * demuxer with stream copy into Temp_Audio.mp3 under the app folder.
     */
    public void writeLyricsToFile(ArrayList<String> lyrics) {

        File root = new File(Environment.getExternalStorageDirectory(), CW_SlideShow_Progress.this.getResources().getString(R.string.app_folder));
        if (!root.exists()) {
            root.mkdirs();
        }
        File fold = new File(root, CW_SlideShow_Progress.this.getResources().getString(R.string.concat));
        if (!fold.exists()) {
            fold.mkdirs();
        }

        File f = new File(fold, CW_SlideShow_Progress.this.getResources().getString(R.string.concat_file));
        // Any old list is removed so entries from an earlier render are not appended to.
        if (f.exists()) {
            f.delete();
        }
        try {
            File file = new File(f.getAbsolutePath());
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();

            // The list path is shared through CW_Utill.con_file so Mearge_Audio_File can reuse it.
            CW_Utill.con_file = file.getAbsolutePath();

            FileOutputStream fillOut = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fillOut);
            for (String str : lyrics) {
                osw.write(str);
                osw.append("\n");
            }
            osw.close();
            fillOut.close();

            File output = new File(root, "Temp_Audio.mp3");
            if (output.exists()) {
                output.delete();
            }

            String command = "-y -f concat -i " + CW_Utill.con_file + " -c copy " + output.getAbsolutePath();

            // The command is split on single spaces, so none of its paths may contain a space.
            String[] commands = command.split(" ");
            Log.e("merage", "" + command);
            execute_Mearging(commands, 1, output.getAbsolutePath());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs a merge command; only step 1 acts on success.
     */
    public void execute_Mearging(String[] cmd, int step, String path) {

        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String s) {
                    Log.e("progress success", "" + s);
                    if (step == 1) {
                        File file = new File(path);
                        // If the merged file exists, it becomes the audio for the render and
                        // ProcessVideo starts again with it.
                        if (file.exists()) {
                            CW_Utill.trim_audio_path = path;
                            CW_Make_SlideShow.audiopath = path;
                            new ProcessVideo().execute();
                        }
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
                    // Failure is only logged, and the render is not started.
                    super.onFailure(s);
                    Log.e("progress onFailure", "" + s);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }


    /**
     * Repeats the merge from the list already stored in CW_Utill.con_file, adding -safe 0 so the
     * demuxer accepts absolute paths in the list.
     */
    public class Mearge_Audio_File extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadFFMpegBinary();
            Log.e("doin", "");
            File root = new File(Environment.getExternalStorageDirectory(), CW_SlideShow_Progress.this.getResources().getString(R.string.app_folder));
            if (!root.mkdirs()) {
                root.mkdirs();
            }

            // A previous merge result is removed first; -y also allows overwriting.
            File output = new File(root, "Temp_Audio.mp3");
            if (output.exists()) {
                output.delete();
            }

            String command = "-y -f concat -safe 0 -i " + CW_Utill.con_file + " -c copy " + output.getAbsolutePath();

            String[] commands = command.split(" ");
            Log.e("merage", "" + command);
            execute_Mearging(commands, 1, output.getAbsolutePath());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
