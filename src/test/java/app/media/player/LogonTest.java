package app.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;

import net.mivitia.smv.utility.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodInfoLoader;

/** Jobs 2 and 3: the logon screen's domains and their look, and the logon behind the gate. */
@RunWith(RobolectricTestRunner.class)
public class LogonTest {
    /** What this test's screens started in the background ends within it, not in the next test's start. */
    @After
    public void endTasks() throws Exception {
        AppRun.tasks();
    }

    private LogonActivity startLogon() throws Exception {
        AppRun.domains("Main", "Backup");
        Constants.LAF_INTRO = "";
        Robolectric.buildActivity(IntroActivity.class).setup();
        return (LogonActivity) AppRun.next(10000);
    }

    /** Behind the gate: the stand-in's good account, as VodInfoLoader returns it, is stored and reaches the main menu. */
    private void logOnBehindTheGate(LogonActivity logon, String user, String password, String domain) throws Exception {
        VodInfoLoader loader = new VodInfoLoader();
        loader.execute(user, password, AppRun.panel()).get(10, TimeUnit.SECONDS);
        logon.user = loader.getUser();
        logon.storeUserDetails(user, password, domain);
    }

    @Test
    public void goodAccountIsStoredAndReachesTheMainMenu() throws Exception {
        LogonActivity logon = startLogon();
        logOnBehindTheGate(logon, "single", "single1", "Main");

        Intent menu = AppRun.nextIntent(5000);
        assertEquals(smv.client.app.MainMenuActivity.class.getName(), menu.getComponent().getClassName());
        User user = menu.getParcelableExtra("user");
        assertEquals("single", user.getUsername());
        assertEquals("Main", Constants.LAF_USERS_LAST_USED_DOMAIN);

        // a logout, then the launcher again in the same process: the domains as at a fresh start
        Robolectric.buildActivity(IntroActivity.class).setup();
        assertEquals(2, ((Spinner) AppRun.next(10000).findViewById(R.id.logonserver)).getCount());
    }

    @Test
    public void pickingADomainAppliesItsLookAndFillsItsStoredUser() throws Exception {
        LogonActivity logon = startLogon();
        logOnBehindTheGate(logon, "double", "double2", "Backup");
        AppRun.nextIntent(5000);

        ((Spinner) logon.findViewById(R.id.logonserver)).setSelection(1);
        AppRun.settle(1000);

        assertEquals("double", ((TextInputEditText) logon.findViewById(R.id.username)).getText().toString());
        assertEquals(0xFF402010, ((ColorDrawable) logon.findViewById(R.id.rootactivity).getBackground()).getColor());
        // two domains: no logon starts by itself
        assertNull(AppRun.nextIntent(1000));
    }
}
