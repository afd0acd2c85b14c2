/*
 * Starts the player screens with the extras their callers pass and checks which stream URL each
 * one plays. The ExoPlayer screens (VODPlay, TVPlayExo, and the TVPlayFragmentExo inside
 * MultiScreen) are run until playing reports READY, and the current media item's URI is compared
 * with the user's server URL. VLCPlay is checked only for its link and its resume position. The
 * first test relies on VodDatabase keeping the position saved by VODPlay until VLCPlay reads it,
 * and Constants.DEFAULT_PLAYER decides which player the movie detail screen starts.
 */
package net.mivitia.smv.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import net.Stream4Less.R;
import net.mivitia.smv.utility.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.iptv.data.model.stream.LiveStream;
import app.media.client.vod.detail.MovieDetailActivity;
import app.media.player.AppRun;
import app.media.player.ui.multiscreen.MultiScreen;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import tv.player.app.vod.model.VodInfo;

/**
 * The players, started with their callers' extras, against the panel stand-in. ExoPlayer
 * plays the stand-in's clip; LibVLC is never constructed, so VLCPlay is followed up to its engine.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    /** What this test's screens started in the background ends within it, not in the next test's start. */
    @After
    public void endTasks() throws Exception {
        AppRun.tasks();
    }


    private static User logOn(String username, String password) throws Exception {
        return AppRun.sync(AppRun.logon(username, password));
    }

    /** Lets the player run: the fake clock moves on while ExoPlayer's own thread works. */
    private static SimpleExoPlayer playing(SimpleExoPlayer player) throws InterruptedException {
        // Runs up to 100 rounds, each moving the main looper's clock 20 ms and sleeping 20 ms of
        // real time so ExoPlayer's own thread can progress. It stops at READY or ENDED and returns
        // the player either way, which is why callers assert the state themselves.
        for (int i = 0; i < 100 && player.getPlaybackState() != Player.STATE_READY && player.getPlaybackState() != Player.STATE_ENDED; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return player;
    }

    private static String uri(SimpleExoPlayer player) {
        // The URI of the item being played, for comparison with the expected stream URL.
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }


    @Test
    public void vodPlayPlaysTheMovieAndVlcPlayResumesWhereItStopped() throws Exception {
        User user = logOn("single", "single1");
        // Movie streams are fetched from /movie/<username>/<password>/<id>.<extension> on the
        // user's server.
        String movie = user.getURLAndPort() + "/movie/single/single1/1001.mp4";
        // As MovieListAdapter opens a movie.
        Intent intent = new Intent().setClassName("app.media.player", MovieDetailActivity.class.getName())
                .putExtra("user", user).putExtra("vod_id", "1001").putExtra("stream_extension", "mp4");
        // setup runs create through resume, and AppRun.tasks lets the detail load finish before
        // the plot is clicked.
        ActivityController<MovieDetailActivity> screen = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup();
        MovieDetailActivity detail = screen.get();
        AppRun.tasks();

        // With DEFAULT_PLAYER 2, the intent from clicking the plot is run as VODPlay; later, with
        // 1, the same click leads to VLCPlay.
        Constants.DEFAULT_PLAYER = 2;
        detail.findViewById(app.media.player.R.id.txtVODInfoPlot).performClick();
        Intent vodIntent = AppRun.nextIntent(2000);
        ActivityController<VODPlay> vod = Robolectric.buildActivity(VODPlay.class, vodIntent).setup();
        AppRun.settle(1000);
        SimpleExoPlayer player = playing((SimpleExoPlayer) ((PlayerView) vod.get().findViewById(R.id.vodplay_player_view)).getPlayer());
        assertEquals(movie, uri(player));
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        // Advances 1200 ms so that the playback position moves past zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // Held still, so the position the screen saves on pause is the one read here.
        player.setPlayWhenReady(false);
        AppRun.settle(200);
        // The position is read only after pausing and settling, so it matches what the screen
        // saves.
        long stoppedAt = player.getCurrentPosition();
        assertTrue(stoppedAt > 0);

        // Pausing the screen saves the position in VodDatabase under the "movie" type and the
        // vodinfo the intent carried.
        vod.pause();
        AppRun.tasks();
        VodInfo info = vodIntent.getParcelableExtra("vodinfo");
        assertEquals(Long.valueOf(stoppedAt), new VodDatabase().getStreamPosition("movie", info));

        // Back on the detail screen, the same movie now opens VLCPlay at the saved position.
        // The reload that reads the saved position runs in the background: wait for it, not for an idle main looper.
        screen.pause().resume().postResume();
        AppRun.tasks();
        Constants.DEFAULT_PLAYER = 1;
        detail.findViewById(app.media.player.R.id.txtVODInfoPlot).performClick();
        Intent vlcIntent = AppRun.nextIntent(2000);
        // The CHECK_URL probe is held, so the libVLC engine is never reached.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // playerLink is read by reflection because the screen has no accessor for it.
        VLCPlay vlc = Robolectric.buildActivity(VLCPlay.class, vlcIntent).setup().get();
        assertEquals(movie, ReflectionHelpers.getField(vlc, "playerLink"));
        // The position saved by VODPlay is what VLCPlay would resume from.
        assertEquals(Long.valueOf(stoppedAt), vlc.previousKnownLocation);
    }

    @Test
    public void aFailedLinkCheckFallsBackToTheOriginalStream() throws Exception {
        User user = logOn("single", "single1");
        // Stream id 9999 does not exist on the server, so the link check fails.
        VodInfo info = new VodInfo();
        info.setStream_id("9999");
        info.setContainer_extension("mp4");
        // As MovieDetailActivity passes them, with a stream id the panel no longer has.
        Intent intent = new Intent().setClassName("app.media.player", VODPlay.class.getName())
                .putExtra("user", user).putExtra("vodinfo", info).putExtra("type", "movie")
                .putExtra("streamid", "9999").putExtra("extension", "mp4")
                .putExtra("originalstreamid", "1002").putExtra("originalextension", "mp4");
        VODPlay vod = Robolectric.buildActivity(VODPlay.class, intent).setup().get();
        AppRun.settle(1000);

        SimpleExoPlayer player = playing((SimpleExoPlayer) ((PlayerView) vod.findViewById(R.id.vodplay_player_view)).getPlayer());
        // After the failed check, the player falls back to originalstreamid 1002 with its original
        // extension.
        assertEquals(user.getURLAndPort() + "/movie/single/single1/1002.mp4", uri(player));
        assertEquals(Player.STATE_READY, player.getPlaybackState());
    }

    @Test
    public void tvPlayExoPlaysTheChannelTheChannelListPicked() throws Exception {
        User user = logOn("single", "single1");
        Intent intent = new Intent().setClassName("app.media.player", TVPlayExo.class.getName())
                .putExtra("categoryid", "1").putExtra("channelinlist", 0).putExtra("user", user)
                .putExtra("id", "101").putExtra("channelname", "UK: News One").putExtra("epgid", "newsone.uk");
        TVPlayExo tv = Robolectric.buildActivity(TVPlayExo.class, intent).setup().get();

        // The player is read from the screen's private field.
        SimpleExoPlayer player = playing(ReflectionHelpers.getField(tv, "player"));
        // Live streams use the .ts extension when Constants.TS is true and .m3u8 otherwise.
        assertEquals(user.getURLAndPort() + "/live/single/single1/101." + (Constants.TS ? "ts" : "m3u8"), uri(player));
        assertEquals(Player.STATE_READY, player.getPlaybackState());
    }

    @Test
    public void aChannelChangeSwitchesThePreviewStream() throws Exception {
        User user = logOn("double", "double2");
        AppRun.liveCategoriesPastCheck(user);
        Intent intent = new Intent().setClassName("app.media.player", MultiScreen.class.getName()).putExtra("user", user);
        MultiScreen multi = Robolectric.buildActivity(MultiScreen.class, intent).setup().get();
        LiveStream one = new LiveStream();
        one.setStreamId("101");
        // Clicking a channel only needs its stream id here, so no view is passed.
        multi.channelClicked(null, one);
        AppRun.settle(200);
        // The first channel click puts a TVPlayFragmentExo into the first preview slot.
        Fragment preview = multi.getSupportFragmentManager().findFragmentById(app.media.player.R.id.ms_screen1);
        assertTrue(preview instanceof TVPlayFragmentExo);
        assertTrue(uri(playing(ReflectionHelpers.getField(preview, "player"))).endsWith("/101." + (Constants.TS ? "ts" : "m3u8")));

        LiveStream two = new LiveStream();
        two.setStreamId("102");
        multi.channelClicked(null, two);
        AppRun.settle(200);
        // The second click keeps the same fragment instance and switches its player to stream 102.
        assertSame(preview, multi.getSupportFragmentManager().findFragmentById(app.media.player.R.id.ms_screen1));
        SimpleExoPlayer player = playing(ReflectionHelpers.getField(preview, "player"));
        assertTrue(uri(player).endsWith("/102." + (Constants.TS ? "ts" : "m3u8")));
        assertEquals(Player.STATE_READY, player.getPlaybackState());
    }
}
