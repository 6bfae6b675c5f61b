// Replacement for the FFmpegAndroid library's LoadBinaryResponseHandler (that library cannot run a
// command here, see FFmpeg). Callers override the callbacks they need.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onFailure() {
    }

    public void onSuccess() {
    }

    public void onFinish() {
    }
}
