/*
 * Opens a live category from the main menu into the EPG grid, which is the default view, and
 * checks the grid's channels, the programme selected once it is drawn, and how D-pad keys move the
 * selection across time and channels. Clicks first preview and then start TVPlay; 12-hour start
 * times are checked across a stored day; a long press toggles a favourite. Finally the test taps
 * below the rows, then deletes the current and future programmes of one channel straight from the
 * SQLite file and reopens the grid.
 */
package app.iptv.player.layout.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import net.mivitia.smv.players.TVPlay;
import net.mivitia.smv.players.TVPlayFragmentExo;

import net.mivitia.smv.utility.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import app.iptv.data.model.stream.Programme;
import app.media.player.AppRun;
import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;

/** The EPG grid, which a live category opens by default. */
@RunWith(RobolectricTestRunner.class)
public class EpgTest {
    /** What this test's screens started in the background ends within it, not in the next test's start. */
    @After
    public void endTasks() throws Exception {
        AppRun.tasks();
    }


    @Test
    public void gridShowsAndPagesProgrammesThenPreviewsPlaysAndKeepsFavourite() throws Exception {
        Activity menu = AppRun.mainMenu(AppRun.logon("single", "single1"));
        User user = AppRun.sync(menu);
        AppRun.liveCategoriesPastCheck(user);
        AppRun.find(menu.getWindow().getDecorView(), "TV").performClick();
        Activity cats = AppRun.next(5000);
        AppRun.settle(300);
        AppRun.find(cats.getWindow().getDecorView(), "UK | News (3)").performClick();
        EpgActivity grid = (EpgActivity) AppRun.next(5000);
        AppRun.settle(300);
        EpgView epg = grid.findViewById(R.id.epg_view);
        TextView title = grid.findViewById(R.id.epgDetailTitle);
        TextView description = grid.findViewById(R.id.epgDetailDescription);

        assertEquals(3, epg.getChannelList().size());
        // A bitmap the size of the view gives draw a real canvas; the size comes from the layout
        // the screen has already had.
        epg.draw(new Canvas(Bitmap.createBitmap(epg.getWidth(), epg.getHeight(), Bitmap.Config.ARGB_8888)));  // drawn, it selects what is on now
        String onNow = title.getText().toString();
        assertEquals(onNow + " on UK: News One.", description.getText().toString());
        // Right is sent as an up event and down as a down event, and each moves the selection one
        // step, as the asserts show: right changes the programme on the same channel.
        epg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertNotEquals(onNow, title.getText().toString());
        assertTrue(description.getText().toString().endsWith("on UK: News One."));
        epg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // Down moves to the second channel, UK: News Two.
        assertTrue(description.getText().toString().endsWith("on UK: News Two."));

        epg.performClick();                          // opens the programme: its detail and the preview
        AppRun.settle(200);
        assertTrue(grid.getSupportFragmentManager().findFragmentById(R.id.ms_fragment_container1) instanceof TVPlayFragmentExo);
        epg.performClick();                          // then full screen
        Intent play = AppRun.nextIntent(1000);
        assertEquals(TVPlay.class.getName(), play.getComponent().getClassName());
        // 102 is UK: News Two, the channel the down key selected.
        assertEquals("102", play.getStringExtra("id"));
        assertEquals("1", play.getStringExtra("categoryid"));

        // 12-hour times as the detail shows them, over the hourly guide of a whole day: noon is 12 PM, midnight 12 AM
        Constants.showTimeAs24Hour = false;
        Set<String> starts = new HashSet<>();
        for (Programme p : new VodDatabase().loadEPGFromDB("newsone.uk").getFirst().getEntries()) starts.add(p.getStartTime());
        // The Set drops repeated times. 12:00 AM and 12:00 PM must both be present and 00:00 AM
        // never, so hour 0 maps to 12 AM and hour 12 to 12 PM.
        assertTrue(starts.toString(), starts.contains("12:00 AM") && starts.contains("12:00 PM") && !starts.contains("00:00 AM"));

        // The long press toggles the favourite of the selected channel, 102; the second press
        // clears it.
        epg.performLongClick();
        assertTrue(new VodDatabase().isFavouriteStored(3, "102"));
        epg.performLongClick();
        assertFalse(new VodDatabase().isFavouriteStored(3, "102"));

        // A tap below the last channel row selects nothing
        long t = SystemClock.uptimeMillis();
        // A down and, 50 ms later, an up at the horizontal middle and the last pixel row land
        // below the three channel rows; the selection stays on News Two.
        epg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, epg.getWidth() / 2f, epg.getHeight() - 1, 0));
        epg.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, epg.getWidth() / 2f, epg.getHeight() - 1, 0));
        assertTrue(description.getText().toString().endsWith("on UK: News Two."));

        // A stale guide: every stored programme of News One has ended. The grid still opens, with placeholders there
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(grid.getFilesDir(), "vod").getPath(), null, 0);
        // endlong is compared with milliseconds since the epoch, so only programmes of News One
        // that have already ended remain.
        db.execSQL("DELETE FROM TV_CHANNELS_EPG WHERE channel = ? AND endlong > ?", new Object[] {"newsone.uk", System.currentTimeMillis()});
        db.close();
        // Restarting with the same intent reopens the same category; all three channels must still
        // be listed.
        EpgActivity stale = AppRun.start(grid.getIntent());
        AppRun.settle(300);
        assertEquals(3, ((EpgView) stale.findViewById(R.id.epg_view)).getChannelList().size());
    }
}
