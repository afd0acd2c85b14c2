package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;

import net.mivitia.smv.players.VLCPlay;

import org.videolan.libvlc.MediaPlayer;

/**
 * The play/seek bar of VLCPlay. It drives a libVLC player through MediaController's control
 * interface and adds a Settings button that opens the player's settings dialog.
 */
public class StyledMediaController extends MediaController {

    private VLCPlay vlc;

    public StyledMediaController(Context context) {
        super(context);
    }

    public void setVLC(VLCPlay vlc) {
        this.vlc = vlc;
    }

    /**
     * libVLC reports the position as a 0..1 fraction of the length, so it is scaled to and from
     * milliseconds here.
     */
    public void setMediaPlayer(final MediaPlayer player) {
        super.setMediaPlayer(new MediaPlayerControl() {
            @Override
            public void start() {
                player.play();
            }

            @Override
            public void pause() {
                player.pause();
            }

            @Override
            public int getDuration() {
                return (int) player.getLength();
            }

            @Override
            public int getCurrentPosition() {
                return (int) (player.getPosition() * getDuration());
            }

            @Override
            public void seekTo(int pos) {
                if (getDuration() > 0) {
                    player.setPosition((float) pos / getDuration());
                }
            }

            @Override
            public boolean isPlaying() {
                return player.isPlaying();
            }

            @Override
            public int getBufferPercentage() {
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
        });
    }

    /**
     * MediaController rebuilds its content when anchored, so the Settings button is added after.
     */
    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        Button settings = new Button(getContext());
        settings.setText("Settings");
        settings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vlc != null) {
                    hide();
                    vlc.showSettingsAlertDialog();
                }
            }
        });
        addView(settings, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
