/*
 * Runs the lifecycle shared by both full-screen players. onCreate reads the extras, hides the bars
 * and keeps the screen on; for live playback with a category it starts a DataLoadTask for that
 * category's live streams, whose list comes back through processFinish(LinkedList). onResume
 * builds the link with TVPlay.buildLink and hands it to the subclass's createPlayer, and onPause
 * calls releasePlayer. Until a non-empty channel list has arrived, up and down keys go to default
 * handling, and a zap always plays live, whatever programme was first shown.
 */
package net.mivitia.smv.players;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedList;

import net.Stream4Less.R;

import app.iptv.data.model.stream.LiveStream;
import app.iptv.data.model.stream.Programme;
import app.media.player.TaskCallback;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;

/**
 * What TVPlay (libVLC) and TVPlayExo (ExoPlayer) share: the full-screen live channel (extra "id"),
 * or a past programme of it with the catch-up extra "epgentry", played from the link TVPlay builds
 * on resume and released on pause. With a "categoryid", D-pad up and down move to the next or
 * previous channel of that category.
 */
public abstract class TVPlayBase extends AppCompatActivity implements TaskCallback {

    /**
     * Protected because each subclass attaches its player's video to this surface.
     */
    protected SurfaceView mSurface;
    protected User user;
    /**
     * zap overwrites this, so the next onResume rebuilds the link for the channel last zapped to
     * rather than the one in the intent.
     */
    private String streamId;
    /**
     * null means live playback; otherwise the past programme to play.
     */
    private Programme epgEntry;
    /**
     * Stays null until the category list arrives, and always when no category was given or
     * catch-up is playing.
     */
    private LinkedList<LiveStream> channels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvplay);
        UiHelper.HideBars(getWindow(), true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        user = intent.getParcelableExtra("user");
        streamId = intent.getStringExtra("id");
        epgEntry = intent.getParcelableExtra("epgentry");
        String channelName = intent.getStringExtra("channelname");
        if (channelName != null) {
            UiHelper.cToast(channelName, this, this, Toast.LENGTH_SHORT);
        }

        mSurface = findViewById(R.id.tvplay_surface);

        String categoryId = intent.getStringExtra("categoryid");
        // A catch-up programme gets no channel list, so zapping is off while it plays.
        if (epgEntry == null && categoryId != null) {
            try {
                // This activity is the callback, so the loaded list arrives in
                // processFinish(LinkedList).
                new DataLoadTask(this, getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.TV_LIVE_STREAMS, categoryId).execute();
            } catch (Exception e) {
                // A failed start is only logged; playback still works, just without zapping.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static TVPlay.buildLink serves TVPlayExo too, so both players use the same links.
        createPlayer(TVPlay.buildLink(user, streamId, epgEntry));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is freed whenever the activity is hidden, and onResume builds a fresh one.
        releasePlayer();
    }

    /**
     * Releases any player first, then plays the link.
     */
    protected abstract void createPlayer(String url);

    protected abstract void releasePlayer();

    /**
     * Moves step places through the category's channels, wrapping at both ends.
     */
    private void zap(int step) {
        // If the current id is not in the list, index stays 0 and the step counts from the first
        // channel.
        int index = 0;
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getStreamId().equals(streamId)) {
                index = i;
                break;
            }
        }
        // Adding size keeps the sum non-negative, since Java's % can return a negative value; with
        // 5 channels, index 4 and step 1 gives (4+1+5)%5 = 0, and index 0 with step -1 gives
        // (0-1+5)%5 = 4.
        LiveStream next = channels.get((index + step + channels.size()) % channels.size());
        streamId = next.getStreamId();
        UiHelper.cToast(next.getName(), this, this, Toast.LENGTH_SHORT);
        // A null programme makes every zapped channel play live.
        createPlayer(TVPlay.buildLink(user, streamId, null));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled, so a press zaps once, not again when the key is released.
        if (event.getAction() == KeyEvent.ACTION_DOWN && channels != null && channels.size() > 0) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP) {
                zap(1);
                // Returning true consumes the key so nothing else acts on it.
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN) {
                zap(-1);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void processFinish(String output, String from) {
    }

    /**
     * The channels of the category, for zapping.
     */
    @Override
    public void processFinish(LinkedList result) {
        // The raw list is stored unchecked; its items must be LiveStream, or zap fails when it
        // reads their stream ids.
        channels = result;
    }

    @Override
    public void processFinish(TaskResult result, boolean flag) {
    }
}
