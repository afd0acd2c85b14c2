/*
 * Shows a full-screen landscape intro video while the remote config loads, then opens the next
 * screen once both have finished. onCreate starts the config load and onStart starts playback. The
 * load callback and the player's end or error each reach startMainActivity, which uses two flags
 * so that only the second of the two events moves on. On API levels below 22, or if player setup
 * throws, the video is skipped and only the config load is awaited.
 */
package app.media.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import app.iptv.player.layout.activities.NetworkUtils;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;

/**
 * Receives the config load result through the TaskCallback overloads; only the LinkedList overload
 * changes any state here.
 */
public class IntroActivity extends AppCompatActivity implements TaskCallback {
    private PlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Set once the config load reports back; startMainActivity returns early while it is false.
     */
    private boolean configLoaded;
    /**
     * Set by every call to startMainActivity, whether the video ended, failed or was skipped, so a
     * later config callback knows it may move on.
     */
    private boolean introEnded;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_movie);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        playerView = findViewById(R.id.playerView);
        // The domains and their look (Constants.LAF_DOMAINS) load in the background while the intro plays, from
        // where they are stored before a domain is chosen, as in a fresh process; the next screen waits for them.
        Constants.LAF_USERS_LAST_USED_DOMAIN = null;
        try {
            new DataLoadTask(this, getFilesDir().getAbsolutePath(), null, this, ApiAction.DataType.REMOTE_CONFIG, -1).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processFinish(String output, String urlcall) {
    }

    @Override
    public void processFinish(LinkedList result) {
        // The flag is set before the check. If the intro already ended, this callback is the
        // second event and navigates; otherwise the intro's end will navigate.
        configLoaded = true;
        if (introEnded) {
            startMainActivity();
        }
    }

    @Override
    public void processFinish(TaskResult result, boolean flag) {
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // onPostResume runs after every resume, so the bars are hidden again whenever the user
        // comes back to this screen.
        UiHelper.HideBars(this.getWindow(), false);
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // Below API 22 no player is built. The intro counts as ended at once, and navigation
            // waits only on the config.
            if (Util.SDK_INT >= 22) {
                initializePlayer();
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                startMainActivity();
            }
        } catch (Exception e) {
            // Any failure while building the player is handled like a skipped intro.
            e.printStackTrace();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            startMainActivity();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Once the remote config has loaded and the intro has ended, opens NetworkUtils with extra
     * "fromlogon" only when Constants.SHOWVPNONLOGON is true and the stored "config_vpn_on_logon"
     * item equals "on" in any case; otherwise opens LogonActivity.
     */
    public void startMainActivity() {
        // Recorded before the config check so that processFinish(LinkedList), arriving later, sees
        // the intro as done. Example: the video ends first, so this call sets introEnded and
        // returns. When the config then arrives, both flags are true and the second call
        // navigates.
        introEnded = true;
        if (!configLoaded) {
            return;
        }
        Intent intent;

				/* Check if we should immediately present the network page */
        String vpnOnLogin = "off";
        boolean hideVpnOnLogon = Constants.SHOWVPNONLOGON;

        // Only a true value leads to the stored setting being read; false keeps "off" and so
        // always leads to LogonActivity.
        if (hideVpnOnLogon) {
            VodDatabase configdb = new VodDatabase();
            configdb.setThePath(getApplication().getFilesDir().getAbsolutePath());
            vpnOnLogin = configdb.retrieveConfigItem("config_vpn_on_logon");
        } else {
            vpnOnLogin = "off";
        }
        // A null item counts as off. Matching ignores case, so "ON" or "On" opens NetworkUtils but
        // "yes" does not.
        if (vpnOnLogin != null && vpnOnLogin.equalsIgnoreCase("on")) {
            intent = new Intent(this, NetworkUtils.class);
            intent.putExtra("fromlogon", "logon");
            startActivity(intent);
            // finish removes the intro from the back stack, so pressing Back on the next screen
            // does not return here.
            IntroActivity.this.finish();
        } else {
            intent = new Intent(this, LogonActivity.class);
            startActivity(intent);
            IntroActivity.this.finish();
        }
    }

    private void initializePlayer() {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory());
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(this);
        builder.setTrackSelector(trackSelector);
        player = builder.build();
        Uri uri = Uri.parse(Constants.LAF_INTRO);
        Log.d("Intro", Constants.LAF_INTRO);

        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("DemoStreamClient");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Both MP4 extractors ignore edit lists, so playback follows the raw sample timeline of
        // the intro file.
        extractorsFactory.setMp4ExtractorFlags(Mp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS);
        extractorsFactory.setFragmentedMp4ExtractorFlags(FragmentedMp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS);
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);
        playerView.setPlayer(player);
        playerView.setControllerAutoShow(false);
        playerView.hideController();
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        // Both flags are true: playback starts from the default position with any previous player
        // state cleared.
        player.prepare(mediaSource, true, true);
        player.setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Buffering needs no action; only STATE_ENDED finishes the intro.
                if (playbackState == Player.STATE_BUFFERING) {
                } else if (playbackState == Player.STATE_ENDED) {
                    // The player is released before navigating, so its decoder and network
                    // resources are freed as the activity finishes.
                    IntroActivity.this.releasePlayer();
                    IntroActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    startMainActivity();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // An intro that can't play is skipped.
                IntroActivity.this.releasePlayer();
                startMainActivity();
            }
        });
        // Catches an error the player already holds right after prepare; errors during playback
        // arrive through onPlayerError instead.
        ExoPlaybackException error = player.getPlaybackError();
        if (error != null) {
            error.printStackTrace();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            startMainActivity();
        }
    }

    private void releasePlayer() {
        // The null check and the reset to null make any repeated call do nothing.
        if (player != null) {
            player.release();
            player = null;
            onStop();
        }
    }


}
