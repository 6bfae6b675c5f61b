// Replacement for the FFmpegAndroid library's exception of the same name (that library cannot run
// a command here, see FFmpeg). Kept because MainActivity catches it around loadBinary.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
