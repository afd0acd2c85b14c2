package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;
import android.view.Window;
import android.widget.TextView;

/**
 * Shows the player's audio delay while it is being changed. libVLC counts the delay in
 * microseconds; it is shown in milliseconds. The dialog closes timeToSleep milliseconds after the
 * last change.
 */
public class AudioDelayDialog extends SelfClosingDialog {

    private long delay = 0;
    private TextView label;

    public AudioDelayDialog(Context context) {
        super(context);
    }

    public void setDelay(long delay) {
        this.delay = delay;
        refresh();
    }

    public void startDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        label = new TextView(getContext());
        label.setPadding(20, 10, 20, 10);
        setContentView(label);
        refresh();
    }

    private void refresh() {
        if (label != null) {
            label.setText(String.format("Audio delay %s ms", delay / 1000));
        }
        restartCloseTimer();
    }
}
