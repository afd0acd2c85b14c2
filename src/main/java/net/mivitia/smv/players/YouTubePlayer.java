/*
 * Shows a trailer in an embedded YouTube player view and closes itself once playback ends or
 * fails. onCreate inflates the layout and ties the player view to the activity lifecycle. Each
 * onResume runs a TrailerLoader with this activity as its delegate, and that loader's completion
 * arrives in processFinish(LinkedList), which registers the player listener. When the player is
 * ready, a second TrailerLoader receives the trailer id from the intent extra "id" together with
 * the player, and it is executed. An error, an ENDED or UNKNOWN state, or onPause finishes the
 * activity.
 */
package net.mivitia.smv.players;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.LinkedList;

import net.Stream4Less.R;

import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TrailerLoader;
import app.media.player.TaskCallback;

public class YouTubePlayer extends AppCompatActivity implements TaskCallback {
    private int volume = 50;
    String movieId;
    private AbstractYouTubePlayerListener listener = null;
    TrailerLoader youtubeBackground = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_tube_player);
        YouTubePlayerView mYouTubePlayerView = findViewById(R.id.youtube_player_view);
        Lifecycle lifecycle = getLifecycle();
        if (lifecycle == null) {
            this.finish();
        }

        // Registering the view as a lifecycle observer lets it follow the activity's lifecycle
        // events.
        lifecycle.addObserver(mYouTubePlayerView);
    }

    /**
     * Leaving the screen stops the trailer through the loader and always finishes the activity. If
     * the player never became ready, youtubeBackground is still null, and the resulting exception
     * is swallowed so that finish() still runs.
     */
    @Override
    protected void onPause() {
            try {
                super.onPause();
                YouTubePlayerView mYouTubePlayerView = findViewById(R.id.youtube_player_view);
                youtubeBackground.stop(listener);
            } catch (Exception e) {
            }
            this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new loader runs on every resume; its result arrives through the LinkedList overload of
        // processFinish.
        final TrailerLoader task = new TrailerLoader();
        task.setDelegate(this);
        task.execute();

    }

    @Override
    public void processFinish(String result, String name) {
    }

    /**
     * The list contents are not read; the call only serves as the signal to attach the listener.
     * The video id comes from the launching intent's "id" extra.
     */
    @Override
    public void processFinish(LinkedList result) {
        try {
            YouTubePlayerView llDialog2 = findViewById(R.id.youtube_player_view);
            movieId = getIntent().getStringExtra("id");


            listener = new AbstractYouTubePlayerListener() {
                @Override
                public void onError(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
                    super.onError(youTubePlayer, error);

                    YouTubePlayer.this.finish();
                }

                @Override
                public void onReady(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
                    super.onReady(youTubePlayer);
                    // The loader is created only after the player reports ready, so it always
                    // receives a usable player instance.
                    YouTubePlayer.this.youtubeBackground = new TrailerLoader();
                    YouTubePlayer.this.youtubeBackground.setTrailerID(movieId);
                    YouTubePlayer.this.youtubeBackground.setYouTubePlayer(youTubePlayer);
                    YouTubePlayer.this.youtubeBackground.execute();
                }

                @Override
                public void onStateChange(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                    super.onStateChange(youTubePlayer, state);
                    // Both a finished trailer and an unknown player state close the activity.
                    if (state == PlayerConstants.PlayerState.ENDED) {
                        YouTubePlayer.this.finish();
                    } else if (state == PlayerConstants.PlayerState.UNKNOWN) {
                        YouTubePlayer.this.finish();
                    }

                }
            };

            llDialog2.addYouTubePlayerListener(listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processFinish(TaskResult result, boolean apiResponse) {

    }
}
