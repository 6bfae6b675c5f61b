/*
 * Drives one start-up of the app under Robolectric and saves a picture of each screen it reaches.
 * Host seeds the device with three pictures, a video and a song. Each activity is then built from
 * the Intent the one before it recorded as started, so the screens must be reached in order:
 * Splash, then StartHelp, then MainActivity. The main looper is moved in virtual time through
 * idle. The storage request is answered by hand, because Robolectric only records permission
 * requests.
 */
package symeria.audio.urdu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import stubserver.StubServer;
import symeria.audio.urdu.activities.Splash;
import symeria.audio.urdu.activities.StartHelp;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric as a device would: the stub servers, the storage and its
 * media, Splash and its timer, the intro, the storage permission granted by the user, and
 * MainActivity. Writes a PNG of each screen to target/screens/.
 * Run: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Host.Retriever.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        StubServer.start();
        Host.device();
        Host.picture("red", Color.rgb(200, 40, 40), 480, 640);
        Host.picture("green", Color.rgb(40, 160, 60), 480, 640);
        Host.picture("blue", Color.rgb(40, 70, 200), 640, 480);
        Host.video("clip", 4, 320, 240);
        Host.song("tune", 25);

        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        Host.screen(splash, "1-splash");
        // Runs 1600 ms of virtual time so that work Splash posted with a delay is done before its
        // started Intent is read below.
        idle(1600);

        Intent intro = shadowOf(splash).getNextStartedActivity();
        Activity help = Robolectric.buildActivity(StartHelp.class, intro).setup().get();
        Host.screen(help, "2-starthelp");
        help.findViewById(R.id.next).performClick();
        help.findViewById(R.id.next).performClick();
        Host.screen(help, "3-starthelp-last");
        // The first two clicks lead to the last help page captured above; this third click is the
        // one expected to start MainActivity.
        help.findViewById(R.id.next).performClick();

        Intent main = shadowOf(help).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Null when MainActivity asked for nothing. Otherwise the shadow is granted first, so
        // later permission checks pass, and then the callback gets PERMISSION_GRANTED for every
        // requested name.
        if (request != null) {
            Host.grantStorage();
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Thirty rounds of 100 ms real sleep plus 300 ms of virtual time give background threads
        // wall time, and give the looper 9 s of virtual time to post their results before the
        // screenshot.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            idle(300);
        }
        Host.screen(activity, "4-main");
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
