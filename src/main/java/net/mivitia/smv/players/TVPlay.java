/*
 * Plays a live channel or catch-up programme through libVLC. TVPlayBase calls createPlayer with a
 * link from buildLink on resume and on each zap. createPlayer first tears down any earlier player,
 * builds a LibVLC instance with caching and audio options, attaches the base's SurfaceView as
 * video output, then plays the media. onCreate reads the stored hardware-decoding choice, which
 * createPlayer consults each time, and releasePlayer stops and frees the player and then the
 * library.
 */
package net.mivitia.smv.players;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

import net.Stream4Less.R;
import net.mivitia.smv.utility.Constants;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;

import app.iptv.data.model.stream.Programme;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;

/**
 * Full-screen libVLC player for a live channel (extra "id"), or for a past programme of that
 * channel when the catch-up extra "epgentry" is set. With a "categoryid", D-pad up and down move to
 * the next or previous channel of that category (TVPlayBase).
 */
public class TVPlay extends TVPlayBase implements IVLCVout.Callback {

    /**
     * releasePlayer tests libvlc alone as the sign that a player exists, so mMediaPlayer is
     * created right after it and libvlc is cleared last.
     */
    private LibVLC libvlc;
    private MediaPlayer mMediaPlayer;
    private String VLC_HW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so user has already been read from the intent; VLC_HW may
        // come back null, which createPlayer treats as software decoding.
        VodDatabase db = new VodDatabase();
        db.setUser(user);
        VLC_HW = db.retrieveConfigItem(Constants.VLC_HW);
    }

    /**
     * A catch-up programme plays from the server's timeshift archive: duration in minutes, then
     * the start as yyyy-MM-dd:HH-mm. A live channel follows the TS / M3U8 settings like the
     * preview players.
     */
    static String buildLink(User user, String streamId, Programme epgEntry) {
        // Catch-up ignores the TS and M3U8 settings and always asks for a .ts file.
        if (epgEntry != null) {
            return String.format("%s/timeshift/%s/%s/%s/%s/%s.ts", user.getURLAndPort(), user.getUsername(), user.getPassword(),
                    epgEntry.getDuration(), epgEntry.getStartDateAndTime(), streamId);
        }
        // TS is checked first, so with both flags true the link ends in .ts; with user "u",
        // password "p" and stream "42" it is base + "/live/u/p/42.ts".
        if (Constants.TS) {
            return String.format("%s/live/%s/%s/%s.ts", user.getURLAndPort(), user.getUsername(), user.getPassword(), streamId);
        } else if (Constants.M3U8) {
            return String.format("%s/live/%s/%s/%s.m3u8", user.getURLAndPort(), user.getUsername(), user.getPassword(), streamId);
        }
        // With neither flag set, the link has no "live" segment and no extension: base +
        // "/u/p/42".
        return String.format("%s/%s/%s/%s", user.getURLAndPort(), user.getUsername(), user.getPassword(), streamId);
    }

    @Override
    protected void createPlayer(String media) {
        releasePlayer();
        try {
            ArrayList<String> options = new ArrayList<String>();
            options.add("--aout=opensles");
            options.add("--audio-time-stretch");
            // Ten seconds of buffering for both network and live input.
            options.add("--network-caching=10000");
            options.add("--live-caching=10000");
            // Only "any", in any letter case, turns hardware decoding on; the same hw value drives
            // both the option and the Media's decoder flag, so the two agree.
            boolean hw = VLC_HW != null && VLC_HW.equalsIgnoreCase("any");
            options.add(hw ? "--avcodec-hw=any" : "--avcodec-hw=none");
            libvlc = new LibVLC(this, options);
            mMediaPlayer = new MediaPlayer(libvlc);

            IVLCVout vout = mMediaPlayer.getVLCVout();
            vout.setVideoView(mSurface);
            // The output window is sized to the full display in pixels.
            vout.setWindowSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            // Registered here so releasePlayer can remove the same callback before detaching the
            // views.
            vout.addCallback(this);
            vout.attachViews();

            // Spaces are encoded as %20 before parsing; other characters pass through unchanged.
            Media m = new Media(libvlc, Uri.parse(media.replaceAll(" ", "%20")));
            m.setHWDecoderEnabled(hw, true);
            mMediaPlayer.setMedia(m);
            mMediaPlayer.play();
        } catch (Exception e) {
            // Any failure in the setup is logged and shown as a toast, and the activity stays
            // without playback.
            e.printStackTrace();
            UiHelper.cToast("Error creating player!", this, this, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void releasePlayer() {
        if (libvlc == null)
            return;
        // Order matters: stop playback, drop the callback and views, release the player, and only
        // then the LibVLC it was built from.
        mMediaPlayer.stop();
        IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        mMediaPlayer.release();
        libvlc.release();
        // Clearing libvlc makes a later call, such as the next createPlayer or onPause, return at
        // once.
        libvlc = null;
    }

    /**
     * Required by IVLCVout.Callback; surface changes need no action here.
     */
    @Override
    public void onSurfacesCreated(IVLCVout vout) {
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vout) {
    }
}
