/*
 * Runs the upload path end to end against the stub server. A gallery video is picked in
 * MainActivity or SetVideo and Yes is answered. AndroidGooglePlus gets Google's sign-in answered
 * with a built account, and the app then signs up or signs in with the server. UploadVideoService
 * runs until its notification offers Done and Copy Link. Tests then read the server's users, posts
 * and stored files, the shared preferences, the clipboard and the notifications. The static server
 * field, set before each test, is shared by the static helpers, which LimitsTrimTest also uses.
 * Each helper takes the previous one's output, so they run in order: upload, signIn, runService,
 * tapAction.
 */
package symeria.audio.urdu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;
import stubserver.StubServer;
import symeria.audio.urdu.activities.VideoPlayerActivity;
import symeria.audio.urdu.server.AndroidGooglePlus;
import symeria.audio.urdu.server.mytasks.UploadVideoService;
import symeria.audio.urdu.util.Constants;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static symeria.audio.urdu.CreateVideoTest.*;

/** Upload: Google sign-in, sign-up or sign-in with the server, UploadVideoService and its notification. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UploadTest {

    /**
     * Set before every test from StubServer.start(); account, lastPost and stored reach the
     * server's files and posts through it.
     */
    static AppServer server;

    @Before
    public void newProcess() throws Exception {
        server = StubServer.start().app;
        // The flag is static and outlives a single test, so it is cleared before each one.
        UploadVideoService.IS_SERVICE_RUNNING = false;
    }

    @After
    public void serverSettings() throws Exception {
        // Undoes the lower resolution limit set by
        // videoOverResolutionLimitIsCompressedBeforeUpload.
        server.resolutionLimit = "1024";
        StubServer.start();
    }

    @Test
    public void firstSignInSignsUpAndSecondSignsIn() throws Exception {
        device();
        Host.video("clip", 2, 320, 240);
        Intent login = upload(home());
        signIn(login, "ann@example.com");
        // Sign-up saves the server's _id and folderName into the preferences; the test waits for
        // the id key to appear.
        await("sign-up", () -> prefs().contains(Constants.PREF_ID));
        JSONObject user = server.users.get("ann@example.com");
        assertEquals(user.getString("_id"), prefs().getString(Constants.PREF_ID, ""));
        String folder = user.getString("folderName");
        assertEquals(folder, prefs().getString(Constants.PREF_FOLDER_NAME, ""));
        // The profile picture is stored afterwards as name.jpeg in the user's folder, so the test
        // waits for the record to point at it and then decodes the file.
        await("profile picture", () -> (folder + "/ann.jpeg").equals(user.optString("displayPicture")));
        assertNotNull(BitmapFactory.decodeFile(new File(server.folder, folder + "/ann.jpeg").getPath()));
        String token = prefs().getString(Constants.PREF_TOKEN, "");

        prefs().edit().clear().commit(); // the app installed afresh, the same Google account
        // Cleared again so the second sign-in runs as on a fresh start rather than seeing the flag
        // the first one may have left.
        UploadVideoService.IS_SERVICE_RUNNING = false;
        signIn(login, "ann@example.com");
        await("sign-in", () -> prefs().contains(Constants.PREF_ID));
        assertEquals(user.getString("_id"), prefs().getString(Constants.PREF_ID, ""));
        // The account already exists, so this is a sign-in: the same _id, but a token different
        // from the sign-up's.
        assertFalse(token.equals(prefs().getString(Constants.PREF_TOKEN, "")));
    }

    @Test
    public void uploadStoresTheVideoAndEndsWithDoneAndCopyLink() throws Exception {
        device();
        File video = Host.video("clip", 2, 320, 240);
        MainActivity main = home();
        Intent login = upload(main);
        AndroidGooglePlus agp = signIn(login, "bob@example.com");
        ServiceController<UploadVideoService> service = runService(agp);
        // Handing AndroidGooglePlus's result back to MainActivity shows a dialog with a Done
        // button.
        shadowOf(main).receiveResult(login, shadowOf(agp).getResultCode(), shadowOf(agp).getResultIntent());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));

        JSONObject post = lastPost();
        String folder = server.users.get("bob@example.com").getString("folderName");
        assertEquals(folder + "/clip.mp4", post.getString("video"));
        // The stored video must match the local file byte for byte, and the thumbnail must be a
        // decodable image in the same user folder.
        assertArrayEquals(Files.readAllBytes(video.toPath()), stored(post, "video"));
        assertTrue(post.getString("thumbnail").startsWith(folder + "/"));
        assertNotNull(BitmapFactory.decodeFile(new File(server.folder, post.getString("thumbnail")).getPath()));

        tapAction(service, "Copy Link");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy Link fills the clipboard and the notification then offers Done again; the link is
        // then opened and must serve the same bytes as the local video.
        await("link", () -> clipboard.hasPrimaryClip() && actions().contains("Done"));
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        try (InputStream in = new URL(link).openStream()) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), in.readAllBytes());
        }
        tapAction(service, "Done");
        // Done removes every notification, and the service stops itself.
        assertTrue(notifications().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void videoOverResolutionLimitIsCompressedBeforeUpload() throws Exception {
        server.resolutionLimit = "240";
        device();
        Host.video("wide", 2, 480, 360);
        MainActivity main = home();
        await("limits", () -> "240".equals(prefs().getString(Constants.PREF_RESOLUTION_LIMIT, "")));
        runService(signIn(upload(main), "cy@example.com"));
        File stored = new File(server.folder, lastPost().getString("video"));
        // A 480x360 clip over the 240 limit comes out at 240x180, both sides halved and the 4:3
        // shape kept.
        assertEquals("240,180", Host.videoSize(stored));
    }

    @Test
    public void uploadFromSetVideoReachesTheServer() throws Exception {
        device(Color.RED);
        SetVideo setVideo = create(home());
        pick(setVideo, 1);
        File video = play(setVideo);
        Host.media(video);
        setVideo.findViewById(R.id.uploadbtn).performClick();
        // Yes on the upload prompt makes SetVideo start AndroidGooglePlus with a plain
        // startActivity.
        answer(DialogInterface.BUTTON_POSITIVE);
        runService(signIn(shadowOf(setVideo).getNextStartedActivity(), "dan@example.com"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), stored(lastPost(), "video"));
    }

    @Test
    public void failedProfilePictureUpdateStillGoesOnToTheUpload() throws Exception {
        device();
        Host.video("clip", 2, 320, 240);
        Intent login = upload(home());
        // Fay signed up earlier; a plain file stands where the server keeps her folder, so it
        // fails to store her picture.
        File folder = new File(server.folder, "fay_1");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        // A saved user record makes this a sign-in of a known account whose folder is the plain
        // file made above and whose picture is a URL under the server's endpoint.
        server.users.put("fay@example.com", new JSONObject().put("emailId", "fay@example.com").put("_id", "1")
                .put("userName", "fay").put("folderName", "fay_1").put("displayPicture", Constants.mainEndPoint + "photos/fay.jpg"));
        AndroidGooglePlus agp = signIn(login, "fay@example.com");
        await("AndroidGooglePlus", agp::isFinishing);
        // Even with the picture update failing, AndroidGooglePlus finishes and starts the upload
        // service.
        assertNotNull(shadowOf(agp).getNextStartedService());
    }

    @Test
    public void serverOutOfReachReturnsToSignInFrameWithToast() throws Exception {
        device();
        Host.video("clip", 2, 320, 240);
        Intent login = upload(home());
        try (ServerSocket closed = new ServerSocket(0)) {
            // The port is closed before use, so HTTP requests sent through the proxy settings find
            // nothing listening.
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        AndroidGooglePlus agp = signIn(login, "eve@example.com");
        await("failure", () -> "Server Problem Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, agp.findViewById(R.id.signinFrame).getVisibility());
        assertEquals(View.GONE, agp.findViewById(R.id.registeration_progress).getVisibility());
        // On the failure the sign-in frame shows again, the progress view hides, and the activity
        // stays open for another try.
        assertFalse(agp.isFinishing());
    }

    // ---- the user's steps ----

    /** Gallery tab: taps the first video, then Upload in the player; MainActivity checks it. */
    static void toPlayerAndUpload(MainActivity main) throws Exception {
        RecyclerView list = main.findViewById(R.id.rvVidoeList);
        // The gallery fills in the background; layout() then lets the RecyclerView create the
        // first view holder, which is tapped.
        await("gallery", () -> list.getAdapter().getItemCount() > 0);
        layout();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout).performClick();
        Intent toPlayer = shadowOf(main).getNextStartedActivityForResult().intent;
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, toPlayer).setup().get();
        player.findViewById(R.id.btn_upload).performClick();
        // The player's result code and intent go back to MainActivity as the framework would
        // deliver them, and idle() then runs the work that result posts.
        shadowOf(main).receiveResult(toPlayer, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        idle();
    }

    /** Picks the gallery video for upload and answers Yes; returns the intent that opens AndroidGooglePlus. */
    static Intent upload(MainActivity main) throws Exception {
        toPlayerAndUpload(main);
        answer(DialogInterface.BUTTON_POSITIVE);
        // After Yes, MainActivity starts AndroidGooglePlus for a result; that intent is returned
        // for signIn.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** Play services are missing (their dialog, cancelled); Sign in; Google's screen answers with the account. */
    static AndroidGooglePlus signIn(Intent login, String email) throws Exception {
        AndroidGooglePlus agp = Robolectric.buildActivity(AndroidGooglePlus.class, login).setup().get();
        idle();
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        // Without Play services AndroidGooglePlus shows the availability dialog first; cancelling
        // it leaves the sign-in view usable.
        assertTrue(shadowOf(missing).getMessage().toString().contains("won't run without Google Play services"));
        missing.cancel();
        idle();
        ((ViewGroup) agp.findViewById(R.id.signin)).getChildAt(0).performClick();
        Intent google = shadowOf(agp).getNextStartedActivityForResult().intent;
        // Answers that screen with RESULT_OK and the built account, as if the user had chosen it.
        shadowOf(agp).receiveResult(google, Activity.RESULT_OK, account(email));
        return agp;
    }

    /** The service AndroidGooglePlus started, run until its notification offers Done and Copy Link. */
    static ServiceController<UploadVideoService> runService(AndroidGooglePlus agp) throws Exception {
        await("AndroidGooglePlus", agp::isFinishing);
        Intent start = shadowOf(agp).getNextStartedService();
        // The service is created and given the start intent with start id 1; the wait ends once
        // both actions show on its notification.
        ServiceController<UploadVideoService> service = Robolectric.buildService(UploadVideoService.class, start).create().startCommand(0, 1);
        await("upload", () -> actions().contains("Done") && actions().contains("Copy Link"));
        return service;
    }

    /**
     * Only the first notification's actions are searched. Each action with a matching title has
     * its PendingIntent's saved intent delivered as a new start command with start id 2, and then
     * the main looper is idled.
     */
    static void tapAction(ServiceController<UploadVideoService> service, String title) {
        for (Notification.Action action : notifications().get(0).actions) {
            if (title.contentEquals(action.title)) service.withIntent(shadowOf(action.actionIntent).getSavedIntent()).startCommand(0, 2);
        }
        idle();
    }

    // ---- the host's part (Google's account) and reading results ----

    /** Google's sign-in screen result; the account's photo is served by the stand-in server. */
    static Intent account(String email) throws Exception {
        // The account name is the part before the @; it names both the photo file and the display
        // name.
        String name = email.split("@")[0];
        File photo = new File(server.folder, "photos/" + name + ".jpg");
        photo.getParentFile().mkdirs();
        // A 96x96 blue JPEG under server.folder/photos, which the photoUrl below points at through
        // the server's endpoint.
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The id comes from the email's hash, and the expiry is one hour ahead, in seconds: now /
        // 1000 + 3600.
        JSONObject json = new JSONObject().put("id", String.valueOf(email.hashCode())).put("email", email)
                .put("displayName", name).put("photoUrl", Constants.mainEndPoint + "photos/" + name + ".jpg")
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("obfuscatedIdentifier", name).put("grantedScopes", new JSONArray().put("email").put("profile"));
        // The account JSON and a success status go into the extras that AndroidGooglePlus receives
        // as Google's sign-in result.
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(json.toString()))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }


    static android.content.SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; this is the app's preferences file named by
        // Constants.PREF_KEY.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREF_KEY, 0);
    }

    static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification posted to the shadow NotificationManager so far.
        return shadowOf(manager).getAllNotifications();
    }

    static List<String> actions() {
        List<String> titles = new ArrayList<>();
        // Titles of every action on every notification, skipping notifications without actions;
        // duplicates are kept.
        for (Notification n : notifications()) if (n.actions != null) for (Notification.Action a : n.actions) titles.add(a.title.toString());
        return titles;
    }

    static JSONObject lastPost() {
        // The newest post the server received; throws IndexOutOfBoundsException when there are
        // none.
        return server.posts.get(server.posts.size() - 1);
    }

    static byte[] stored(JSONObject post, String key) throws Exception {
        // The post field holds a path relative to server.folder; the stored file's bytes are
        // returned.
        return Files.readAllBytes(new File(server.folder, post.getString(key)).toPath());
    }
}
