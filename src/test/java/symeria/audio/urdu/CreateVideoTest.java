/*
 * Tests SetVideo from end to end: pictures checked in the gallery and one sound are rendered by
 * ffmpeg, and the resulting video, thumbnail, list file and player are checked. Each test builds a
 * fresh device with device(), opens MainActivity with home() and an empty project with create().
 * It then replays the user's taps through pick, quickAction and play. Real background work is
 * waited on by await(String, BooleanSupplier), which drains the main looper and sleeps in turns
 * for up to two minutes. HomeVideosTest reuses these static helpers through a static import.
 */
package symeria.audio.urdu;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import symeria.audio.urdu.activities.CustomGalleryActivity;
import symeria.audio.urdu.activities.MusicGallery;
import symeria.audio.urdu.adapters.GalleryImagesAdapter;
import symeria.audio.urdu.adapters.VideoImagesAdapter;
import symeria.audio.urdu.model.AudioFilesInfo;
import symeria.audio.urdu.model.GalleryItem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Create (SetVideo): pictures and a sound become an MP4 rendered by ffmpeg. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreateVideoTest {

    /**
     * Each colour has one channel clearly largest, so colour() can still tell frames apart after
     * JPEG compression.
     */
    static final int RED = Color.rgb(200, 40, 40), GREEN = Color.rgb(40, 160, 60), BLUE = Color.rgb(40, 70, 200);

    @Test
    public void playRendersPicturesAndFirstSoundIntoVideo() throws Exception {
        List<File> pictures = device(RED, GREEN, BLUE);
        SetVideo setVideo = create(home());
        // Read before pick because play is expected to use this row-1 sound when no sound was
        // long-pressed.
        File sound = firstSound(setVideo);
        pick(setVideo, 3);
        File video = play(setVideo);

        // Exactly one MP4 sits in the main folder, and it is the file the player was given.
        assertEquals(Arrays.asList(video), videos());
        // Compared in whole seconds so container rounding does not matter; for example 25020 ms
        // and 25480 ms both give 25.
        assertEquals(Host.durationMs(sound) / 1000, Host.durationMs(video) / 1000);
        // ffprobe prints the first video stream as width,height, and every picture from device()
        // is 480x640.
        assertEquals("480,640", Host.videoSize(video));
        String name = video.getName().replace(".mp4", "");
        File thumb = new File(MainActivity.tempDirectory, name + "thumb.jpeg");
        assertNotNull(BitmapFactory.decodeFile(thumb.getPath()));
        // The list file is each picture path on its own line, then the sound path with no trailing
        // newline, as project() builds it.
        assertEquals(project(pictures, sound), read(new File(MainActivity.fileDirectory, name + ".txt")));
        ShadowVideoView player = shadowOf((VideoView) setVideo.findViewById(R.id.videoview));
        assertEquals(video.getPath(), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        setVideo.findViewById(R.id.sharebtn).performClick();
        // Share first shows a dialog, and only its positive button starts the chooser.
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(setVideo).getNextStartedActivity();
        // The chooser wraps the send Intent under EXTRA_INTENT, and that Intent carries the video
        // as a file Uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pictureTimesLongerThanSoundRenderNothing() throws Exception {
        device(RED);
        // A 5 s song; setting the one picture to 15 s below makes the picture time longer than the
        // sound.
        Host.song("short", 5);
        SetVideo setVideo = create(home());
        pick(setVideo, 1);
        quickAction(setVideo, 0, "Time");
        AlertDialog timeDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(timeDialog).getView()).setText("15");
        answer(DialogInterface.BUTTON_POSITIVE);

        setVideo.findViewById(R.id.musicBtn).performClick();
        setVideo.findViewById(R.id.loadMusic).performClick();
        // MusicGallery is built from the recorded for-result Intent, and its result is handed back
        // by hand, because Robolectric does not pass results between activities.
        Intent toSongs = shadowOf(setVideo).getNextStartedActivityForResult().intent;
        MusicGallery songs = Robolectric.buildActivity(MusicGallery.class, toSongs).setup().get();
        ListView list = songs.findViewById(R.id.music_list);
        // Row 0 is expected to be the song, the only file Host lists as audio in the media store.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(setVideo).receiveResult(toSongs, shadowOf(songs).getResultCode(), shadowOf(songs).getResultIntent());

        setVideo.findViewById(R.id.playbtn).performClick();
        idle();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(notice).getMessage().toString().startsWith("Total Image Display time cannot be greater"));
        // When the check fails, no frame is written to the images folder and no video is made.
        assertEquals(0, MainActivity.imagesDirectory.list().length);
        assertEquals(new ArrayList<File>(), videos());
    }

    @Test
    public void playUsesTheLongPressedSoundNotTheTappedPreviews() throws Exception {
        List<File> pictures = device(RED);
        SetVideo setVideo = create(home());
        pick(setVideo, 1);
        setVideo.findViewById(R.id.musicBtn).performClick();
        layout();
        ListView sounds = setVideo.findViewById(R.id.audiolistview);
        // The long-press on row 3 chooses the sound; the taps on rows 1 and 2 only preview.
        sounds.getOnItemLongClickListener().onItemLongClick(sounds, sounds.getChildAt(3), 3, 3);
        sounds.performItemClick(sounds.getChildAt(1), 1, 1);
        // Taken between the two previews, so the END state below shows that the second tap
        // released the first preview's player.
        MediaPlayer preview = ReflectionHelpers.getField(setVideo, "mMediaPlayer");
        sounds.performItemClick(sounds.getChildAt(2), 2, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
        setVideo.findViewById(R.id.musicBtn).performClick();
        // Row 3's file is the sound the list file and the video length must match.
        File chosen = ((AudioFilesInfo) sounds.getItemAtPosition(3)).getAudiofiles();

        File video = play(setVideo);
        String name = video.getName().replace(".mp4", ".txt");
        assertEquals(project(pictures, chosen), read(new File(MainActivity.fileDirectory, name)));
        assertEquals(Host.durationMs(chosen) / 1000, Host.durationMs(video) / 1000);
    }

    @Test
    public void playWithASoundThatCannotBeOpenedMakesNothing() throws Exception {
        device(RED);
        MainActivity main = home();
        File broken = new File(MainActivity.audioDirectory, "broken.mp3");
        // Three bytes no decoder can read. The file is written after home() registered the folder,
        // so it has no media info either.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        SetVideo setVideo = create(main);
        pick(setVideo, 1);
        setVideo.findViewById(R.id.musicBtn).performClick();
        layout();
        ListView sounds = setVideo.findViewById(R.id.audiolistview);
        // The search starts at row 1, as firstSound does, and finds the broken file's row by its
        // path, since its position is not fixed.
        int position = 1;
        while (!((AudioFilesInfo) sounds.getItemAtPosition(position)).getAudiofiles().equals(broken)) position++;
        // The view is row 1's but the position is the broken file's, so the choice is expected to
        // follow the position.
        sounds.getOnItemLongClickListener().onItemLongClick(sounds, sounds.getChildAt(1), position, position);
        setVideo.findViewById(R.id.playbtn).performClick();
        assertEquals("some thing goes wrong please try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(new ArrayList<File>(), videos());
    }

    @Test
    public void playBeforeStorageIsGrantedMakesTheVideoOnceBothGrantsArrive() throws Exception {
        device(RED, GREEN);
        SetVideo setVideo = create(home());
        pick(setVideo, 2);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Both storage permissions are denied, so the play click must ask for them before doing
        // any work.
        app.denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setVideo.findViewById(R.id.playbtn).performClick();
        ShadowActivity.PermissionsRequest write = shadowOf(setVideo).getLastRequestedPermission();
        // The write request goes out with code 123, and no dialog exists yet.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, write.requestedPermissions[0]);
        assertEquals(123, write.requestCode);
        assertNull(ReflectionHelpers.getField(setVideo, "dialog"));

        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The read grant arrives on code 124 first; with write still pending, no dialog is made.
        setVideo.onRequestPermissionsResult(124, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ReflectionHelpers.getField(setVideo, "dialog"));
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only once the write grant arrives on 123 does play go on, and exactly one video results.
        setVideo.onRequestPermissionsResult(123, write.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(await(setVideo)), videos());
    }

    @Test
    public void microphoneDeniedForGoodIsNotAskedForAgain() throws Exception {
        device(RED);
        SetVideo setVideo = create(home());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        setVideo.findViewById(R.id.recordAudio).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(setVideo).getLastRequestedPermission();
        assertEquals(998, request.requestCode);
        setVideo.onRequestPermissionsResult(998, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The last request is still the same object, so the denial made no new request.
        assertSame(request, shadowOf(setVideo).getLastRequestedPermission());
    }

    @Test
    public void galleryChecksAtMostTenPictures() throws Exception {
        // Eleven pictures, one more than the ten the gallery allows.
        device(RED, GREEN, BLUE, RED, GREEN, BLUE, RED, GREEN, BLUE, RED, GREEN);
        SetVideo setVideo = create(home());
        CustomGalleryActivity gallery = openGallery(setVideo);
        for (int i = 0; i < 11; i++) tap(gallery, i);

        assertEquals("Maximum Images Selected", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = gallery.findViewById(R.id.rvGalleryImages);
        // The eleventh tap, at position 10, leaves its box unchecked.
        assertFalse(((GalleryImagesAdapter.ItemHolder) grid.findViewHolderForAdapterPosition(10)).checkbox.isChecked());
        done(setVideo, gallery);
        // Only the ten checked pictures reach the project grid.
        assertEquals(10, ((GridView) setVideo.findViewById(R.id.selectedImageGrid)).getCount());
    }

    @Test
    public void galleryPagesListEveryPictureOnce() throws Exception {
        int[] colours = new int[20];
        Arrays.fill(colours, RED);
        List<File> pictures = device(colours);
        SetVideo setVideo = create(home());
        setVideo.findViewById(R.id.gallerybtn).performClick();
        CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class,
                shadowOf(setVideo).peekNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.rvGalleryImages);
        // The gallery is expected to list 18 of the 20 pictures in its first load.
        await("first page", () -> grid.getAdapter().getItemCount() == 18);
        // Scrolling to the last listed row is expected to load the rest, and 2.5 s of virtual time
        // lets them arrive.
        grid.scrollToPosition(17);
        layout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        List<String> listed = new ArrayList<>(), expected = new ArrayList<>();
        for (GalleryItem item : ReflectionHelpers.<List<GalleryItem>>getField(gallery, "myGalleryList")) listed.add(item.getPath());
        for (File picture : pictures) expected.add(picture.getPath());
        // Sorting makes this a check that each path is listed exactly once, in any order; a
        // duplicate or a gap still fails.
        listed.sort(null);
        expected.sort(null);
        assertEquals(expected, listed);
    }

    @Test
    public void swapAndDuplicateChangeTheFramesOfTheVideo() throws Exception {
        device(RED, GREEN, BLUE);
        SetVideo setVideo = create(home());
        pick(setVideo, 3);
        // Swap on picture 0 and then a tap on picture 2 exchange them, so RED,GREEN,BLUE becomes
        // BLUE,GREEN,RED. Duplicate on position 0 then adds the BLUE copy at the end.
        quickAction(setVideo, 0, "Swap");
        GridView grid = setVideo.findViewById(R.id.selectedImageGrid);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        quickAction(setVideo, 0, "Duplicate");

        setVideo.findViewById(R.id.playbtn).performClick();
        // Frames are read right after the click; the images folder holds one JPEG per frame, named
        // 0.jpg, 1.jpg and so on.
        int[] frames = new int[MainActivity.imagesDirectory.list().length];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = colour(BitmapFactory.decodeFile(new File(MainActivity.imagesDirectory, i + ".jpg").getPath()));
        }
        assertArrayEquals(new int[]{BLUE, GREEN, RED, BLUE}, frames);
        // Lets the render finish before the test ends.
        await(setVideo);
    }

    @Test
    public void animationShowsEachPictureWithTheSoundThenTheGrid() throws Exception {
        device(RED, GREEN, BLUE);
        SetVideo setVideo = create(home());
        pick(setVideo, 3);
        setVideo.findViewById(R.id.animfadein).performClick();
        MediaPlayer sound = ReflectionHelpers.getField(setVideo, "mMediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound).getState());
        ImageView screen = setVideo.findViewById(R.id.screenshot);
        GridView grid = setVideo.findViewById(R.id.selectedImageGrid);
        // Each picture must appear in turn while the grid stays hidden; 2.5 s of virtual time then
        // moves on to the next picture.
        for (int c : new int[]{RED, GREEN, BLUE}) {
            await("picture", () -> screen.getDrawable() instanceof BitmapDrawable
                    && colour(((BitmapDrawable) screen.getDrawable()).getBitmap()) == c);
            assertEquals(View.GONE, grid.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        }
        // Another 2.5 s after the last picture ends the show: the grid is back, the screenshot is
        // hidden and the sound player is released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, screen.getVisibility());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    @Test
    public void recordingOfAtLeastFiveSecondsJoinsTheSoundList() throws Exception {
        device(RED);
        SetVideo setVideo = create(home());
        View record = setVideo.findViewById(R.id.recordAudio);
        record.performClick();
        // The host's microphone: the recorder's output file holds six seconds of sound.
        MediaRecorder recorder = ReflectionHelpers.getField(setVideo, "myAudioRecorder");
        File recording = new File(shadowOf(recorder).getOutputPath());
        // Writes 6 s of AAC in a 3GP container to the path the shadow recorder was given, and
        // media() then registers its length.
        Host.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=550:duration=6",
                "-c:a", "aac", "-f", "3gp", recording.getPath());
        Host.media(recording);
        // At 4.9 s of virtual time the button is still hidden. The second click comes only after
        // 100 ms more, at the full 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.GONE, record.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        record.performClick();

        assertEquals(MainActivity.audioDirectory, recording.getParentFile());
        // Two digits, a capitalised three-letter month, then hours-minutes-seconds with two digits
        // each and AM or PM; the name ends in .mp3 although the content is 3GP.
        assertTrue(recording.getName().matches("\\d\\d[A-Z][a-z]{2} \\d\\d-\\d\\d-\\d\\d [AP]M\\.mp3"));
        ListView sounds = setVideo.findViewById(R.id.audiolistview);
        // 21 rows: the 19 copied sounds, the recording and the row at position 0, which the loop
        // below skips.
        assertEquals(21, sounds.getCount());
        int listed = 0;
        for (int i = 1; i < sounds.getCount(); i++) {
            AudioFilesInfo info = (AudioFilesInfo) sounds.getItemAtPosition(i);
            if (info.getAudiofiles().equals(recording)) listed = info.getDuration();
            // After recording, only row 1 is checked.
            assertEquals(i == 1, info.isItemCheck());
        }
        assertEquals(6, listed);
    }

    @Test
    public void restartOpensAnEmptyProjectWhosePlayWritesItsListFile() throws Exception {
        List<File> pictures = device(RED, GREEN);
        SetVideo setVideo = create(home());
        pick(setVideo, 2);
        play(setVideo);
        // Restart finishes this activity, and the frames folder is expected to be emptied in the
        // background.
        setVideo.findViewById(R.id.restartActivity).performClick();
        assertTrue(setVideo.isFinishing());
        await("frames deleted", () -> MainActivity.imagesDirectory.list().length == 0);

        // Built from the Intent restart started; its picture grid starts empty.
        SetVideo fresh = Robolectric.buildActivity(SetVideo.class, shadowOf(setVideo).getNextStartedActivity()).setup().get();
        ListView sounds = fresh.findViewById(R.id.audiolistview);
        await("sound list", () -> sounds.getAdapter() != null);
        assertEquals(0, ((GridView) fresh.findViewById(R.id.selectedImageGrid)).getCount());
        pick(fresh, 1);
        String name = play(fresh).getName().replace(".mp4", ".txt");
        // The new list file names only the first picture and the fresh list's row-1 sound.
        assertEquals(project(pictures.subList(0, 1), firstSound(fresh)), read(new File(MainActivity.fileDirectory, name)));
    }

    // ---- the user's steps, as the program joins them ----

    /** The servers and MainActivity with the storage granted; the sounds it copied are registered. */
    static MainActivity home() throws Exception {
        StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until ffmpeg is loaded and all 19 bundled sounds are fully copied, then registers
        // each copy's media info so players report their real lengths.
        await("ffmpeg", () -> MainActivity.ffmpeg != null && Host.soundsCopied());
        Host.mediaFolder(MainActivity.audioDirectory);
        return main;
    }

    /** The Create tab opens an empty project; its sound list is read in the background. */
    static SetVideo create(MainActivity main) throws Exception {
        main.findViewById(R.id.nav_create).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SetVideo setVideo = Robolectric.buildActivity(SetVideo.class, intent).setup().get();
        ListView sounds = setVideo.findViewById(R.id.audiolistview);
        // The sound list is read off the main thread, and a null adapter means it is not finished.
        await("sound list", () -> sounds.getAdapter() != null);
        return setVideo;
    }

    static CustomGalleryActivity openGallery(SetVideo setVideo) throws Exception {
        setVideo.findViewById(R.id.gallerybtn).performClick();
        // Peeks rather than takes, so the pending start stays for done() to consume with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(setVideo).peekNextStartedActivityForResult().intent;
        CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, intent).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.rvGalleryImages);
        // Waits for every picture Host placed. This suits only galleries that fit in the first
        // load; the 20-picture test opens the gallery by hand.
        await("gallery", () -> grid.getAdapter().getItemCount() == Host.images.size());
        return gallery;
    }

    static void tap(CustomGalleryActivity gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.rvGalleryImages);
        // A RecyclerView binds only rows near its scroll position, so it scrolls first and lays
        // out for 100 ms before the holder is looked up.
        grid.scrollToPosition(position);
        layout();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static void done(SetVideo setVideo, CustomGalleryActivity gallery) {
        gallery.findViewById(R.id.selectBtn).performClick();
        Intent intent = shadowOf(setVideo).getNextStartedActivityForResult().intent;
        // Hands the gallery's result to SetVideo by hand, then lays out so the project grid's
        // children exist for later taps.
        shadowOf(setVideo).receiveResult(intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        layout();
    }

    /** Checks the first n pictures of the device gallery and comes back with Done. */
    static void pick(SetVideo setVideo, int n) throws Exception {
        CustomGalleryActivity gallery = openGallery(setVideo);
        for (int i = 0; i < n; i++) tap(gallery, i);
        done(setVideo, gallery);
    }

    /** Taps a picture of the grid, its quick-action icon, then the named action. */
    static void quickAction(SetVideo setVideo, int position, String action) {
        GridView grid = setVideo.findViewById(R.id.selectedImageGrid);
        layout();
        // Selects the picture first; its settings icon then opens the popup that popupAction
        // reads.
        grid.performItemClick(grid.getChildAt(position), position, position);
        ((VideoImagesAdapter.ViewHolder) grid.getChildAt(position).getTag()).settings.performClick();
        popupAction(action);
    }

    static void popupAction(String action) {
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = (TextView) items.getChildAt(i);
            // Clicks every child whose text matches; the popup's children are expected to be
            // TextViews.
            if (item.getText().toString().equals(action)) item.performClick();
        }
        idle();
    }

    /** Play: waits for ffmpeg and the screen that shows the video; returns the video file. */
    static File play(SetVideo setVideo) throws Exception {
        setVideo.findViewById(R.id.playbtn).performClick();
        return await(setVideo);
    }

    static File await(SetVideo setVideo) throws Exception {
        View frame = setVideo.findViewById(R.id.videoframe);
        await("render", () -> frame.getVisibility() == View.VISIBLE);
        // The video frame becoming visible marks the end of rendering, and the player's path is
        // the rendered file.
        return new File(shadowOf((VideoView) setVideo.findViewById(R.id.videoview)).getVideoPath());
    }

    static File firstSound(SetVideo setVideo) {
        ListView sounds = setVideo.findViewById(R.id.audiolistview);
        return ((AudioFilesInfo) sounds.getAdapter().getItem(1)).getAudiofiles();
    }

    static void answer(int button) {
        // Clicks a button of the newest dialog, then drains the looper so the work it posted has
        // run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    // ---- the host's part and reading results ----

    /** Pictures on the device, stored before MainActivity opens with the storage granted. */
    static List<File> device(int... colours) throws Exception {
        Host.device();
        // Storage and microphone are granted before home() builds MainActivity.
        Host.grantStorage();
        List<File> files = new ArrayList<>();
        // Named p0, p1 and so on in colour order, each 480x640; Host.images keeps this order for
        // the media store.
        for (int i = 0; i < colours.length; i++) files.add(Host.picture("p" + i, colours[i], 480, 640));
        return files;
    }

    static List<File> videos() {
        List<File> videos = new ArrayList<>();
        // Counts only names ending in .mp4 directly in the main folder, in listFiles order.
        for (File f : MainActivity.mainDirectory.listFiles()) if (f.getName().endsWith(".mp4")) videos.add(f);
        return videos;
    }

    static String project(List<File> pictures, File sound) {
        StringBuilder s = new StringBuilder();
        for (File p : pictures) s.append(p.getPath()).append('\n');
        // No newline follows the sound path, so two pictures give a.jpg, newline, b.jpg, newline,
        // then the sound's path.
        return s.append(sound.getPath()).toString();
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** The pure colour nearest to a frame's centre pixel. */
    static int colour(Bitmap frame) {
        // Judges by the centre pixel's largest channel; for example (190,45,42) gives RED, and
        // (40,150,60) gives GREEN.
        int c = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        return r > g && r > b ? RED : g > b ? GREEN : BLUE;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void layout() {
        // 100 ms of virtual time, enough for posted layout passes to run so views have children
        // and sizes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Two minutes of wall time, since ffmpeg and the file work run in real time, not in
        // Robolectric's virtual time.
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Draining the looper lets results posted by background threads land; the sleep gives
            // those threads time to run.
            idle();
            Thread.sleep(50);
        }
    }
}
