package com.obtalor.pipcameravideomaker;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: the app's folder, granted permissions, OpenGL ES 2, list taps, pictures made by ffmpeg, waiting on ffmpeg. */
public class TestSupport {

    /**
     * CAMERA is granted together with storage, so no permission prompt interrupts a test.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** GPUImage asks the device for OpenGL ES 2. */
    static void reportOpenGlEs2() {
        ConfigurationInfo info = new ConfigurationInfo();
        // The major version sits in the high 16 bits and the minor in the low 16 bits, so 0x20000
        // is 2.0.
        info.reqGlEsVersion = 0x20000;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setDeviceConfigurationInfo(info);
    }

    /** Lays the list out on a phone-sized screen and taps its item, as the user's finger would. */
    static void tapItem(RecyclerView rv, int position) {
        // Robolectric does not lay views out. Without measure and layout, no view holders exist
        // and the next line throws a NullPointerException. A position that does not fit on
        // 1080x1920 also has no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static File appFolder(String... sub) {
        // The app folder at the root of external storage, followed by each sub in the given order.
        File f = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_folder));
        for (String s : sub) {
            f = new File(f, s);
        }
        return f;
    }

    /** Runs Debian's ffmpeg or ffprobe and returns what it printed. */
    static String run(String... cmd) throws Exception {
        // Merging stderr into stdout lets one reader drain everything. Reading before waitFor
        // keeps a full pipe from stalling the process. The exit code is not returned.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String line; (line = r.readLine()) != null; ) {
            out.append(line).append('\n');
        }
        p.waitFor();
        return out.toString();
    }

    /** A real JPEG picture of the given size and colour (e.g. "red"). */
    static File writeJpeg(File file, int w, int h, String color) throws Exception {
        file.getParentFile().mkdirs();
        // -y overwrites an existing file. The lavfi colour source makes one frame, and the file's
        // extension picks the format.
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=" + color + ":s=" + w + "x" + h,
                "-frames:v", "1", file.getAbsolutePath());
        return file;
    }

    /** The stream kinds ffprobe sees in a file: "video", "audio", one a line. */
    static String streams(File media) throws Exception {
        // csv=p=0 prints the values only, with no section names.
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", media.getAbsolutePath());
    }

    /** Idles the main looper until the condition holds (background work such as ffmpeg posts back to it), at most the given seconds. */
    static boolean waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        // The 1000L keeps the multiplication in long, so large second counts cannot overflow an
        // int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        // One last check after the deadline, so a condition that came true during the final sleep
        // still counts.
        return condition.call();
    }
}
