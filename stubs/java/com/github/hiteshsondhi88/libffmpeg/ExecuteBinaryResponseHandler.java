// Replacement for the FFmpegAndroid library's ExecuteBinaryResponseHandler (that library cannot run
// a command here, see FFmpeg). Callers override the callbacks they need.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onFailure(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFinish() {
    }
}
