/*
 * Plays either a live channel or a video-on-demand movie with ExoPlayer, drawing onto a
 * TextureView in this fragment's layout. onCreate reads the stream id and user from the arguments,
 * and onCreateView keeps the container's context. onViewCreated then builds a player from
 * createURL, whose address decides whether createMediaSource uses HLS or progressive loading.
 * changeChanel swaps the stream, either on the running player or by rebuilding it. The player is
 * released by onStop, onDetach, shutDown and any playback error, and createPlayer also releases
 * the old player before building a new one.
 */
package net.mivitia.smv.players;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import net.Stream4Less.R;
import net.mivitia.smv.utility.Constants;

import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ChannelListener;
import tv.player.app.vod.model.VodMovie;

public class TVPlayFragmentExo extends Fragment implements PlayerInterface{

    private static final String ARG_STREAMID = "ARG_STREAMID";
    private static final String ARG_USER = "ARG_USER";
    public static final String TAG = "*****";
    private String streamId;
    private Context context;
    private User user;
    private ChannelListener mListener;
    private SimpleExoPlayer player;
    private int mVideoWidth;
    private int mVideoHeight;
    private SurfaceHolder holder;
    private VodMovie vodMovie;
    private boolean startWith0Volume = false;
    private int volume = 100;
    private int screenNumber = 0;

    private TextureView mSurface;

    /**
     * On a playback error this shows a toast and releases the player; the player field keeps
     * pointing at the released instance.
     */
    private  Player.EventListener ev = new Player.EventListener() {
        @Override
        public void onPlayerError(ExoPlaybackException e) {
            UiHelper.cToast("Error creating player!",  (AppCompatActivity)context,  context, 0);
            releasePlayer();
        }
    };

    public TVPlayFragmentExo() {
    }

    /**
     * The stream id and user go into the argument bundle so they survive fragment recreation;
     * onCreate reads them back under the same keys.
     */
    public static TVPlayFragmentExo newInstance(String param1, User param2) {
        TVPlayFragmentExo fragment = new TVPlayFragmentExo();
        Bundle args = new Bundle();
        args.putString(ARG_STREAMID, param1);
        args.putParcelable(ARG_USER, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void  setMediaUri(){

    }



    @Override
    public int getScreenNumber() {
        return screenNumber;
    }
    @Override
    public void setScreenNumber(int screenNumber) {
        this.screenNumber = screenNumber;
    }


    /**
     * Changes the volume at once if a player exists; otherwise createPlayer reads the flag when it
     * builds the next player.
     */
    @Override
    public void  setStartWith0Volume(boolean startWith0Volume){
        this.startWith0Volume = startWith0Volume;
        if (player != null) {
            if (this.startWith0Volume) {
                player.setVolume(0f);
            } else {
                player.setVolume(1f);
            }
        }
    }
    @Override
    public boolean isStartWith0Volume() {
        return false;
    }

    @Override
    public void  setVodMovie(VodMovie movie){
        this.vodMovie = movie;
    }
    @Override
    public VodMovie getVodMovie(){
            return vodMovie;
    }

    private MediaSource createMediaSource(String serverUrl) {
        Uri mediaUri = Uri.parse(serverUrl);

        DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory( "exoplayer", 8000, 8000, true );
        factory.getDefaultRequestProperties().set("Accept", "*/*");

        MediaSource source;
        if (Constants.M3U8 && vodMovie == null) {
            source = new HlsMediaSource.Factory(factory).createMediaSource(mediaUri);
        } else {
            source = new ProgressiveMediaSource.Factory(factory).createMediaSource(mediaUri);
        }
        return source;
    }

    /**
     * Releasing first keeps a single player per fragment. Extension renderers are allowed when
     * available. getView() must already be non-null here, which holds when this is called from
     * onViewCreated. Any failure is printed and shown as a toast instead of being rethrown.
     */
    private void createPlayer(String uri) {
        releasePlayer();
        try {

            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
            renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
            player = new SimpleExoPlayer.Builder(context, renderersFactory).build();
            player.setVolume(startWith0Volume ? 0f : 1f);
            mSurface = getView().findViewById(R.id.fragment_exoplayer_view);
            player.setVideoTextureView(mSurface);
            MediaSource mediaSource = createMediaSource(uri);
            player.addListener(ev);
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
            UiHelper.cToast("Error creating player!",  (AppCompatActivity)context,  context, 0);
        }
    }

    private  String createURL() {
        String result = "";
        if (vodMovie != null) {
            String url = String.format("%s/movie/%s/%s/%s.%s",
                    user.getURLAndPort(),
                    user.getUsername(),
                    user.getPassword(),
                    vodMovie.getStream_id(),
                    vodMovie.getExtension()
            );
            result = url;
        } else {
            if (Constants.TS) {
                String url = String.format("%s/live/%s/%s/%s.ts",
                        user.getURLAndPort(),
                        user.getUsername(),
                        user.getPassword(),
                        streamId
                );
                result = url;
            } else if (Constants.M3U8) {
                String url = String.format("%s/live/%s/%s/%s.m3u8",
                        user.getURLAndPort(),
                        user.getUsername(),
                        user.getPassword(),
                        streamId
                );
                result = url;
            } else {

                String url = String.format("%s/%s/%s/%s",
                        user.getURLAndPort(),
                        user.getUsername(),
                        user.getPassword(),
                        streamId
                );
                result = url;
            }
        }
        return result;
    }

    /**
     * Exceptions from stop or release are ignored, so repeated calls do not throw. The cached
     * holder and video size are reset as well.
     */
    private void releasePlayer(){
        if (player != null) {
            try {
                player.stop();
                player.release();
            }catch (Exception e){

            }
        }
        holder = null;
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    /**
     * A player that is currently playing is reused: it is stopped and then prepared with the new
     * source. Otherwise a fresh player is built, but only if the view exists. Without a view, only
     * the new streamId is stored, and a later onViewCreated will use it.
     */
    @Override
    public void changeChanel(String number){
        this.streamId = number;
        if (player != null && player.isPlaying()) {
            player.stop();
            MediaSource mediaSource = createMediaSource(createURL());
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
        } else {
            try {
                releasePlayer();
            }catch (Exception e){
                e.printStackTrace();
            }
            View view = getView();
            if (view != null) {
                mSurface = view.findViewById(R.id.fragment_exoplayer_view);

                createPlayer(createURL());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context is taken from the container, so the toasts and the player builder depend on
        // the container being present.
        context = container.getContext();

        return inflater.inflate(R.layout.fragment_tvplayexo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        releasePlayer();
        mSurface = view.findViewById(R.id.fragment_exoplayer_view);

        createPlayer(createURL());

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ChannelListener; attaching to any other host throws
        // immediately.
        if (context instanceof ChannelListener) {
            mListener = (ChannelListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        releasePlayer();
    }

    /**
     * Playback stops whenever the fragment is stopped. This class has no onStart or onResume that
     * starts it again, so a new player comes only from changeChanel or a new view.
     */
    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }


    /**
     * The uri is forwarded to the host only while it is attached, because onDetach clears
     * mListener.
     */
    @Override
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, streamId and user stay null.
        if (getArguments() != null) {
            streamId = getArguments().getString(ARG_STREAMID);
            user = getArguments().getParcelable(ARG_USER);
        }
    }

    /**
     * The channel argument is not used; the player is simply released.
     */
    @Override
    public void shutDown(String channel) {
        releasePlayer();
    }

    /**
     * Sets a trust manager with empty checks and a hostname verifier that returns true as the
     * process-wide defaults for HttpsURLConnection. Setup exceptions are only printed.
     */
    private static void disableSSLCertificateVerify(){
        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            @Override
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType) {
            }
            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType) {
            }
        }};

        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String arg0, SSLSession arg1) {
                    return true;
                }
            });
        }catch (KeyManagementException e) {
            e.printStackTrace();
        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }
}
