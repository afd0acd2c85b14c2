/*
 * Tests the settings hub and the screens behind it. Each test logs on to the main menu and syncs,
 * then starts settings screens directly with the user extra. The effect of each setting is checked
 * in the database or in another screen that reads it. hub() sets the menu and user fields that
 * open() relies on, so it runs first in every test. The tests cover the 12-hour clock, guide
 * reload with and without the panel offset, the parental password gate, hiding and reordering live
 * categories, the default movie player, the VPN status screen and the sports page URL.
 */
package app.iptv.player.layout.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.iptv.client.ui.channels.TvCategoriesActivity;
import app.iptv.client.ui.channels.TvCategoriesActivity2;
import app.iptv.client.ui.channels.TvOrderActivity;
import app.media.client.vod.detail.MovieDetailActivity;
import app.media.player.AppRun;
import app.media.player.R;
import net.mivitia.smv.players.VODPlay;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.SportsActivity;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;

/** Jobs 13 and 16: the settings hub and its screens, each setting seen in the screens that read it, VPN, sports. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** What this test's screens started in the background ends within it, not in the next test's start. */
    @After
    public void endTasks() throws Exception {
        AppRun.tasks();
    }

    /**
     * Both fields are set by hub() and read by open(); every test calls hub() before anything
     * else.
     */
    private Activity menu;
    private User user;

    /** Logs on behind the gate to the main menu, whose own sync fills the database, then opens the settings hub as its tile does. */
    private Activity hub() throws Exception {
        menu = AppRun.mainMenu(AppRun.logon("single", "single1"));
        user = AppRun.sync(menu);
        // The hub is MainMenuActivity started again with the user extra, beside the menu that
        // mainMenu returned.
        return open(MainMenuActivity.class);
    }

    private Activity open(Class<?> screen) {
        return AppRun.start(new Intent(menu, screen).putExtra("user", user));
    }

    private static Activity click(Activity screen, String text) throws Exception {
        // Clearing the queue first means AppRun.next cannot return a screen that an earlier start
        // left queued.
        shadowOf(screen.getApplication()).clearNextStartedActivities();
        AppRun.find(screen.findViewById(R.id.menu_recyclerview), text).performClick();
        return AppRun.next(3000);
    }

    private String liveCategoriesShown() throws Exception {
        Activity cats = open(TvCategoriesActivity.class);
        // The long settle lets the category list load before its text is read.
        AppRun.settle(2000);
        return AppRun.describe(cats);
    }

    @Test
    public void hubOpensEachSettingsScreenWithTheUser() throws Exception {
        Activity hub = hub();
        String shown = AppRun.describe(hub);
        assertTrue(shown, shown.contains("TV Settings") && shown.contains("VOD Settings") && shown.contains("System Settings"));

        Activity tv = click(hub, "TV Settings");
        assertTrue(tv instanceof ConfigTvActivity);
        // The user travels as a Parcelable extra; its username shows the hub passed on the
        // logged-on user.
        assertEquals("single", ((User) tv.getIntent().getParcelableExtra("user")).getUsername());
        assertTrue(click(hub, "VOD Settings") instanceof VodSettingsActivity);
    }

    @Test
    public void twelveHourSwitchChangesTheClock() throws Exception {
        hub();
        Activity config = open(ConfigTvActivity.class);
        // 12-hour is the first-run default
        assertTrue(((TextClock) config.findViewById(R.id.textClock)).getFormat24Hour().toString().contains("hh"));

        // One click stores "off" under config_12_hr. The clock change is then checked in a freshly
        // opened screen.
        config.findViewById(R.id.configuration_show_epg_12hr).performClick();
        assertEquals("off", new VodDatabase().retrieveConfigItem("config_12_hr"));
        Activity again = open(ConfigTvActivity.class);
        assertTrue(((TextClock) again.findViewById(R.id.textClock)).getFormat24Hour().toString().contains("HH"));
    }

    @Test
    public void reloadEpgRefillsTheGuideWithTheOffsetWhereTheSwitchSaysSo() throws Exception {
        hub();
        VodDatabase vdb = new VodDatabase();
        // The start exactly as the panel sent it, read before any offset is stored, is the
        // baseline for both checks below.
        String panelStart = vdb.loadEPGFromDB("sportscenter.us").getFirst().getEntries().getFirst().getStart();
        // An offset of +2 is stored, but while the override switch is off the reload must keep the
        // panel's times.
        vdb.storeConfigItem("epg_offset", "+2");
        assertEquals(panelStart, reloadEpg(vdb).getStart());           // the switch off: the panel's times

        open(ConfigTvActivity.class).findViewById(R.id.configuration_override_panel).performClick();
        assertEquals("on", vdb.retrieveConfigItem("ignore_panel_epg_offset_on_off"));
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmm");
        // With the switch on, the offset applies. The first 12 characters (yyyyMMddHHmm) are
        // parsed, shifted by two hours and compared: a programme at 18:00 must come back at 20:00,
        // and plusHours also rolls the date past midnight.
        assertEquals(java.time.LocalDateTime.parse(panelStart.substring(0, 12), f).plusHours(2).format(f), reloadEpg(vdb).getStart().substring(0, 12));
    }

    /** Empties the guide, reloads it from the TV settings' button and returns the sports channel's first programme. */
    private app.iptv.data.model.stream.Programme reloadEpg(VodDatabase vdb) throws Exception {
        // Emptying the guide first, and asserting it is empty, proves the entries read afterwards
        // come from this reload.
        vdb.cleanEPG();
        assertEquals(0, vdb.loadEPGFromDB("sportscenter.us").size());
        ConfigTvActivity config = (ConfigTvActivity) open(ConfigTvActivity.class);
        config.findViewById(R.id.btn_load_epg).performClick();
        View rootLayout = config.findViewById(R.id.rootlayout);
        // The progress bar is found by its tag; its presence right after the click shows the load
        // has started.
        assertTrue(rootLayout.findViewWithTag("progressBarTag") != null);
        // the bar goes when the load hands its result back
        for (int i = 0; i < 300 && rootLayout.findViewWithTag("progressBarTag") != null; i++) {
            // Polls at most 300 times at 100 ms each, about 30 seconds, before the assertion below
            // decides.
            AppRun.settle(100);
        }
        assertNull(rootLayout.findViewWithTag("progressBarTag"));
        return vdb.loadEPGFromDB("sportscenter.us").getFirst().getEntries().getFirst();
    }

    @Test
    public void parentalPasswordFromSystemSettingsGatesTheCategoryScreens() throws Exception {
        hub();
        Activity system = open(SystemConfigActivity.class);
        AppRun.find(system.getWindow().getDecorView(), "Parental control").performClick();
        View label = AppRun.find(system.getWindow().getDecorView(), "Parental control password");
        ViewGroup list = (ViewGroup) label.getParent();
        ((EditText) list.getChildAt(list.indexOfChild(label) + 1)).setText("4321");
        // No save button is pressed: the password text is set and the config screen opens straight
        // away.
        ConfigTvActivity config = (ConfigTvActivity) open(ConfigTvActivity.class);

        shadowOf(config.getApplication()).clearNextStartedActivities();
        config.findViewById(R.id.btn_config_filter_tv_categories).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.config_parent_pass3)).setText("wrong");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A wrong password starts no screen, so next returns null.
        assertNull(AppRun.next(300));

        // The same password dialog guards the order button, and the right password opens
        // TvOrderActivity.
        config.findViewById(R.id.config_ordertvcategories_button).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.config_parent_pass3)).setText("4321");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.next(1000) instanceof TvOrderActivity);
    }

    @Test
    public void hiddenCategoryDisappearsFromTheTvCategories() throws Exception {
        hub();
        AppRun.liveCategoriesPastCheck(user);
        assertTrue(liveCategoriesShown().contains("US | Sports"));

        ConfigTvActivity config = (ConfigTvActivity) open(ConfigTvActivity.class);
        config.findViewById(R.id.btn_config_filter_tv_categories).performClick();
        Activity hide = AppRun.next(1000);
        assertTrue(hide instanceof TvCategoriesActivity2);
        // A single click on the category name in TvCategoriesActivity2 hides it; no save step
        // follows.
        AppRun.find(hide.getWindow().getDecorView(), "US | Sports").performClick();

        String shown = liveCategoriesShown();
        assertFalse(shown, shown.contains("US | Sports"));
        // UK | News is still listed, so only the clicked category was hidden.
        assertTrue(shown, shown.contains("UK | News"));
    }

    @Test
    public void userOrderChangesTheTvCategoryOrder() throws Exception {
        hub();
        AppRun.liveCategoriesPastCheck(user);
        ConfigTvActivity config = (ConfigTvActivity) open(ConfigTvActivity.class);
        // User ordering is switched on before the order screen is opened.
        config.findViewById(R.id.config_ordertvcategories_switch).performClick();
        config.findViewById(R.id.config_ordertvcategories_button).performClick();
        Activity order = AppRun.next(1000);
        // "Movies 24/7" is third in the panel's order: put it first
        ViewGroup row = (ViewGroup) AppRun.find(order.getWindow().getDecorView(), "Movies 24/7").getParent();
        ((EditText) row.getChildAt(0)).setText("0");

        String shown = liveCategoriesShown();
        assertTrue(shown, shown.indexOf("Movies 24/7") < shown.indexOf("UK | News"));
    }

    @Test
    public void defaultPlayerChoiceDecidesTheMoviePlayer() throws Exception {
        hub();
        Activity vod = open(VodSettingsActivity.class);
        ((Spinner) ((ViewGroup) AppRun.find(vod.getWindow().getDecorView(), "Default player").getParent()).getChildAt(1)).setSelection(1);
        AppRun.settle(300);
        assertEquals("exo", new VodDatabase().retrieveConfigItem("config_default_player"));

        // The detail screen is started directly with movie 1001 and its extension; tasks loads its
        // data before the plot is clicked.
        Activity detail = AppRun.start(new Intent(menu, MovieDetailActivity.class).putExtra("user", user)
                .putExtra("vod_id", "1001").putExtra("stream_extension", "mp4"));
        AppRun.tasks();
        shadowOf(detail.getApplication()).clearNextStartedActivities();
        detail.findViewById(R.id.txtVODInfoPlot).performClick();
        // With exo stored as the default, a plain click on the plot starts VODPlay; MoviesTest
        // shows the same click starting VLCPlay when no default is set.
        assertEquals(VODPlay.class.getName(), AppRun.nextIntent(1000).getComponent().getClassName());
    }

    @Test
    public void vpnScreenReportsTheStandInTunnel() throws Exception {
        Activity vpn = click(hub(), "VPN");
        AppRun.settle(1000);
        assertTrue(vpn instanceof NetworkUtils);
        assertEquals("VPN not connected", ((TextView) vpn.findViewById(R.id.vpn_status)).getText().toString());
        // The status text and the static isConnected must agree that no tunnel is up.
        assertFalse(NetworkUtils.isConnected());
    }

    @Test
    public void sportsScheduleShowsThePanelsPage() throws Exception {
        hub();
        Activity sports = open(SportsActivity.class);
        // The WebView is the first child of the content root; its Robolectric shadow records the
        // last URL loaded.
        String url = shadowOf((WebView) ((ViewGroup) sports.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
        // The page address is plain http on the panel host, followed by /sports.html.
        assertEquals("http://" + AppRun.panel() + "/sports.html", url);
    }
}
