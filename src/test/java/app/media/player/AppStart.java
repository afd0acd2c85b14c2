package app.media.player;

import android.app.Activity;

import net.mivitia.smv.utility.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of the README: the launcher as Android starts it, against the panel stand-in on this machine,
 * printing each screen it reaches. Not part of the test run (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** What this test's screens started in the background ends within it, not in the next test's start. */
    @After
    public void endTasks() throws Exception {
        AppRun.tasks();
    }

    @Test
    public void run() throws Exception {
        AppRun.domains("Main", "Backup");
        Constants.LAF_INTRO = AppRun.introClip();
        Activity screen = Robolectric.buildActivity(IntroActivity.class).setup().get();
        while (screen != null) {
            System.out.println("SCREEN: " + AppRun.describe(screen));
            screen = AppRun.next(10000);
        }
    }
}
