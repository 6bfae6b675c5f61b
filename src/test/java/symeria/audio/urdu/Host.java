package symeria.audio.urdu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part around the app under Robolectric: free space, the media store, what the
 * media framework reads from a file (real values from ffprobe), the user's permission grant and
 * a picture of a screen.
 */
public class Host {

    public static final List<File> images = new ArrayList<>();
    public static final List<File> videos = new ArrayList<>();
    public static final List<File> songs = new ArrayList<>();

    /**
     * An empty mounted storage at a fixed path (a device's storage keeps its path, and SetVideo
     * keeps MainActivity's folders in static finals), free space on it and a media store under
     * the authority "media".
     */
    public static void device() throws Exception {
        images.clear();
        videos.clear();
        songs.clear();
        File root = new File("target/storage").getAbsoluteFile();
        run("rm", "-rf", root.getPath());
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Robolectric.setupContentProvider(MediaStore.class, "media");
    }

    /** MainActivity's copy of the bundled sounds (res/raw) into the audio folder has ended. */
    public static boolean soundsCopied() {
        long bundled = 0, copied = 0;
        for (File sound : new File("src/main/res/raw").listFiles()) bundled += sound.length();
        File[] copies = MainActivity.audioDirectory == null ? null : MainActivity.audioDirectory.listFiles();
        if (copies == null || copies.length != 19) return false;
        for (File copy : copies) copied += copy.length();
        return copied == bundled;
    }

    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** A JPEG picture of one colour, listed in the media store. */
    public static File picture(String name, int color, int width, int height) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        images.add(file);
        return file;
    }

    /** A real MP4 of the given length and size, made with ffmpeg, listed in the media store. */
    public static File video(String name, int seconds, int width, int height) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        File file = new File(dir, name + ".mp4");
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=size=" + width + "x" + height + ":rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac",
                "-shortest", file.getPath());
        media(file);
        videos.add(file);
        return file;
    }

    /** A real MP3 tone, listed in the media store as music. */
    public static File song(String name, int seconds) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        File file = new File(dir, name + ".mp3");
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "sine=frequency=330:duration=" + seconds, "-b:a", "32k", file.getPath());
        media(file);
        songs.add(file);
        return file;
    }

    /** Registers what the media framework reads from each file of a folder. */
    public static void mediaFolder(File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files != null) for (File file : files) media(file);
    }

    /** Registers what the media framework reads from a sound or video file, as ffprobe reads it. */
    public static void media(File file) throws Exception {
        String path = file.getAbsolutePath();
        long duration = durationMs(file);
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) duration, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(file)), info);
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, String.valueOf(duration));
        String size = probe(file, "stream=width,height", "v:0");
        if (!size.isEmpty()) {
            String[] wh = size.split(",");
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, wh[0]);
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, wh[1]);
            // The frame at half the length, which ThumbnailUtils asks for, at full size and
            // fitted into a MINI_KIND thumbnail's 512x384.
            long middleUs = duration * 1000 / 2;
            File png = new File(file.getParentFile(), file.getName() + ".frame.png");
            run("ffmpeg", "-y", "-loglevel", "error", "-ss", String.valueOf(middleUs / 1e6), "-i",
                    path, "-frames:v", "1", png.getPath());
            Bitmap frame = BitmapFactory.decodeFile(png.getPath());
            png.delete();
            for (long t : new long[]{-1, 0, middleUs}) ShadowMediaMetadataRetriever.addFrame(path, t, frame);
            float scale = Math.min(512f / frame.getWidth(), 384f / frame.getHeight());
            ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(path), middleUs, 512, 384,
                    Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale),
                            Math.round(frame.getHeight() * scale), true));
        }
    }

    /** ThumbnailUtils asks for a scaled frame with BitmapParams, which Robolectric's shadow lacks. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Implementation
        protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height,
                                              MediaMetadataRetriever.BitmapParams params) {
            return getScaledFrameAtTime(timeUs, option, width, height);
        }
    }

    public static long durationMs(File file) throws Exception {
        return Math.round(Double.parseDouble(probe(file, "format=duration", null)) * 1000);
    }

    /** "width,height" of the first video stream, or "" for a sound. */
    public static String videoSize(File file) throws Exception {
        return probe(file, "stream=width,height", "v:0");
    }

    private static String probe(File file, String entries, String stream) throws Exception {
        List<String> cmd = new ArrayList<>();
        for (String s : new String[]{"ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "csv=p=0"}) cmd.add(s);
        if (stream != null) {
            cmd.add("-select_streams");
            cmd.add(stream);
        }
        cmd.add(file.getAbsolutePath());
        return run(cmd.toArray(new String[0])).trim();
    }

    public static String run(String... cmd) throws Exception {
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = in.readLine()) != null; ) out.append(line).append('\n');
        }
        if (process.waitFor() != 0) throw new IOException(String.join(" ", cmd) + "\n" + out);
        return out.toString();
    }

    /** Writes a PNG of the activity's window to target/screens/name.png. */
    public static File screen(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A display draws frames all the time; a cross-fade started since the last one ends after
        // a first frame and some time.
        root.draw(new Canvas(bitmap));
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The device's media store: lists the pictures, videos and songs placed by the run. */
    public static class MediaStore extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.getPath();
            List<File> files = path.contains("/images/") ? images
                    : path.contains("/video/") ? videos : path.contains("/audio/") ? songs : null;
            if (files == null) return null;
            if (projection == null) projection = new String[]{"_id", "_data", "title", "duration"};
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) row[c] = column(projection[c], file, i);
                cursor.addRow(row);
            }
            return cursor;
        }

        private static Object column(String name, File file, int index) {
            switch (name) {
                case "_id": return index + 1;
                case "_data": return file.getAbsolutePath();
                case "title":
                case "_display_name": return file.getName().replaceFirst("\\.[^.]*$", "");
                case "_size": return file.length();
                case "duration":
                    try {
                        return durationMs(file);
                    } catch (Exception e) {
                        return 0;
                    }
                default: return file.lastModified();
            }
        }

        /** The media scanner's "scan_file": answers the scanned file's Uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            result.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return result;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
