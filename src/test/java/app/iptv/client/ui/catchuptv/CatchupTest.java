/*
 * Drives the catch-up flow end to end: log on, sync, pass the live-category check, open the
 * catch-up categories, pick a sports category and then a channel, and check that its guide holds
 * only headers or programmes that have ended. Clicking a programme must start TVPlay with the
 * channel id and the guide entry. The private link builder is then called by reflection, and the
 * archive URL it returns is probed with a HEAD request that must answer 200. Last, a start time
 * written with a zone offset must read back as the same start.
 */
package app.iptv.client.ui.catchuptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.mivitia.smv.players.TVPlay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import app.iptv.client.ui.adapters.EpgAdapter;
import app.iptv.data.model.stream.Programme;
import app.media.player.AppRun;
import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;

/** Catch-up from the main menu, past the integrity check on live categories. */
@RunWith(RobolectricTestRunner.class)
public class CatchupTest {
    /** What this test's screens started in the background ends within it, not in the next test's start. */
    @After
    public void endTasks() throws Exception {
        AppRun.tasks();
    }


    @Test
    public void archiveChannelsListPastProgrammesAndOneOpensFromTheArchive() throws Exception {
        Activity menu = AppRun.mainMenu(AppRun.logon("single", "single1"));
        User user = AppRun.sync(menu);
        AppRun.liveCategoriesPastCheck(user);
        AppRun.find(menu.getWindow().getDecorView(), "Catchup").performClick();
        Activity cats = AppRun.next(5000);
        AppRun.settle(300);
        String shown = AppRun.describe(cats);
        // One described text serves both checks and is also the failure message, so a failure
        // shows the whole screen.
        assertTrue(shown, shown.contains("UK | News") && shown.contains("US | Sports"));
        assertFalse(shown, shown.contains("Movies 24/7"));

        AppRun.find(cats.getWindow().getDecorView(), "US | Sports (2)").performClick();
        CatchupActivity catchup = (CatchupActivity) AppRun.next(5000);
        AppRun.settle(300);
        ViewGroup root = (ViewGroup) catchup.findViewById(android.R.id.content);
        // Views are found by position: the first child of the content root holds the channel list
        // at index 0 and the programme list at index 1. Reordering those views breaks these casts.
        RecyclerView channels = (RecyclerView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        RecyclerView programmes = (RecyclerView) ((ViewGroup) root.getChildAt(0)).getChildAt(1);
        assertEquals(2, channels.getAdapter().getItemCount());   // the sports channels that have an archive
        AppRun.find(channels, "US: Game Day").performClick();
        // Work started by the channel click is run here, so the guide adapter is filled before it
        // is read.
        AppRun.tasks();
        AppRun.settle(300);

        EpgAdapter guide = (EpgAdapter) programmes.getAdapter();
        assertTrue(guide.getItemCount() > 0);
        for (Programme p : guide.getProgrammes()) {
            // A row passes if it is a header (description "**header**" in any case) or its
            // programme has already ended; the programme title is the failure message.
            assertTrue(p.getTitle(), "**header**".equalsIgnoreCase(p.getDescription()) || p.hasEndTimePassed());
        }
        RecyclerView.ViewHolder row = null;
        // Scans positions until the first bound programme row, stepping past header rows; the cast
        // below expects such a row to exist.
        for (int i = 0; !(row instanceof EpgAdapter.EpgItemHolder) && i < guide.getItemCount(); i++) {
            row = programmes.findViewHolderForAdapterPosition(i);
        }
        ((EpgAdapter.EpgItemHolder) row).description.performClick();
        Intent play = AppRun.nextIntent(1000);
        assertEquals(TVPlay.class.getName(), play.getComponent().getClassName());
        // The clicked channel's stream id travels as the "id" extra; the same value is passed to
        // the link builder below.
        assertEquals("202", play.getStringExtra("id"));
        Programme programme = play.getParcelableExtra("epgentry");

        // buildLink is private and static, so it is invoked with a null target. The parameter
        // types must match its signature exactly or getDeclaredMethod throws
        // NoSuchMethodException.
        Method link = TVPlay.class.getDeclaredMethod("buildLink", User.class, String.class, Programme.class);
        link.setAccessible(true);
        String url = (String) link.invoke(null, user, "202", programme);
        HttpURLConnection archive = (HttpURLConnection) new URL(url).openConnection();
        // HEAD asks whether the archive link answers without downloading the stream body.
        archive.setRequestMethod("HEAD");
        assertEquals(url, 200, archive.getResponseCode());

        // The same start as a guide with a negative zone offset writes it gives the link the same start
        String start = programme.getStartDateAndTime();
        // Stripping "-" and ":" turns the shown date-time into digits; adding "00" seconds and a
        // "-0500" zone makes a guide-style start. The shown start must come back unchanged.
        programme.setStart(start.replaceAll("[-:]", "") + "00 -0500");
        assertEquals(start, programme.getStartDateAndTime());
    }
}
