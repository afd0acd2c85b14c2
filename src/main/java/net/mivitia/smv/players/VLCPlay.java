/*
 * Plays one stream with LibVLC in a full-screen, screen-on activity and lets a remote or touch
 * input change volume, audio delay, subtitles, audio track and aspect ratio. onCreate reads the
 * account, the stream ids, the type, the hardware flag and the resume position from the Intent,
 * plus a hardware-decoding setting from VodDatabase. onResume builds the stream URL and starts a
 * CHECK_URL DataLoadTask with this activity as callback. Its processFinish(LinkedList) result may
 * swap in the original stream id and extension, and then calls createPlayer. MyPlayerListener
 * seeks to the saved position once playback starts. releasePlayer, run on pause, destroy, end of
 * media or error, tears LibVLC down and sends the last playback time to a SET_STREAM_POSITION
 * task.
 */
package net.mivitia.smv.players;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.Stream4Less.R;
import net.mivitia.smv.utility.Constants;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;

import app.media.player.TaskCallback;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.AudioDelayDialog;
import app.media.player.layout.FocusHandlers;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.StyledMediaController;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VolumeDialog;
import tv.player.app.vod.model.VodInfo;

/**
 * Acts as the IVLCVout callback for video-surface events, whose two methods are empty here, and as
 * the TaskCallback that receives DataLoadTask results; only the LinkedList overload does any work.
 */
public class VLCPlay extends AppCompatActivity implements IVLCVout.Callback, TaskCallback {

    /**
     * Log tag used by the MyPlayerListener event logs.
     */
    public static final String TAG = "*****"; // TAG for debugging
    // media player
    private LibVLC libvlc;
    /**
     * Stays null until the first createPlayer call. releasePlayer stops it but keeps the
     * reference, and createPlayer releases any previous instance before it builds a new one.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * LibVLC measures audio delay in microseconds, so each D-pad step of 1000 in changeAudioDelay
     * is one millisecond. The value is seeded from the player right after play().
     */
    private long audioDelay = 0;
    /**
     * Volume on LibVLC's 0 to 100 scale. The D-pad handlers keep it in that range, and
     * createPlayer reapplies it to each new player.
     */
    private int volume = 100;
    /**
     * Refreshed from the player at the start of every cycleAudio call.
     */
    private int audioTracks = 0;
    /**
     * Read again from the player on every cycleAudio call, so it is not a running counter.
     */
    private int currentAudioTrack = 0;
    /**
     * Id of the subtitle track the cycling code treats as current. It is seeded from getSpuTrack
     * after play() and advanced by the long-press and play/pause subtitle cycling.
     */
    private int currentSPUTrack;


    // surface

    private SurfaceView mSurface;
    /**
     * Set in onCreate and createPlayer and cleared in releasePlayer. setSize returns early while
     * it is null.
     */
    private SurfaceHolder holder;
    /**
     * Last video height passed to setSize, reset to 0 by releasePlayer. onConfigurationChanged
     * feeds it back into setSize.
     */
    private int mVideoHeight;
    /**
     * Last video width passed to setSize. It is paired with mVideoHeight and reset along with it.
     */
    private int mVideoWidth;
    /**
     * Rebuilt on every createPlayer call. Touch and key handlers call show(10000), which keeps it
     * visible for 10 seconds.
     */
    private StyledMediaController controller;
    /**
     * Kept so that repeated D-pad up/down presses update the open dialog instead of opening a new
     * one.
     */
    private VolumeDialog volumeDialog;
    /**
     * Kept so that D-pad left/right presses adjust the open dialog. The first press only opens it.
     */
    private AudioDelayDialog audiodelayDialog;
    private User user;
    private VodInfo vodInfo;
    /**
     * When null, onResume builds a movie URL from vodInfo. Otherwise the value becomes the first
     * path segment of the URL, and processFinish uses it to decide on the fallback to the original
     * ids.
     */
    private String type;
    /**
     * Stream id used in non-movie URLs. It is replaced together with extension by the original
     * values when either extra is missing.
     */
    private String streamId;
    private String extension;
    /**
     * Fallback id. processFinish uses it when the link check fails for a type other than series.
     */
    private String originalStreamId;
    private String originalExtension;
    /**
     * Built in onResume and possibly rebuilt in processFinish. It is the only input to
     * createPlayer.
     */
    private String playerLink;
    /**
     * Half of the display width in pixels. A long press to the left of it cycles subtitles.
     */
    private int screenWidth;
    /**
     * Half of the display height in pixels. On the right half, a long press below it cycles audio
     * and above it changes the aspect ratio.
     */
    private int screenHeight;
    private Context context;
    /**
     * X and Y of the last ACTION_DOWN on the surface. The long-click handler reads them to pick a
     * screen zone.
     */
    private float[] lastTouchDownXY = new float[2];
    /**
     * Hardware-decoding setting read from VodDatabase. Only the value "any", in any case, turns
     * hardware decoding on.
     */
    private String VLC_HW;
    /**
     * Intent flag that turns on hardware decoding whatever VLC_HW holds.
     */
    private boolean USEHW = false;
    /**
     * True between onResume and onPause. A link-check result arriving outside that window is ignored.
     */
    private boolean isActive = false;

    /**
     * One listener instance serves every MediaPlayer that createPlayer builds.
     */
    private MediaPlayer.EventListener mPlayerListener = new MyPlayerListener(this);

    // DialogBox



    private AlertDialog dialog;

    /**
     * Resume position in milliseconds from the Intent. The Playing event seeks to it once and then
     * sets it to null, and a value of 0 means no seek.
     */
    public Long previousKnownLocation;

    /*************
     * Activity
     *************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main2);
        SurfaceView videoSurface = (SurfaceView) findViewById(R.id.surface);

        // Kept for the UiHelper.cToast calls made from listeners and inner classes.
        context=this;
        View decorView = getWindow().getDecorView();
        // Hide both the navigation bar and the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Same immersive full-screen flags that rehideSystemMenu reapplies later.
        decorView.setSystemUiVisibility(uiOptions);
        decorView.setBackgroundColor(Color.TRANSPARENT);
        // Keeps the display awake during playback. onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        user = (User) intent.getParcelableExtra("user");
        vodInfo = (VodInfo) intent.getParcelableExtra("vodinfo");
        streamId = intent.getStringExtra("streamid");
        extension = intent.getStringExtra("extension");
        try
        {
            // Optional extras used as a fallback stream. A missing key just leaves the fields
            // null.
            originalStreamId = intent.getStringExtra("originalstreamid");
            originalExtension = intent.getStringExtra("originalextension");
        }catch (Exception ex){
        }
        // If either value is missing, both are replaced together, so the URL never mixes a new id
        // with an old extension.
        if(streamId==null || extension==null){
            streamId=originalStreamId;
            extension=originalExtension;
        }
        type = intent.getStringExtra("type");

        // The flag only changes when the extra is present, so USEHW otherwise keeps its false
        // default.
        if(intent.hasExtra("usehw")){
            USEHW=intent.getBooleanExtra("usehw",false);
        }
        try
        {
            // Defaults to 0 when the extra is absent. MyPlayerListener ignores values that are not
            // above 0.
            previousKnownLocation=intent.getLongExtra("lastknownposition",0);
        }catch (Exception ex){
            previousKnownLocation=null;
        }

        mSurface = (SurfaceView) findViewById(R.id.surface);
        holder = mSurface.getHolder();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For a 1920x1080 display this gives screenWidth 960 and screenHeight 540. These are the
        // zone boundaries for long presses on the surface.
        screenWidth = displayMetrics.widthPixels/2;
        screenHeight = displayMetrics.heightPixels/2;
        // Only records where the finger went down. It returns false so that the long-click
        // listener still fires and can read the coordinates.
        findViewById(R.id.surface).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    lastTouchDownXY[0]=motionEvent.getX();
                    lastTouchDownXY[1]=motionEvent.getY();
                }
                return false;
            }
        });

        // Zones by touch-down point: the left half cycles subtitles, the lower right quarter
        // cycles audio tracks, and the upper right quarter changes the aspect ratio. It returns
        // true so that the press is not also handled as a click.
        findViewById(R.id.surface).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(lastTouchDownXY[0] < screenWidth){
                    {
                        // Moves to the track after the current one. With track ids [-1, 2, 3] and
                        // current 2, the loop sets 3 and breaks. With current 3, found is still
                        // true after the loop, so the code wraps to the first id, -1. With a
                        // current id not in the list, nothing changes.
                        MediaPlayer.TrackDescription[] spuTracks = mMediaPlayer.getSpuTracks();

                        if (spuTracks != null) {
                            Boolean found = false;
                            for (MediaPlayer.TrackDescription track : spuTracks) {
                                if (found) {
                                    mMediaPlayer.setSpuTrack(track.id);
                                    currentSPUTrack = track.id;
                                    UiHelper.cToast(String.format("Subtitles changed to [%s]", track.name), VLCPlay.this, context, Toast.LENGTH_SHORT);
                                    found = false;
                                    break;
                                }
                                if (currentSPUTrack == track.id) {
                                    found = true;
                                }

                                Log.println(Log.INFO, "*******TAG********", String.format("[%s] [%s]", track.id, track.name));
                            }

                            // Still true only when the current track was the last one, so
                            // selection wraps to the first entry.
                            if (found) {
                                currentSPUTrack = spuTracks[0].id;
                                mMediaPlayer.setSpuTrack(currentSPUTrack);
                                UiHelper.cToast(String.format("Subtitles changed to [%s]", spuTracks[0].name), VLCPlay.this, context, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }
                else
                {
                    if(lastTouchDownXY[1] > screenHeight){
                        cycleAudio();
                    }
                    else
                    {
                        changeAspectRatio();
                    }
                }

                return true;
            }
        });

        VodDatabase db = new VodDatabase();
        db.setUser(user);
        // Read once here. createPlayer checks it each time it builds a player.
        VLC_HW =db.retrieveConfigItem(Constants.VLC_HW);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // releasePlayer is a no-op if onPause already released LibVLC. The extra release() frees
        // the MediaPlayer object that releasePlayer only stops.
        releasePlayer();
        if (mMediaPlayer != null) mMediaPlayer.release();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared before release so that a link-check result arriving after pause does not create
        // a player.
        isActive = false;
        releasePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Allows processFinish to start playback for the check started below.
        isActive = true;

        if(type==null){
            // Movie URL shape:
            // <base>/movie/<username>/<password>/<stream_id>.<container_extension>, using the ids
            // from vodInfo.
            playerLink=String.format("%s/movie/%s/%s/%s.%s", user.getURLAndPort(),user.getUsername(),user.getPassword(),vodInfo.getStream_id(),vodInfo.getContainer_extension());
        }
        else {
            // General shape: <base>/<type>/<username>/<password>/<streamId>.<extension>. For
            // example, type series with id 55 and mp4 gives
            // <base>/series/<username>/<password>/55.mp4.
            playerLink=String.format("%s/%s/%s/%s/%s.%s", user.getURLAndPort(),type,user.getUsername(),user.getPassword(),streamId,extension);
        }

        try {
            // Playback does not start here. The task calls back into processFinish(LinkedList),
            // which is the only caller of createPlayer, so each resume builds a new player once
            // the check returns.
            DataLoadTask getMovieDataFromCategory = new DataLoadTask(this, getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.CHECK_URL, null);
            // The URL to check is handed over through setYoutubeLink.
            getMovieDataFromCategory.setYoutubeLink(playerLink);
            getMovieDataFromCategory.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************
     * Surface
     *************/
    private void createPlayer(String media) {
        // Frees any earlier LibVLC and player state, and saves its position, before new instances
        // are built.
        releasePlayer();
        try {


            // Create LibVLC
            ArrayList<String> options = new ArrayList<String>();
            // Global LibVLC options. The network and file caching values are in milliseconds, so
            // both are 60 seconds.
            options.add("--aout=opensles");
            options.add("-vvv"); // verbosity
            options.add("--network-caching=60000");
            options.add("--file-caching=60000");
            options.add("--clock-jitter=10000");
            options.add("--cr-average=10000");
            options.add("--mkv-use-dummy");
            options.add("--mkv-seek-percent");
            options.add("--audio-time-stretch");


            // && binds tighter than ||, so this reads as (VLC_HW is "any") or USEHW. The same test
            // is repeated for the media options below.
            if(VLC_HW!=null &&VLC_HW.equalsIgnoreCase("any") || USEHW){
                Log.d("VLCHW","USING VLC HARDWARE ACCELLERATION");
                options.add("--avcodec-hw=any");
                options.add("--avcodec-threads=1");
            }

            options.add("--no-gnutls-system-trust");

            // A new LibVLC instance per createPlayer call. releasePlayer releases it and sets the
            // field to null.
            libvlc = new LibVLC(this, options);

            holder = mSurface.getHolder();
            holder.setKeepScreenOn(true);

            // Create media player
            if (mMediaPlayer != null) mMediaPlayer.release();
            mMediaPlayer = new MediaPlayer(libvlc);

            mMediaPlayer.setEventListener(mPlayerListener);

            // Set up video output
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // Surface size taken from the full display metrics in pixels. The same width and
            // height are passed to the video output.
            ViewGroup.LayoutParams lp = mSurface.getLayoutParams();

            lp.width = displayMetrics.widthPixels;
            lp.height = displayMetrics.heightPixels;

            final IVLCVout vout = mMediaPlayer.getVLCVout();
            vout.setVideoView(mSurface);
            vout.setWindowSize(lp.width, lp.height);
            // Matched by removeCallback in releasePlayer.
            vout.addCallback(this);
            // Matched by detachViews in releasePlayer, so the surface can be attached again on the
            // next createPlayer.
            vout.attachViews();

            String url = media;

            // Only spaces are percent-encoded. For example, "a b.mkv" becomes "a%20b.mkv" before
            // Uri.parse.
            if (url.contains(" ")) {
                url = url.replaceAll(" ", "%20");
            }

            // the link carries the account credentials, so it is not logged
            Log.d("Media","Opening stream");
            Media m = new Media(libvlc, Uri.parse(url));

            if(VLC_HW!=null &&VLC_HW.equalsIgnoreCase("any") || USEHW) {
                Log.d("VLCHW","USING VLC HARDWARE ACCELLERATION");
                m.setHWDecoderEnabled(true, true);
            }
            else
            {
                // The software path also sets a 10000 ms network cache on this media, shorter than
                // the 60000 set on the LibVLC instance.
                m.setHWDecoderEnabled(false, true);
                m.addOption(":avcodec-hw=none");
                m.addOption(":network-caching=10000");
            }
            m.addOption(":no-gnutls-system-trust");
            mMediaPlayer.setMedia(m);
            // Volume, audio delay and subtitle track are applied or read right after play(), so
            // the local fields start from this player's values.
            mMediaPlayer.play();
            mMediaPlayer.setVolume(volume);
            audioDelay = mMediaPlayer.getAudioDelay();
            currentSPUTrack=mMediaPlayer.getSpuTrack();

            // set MediaController
            controller = new StyledMediaController(this);
            controller.setVLC(this);
            controller.setMediaPlayer(mMediaPlayer);
            controller.setAnchorView((ViewGroup) findViewById(R.id.surface).getParent());
            // A tap on the surface restores immersive mode and shows the controller for 10
            // seconds.
            findViewById(R.id.surface).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rehideSystemMenu();
                    controller.show(10000);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // If any step fails, the user only sees a toast. The key and touch listeners below are
            // still installed.
            UiHelper.cToast("Error creating player!",VLCPlay.this,context, Toast.LENGTH_SHORT);
        }
        // Key code 23 is KEYCODE_DPAD_CENTER. It shows the controller like a tap does.
        findViewById(R.id.surface).getRootView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;

                if(keyCode == 23) {
                    rehideSystemMenu();
                    controller.show(10000);
                    ret = true;
                }

                return ret;
            }
        });
        // Consumes every touch on the root view. Each ACTION_DOWN restores immersive mode and
        // shows the controller.
        findViewById(R.id.surface).getRootView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    rehideSystemMenu();
                    controller.show(10000);
                }
                return true;
            }
        });
    }

    /**
     * The null check on libvlc makes repeated calls harmless, for example onPause followed by
     * onDestroy, or an end event after a pause.
     */
    private void releasePlayer() {
        if (libvlc == null)
            return;
        // Read before stop(). This value is sent as the saved position below.
        long lastTime = mMediaPlayer.getTime();

        mMediaPlayer.stop();
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        // With holder null, setSize returns early until createPlayer sets the field again.
        holder = null;
        libvlc.release();
        libvlc = null;

        // Reset so that onConfigurationChanged does nothing between release and the next setSize
        // call.
        mVideoWidth = 0;
        mVideoHeight = 0;

        try {
            // Saves lastTime for this vodInfo under the kind "movie", whatever the type field
            // holds. Failures to start the task are swallowed.
            DataLoadTask getMovieDataFromCategory = new DataLoadTask(this, getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.SET_STREAM_POSITION, -1);
            getMovieDataFromCategory.setPositionInformation(lastTime,"movie",vodInfo);
            getMovieDataFromCategory.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Stores the video size, then sizes the surface buffer and the VLC window to the decor view.
     * It returns early for an empty size such as 0x0, or when the holder or surface is missing.
     */
    private void setSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        if (mVideoWidth * mVideoHeight <= 1)
            return;

        if(holder  == null || mSurface == null)
            return;

        // get screen size
        int w = getWindow().getDecorView().getWidth();
        int h = getWindow().getDecorView().getHeight();

        // swap the values so that they match the current orientation
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Makes w and h match the orientation. For example, a decor of 1080x1920 reported while in
        // landscape becomes w 1920 and h 1080.
        if (w > h && isPortrait || w < h && !isPortrait) {
            int i = w;
            w = h;
            h = i;
        }

        // A 1920x1080 video gives about 1.78, and a 1440x1080 screen gives about 1.33.
        float videoAR = (float) mVideoWidth / (float) mVideoHeight;
        float screenAR = (float) w / (float) h;

        int sign;
        if(screenAR < videoAR)
            sign = -1;
        else if (screenAR > videoAR)
            sign = 1;
        else
            sign = 0;

        // force surface buffer size
        holder.setFixedSize(getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight());

        // set display size
        mMediaPlayer.getVLCVout().setWindowSize(getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight());
    }

    /*************
     * Events
     *************/

    @Override
    public void onSurfacesCreated(IVLCVout vout) {

    }

    /**
     * Required by IVLCVout.Callback. Teardown happens in releasePlayer.
     */
    @Override
    public void onSurfacesDestroyed(IVLCVout vout) {

    }

/**
 * Reaches the activity only through a WeakReference, so the listener held by the native player
 * does not by itself keep the activity reachable.
 */
private static class MyPlayerListener implements MediaPlayer.EventListener {
    private WeakReference<VLCPlay> mOwner;

    public MyPlayerListener(VLCPlay owner) {
        mOwner = new WeakReference<VLCPlay>(owner);
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        VLCPlay player = mOwner.get();

        switch (event.type) {
            // End of media runs the same teardown as onPause, including sending the position.
            case MediaPlayer.Event.EndReached:
                Log.d(TAG, "MediaPlayerEndReached");
                player.releasePlayer();
                break;
            case MediaPlayer.Event.Playing:
                // One-time resume. For example, 600000 ms into a 6000000 ms stream sets the time
                // and also the position 0.1. Setting the field to null stops later Playing events,
                // such as after a pause, from seeking again.
                if(player.previousKnownLocation != null && player.previousKnownLocation > 0){
                    player.mMediaPlayer.setTime(player.previousKnownLocation);
                    player.mMediaPlayer.setPosition((float) player.previousKnownLocation / (float) player.mMediaPlayer.getLength());
                    player.previousKnownLocation = null;
                }
                break;
            // Releases the player. A new one is only built after the next onResume and link check.
            case MediaPlayer.Event.EncounteredError:
                Log.d(TAG, "Media Player Error, re-try");
                player.releasePlayer();
                break;
            default:
                break;
        }
    }
}

    /*************
     * MediaPlayer
     *************/

    public MediaController.MediaPlayerControl playerInterface = new MediaController.MediaPlayerControl() {
        @Override
        public void start() {
            mMediaPlayer.play();
        }

        @Override
        public void pause() {
            mMediaPlayer.pause();
        }

        @Override
        public int getDuration() {
            return (int)mMediaPlayer.getLength();
        }

        @Override
        public int getCurrentPosition() {
            // Converts the fraction to milliseconds. For example, 0.25 of a 7200000 ms length
            // returns 1800000.
            return (int)(mMediaPlayer.getPosition()*getDuration());
        }

        @Override
        public void seekTo(int position) {
            // Reverse of getCurrentPosition. For example, 1800000 of 7200000 seeks to the fraction
            // 0.25.
            mMediaPlayer.setPosition((float)position/getDuration());
        }

        @Override
        public boolean isPlaying() {
            return mMediaPlayer.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            // No buffering figure is reported.
            return 0;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return 0;
        }
    };

    /**
     * Steps through a fixed cycle: Default, 16:9, 4:3, 1:1, 16:10, 21:1, 35:1, 39:1, 5:4, then
     * back to Default. A null ratio becomes "Default", and any value outside the cycle jumps to
     * 16:9. Each step shows a toast.
     */
    private void changeAspectRatio(){
        if(mMediaPlayer.getAspectRatio()==null) {
            mMediaPlayer.setAspectRatio("Default");
            UiHelper.cToast(String.format("Aspect ratio [%s]","Default"), this,context, Toast.LENGTH_SHORT);

            return;

        }
        switch(mMediaPlayer.getAspectRatio())

        {
            case "Default":
                mMediaPlayer.setAspectRatio("16:9");
                UiHelper.cToast(String.format("Aspect ratio [%s]","16:9"),this,context, Toast.LENGTH_SHORT);
                break;
            case "16:9":
                mMediaPlayer.setAspectRatio("4:3");
                UiHelper.cToast(String.format("Aspect ratio [%s]","4:3"),this,context, Toast.LENGTH_SHORT);
                break;
            case "4:3":
                mMediaPlayer.setAspectRatio("1:1");
                UiHelper.cToast(String.format("Aspect ratio [%s]","1:1"),this,context, Toast.LENGTH_SHORT);
                break;
            case "1:1":
                mMediaPlayer.setAspectRatio("16:10");
                UiHelper.cToast(String.format("Aspect ratio [%s]","16:10"),this,context, Toast.LENGTH_SHORT);
                break;
            case "16:10":
                mMediaPlayer.setAspectRatio("21:1");
                UiHelper.cToast(String.format("Aspect ratio [%s]","21:1"),this,context, Toast.LENGTH_SHORT);
                break;
            case "21:1":
                mMediaPlayer.setAspectRatio("35:1");
                UiHelper.cToast(String.format("Aspect ratio [%s]","35:1"),this,context, Toast.LENGTH_SHORT);
                break;
            case "35:1":
                mMediaPlayer.setAspectRatio("39:1");
                UiHelper.cToast(String.format("Aspect ratio [%s]","39:1"),this,context, Toast.LENGTH_SHORT);
                break;
            case "39:1":
                mMediaPlayer.setAspectRatio("5:4");
                UiHelper.cToast(String.format("Aspect ratio [%s]","5:4"),this,context, Toast.LENGTH_SHORT);
                break;
            case "5:4":
                mMediaPlayer.setAspectRatio("Default");
                UiHelper.cToast(String.format("Aspect ratio [%s]","Default"),this,context, Toast.LENGTH_SHORT);
                break;
            default:
                mMediaPlayer.setAspectRatio("16:9");
                UiHelper.cToast(String.format("Aspect ratio [%s]","16:9"),this,context, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Callers have already changed volume and applied it to the player, so this only updates or
     * opens the on-screen dialog. An open dialog gets a one-step nudge, and otherwise a new dialog
     * starts at the current volume.
     */
    private void increaseAudio(boolean up){
        if(volumeDialog!=null && volumeDialog.isShowing())
        {
            if(up){
                volumeDialog.increaseVolume();
            }
            else {
                volumeDialog.decreaseVolume();
            }
        }
        else
        {
            // A new dialog is built each time the previous one is no longer showing. It receives
            // 5000 through setTimeToSleep.
            volumeDialog = new VolumeDialog(this);
            volumeDialog.setCurrentVolume(volume);
            volumeDialog.setTimeToSleep(5000);
            volumeDialog.startDialog();

            Window window = volumeDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.dimAmount= (float)0.0;
            wlp.gravity = Gravity.BOTTOM;
            // Apply the layout parameters
            window.setAttributes(wlp);

            // FLAG_NOT_FOCUSABLE keeps key input with the activity, so further D-pad presses still
            // reach dispatchKeyEvent while the dialog is visible.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            volumeDialog.show();
        }

        // Returns focus to the video surface after the dialog appears.
        findViewById(R.id.surface).requestFocus();
    }

    /**
     * The first press only opens the dialog with the current delay. Later presses while it shows
     * move the delay by 1000 µs. For example, from 0, opening the dialog and then pressing right
     * twice gives 2000.
     */
    private void changeAudioDelay(boolean up){
        if(audiodelayDialog!=null && audiodelayDialog.isShowing())
        {
            if(up){
                audioDelay+=1000;
            }
            else {
                audioDelay-=1000;
            }
            audiodelayDialog.setDelay(audioDelay);
            // The field and the player are updated together, so the next dialog opens with the
            // value the player uses.
            mMediaPlayer.setAudioDelay(audioDelay);
        }
        else
        {
            audiodelayDialog = new AudioDelayDialog(this);
            audiodelayDialog.setDelay(audioDelay);
            audiodelayDialog.setTimeToSleep(5000);
            audiodelayDialog.startDialog();

            Window window = audiodelayDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.dimAmount= (float)0.0;
            wlp.gravity = Gravity.BOTTOM;
            // Apply the layout parameters
            window.setAttributes(wlp);

            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            audiodelayDialog.show();
        }

        findViewById(R.id.surface).requestFocus();
    }


    /**
     * Returns at once when no settings dialog is open. Otherwise it only reads the dialog's
     * focused view.
     */
    public void dialogFocus()
    {
        if(dialog==null)return;

        View currentFocus = dialog.getCurrentFocus();




    }


    /**
     * Maps remote keys to player actions on ACTION_DOWN. Volume keys skip the mapping. While the
     * controller shows, BACK hides it and other keys go to the default dispatch. Unconsumed
     * ACTION_DOWN events are passed on at the end. ACTION_UP events are never passed to super and
     * return false.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        try {


            // volume keys are left to the default handling
            if (event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP) {


                // The controller takes precedence, so D-pad keys navigate it instead of changing
                // delay or volume while it is visible.
                if (controller.isShowing() && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        controller.hide();
                    } else {
                        super.dispatchKeyEvent(event);
                    }
                    ret = true;
                } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                        rehideSystemMenu();
                        controller.show(10000);
                        ret = true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        changeAudioDelay(false);
                        ret = true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        changeAudioDelay(true);
                        ret = true;

                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                        MediaPlayer.TrackDescription[] spuTracks = mMediaPlayer.getSpuTracks();

                        if (spuTracks != null) {
                            Boolean found = false;
                            boolean changed = false;
                            for (MediaPlayer.TrackDescription track : spuTracks) {
                                if (found) {
                                    mMediaPlayer.setSpuTrack(track.id);
                                    currentSPUTrack = track.id;
                                    UiHelper.cToast(String.format("Subtitles changed to [%s]", track.name), VLCPlay.this, context, Toast.LENGTH_SHORT);
                                    changed = true;
                                    found = false;
                                    break;
                                }
                                if (currentSPUTrack == track.id) {
                                    found = true;
                                }

                                Log.println(Log.INFO, "*******TAG********", String.format("[%s] [%s]", track.id, track.name));
                            }

                            // wrap around to the first track
                            if (found || !changed) {
                                currentSPUTrack = spuTracks[0].id;
                                mMediaPlayer.setSpuTrack(currentSPUTrack);
                                UiHelper.cToast(String.format("Subtitles changed to [%s]", spuTracks[0].name), VLCPlay.this, context, Toast.LENGTH_SHORT);
                            }
                        }
                        ret = true;

                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        // ret stays false, so the ACTION_DOWN is also given to the default
                        // dispatch below.
                        finish();

                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        // Clamped at 100. At the limit the press is still consumed, but nothing
                        // changes and no dialog appears.
                        if(volume < 100) {
                            volume++;
                            mMediaPlayer.setVolume(volume);
                            increaseAudio(true);
                        }
                        ret = true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {

                        // Clamped at 0, in the same way as the upper limit.
                        if(volume > 0) {
                            volume--;
                            mMediaPlayer.setVolume(volume);
                            increaseAudio(false);
                        }
                        ret = true;
                    }else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND) {
                        cycleAudio();
                    }
                    else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                        changeAspectRatio();
                    }

                }
            }
        } catch (Exception ex) {
            // Any failure, such as no player yet, is logged. The event then falls through to the
            // default dispatch with ret false.
            ex.printStackTrace();

        }
        if (!ret && event.getAction() == KeyEvent.ACTION_DOWN) {

            super.dispatchKeyEvent(event);
        }

        return ret;
    }




    /**
     * Selects the audio track after the current one in the player's list. With ids [-1, 1, 2] and
     * current 1 it sets 2, and with current 2 it wraps to -1. If the current id is not in the
     * list, nothing changes.
     */
    public void cycleAudio() {




        audioTracks = mMediaPlayer.getAudioTracksCount();
        currentAudioTrack = mMediaPlayer.getAudioTrack();
        MediaPlayer.TrackDescription[] audioTrackList = mMediaPlayer.getAudioTracks();

        boolean found = false;
        boolean foundNext = false;
        for(MediaPlayer.TrackDescription track:audioTrackList)
        {
            if(found){

                mMediaPlayer.setAudioTrack(track.id);

                UiHelper.cToast(String.format("Audio track [%s]",track.name),this,context, Toast.LENGTH_SHORT);


                foundNext=true;
                found=false;
                break;
            }

            if(currentAudioTrack==track.id){
                found=true;
            }
        }
        // found without foundNext means the current track was the last entry, so selection wraps
        // to the first.
        if(found && !foundNext){
            mMediaPlayer.setAudioTrack(audioTrackList[0].id);
            UiHelper.cToast(String.format("Audio track [%s]",audioTrackList[0].name),VLCPlay.this,context,Toast.LENGTH_SHORT);

        }
    }

    /**************
     * Rotation
     **************/

    // On an orientation change only the player size is redone
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before the first setSize call, or after a release, both sizes are 0 and setSize returns
        // at once.
        setSize(mVideoWidth, mVideoHeight);
    }

    /**
     * Reapplies the onCreate system-UI flags. Taps and center presses call it before showing the
     * controller, so the bars hide again after the system has cleared these flags.
     */
    private void rehideSystemMenu() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        decorView.setBackgroundColor(Color.TRANSPARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Builds and shows a dialog with aspect ratio, audio delay, audio track and subtitle spinners,
     * each preset from the player where it can be. Apply sends the four selections to
     * setPlayerFromAlertDialog. Nothing happens unless the player is playing.
     */
    public void showSettingsAlertDialog() {

        if (!mMediaPlayer.isPlaying()) {
            return;
        }

// create an alert builder

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogTheme);


        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.player_settings, null);


// set the custom layout
        builder.setView(view);

// create the alert dialog

        dialog = builder.create();
        // Cancel and Apply share the focus handler from FocusHandlers. Both clear dialog after
        // dismissing it.
        final Button cancelBtn = (Button)view.findViewById(R.id.btn_cancel);
        final Button applyBtn = (Button)view.findViewById(R.id.btn_apply);

        final Spinner subtitles = (Spinner)view.findViewById(R.id.subtitles);
        final Spinner aspect_ratio = (Spinner)view.findViewById(R.id.aspect_ratio);
        final Spinner audio_delay = (Spinner)view.findViewById(R.id.audio_delay);
        final Spinner audio_track = (Spinner)view.findViewById(R.id.audio_track);


        cancelBtn.setOnFocusChangeListener(FocusHandlers.ButtonHandler);
        applyBtn.setOnFocusChangeListener(FocusHandlers.ButtonHandler);

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {

                dialog.hide();
                dialog.dismiss();
                dialog=null;
                findViewById(R.id.surface).requestFocus();
            }
        });

        // Center is consumed on both press and release but acts only on ACTION_UP, so the release
        // does not leak to the view underneath. Up moves to the first focusable spinner in the
        // order subtitles, aspect ratio, audio track, audio delay. Right moves to Apply.
        cancelBtn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean ret=false;

                        if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER) {
                            ret=true;
                            if(event.getAction()==KeyEvent.ACTION_UP) {

                                dialog.hide();
                                dialog.dismiss();
                                dialog=null;
                                findViewById(R.id.surface).requestFocus();
                            }
                        }
                else if(keyCode==KeyEvent.KEYCODE_DPAD_UP) {
                            ret=true;
                            if(subtitles.isFocusable()){
                                subtitles.requestFocus();
                            }
                            else if(aspect_ratio.isFocusable()){
                                aspect_ratio.requestFocus();
                            }
                            else if(audio_track.isFocusable()){
                                audio_track.requestFocus();
                            }
                            else
                            {
                                audio_delay.requestFocus();
                            }


                        }
                else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
                            ret=true;

                            applyBtn.requestFocus();
                        }

                return ret;
            }
        });

        // Mirrors the Cancel key handling, except that center applies the selections and left
        // moves back to Cancel.
        applyBtn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret=false;

                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            ret=true;
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                // Looks up the same spinners inside the inflated view again and
                                // reads each selected label as a String.
                                Spinner aspect_ratio = (Spinner)view.findViewById(R.id.aspect_ratio);
                                Spinner audio_track = (Spinner)view.findViewById(R.id.audio_track);
                                Spinner subtitles = (Spinner)view.findViewById(R.id.subtitles);
                                Spinner audio_delay = (Spinner)view.findViewById(R.id.audio_delay);

                                String aspect_ratio_selected = (String)aspect_ratio.getSelectedItem();
                                String audio_track_selected = (String)audio_track.getSelectedItem();
                                String subtitles_selected = (String)subtitles.getSelectedItem();
                                String audio_delay_selected = (String)audio_delay.getSelectedItem();


                                setPlayerFromAlertDialog(aspect_ratio_selected, audio_track_selected, subtitles_selected, audio_delay_selected);

                                dialog.hide();
                                dialog.dismiss();
                                dialog=null;
                                findViewById(R.id.surface).requestFocus();
                            }

                        }
                        else if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
                            ret=true;
                            if(subtitles.isFocusable()){
                                subtitles.requestFocus();
                            }
                            else if(aspect_ratio.isFocusable()){
                                aspect_ratio.requestFocus();
                            }
                            else if(audio_track.isFocusable()){
                                audio_track.requestFocus();
                            }
                            else
                            {
                                audio_delay.requestFocus();
                            }

                        }
                        else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
                            ret=true;

                            cancelBtn.requestFocus();
                        }

                return ret;
            }
        });

        // Touch and click path for Apply, with the same steps as the center-key path.
        applyBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Spinner aspect_ratio = (Spinner)view.findViewById(R.id.aspect_ratio);
                Spinner audio_track = (Spinner)view.findViewById(R.id.audio_track);
                Spinner subtitles = (Spinner)view.findViewById(R.id.subtitles);
                Spinner audio_delay = (Spinner)view.findViewById(R.id.audio_delay);

                String aspect_ratio_selected = (String)aspect_ratio.getSelectedItem();
                String audio_track_selected = (String)audio_track.getSelectedItem();
                String subtitles_selected = (String)subtitles.getSelectedItem();
                String audio_delay_selected = (String)audio_delay.getSelectedItem();


                setPlayerFromAlertDialog(aspect_ratio_selected, audio_track_selected, subtitles_selected, audio_delay_selected);

                dialog.hide();
                dialog.dismiss();
                dialog=null;
                findViewById(R.id.surface).requestFocus();

            }

        });

        // Six choices, a subset of the changeAspectRatio cycle. A null ratio or one outside this
        // list, such as 21:1, leaves the spinner on its first entry, Default.
        List<String> favAspectRatios = new ArrayList<String>();
        favAspectRatios.add("Default");
        favAspectRatios.add("1:1");
        favAspectRatios.add("4:3");
        favAspectRatios.add("5:4");
        favAspectRatios.add("16:9");
        favAspectRatios.add("16:10");

        String currentAspectRatio = mMediaPlayer.getAspectRatio();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, favAspectRatios);
        adapter.setDropDownViewResource(R.layout.simple_spinner);
        aspect_ratio.setAdapter(adapter);
        if(currentAspectRatio!=null) {
            int i = 0;

            for (String string : favAspectRatios) {
                if (currentAspectRatio.equals(string)) {
                    aspect_ratio.setSelection(i);
                    break;
                }
                i++;
            }
        }

        // 42 entries: "Default" followed by "-20" through "20". A current delay of 0 matches "0"
        // at index 21. A value such as 1000, set with the D-pad, matches nothing and leaves
        // "Default" selected.
        List<String> audioDelays = new ArrayList<String>();
        audioDelays.add("Default");
        for (int i = -20; i <= 20; i++) {
            audioDelays.add(String.format("%1$s", i));
        }

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, audioDelays);
        adapter.setDropDownViewResource(R.layout.simple_spinner);
        audio_delay.setAdapter(adapter);

        String currentAudioDelay = String.format("%1$s", mMediaPlayer.getAudioDelay());
        int i = 0;
        for (String string : audioDelays) {
            if (currentAudioDelay.equals(string)) {
                audio_delay.setSelection(i);
                break;
            }
            i++;
        }
        MediaPlayer.TrackDescription[] audioTracks = mMediaPlayer.getAudioTracks();

        List<String> audioTracksArray = new ArrayList<String>();
        for (MediaPlayer.TrackDescription track :
                audioTracks) {

            // Labels look like "name [id]". setPlayerFromAlertDialog reads the id back from the
            // last bracket pair.
            audioTracksArray.add(String.format("%1$s [%2$s]", track.name, track.id));
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, audioTracksArray);
        adapter.setDropDownViewResource(R.layout.simple_spinner);
        audio_track.setAdapter(adapter);
        try {
            // Matches by substring. For example, track id 2 looks for "[2]" in each label and
            // selects the first label that contains it.
            String currentAudioTrack = String.format("[%1$s]", mMediaPlayer.getAudioTrack());
            i = 0;
            for (String string :
                    audioTracksArray) {
                if (string.contains(currentAudioTrack)) {
                    audio_track.setSelection(i);
                    break;
                }
                i++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        MediaPlayer.TrackDescription[] subtitlesTracks = mMediaPlayer.getSpuTracks();

        // With no subtitle tracks the spinner is disabled and unfocusable. The Up navigation then
        // skips it, and Apply passes null for it.
        if (subtitlesTracks == null) {
            subtitles.setEnabled(false);
            subtitles.setFocusable(false);
            subtitles.setClickable(false);
        } else {
            // No current selection is preset here, so the spinner starts at the first entry and
            // Apply passes that entry unless the user changes it.
            List<String> subtitlesTracksArray = new ArrayList<String>();
            for (MediaPlayer.TrackDescription track :
                    subtitlesTracks) {

                subtitlesTracksArray.add(String.format("%1$s [%2$s]", track.name, track.id));
            }
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, subtitlesTracksArray);
            adapter.setDropDownViewResource(R.layout.simple_spinner);
            subtitles.setAdapter(adapter);
        }

        // Each spinner highlights its surrounding TextInputLayout while focused and clears the
        // background when focus leaves.
        TextInputLayout spinnerAspectRationLayout = (TextInputLayout)view.findViewById(R.id.aspect_ratio_layout);
        aspect_ratio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    spinnerAspectRationLayout.setBackground(view.getResources().getDrawable(R.drawable.spinner_highlighted,null));
                }
                else {
                    spinnerAspectRationLayout.setBackground(null);
                }
            }
        });
        TextInputLayout spinnerAudioDelayLayout = (TextInputLayout)view.findViewById(R.id.audioDelay_layout);
        audio_delay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    spinnerAudioDelayLayout.setBackground(view.getResources().getDrawable(R.drawable.spinner_highlighted,null));
                }
                else {
                    spinnerAudioDelayLayout.setBackground(null);
                }
            }
        });

        TextInputLayout spinnerAudioTrackLayout = (TextInputLayout)view.findViewById(R.id.audio_track_layout);
        audio_track.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    spinnerAudioTrackLayout.setBackground(view.getResources().getDrawable(R.drawable.spinner_highlighted,null));
                }
                else {
                    spinnerAudioTrackLayout.setBackground(null);
                }
            }
        });
        TextInputLayout spinnerSubtitlesLayout = (TextInputLayout)view.findViewById(R.id.subtitles_layout);
        subtitles.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    spinnerSubtitlesLayout.setBackground(view.getResources().getDrawable(R.drawable.spinner_highlighted,null));
                }
                else {
                    spinnerSubtitlesLayout.setBackground(null);
                }
            }
        });

        // Starts focus on the audio-delay spinner once the dialog is on screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Spinner audio_delay = (Spinner)view.findViewById(R.id.audio_delay);

                audio_delay.setFocusable(true);
                audio_delay.setFocusableInTouchMode(true);
                audio_delay.requestFocus();

            }
        });

        dialog.show();




    }

    /**
     * Applies each setting only when it differs from the player's current value. Track ids come
     * from the "[id]" suffix of the labels. A label that fails to parse is logged and skipped,
     * without blocking the other settings.
     */
    private void setPlayerFromAlertDialog(String aspect_ratio_selected, String audio_track_selected, String subtitles_selected, String audio_delay_selected)
    {
        String currentAspectRation = mMediaPlayer.getAspectRatio();
        // A null current ratio counts as "Default", so picking Default then changes nothing.
        // Otherwise the ratio is compared ignoring case.
        if ((currentAspectRation == null && !aspect_ratio_selected.equalsIgnoreCase("Default")) ||
                currentAspectRation != null && !currentAspectRation.equalsIgnoreCase(aspect_ratio_selected))
            mMediaPlayer.setAspectRatio(aspect_ratio_selected);

        try {
            int newAudioTrack = 0, currentAudioTrack = mMediaPlayer.getAudioTrack();
            // For example, "Disable [-1]" becomes "-1]" after the last '[' and then parses to -1.
            audio_track_selected = audio_track_selected.substring(audio_track_selected.lastIndexOf("[") + 1);
            newAudioTrack = Integer.parseInt(audio_track_selected.substring(0, audio_track_selected.indexOf("]")));
            if (newAudioTrack != currentAudioTrack)
                mMediaPlayer.setAudioTrack(newAudioTrack);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Null when the subtitle spinner had no adapter because there were no tracks.
        if (subtitles_selected != null) {
            try {
                int newSubtitlesTrack = 0, currentSubtitlesTrack = mMediaPlayer.getSpuTrack();
                subtitles_selected = subtitles_selected.substring(subtitles_selected.lastIndexOf("[") + 1);
                newSubtitlesTrack = Integer.parseInt(subtitles_selected.substring(0, subtitles_selected.indexOf("]")));
                if (newSubtitlesTrack != currentSubtitlesTrack)
                    mMediaPlayer.setSpuTrack(newSubtitlesTrack);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            long newAudioDelay = 0, currentAudioDelay = mMediaPlayer.getAudioDelay();
            // "Default" fails to parse, so the delay is left unchanged. A number such as "5" is
            // passed to setAudioDelay unscaled.
            newAudioDelay = Long.parseLong(audio_delay_selected);
            if (newAudioDelay != currentAudioDelay)
                mMediaPlayer.setAudioDelay(newAudioDelay);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Not used by this activity. Only the LinkedList result drives playback.
     */
    @Override
    public void processFinish(String result, String website_match) {

    }

    /**
     * Not used by this activity.
     */
    @Override
    public void processFinish(TaskResult smvAccess, boolean smvStatus) {

    }

    /**
     * Result of the CHECK_URL task started in onResume. The first element is the connection flag
     * as a Boolean. Nothing happens when results or playerLink is null, or the activity is not
     * resumed.
     */
    @Override
    public void processFinish(LinkedList results) {
        if(results!=null && playerLink!=null && isActive)
        {

            // Unboxes the first element. Any other element type or a null value throws here.
            boolean connectionSuccessful = (Boolean) results.getFirst();
            // The current link is kept for movies (type null), for series, and whenever the check
            // succeeded.
            if(type==null || type.equals("series") || connectionSuccessful){


            }
            else
            {
                if(type==null) {
                    playerLink=String.format("%s/movie/%s/%s/%s.%s", user.getURLAndPort(),user.getUsername(),user.getPassword(),originalStreamId,originalExtension);
                }
                else {
                    // A failed check for any other type rebuilds the link as
                    // <base>/<type>/<username>/<password>/<originalStreamId>.<originalExtension>.
                    playerLink=String.format("%s/%s/%s/%s/%s.%s", user.getURLAndPort(),type,user.getUsername(),user.getPassword(),originalStreamId,originalExtension);
                }
            }
            // Reached in every case that passes the guard, so each resume plays either the checked
            // link or the rebuilt fallback.
            createPlayer(playerLink);
        }
    }
}
