// Stand-in for com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler
// of FFmpegAndroid (com.writingminds:FFmpegAndroid): the handler callers subclass; every method does nothing.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
