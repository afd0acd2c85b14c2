/*
 * Tests the favourites hub, this package's MainMenuActivity, which the main menu's Favorites item
 * starts. The first test counts the flat grid's entries; then, with FLATTEN_MENU off, it checks
 * that the carousel menu's Series and Movies items start their list screens with favourites
 * "true", and that its search box starts SearchAllActivity. The second test builds the main menu
 * from MainMenuTest.ROWS and clicks clickable image views by their order in the view tree. The
 * after-step puts FLATTEN_MENU back to true and gives CURRENT_DOMAIN a fresh DomainConfig, because
 * both are statics shared across tests.
 */
package com.brivetor.player.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import net.mivitia.smv.utility.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.media.client.vod.detail.MovieListActivity;
import app.media.player.AppRun;
import app.media.player.R;
import app.media.player.ui.tv.SeriesHeadersActivity;
import smv.client.app.MainMenuTest;

/** The favourites hub, opened from the main menu's favourites item, leads to the stored favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class FavouritesHubTest {
    @After
    public void flatMenu() throws Exception {
        AppRun.tasks(); // what this test's screens started in the background ends within it
        Constants.FLATTEN_MENU = true;
        Constants.CURRENT_DOMAIN = new p40fa73c9.pd27f5a16.pbea71c4f.layout.DomainConfig();
    }

    @Test
    public void hubOpensTheFavouriteListsAndSearches() throws Exception {
        smv.client.app.MainMenuActivity menu = MainMenuTest.menu(null, "1201");
        MainMenuTest.click(menu.findViewById(R.id.menu_recyclerview), "Favorites");
        // This MainMenuActivity is the hub in this package, not the smv.client.app main menu
        // clicked above.
        Intent open = MainMenuTest.started(MainMenuActivity.class);
        // the flat menu's grid shows each entry once
        assertEquals(3, ((RecyclerView) AppRun.start(open).findViewById(R.id.menu_recyclerview)).getAdapter().getItemCount());
        Constants.FLATTEN_MENU = false; // the "Flat menu" setting off: the carousel menu, with its search box
        // The same intent is started again, now with the flag off, so the hub builds its carousel
        // menu.
        MainMenuActivity hub = AppRun.start(open);
        RecyclerView rv = hub.findViewById(R.id.menu_recyclerview);

        MainMenuTest.click(rv, "Series");
        // Each hub item starts its list screen with the "favourites" extra as the string "true".
        assertEquals("true", MainMenuTest.started(SeriesHeadersActivity.class).getStringExtra("favourites"));
        MainMenuTest.click(rv, "Movies");
        Intent movies = MainMenuTest.started(MovieListActivity.class);
        assertEquals("true", movies.getStringExtra("favourites"));
        MovieListActivity list = AppRun.start(movies);
        // until polls for up to 5000 for the favourite movie to appear, and the assert prints the
        // screen's description if it never does.
        MainMenuTest.until(() -> AppRun.describe(list).contains("Deep Blue Planet"), 5000);
        assertTrue(AppRun.describe(list), AppRun.describe(list).contains("Deep Blue Planet"));

        ((SearchView) hub.findViewById(R.id.vodMoviesListSearch)).setQuery("Pups", true);
        // The search text reaches SearchAllActivity unchanged as the "search" extra.
        assertEquals("Pups", MainMenuTest.started(com.brivetor.player.vod.ui.SearchAllActivity.class).getStringExtra("search"));
    }

    @Test
    public void customHubIsBuiltFromTheDomainLayout() throws Exception {
        smv.client.app.MainMenuActivity menu = MainMenuTest.menu(MainMenuTest.ROWS);
        int[] n = {0};
        // n counts clickable ImageViews in visiting order, and n[0]++ == 1 is true for the second
        // one, which opens the hub.
        MainMenuTest.find(menu.findViewById(R.id.rootactivity), ImageView.class, v -> v.hasOnClickListeners() && n[0]++ == 1).performClick();
        MainMenuActivity hub = AppRun.start(MainMenuTest.started(MainMenuActivity.class));

        // Reset so the counting starts again; index 2, the third clickable image, opens the
        // favourite movies.
        n[0] = 0;
        MainMenuTest.find(hub.findViewById(R.id.rootactivity), ImageView.class, v -> v.hasOnClickListeners() && n[0]++ == 2).performClick();
        assertEquals("true", MainMenuTest.started(MovieListActivity.class).getStringExtra("favourites"));
    }
}
