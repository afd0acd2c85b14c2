/*
 * Walks a live category from the main menu into the channel list, with the grid screen switched
 * off in config, and checks channel order, the preview fragment and the current-programme text.
 * The first click on a row previews the channel and the second starts TVPlay with that channel's
 * ids; a guide entry also starts TVPlay on the same stream. The test then exercises name search,
 * programme search through the filter switch, both sort directions, and toggling a favourite with
 * a long press. names reads the adapter's current list, and row picks the view a person would
 * press.
 */
package app.iptv.client.ui.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import net.mivitia.smv.players.TVPlay;
import net.mivitia.smv.players.TVPlayFragmentExo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.iptv.data.model.stream.LiveStream;
import app.media.player.AppRun;
import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;

/** Live TV from the main menu, past the integrity check on live categories. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    /** What this test's screens started in the background ends within it, not in the next test's start. */
    @After
    public void endTasks() throws Exception {
        AppRun.tasks();
    }


    @Test
    public void categoryListsChannelsWithGuideThatSearchSortKeepFavouritesPreviewAndPlay() throws Exception {
        Activity menu = AppRun.mainMenu(AppRun.logon("single", "single1"));
        User user = AppRun.sync(menu);
        AppRun.liveCategoriesPastCheck(user);
        VodDatabase db = new VodDatabase();
        // Stored before the TV tile is clicked. Without it the category opens the EPG grid, as
        // EpgTest shows, and the cast to TvChannelListActivity fails.
        db.storeConfigItem("config_tvnewepg", "off");           // the channel list, not the grid (ConfigTvActivity's switch)
        AppRun.find(menu.getWindow().getDecorView(), "TV").performClick();
        Activity cats = AppRun.next(5000);
        AppRun.settle(300);
        AppRun.find(cats.getWindow().getDecorView(), "UK | News (3)").performClick();
        TvChannelListActivity list = (TvChannelListActivity) AppRun.next(5000);
        AppRun.settle(300);

        // This is the order the list opens in, before any search or sort.
        assertEquals(Arrays.asList("UK: News One", "UK: News Two", "UK: Business Now"), names(list));
        assertTrue(AppRun.describe(list).contains("on UK: News One."));
        // The preview fragment is already in place when the list opens, before any row is clicked.
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.ms_fragment_container1) instanceof TVPlayFragmentExo);

        View second = row(list, 1);
        second.performClick();                       // previews it and shows its guide
        AppRun.settle(200);
        // The guide text follows the previewed channel: the programme title, then "on" and the
        // channel name.
        assertTrue(AppRun.describe(list).contains("Politics Live on UK: News Two."));
        second.performClick();                       // then full screen
        Intent play = AppRun.nextIntent(1000);
        assertEquals(TVPlay.class.getName(), play.getComponent().getClassName());
        assertEquals("102", play.getStringExtra("id"));
        assertEquals("newstwo.uk", play.getStringExtra("epgid"));
        // The extras carry the second row's stream id, guide id and category id.
        assertEquals("1", play.getStringExtra("categoryid"));
        // a programme in the guide beside the list plays on that channel's stream
        AppRun.find(list.findViewById(R.id.tvChannelsEPGRecyclerViewwp), "Politics Live on UK: News Two.").performClick();
        Intent catchup = AppRun.nextIntent(1000);
        assertEquals(TVPlay.class.getName(), catchup.getComponent().getClassName());
        assertEquals("102", catchup.getStringExtra("id"));

        SearchView search = list.findViewById(R.id.search);
        // Submitting the query filters by channel name without regard to case: "business" matches
        // "UK: Business Now".
        search.setQuery("business", true);
        assertEquals(Arrays.asList("UK: Business Now"), names(list));
        ((Switch) list.findViewById(R.id.epg_filter)).setChecked(true);
        // With the guide filter on, the query is matched against programme titles, so "Politics
        // Live" finds the channel airing it.
        search.setQuery("Politics Live", true);
        assertEquals(Arrays.asList("UK: News Two"), names(list));
        ((Switch) list.findViewById(R.id.epg_filter)).setChecked(false);
        // "uk:" matches all three names, which restores the full list before sorting.
        search.setQuery("uk:", true);
        list.findViewById(R.id.sortOrder).performClick();
        // The first press sorts A to Z and the second Z to A, as the two expected orders show.
        assertEquals(Arrays.asList("UK: Business Now", "UK: News One", "UK: News Two"), names(list));
        list.findViewById(R.id.sortOrder).performClick();
        assertEquals(Arrays.asList("UK: News Two", "UK: News One", "UK: Business Now"), names(list));

        // Lets the re-sorted list rebind its rows before row() reads position 0, which is now UK:
        // News Two, stream 102.
        AppRun.settle(200);
        row(list, 0).performLongClick();
        assertTrue(db.isFavouriteStored(3, "102"));
        // A second long press on the same row clears the favourite again.
        row(list, 0).performLongClick();
        assertTrue(!db.isFavouriteStored(3, "102"));
    }

    private static List<String> names(TvChannelListActivity list) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's data rather than the views, so the result reflects search and sort
        // without waiting for rows to bind.
        for (LiveStream s : list.adapter.gettvLiveStreamList()) names.add(s.getName());
        return names;
    }

    /** The channel row's view a person acts on: its logo, or its name when it has none. */
    private static View row(TvChannelListActivity list, int position) {
        RecyclerView channels = list.findViewById(R.id.tvChannelsRecyclerViewwp);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // positions on screen can be used.
        View item = channels.findViewHolderForAdapterPosition(position).itemView;
        View logo = item.findViewById(R.id.tv_channel_list_img);
        return logo.getVisibility() == View.VISIBLE ? logo : item.findViewById(R.id.tv_channel_list);
    }
}
