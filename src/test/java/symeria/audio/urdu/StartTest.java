/*
 * Covers the app's start screens: the splash's choice between the intro and MainActivity, and the
 * intro's Next and Skip buttons under both launch tags. It also covers MainActivity's folders and
 * sound copying with storage granted, a final storage denial, a device with no free space, and the
 * Help and About screens. Each test starts from Host.device() in setUp, and some then grant
 * storage through Host.
 */
package symeria.audio.urdu;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Button;
import android.widget.ExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

import symeria.audio.urdu.activities.About;
import symeria.audio.urdu.activities.Help;
import symeria.audio.urdu.activities.Splash;
import symeria.audio.urdu.activities.StartHelp;
import symeria.audio.urdu.util.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.device();
    }

    /**
     * The splash starts nothing right after setup; only after AppLauncher.idle(1600) has it
     * finished and started the next screen, whose intent is returned.
     */
    private static Intent splashGoesTo() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertNull(shadowOf(splash).peekNextStartedActivity());
        AppLauncher.idle(1600);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheIntroAndLaterLaunchesGoStraightToMain() {
        Intent first = splashGoesTo();
        assertEquals(StartHelp.class.getName(), first.getComponent().getClassName());
        assertEquals("Splash", first.getStringExtra("TAG"));
        // A second call to splashGoesTo in the same test lands on MainActivity, so the intro is
        // shown on the first launch only.
        assertEquals(MainActivity.class.getName(), splashGoesTo().getComponent().getClassName());
    }

    @Test
    public void introNextSkipAndBackMoveAsWritten() {
        Intent intent = new Intent().putExtra("TAG", "Splash");
        StartHelp help = Robolectric.buildActivity(StartHelp.class, intent).setup().get();
        Button next = help.findViewById(R.id.next);
        Button skip = help.findViewById(R.id.skip);
        android.support.v4.view.ViewPager pager = help.findViewById(R.id.viewPager);

        next.performClick();
        next.performClick();
        // Two Next taps reach the last page, index 2, where Next reads Finished.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Finished", next.getText().toString());
        skip.performClick();
        // Skip on page 2 only steps back one page and opens nothing.
        assertEquals(1, pager.getCurrentItem());
        assertNull(shadowOf(help).peekNextStartedActivity());

        // Skip on page 1 opens MainActivity and finishes the intro.
        skip.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertTrue(help.isFinishing());

        StartHelp fromMenu = Robolectric.buildActivity(StartHelp.class,
                new Intent().putExtra("TAG", "Menu")).setup().get();
        // Opened with TAG Menu, three Next taps run past the last page and close the intro without
        // opening anything.
        for (int i = 0; i < 3; i++) ((Button) fromMenu.findViewById(R.id.next)).performClick();
        assertTrue(fromMenu.isFinishing());
        assertNull(shadowOf(fromMenu).peekNextStartedActivity());
    }

    @Test
    public void mainWithStorageGrantedMakesTheFoldersAndCopiesTheSounds() throws Exception {
        Host.grantStorage();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls for up to 200 rounds of 50 ms without failing; the folder and file checks below
        // fail if the copy has not finished.
        for (int i = 0; i < 200 && !Host.soundsCopied(); i++) Thread.sleep(50);
        File root = Environment.getExternalStorageDirectory();
        for (String folder : new String[]{Constants.MAIN_FOLDER, Constants.TEMP_FOLDER,
                Constants.IMAGES_FOLDER, Constants.AUDIO_FOLDER, Constants.TEMP_FOLDER_FILES}) {
            assertTrue(folder, new File(root, folder).isDirectory());
        }
        File[] sounds = new File(root, Constants.AUDIO_FOLDER).listFiles();
        // Nineteen sound files, each an .mp3 of at least 20000 ms.
        assertEquals(19, sounds.length);
        for (File sound : sounds) {
            assertTrue(sound.getName(), sound.getName().endsWith(".mp3"));
            assertTrue(Host.durationMs(sound) >= 20000);
        }
    }

    @Test
    public void storageDeniedForGoodIsNotAskedForAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(997, request.requestCode);
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every requested permission is denied under the same request code 997.
        main.onRequestPermissionsResult(997, request.requestedPermissions, denied);
        // The last request is the same object, so the denial did not lead to a new permission
        // request.
        assertSame(request, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void mainWithoutFreeSpaceCloses() {
        Host.grantStorage();
        // Registers 100 blocks with 1 free and 1 available for the storage root, so MainActivity
        // finishes during setup.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void helpListsItsTopicsExpandedAndAboutOpensTheFacebookPage() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        ExpandableListView list = help.findViewById(R.id.help_listView);
        int groups = list.getExpandableListAdapter().getGroupCount();
        assertTrue(groups > 0);
        // Every help group must be expanded on opening and hold at least one child.
        for (int i = 0; i < groups; i++) {
            assertTrue(list.isGroupExpanded(i));
            assertTrue(list.getExpandableListAdapter().getChildrenCount(i) > 0);
        }

        About about = Robolectric.buildActivity(About.class).setup().get();
        about.findViewById(R.id.about_facebook).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The About button opens a view intent for an https web page.
        assertTrue(page.getDataString().startsWith("https://www.facebook.com/"));
    }
}
