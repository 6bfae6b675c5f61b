/*
 * Drives the picture maker activity in two ways. The first test opens it from SetVideo and plays
 * the camera app by writing a small JPEG where the maker asked. It then picks the first frame and
 * saves, and checks that SetVideo's grid gains the picture, stored in the images folder at
 * PhotoSortrView's size with photo and frame pixels where expected. The second test covers the
 * effects list, dragging a sticker, the love group's full picture, the camera without mounted
 * storage, and Back. setVideo brings the app from MainActivity to a ready SetVideo, and await
 * drives the main looper until a condition holds.
 */
package symeria.audio.urdu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import symeria.audio.urdu.model.GalleryItem;
import symeria.audio.urdu.photosortr.PhotoSortrView;
import symeria.audio.urdu.util.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picture maker (Main_Activity): a camera photo under a frame, saved into SetVideo's grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PictureMakerTest {

    /**
     * Solid colour of the fake camera photo; near compares saved pixels against it.
     */
    static final int PHOTO = Color.rgb(30, 90, 200);

    @Test
    public void cameraPhotoUnderAFrameIsSavedIntoSetVideosGrid() throws Exception {
        SetVideo setVideo = setVideo();
        setVideo.findViewById(R.id.photexapp).performClick();
        ShadowActivity.IntentForResult toMaker = shadowOf(setVideo).getNextStartedActivityForResult();
        // The photo button starts the maker for a result under request code 123.
        assertEquals(123, toMaker.requestCode);
        Main_Activity maker = Robolectric.buildActivity(Main_Activity.class, toMaker.intent).setup().get();

        // The camera app writes a 240x320 photo at EXTRA_OUTPUT; the maker brings it to 480x640.
        maker.findViewById(R.id.maker_camera).performClick();
        Intent camera = shadowOf(maker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The URI is used as a plain file path, so the JPEG is written straight to where the maker
        // will read it.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data, as from a camera that wrote to EXTRA_OUTPUT.
        shadowOf(maker).receiveResult(camera, Activity.RESULT_OK, null);

        ((ViewGroup) maker.findViewById(R.id.maker_choices)).getChildAt(0).performClick();
        maker.findViewById(R.id.maker_save).performClick();
        assertTrue(maker.isFinishing());
        // The maker returns only a result code; SetVideo then adds the saved file to its grid.
        shadowOf(setVideo).receiveResult(toMaker.intent, shadowOf(maker).getResultCode(), null);

        GridView grid = setVideo.findViewById(R.id.selectedImageGrid);
        assertEquals(1, grid.getAdapter().getCount());
        File saved = new File(((GalleryItem) grid.getAdapter().getItem(0)).getPath());
        assertEquals(MainActivity.imagesDirectory, saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(PhotoSortrView.WIDTH, picture.getWidth());
        assertEquals(PhotoSortrView.HEIGHT, picture.getHeight());
        // Inside the frame: the photo, also at (60, 80), outside where the photo would lie unresized.
        near(PHOTO, picture.getPixel(240, 320));
        near(PHOTO, picture.getPixel(60, 80));
        Bitmap frame = BitmapFactory.decodeResource(maker.getResources(), Util.getFrame()[0]);
        // Compares the decoded frame's (10, 240) with the picture's (10, 320): the frame is
        // expected stretched by 320/240 down the picture and drawn over the photo at the left
        // edge.
        near(frame.getPixel(10, 240), picture.getPixel(10, 320));
    }

    @Test
    public void effectsAreOfferedAStickerFollowsTheFingerAndBackCancels() {
        Main_Activity maker = Robolectric.buildActivity(Main_Activity.class).setup().get();
        maker.findViewById(R.id.maker_effect).performClick();
        // None and each effect that Effects.initEffect builds.
        assertEquals(24, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        ShadowDialog.getLatestDialog().dismiss();
        ((ViewGroup) maker.findViewById(R.id.maker_groups)).getChildAt(1).performClick();
        ((ViewGroup) maker.findViewById(R.id.maker_choices)).getChildAt(0).performClick();
        PhotoSortrView sortr = maker.findViewById(R.id.maker_sortr);
        // Tapping the first sticker of group 1 adds it as the first Img in the view.
        PhotoSortrView.Img sticker = sortr.imgs.get(0);
        // scale turns view pixels into picture pixels; if the view were 720 px wide, scale would
        // be 480/720, so the 50-pixel drag would move cx by about 33.3 from the centre 240.
        float x = sortr.getWidth() / 2f, y = sortr.getHeight() / 2f, scale = PhotoSortrView.WIDTH / (float) sortr.getWidth();
        // DOWN at the view's centre lands on the new sticker, which starts at the picture's centre
        // (240, 320); MOVE drags it and UP drops it.
        touch(sortr, MotionEvent.ACTION_DOWN, x, y);
        touch(sortr, MotionEvent.ACTION_MOVE, x + 50, y - 20);
        touch(sortr, MotionEvent.ACTION_UP, x + 50, y - 20);
        assertEquals(240 + 50 * scale, sticker.cx, 0.01);
        assertEquals(320 - 20 * scale, sticker.cy, 0.01);
        // The love group's third sticker is its full picture, as wide as the first.
        ((ViewGroup) maker.findViewById(R.id.maker_groups)).getChildAt(5).performClick();
        ((ViewGroup) maker.findViewById(R.id.maker_choices)).getChildAt(2).performClick();
        assertEquals(BitmapFactory.decodeResource(maker.getResources(), Util.getLoveImgs()[0]).getWidth(),
                sortr.imgs.get(1).bitmap.getWidth());
        // Without mounted storage the camera gets no output file, and no photo is read back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        maker.findViewById(R.id.maker_camera).performClick();
        Intent camera = shadowOf(maker).getNextStartedActivityForResult().intent;
        assertNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The OK result is still delivered, so the maker's path with no output file runs.
        shadowOf(maker).receiveResult(camera, Activity.RESULT_OK, null);

        maker.onBackPressed();
        assertTrue(maker.isFinishing());
        // Back finishes the maker with RESULT_CANCELED rather than a saved picture.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(maker).getResultCode());
    }

    /**
     * Sends one single-pointer event with equal down and event times and no meta state.
     */
    static void touch(PhotoSortrView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Checks blue, green and red in turn (shifts 0, 8, 16), skipping alpha; each channel must
     * differ by under 16 to allow for JPEG loss. For example PHOTO 0x1e5ac8 against 0x2058c0
     * differs by 8, 2 and 2 and passes.
     */
    static void near(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            int e = expected >> shift & 0xff, a = actual >> shift & 0xff;
            assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), Math.abs(e - a) < 16);
        }
    }

    /** MainActivity with the storage granted, then Create. */
    static SetVideo setVideo() throws Exception {
        Host.device();
        Host.grantStorage();
        StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test waits for Host.soundsCopied before opening Create.
        await(Host::soundsCopied);
        Host.mediaFolder(MainActivity.audioDirectory);
        main.findViewById(R.id.nav_create).performClick();
        // Create uses a plain startActivity, so the next started activity carries SetVideo's
        // intent.
        SetVideo setVideo = Robolectric.buildActivity(SetVideo.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView sounds = setVideo.findViewById(R.id.audiolistview);
        // SetVideo fills the sound list later, so the helper waits until the list has an adapter.
        await(() -> sounds.getAdapter() != null);
        return setVideo;
    }

    /**
     * Checks done first, so a true condition returns at once. Otherwise it asserts the 60 s
     * deadline, runs pending main-looper work, sleeps 50 ms and tries again, letting background
     * threads progress between checks.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
