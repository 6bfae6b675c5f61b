// Replacement for the K4LVideoTrimmer view (life.knowledge4.videotrimmer), which is not served.
// Written from TrimmerActivity's calls: it reads the video's length, lets the user move a window of
// min(maxDuration, length) along the video with the "Start" SeekBar (a frame of the start is shown),
// and on Save cuts that part into the destination folder with the FFmpeg replacement.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Only the start of the cut can be chosen here, and its length is fixed at min(maxDuration, video
 * length); the library's range bar lets the user drag both the start and the end. A still frame of
 * the chosen start stands where the library plays the video.
 */
public class K4LVideoTrimmer extends FrameLayout {

    private final ImageView frame;
    private final TextView info;
    private final SeekBar startBar;
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private OnTrimVideoListener onTrimVideoListener;
    private OnK4LVideoListener onK4LVideoListener;
    private String destinationPath;
    private String source;
    private int maxDuration;
    private long duration;
    private long window;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame = new ImageView(context);
        info = new TextView(context);
        info.setVisibility(GONE);
        startBar = new SeekBar(context);
        startBar.setContentDescription("Start");
        startBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showStart();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTrimVideoListener.cancelAction();
            }
        });
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trim();
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(save, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(frame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        column.addView(info);
        column.addView(startBar);
        column.addView(buttons);
        addView(column);
    }

    public void setMaxDuration(int seconds) {
        maxDuration = seconds;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        onTrimVideoListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        onK4LVideoListener = listener;
    }

    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    public void setVideoURI(Uri uri) {
        source = uri.getPath();
        retriever.setDataSource(source);
        duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        window = Math.min(maxDuration * 1000L, duration);
        startBar.setMax((int) ((duration - window) / 1000));
        showStart();
        if (onK4LVideoListener != null) {
            onK4LVideoListener.onVideoPrepared();
        }
    }

    public void setVideoInformationVisibility(boolean visible) {
        info.setVisibility(visible ? VISIBLE : GONE);
    }

    public void destroy() {
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showStart() {
        long start = startBar.getProgress() * 1000L;
        frame.setImageBitmap(retriever.getFrameAtTime(start * 1000));
        info.setText(DateUtils.formatElapsedTime(start / 1000) + " - "
                + DateUtils.formatElapsedTime((start + window) / 1000)
                + " of " + DateUtils.formatElapsedTime(duration / 1000));
    }

    private void trim() {
        onTrimVideoListener.onTrimStarted();
        // The cut is made by running ffmpeg with stream copy through the FFmpeg replacement, so
        // the result depends on an ffmpeg executable being on the PATH, where the library trims
        // the file itself in Java.
        final File out = new File(destinationPath, "trimmed_" + System.currentTimeMillis() + ".mp4");
        String[] command = {"-y", "-ss", String.valueOf(startBar.getProgress()), "-i", source,
                "-t", String.valueOf(window / 1000.0), "-c", "copy", out.getAbsolutePath()};
        try {
            FFmpeg.getInstance(getContext()).execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    onTrimVideoListener.getResult(Uri.fromFile(out));
                }

                @Override
                public void onFailure(String message) {
                    onTrimVideoListener.onError("Could not trim the video");
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            onTrimVideoListener.onError(e.getMessage());
        }
    }
}
