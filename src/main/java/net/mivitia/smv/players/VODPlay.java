package net.mivitia.smv.players;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.LinkedList;

import net.Stream4Less.R;

import app.media.player.TaskCallback;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import tv.player.app.vod.model.VodInfo;

/**
 * ExoPlayer player for movies and episodes, started with the same extras as VLCPlay. Like
 * VLCPlay it builds the link on resume, checks it with CHECK_URL, plays from "lastknownposition"
 * and stores the position when the player is released.
 */
public class VODPlay extends AppCompatActivity implements TaskCallback {

    private SimpleExoPlayer player;
    private PlayerView playerView;
    private User user;
    private VodInfo vodInfo;
    private String type;
    private String streamId;
    private String extension;
    private String originalStreamId;
    private String originalExtension;
    private String playerLink;
    /**
     * Resume point in milliseconds; 0 or less means from the start. Cleared once the first player
     * has been started.
     */
    private long previousKnownLocation;

    private final Player.EventListener listener = new TVPlayExo.ErrorListener(this, this::releasePlayer) {
        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == Player.STATE_ENDED) {
                releasePlayer();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vodplay);
        UiHelper.HideBars(getWindow(), true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playerView = findViewById(R.id.vodplay_player_view);

        Intent intent = getIntent();
        user = intent.getParcelableExtra("user");
        vodInfo = intent.getParcelableExtra("vodinfo");
        streamId = intent.getStringExtra("streamid");
        extension = intent.getStringExtra("extension");
        originalStreamId = intent.getStringExtra("originalstreamid");
        originalExtension = intent.getStringExtra("originalextension");
        // As in VLCPlay, both halves of the pair come from the same source.
        if (streamId == null || extension == null) {
            streamId = originalStreamId;
            extension = originalExtension;
        }
        type = intent.getStringExtra("type");
        previousKnownLocation = intent.getLongExtra("lastknownposition", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerLink = String.format("%s/%s/%s/%s/%s.%s", user.getURLAndPort(), type, user.getUsername(), user.getPassword(), streamId, extension);
        try {
            DataLoadTask task = new DataLoadTask(this, getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.CHECK_URL, null);
            task.setYoutubeLink(playerLink);
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releasePlayer();
    }

    private void createPlayer(String url) {
        releasePlayer();
        TVPlayExo.startPlayer(this, url, false, previousKnownLocation, listener, newPlayer -> {
            player = newPlayer;
            playerView.setPlayer(player);
        });
        previousKnownLocation = 0;
    }

    /**
     * Stores the last position as a "movie" position for vodInfo, as VLCPlay does.
     */
    private void releasePlayer() {
        if (player == null)
            return;
        long lastTime = player.getCurrentPosition();
        player.release();
        player = null;
        try {
            DataLoadTask task = new DataLoadTask(this, getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.SET_STREAM_POSITION, -1);
            task.setPositionInformation(lastTime, "movie", vodInfo);
            task.execute();
        } catch (Exception e) {
        }
    }

    @Override
    public void processFinish(String result, String website_match) {
    }

    @Override
    public void processFinish(TaskResult result, boolean status) {
    }

    /**
     * Result of CHECK_URL. Only a failed check on a stream other than series falls back to the
     * original stream id and extension.
     */
    @Override
    public void processFinish(LinkedList results) {
        if (results != null && playerLink != null) {
            boolean connectionSuccessful = (Boolean) results.getFirst();
            if (!type.equals("series") && !connectionSuccessful) {
                playerLink = String.format("%s/%s/%s/%s/%s.%s", user.getURLAndPort(), type, user.getUsername(), user.getPassword(), originalStreamId, originalExtension);
            }
            createPlayer(playerLink);
        }
    }
}
