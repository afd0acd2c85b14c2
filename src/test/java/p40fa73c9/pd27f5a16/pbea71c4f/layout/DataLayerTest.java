/*
 * Runs the logon and data-loading code against the panel at AppRun.panel(), then checks what
 * VodDatabase reads back. Most tests go through logOn, which starts IntroActivity, takes the
 * LogonActivity that follows, runs VodInfoLoader to completion, stores the details and returns the
 * loaded user. screen then creates MainMenuActivity with that user, and awaitLoaded polls until
 * the view tagged progressBarTag is gone. load runs one DataLoadTask and keeps the list its
 * callback receives. One test serves a fixed body from a local HttpServer to drive DataHandler
 * directly, with no panel involved.
 */
package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import net.mivitia.smv.utility.Constants;
import net.mivitia.smv.utility.DataHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.iptv.data.model.stream.Programme;
import app.media.player.AppRun;
import app.media.player.IntroActivity;
import app.media.player.LogonActivity;
import app.media.player.R;
import app.media.player.TaskCallback;
import com.streamplayer.app.series.model.DetailData;
import smv.client.app.MainMenuActivity;
import tv.player.app.vod.model.Category;
import tv.player.app.vod.model.VodInfo;
import tv.player.app.vod.model.VodMovie;

/** The data layer and the logon data against the panel stand-in, read back through VodDatabase's queries. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /** What this test's screens started in the background ends within it, not in the next test's start. */
    @After
    public void endTasks() throws Exception {
        AppRun.tasks();
    }


    /** From the launcher to the logon screen, then past the login gate as LogonActivity.logon goes on: VodInfoLoader's user, stored. */
    private static User logOn(String username, String password) throws Exception {
        // One domain and an empty LAF_INTRO, the same start StartTest uses when it expects the
        // logon screen right after the launcher.
        AppRun.domains("Main");
        Constants.LAF_INTRO = "";
        Robolectric.buildActivity(IntroActivity.class).setup();
        LogonActivity logon = (LogonActivity) AppRun.next(10000);
        VodInfoLoader loader = new VodInfoLoader();
        // get blocks the test thread for up to 20 seconds, so the loader's user is complete before
        // it is stored; a TimeoutException fails the test.
        loader.execute(username, password, AppRun.panel()).get(20, TimeUnit.SECONDS);
        // The domain name given here must match the single domain set above.
        logon.storeUserDetails(username, password, "Main");
        AppRun.nextIntent(10000); // the main menu it asks for: each test starts the screen it needs
        return loader.getUser();
    }

    /** A screen as its caller starts it, with the user extra; create() runs onCreate, where the loads start. */
    private static <T extends Activity> T screen(Class<T> type, User user) {
        // Only create() is driven, not start or resume, so the activity comes back as soon as
        // onCreate returns, with its loads still running; callers wait with awaitLoaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("user", user);
        return Robolectric.buildActivity(type, intent).create().get();
    }

    /** Waits until the screen's progress bar is gone (its load finished). */
    private static void awaitLoaded(Activity activity, int root) throws Exception {
        // The poll is bounded by a 60-second deadline; each round settles queued work for 100 ms,
        // then sleeps 100 ms, before checking again.
        long end = System.currentTimeMillis() + 60000;
        do {
            AppRun.settle(100);
            Thread.sleep(100);
        } while (activity.findViewById(root).findViewWithTag("progressBarTag") != null && System.currentTimeMillis() < end);
        // At the deadline, a bar that is still present fails here with a message, rather than
        // letting later asserts fail on half-loaded data.
        assertNull("load did not finish", activity.findViewById(root).findViewWithTag("progressBarTag"));
    }

    private static List<String> names(List<Category> categories) {
        List<String> out = new ArrayList<>();
        // Null entries stay null in the output, so a list with gaps never matches an expected list
        // of names.
        for (Category c : categories) out.add(c == null ? null : c.getCategoryName());
        return out;
    }

    /**
     * getShownToasts holds every toast shown so far in the test; each text is read from the
     * R.id.text view inside the toast's own view, so only toasts built on a layout with that id
     * can be listed.
     */
    private static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
            out.add(((TextView) t.getView().findViewById(R.id.text)).getText().toString());
        return out;
    }

    /** Every kind of data, stored into an empty database, except the live categories the anti-tamper trigger refuses. */
    private static void assertSynced(VodDatabase db) {
        assertEquals(List.of("All", "Action", "Comedy", "Documentary"), names(db.loadCategoriesFromDB("VOD_CATEGORIES")));
        assertEquals(List.of("All", "Drama", "Comedy", "Kids"), names(db.loadCategoriesFromDB("SERIES_CATEGORIES")));
        // For live categories only absence is checked: the refused one must not be stored,
        // whatever else is.
        assertFalse(names(db.loadCategoriesFromDB("TV_CATEGORIES")).contains("UK | News"));
        assertEquals(3, db.loadVODStreamsFromDB("10").size());
        assertEquals("Iron Harbour", db.dbRetrieveVODMoviesRecent().getFirst().getName());
        assertEquals("The Harbour", db.loadSeriesHeadersFromDB("20").getFirst().getName());
        assertEquals(3, db.getTVLiveStreamFromDB("1").size());
        assertEquals(3, db.getCatchupTVLiveStreamFromDB("-1").size());
        LinkedList<Programme> guide = db.loadEPGFromDB("newsone.uk").getFirst().getEntries();
        // More than 24 entries of hourly slots means the stored guide covers more than one day.
        assertTrue(guide.size() > 24);
        // News One runs hourly slots of four shows in turn, from the epoch (UTC)
        long now = System.currentTimeMillis();
        Programme onNow = null;
        // There is no break, so if slots overlapped the last match would win; if no slot holds
        // now, onNow stays null and the next line fails.
        for (Programme p : guide) if (p.getStartTimeLong() <= now && now < p.getEndTimeLong()) onNow = p;
        String[] shows = {"Morning Briefing", "World Desk", "Business Today", "The Evening Report"};
        // now / 3600000 is the whole hours since the epoch, and % 4 picks the show: at 19,800,000
        // ms (5.5 hours), 5 % 4 = 1 gives "World Desk".
        assertEquals(shows[(int) (now / 3600000 % 4)], onNow.getTitle());
        // Start times fall on whole minutes, which leave no remainder modulo 60000 ms.
        assertEquals(0, onNow.getStartTimeLong() % 60000);
    }

    @Test
    public void badAccountsComeBackWithTheFieldsTheLogonRefuses() throws Exception {
        // Each pair is a user name and password; the last one pairs an existing name with a wrong
        // password.
        String[][] accounts = {{"expired", "expired1"}, {"unauth", "unauth1"}, {"disabled", "disabled1"}, {"single", "wrong"}};
        User[] users = new User[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            VodInfoLoader loader = new VodInfoLoader();
            loader.execute(accounts[i][0], accounts[i][1], AppRun.panel()).get(20, TimeUnit.SECONDS);
            users[i] = loader.getUser();
        }
        // LogonActivity.logon checks in this order: expiry, then auth, then status
        assertTrue(Long.parseLong(users[0].getExp_date()) * 1000 < System.currentTimeMillis());
        assertTrue(Long.parseLong(users[1].getExp_date()) * 1000 > System.currentTimeMillis());
        // This account has not expired, so in that order the auth check is the first to catch it.
        assertEquals("0", users[1].getAuth());
        assertEquals("1", users[2].getAuth());
        // Auth is "1" here, yet the status, compared without regard to case, is not "active", so
        // only the status check catches this account.
        assertFalse(users[2].getStatus().equalsIgnoreCase("active"));
        // A wrong password still yields a User object, one with no username, rather than a null
        // user.
        assertNull(users[3].getUsername());
    }

    @Test
    public void mainMenuSyncStoresAllButTheRefusedLiveCategoriesThenLeavesFreshDataAlone() throws Exception {
        User user = logOn("single", "single1");
        assertEquals("http://127.0.0.1:" + AppRun.panel().split(":")[1], user.getURLAndPort());
        MainMenuActivity menu = screen(MainMenuActivity.class, user);
        awaitLoaded(menu, R.id.rootactivity);
        VodDatabase db = new VodDatabase();
        assertSynced(db);
        // A sync leaves an LPDATE config item behind; the next test sets it to force a reload.
        assertTrue(db.retrieveConfigItem("LPDATE") != null);

        // Fresh data, synced three hours ago, within the one-day reload period: the next main menu neither reloads
        // it in the background nor rebuilds it
        db.storeConfigItem("LPDATE", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(System.currentTimeMillis() - 3 * 3600000L)));
        // With the stored movies emptied, any rebuild would be visible, because it would bring
        // back the three films of category "10".
        db.dbStoreVODMovies(new LinkedList<VodMovie>());
        awaitLoaded(screen(MainMenuActivity.class, user), R.id.rootactivity);
        assertEquals(0, db.loadVODStreamsFromDB("10").size());
    }

    @Test
    public void staleDataIsReloadedInTheBackgroundByDataReloader() throws Exception {
        User user = logOn("single", "single1");
        // A 2020 date lies far outside the reload period, so the menu has to reload.
        new VodDatabase().storeConfigItem("LPDATE", "01/01/2020 00:00");
        MainMenuActivity menu = screen(MainMenuActivity.class, user);
        awaitLoaded(menu, R.id.rootactivity);
        // The background reload shows a "Data reloaded" toast, read back through toasts().
        assertTrue(toasts().contains("Data reloaded"));
        assertSynced(new VodDatabase());
    }

    @Test
    public void vodInfoSeriesInfoCatchupTableAndAccountComeFromThePanelWithStoredState() throws Exception {
        User user = logOn("single", "single1");
        // The status is set to Disabled locally first, so reading back Active shows that LOAD_USER
        // took the account from the panel, not from the user passed in.
        user.setStatus("Disabled");
        User account = (User) load(user, ApiAction.DataType.LOAD_USER, -1).getFirst();
        assertEquals("Active", account.getStatus());

        VodDatabase db = new VodDatabase();
        VodInfo stored = new VodInfo();
        stored.setStream_id("1001");
        stored.setContainer_extension("mp4");
        // Stored state the loads must merge in: a saved position of 42000 ms for stream 1001, a
        // watched mark of kind 1 for 1001, and one of kind 2 for 50102 with 50202.
        db.setStreamPosition(42000L, "movie", stored);
        db.storeWatched(1, "1001", null);
        db.storeWatched(2, "50102", "50202");

        // The VOD_INFO list holds the VodInfo first and the stored position last.
        LinkedList<?> info = load(user, ApiAction.DataType.VOD_INFO, 1001);
        VodInfo vod = (VodInfo) info.getFirst();
        assertEquals("Iron Harbour", vod.getName());
        // The duration comes back as hours:minutes:seconds text.
        assertEquals("01:42:00", vod.getDuration());
        assertEquals(42000L, info.getLast());
        assertTrue(vod.isWatched());

        LinkedList<?> seasons = load(user, ApiAction.DataType.SERIES_INFO, 501);
        assertEquals(2, seasons.size());
        DetailData second = (DetailData) seasons.getLast();
        assertEquals("Season 2", second.getName());
        assertEquals(2, second.getSeriesDetailList().size());
        assertFalse(second.getSeriesDetailList().getFirst().isWatched());
        // Only the last episode of season two counts as watched, in line with the kind-2 mark
        // stored above.
        assertTrue(second.getSeriesDetailList().getLast().isWatched());

        LinkedList<?> archive = load(user, ApiAction.DataType.CATCHUP_DATA_TABLE, 101);
        Programme first = (Programme) archive.getFirst();
        assertEquals("newsone.uk", first.getChannel());
        // Archive entries are past programmes: the first one has already ended.
        assertTrue(first.getEndTimeLong() <= System.currentTimeMillis());
        assertTrue(first.getTitle().length() > 0 && !first.getTitle().endsWith("="));
    }

    @Test
    public void dataHandlerReadsAndDecodesTheAnswer() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back through getAddress
        // when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "aGVsbG8=".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // DataHandler keeps its connection in a static field that retrieveURLData reads, so
            // the field is set before the call.
            DataHandler.httpURLConnection = DataHandler.urlToHttp(new URL("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/").openConnection());
            assertEquals("hello", DataHandler.retrieveURLData());
        } finally {
            // stop(0) shuts the server at once, even when the assertion has failed.
            server.stop(0);
        }
    }

    private static LinkedList<?> load(User user, ApiAction.DataType type, int id) throws Exception {
        // The one-slot array lets the anonymous callback hand the list out; it stays null if the
        // task never calls processFinish(LinkedList).
        final LinkedList<?>[] result = new LinkedList<?>[1];
        DataLoadTask task = new DataLoadTask(new TaskCallback() {
            public void processFinish(String output, String secondary) { }
            public void processFinish(LinkedList list) { result[0] = list; }
            public void processFinish(TaskResult taskResult, boolean flag) { }
        }, RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath(), user, RuntimeEnvironment.getApplication(), type, id);
        task.execute();
        // get waits up to 30 seconds for the background part; the settle afterwards lets queued
        // main-thread work, such as the callback, run before result[0] is read.
        task.get(30, TimeUnit.SECONDS);
        AppRun.settle(100);
        return result[0];
    }
}
