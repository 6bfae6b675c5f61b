// Replacement for FFmpeg of the FFmpegAndroid library. The served library ships only Android-linked
// ffmpeg binaries and replaces any other binary by its SHA-1, so it cannot run a command here. This
// keeps the members the app calls and hands each command to the system's ffmpeg (Debian's
// /usr/bin/ffmpeg, found on the PATH) as a process, with the same callbacks on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;
    private Task task;

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Nothing to unpack: succeeds when an ffmpeg executable is on the PATH. The callbacks run on
     * the caller's thread.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        boolean found = false;
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            found |= new File(dir, "ffmpeg").canExecute();
        }
        if (found) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        handler.onFinish();
    }

    /**
     * Runs "ffmpeg cmd..." with stderr merged into stdout. onStart runs on the caller's thread;
     * each output line goes to onProgress, then onSuccess or onFailure (by exit code) gets the
     * whole output, then onFinish, all posted to the main looper.
     */
    public void execute(String[] cmd, ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (task != null && task.process.isAlive()) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        handler.onStart();
        List<String> args = new ArrayList<>(Arrays.asList(cmd));
        args.add(0, "ffmpeg");
        try {
            task = new Task(new ProcessBuilder(args).redirectErrorStream(true).start(), handler);
            new Thread(task).start();
        } catch (IOException e) {
            handler.onFailure(e.getMessage());
            handler.onFinish();
        }
    }

    /** Stops the running command; its callbacks not yet delivered are dropped. */
    public void killRunningProcesses() {
        if (task != null) {
            task.killed = true;
            task.process.destroy();
        }
    }

    private static class Task implements Runnable {

        private final Process process;
        private final ExecuteBinaryResponseHandler handler;
        private final Handler main = new Handler(Looper.getMainLooper());
        private volatile boolean killed;

        Task(Process process, ExecuteBinaryResponseHandler handler) {
            this.process = process;
            this.handler = handler;
        }

        @Override
        public void run() {
            StringBuilder output = new StringBuilder();
            boolean success = false;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                process.getOutputStream().close();
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    final String progress = line;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onProgress(progress);
                        }
                    });
                }
                success = process.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                output.append(e.getMessage());
            }
            final boolean succeeded = success;
            final String result = output.toString();
            post(new Runnable() {
                @Override
                public void run() {
                    if (succeeded) {
                        handler.onSuccess(result);
                    } else {
                        handler.onFailure(result);
                    }
                    handler.onFinish();
                }
            });
        }

        private void post(final Runnable callback) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!killed) {
                        callback.run();
                    }
                }
            });
        }
    }
}
