// Stand-in for com.github.hiteshsondhi88.libffmpeg.FFmpeg of FFmpegAndroid (com.writingminds:FFmpegAndroid 0.3.2).
// The real class installs and runs its bundled Android ffmpeg executables, which cannot run on this host;
// this one runs the host's `ffmpeg` (found on PATH) with exactly the given arguments.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static final String FFMPEG = "ffmpeg";
    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;

    private FFmpeg() {
    }

    /**
     * The context is ignored and nothing is installed here; the single instance only tracks
     * whether a command is running.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Never throws FFmpegNotSupportedException here, unlike the library, which throws it when the
     * device's CPU is not supported; success here only means the host's ffmpeg -version ended with
     * exit code 0.
     */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onStart();
                    }
                });
                final boolean available = runsVersion();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (available) {
                            handler.onSuccess();
                        } else {
                            handler.onFailure();
                        }
                        handler.onFinish();
                    }
                });
            }
        }, "ffmpeg-load").start();
    }

    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        synchronized (this) {
            if (running) {
                throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
            }
            running = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onStart();
                    }
                });
                StringBuilder output = new StringBuilder();
                int exitCode;
                try {
                    List<String> command = new ArrayList<>();
                    command.add(FFMPEG);
                    command.addAll(Arrays.asList(cmd));
                    ProcessBuilder builder = new ProcessBuilder(command);
                    builder.redirectErrorStream(true);
                    Process process = builder.start();
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progressLine = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progressLine);
                            }
                        });
                    }
                    reader.close();
                    exitCode = process.waitFor();
                } catch (IOException e) {
                    output.append(e.toString()).append('\n');
                    exitCode = -1;
                } catch (InterruptedException e) {
                    output.append(e.toString()).append('\n');
                    exitCode = -1;
                }
                synchronized (FFmpeg.this) {
                    running = false;
                }
                final boolean success = exitCode == 0;
                final String allOutput = output.toString();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            handler.onSuccess(allOutput);
                        } else {
                            handler.onFailure(allOutput);
                        }
                        handler.onFinish();
                    }
                });
            }
        }, "ffmpeg-execute").start();
    }

    private static boolean runsVersion() {
        try {
            ProcessBuilder builder = new ProcessBuilder(FFMPEG, "-version");
            builder.redirectErrorStream(true);
            Process process = builder.start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (reader.readLine() != null) {
                // drain the output so the process can end
            }
            reader.close();
            return process.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            return false;
        }
    }
}
