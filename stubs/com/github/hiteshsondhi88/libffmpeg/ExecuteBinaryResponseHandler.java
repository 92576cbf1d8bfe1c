// Stand-in for com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler
// of FFmpegAndroid (com.writingminds:FFmpegAndroid): the handler callers subclass; every method does nothing.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
