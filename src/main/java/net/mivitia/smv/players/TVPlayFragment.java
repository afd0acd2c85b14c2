/*
 * Plays a live channel or a video-on-demand movie with LibVLC inside a SurfaceView that the
 * hosting activity owns. When the view is created, the fragment reads the hardware-decoding
 * setting from VodDatabase. It then builds a stream URL from the User's server, name and password
 * plus either the current VodMovie or the stream id, and passes it to createPlayer; changeChanel
 * repeats that path for a new id. createPlayer and releasePlayer share the LibVLC, MediaPlayer and
 * surface-holder fields, and createPlayer always tears down any previous player first. A static
 * event listener mutes or restores the audio track and releases the player when playback ends or
 * fails.
 */
package net.mivitia.smv.players;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import net.Stream4Less.R;
import net.mivitia.smv.utility.Constants;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;

import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import tv.player.app.vod.model.VodMovie;

/**
 * Implements IVLCVout.Callback so it can register on the player's video output, and
 * PlayerInterface so callers can switch channels and toggle muting without knowing the player
 * type.
 */
public class TVPlayFragment extends Fragment implements IVLCVout.Callback, PlayerInterface{
    public static final String TAG = "*****";
    private static final String ARG_STREAMID = "ARG_STREAMID";
    private static final String ARG_USER = "ARG_USER";
    private MediaPlayer.EventListener mPlayerListener;
    private SurfaceHolder holder;
    private LibVLC libvlc;
    private String streamId;
    private User user;
    private Context context;
    private String VLC_HW;
    private OnFragmentInteractionListener mListener;
    private MediaPlayer mMediaPlayer = null;
    private SurfaceView mSurface;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Read by MyPlayerListener on every player event, so changing it takes effect at the next
     * event rather than immediately.
     */
    public boolean startWith0Volume = false;
    /**
     * Remembers the audio track that was active before muting, so it can be restored later; it
     * starts at 0, which is not the "no track" value -1.
     */
    public int originalAudioChannel = 0;
    private VodMovie vodMovie;
    private int volume = 100;
    private int screenNumber = 0;
    boolean notifiedMultiScreen = false;
    public TVPlayFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param streamId Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TVPlayFragment.
     */
    public static TVPlayFragment newInstance(String streamId, User param2) {
        // The stream id and user go into the arguments bundle rather than fields, so onCreate can
        // read them back after the system recreates the fragment.
        TVPlayFragment fragment = new TVPlayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STREAMID, streamId);
        args.putParcelable(ARG_USER,param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Fits the surface to the video's aspect ratio inside the window. Example: decor view
     * 1080x1920 in portrait with a 1920x1080 video gives videoAR 1.777 and screenAR 0.5625.
     * Because screenAR is smaller, the height becomes 1080/1.777 = 607, so the surface is laid out
     * at 1080x607.
     */
    private void setSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // A zero or one-pixel size (for example after releasePlayer reset both to 0) leaves the
        // layout untouched.
        if (mVideoWidth * mVideoHeight <= 1)
            return;

        if(holder == null || mSurface == null)
            return;

        // get screen size
        int w = getActivity().getWindow().getDecorView().getWidth();
        int h = getActivity().getWindow().getDecorView().getHeight();

        // isPortrait?
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // The decor view can still report the previous orientation's size during a rotation, so
        // width and height are swapped to match the orientation the configuration now reports.
        if (w > h && isPortrait || w < h && !isPortrait) {
            int i = w;
            w = h;
            h = i;
        }

        float videoAR = (float) mVideoWidth / (float) mVideoHeight;
        float screenAR = (float) w / (float) h;

        if (screenAR < videoAR)
            h = (int) (w / videoAR);
        else
            w = (int) (h * videoAR);

        // force surface buffer size
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        // set display size
        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        lp.width = w;
        lp.height = h;
        mSurface.setLayoutParams(lp);
        mSurface.invalidate();
    }

    /**
     * Returns at once when no LibVLC exists, so it can run repeatedly (onStop, onDetach, event
     * listener, createPlayer) without harm.
     */
    private void releasePlayer() {
        if (libvlc == null)
            return;
        // The output callback and views are detached before the player is released, and LibVLC is
        // released last because the MediaPlayer was built from it.
        mMediaPlayer.stop();
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        mMediaPlayer.release();
        // Clearing holder means callers must fetch the surface holder again after a release and
        // before createPlayer, as changeChanel and onViewCreated do.
        holder = null;
        libvlc.release();
        libvlc = null;
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    @Override
    public void onSurfacesCreated(IVLCVout vout) {
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vout) {
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    /**
     * Needs holder and mSurface set beforehand. Its own releasePlayer call is then a no-op,
     * because callers have already released and re-fetched the holder. Any exception is printed
     * and shown as a toast, leaving no player running.
     */
    private void createPlayer(String media) {

        releasePlayer();
        try {
            ArrayList<String> options = new ArrayList<String>();
            options.add("--aout=opensles");
            options.add("--audio-time-stretch");
            options.add("-vvv");
            // VLC reads these caching values in milliseconds, so about ten seconds of stream is
            // buffered.
            options.add("--network-caching=10000");
            options.add("--live-caching=10000");
            options.add("--sout-mux-caching=10000");

            // Only the config value "any" (in any letter case) turns on hardware decoding with a
            // single decoder thread; a missing or other value forces software decoding.
            if(VLC_HW != null && VLC_HW.equalsIgnoreCase("any")) {
                options.add("--avcodec-hw=any");
                options.add("--avcodec-threads=1");
            } else{
                options.add("--avcodec-hw=none");
            }
            libvlc = new LibVLC(context, options);
            holder.setKeepScreenOn(true);
            mMediaPlayer = new MediaPlayer(libvlc);
            mPlayerListener = new MyPlayerListener(this);
            mMediaPlayer.setEventListener(mPlayerListener);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            ViewGroup.LayoutParams lp = mSurface.getLayoutParams();

            //media player view surface - 55 percent of the screen size
            lp.width = (displayMetrics.widthPixels/100) *55;
            // The integer division runs before the multiplication, so a 1080x1920 display gives
            // 10*55 = 550 by 19*55 = 1045, not the exact 594 by 1056.
            lp.height = (displayMetrics.heightPixels/100) *55;

            final IVLCVout vout = mMediaPlayer.getVLCVout();

            vout.setVideoView(mSurface);
            // These 55-percent sizes are given to the video output as its window size; the layout
            // params object is changed but not reapplied to the view here.
            vout.setWindowSize(lp.width, lp.height);
            vout.addCallback(this);
            vout.attachViews();

            //encode spaces in the url
            if( media.contains(" ")){
                // Only spaces are encoded, so "a b.ts" becomes "a%20b.ts" before Uri.parse; no
                // other characters are escaped.
                media = media.replaceAll(" ","%20");
            }

            Media m = new Media(libvlc, Uri.parse(media));

            // Options on the Media apply to this item only, repeating the library-wide decoding
            // choice; the software branch also repeats the caching value.
            if(VLC_HW != null && VLC_HW.equalsIgnoreCase("any")) {
                m.setHWDecoderEnabled(true, true);
            } else{
                m.setHWDecoderEnabled(false, true);
                m.addOption(":avcodec-hw=none");
                m.addOption(":network-caching=10000");
            }

            mMediaPlayer.setMedia(m);
            mMediaPlayer.play();

        } catch (Exception e) {
            e.printStackTrace();
            UiHelper.cToast("Error creating player!", (AppCompatActivity) context, context, Toast.LENGTH_SHORT);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored video size so the surface is refit after rotation.
        setSize(mVideoWidth, mVideoHeight);
    }





    @Override
    public void setMediaUri() {
    }

    @Override
    public void setStartWith0Volume(boolean startWith0Volume) {
        this.startWith0Volume = startWith0Volume;
    }

    @Override
    public void setVodMovie(VodMovie vodMovie) {
        this.vodMovie = vodMovie;
    }

    @Override
    public VodMovie getVodMovie() {
        return vodMovie;
    }

    @Override
    public void changeChanel(String channel) {
        // The new id is stored even when no view exists, in which case the player stays released
        // until the view is built again.
        streamId = channel;
        releasePlayer();
        View view = getView();
        if (view != null) {
                    mSurface = view.findViewById(R.id.fragment_tv_vlc_surface_view);
                    holder = mSurface.getHolder();

                    // A set VodMovie takes precedence and gives
                    // "<server>/movie/<user>/<password>/<id>.<extension>". Otherwise Constants.TS,
                    // then Constants.M3U8, picks the live suffix; for example id 42 with TS gives
                    // "<server>/live/<user>/<password>/42.ts".
                    if(vodMovie != null) {
                        createPlayer(String.format("%s/movie/%s/%s/%s.%s", user.getURLAndPort(), user.getUsername(), user.getPassword(), vodMovie.getStream_id(),vodMovie.getExtension()));
                    } else{
                        if(Constants.TS) {
                            createPlayer((String.format("%s/live/%s/%s/%s.ts", user.getURLAndPort(), user.getUsername(), user.getPassword(), streamId)));
                        } else if(Constants.M3U8) {
                            createPlayer((String.format("%s/live/%s/%s/%s.m3u8", user.getURLAndPort(), user.getUsername(), user.getPassword(), streamId)));
                        }else {
                            createPlayer((String.format("%s/%s/%s/%s", user.getURLAndPort(),user.getUsername(), user.getPassword(), streamId)));
                        }
                    }
        }
    }

    @Override
    public boolean isStartWith0Volume() {
        return false;
    }

    @Override
    public void shutDown(String originClassName) {

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String uri);
    }

    @Override
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction("");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; attaching to any other
        // context throws at once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            streamId = getArguments().getString(ARG_STREAMID);
            user = getArguments().getParcelable(ARG_USER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container's context is kept for creating LibVLC and for the error toast in
        // createPlayer.
        context = container.getContext();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tvplay, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // The player is released here too, in case the fragment detaches without onStop having
        // released it; the second call is a no-op.
        releasePlayer();
    }


    @Override
    public void setScreenNumber(int screenNumber) {
        this.screenNumber = screenNumber;

    }

    @Override
    public int getScreenNumber() {
        return screenNumber;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Releasing before re-fetching the holder keeps the release inside createPlayer from
        // clearing the new holder.
        releasePlayer();
        VodDatabase vodDatabase = new VodDatabase();
        vodDatabase.setUser(user);

        // The hardware-decoding setting is read once per view creation, so a later config change
        // applies only when the view is rebuilt.
        VLC_HW = vodDatabase.retrieveConfigItem(Constants.VLC_HW);

        mSurface = (SurfaceView) view.findViewById(R.id.fragment_tv_vlc_surface_view);
        holder = mSurface.getHolder();
        if(vodMovie != null) {
            createPlayer(String.format("%s/movie/%s/%s/%s.%s", user.getURLAndPort(), user.getUsername(), user.getPassword(), vodMovie.getStream_id(),vodMovie.getExtension()));
        } else{
            if(Constants.TS) {
                createPlayer((String.format("%s/live/%s/%s/%s.ts", user.getURLAndPort(), user.getUsername(), user.getPassword(), streamId)));
            } else if(Constants.M3U8) {
                createPlayer((String.format("%s/live/%s/%s/%s.m3u8", user.getURLAndPort(), user.getUsername(), user.getPassword(), streamId)));
            }else {
                createPlayer((String.format("%s/%s/%s/%s", user.getURLAndPort(),user.getUsername(), user.getPassword(), streamId)));
            }
        }
    }

    /**
     * Static with a weak reference, so the native player holding this listener does not also keep
     * the fragment reachable.
     */
    private static class MyPlayerListener implements MediaPlayer.EventListener {
        private WeakReference<TVPlayFragment> mOwner;

        public MyPlayerListener(TVPlayFragment owner) {
            mOwner = new WeakReference<TVPlayFragment>(owner);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            TVPlayFragment player = mOwner.get();
            int audioTrack = -1;

            // -1 is the "no audio track" value. While muting is requested, the current track is
            // saved and disabled. Example: with track 2 active, originalAudioChannel becomes 2 and
            // the track becomes -1. Once startWith0Volume is false, the next event sets track 2
            // again, but only if the saved track differs from the current one.
            if (player.startWith0Volume && player.mMediaPlayer.getAudioTrack() > audioTrack)
            {
                player.originalAudioChannel = player.mMediaPlayer.getAudioTrack();
                player.mMediaPlayer.setAudioTrack(-1);
            }
            else if(player.originalAudioChannel > audioTrack && player.startWith0Volume == false && player.originalAudioChannel != player.mMediaPlayer.getAudioTrack())
            {
                player.mMediaPlayer.setAudioTrack(player.originalAudioChannel);
            }

            switch(event.type) {
                case MediaPlayer.Event.EndReached:
                    Log.d(TAG, "MediaPlayerEndReached");
                    // Both the end-of-media and the error case only release the player; nothing in
                    // this listener starts it again.
                    player.releasePlayer();
                    break;

                case MediaPlayer.Event.EncounteredError:
                    Log.d(TAG, "Media Player Error, re-try");
                    player.releasePlayer();
                    break;

                default:
                    break;
            }
        }
    }

    // installs an SSL context with the default certificate checks for HttpsURLConnection
    private static void disableSSLCertificateVerify() {
        try {
            SSLContext ctx = SSLContext.getInstance("SSL");
            ctx.init(null, null, new SecureRandom());

            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());

        } catch (KeyManagementException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e3) {
            e3.printStackTrace();
        }
    }

}
