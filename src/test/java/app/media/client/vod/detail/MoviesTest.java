/*
 * Drives the movie screens from categories through lists and details to the player screens, on
 * data synced at logon, under a landscape 1920 by 1080 configuration. Helpers start a screen with
 * the user extra, click a view in a given list row, read a list's titles in order, and assert
 * which screen was started next. The tests cover a hidden category, sort and search with
 * favourites, genre categories built from the VOD settings, the resume prompt and the player
 * choice, recently added and random picks, and a custom layout drawn from the LAYOUT JSON, whose
 * placeholders must take a film's text literally.
 */
package app.media.client.vod.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.mivitia.smv.players.VLCPlay;
import net.mivitia.smv.players.VODPlay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.iptv.player.layout.activities.VodSettingsActivity;
import app.media.player.AppRun;
import app.media.player.LogonActivity;
import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import tv.player.app.vod.model.VodInfo;

/** Movies from the categories to a player, over data synced from the panel stand-in, built-in and custom layouts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MoviesTest {
    /** What this test's screens started in the background ends within it, not in the next test's start. */
    @After
    public void endTasks() throws Exception {
        AppRun.tasks();
    }

    /** A domain's layout JSON with list, detail and search-all sections (and no categories section), as grabLayout hands it in. */
    public static final String LAYOUT = "{'custommenu':[],"
            + "'vodcontent':[{'type':'search','lloc':'5','rloc':'60','tloc':'5'},"
            + "{'type':'recycler','name':'movielist','lloc':'5','tloc':'20','rloc':'95','bloc':'95','imwidth':'180'}],"
            + "'voddetail':[{'type':'title','name':'title','message':'','lloc':'5','tloc':'5','width':'600','height':'60'},"
            + "{'type':'text','name':'plot','message':'[plot]','lloc':'5','tloc':'20','rloc':'60','bloc':'90','width':'0','height':'0'},"
            + "{'type':'image','name':'tick','lloc':'70','tloc':'5','width':'40','height':'40'}],"
            + "'allsearch':[{'type':'search','lloc':'5','rloc':'60','tloc':'5'},"
            + "{'type':'recycler','name':'contentlist','lloc':'5','tloc':'20','rloc':'95','bloc':'95','imwidth':'180'}]}";
    /**
     * Set by categories() or by the test itself, so every screen started later gets the same user
     * extra.
     */
    private User user;

    /** Logs on, syncs and hands the layout JSON in; the main menu built from it tells the screens which sections it has. */
    public static User customLayout() throws Exception {
        LogonActivity logon = AppRun.logon("single", "single1");
        User user = AppRun.sync(logon);
        // The layout JSON goes in after sync and before mainMenu, which builds from it; tasks then
        // lets the menu's work finish before the user is returned.
        AppRun.customLayout(LAYOUT);
        AppRun.mainMenu(logon);
        AppRun.tasks();
        return user;
    }

    /** The categories screen as the main menu's movies tile starts it, after logon and sync. */
    private Activity categories() throws Exception {
        user = AppRun.sync(AppRun.logon("single", "single1"));
        // Starts MovieCategoriesActivity from the application context with only the user extra.
        return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MovieCategoriesActivity.class).putExtra("user", user));
    }

    /** Clicks (or long-clicks) the view with this id in the list's row at this position. */
    private static void click(Activity screen, int list, int position, int view, boolean longClick) throws Exception {
        RecyclerView rv = screen.findViewById(list);
        // The row must be laid out, or findViewHolderForAdapterPosition returns null and this line
        // throws.
        View v = rv.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
        if (longClick) v.performLongClick(); else v.performClick();
        // Runs the work the click started, so callers can read its results at once.
        AppRun.tasks();
    }

    private static String names(Activity list) throws Exception {
        // Pending tasks run first, so the adapter holds the latest search or sort result.
        AppRun.tasks();
        StringBuilder sb = new StringBuilder();
        RecyclerView rv = list.findViewById(R.id.vodMoviesList);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Each title is followed by ";", so a single row reads "Night Run;".
            sb.append(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.detailTitle)).getText()).append(';');
        }
        return sb.toString();
    }

    private static Intent started(Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks a different
        // start.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void aCategoryListsItsMoviesWithSearchSortAndFavourites() throws Exception {
        user = AppRun.sync(AppRun.logon("single", "single1"));
        // Category 12 in VOD_CATEGORIES is flagged before the screen starts; the row count below
        // shows the effect.
        VodDatabase.dbUpdateCategory("12", true, "VOD_CATEGORIES", RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath(), user);
        Activity cats = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MovieCategoriesActivity.class).putExtra("user", user));
        AppRun.tasks();
        // All, Recently Added and Random Movie Night come before the real categories, which puts
        // Action at position 3.
        assertTrue(AppRun.describe(cats), AppRun.describe(cats).contains("All (6) | Recently Added | Random Movie Night | Action (3)"));
        assertEquals(5, ((RecyclerView) cats.findViewById(R.id.menu_recyclerview)).getAdapter().getItemCount()); // Documentary hidden

        click(cats, R.id.menu_recyclerview, 3, R.id.media_item_name, false);
        // The list screen is built through a controller from the started intent, so the test can
        // pause and resume it later.
        ActivityController<MovieListActivity> listScreen = Robolectric.buildActivity(MovieListActivity.class, started(MovieListActivity.class)).setup();
        Activity list = listScreen.get();
        AppRun.tasks();
        assertEquals("Iron Harbour;Night Run;Last Stand at Red Rock;", names(list));

        list.findViewById(R.id.sortOrder).performClick();
        assertEquals("Iron Harbour;Last Stand at Red Rock;Night Run;", names(list));
        listScreen.pause().resume();   // the list reloads, in the order that the sort icon shows
        assertEquals("Iron Harbour;Last Stand at Red Rock;Night Run;", names(list));
        // Two more presses come back to the opening order, so the sort icon cycles through three
        // states.
        list.findViewById(R.id.sortOrder).performClick();
        list.findViewById(R.id.sortOrder).performClick();
        assertEquals("Iron Harbour;Night Run;Last Stand at Red Rock;", names(list)); // most recent first
        ((SearchView) list.findViewById(R.id.vodMoviesListSearch)).setQuery("NIGHT", true);
        assertEquals("Night Run;", names(list));

        // Row 0 is the only row the search left, Night Run, stored as favourite id 1002.
        click(list, R.id.vodMoviesList, 0, R.id.moviesImageView, true);
        assertTrue(new VodDatabase().isFavouriteStored(1, "1002"));
        RecyclerView rv = list.findViewById(R.id.vodMoviesList);
        // The star on the row shows the favourite once the tasks run inside click have finished.
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.star).getVisibility());
    }

    @Test
    public void genreDataFromTheVodSettingsListsMoviesByGenre() throws Exception {
        user = AppRun.sync(AppRun.logon("single", "single1"));
        Activity settings = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), VodSettingsActivity.class).putExtra("user", user));
        // Loads the genre data, then switches the categories to genres; tasks lets both finish
        // before the categories screen starts.
        AppRun.find(settings.getWindow().getDecorView(), "Load genre data").performClick();
        AppRun.find(settings.getWindow().getDecorView(), "Movies by genre").performClick();
        AppRun.tasks();
        Activity cats = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MovieCategoriesActivity.class).putExtra("user", user));
        AppRun.tasks();
        assertTrue(AppRun.describe(cats), AppRun.describe(cats).contains("| Action (2) | Comedy (1) | Documentary (1) | Romance (1) | Western (1) | Unclassified"));

        // After the three fixed rows, position 3 is Action and position 8 is the last row,
        // Unclassified.
        click(cats, R.id.menu_recyclerview, 3, R.id.media_item_name, false);
        assertEquals("Last Stand at Red Rock;Night Run;", names(AppRun.next(2000)));
        click(cats, R.id.menu_recyclerview, 8, R.id.media_item_name, false);
        assertEquals("Iron Harbour;Two Left Feet;", names(AppRun.next(2000))); // released after the title list was made
    }

    @Test
    public void detailsAskToResumeAndOfferThePlayers() throws Exception {
        Activity cats = categories();
        click(cats, R.id.menu_recyclerview, 3, R.id.media_item_name, false);
        Activity list = AppRun.next(2000);
        AppRun.tasks();
        click(list, R.id.vodMoviesList, 0, R.id.moviesImageView, false);
        // The detail screen is built through a controller so the test can pause and resume it,
        // which reloads the stored position.
        ActivityController<MovieDetailActivity> controller = Robolectric.buildActivity(MovieDetailActivity.class, started(MovieDetailActivity.class)).setup();
        AppRun.tasks();
        MovieDetailActivity detail = controller.get();
        assertTrue(AppRun.describe(detail), AppRun.describe(detail).contains("Iron Harbour | Director(s): Ann Reyes | Released: 2024-03-14"));

        // a player kept the position; back on the screen, playing asks to resume from it
        new VodDatabase().setStreamPosition(125000L, "movie", detail.vodInfo);
        controller.pause().resume();
        AppRun.tasks();
        detail.findViewById(R.id.txtVODInfoPlot).performClick();
        AlertDialog resume = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Continue from [00:02:05]?", ((TextView) resume.findViewById(android.R.id.message)).getText().toString());
        // Accepting resumes in VLCPlay, with the stored position sent as a Long extra.
        resume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.tasks();
        Intent vlc = started(VLCPlay.class);
        assertEquals("1001", vlc.getStringExtra("streamid"));
        assertEquals("mp4", vlc.getStringExtra("extension"));
        assertEquals("movie", vlc.getStringExtra("type"));
        assertEquals(125000L, vlc.getSerializableExtra("lastknownposition"));
        // Playing also marks the movie watched, which shows the green tick.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.greentick).getVisibility());

        // long press: the player choice, Exo from the start
        detail.findViewById(R.id.txtVODInfoPlot).performLongClick();
        Dialog players = ShadowDialog.getLatestDialog();
        // Choosing Exo opens a second dialog; its negative button starts from the beginning, so no
        // position extra is sent.
        players.findViewById(R.id.buttonexo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.tasks();
        Intent exo = started(VODPlay.class);
        assertEquals("1001", exo.getStringExtra("streamid"));
        assertNull(exo.getSerializableExtra("lastknownposition"));

        // and clearing the watched mark
        detail.findViewById(R.id.txtVODInfoPlot).performLongClick();
        // Clearing the mark makes the tick INVISIBLE, not GONE, and removes the watched record.
        ShadowDialog.getLatestDialog().findViewById(R.id.clearplayed).performClick();
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.greentick).getVisibility());
        assertTrue(!new VodDatabase().isWatchedStored(1, "1001", null));
    }

    @Test
    public void recentlyAddedListsTheNewestAndRandomPlaysAnUnwatchedMovie() throws Exception {
        Activity cats = categories();
        click(cats, R.id.menu_recyclerview, 1, R.id.media_item_name, false);
        Activity recent = AppRun.next(2000);
        AppRun.tasks();
        // Row 1 is Recently Added; the expected order is newest first.
        assertEquals("Iron Harbour;Two Left Feet;Night Run;", names(recent));

        // All (6) counts six movies, and five are marked watched here, which leaves 1201 as the
        // only unwatched pick.
        for (String id : new String[]{"1001", "1002", "1003", "1101", "1102"}) {
            new VodDatabase().storeWatched(1, id, null);
        }
        click(cats, R.id.menu_recyclerview, 2, R.id.media_item_name, false);
        // Row 2 starts a player straight away, with no detail screen in between.
        Intent play = started(VLCPlay.class);
        assertEquals("1201", play.getStringExtra("streamid"));
        // The random play also stores 1201 as watched.
        assertTrue(new VodDatabase().isWatchedStored(1, "1201", null));
    }

    @Test
    public void customLayoutDrawsTheListAndTheDetailFromTheirOwnSections() throws Exception {
        user = customLayout();
        Activity cats = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MovieCategoriesActivity.class).putExtra("user", user));
        click(cats, R.id.menu_recyclerview, 3, R.id.media_item_name, false); // no categories section: the built-in look
        MovieListActivity list = (MovieListActivity) AppRun.next(2000);
        AppRun.tasks();
        // With a custom list section the built-in list view is absent, so the recycler is looked
        // up by its section name in returnedViews.
        assertNull(list.findViewById(R.id.vodMoviesList));
        RecyclerView movies = (RecyclerView) list.returnedViews.get("movielist");
        assertEquals(3, movies.getAdapter().getItemCount());
        assertEquals(5, ((GridLayoutManager) movies.getLayoutManager()).getSpanCount()); // imwidth before the list is measured: the default

        movies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.moviesImageView).performClick();
        MovieDetailActivity detail = (MovieDetailActivity) AppRun.next(2000);
        AppRun.tasks();
        // Detail views are also reached through returnedViews, under the names the voddetail
        // section gives them.
        assertEquals("Iron Harbour", ((TextView) detail.returnedViews.get("title")).getText().toString());
        TextView plot = (TextView) detail.returnedViews.get("plot");
        assertEquals("A dock worker uncovers a smuggling ring.", plot.getText().toString());
        plot.performClick();
        // A click on the plot starts VLCPlay for 1001 and marks it watched.
        assertEquals("1001", started(VLCPlay.class).getStringExtra("streamid"));
        assertTrue(new VodDatabase().isWatchedStored(1, "1001", null));
        // A layout message takes the film's own text as it is, "$" and "\\" included
        VodInfo cash = new VodInfo();
        cash.setName("Ca$h");
        cash.setDirector("A\\B");
        cash.setGenre("$1 Comedy");
        // The [vodname], [director] and [genre] tokens take their values literally: "Ca$h", "A\\B"
        // and "$1 Comedy" appear as given and are not read as regex group references or escapes.
        assertEquals("Ca$h by A\\B ($1 Comedy)", UiHelper.parseString("[vodname] by [director] ([genre])", user, cash));
    }
}
