package app.media.player.ui.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import net.mivitia.smv.players.TVPlayFragmentExo;
import net.mivitia.smv.utility.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.LinkedList;

import app.media.player.AppRun;
import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.MenuItem;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;

/** The multi-screen from the main menu's Multi item, with the stand-in's two-connection account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class MultiScreenTest {
    /** What this test's screens started in the background ends within it, not in the next test's start. */
    @After
    public void endTasks() throws Exception {
        AppRun.tasks();
    }

    /**
     * Set by prepare; null until it has run.
     */
    private Activity menu;
    private User user;

    /** Logs on to the main menu and syncs; then begins behind the integrity check on live categories. */
    private void prepare() throws Exception {
        menu = AppRun.mainMenu(AppRun.logon("double", "double2"));
        // sync reads the user back from the menu's "user" extra and runs CHECK_ALL_DATA into the
        // database.
        user = AppRun.sync(menu);
        // Must follow sync, since it works on the database that sync filled and adds the live
        // categories to it.
        AppRun.liveCategoriesPastCheck(user);
    }

    /** The multi-screen as the main menu's Multi item starts it. */
    private MultiScreen open() throws Exception {
        prepare();
        // Started directly with the user extra rather than through a menu click, so only the menu
        // item test goes through the click.
        MultiScreen multi = AppRun.start(new Intent(menu, MultiScreen.class).putExtra("user", user));
        AppRun.settle(1000);
        return multi;
    }

    private static View text(Activity a, String text) {
        // Searching from the decor view lets any view in the window match.
        View v = find(a.getWindow().getDecorView(), text);
        // The text is the failure message, so a failed lookup names the missing label.
        assertNotNull(text, v);
        return v;
    }

    private static View find(View v, String text) {
        // Unlike AppRun.find, this also requires isShown, so a view that is hidden itself or under
        // a hidden parent never matches; the first match in depth-first order wins.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** What the ExoPlayer preview in a screen plays. */
    private static String playing(MultiScreen multi, int screenId) {
        // screenId is the container's view id, and the fragment placed in that container is the
        // preview.
        Fragment preview = multi.getSupportFragmentManager().findFragmentById(screenId);
        assertTrue(preview instanceof TVPlayFragmentExo);
        SimpleExoPlayer player = ReflectionHelpers.getField(preview, "player");
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    private String live(String id) {
        // For example, id "201" with Constants.TS false gives the user's URL and port followed by
        // "/live/double/double2/201.m3u8".
        return user.getURLAndPort() + "/live/double/double2/" + id + (Constants.TS ? ".ts" : ".m3u8");
    }

    @Test
    public void multiItemOpensTwoScreensBesideTheTvCategories() throws Exception {
        prepare();
        // Stored before the screen opens, because the expected category order below depends on
        // these two settings.
        new VodDatabase().storeConfigItem("bubbleuk", "off");
        new VodDatabase().storeConfigItem("bubbleus", "on");
        RecyclerView items = menu.findViewById(R.id.menu_recyclerview);
        // The Multi row may be off screen, so this scrolls one position at a time and settles so
        // rows get bound, stopping once find sees it or the adapter's items run out.
        for (int p = 0; find(items, "Multi") == null && p < items.getAdapter().getItemCount(); p++) {
            items.scrollToPosition(p);
            AppRun.settle(100);
        }
        text(menu, "Multi").performClick();
        // The click asks for the screen through startActivity, and the test then starts that
        // intent itself.
        Intent intent = AppRun.nextIntent(2000);
        assertEquals(MultiScreen.class.getName(), intent.getComponent().getClassName());
        MultiScreen multi = AppRun.start(intent);
        AppRun.settle(1000);

        // A two-connection account shows the second screen but not the third.
        assertEquals(View.VISIBLE, multi.findViewById(R.id.ms_screen2).getVisibility());
        assertEquals(View.GONE, multi.findViewById(R.id.ms_screen3).getVisibility());
        // Back, All, then the US categories bubbled up (US on, UK off) before the others
        assertEquals("app.media.player.ui.multiscreen.MultiScreen | Live TV | Movies | Back | All (8) | US | Sports (3) | UK | News (3) | Movies 24/7 (2)",
                AppRun.describe(multi));
    }

    @Test
    public void aOneConnectionAccountHasNoMultiItem() throws Exception {
        Activity single = AppRun.mainMenu(AppRun.logon("single", "single1"));
        // The main menu keeps its items in the private field "data".
        LinkedList<MenuItem> items = ReflectionHelpers.getField(single, "data");
        // Catchup is followed straight by Reload Data, Settings and Logout
        assertEquals("Catchup", items.get(items.size() - 4).getTitle());
        assertTrue(items.stream().noneMatch(item -> "Multi".equals(item.getTitle())));
    }

    @Test
    public void aCategoryListsItsChannelsAndAChannelPlaysInTheSelectedScreen() throws Exception {
        MultiScreen multi = open();
        text(multi, "US | Sports (3)").performClick();
        AppRun.settle(1000);
        RecyclerView channels = multi.findViewById(R.id.ms_list);
        // The Sports category lists three channels.
        assertEquals(3, channels.getAdapter().getItemCount());
        // the list's first channel starts in the selected screen
        assertEquals(live("201"), playing(multi, R.id.ms_screen1));

        // Selecting the second screen first makes the clicked channel play there instead of in the
        // first screen.
        multi.findViewById(R.id.ms_screen2).performClick();
        // Adapter position 2 is the third channel, whose expected stream id is 203.
        channels.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_channel_list_img).performClick();
        multi.findViewById(R.id.ms_screen1).performClick();   // back to the first screen before the second's player exists
        AppRun.settle(500);
        assertEquals(live("203"), playing(multi, R.id.ms_screen2));
        assertEquals(live("201"), playing(multi, R.id.ms_screen1));
        // only the selected screen is heard
        assertEquals(0f, ((SimpleExoPlayer) ReflectionHelpers.getField(multi.getSupportFragmentManager().findFragmentById(R.id.ms_screen2), "player")).getVolume(), 0f);
        assertEquals(1f, ((SimpleExoPlayer) ReflectionHelpers.getField(multi.getSupportFragmentManager().findFragmentById(R.id.ms_screen1), "player")).getVolume(), 0f);
    }

    @Test
    public void theVodTabListsACategorysMoviesAndPlaysOne() throws Exception {
        MultiScreen multi = open();
        // Switches the list from live categories to VOD categories.
        multi.findViewById(R.id.m_mm_vod_tv).performClick();
        AppRun.settle(1000);
        text(multi, "Action (3)").performClick();
        AppRun.settle(1000);
        ((View) text(multi, "Night Run").getParent()).performClick();
        AppRun.settle(500);
        assertEquals(user.getURLAndPort() + "/movie/double/double2/1002.mp4", playing(multi, R.id.ms_screen1));
        // loaded as the file it is, also where live streams are HLS
        SimpleExoPlayer player = ReflectionHelpers.getField(multi.getSupportFragmentManager().findFragmentById(R.id.ms_screen1), "player");
        // Waits up to 100 rounds of 20 ms, idling the looper each time, and stops early once the
        // player is ready or reports an error.
        for (int i = 0; i < 100 && player.getPlaybackState() != Player.STATE_READY && player.getPlayerError() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Live streams are set to HLS here, yet the .mp4 still has to reach STATE_READY.
        assertTrue(Constants.M3U8);
        assertEquals(Player.STATE_READY, player.getPlaybackState());

        // the BACK row returns to the VOD categories
        ((View) text(multi, "BACK").getParent()).performClick();
        AppRun.settle(1000);
        // text fails unless the Comedy category is shown again after going back.
        text(multi, "Comedy (2)");
    }
}
