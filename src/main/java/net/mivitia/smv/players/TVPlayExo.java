package net.mivitia.smv.players;

import android.net.Uri;
import android.widget.Toast;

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

    private final Player.EventListener errorListener = new Player.EventListener() {
        @Override
        public void onPlayerError(ExoPlaybackException e) {
            UiHelper.cToast("Error creating player!", TVPlayExo.this, TVPlayExo.this, Toast.LENGTH_SHORT);
            releasePlayer();
        }
    };

    @Override
    protected void createPlayer(String url) {
        releasePlayer();
        try {
            player = new SimpleExoPlayer.Builder(this).build();
            player.setVideoSurfaceView(mSurface);
            player.addListener(errorListener);
            DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory("exoplayer", 8000, 8000, true);
            MediaItem item = MediaItem.fromUri(Uri.parse(url.replaceAll(" ", "%20")));
            MediaSource source;
            if (url.endsWith(".m3u8")) {
                source = new HlsMediaSource.Factory(factory).createMediaSource(item);
            } else {
                source = new ProgressiveMediaSource.Factory(factory).createMediaSource(item);
            }
            player.setMediaSource(source);
            player.prepare();
            player.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
            UiHelper.cToast("Error creating player!", this, this, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
