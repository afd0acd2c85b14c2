package net.mivitia.smv.players;

import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Consumer;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;

/**
 * Full-screen ExoPlayer player for a live channel (extra "id"), or for a past programme of it
 * with the catch-up extra "epgentry". It builds the same links as TVPlay, and with a
 * "categoryid" D-pad up and down move through that category's channels (TVPlayBase).
 */
public class TVPlayExo extends TVPlayBase {

    private SimpleExoPlayer player;

    private final Player.EventListener errorListener = new ErrorListener(this, this::releasePlayer);

    @Override
    protected void createPlayer(String url) {
        releasePlayer();
        startPlayer(this, url, url.endsWith(".m3u8"), 0, errorListener, newPlayer -> {
            player = newPlayer;
            player.setVideoSurfaceView(mSurface);
        });
    }

    @Override
    protected void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Builds an ExoPlayer for the activity and hands it to show, which keeps it and gives it its
     * view, then plays the link with the listener attached: as an HLS stream when hls is set,
     * otherwise as a progressive one, from startPosition when that is above 0. A failure on the
     * way shows "Error creating player!", as a player error does. VODPlay starts its player here
     * too.
     */
    static void startPlayer(AppCompatActivity activity, String url, boolean hls, long startPosition, Player.EventListener listener, Consumer<SimpleExoPlayer> show) {
        try {
            SimpleExoPlayer player = new SimpleExoPlayer.Builder(activity).build();
            show.accept(player);
            player.addListener(listener);
            DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory("exoplayer", 8000, 8000, true);
            MediaItem item = MediaItem.fromUri(Uri.parse(url.replaceAll(" ", "%20")));
            MediaSource source;
            if (hls) {
                source = new HlsMediaSource.Factory(factory).createMediaSource(item);
            } else {
                source = new ProgressiveMediaSource.Factory(factory).createMediaSource(item);
            }
            player.setMediaSource(source);
            if (startPosition > 0) {
                player.seekTo(startPosition);
            }
            player.prepare();
            player.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
            UiHelper.cToast("Error creating player!", activity, activity, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shows "Error creating player!" on a player error and runs release. VODPlay's listener
     * extends it.
     */
    static class ErrorListener implements Player.EventListener {
        private final AppCompatActivity activity;
        private final Runnable release;

        ErrorListener(AppCompatActivity activity, Runnable release) {
            this.activity = activity;
            this.release = release;
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            UiHelper.cToast("Error creating player!", activity, activity, Toast.LENGTH_SHORT);
            release.run();
        }
    }
}
