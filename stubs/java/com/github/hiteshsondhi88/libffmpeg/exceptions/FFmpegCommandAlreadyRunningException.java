// Replacement for the FFmpegAndroid library's exception of the same name (that library cannot run
// a command here, see FFmpeg). Thrown by FFmpeg.execute while an earlier command still runs.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
