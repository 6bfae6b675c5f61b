/*
 * Streams a file into the request in 2048-byte chunks and turns the running byte count into
 * percentages. Each step is posted to the main thread through a Handler. Progress callbacks are
 * posted during writeTo and onFinish after it, all to the main looper, so the listener sees them
 * in that order.
 */
package symeria.audio.urdu.server.mytasks;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A video file body that reports each whole percentage sent once, then onFinish, on the main
 * thread.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int BUFFER_SIZE = 2048;
    private File mFile;
    private UploadCallbacks mListener;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    public ProgressRequestBody(File file, UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("video/*");
    }

    @Override
    public long contentLength() {
        // Gives OkHttp the exact size, so the body is sent with a fixed length; the file must not
        // change between here and writeTo.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[BUFFER_SIZE];
        FileInputStream in = new FileInputStream(mFile);
        long uploaded = 0;
        // Starting at -1 makes the first chunk also post 0.
        int lastPercentage = -1;
        // Posting to the main looper lets the listener touch views, since writeTo runs on OkHttp's
        // sending thread.
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                uploaded += read;
                sink.write(buffer, 0, read);
                // Every whole percentage is reported, so callers can rely on seeing each step.
                int percentage = (int) (100 * uploaded / fileLength);
                // For example, with a 5000-byte file the first 2048-byte chunk gives 100*2048/5000
                // = 40, so this posts 0 through 40. An empty file never enters the outer loop, so
                // nothing is divided by zero and no progress is posted.
                while (lastPercentage < percentage) {
                    lastPercentage++;
                    handler.post(new ProgressUpdater(lastPercentage));
                }
            }
        } finally {
            // The stream is closed even when a write fails. The exception then leaves writeTo, so
            // onFinish is not posted.
            in.close();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onFinish();
            }
        });
    }

    private class ProgressUpdater implements Runnable {
        private int mPercentage;

        ProgressUpdater(int percentage) {
            mPercentage = percentage;
        }

        @Override
        public void run() {
            mListener.onProgressUpdate(mPercentage);
        }
    }
}
