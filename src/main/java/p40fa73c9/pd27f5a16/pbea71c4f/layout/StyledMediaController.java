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
 * The play/seek bar of VLCPlay. It drives the libVLC player through VLCPlay's control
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

    /** The control interface is VLCPlay's own (playerInterface), which drives the given libVLC player. */
    public void setMediaPlayer(MediaPlayer player) {
        super.setMediaPlayer(vlc.playerInterface);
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
