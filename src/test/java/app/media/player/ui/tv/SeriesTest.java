/*
 * Robolectric tests that walk the series screens from the category menu to a category's series,
 * then to a series' seasons, a season's episodes, and a player dialog. Before each test a user
 * logs on and syncs, and open passes that user to every screen as the "user" extra. await and list
 * wait for background loads before row lays the rows out and reads them. Favourite and watched
 * marks are checked on screen, after a reload and in VodDatabase. The after-step drains background
 * tasks and resets the custom-layout flag on the static domain config, so one test's setting does
 * not carry into the next.
 */
package app.media.player.ui.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.mivitia.smv.players.VLCPlay;
import net.mivitia.smv.players.VODPlay;
import net.mivitia.smv.utility.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.media.player.AppRun;
import app.media.player.R;
import app.media.player.vod.adapter.SeriesHeaderAdapter;
import app.media.player.vod.adapters.CategoryAdapter;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.CategoryLayoutBuilder;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;

/** Series: categories -> series of a category -> seasons and episodes -> players, built-in and custom layouts. */
@RunWith(RobolectricTestRunner.class)
public class SeriesTest {
    /**
     * The synced user the tests run as; it is replaced before every test and handed to each screen
     * as the "user" extra.
     */
    private User user;

    @Before
    public void logOnAndSync() throws Exception {
        user = AppRun.sync(AppRun.logon("single", "single1"));
    }

    @After
    public void builtInLayout() throws Exception {
        AppRun.tasks(); // what this test's screens started in the background ends within it
        // CURRENT_DOMAIN is static and shared by all tests, so a custom layout switched on by one
        // test would otherwise shape the next test's screens.
        Constants.CURRENT_DOMAIN.setUseCustomLayout(false);
    }

    /**
     * Extras come in name/value pairs, so open(X.class, "category_id", "20") puts category_id =
     * "20"; the array must have an even length because extras[i + 1] is read for every name.
     */
    private <T extends Activity> T open(Class<T> screen, String... extras) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("user", user);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return AppRun.start(intent);
    }

    /** Waits for a screen's background load, as long as the machine needs. */
    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        // Polls done, letting AppRun.settle(50) run queued work between checks, until 20000 ms of
        // wall-clock time have passed; the assert then fails with "timed out" while done is still
        // false.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); AppRun.settle(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** The screen's list once its data is in. */
    private static RecyclerView list(Activity screen, int id) throws Exception {
        // A list counts as loaded once its adapter is set; a view that is found but has no adapter
        // yet keeps the wait going.
        await(() -> ((RecyclerView) screen.findViewById(id)).getAdapter() != null);
        return screen.findViewById(id);
    }

    /** The row at a position, laid out as the screen shows it. */
    private static View row(RecyclerView list, int position) throws Exception {
        // Runs main-looper work due in the next 50 ms, such as adapter updates, so the layout
        // below sees current data.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Views are not laid out on their own here; measuring and laying out at a fixed 1920x1080
        // makes the RecyclerView bind holders for the positions that fit in that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
        list.getItemAnimator().endAnimations();
        // Only positions bound by the layout above have a holder; a position outside the 1920x1080
        // area gives null here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView seriesList, int position) throws Exception {
        return ((TextView) row(seriesList, position).findViewById(R.id.detailTitle)).getText().toString();
    }

    @Test
    public void categoryListsItsSeries() throws Exception {
        Activity categories = open(SeriesCategoriesActivity.class);
        RecyclerView list = list(categories, R.id.menu_recyclerview); // the flat menu, style 2
        assertEquals(4, list.getAdapter().getItemCount()); // All, Drama, Comedy, Kids
        // Lays the menu out so that position 1 (Drama) has a holder whose label can be clicked.
        row(list, 1);
        ((CategoryAdapter.CategoryViewHolder) list.findViewHolderForAdapterPosition(1)).label.performClick();

        // The click starts Drama's series screen, which has a single series.
        RecyclerView series = list(AppRun.next(2000), R.id.vw_seriesList);
        assertEquals(1, series.getAdapter().getItemCount());
        assertEquals("The Harbour", title(series, 0));
    }

    @Test
    public void searchAndSortTheSeriesOfAllCategories() throws Exception {
        // category_id "-1" lists the series of every category, three in all.
        SeriesHeadersActivity headers = open(SeriesHeadersActivity.class, "category_id", "-1");
        RecyclerView series = list(headers, R.id.vw_seriesList);
        assertEquals(3, series.getAdapter().getItemCount());

        // The sort control toggles on each click: the first click puts Office Hours first and the
        // second puts The Harbour first.
        headers.findViewById(R.id.sortOrder).performClick();
        assertEquals("Office Hours", title(series, 0));
        headers.findViewById(R.id.sortOrder).performClick();
        assertEquals("The Harbour", title(series, 0));

        ((SearchView) headers.findViewById(R.id.searchBar)).setQuery("PUPS", true);
        // The query is in capitals, yet it still matches Space Pups, so the filter ignores case.
        assertEquals(1, series.getAdapter().getItemCount());
        assertEquals("Space Pups", title(series, 0));
    }

    @Test
    public void longPressTogglesAFavouriteThatTheFavouritesListShows() throws Exception {
        // Category 20 is Drama, whose first row is The Harbour.
        SeriesHeadersActivity drama = open(SeriesHeadersActivity.class, "category_id", "20");
        View harbour = row(list(drama, R.id.vw_seriesList), 0);
        // A long press on the poster marks the series as a favourite, and the row shows its star
        // at once.
        harbour.findViewById(R.id.seriesHeaderImageView).performLongClick();
        assertEquals(View.VISIBLE, harbour.findViewById(R.id.star).getVisibility());

        // With favourites "true", the screen lists only the stored favourites.
        SeriesHeadersActivity favourites = open(SeriesHeadersActivity.class, "favourites", "true");
        RecyclerView list = list(favourites, R.id.vw_seriesList);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("The Harbour", title(list, 0));

        // A second long press on the same poster removes the favourite, so the list empties and
        // the stored record goes too.
        row(list, 0).findViewById(R.id.seriesHeaderImageView).performLongClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(new VodDatabase().isFavouriteStored(2, "501"));
    }

    /** Drama -> The Harbour -> its first season's episodes. */
    private Activity episodesOfTheHarbour(RecyclerView[] seasons) throws Exception {
        SeriesHeadersActivity drama = open(SeriesHeadersActivity.class, "category_id", "20");
        // A plain click on the poster opens the seasons overview.
        row(list(drama, R.id.vw_seriesList), 0).findViewById(R.id.seriesHeaderImageView).performClick();
        // The season list is handed back through the caller's array because the method's return
        // value is the episode screen.
        seasons[0] = list(AppRun.next(2000), R.id.seriesHeaderList);
        row(seasons[0], 0).performClick();
        return AppRun.next(2000);
    }

    private static TextView episode(Activity detail, int position) throws Exception {
        // Child 1 of an episode row holds its watched mark, which is empty until the episode has
        // been played.
        return (TextView) ((android.view.ViewGroup) row(detail.findViewById(R.id.seriesDetailList), position)).getChildAt(1);
    }

    @Test
    public void anEpisodeOpensThePlayerWithItsStreamAndIsMarkedWatched() throws Exception {
        RecyclerView[] seasons = new RecyclerView[1];
        Activity detail = episodesOfTheHarbour(seasons);
        // The Harbour has two seasons, and the first of them has three episodes.
        assertEquals(2, seasons[0].getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.seriesDetailList)).getAdapter().getItemCount());
        assertEquals("", episode(detail, 1).getText().toString());

        row(detail.findViewById(R.id.seriesDetailList), 1).performClick();
        // Clicking an episode shows the player-choice dialog; its "button" view starts VLCPlay.
        ShadowDialog.getLatestDialog().findViewById(net.Stream4Less.R.id.button).performClick();

        // nextIntent takes the intent the click started instead of running the player.
        Intent player = AppRun.nextIntent(1000);
        assertEquals(VLCPlay.class.getName(), player.getComponent().getClassName());
        assertEquals("series", player.getStringExtra("type"));
        // Position 1 of the first season carries stream id 50102, with an mp4 container.
        assertEquals("50102", player.getStringExtra("streamid"));
        assertEquals("mp4", player.getStringExtra("extension"));
        // The row is marked as soon as play starts, while the episode screen stays open.
        assertEquals("Watched", episode(detail, 1).getText().toString());

        // the overview loads the seasons again with the watched marks stored
        Activity again = episodesOfTheHarbour(seasons);
        // The reopened screens read the marks from storage: episode 1 is watched and episode 0 is
        // not.
        assertEquals("Watched", episode(again, 1).getText().toString());
        assertEquals("", episode(again, 0).getText().toString());
    }

    @Test
    public void clearWatchedFromThePlayerDialog() throws Exception {
        Activity detail = episodesOfTheHarbour(new RecyclerView[1]);
        row(detail.findViewById(R.id.seriesDetailList), 0).performClick();
        // buttonexo starts VODPlay instead of VLCPlay.
        ShadowDialog.getLatestDialog().findViewById(net.Stream4Less.R.id.buttonexo).performClick();
        assertEquals(VODPlay.class.getName(), AppRun.nextIntent(1000).getComponent().getClassName());

        // The episode has been played, so the reopened dialog shows vdb4.
        row(detail.findViewById(R.id.seriesDetailList), 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(net.Stream4Less.R.id.vdb4).getVisibility());
        dialog.findViewById(net.Stream4Less.R.id.buttonmx).performClick(); // no MX Player here: a toast, the dialog stays
        assertEquals("Player not installed", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertTrue(dialog.isShowing());
        // clearplayed removes the watched mark; the next three checks look for it on screen, in
        // storage and after a full reload.
        dialog.findViewById(net.Stream4Less.R.id.clearplayed).performClick();

        assertEquals("", episode(detail, 0).getText().toString());
        assertFalse(new VodDatabase().isWatchedStored(2, "50101", "50101"));
        assertEquals("", episode(episodesOfTheHarbour(new RecyclerView[1]), 0).getText().toString());
    }

    @Test
    public void customLayoutsShowTheSeriesTheirSeasonsAndEpisodes() throws Exception {
        // The layout's urlroot points at the server the app syncs from, and holder image paths are
        // resolved against it, so /images/holder.png becomes root + "/images/holder.png".
        String root = "http://" + AppRun.panel();
        // One JSON gives each series screen its views by name: seriescontentlist for the series
        // list with a holder image, a recycler and a sort control; seriesoverviewlist for the
        // seasons; and seriesdetail for the episode list and the episode text styling.
        AppRun.customLayout("{\"urlroot\":\"" + root + "\","
                + "\"seriescontentlist\":[{\"type\":\"holderimage\",\"url\":\"/images/holder.png\"},"
                + "{\"type\":\"recycler\",\"name\":\"vw_seriesList\",\"lloc\":\"2\",\"rloc\":\"98\",\"tloc\":\"15\",\"bloc\":\"98\",\"gec\":4},"
                + "{\"type\":\"sortorder\",\"name\":\"sortorder\",\"width\":\"40\",\"height\":\"40\",\"lloc\":\"90\",\"tloc\":\"2\"}],"
                + "\"seriesoverviewlist\":[{\"type\":\"scroll\",\"lloc\":\"2\",\"tloc\":\"30\",\"gec\":3,\"txtsize\":18}],"
                + "\"seriesdetail\":[{\"type\":\"recycler\",\"name\":\"seriesDetailList\",\"lloc\":\"2\",\"rloc\":\"98\",\"tloc\":\"10\",\"bloc\":\"98\"},"
                + "{\"type\":\"episode\",\"tts\":22,\"txtbg\":\"#333333\",\"txthighlightbg\":\"#555555\"}]}");
        // Builds the main menu from the custom layout in a throwaway ConstraintLayout before any
        // series screen is opened.
        CategoryLayoutBuilder.buildMainMenu(new androidx.constraintlayout.widget.ConstraintLayout(org.robolectric.RuntimeEnvironment.getApplication()),
                org.robolectric.RuntimeEnvironment.getApplication(), null, user);

        SeriesHeadersActivity drama = open(SeriesHeadersActivity.class, "category_id", "20");
        // A custom-layout screen exposes its views by name in returnedViews, so the wait is for
        // that map rather than for a list id.
        await(() -> drama.returnedViews != null);
        assertEquals(root + "/images/holder.png", drama.holderImageURL);
        RecyclerView series = (RecyclerView) drama.returnedViews.get("vw_seriesList");
        assertEquals("The Harbour", title(series, 0));
        assertNotNull(drama.returnedViews.get("sortorder"));

        row(series, 0).findViewById(R.id.seriesHeaderImageView).performClick();
        SeriesOverviewActivity overview = (SeriesOverviewActivity) AppRun.next(2000);
        RecyclerView seasons = list(overview, R.id.seriesHeaderList);
        // The overview's season list is the same view that the layout registered under
        // seriesHeaderList.
        assertEquals(seasons, overview.returnedViews.get("seriesHeaderList"));
        assertEquals(2, seasons.getAdapter().getItemCount());

        // The second season has two episodes, and the first row's child 0 text ends with "New
        // Season".
        row(seasons, 1).performClick();
        SeriesDetailActivity detail = (SeriesDetailActivity) AppRun.next(2000);
        RecyclerView episodes = (RecyclerView) detail.returnedViews.get("seriesDetailList");
        assertEquals(2, episodes.getAdapter().getItemCount());
        assertTrue(((TextView) ((android.view.ViewGroup) row(episodes, 0)).getChildAt(0)).getText().toString().endsWith("New Season"));
    }
}
