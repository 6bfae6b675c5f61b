/*
 * Checks two effects of the size, time and resolution limits the stub server reports: they land in
 * the app's shared preferences as strings once MainActivity starts, and a gallery video longer
 * than the time limit brings up a trim prompt whose Yes leads to TrimmerActivity and to a file cut
 * to that limit. Each test sets fields on the server's AppServer before starting the app. The
 * @After method puts the limits back so later tests find the same values.
 */
package symeria.audio.urdu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubserver.AppServer;
import stubserver.StubServer;
import symeria.audio.urdu.activities.TrimmerActivity;
import symeria.audio.urdu.util.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static symeria.audio.urdu.CreateVideoTest.*;
import static symeria.audio.urdu.UploadTest.prefs;
import static symeria.audio.urdu.UploadTest.toPlayerAndUpload;

/** The server's upload limits at start-up, and the trim prompt for a video over the time limit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LimitsTrimTest {

    /**
     * Restores 200, 10 and 1024 after every test, since both tests here change the server's
     * limits.
     */
    @After
    public void serverSettings() throws Exception {
        AppServer server = StubServer.start().app;
        server.sizeLimit = "200";
        server.timeLimit = "10";
        server.resolutionLimit = "1024";
    }

    @Test
    public void serverLimitsReachThePreferences() throws Exception {
        AppServer server = StubServer.start().app;
        server.sizeLimit = "150";
        server.timeLimit = "3";
        server.resolutionLimit = "720";
        device();
        home();
        // The limits arrive after MainActivity starts, so the test waits for the time-limit key to
        // appear before reading all three.
        await("limits", () -> prefs().contains(Constants.PREF_TIME_LIMIT));
        assertEquals("150", prefs().getString(Constants.PREF_SIZE_LIMIT, ""));
        assertEquals("3", prefs().getString(Constants.PREF_TIME_LIMIT, ""));
        assertEquals("720", prefs().getString(Constants.PREF_RESOLUTION_LIMIT, ""));
    }

    @Test
    public void videoOverTimeLimitIsTrimmedToTheLimit() throws Exception {
        // The prompt below reads this value as one minute, and the trimmed length is checked
        // against 60 s.
        StubServer.start().app.timeLimit = "1";
        device();
        File video = Host.video("long", 130, 320, 240);
        MainActivity main = home();
        await("limits", () -> "1".equals(prefs().getString(Constants.PREF_TIME_LIMIT, "")));
        toPlayerAndUpload(main);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Video duration is greater than 1 Min\n Do you want to trim this video ?",
                shadowOf(prompt).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);

        // Yes starts TrimmerActivity for a result; the test builds the trimmer from that intent
        // and hands its result back to MainActivity by hand.
        Intent toTrimmer = shadowOf(main).getNextStartedActivityForResult().intent;
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, toTrimmer).setup().get();
        button(trimmer.findViewById(R.id.timeLine), "Save").performClick();
        await("trim", trimmer::isFinishing);
        shadowOf(main).receiveResult(toTrimmer, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());

        // After the trimmer's result, MainActivity starts another activity whose VIDEO_PATH extra
        // names the trimmed file in the temp files folder.
        File trimmed = new File(shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra(Constants.VIDEO_PATH));
        assertEquals(new File(Environment.getExternalStorageDirectory(), Constants.TEMP_FOLDER_FILES), trimmed.getParentFile());
        long ms = Host.durationMs(trimmed);
        // The trimmed clip must run from just over 59000 ms up to 60500 ms, about one minute, and
        // the source must be over 120000 ms so that trimming really happened.
        assertTrue(ms + " ms", ms > 59000 && ms <= 60500 && Host.durationMs(video) > 120000);
    }

    /**
     * Depth-first search: the view itself first, then each child in index order; returns the first
     * Button whose text equals text exactly, or null when none does.
     */
    static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
