/*
 * Converts an audio file with the FFmpeg library through a fluent request: with(context), then
 * setFile, setFormat and setCallback, then convert. The output goes beside the input, with the
 * extension replaced by the format's text. The callback receives either the new file or an
 * exception. It gets an exception when the input is missing, when FFmpeg reports a failure, or
 * when another FFmpeg command is already running. setCallback must come before convert, since
 * every outcome is reported through it.
 */
package com.obtalor.pipcameravideomaker;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;

public class CW_AndroidAudioConverter {

    private Context context;
    private File audioFile;
    private CW_AudioFormat format;
    private CW_IConvertCallback callback;

    private CW_AndroidAudioConverter(Context context) {
        this.context = context;
    }

    public static CW_AndroidAudioConverter with(Context context) {
        return new CW_AndroidAudioConverter(context);
    }

    public CW_AndroidAudioConverter setFile(File audioFile) {
        this.audioFile = audioFile;
        return this;
    }

    public CW_AndroidAudioConverter setFormat(CW_AudioFormat format) {
        this.format = format;
        return this;
    }

    public CW_AndroidAudioConverter setCallback(CW_IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    // converts the file to the same name with the format's extension
    public void convert() {
        if (audioFile == null || !audioFile.exists()) {
            callback.onFailure(new IOException("File not exists"));
            return;
        }
        final File convertedFile = getConvertedFile(audioFile, format);
        // -y lets FFmpeg overwrite an earlier output of the same name, and FFmpeg picks the output
        // format from the output file's extension.
        String[] cmd = new String[]{"-y", "-i", audioFile.getPath(), convertedFile.getPath()};
        try {
            FFmpeg.getInstance(context).execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    callback.onSuccess(convertedFile);
                }

                @Override
                public void onFailure(String message) {
                    callback.onFailure(new IOException(message));
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            callback.onFailure(e);
        }
    }

    private static File getConvertedFile(File originalFile, CW_AudioFormat format) {
        String name = originalFile.getName();
        // dot > 0 keeps a leading-dot name whole. With format text "mp3", "song.wav" becomes
        // "song.mp3" and ".track" becomes ".track.mp3".
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return new File(originalFile.getParentFile(), name + "." + format.getFormat());
    }
}
