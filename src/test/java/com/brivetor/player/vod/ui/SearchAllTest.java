/*
 * Tests SearchAllActivity, which searches a synced user's live, movie and series data for the
 * "search" extra and lists the matches by title. Clicking a match opens movie detail, the series
 * overview or the live player, depending on its kind. search drives the screen through its
 * lifecycle and drains background work, results reads the titles and can click one, and started
 * takes the next started intent and checks that the user went with it. The second test uses a user
 * set up for a custom layout, whose results appear in the view named contentlist.
 */
package com.brivetor.player.vod.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.mivitia.smv.players.TVPlay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.media.client.vod.detail.MovieDetailActivity;
import app.media.client.vod.detail.MoviesTest;
import app.media.player.AppRun;
import app.media.player.R;
import app.media.player.ui.tv.SeriesOverviewActivity;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import tv.player.app.series.model.SeriesHeader;

/** Search all, as the main menu's search box starts it, over live, movie and series data synced from the panel stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SearchAllTest {
    /** What this test's screens started in the background ends within it, not in the next test's start. */
    @After
    public void endTasks() throws Exception {
        AppRun.tasks();
    }

    private static ActivityController<SearchAllActivity> search(User user, String text) throws Exception {
        // Only create runs here, so that focus can be recorded before start and resume.
        ActivityController<SearchAllActivity> screen = Robolectric.buildActivity(SearchAllActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchAllActivity.class).putExtra("user", user).putExtra("search", text)).create();
        // Robolectric keeps its own record of the focused view, which the screen reads as the results come
        shadowOf(screen.get()).setCurrentFocus(screen.get().getWindow().getDecorView());
        // The remaining lifecycle steps follow, and AppRun.tasks lets the background search finish
        // before the results are read.
        screen.start().postCreate(null).resume().visible();
        AppRun.tasks();
        return screen;
    }

    /** The result names in order; opens the one at position open (-1: none). */
    private static String results(RecyclerView rv, int open) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Titles are joined with ';' after each one, so two matches give "A;B;" and none give "".
        // Every position is read through its holder, so all the results must be bound.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            sb.append(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.detailTitle)).getText()).append(';');
        }
        if (open >= 0) {
            // Opening a result means clicking its poster, then draining the background work the
            // opened screen starts.
            rv.findViewHolderForAdapterPosition(open).itemView.findViewById(R.id.moviesImageView).performClick();
            AppRun.tasks();
        }
        return sb.toString();
    }

    private static Intent started(Class<?> screen) {
        // getNextStartedActivity removes the intent from the record, so successive calls check the
        // screens in the order they were started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Every screen opened from the results must get the searching user, here "single".
        assertEquals("single", ((User) next.getParcelableExtra("user")).getUsername());
        return next;
    }

    @Test
    public void findsAMovieASeriesAndAChannelByNameAndOpensEach() throws Exception {
        User user = AppRun.sync(AppRun.logon("single", "single1"));
        ActivityController<SearchAllActivity> harbour = search(user, "harbour");
        RecyclerView rv = harbour.get().findViewById(R.id.vodMoviesList);
        // "harbour" matches a movie and a series, with the movie listed first; opening position 0
        // starts movie detail for vod 1001.
        assertEquals("Iron Harbour;The Harbour;", results(rv, 0));
        assertEquals("1001", started(MovieDetailActivity.class).getStringExtra("vod_id"));
        // Position 1 is the series, which opens the overview with its SeriesHeader parcelled in.
        results(rv, 1);
        assertEquals("The Harbour", ((SeriesHeader) started(SeriesOverviewActivity.class).getParcelableExtra("seriesheader")).getName());
        harbour.pause().resume();   // back on the screen, the search runs again: a series picked meanwhile still opens
        results(rv, 1);
        assertEquals("The Harbour", ((SeriesHeader) started(SeriesOverviewActivity.class).getParcelableExtra("seriesheader")).getName());
        // After the resume the search has run again and lists the same two matches.
        assertEquals("Iron Harbour;The Harbour;", results(harbour.get().findViewById(R.id.vodMoviesList), -1));

        SearchAllActivity news = search(user, "News").get();
        // "News" matches two channels; opening position 1 starts TVPlay with that channel's id and
        // name.
        assertEquals("UK: News One;UK: News Two;", results(news.findViewById(R.id.vodMoviesList), 1));
        Intent play = started(TVPlay.class);
        assertEquals("102", play.getStringExtra("id"));
        assertEquals("UK: News Two", play.getStringExtra("channelname"));
    }

    @Test
    public void customLayoutShowsTheResultsInItsOwnList() throws Exception {
        // MoviesTest.customLayout() supplies a user whose screens build from a custom layout, so
        // the results list is looked up by its name in returnedViews.
        SearchAllActivity screen = search(MoviesTest.customLayout(), "harbour").get();
        assertEquals("Iron Harbour;The Harbour;", results((RecyclerView) screen.returnedViews.get("contentlist"), 0));
        assertEquals("1001", started(MovieDetailActivity.class).getStringExtra("vod_id"));
    }
}
