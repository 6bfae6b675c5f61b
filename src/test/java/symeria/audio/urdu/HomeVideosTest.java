/*
 * Tests MainActivity's Home and Gallery tabs. A video made with CreateVideoTest's helpers must
 * show in the Home grid with a thumbnail of its middle frame, and a long-press popup can reopen it
 * for editing or delete it. The Gallery tab lists the device's videos in pages. homeGrid stands
 * for coming back from SetVideo: it registers the new file's media info, restarts MainActivity and
 * waits for a single grid entry. The Retriever shadow is installed so thumbnail extraction finds
 * the frames Host registered.
 */
package symeria.audio.urdu;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import symeria.audio.urdu.model.GalleryItem;
import symeria.audio.urdu.model.VideoInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static symeria.audio.urdu.CreateVideoTest.*;

/** Home: the grid of the app's own videos with Edit and Delete, the Gallery tab, New video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Host.Retriever.class)
public class HomeVideosTest {

    @Test
    public void editReopensTheProjectAndPlayRewritesTheVideo() throws Exception {
        List<File> pictures = device(RED, GREEN, BLUE);
        MainActivity main = home();
        SetVideo setVideo = create(main);
        File sound = firstSound(setVideo);
        pick(setVideo, 3);
        File video = play(setVideo);

        homeGrid(main, video, GREEN);
        longPress(main, 0, "Edit");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SetVideo.class.getName(), intent.getComponent().getClassName());
        SetVideo edit = Robolectric.buildActivity(SetVideo.class, intent).setup().get();
        List<String> paths = new ArrayList<>();
        for (GalleryItem item : SetVideo.galleryList) paths.add(item.getPath());
        // Edit fills the static SetVideo.galleryList with the three picture paths in their
        // original order.
        assertEquals(Arrays.asList(pictures.get(0).getPath(), pictures.get(1).getPath(), pictures.get(2).getPath()), paths);

        long before = video.lastModified();
        // Waits more than a second so the rewrite shows in lastModified even where times are kept
        // to whole seconds.
        Thread.sleep(1100);
        // Playing the reopened project writes over the same file instead of adding a new one.
        assertEquals(video, play(edit));
        assertEquals(Arrays.asList(video), videos());
        assertFalse(before == video.lastModified());
        String name = video.getName().replace(".mp4", ".txt");
        assertEquals(project(pictures, sound), read(new File(MainActivity.fileDirectory, name)));
    }

    @Test
    public void deleteRemovesTheVideo() throws Exception {
        device(RED);
        MainActivity main = home();
        SetVideo setVideo = create(main);
        pick(setVideo, 1);
        File video = play(setVideo);

        homeGrid(main, video, RED);
        longPress(main, 0, "Delete");
        // Confirms the delete dialog; the grid then rescans until it is empty.
        answer(DialogInterface.BUTTON_POSITIVE);
        GridView grid = main.findViewById(R.id.videoImageGrid);
        await("rescan", () -> grid.getAdapter().getCount() == 0);
        assertFalse(video.exists());
    }

    @Test
    public void galleryTabListsEveryDeviceVideoOnceAfterScrollingToTheEnd() throws Exception {
        device();
        List<String> names = new ArrayList<>();
        // Ten 1 s videos, myclip01 to myclip10; the zero padding makes name order match creation
        // order.
        for (int i = 1; i <= 10; i++) names.add(Host.video(String.format("myclip%02d", i), 1, 64, 48).getName());
        MainActivity main = home();
        RecyclerView list = main.findViewById(R.id.rvVidoeList);
        // At least nine rows shown; scrolling to index 8 is expected to load the rest.
        await("first page", () -> list.getAdapter().getItemCount() >= 9);
        list.scrollToPosition(8);
        layout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        List<String> listed = new ArrayList<>();
        // A null row is the loading row of a page still being read.
        for (VideoInfo video : main.galleryVideoList) if (video != null) listed.add(video.getName());
        assertEquals(names, listed);
    }

    @Test
    public void newVideoOpensSetVideoWithAnEmptyProject() throws Exception {
        device(RED);
        MainActivity main = home();
        main.findViewById(R.id.newvideo).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SetVideo.class.getName(), intent.getComponent().getClassName());
        SetVideo setVideo = Robolectric.buildActivity(SetVideo.class, intent).setup().get();
        assertEquals(0, ((GridView) setVideo.findViewById(R.id.selectedImageGrid)).getCount());
    }

    /** Back from SetVideo on the Home tab: the grid lists the video with its thumbnail. */
    static void homeGrid(MainActivity main, File video, int colour) throws Exception {
        Host.media(video);
        // Restarting the activity stands for coming back from SetVideo, and the Home tap then
        // rebuilds the grid.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
        main.findViewById(R.id.nav_home).performClick();
        GridView grid = main.findViewById(R.id.videoImageGrid);
        await("home grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        layout();
        // The thumbnail is found as the child view with id 0.
        ImageView thumb = (ImageView) grid.getChildAt(0).findViewById(0);
        // The thumbnail is the middle frame, so red, green and blue pictures give GREEN, and one
        // red picture gives RED.
        assertEquals(colour, colour(((BitmapDrawable) thumb.getDrawable()).getBitmap()));
    }

    static void longPress(MainActivity main, int position, String action) {
        GridView grid = main.findViewById(R.id.videoImageGrid);
        // Calls the long-click listener directly with the row's view and position, then picks the
        // named popup item.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        popupAction(action);
    }
}
