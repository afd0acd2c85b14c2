package app.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;

import net.mivitia.smv.utility.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/** The launcher shows the intro, then the logon screen; a logon from the start ends at the login gate. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** What this test's screens started in the background ends within it, not in the next test's start. */
    @After
    public void endTasks() throws Exception {
        AppRun.tasks();
    }

    @Test
    public void introLeadsToLogonScreenWithItsFields() throws Exception {
        AppRun.domains("Main", "Backup");
        Constants.LAF_INTRO = AppRun.introClip();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        Activity logon = AppRun.next(10000);
        assertTrue(logon instanceof LogonActivity);
        assertTrue(intro.isFinishing());   // back from the logon screen leaves the app, not the intro
        assertEquals(View.VISIBLE, logon.findViewById(R.id.username).getVisibility());
        assertEquals(View.VISIBLE, logon.findViewById(R.id.password).getVisibility());
        assertEquals(2, ((Spinner) logon.findViewById(R.id.logonserver)).getCount());
    }

    @Test
    public void theIntroStartsWhileTheConfigLoadsAndHandsOnOnceItHas() throws Exception {
        AppRun.domains("Main");
        Constants.LAF_INTRO = "";
        // a slow network: the config load waits behind a task that takes two seconds
        AtomicBoolean slowTaskDone = new AtomicBoolean();
        AsyncTask.execute(() -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return;
            }
            slowTaskDone.set(true);
        });
        Robolectric.buildActivity(IntroActivity.class).setup();
        assertFalse(slowTaskDone.get());

        assertTrue(AppRun.next(10000) instanceof LogonActivity);
        assertTrue(slowTaskDone.get());
    }

    @Test
    public void logonFromTheStartStopsAtTheGate() throws Exception {
        AppRun.domains("Main");
        Constants.LAF_INTRO = "";
        Robolectric.buildActivity(IntroActivity.class).setup();
        LogonActivity logon = (LogonActivity) AppRun.next(10000);

        ((TextInputEditText) logon.findViewById(R.id.username)).setText("single");
        ((TextInputEditText) logon.findViewById(R.id.password)).setText("single1");
        logon.findViewById(R.id.logonbutton).performClick();
        AppRun.settle(500);

        assertNull(logon.user);
        assertNull(AppRun.next(500));
    }
}
