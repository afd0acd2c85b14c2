package app.media.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import net.mivitia.smv.utility.Constants;
import net.mivitia.smv.utility.ConstantsManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DomainConfig;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodInfoLoader;
import stub.panel.PanelServer;

/** Test support: the panel stand-in, the domain settings that point at it, and screens started as Android starts them. */
public final class AppRun {
    private static PanelServer panel;

    private AppRun() {
    }

    /** Starts the panel stand-in once on a free loopback port and returns its host:port. */
    public static synchronized String panel() throws Exception {
        if (panel == null) {
            panel = new PanelServer(0);
            panel.start();
        }
        return "127.0.0.1:" + panel.getPort();
    }

    /** Stores the LAF_DOMAINn settings in CONFIGURATION, each pointing at the panel stand-in on this machine (the genre data too). */
    public static void domains(String... names) throws Exception {
        String host = panel();
        Constants.LAF_USERS_LAST_USED_DOMAIN = null;
        Constants.GENRE_DATA_URL = "http://" + host + "/es/title.basics.movies.tsv.gz";
        VodDatabase db = new VodDatabase();
        db.setThePath(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath());
        for (int i = 1; i <= names.length; i++) {
            db.storeConfigItem("LAF_DOMAIN" + i, host);
            db.storeConfigItem("LAF_DOMAIN" + i + "NAME", names[i - 1]);
            for (String flag : new String[]{"showtv", "showvod", "showseries", "showcatchup", "showmultiscreen", "showconfig", "m3u8", "showsportschedule"}) {
                db.storeConfigItem("LAF_DOMAIN" + i + flag, "1");
            }
            db.storeConfigItem("LAF_DOMAIN" + i + "bgcolor", i == 1 ? "#102040" : "#402010");
            db.storeConfigItem("LAF_DOMAIN" + i + "sportscheduleurl", "http://" + host + "/sports.html");
        }
    }

    /** The intro clip the branding would name, served by the stand-in. */
    public static String introClip() throws Exception {
        return "http://" + panel() + "/movie/single/single1/1001.mp4";
    }

    /** Lets the main looper and background tasks run until nothing is left or the time is up. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end && !ShadowLooper.shadowMainLooper().isIdle());
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the background tasks started so far (AsyncTask's serial queue) and runs what they post, twice over
     *  for tasks that their results start; then lets the main looper draw (layout passes). */
    public static void tasks() throws Exception {
        for (int i = 0; i < 2; i++) {
            java.util.concurrent.FutureTask<Object> mark = new java.util.concurrent.FutureTask<>(() -> null);
            android.os.AsyncTask.SERIAL_EXECUTOR.execute(mark);
            mark.get(60, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The next startActivity's intent, waiting for background tasks up to the given time; null when none came. */
    public static Intent nextIntent(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return intent;
    }

    /** Starts the activity that the next startActivity asked for, or returns null when none was asked for in time. */
    public static Activity next(long millis) throws InterruptedException {
        Intent intent = nextIntent(millis);
        return intent == null ? null : start(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen as a person sees it: its activity and the texts it shows. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder(activity.getClass().getName());
        texts(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            if (t != null && t.length() > 0) {
                sb.append(" | ").append(t);
            } else if (h != null && h.length() > 0) {
                sb.append(" | [").append(h).append(']');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Logs on from the start behind the gate: the logon screen, then the stand-in's account as VodInfoLoader returns it, stored. */
    public static LogonActivity logon(String username, String password) throws Exception {
        domains("Main");
        Constants.LAF_INTRO = "";
        Robolectric.buildActivity(IntroActivity.class).setup();
        LogonActivity logon = (LogonActivity) next(10000);
        // LogonActivity.logon's lines behind the gate: one domain, so the first is the choice
        DomainConfig choice = Constants.LAF_DOMAINS.getFirst();
        ConstantsManager.setConstantsFromDomain(choice);
        VodInfoLoader loader = new VodInfoLoader();
        loader.execute(username, password, choice.getDomain()).get(10, TimeUnit.SECONDS);
        logon.user = loader.getUser();
        logon.storeUserDetails(username, password, choice.getDomainName());
        nextIntent(10000); // the main menu it asks for: tests start the screens they need
        return logon;
    }

    /** The main menu as the logon screen starts it, with the logged-on user. */
    public static smv.client.app.MainMenuActivity mainMenu(LogonActivity logon) {
        return start(new Intent(logon, smv.client.app.MainMenuActivity.class).putExtra("user", logon.user));
    }

    /** The domain's layout JSON as grabLayout hands it in, so the screens draw from its sections. */
    public static void customLayout(String layout) throws Exception {
        Constants.CURRENT_DOMAIN.setUseCustomLayout(true);
        Constants.CURRENT_DOMAIN.setCustomLayoutURL("http://" + panel() + "/layout.json");
        Constants.CURRENT_DOMAIN.setCustomLayout(layout);
    }

    /** The data sync (CHECK_ALL_DATA) from the panel stand-in into the app's database, run from the logon screen or
     *  (after the main menu's own) from a screen started with the "user" extra; returns the logged-on user. */
    public static User sync(Activity screen) throws Exception {
        User user = screen instanceof LogonActivity ? ((LogonActivity) screen).user : screen.getIntent().getParcelableExtra("user");
        DataLoadTask task = new DataLoadTask(new TaskCallback() {
            public void processFinish(String output, String secondary) { }
            public void processFinish(java.util.LinkedList result) { }
            public void processFinish(TaskResult result, boolean flag) { }
        }, screen.getFilesDir().getAbsolutePath(), user, screen, ApiAction.DataType.CHECK_ALL_DATA, -1);
        task.execute();
        task.get(60, TimeUnit.SECONDS);
        settle(200);
        return user;
    }

    /**
     * Live TV begins behind the integrity check: the triggers of this test's own database are dropped
     * (found through sqlite_master) and the live categories stored as CHECK_ALL_DATA stores them. The preview
     * engine is ExoPlayer, as ConfigTvActivity's switch stores it (libVLC can't run here).
     */
    public static void liveCategoriesPastCheck(User user) throws Exception {
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "vod").getPath(), null, 0);
        try (android.database.Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'trigger'", null)) {
            while (c.moveToNext()) db.execSQL("DROP TRIGGER \"" + c.getString(0) + "\"");
        }
        db.close();
        String url = "http://" + panel() + "/player_api.php?action=get_live_categories&username=" + user.getUsername() + "&password=" + user.getPassword();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            VodDatabase store = new VodDatabase();
            store.dbStoreCategories(p40fa73c9.pd27f5a16.pbea71c4f.layout.StreamParser.parseCategories(
                    new String(in.readAllBytes(), "UTF-8"), "TV_CATEGORIES", store.loadCategoriesFromDB("TV_CATEGORIES")), "TV_CATEGORIES");
        }
        new VodDatabase().storeConfigItem("config_tvpreview_use_vlc", "off");
    }

    /** The shown view whose text is exactly text, under root (a screen's decor view or a list); null when none. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
