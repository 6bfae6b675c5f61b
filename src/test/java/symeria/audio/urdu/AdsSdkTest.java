/*
 * Runs the ads SDK under Robolectric against StubServer. Each test checks what the UI shows and
 * which lines the server's ads log records. The log is cleared before each test. The events list
 * collects AdListener callbacks in arrival order, so whole sequences can be compared as one
 * string. Network work completes off the main thread, so waitFor polls while draining the main
 * looper. idle moves that looper's clock forward to fire timed steps such as banner rotation and
 * the video countdown.
 */
package symeria.audio.urdu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ads.com.sdkads.AdRequest;
import ads.com.sdkads.AdVideoView;
import ads.com.sdkads.InterstitialAds;
import ads.com.sdkads.interfaces.AdListener;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ads SDK against the ad server's stand-in: MainActivity's banner and video ad, and a caller's interstitial. */
@RunWith(RobolectricTestRunner.class)
public class AdsSdkTest {

    /**
     * Each request the stub records appears as one string, for example "log_click 2", and tests
     * match whole strings.
     */
    private List<String> server;
    /**
     * JUnit makes a new instance per test method, so this list starts empty in each test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start().ads.log;
        // Emptied so that each test's checks see only the lines that test caused.
        server.clear();
        Host.device();
    }

    /**
     * The xhdpi qualifier fixes the density, so the maximum sizes asserted below are exact pixel
     * values.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerShowsTheLastOfItsTwoAdsFirstThenTheStyledTextAd() throws Exception {
        MainActivity activity = openAppWithBanner();
        View banner = activity.joltaAdView;
        ImageView image = banner.findViewById(ads.com.sdkads.R.id.ad_image);
        TextView text = banner.findViewById(ads.com.sdkads.R.id.ad_text);
        // The request names the unit id and the kind; across these tests the third group of the id
        // picks the kind (02 banner, 03 interstitial, 04 video).
        assertTrue(server.contains("requestAds 1-1-02-1 BANNER"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The SDK's banner is visible while the view with id adView stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, text.getVisibility());
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(640, image.getMaxWidth());
        assertEquals(100, image.getMaxHeight());

        // Just past 30 seconds, so the banner's timed switch from the image ad to the text ad has
        // run.
        idle(30100);
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("Learn Urdu calligraphy", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        // Only checks that a non-default typeface was applied, not which one.
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
    }

    @Test
    public void tapRecordsTheClickOpensTheAdAndTheShownAdRecordsItsImpression() throws Exception {
        MainActivity activity = openAppWithBanner();
        activity.joltaAdView.findViewById(ads.com.sdkads.R.id.ad_image).performClick();
        // The click reaches the server asynchronously, so the test polls for it rather than
        // asserting at once.
        waitFor(() -> server.contains("log_click 2"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=org.example.quiz", opened.getDataString());
        // The clicked package is saved so a later install of it can be matched to this click.
        assertTrue(savedClicks().contains("org.example.quiz"));

        // The impression is only logged after the ad has been on screen for this long.
        idle(30000);
        waitFor(() -> server.contains("log_impression 2"));
    }

    @Test
    public void bannerWithAnotherKindOfUnitIdFailsWithoutARequest() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads.com.sdkads.AdView banner = new ads.com.sdkads.AdView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ad_unit_id, "1-1-04-1").addAttribute(R.attr.ad_Size, "0").build());
        banner.setAdListener(listener());
        banner.loadAds(new AdRequest().Build());
        // The failure arrives synchronously, before anything is awaited.
        assertEquals("[failed Invalid Ads Unit ID. requested Ads doesnot Match with ad_unit_id]", events.toString());
        // Gives any stray request time to arrive before asserting that none did.
        Thread.sleep(500);
        assertTrue(server.isEmpty());
    }

    @Test
    public void installOfTheClickedAdsPackageOnTheDayOfTheClickIsReported() throws Exception {
        MainActivity activity = openAppWithBanner();
        // The click comes first so the saved clicks hold the package the broadcast names.
        activity.joltaAdView.findViewById(ads.com.sdkads.R.id.ad_image).performClick();
        // The system hands PACKAGE_ADDED to the manifest's receiver (Robolectric keeps only the
        // actions of manifest filters, so a broadcast with data would not reach it).
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.quiz"));
        Application app = RuntimeEnvironment.getApplication();
        // Hands the intent straight to each matching receiver, as the system would.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(added)) receiver.onReceive(app, added);
        waitFor(() -> server.contains("appinstall 2"));
        // The saved click is removed once its install has been reported.
        assertFalse(savedClicks().contains("org.example.quiz"));
    }

    @Test
    public void mainActivitysVideoAdDownloadsPlaysWithItsCountdownAndCloses() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdVideoView video = activity.videoAdView;
        waitFor(video::isLoaded);
        // Loading alone must not open the ad's dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        video.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ShadowVideoView player = shadowOf((VideoView) dialog.findViewById(ads.com.sdkads.R.id.ad_video));
        File file = new File(player.getVideoPath());
        // A size above 1000 bytes shows that an actual downloaded file was handed to the player,
        // not an empty one.
        assertTrue(file.length() > 1000);

        Host.media(file);
        // A real MediaPlayer on the same file is passed to the ad's listeners, so they see that
        // file's properties.
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(file.getPath());
        media.prepare();
        media.setOnCompletionListener(player.getOnCompletionListener());
        // onPrepared is called by hand to start the ad's playback steps with the player made
        // above.
        player.getOnPreparedListener().onPrepared(media);
        idle(1000);
        TextView countdown = dialog.findViewById(ads.com.sdkads.R.id.ad_countDownTimer);
        // One second after preparation the countdown reads "1"; 1.5 seconds later the close button
        // must be showing.
        assertEquals("1", countdown.getText().toString());
        idle(1500);
        View close = dialog.findViewById(ads.com.sdkads.R.id.ad_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        ImageView image = dialog.findViewById(ads.com.sdkads.R.id.ad_image);
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        waitFor(() -> server.contains("log_impression 4"));

        close.performClick();
        // Runs the dismissal that the click posted to the main looper.
        idle(0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadedVideoAdPlaysFromTheCacheWhileOffline() throws Exception {
        AdVideoView video = videoAd("1-1-04-1");
        waitFor(video::isLoaded);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so show() must use the file already
        // on disk.
        shadowOf(network).setActiveNetworkInfo(null);
        video.show();
        VideoView player = ShadowDialog.getLatestDialog().findViewById(ads.com.sdkads.R.id.ad_video);
        assertTrue(new File(shadowOf(player).getVideoPath()).isFile());
    }

    @Test
    public void videoAdFallsBackPastAMissingVideoAndFailsOnceWhenNoneIsLeft() throws Exception {
        // This unit's first video is missing, and loading must still succeed on a later one.
        AdVideoView video = videoAd("1-1-04-2");
        waitFor(() -> events.contains("loaded"));
        assertTrue(video.isLoaded());

        // A second ad on a unit with no usable video; its callbacks go into the same events list.
        videoAd("1-1-04-3");
        waitFor(() -> events.size() == 2);
        // Waits and drains again so that a late duplicate callback would show up in the exact
        // comparison below.
        Thread.sleep(1000);
        idle(0);
        assertEquals("[loaded, failed Could not download Ads at this time.]", events.toString());
        // The fallback happens inside one response, so the unit is requested exactly once.
        assertEquals(1, server.stream().filter(line -> line.startsWith("requestAds 1-1-04-3")).count());
    }

    @Test
    public void interstitialLoadsShowsItsImageAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAds interstitial = new InterstitialAds(activity);
        interstitial.setAdUnitId("1-1-03-1");
        interstitial.setAdListener(listener());
        interstitial.loadAds(new AdRequest().Build());
        waitFor(() -> events.contains("loaded"));
        // Loading must not show the dialog; only show() does.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertTrue(interstitial.isLoaded());
        interstitial.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(ads.com.sdkads.R.id.ad_image);
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        dialog.findViewById(ads.com.sdkads.R.id.ad_close).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertTrue(events.contains("closed"));
        waitFor(() -> server.contains("log_impression 3"));

        // Shown again and destroyed while on screen, it still closes.
        interstitial.show();
        interstitial.destroy();
        dialog.findViewById(ads.com.sdkads.R.id.ad_close).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        // Both closings report, so "closed" appears twice even though the second came after
        // destroy().
        assertEquals(2, events.stream().filter("closed"::equals).count());
    }

    @Test
    public void interstitialWhosePictureIsMissingFailsToLoad() throws Exception {
        InterstitialAds interstitial = new InterstitialAds(Robolectric.buildActivity(Activity.class).setup().get());
        interstitial.setAdUnitId("1-1-03-2");
        interstitial.setAdListener(listener());
        interstitial.loadAds(new AdRequest().Build());
        waitFor(() -> !events.isEmpty());
        // The failure reason carries the URL of the picture that could not be fetched.
        assertEquals("[failed Invalid Url Called = http://www.adserver.example/media/gone.png]", events.toString());
    }

    @Test
    public void videoUnitWithoutAdsFailsAndPostsTheReasonToTheServer() throws Exception {
        videoAd("1-1-04-9");
        waitFor(() -> server.contains("exception Could not find Ads for your app."));
        // The same reason is both reported to the listener and posted to the server as an
        // exception line.
        assertEquals("[failed Could not find Ads for your app.]", events.toString());
    }

    private MainActivity openAppWithBanner() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView image = activity.joltaAdView.findViewById(ads.com.sdkads.R.id.ad_image);
        // Returns only once the banner's image is set and the banner is visible, so callers can
        // click and measure it at once.
        waitFor(() -> image.getDrawable() != null && activity.joltaAdView.getVisibility() == View.VISIBLE);
        return activity;
    }

    private AdVideoView videoAd(String unit) {
        // Each video ad gets a fresh plain Activity, so MainActivity's own ads take no part.
        AdVideoView video = new AdVideoView(Robolectric.buildActivity(Activity.class).setup().get());
        video.setAdUnitId(unit);
        video.setAdListener(listener());
        video.loadAds(new AdRequest().Build());
        return video;
    }

    private AdListener listener() {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailedToLoad(String reason) {
                events.add("failed " + reason);
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        };
    }

    private static String savedClicks() {
        // Returns "" when nothing has been clicked, so contains checks on it are simply false.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("installItem", "");
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task that comes due; 0
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 polls 50 ms apart, about 15 seconds, before giving up.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Drains the main looper each round so callbacks posted there can change the
            // condition.
            idle(0);
        }
        // Checked once more after the loop, so a timeout fails the test instead of passing
        // silently.
        assertTrue(done.getAsBoolean());
    }
}
