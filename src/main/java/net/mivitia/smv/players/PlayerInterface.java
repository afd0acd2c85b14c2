package net.mivitia.smv.players;

import android.net.Uri;

import tv.player.app.vod.model.VodMovie;

/**
 * What a preview player fragment offers its host: TVPlayFragment (libVLC) and TVPlayFragmentExo
 * (ExoPlayer) implement it, so a host can switch channel, mute or close either one alike.
 */
public interface PlayerInterface {

    void setMediaUri();

    void setStartWith0Volume(boolean startWith0Volume);

    boolean isStartWith0Volume();

    void setVodMovie(VodMovie vodMovie);

    VodMovie getVodMovie();

    void changeChanel(String channel);

    void shutDown(String originClassName);

    void onButtonPressed(Uri uri);

    void setScreenNumber(int screenNumber);

    int getScreenNumber();
}
