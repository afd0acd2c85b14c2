package net.mivitia.smv.players;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedList;

import net.Stream4Less.R;
import net.mivitia.smv.utility.Constants;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;

import app.iptv.data.model.stream.LiveStream;
import app.iptv.data.model.stream.Programme;
import app.media.player.TaskCallback;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;

/**
 * Full-screen libVLC player for a live channel (extra "id"), or for a past programme of that
 * channel when the catch-up extra "epgentry" is set. With a "categoryid", D-pad up and down move to
 * the next or previous channel of that category.
 */
public class TVPlay extends AppCompatActivity implements IVLCVout.Callback, TaskCallback {

    private LibVLC libvlc;
    private MediaPlayer mMediaPlayer;
    private SurfaceView mSurface;
    private User user;
    private String streamId;
    private Programme epgEntry;
    private String VLC_HW;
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

        VodDatabase db = new VodDatabase();
        db.setUser(user);
        VLC_HW = db.retrieveConfigItem(Constants.VLC_HW);

        String categoryId = intent.getStringExtra("categoryid");
        if (epgEntry == null && categoryId != null) {
            try {
                new DataLoadTask(this, getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.TV_LIVE_STREAMS, categoryId).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        createPlayer(buildLink(user, streamId, epgEntry));
    }

    @Override
    protected void onPause() {
        super.onPause();
        releasePlayer();
    }

    /**
     * A catch-up programme plays from the server's timeshift archive: duration in minutes, then
     * the start as yyyy-MM-dd:HH-mm. A live channel follows the TS / M3U8 settings like the
     * preview players.
     */
    static String buildLink(User user, String streamId, Programme epgEntry) {
        if (epgEntry != null) {
            return String.format("%s/timeshift/%s/%s/%s/%s/%s.ts", user.getURLAndPort(), user.getUsername(), user.getPassword(),
                    epgEntry.getDuration(), epgEntry.getStartDateAndTime(), streamId);
        }
        if (Constants.TS) {
            return String.format("%s/live/%s/%s/%s.ts", user.getURLAndPort(), user.getUsername(), user.getPassword(), streamId);
        } else if (Constants.M3U8) {
            return String.format("%s/live/%s/%s/%s.m3u8", user.getURLAndPort(), user.getUsername(), user.getPassword(), streamId);
        }
        return String.format("%s/%s/%s/%s", user.getURLAndPort(), user.getUsername(), user.getPassword(), streamId);
    }

    private void createPlayer(String media) {
        releasePlayer();
        try {
            ArrayList<String> options = new ArrayList<String>();
            options.add("--aout=opensles");
            options.add("--audio-time-stretch");
            options.add("--network-caching=10000");
            options.add("--live-caching=10000");
            boolean hw = VLC_HW != null && VLC_HW.equalsIgnoreCase("any");
            options.add(hw ? "--avcodec-hw=any" : "--avcodec-hw=none");
            libvlc = new LibVLC(this, options);
            mMediaPlayer = new MediaPlayer(libvlc);

            IVLCVout vout = mMediaPlayer.getVLCVout();
            vout.setVideoView(mSurface);
            vout.setWindowSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            vout.addCallback(this);
            vout.attachViews();

            Media m = new Media(libvlc, Uri.parse(media.replaceAll(" ", "%20")));
            m.setHWDecoderEnabled(hw, true);
            mMediaPlayer.setMedia(m);
            mMediaPlayer.play();
        } catch (Exception e) {
            e.printStackTrace();
            UiHelper.cToast("Error creating player!", this, this, Toast.LENGTH_SHORT);
        }
    }

    private void releasePlayer() {
        if (libvlc == null)
            return;
        mMediaPlayer.stop();
        IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        libvlc.release();
        libvlc = null;
    }

    /**
     * Moves step places through the category's channels, wrapping at both ends.
     */
    private void zap(int step) {
        int index = 0;
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getStreamId().equals(streamId)) {
                index = i;
                break;
            }
        }
        LiveStream next = channels.get((index + step + channels.size()) % channels.size());
        streamId = next.getStreamId();
        UiHelper.cToast(next.getName(), this, this, Toast.LENGTH_SHORT);
        createPlayer(buildLink(user, streamId, null));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && channels != null && channels.size() > 0) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP) {
                zap(1);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN) {
                zap(-1);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onSurfacesCreated(IVLCVout vout) {
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vout) {
    }

    @Override
    public void processFinish(String output, String from) {
    }

    /**
     * The channels of the category, for zapping.
     */
    @Override
    public void processFinish(LinkedList result) {
        channels = result;
    }

    @Override
    public void processFinish(TaskResult result, boolean flag) {
    }
}
