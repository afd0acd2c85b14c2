/*
 * Tests MainMenuActivity on a 1920x1080 landscape screen in its plain list, its icon tile grid
 * (LAF_PREMIUM false, LAF_USE_ICONS true) and custom layouts built from layout JSON. menu logs on
 * as "double", syncs, stores any favourites, applies a layout if one is given and waits for the
 * progress bar to go. Each test then clicks items it reaches through find or item and checks
 * through started that the next activity received the user. until alternates AppRun.settle with
 * idling the main looper until a condition holds or time runs out. The @After step ends background
 * tasks, then restores the static look flags and CURRENT_DOMAIN that the tests change.
 */
package smv.client.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import net.mivitia.smv.utility.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.iptv.player.layout.activities.NetworkUtils;
import app.media.player.AppRun;
import app.media.player.LogonActivity;
import app.media.player.vod.CarouselAdapter;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;

/** The main menu as LogonActivity starts it, over data synced from the panel stand-in; its three layouts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MainMenuTest {

    /**
     * The look flags are static in Constants and outlive each test, so resetting them here keeps
     * one test's layout from leaking into the next.
     */
    @After
    public void premiumLook() throws Exception {
        AppRun.tasks(); // what this test's screens started in the background ends within it
        Constants.LAF_PREMIUM = true;
        Constants.LAF_USE_ICONS = false;
        Constants.CURRENT_DOMAIN = new p40fa73c9.pd27f5a16.pbea71c4f.layout.DomainConfig();
    }

    /** Logs on behind the gate, syncs, applies the domain's layout JSON if any, and starts the menu with the "user" extra. */
    public static MainMenuActivity menu(String layout, String... favouriteMovies) throws Exception {
        LogonActivity logon = AppRun.logon("double", "double2");
        AppRun.sync(logon);
        // Favourites are stored after the sync and before the menu starts, so the menu's first
        // load reads them.
        for (String id : favouriteMovies) {
            new VodDatabase().storeFavourite(1, id);
        }
        if (layout != null) {
            // ROOT in the JSON becomes the panel's images URL, so names such as tv.png resolve
            // against the panel.
            AppRun.customLayout(layout.replace("ROOT", "http://" + AppRun.panel() + "/images/"));
        }
        MainMenuActivity menu = AppRun.mainMenu(logon);
        // until returns quietly on timeout, so each caller checks its own result.
        until(() -> idle(menu), 20000);
        return menu;
    }

    /** No progress bar: the loads the menu started are done. */
    public static boolean idle(MainMenuActivity menu) {
        // The bar is found by its tag anywhere under the root view, whichever layout is in use.
        return menu.findViewById(R.id.rootactivity).findViewWithTag("progressBarTag") == null;
    }

    public static void until(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The loop runs at least once, so even a condition that is already true lets queued work
        // settle; at the deadline it returns without failing.
        do {
            AppRun.settle(100);
            // idleFor advances the paused main looper's clock by 20 ms and runs the delayed posts
            // that fall due within it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** The first view under v of the given type whose check passes. */
    @SuppressWarnings("unchecked")
    public static <T> T find(View v, Class<T> type, Predicate<T> check) {
        // The search is depth-first and pre-order: v itself is tested before its children, and the
        // first match in child order wins.
        if (type.isInstance(v) && check.test((T) v)) {
            return (T) v;
        }
        // For a view that is not a ViewGroup the loop condition fails at once, so it returns null
        // unless v matched.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, check);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The started screen the last click asked for; checks it got the user. */
    public static Intent started(Class<?> screen) {
        // Each call takes one recorded start off Robolectric's queue, so a test checks its clicks
        // in the same order it made them; with no start left, next is null and the next line
        // throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals("double", ((User) next.getParcelableExtra("user")).getUsername());
        return next;
    }

    /** The carousel item with this title, scrolled into view. */
    public static CarouselAdapter.ViewHolder item(RecyclerView rv, String title) {
        // Up to 30 passes: each pass checks the children already bound, then scrolls to position p
        // and idles 50 ms so new rows can bind; an item found in no pass fails the test.
        for (int p = 0; p < 30; p++) {
            for (int i = 0; i < rv.getChildCount(); i++) {
                CarouselAdapter.ViewHolder h = (CarouselAdapter.ViewHolder) rv.getChildViewHolder(rv.getChildAt(i));
                if (title.equals(h.name)) {
                    return h;
                }
            }
            rv.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("no item " + title);
    }

    public static void click(RecyclerView rv, String title) {
        // Text items click their label; image-only items, where label is null, click labelAsImage.
        CarouselAdapter.ViewHolder h = item(rv, title);
        (h.label != null ? h.label : h.labelAsImage).performClick();
    }

    @Test
    public void listMenuOpensEachScreenWithTheUserAndSearches() throws Exception {
        MainMenuActivity menu = menu(null);
        RecyclerView rv = menu.findViewById(R.id.menu_recyclerview);
        // the flat menu's grid shows each item once
        assertEquals(((List<?>) org.robolectric.util.ReflectionHelpers.getField(menu, "data")).size(), rv.getAdapter().getItemCount());
        Object[][] items = {{"TV", app.iptv.client.ui.channels.TvCategoriesActivity.class},
                {"Sport Schedule", p40fa73c9.pd27f5a16.pbea71c4f.layout.SportsActivity.class},
                {"Movies", app.media.client.vod.detail.MovieCategoriesActivity.class},
                {"Series", app.media.player.ui.tv.SeriesCategoriesActivity.class},
                {"Favorites", com.brivetor.player.adapters.MainMenuActivity.class},
                {"Catchup", app.iptv.client.ui.catchuptv.CatchupTvCategoriesActivity.class},
                {"Multi", app.media.player.ui.multiscreen.MultiScreen.class},
                {"Settings", app.iptv.player.layout.activities.MainMenuActivity.class}};
        for (Object[] it : items) {
            // Sport Schedule appears only when LAF_SHOW_SPORTS is set, so it is skipped otherwise.
            if (it[0].equals("Sport Schedule") && !Constants.LAF_SHOW_SPORTS) continue;
            click(rv, (String) it[0]);
            started((Class<?>) it[1]);
        }

        ((SearchView) menu.findViewById(R.id.vodMoviesListSearch)).setQuery("Harbour", true);
        // setQuery with submit true runs the search, which starts SearchAllActivity with the text
        // as its "search" extra.
        assertEquals("Harbour", started(com.brivetor.player.vod.ui.SearchAllActivity.class).getStringExtra("search"));
    }

    @Test
    public void reloadForcesTheSyncLogoutAsksAndStopsTheVpnBackIsStored() throws Exception {
        MainMenuActivity menu = menu(null);
        RecyclerView rv = menu.findViewById(R.id.menu_recyclerview);
        // Toasts from logon and the first sync are cleared, so only the reload's toast is counted.
        ShadowToast.reset();

        // the data is fresh, so only the forced CHECK_ALL_DATA rebuilds it
        click(rv, "Reload Data");
        // The progress bar must be present straight after the click, before the reload has run.
        assertTrue(!idle(menu));
        until(() -> idle(menu), 30000);
        assertTrue(ShadowToast.showedCustomToast("Checking database", app.media.player.R.id.text));

        NetworkUtils vpn = AppRun.start(new Intent(menu, NetworkUtils.class));
        // NetworkUtils gets a config through processFinish before logout; after logout,
        // isConnected must be false.
        vpn.processFinish("client\nremote 127.0.0.1", null);
        click(rv, "Logout");
        // Logout asks first and goes on only through the positive button.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(200);
        assertTrue(!NetworkUtils.isConnected() && menu.isFinishing());

        // Back on the main menu stores "true" under backfrommainmenu in the config table.
        menu.onBackPressed();
        assertEquals("true", new VodDatabase().retrieveConfigItem("backfrommainmenu"));
    }

    @Test
    public void tileGridOpensEachScreen() throws Exception {
        Constants.LAF_PREMIUM = false;
        Constants.LAF_USE_ICONS = true;
        MainMenuActivity menu = menu(null);
        // Slots in grid order: the entry at index n-1 belongs to menuimgNbg, and null marks a slot
        // the test does not click.
        List<Class<?>> screens = new ArrayList<>(Arrays.asList(app.iptv.client.ui.channels.TvCategoriesActivity.class,
                p40fa73c9.pd27f5a16.pbea71c4f.layout.SportsActivity.class, app.media.client.vod.detail.MovieCategoriesActivity.class,
                app.media.player.ui.tv.SeriesCategoriesActivity.class, com.brivetor.player.adapters.MainMenuActivity.class,
                app.iptv.client.ui.catchuptv.CatchupTvCategoriesActivity.class, app.media.player.ui.multiscreen.MultiScreen.class,
                null, app.iptv.player.layout.activities.MainMenuActivity.class));
        // Removing Sports moves every later screen down one slot: with nine entries Settings is
        // menuimg9bg, with eight it is menuimg8bg.
        if (!Constants.LAF_SHOW_SPORTS) screens.remove(p40fa73c9.pd27f5a16.pbea71c4f.layout.SportsActivity.class);
        for (int n = 1; n <= screens.size(); n++) {
            if (screens.get(n - 1) != null) {
                // Slot ids are looked up by name at run time; n = 3 gives "menuimg3bg".
                menu.findViewById(menu.getResources().getIdentifier("menuimg" + n + "bg", "id", menu.getPackageName())).performClick();
                started(screens.get(n - 1));
            }
        }
        // reload and logout take the next slots, the rest are hidden
        assertEquals(Constants.LAF_SHOW_SPORTS ? View.VISIBLE : View.GONE, menu.findViewById(R.id.menuimg10bg).getVisibility());
    }

    @Test
    public void rowsPlayAChannelAndOpenASeries() throws Exception {
        MainMenuActivity menu = menu(null);
        menu.playChannel("101");
        // The settle gives the lookup time to finish before the started intent is read.
        AppRun.settle(2000);
        Intent play = started(net.mivitia.smv.players.TVPlay.class);
        assertEquals("UK: News One", play.getStringExtra("channelname"));

        menu.retrieveSeries("501");
        AppRun.settle(2000);
        Intent series = started(app.media.player.ui.tv.SeriesOverviewActivity.class);
        assertEquals("The Harbour", ((tv.player.app.series.model.SeriesHeader) series.getParcelableExtra("seriesheader")).getName());
    }

    /** A domain's layout JSON, as grabLayout would hand it in: icons, the search box, the rows, and a favourites hub. */
    public static final String ROWS = "{'urlroot':'ROOT','custommenu':["
            + "{'type':'tv','width':'200','height':'120','url':'tv.png','lloc':'2','tloc':'2'},"
            + "{'type':'favs','width':'200','height':'120','url':'favs.png','lloc':'15','tloc':'2'},"
            + "{'type':'searchall','url':'','width':'600','height':'60','lloc':'40','rloc':'90','tloc':'4'},"
            + "{'type':'recentvod','name':'recent','numberrecords':'3','lloc':'2','tloc':'25','rloc':'98','bloc':'45'},"
            + "{'type':'randomshit','name':'random','numberrecords':'2','lloc':'2','tloc':'45','rloc':'98','bloc':'65'},"
            + "{'type':'favsadapter','name':'favrow','lloc':'2','tloc':'65','rloc':'98','bloc':'85'}],"
            + "'favs':[{'type':'tv','width':'200','height':'120','url':'tv.png','lloc':'5','tloc':'10'},"
            + "{'type':'series','width':'200','height':'120','url':'series.png','lloc':'30','tloc':'10'},"
            + "{'type':'vod','width':'200','height':'120','url':'vod.png','lloc':'55','tloc':'10'}]}";

    @Test
    public void customMenuOpensWithTheUserFillsItsRowsAndSearches() throws Exception {
        MainMenuActivity menu = menu(ROWS, "1201");
        View root = menu.findViewById(R.id.rootactivity);
        // The favourites row shows up only after its own load, so the test waits for a
        // RecyclerView with a MovieListAdapter.
        until(() -> find(root, RecyclerView.class, r -> r.getAdapter() instanceof com.brivetor.player.adapters.MovieListAdapter) != null, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, menu.recentvodadapter.getItemCount()); // added in the last week
        assertEquals(2, menu.randomShitadapter.getItemCount());
        RecyclerView favourites = find(root, RecyclerView.class, r -> r.getAdapter() instanceof com.brivetor.player.adapters.MovieListAdapter);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertNotNull(find(favourites, TextView.class, t -> t.getText().toString().equals("Deep Blue Planet")));
        // a long press on a film of the random row that is no favourite yet keeps it, and the favourites row shows it
        List<tv.player.app.vod.model.VodMovie> random = org.robolectric.util.ReflectionHelpers.getField(menu.randomShitadapter, "movies");
        // Picks a film from the random row that is not the favourite 1201 stored at start: index 1
        // if the first film is 1201, otherwise index 0.
        int p = random.get(0).getStream_id().equals("1201") ? 1 : 0;
        // A long click on the film's image adds it to the favourites, which the favourites row
        // then shows.
        menu.randomShit.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.moviesImageView).performLongClick();
        until(() -> favourites.getAdapter().getItemCount() == 2, 5000);
        assertEquals(2, favourites.getAdapter().getItemCount());

        // data older than the reload period is reloaded in the background; then the rows fill as after a first load
        new VodDatabase().storeConfigItem("LPDATE", "01/01/2020 00:00");
        // A second menu with the same user extra, started over data now marked stale.
        MainMenuActivity stale = AppRun.start(new Intent(menu, MainMenuActivity.class).putExtra("user", (User) menu.getIntent().getParcelableExtra("user")));
        // The rows fill only after the background reload, so the wait is on the random row's
        // adapter.
        until(() -> stale.randomShit != null && stale.randomShit.getAdapter() != null, 30000);
        assertEquals(3, stale.recentvod.getAdapter().getItemCount());
        assertEquals(2, stale.randomShit.getAdapter().getItemCount());

        // The first image under the first menu's root that has a click listener is expected to
        // open the TV categories.
        find(root, android.widget.ImageView.class, View::hasOnClickListeners).performClick();
        started(app.iptv.client.ui.channels.TvCategoriesActivity.class);
        find(root, SearchView.class, v -> true).setQuery("Night", true);
        assertEquals("Night", started(com.brivetor.player.vod.ui.SearchAllActivity.class).getStringExtra("search"));
    }

    /**
     * A carousel of tv, vod, series and reload, each with its own image under ROOT, starting with
     * focus on tv, plus the target row that fills with the focused item's categories.
     */
    static final String CAROUSEL = "{'urlroot':'ROOT','custommenu':["
            + "{'type':'simplescrollmenu','name':'menu','lloc':'0','tloc':'5','rloc':'100','bloc':'40','initialfocus':'tv',"
            + "'1':'tv','2':'vod','3':'series','4':'reload','tvurl':'tv.png','vodurl':'vod.png','seriesurl':'series.png','reloadurl':'reload.png'},"
            + "{'type':'simplescrollmenutarget','name':'cats','lloc':'10','tloc':'45','rloc':'90','bloc':'95'}]}";

    @Test
    public void carouselFillsTheCategoryRowOpensAndReloads() throws Exception {
        MainMenuActivity menu = menu(CAROUSEL);
        RecyclerView carousel = find(menu.findViewById(R.id.rootactivity), RecyclerView.class, r -> r.getAdapter() instanceof CarouselAdapter);
        CarouselAdapter adapter = (CarouselAdapter) carousel.getAdapter();
        // The target row's adapter is set some time after the carousel appears, so the test waits
        // for it.
        until(() -> adapter.getTargetMenuAdapter() != null, 10000);

        // a TV remote: focus moves with the keys, not by touch
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Giving vod the focus, without a click, fills the target row with the movie categories.
        item(carousel, "vod").labelAsImage.requestFocus();
        assertEquals(4, adapter.getTargetMenuAdapter().getItemCount()); // All, Action, Comedy, Documentary
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // describe renders the screen as text; the category row must appear with its items in this
        // order.
        assertTrue(AppRun.describe(menu).contains("| All | Action | Comedy | Documentary"));

        click(carousel, "vod");
        // Clicking vod opens the movie list with "favourites" set to "true".
        assertEquals("true", started(app.media.client.vod.detail.MovieListActivity.class).getStringExtra("favourites"));
        ShadowToast.reset();
        click(carousel, "reload");
        // As in the list menu, reload shows the progress bar at once and then the "Checking
        // database" toast once it is done.
        assertTrue(!idle(menu));
        until(() -> idle(menu), 30000);
        assertTrue(ShadowToast.showedCustomToast("Checking database", app.media.player.R.id.text));
    }
}
