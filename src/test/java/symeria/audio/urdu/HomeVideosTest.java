package symeria.audio.urdu;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import symeria.audio.urdu.model.GalleryItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static symeria.audio.urdu.CreateVideoTest.*;

/** The Home grid of the app's own videos: the rendered video, its Edit and Delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HomeVideosTest.Retriever.class)
public class HomeVideosTest {

    @Test
    public void editReopensTheProjectAndPlayRewritesTheVideo() throws Exception {
        List<File> pictures = device(RED, GREEN, BLUE);
        SetVideo setVideo = create(home());
        File sound = firstSound(setVideo);
        pick(setVideo, 3);
        File video = play(setVideo);

        MainActivity main = homeGrid(video, GREEN);
        longPress(main, 0, "Edit");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SetVideo.class.getName(), intent.getComponent().getClassName());
        SetVideo edit = Robolectric.buildActivity(SetVideo.class, intent).setup().get();
        List<String> paths = new ArrayList<>();
        for (GalleryItem item : SetVideo.galleryList) paths.add(item.getPath());
        assertEquals(Arrays.asList(pictures.get(0).getPath(), pictures.get(1).getPath(), pictures.get(2).getPath()), paths);

        long before = video.lastModified();
        Thread.sleep(1100);
        assertEquals(video, play(edit));
        assertEquals(Arrays.asList(video), videos());
        assertFalse(before == video.lastModified());
        String name = video.getName().replace(".mp4", ".txt");
        assertEquals(project(pictures, sound), read(new File(MainActivity.fileDirectory, name)));
    }

    @Test
    public void deleteRemovesTheVideo() throws Exception {
        device(RED);
        SetVideo setVideo = create(home());
        pick(setVideo, 1);
        File video = play(setVideo);

        MainActivity main = homeGrid(video, RED);
        longPress(main, 0, "Delete");
        answer(DialogInterface.BUTTON_POSITIVE);
        GridView grid = main.findViewById(R.id.videoImageGrid);
        await("rescan", () -> grid.getAdapter().getCount() == 0);
        assertFalse(video.exists());
    }

    /** The app opened again on its Home tab: the grid lists the video with its thumbnail. */
    static MainActivity homeGrid(File video, int colour) throws Exception {
        thumbnailFrame(video);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_home).performClick();
        GridView grid = main.findViewById(R.id.videoImageGrid);
        await("home grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        layout();
        ImageView thumb = (ImageView) grid.getChildAt(0).findViewById(0);
        assertEquals(colour, colour(((BitmapDrawable) thumb.getDrawable()).getBitmap()));
        return main;
    }

    /** The device's media framework reads the new video; ThumbnailUtils takes its middle frame. */
    private static void thumbnailFrame(File video) throws Exception {
        Host.media(video);
        long middleUs = Host.durationMs(video) * 1000 / 2;
        File frame = new File(video.getParentFile(), "frame.png");
        Host.run("ffmpeg", "-y", "-loglevel", "error", "-ss", String.valueOf(middleUs / 1e6), "-i",
                video.getPath(), "-frames:v", "1", "-vf", "scale=288:384", frame.getPath());
        ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(video.getPath()), middleUs,
                512, 384, BitmapFactory.decodeFile(frame.getPath()));
        frame.delete();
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

    static void longPress(MainActivity main, int position, String action) {
        GridView grid = main.findViewById(R.id.videoImageGrid);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        popupAction(action);
    }
}
