package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.os.AsyncTask;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

import java.util.LinkedList;

import app.media.player.TaskCallback;

/**
 * Hands a trailer to the YouTube player view. Run with a delegate, it only reports back (an empty
 * list) so the activity can attach its player listener; run with a player and a trailer id, it
 * loads that trailer into the player. stop() pauses the player and detaches the listener.
 */
public class TrailerLoader extends AsyncTask<String, String, String> {

    private TaskCallback delegate;
    private String trailerID;
    private YouTubePlayer youTubePlayer;

    public void setDelegate(TaskCallback delegate) {
        this.delegate = delegate;
    }

    public void setTrailerID(String trailerID) {
        this.trailerID = trailerID;
    }

    public void setYouTubePlayer(YouTubePlayer youTubePlayer) {
        this.youTubePlayer = youTubePlayer;
    }

    @Override
    protected String doInBackground(String... params) {
        return trailerID;
    }

    @Override
    protected void onPostExecute(String result) {
        if (youTubePlayer != null && result != null) {
            youTubePlayer.loadVideo(result, 0f);
        }
        if (delegate != null) {
            delegate.processFinish(new LinkedList());
        }
    }

    public void stop(YouTubePlayerListener listener) {
        if (youTubePlayer != null) {
            youTubePlayer.pause();
            if (listener != null) {
                youTubePlayer.removeListener(listener);
            }
        }
    }
}
